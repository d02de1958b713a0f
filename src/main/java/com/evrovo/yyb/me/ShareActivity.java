/*
 * Offers four share targets, two through the WeChat SDK and two through the QQ SDK, all using the
 * same title, description and target page. QQ and Qzone results come back through
 * onActivityResult, which hands them to Tencent.onActivityResultData with a ShareListener. WeChat
 * results instead arrive as a broadcast caught by shareReceiver. Either success path calls
 * triggerPointRule with eShareApp. The receiver is registered in initData and unregistered in
 * onDestroy, and the presenter created in initData must exist before any share result arrives.
 */
package com.evrovo.yyb.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享中心
 */
public class ShareActivity extends BaseActivity<PointRulePresenter> {

    /**
     * Sent to QQ as a single string and to Qzone wrapped in a one-element list.
     */
    private String shareImageUrl= "http://res.example/image/share.jpg";

    /* 微信分享 */
    private BroadcastReceiver shareReceiver;

    public static Intent createIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {
        setToolbarTitle("分享中心");
        // Built with the user ID read at this moment, before the receiver below can call it.
        presenter = new PointRulePresenter(UserSession.getUid(), this);

        findView(R.id.weichat_friend).setOnClickListener(this);
        findView(R.id.weichat_timeline).setOnClickListener(this);
        findView(R.id.qq).setOnClickListener(this);
        findView(R.id.qzone).setOnClickListener(this);

        // 微信分享返回
        IntentFilter filter = new IntentFilter("com.evrovo.yyb.after_weixin_SHARE_finish");
        shareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.yyb.after_weixin_SHARE_finish".equals(intent.getAction())) {
                    // A missing extra defaults to 1, so only an explicit code of 0 triggers the
                    // point rule; every other code is silently ignored.
                    int errCode = intent.getIntExtra("weixin_code", 1);
                    switch (errCode) {
                        case 0:
                            // 触发积分
                            presenter.triggerPointRule(PointRuleEnum.eShareApp);
                            break;
                    }
                }
            }
        };
        registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weichat_friend:
                shareToWeixin(0);
                break;
            case R.id.weichat_timeline:
                shareToWeixin(1);
                break;
            case R.id.qq:
                shareToQq(false);
                break;
            case R.id.qzone:
                shareToQq(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the Tencent SDK, which passes QQ and Qzone outcomes to a
        // new ShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where initData never created the receiver.
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            CommonUtils.showToast(ShareActivity.this, "分享取消");
        }

        @Override
        public void onComplete(Object arg0) {
            // Completion is the only QQ outcome that triggers the share point rule; cancel and
            // error only show a toast.
            presenter.triggerPointRule(PointRuleEnum.eShareApp);
            CommonUtils.showToast(ShareActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            CommonUtils.showToast(ShareActivity.this, "分享出错");
        }
    }

    private void shareToQq(boolean isQzone) {

        // Stops with a not-installed message when the SDK reports a valid session but no open ID.
        if(App.tencentApi.isSessionValid() && App.tencentApi.getOpenId() == null){
            CommonUtils.showToast(this,R.string.not_install_qq);
            return;
        }

        Bundle params = new Bundle();
        // Both branches use request type 1 and the same text and target. They differ in the image
        // field, a single string for QQ and a string list for Qzone, and in which SDK call is
        // made.
        if (!isQzone) {
            params.putInt("req_type", 1);
            params.putString("title", getResources().getString(R.string.share_title));// 标题
            params.putString("summary", getResources().getString(R.string.share_desc));// 摘要
            params.putString("targetUrl",
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.glyy");
            params.putString("imageUrl", shareImageUrl);// 网络图片地址
            params.putString("appName", getResources().getString(R.string.app_name));// 应用名称
            App.tencentApi.shareToQQ(this, params, new ShareListener());
        } else {
            params.putInt("req_type", 1);
            params.putString("title", getResources().getString(R.string.share_title));// 标题
            params.putString("summary", getResources().getString(R.string.share_desc));// 摘要
            params.putString("targetUrl",
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.glyy");
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(shareImageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            App.tencentApi.shareToQzone(this, params, new ShareListener());
        }
    }

    //发送微信请求,scene 0:WXSceneSession 1:WXSceneTimeline
    private void shareToWeixin(int scene) {
        if (!App.wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(this,R.string.not_install_weixin);
        } else {
            // 初始化一个WXWebpageObject对象，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl ="http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.glyy";
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getResources().getString(R.string.share_title);
            msg.description = getResources().getString(R.string.share_desc);
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
            // The drawable is scaled to 120 by 120 pixels for the thumbnail; bitmapToBytes
            // recycles only this scaled copy, not the decoded original.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            msg.thumbData = bitmapToBytes(thumbBmp, true);
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // For example, a clock reading of 1234 ms yields webpage1234.
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            App.wxApi.sendReq(req);
        }
    }

    /**
     * * 创建用于分享的唯一标识 * * @param type 分享的内容类型 * @return 唯一标识
     */
    private String createTransactionId(String type) {
        // A null type returns the bare millisecond count; otherwise the type is prefixed, so two
        // calls with the same type in the same millisecond return the same ID.
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * * 缩略图转数组 * * @param bitmap * @param shouldRecycle 是否释放源图像 * @return
     */
    private byte[] bitmapToBytes(Bitmap bitmap, boolean shouldRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression must finish before recycle, since a recycled bitmap can no longer be read;
        // quality 100 encodes the JPEG at maximum quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (shouldRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the bytes copied out above stay valid
        // either way.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
