/*
 * Collects a shipping address: receiver name, phone, free-text address, optional message and a
 * province, city and district chosen through RegionDialog. The region listener stores each
 * selected code and name in fields. The submit button checks the inputs in a fixed order before
 * handing them to SubmitListener. The dialog closes after a submit only when the listener returns
 * true, so a refused submit keeps the entered data on screen.
 */
package com.evrovo.yyb.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.RegionDialog;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;

public class ShippingAddressDialog extends BaseDialogFragment{

    public interface SubmitListener{
        /**
         * Return true to close the dialog after submitting; false leaves it open.
         */
        boolean submit(String receiverName, String phone, String address, String message);
    }

    SubmitListener submitListener;
    TextView regionView;

    public static ShippingAddressDialog newInstance(SubmitListener submitListener){
        ShippingAddressDialog dialog = new ShippingAddressDialog();
        dialog.submitListener = submitListener;
        return dialog;
    }

    @Override
    protected void release() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.shipping_address_dialog;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.address_close).setOnClickListener(this);
        findView(R.id.exchange_btn).setOnClickListener(this);
        findView(R.id.shipping_main).setOnClickListener(this);
        findView(R.id.shipping_box).setOnClickListener(this);

        regionView = findTextView(R.id.exchange_region);
        regionView.setOnClickListener(this);


    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }


    /**
     * Empty strings mean nothing has been chosen yet; submit checks these codes, and they are
     * passed back to RegionDialog each time it is reopened.
     */
    private String provinceCode = "";
    private String provinceName = "";
    private String cityCode = "";
    private String cityName = "";
    private String districtCode = "";
    private String districtName = "";
    private RegionDialog.RegionSelectListener regionListener = new RegionDialog.RegionSelectListener(){

        @Override
        public void onProvinceSelected(String code, String name) {
            provinceName = name;
            provinceCode = code;
        }

        @Override
        public void onCitySelected(String code, String name) {
            cityName = name;
            cityCode = code;
        }

        // The region text is shown only once a non-empty district arrives, joining the stored
        // province, city and district names with spaces, e.g. "A B C".
        @Override
        public void onCountySelected(String code, String name) {
            districtName = name;
            districtCode = code;
            if (!TextUtils.isEmpty(districtName)) {
                regionView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Taps on the background or the box hide the soft keyboard.
            case R.id.shipping_main:
            case R.id.shipping_box:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            case R.id.address_close:
                removeFragment();
                break;
            case R.id.exchange_region:
                RegionDialog.show(activity,provinceCode,cityCode,districtCode,regionListener);
                break;
            case R.id.exchange_btn:
            if(submitListener != null){
                // Checks run receiver, address, phone, province, city, district; the first failure
                // shows a toast and returns without closing.
                if(TextUtils.isEmpty(getEditTextValue(R.id.exchange_receiver))){
                    showToast("请输入收货人");
                    return;
                }
                if(TextUtils.isEmpty(getEditTextValue(R.id.exchange_address))){
                    showToast("请输入收货地址");
                    return;
                }
                LogUtils.log(getEditTextValue(R.id.exchange_tel));
                if(!CommonUtils.isPhoneNumber(getEditTextValue(R.id.exchange_tel))){
                    showToast("请输入正确的电话号码");
                    return;
                }
                if(TextUtils.isEmpty(provinceCode)){
                    showToast("请选择省份");
                    return;
                }
                if(TextUtils.isEmpty(cityCode)){
                    showToast("请选择城市");
                    return;
                }
                if(TextUtils.isEmpty(districtCode)){
                    showToast("请选择地区");
                    return;
                }
                // Region names are joined with no separator in front of the typed detail, unlike
                // the spaced text shown in regionView.
                String address = provinceName + cityName + districtName + getEditTextValue(R.id.exchange_address);
                if(submitListener.submit(getEditTextValue(R.id.exchange_receiver),getEditTextValue(R.id.exchange_tel),
                        address,getEditTextValue(R.id.exchange_message))){
                    removeFragment();
                }
                break;
            }
                // Reached only when there is no submit listener, in which case the button just
                // closes the dialog.
                removeFragment();
                break;
        }
    }
}
