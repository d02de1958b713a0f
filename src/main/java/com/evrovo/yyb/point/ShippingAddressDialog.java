/*
 * Collects a delivery address for one physical-goods exchange and submits it through its own
 * ExchangePresenter. show builds the dialog from the goods item and the user's SignPointInfo and
 * adds it to the activity's fragment manager. initView reads these back, wires the clicks and asks
 * for the saved shipping info, which showShippingInfo uses to prefill the form. Tapping the region
 * text view opens RegionDialog, whose listener stores the chosen codes and names. The exchange
 * button sends these with the text fields, and a successful result goes to the hosting activity
 * before the dialog removes itself.
 */
package com.evrovo.yyb.point;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.RegionDialog;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.point.model.ExchangePresenter;
import com.evrovo.yyb.point.model.GoodsItem;
import com.evrovo.yyb.point.model.MallItem;
import com.evrovo.yyb.point.model.MallView;
import com.evrovo.yyb.point.model.ProductLogItem;
import com.evrovo.yyb.point.model.ShippingInfo;
import com.evrovo.yyb.point.model.SignPointInfo;

import java.util.List;

//收货地址
public class ShippingAddressDialog extends BaseDialogFragment<ExchangePresenter> implements MallView {
    GoodsItem goodsItem;
    SignPointInfo signPoint;

    /**
     * Codes start empty and names start null, so a region that was never picked is sent as empty
     * codes and null names.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String districtCode = "";
    private String provinceName;
    private String cityName;
    private String districtName;

    TextView regionTextView;

    public static ShippingAddressDialog newInstance(GoodsItem item, SignPointInfo signPoint) {
        ShippingAddressDialog shippingAddressDialog = new ShippingAddressDialog();
        Bundle bundle = new Bundle();
        // The keys "item" and "signPoint" must match the reads in initView.
        bundle.putParcelable("item", item);
        bundle.putParcelable("signPoint", signPoint);
        shippingAddressDialog.setArguments(bundle);
        return shippingAddressDialog;
    }

    public static void show(Activity activity, GoodsItem item, SignPointInfo signPoint) {
        ShippingAddressDialog dialog = newInstance(item, signPoint);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "ShippingAddressDialog");
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state,
        // at the cost of losing it if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shipping_address_dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initView(View contentView) {
        goodsItem = getArguments().getParcelable("item");
        signPoint = getArguments().getParcelable("signPoint");

        presenter = new ExchangePresenter(UserSession.getUid(), signPoint, this);

        findView(R.id.address_close).setOnClickListener(this);
        findView(R.id.exchange_btn).setOnClickListener(this);
        findView(R.id.shipping_main).setOnClickListener(this);
        findView(R.id.shipping_box).setOnClickListener(this);
        regionTextView = findTextView(R.id.exchange_region);
        regionTextView.setOnClickListener(this);

        // Prefills the form from the stored address for this item.
        presenter.loadShippingInfo(goodsItem.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_close:
                removeFragment();
                break;
            // Taps on the background containers hide the soft keyboard.
            case R.id.shipping_main:
            case R.id.shipping_box:
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            case R.id.exchange_region:
                RegionDialog.show(activity, provinceCode, cityCode, districtCode, regionListener);
                break;

            case R.id.exchange_btn:
                // The arguments go in this order: receiver, province code and name, city code and
                // name, district code and name, street address, phone and note. MallGoodsActivity
                // passes empty strings in the same slots.
                presenter.exchangeGoods(goodsItem, getEditTextValue(R.id.exchange_receiver), provinceCode, provinceName, cityCode, cityName,
                        districtCode, districtName, getEditTextValue(R.id.exchange_address), getEditTextValue(R.id.exchange_tel), getEditTextValue(R
                                .id.exchange_message));
                break;
        }
    }

    private RegionDialog.RegionSelectListener regionListener = new RegionDialog.RegionSelectListener() {
        @Override
        public void onProvinceSelected(String provinceCode, String provinceName) {
            ShippingAddressDialog.this.provinceName = provinceName;
            ShippingAddressDialog.this.provinceCode = provinceCode;
        }

        @Override
        public void onCitySelected(String cityCode, String cityName) {
            ShippingAddressDialog.this.cityName = cityName;
            ShippingAddressDialog.this.cityCode = cityCode;
        }

        // The region label changes only once a county is chosen, e.g. "Province City County";
        // picking only a province or city leaves the old label.
        @Override
        public void onCountySelected(String countyCode, String countyName) {
            ShippingAddressDialog.this.districtName = countyName;
            ShippingAddressDialog.this.districtCode = countyCode;
            if (!TextUtils.isEmpty(ShippingAddressDialog.this.districtName)) {
                regionTextView.setText(ShippingAddressDialog.this.provinceName + " " + ShippingAddressDialog.this.cityName + " " +
                        ShippingAddressDialog.this.districtName);
            }
        }
    };

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void showMallItems(List<MallItem> itemList) {

    }

    @Override
    public void showGoods(List<GoodsItem> goodsList) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> goodsList) {

    }

    @Override
    public void showProductLog(List<ProductLogItem> itemList) {

    }

    @Override
    public void showMoreProductLog(List<ProductLogItem> itemList) {

    }

    @Override
    public void onExchangeResult(GoodsItem item, boolean flag) {
        this.showToast("兑换成功");
        ((MallView) activity).onExchangeResult(item, flag);
        removeFragment();
    }

    @Override
    public void showShippingInfo(ShippingInfo info) {
        // A null info leaves every field blank and the region codes empty.
        if (info != null) {
            findEditText(R.id.exchange_receiver).setText(info.getReceiver());
            findEditText(R.id.exchange_address).setText(info.getAddress());
            findEditText(R.id.exchange_tel).setText(info.getPhone());
            findEditText(R.id.exchange_message).setText(info.getNote());

            provinceCode = info.getProvinceCode();
            provinceName = info.getProvinceName();
            cityCode = info.getCityCode();
            cityName = info.getCityName();
            districtName = info.getDistrictName();
            districtCode = info.getDistrictCode();

            // As in the county callback, the label is set only when a district name is present.
            if (!TextUtils.isEmpty(districtName)) {
                regionTextView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    }

    @Override
    public void onError(HttpErrorItem item) {
        this.showToast(item.getMsg());
    }
}
