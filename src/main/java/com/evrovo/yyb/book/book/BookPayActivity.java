/*
 * Shows a book's cover, title and price and lets the user buy it with Alipay or WeChat Pay. The
 * pay button sends the user id and book id to the server to create an order, then hands the
 * returned data to the chosen payment SDK. Alipay's blocking result comes back to the main thread
 * through payHandler, while WeChat completion arrives as a broadcast caught by payReceiver. Every
 * success path ends in finishWithSuccess, including the server reporting the book as already
 * bought, and that method returns result code 2001 with a success flag to the caller.
 */
package com.evrovo.yyb.book.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.model.DubbingPayModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.pay.BookPayItem;
import com.evrovo.yyb.pay.BookWXPayItem;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍购买支付Activity
 */

public class BookPayActivity extends BaseActivity {

    private ImageView coverImage;                   // 封面view
    private TextView titleText;                     // 标题view
    private TextView priceText;                     // 价格view
    private RadioButton alipayRadio;                // 支付宝（前）复选框
    private RadioButton wechatRadio;                // 微信（前）复选框
    private LinearLayout alipayButton;              // 支付宝（后）布局按钮
    private LinearLayout wechatButton;              // 微信（后）布局按钮
    private Button payButton;                       // 支付按钮
    private IWXAPI wxApi;                           // 微信API
    /**
     * Registered at the end of initData and unregistered in onDestroy, so it only listens while
     * this activity exists.
     */
    private BroadcastReceiver payReceiver;          // 微信支付完成后的广播接收器
    /**
     * Turns the WeChat order JSON from the server into a BookWXPayItem in payByWechat.
     */
    private DubbingPayModel wxPayParser;            // 解析Model
    private BookInfoItem bookItem;                  // 书籍信息实体

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initData() {
        // The caller must pass the book under the "item" key; without it bookItem is null and the
        // next line throws.
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("item");
        setToolbarTitle(bookItem.getName());

        coverImage = (ImageView) findViewById(R.id.pay_book_image);
        titleText = (TextView) findViewById(R.id.pay_title);
        priceText = (TextView) findViewById(R.id.pay_price);
        alipayRadio = (RadioButton) findViewById(R.id.rb_zfb);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wx);
        // The radios and their surrounding layouts share one onClick, which keeps at most one
        // payment method checked.
        alipayRadio.setOnClickListener(this);
        wechatRadio.setOnClickListener(this);
        alipayButton = (LinearLayout) findViewById(R.id.pay_btn_ali);
        wechatButton = (LinearLayout) findViewById(R.id.pay_btn_wx);
        alipayButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        ImageUtils.loadBookCover(coverImage, bookItem.getImage());
        titleText.setText(bookItem.getName());
        priceText.setText("¥" + bookItem.getPayMoney());
        wxPayParser = new DubbingPayModel(this);

