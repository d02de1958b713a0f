/*
 * Runs the checkout screen for a paid item. It shows the item passed in the intent, lets the user
 * choose WeChat or Alipay, and asks PayPresenter for an order of the kind set by payType. The
 * presenter answers through onWxPayOrder, which sends a signed request to the WeChat API, or
 * onAliPayOrder, which runs the Alipay SDK on a background task. A WeChat success arrives as a
 * broadcast and an Alipay success as the task result; each logs the payment and calls
 * onPaySuccess. onPaySuccess syncs orders through RJBookManager and then finishes with a result
 * code.
 */
package com.evrovo.yyb.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends BaseActivity<PayPresenter> implements PayView {
    /**
     * Kind of purchase. 0, 1 and 2 pick the tip text, the presenter call and the result code; -1
     * means missing and stops setup.
     */
    private int payType = -1;

    private String bookId = "";

    private String effectiveTime;

    private IWXAPI wxApi;

    private BroadcastReceiver payResultReceiver;

    /**
     * Order last sent to WeChat, kept so the result broadcast can report its id, description and
     * amount.
     */
    private BookWXPayItem wxPayItem;

    /**
     * 封装跳转页面的Intent对象
     *
     * @param context       当前环境
     * @param id            书本ID
     * @param title         书名
     * @param price         当前价格
     * @param originalPrice 书籍原价格
     * @param imageUrl      图片地址
     * @param effectiveTime 有效时间
     */
    public static Intent createIntent(Context context, int payType, String id, String title, String price, String originalPrice, String imageUrl, String effectiveTime) {
        // The price, original price and image URL strings go in through putSerializable. initData
        // reads them back with getStringExtra, which returns them because the stored objects are
        // Strings.
        Intent intent = new Intent(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("payType", payType);
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("effectiveTime", effectiveTime);
        bundle.putSerializable("price", price);
        bundle.putSerializable("originalPrice", originalPrice);
        bundle.putSerializable("imageUrl", imageUrl);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        presenter = new PayPresenter(this);

        // This instance sends the WeChat payment requests. The install check in onClick goes
        // through App.wxApi instead.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        payType = intent.getIntExtra("payType", -1);
        bookId = intent.getStringExtra("id");
        effectiveTime = intent.getStringExtra("effectiveTime");

        // Leaves setup early with a toast, so no views are filled, no click listeners are set and
        // no receiver is registered.
        if (payType == -1 || bookId.length() == 0) {
            CommonUtils.showToast(this, "获取支付信息异常~");
            return;
        }

        // 初始化界面
        ImageUtils.loadBookCover(findImageView(R.id.pay_book_image), intent.getStringExtra("imageUrl"));
        findTextView(R.id.pay_title).setText(intent.getStringExtra("title"));
        findTextView(R.id.pay_price).setText("¥" + intent.getStringExtra("price"));
        findTextView(R.id.pay_original).setText("¥" + intent.getStringExtra("originalPrice"));
        // Strikes through the original price while keeping anti-aliasing.
        findTextView(R.id.pay_original).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Type 0 puts effectiveTime into a sentence counted in months. Types 1 and 2 use string
        // resources, and any other type leaves the tip as the layout set it.
        switch (payType) {
            case 0:
                findTextView(R.id.pay_tip).setText("可使用" + effectiveTime + "个月，包含课本点读、课文动画、听课文、单词听写、听力训练、语音评测和趣味练习等功能");
                break;
            case 1:
                findTextView(R.id.pay_tip).setText(getResources().getString(R.string.dubbing_pay_tip));
                break;
            case 2:
                findTextView(R.id.pay_tip).setText(getResources().getString(R.string.train_pay_tip));
                break;
        }

        findLinearLayout(R.id.pay_btn_ali).setOnClickListener(this);
        findLinearLayout(R.id.pay_btn_wx).setOnClickListener(this);
        findButton(R.id.btn_pay).setOnClickListener(this);
        findRadioButton(R.id.rb_wx).setOnClickListener(this);
        findRadioButton(R.id.rb_zfb).setOnClickListener(this);

        /* 注册支付完成后微信回调 */
        IntentFilter filter = new IntentFilter("com.evrovo.yyb.after_weixin_pay_finish");
        // Handles the broadcast sent after a WeChat payment finishes. The amount is divided by
        // 100.0 before logging, so 1990 is reported as "19.9".
        payResultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.yyb.after_weixin_pay_finish".equals(intent.getAction())) {
                    AnalyticsHelper.getInstance().trackPayment(
                            PayActivity.this,
                            UserSession.getUid(),
                            wxPayItem.getId(),
                            wxPayItem.getBody(),
                            String.valueOf(wxPayItem.getTotalFee() / 100.0));

                    onPaySuccess();
                }
            }
        };
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // The two payment rows and their radio buttons are kept mutually exclusive by hand. A row
        // checks its own button and clears the other; tapping a button directly only clears the
        // other.
        switch (v.getId()) {
            case R.id.pay_btn_ali:
                findRadioButton(R.id.rb_zfb).setChecked(true);
                findRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.rb_zfb:
                findRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.pay_btn_wx:
                findRadioButton(R.id.rb_wx).setChecked(true);
                findRadioButton(R.id.rb_zfb).setChecked(false);
                break;
            case R.id.rb_wx:
                findRadioButton(R.id.rb_zfb).setChecked(false);
                break;
            case R.id.btn_pay:
                // WeChat proceeds only when its app is installed; otherwise a toast is shown and
                // no order is requested. With no button checked, the user is asked to choose.
                if (findRadioButton(R.id.rb_wx).isChecked()) {
                    if (!App.wxApi.isWXAppInstalled()) {
                        CommonUtils.showToast(this, R.string.not_install_weixin);
                    } else {
                        // Each payType has its own presenter call for the same user and item id.
                        // Any other value requests nothing.
                        switch (payType) {
                            case 0:
                                presenter.purchaseBook(UserSession.getUid(), bookId);
                                break;
                            case 1:
                                presenter.purchaseDubbing(UserSession.getUid(), bookId);
                                break;
                            case 2:
                                presenter.purchaseTrain(UserSession.getUid(), bookId);
                                break;
                        }
                    }
                } else if (findRadioButton(R.id.rb_zfb).isChecked()) {
                    switch (payType) {
                        case 0:
                            presenter.aliPayBook(UserSession.getUid(), bookId);
                            break;
                        case 1:
                            presenter.aliPayDubbing(UserSession.getUid(), bookId);
                            break;
                        case 2:
                            presenter.aliPayTrain(UserSession.getUid(), bookId);
                            break;
                    }
                } else {
                    CommonUtils.showToast(this, "请选择支付方式");
                }
                break;
        }
    }

    @Override
    public void onWxPayOrder(BookWXPayItem item) {
        // Copies the server's signed order fields one to one into the SDK request.
        PayReq req = new PayReq();
        req.appId = item.getAppid();
        req.partnerId = item.getPartnerid();
        req.prepayId = item.getPrepayid();
        req.packageValue = item.getmPackage();
        req.nonceStr = item.getNoncestr();
        req.timeStamp = item.getTimestamp();
        req.sign = item.getSign();

        // Stored before sendReq, so the receiver has it when the result broadcast arrives.
        wxPayItem = item;

        wxApi.sendReq(req);
    }

    @Override
    public void onAliPayOrder(BookPayItem item) {
        // The Alipay call blocks, so it runs in doInBackground and its result is handled back on
        // the main thread in onPostExecute.
        new PayAsyncTask(this).execute(item);
    }

    /**
     * 支付宝支付任务
     */
    private class PayAsyncTask extends AsyncTask<BookPayItem, Void, Map<String, String>> {
        /**
         * Context for PayTask and for the toasts and alerts.
         */
        private Activity activity;

        /**
         * Set in pay from the task's argument, so a success can be logged with its id, description
         * and amount.
         */
        private BookPayItem payItem;

        public PayAsyncTask(Activity act) {
            activity = act;
        }

        @Override
        protected Map<String, String> doInBackground(BookPayItem... params) {
            return pay(params);
        }

        protected Map<String, String> pay(BookPayItem... params) {
            PayTask task = new PayTask(activity);

            payItem = params[0];

            // Only the first argument is used. payV2 takes the server-signed order string and
            // returns the result fields as a map.
            return task.payV2(params[0].getOrderSignInfo(), true);
        }

        @Override
        protected void onPostExecute(Map<String, String> tt) {
            handlePayResult(tt);
            super.onPostExecute(tt);
        }

        protected void handlePayResult(Map<String, String> tt) {
            try {
                // Status 9000 logs the payment and calls onPaySuccess. 4000, 6001 and 6002 each
                // show a toast, and any other status shows nothing and leaves the screen open.
                if (tt != null) {
                    String resultStatus = tt.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToast(activity, "支付成功");

                        // The amount is logged unchanged here, while the WeChat path divides it by
                        // 100.
                        AnalyticsHelper.getInstance().trackPayment(
                                PayActivity.this,
                                UserSession.getUid(),
                                payItem.getId(),
                                payItem.getBody(),
                                payItem.getTotalFee() + "");

                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtils.showToast(activity, "系统异常");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        CommonUtils.showToast(activity, "支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        CommonUtils.showToast(activity, "网络连接出错");
                    }
                } else {
                    // A null result map is logged and shown in an alert. An exception during
                    // handling is reported the same way, and the screen stays open.
                    LogUtils.logError("异常：获取支付结果为空");
                    CommonUtils.showAlert(activity, "异常：获取支付结果为空");
                }

            } catch (Exception ex) {
                LogUtils.logError("异常：" + ex.getMessage());
                CommonUtils.showAlert(activity, "异常：" + ex.getMessage());
            }
        }
    }

    /**
     * 在支付成功后，刷新订单数据
     */
    @Override
    public void onPaySuccess() {
        int result;

        // Type 0 applies the eBuyBook point rule and returns 2001. Type 1 applies eBuyPictureBook
        // and returns 2003. Any other type applies no rule and returns 2001.
        switch (payType) {
            case 0:
                triggerPointRule(PointRuleEnum.eBuyBook);
                result = 2001;
                break;
            case 1:
                triggerPointRule(PointRuleEnum.eBuyPictureBook);
                result = 2003;
                break;
            default:
                result = 2001;
                break;
        }

        syncOrder(result);

    }

    private void syncOrder(final int resultCode) {
        // Success and failure both finish with the same code, so the screen closes whether or not
        // the order sync succeeds.
        RJBookManager.getInstance().syncOrder(this, UserSession.getUid(), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object o) {
                finishWithResult(resultCode);
            }

            @Override
            public void onReqFailed(int i, String s) {
                finishWithResult(resultCode);
            }
        });
    }

    private void finishWithResult(int result) {
        // The result code tells the caller which kind was bought. The success extra is added to
        // the launching intent, which is then returned.
        setResult(result, getIntent().putExtra("success", true));
        // 删除购买的缓存

        try {
            // Drops cached responses for book/get. An exception here is swallowed, and finish
            // still runs from the finally block.
            HttpManager.getInstance().clearCacheByUrl("book/get");
        } catch (Exception ex) {

        } finally {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when initData returned early, in which case nothing was registered.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }

        super.onDestroy();
    }
}