        // This instance sends the PayReq in payByWechat; the installed check there goes through
        // App.wxApi instead.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // 监听微信支付完成的广播
        IntentFilter iFilter = new IntentFilter("com.evrovo.yyb.after_weixin_pay_finish");
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits the action, so this second check only guards against
                // other intents reaching the receiver.
                if ("com.evrovo.yyb.after_weixin_pay_finish".equals(intent.getAction())) {
                    finishWithSuccess();
                }
            }
        };
        // 增加原价的文字中划线
        TextView originalText = findTextView(R.id.pay_original);
        // Setting the strike-through flag on the paint crosses out the original price shown next
        // to the payable one.
        originalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 注册广播接收器
        registerReceiver(payReceiver, iFilter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Layout clicks set both radios explicitly, while a radio click has already checked itself
        // and only needs the other one cleared.
        switch (v.getId()) {
            case R.id.pay_btn_ali:
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                break;
            case R.id.rb_zfb:
                wechatRadio.setChecked(false);
                break;
            case R.id.pay_btn_wx:
                wechatRadio.setChecked(true);
                alipayRadio.setChecked(false);
                break;
            case R.id.rb_wx:
                alipayRadio.setChecked(false);
                break;
            case R.id.btn_pay:
                // WeChat is tested first; with the cases above keeping the radios exclusive, this
                // order only matters if both were somehow checked.
                if(wechatRadio.isChecked()) {
                    payByWechat();
                } else if(alipayRadio.isChecked()) {
                    payByAlipay();
                } else {
                    CommonUtils.showToast(this, "请选择支付方式");
                }
                break;
        }
    }

    /**
     * 购买书籍-阿里支付
     */

    private void payByAlipay() {
        // The loading dialog is dismissed in every callback and in the catch block, so each way
        // out of the request closes it.
        AppUtils.showLoading(this);
        try {
            JSONObject obj = new JSONObject();
            obj.put("puserId", UserSession.getUid());
            obj.put("bookId", bookItem.getId());
            // The body is a JSON string such as {"puserId":…,"bookId":…}, built from the session
            // user and the book passed in.
            HttpManager.getInstance().getApiService().addAlipayOrder(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    AppUtils.dismissLoading();
                    // If fastjson yields null, nothing more happens after the dialog closes and
                    // the user stays on the page.
                    final BookPayItem payItem =  JSON.parseObject(model.obj.toString(), BookPayItem.class);
                    if (payItem != null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // a new thread and posts its result map back as message 1.
                                PayTask alipay = new PayTask(BookPayActivity.this);
                                Map<String, String> result = alipay.payV2(payItem.getOrderSignInfo(), true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onBizError(BaseCallModel model) {
                    AppUtils.dismissLoading();

                    //如果返回"have_buy_books"
                    if(model.msg.toString().equals("have_buy_books")){

                        Message message=new Message();
                        message.what=2;
                        payHandler.sendMessage(message);

                    }else{
                        CommonUtils.showToast(BookPayActivity.this, model.msg);

                    }

                }

                @Override
                public void onError(String error) {
                    AppUtils.dismissLoading();
                    CommonUtils.showToast(BookPayActivity.this, error);
                }
            });
        } catch (JSONException e) {
            AppUtils.dismissLoading();
            CommonUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * 购买书籍-微信支付
     */

    private void payByWechat() {

        // Checking for WeChat before the request means no order is created on the server when the
        // app is missing.
        if(!App.wxApi.isWXAppInstalled()) {
            CommonUtils.showToastRes(this, R.string.not_install_weixin);
            return;
        }

        AppUtils.showLoading(this);
        try {
            JSONObject obj = new JSONObject();
            obj.put("puserId", UserSession.getUid());
            obj.put("bookId",bookItem.getId());
            HttpManager.getInstance().getApiService().addWxpayOrder(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    AppUtils.dismissLoading();
                    try {
                        // A parse failure is caught here and shown as a toast, so no PayReq is
                        // sent.
                        BookWXPayItem item = wxPayParser.parseWXPayItem(model.obj.toString());
                        PayReq request = new PayReq();
                        request.appId = item.getAppid();
                        request.partnerId = item.getPartnerid();
                        request.prepayId = item.getPrepayid();
                        request.packageValue = item.getmPackage();
                        request.nonceStr = item.getNoncestr();
                        request.timeStamp = item.getTimestamp();
                        request.sign = item.getSign();
                        // sendReq only opens WeChat; the outcome reaches this activity later
                        // through the broadcast that payReceiver handles.
                        wxApi.sendReq(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(BookPayActivity.this, e.getMessage());
                    }
                }

                @Override
                public void onBizError(BaseCallModel model) {
                    AppUtils.dismissLoading();
                    //如果返回"have_buy_books"
                    if(model.msg.toString().equals("have_buy_books")){

                        Message message=new Message();
                        message.what=2;
                        payHandler.sendMessage(message);

                    }else{
                        CommonUtils.showToast(BookPayActivity.this, model.msg.toString());

                    }
                }

                @Override
                public void onError(String error) {
                    AppUtils.dismissLoading();
                    CommonUtils.showToast(BookPayActivity.this, error);
                }
            });
        } catch (JSONException e) {
            AppUtils.dismissLoading();
            CommonUtils.showToast(this, e.getMessage());
        }
    }

    // 支付宝支付状态回调Handler
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the four status strings below give a toast, and only "9000" closes the
                    // page; any other status leaves the activity open with no message.
                    String resultStatus = (String) ((Map<String, String>) msg.obj).get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToast(BookPayActivity.this, "支付成功");
                        finishWithSuccess();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtils.showToast(BookPayActivity.this, "系统异常");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        CommonUtils.showToast(BookPayActivity.this, "支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        CommonUtils.showToast(BookPayActivity.this, "网络连接出错");
                    }
                    break;
                case 2:
                    finishWithSuccess();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Reuses the launching intent with success=true added, so the caller gets back the same
     * extras, including "item", under result code 2001.
     */
    private void finishWithSuccess() {
        setResult(2001, getIntent().putExtra("success", true));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }
}
