/*
 * Shows a bottom sheet that shares a link, title, summary and thumbnail to WeChat chat, WeChat
 * Moments, QQ or Qzone, using the app-wide WeChat and Tencent API objects held on App. The factory
 * methods put the share fields into the fragment arguments, initView copies them into fields, and
 * each button in onClick routes to shareToWeixin or shareToQqOrQzone. WeChat results come back as
 * a broadcast caught by the receiver registered in onStart, while QQ results arrive through
 * onActivityResult in TencentListener; both paths forward to the optional caller-supplied
 * listener. After a WeChat success, the dialog closes the next time onStart runs.
 */
package com.evrovo.yyb.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageLoadListener;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享窗口
 */
public class ShareDialog extends BaseDialogFragment {

    private String shareTitle = "";

    /**
     * Used only when the fragment has no arguments; with arguments, initView replaces it with
     * whatever was passed, even null.
     */
    private String shareSummary = "快来给我点赞！";

    private String shareUrl = "";

    private String imageUrl = "";

    private Bitmap shareThumbnail;

    /**
     * Fallback image URL sent to QQ and Qzone when imageUrl is empty; the WeChat path falls back
     * to a bundled drawable instead.
     */
    private String defaultImageUrl = "http://res.example/image/share.jpg";

    /**
     * Built on the first WeChat share and reused for every later one, so title, summary, link and
     * thumbnail bytes are fixed after the first send.
     */
    private WXMediaMessage wxMediaMessage;

    /**
     * Optional caller callback, set directly on the instance rather than through the arguments
     * Bundle; it receives results forwarded from both the WeChat receiver and TencentListener.
     */
    public IUiListener listener;

    private BroadcastReceiver shareResultReceiver;

    /**
     * Set by the receiver when WeChat reports code 0; onStart reads it to close the dialog once
     * the user comes back.
     */
    private boolean shareSucceeded = false;

    /**
     * 0 sends WeChat shares as a video object; any other value, including the default 1, sends a
     * webpage object.
     */
    private int shareType = 1;

    /**
     * Leaves shareType out of the arguments, so initView falls back to 1 and WeChat gets a
     * webpage.
     */
    public static ShareDialog newInstance(String title, String summary, String url, String imageUrl) {
        ShareDialog fragment = new ShareDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", url);
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShareDialog newInstanceWithType(String title, String summary, String url, String imageUrl, int type) {
        ShareDialog fragment = new ShareDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", url);
        args.putString("imageUrl", imageUrl);
        args.putInt("shareType",type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener goes into a field, not the Bundle, so it is not part of the saved arguments.
     */
    public static ShareDialog newInstanceWithListener(String title, String summary, String url, String imageUrl,IUiListener listener) {
        ShareDialog fragment = new ShareDialog();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", url);
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the same arguments as newInstanceWithType plus a listener, and also shows the fragment
     * through showFragment before returning it.
     */
    public static ShareDialog showShareDialog(Activity context, String title, String summary, String url, String imageUrl,int type, IUiListener listener) {
        ShareDialog fragment = new ShareDialog();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", url);
        args.putString("imageUrl", imageUrl);
        args.putInt("shareType", type);
        fragment.setArguments(args);
        fragment.showFragment(context, fragment);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because isCancelable returns true, tapping outside the bottom sheet dismisses it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            shareTitle = args.getString("title");
            shareSummary = args.getString("summary");
            shareUrl = args.getString("shareUrl");
            imageUrl = args.getString("imageUrl");
            if (!TextUtils.isEmpty(shareUrl)) {
                if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                    shareUrl = "http://" + shareUrl;
                }
            }
            // A missing type falls back to 1, the webpage share.
            shareType = args.getInt("shareType",1);
        }
        findView(R.id.share_btn_cancel).setOnClickListener(this);
        findView(R.id.weichat_friend).setOnClickListener(this);
        findView(R.id.weichat_timeline).setOnClickListener(this);
        findView(R.id.qq).setOnClickListener(this);
        findView(R.id.qzone).setOnClickListener(this);
    }

    @Override
    public void setDialogWidth() {
        // Anchors the dialog window to the bottom edge and stretches it across the full screen
        // width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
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

    @Override
    public void onStart() {
        super.onStart();
        // Registers only once per instance, so repeated onStart calls after returning from WeChat
        // do not stack receivers.
        if (shareResultReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.evrovo.yyb.after_weixin_SHARE_finish");
            shareResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.evrovo.yyb.after_weixin_SHARE_finish".equals(intent.getAction())) {
                        // A missing extra reads as 1, which matches neither case, so the broadcast
                        // is ignored; only 0 (success) and -2 (user cancelled) act.
                        int errCode = intent.getIntExtra("weixin_code", 1);
                        switch (errCode) {
                            case 0://分享成功
                                if (listener != null) {
                                    listener.onComplete(null);
                                }
                                shareSucceeded = true;
                                break;
                            case -2://用户取消
                                if (listener != null) {
                                    listener.onCancel();
                                }
                                break;
                        }
                    }
                }
            };
            getActivity().registerReceiver(shareResultReceiver, intentFilter);
        }
        // Coming back from WeChat after a successful share restarts this fragment, and this check
        // then removes the dialog.
        if (shareSucceeded) {
            removeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn_cancel://取消
                removeFragment();
                break;
            case R.id.weichat_friend://微信好友
                shareToWeixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.weichat_timeline://微信朋友圈
                shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.qq://QQ好友
                shareToQqOrQzone(false);
                break;
            case R.id.qzone://QQ空间
                shareToQqOrQzone(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void release() {
        // Unregisters the receiver that onStart added; if onStart never ran, the field is null and
        // nothing is done.
        if (shareResultReceiver != null) {
            getActivity().unregisterReceiver(shareResultReceiver);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQqOrQzone(boolean isShareToZone) {
        // The toast tells QQ is unavailable, and nothing is shared.
        if (App.tencentApi.isSessionValid() && (App.tencentApi.getOpenId() == null)) {
            CommonUtils.showToast(getActivity(), R.string.not_install_qq);
            return;
        }

        // Both branches send req_type 1 with the same title, summary, target link and image; only
        // QQ adds the app name.
        Bundle params = new Bundle();
        if (!isShareToZone) {//分享QQ
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareSummary);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl);
            params.putString("appName", getResources().getString(R.string.app_name));
            App.tencentApi.shareToQQ(getActivity(), params, new TencentListener());
        } else {//分享空间
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareSummary);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl);
            // A Bundle holds one value per key, so this list under "imageUrl" replaces the single
            // string stored just above, and Qzone receives a one-element list.
            ArrayList<String> urls = new ArrayList<>();
            urls.add(TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl);
            params.putStringArrayList("imageUrl", urls);
            App.tencentApi.shareToQzone(getActivity(), params, new TencentListener());
        }
    }

    /**
     * Receives QQ and Qzone results, shows a toast for each outcome, then hands the same result to
     * the caller's listener if one was given.
     */
    private class TencentListener implements IUiListener {
        @Override
        public void onCancel() {
            CommonUtils.showToast(getActivity(), "分享取消");
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            CommonUtils.showToast(getActivity(), "分享成功");
            // The dialog is closed before the caller hears about the success.
            removeFragment();
            if (listener != null) {
                listener.onComplete(response);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("QQShare", uiError.errorCode + "-" + uiError.errorMessage + ";" + uiError.errorDetail);
            CommonUtils.showToast(getActivity(), "分享出错");
            if (listener != null) {
                listener.onError(uiError);
            }
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWeixin(final int wxScence) {
        // Chooses the thumbnail source in order: a thumbnail already held, then the remote image
        // at imageUrl, then the bundled share icon; with no WeChat app installed, only a toast is
        // shown.
        if (!App.wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(getActivity(), R.string.not_install_weixin);
        } else if (shareThumbnail != null) {
            sendWebpageMessage(wxScence);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // The send happens asynchronously once the image loads; the failure callback is empty,
            // so a failed load sends nothing.
            ImageUtils.preloadUrl(imageUrl, new ImageLoadListener() {
                @Override
                public void onLoadStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadFailed(String imageUri, View view, String failReason) {

                }

                @Override
                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The thumbnail is always scaled to 120x120 before it is JPEG-encoded into
                    // thumbData. The loaded bitmap belongs to the image loader's cache, so it is
                    // not recycled here.
                    if (loadedImage == null) {
                        return;
                    }
                    shareThumbnail = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
                    sendWebpageMessage(wxScence);
                }
            });
        } else {
            // The decoded icon is scaled to 120x120 and then recycled, since only the scaled copy
            // is kept.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
            shareThumbnail = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            sendWebpageMessage(wxScence);
        }
    }

    /**
     * Sends a video message when shareType is 0 and a webpage message otherwise.
     */
    private void sendWebpageMessage(int wxScence) {
        if (shareType == 0){//分享视频
            sendVideoMessage(wxScence);
        } else {//分享网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            // Only the first call encodes the thumbnail; bitmapToJpegBytes recycles
            // shareThumbnail, so later calls rely on the cached message rather than on the bitmap.
            if (wxMediaMessage == null) {
                wxMediaMessage = new WXMediaMessage(webpage);
                wxMediaMessage.title = shareTitle;
                wxMediaMessage.description = shareSummary;
                wxMediaMessage.thumbData = bitmapToJpegBytes(shareThumbnail, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = wxMediaMessage;
            // Any scene other than the chat session is sent to Moments.
            req.scene = (wxScence == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            App.wxApi.sendReq(req);
        }
    }

    /**
     * 视频分享
     * @param wxScence
     */
    private void sendVideoMessage(int wxScence){
        // Mirrors the webpage path but wraps shareUrl in a video object; both paths share the same
        // cached message, so the type sent first sticks for this dialog.
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareUrl ;
        if (wxMediaMessage == null) {
            wxMediaMessage = new WXMediaMessage(videoObject);
            wxMediaMessage.title = shareTitle;
            wxMediaMessage.description = shareSummary;
            wxMediaMessage.thumbData = bitmapToJpegBytes(shareThumbnail, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = (wxScence == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        App.wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Tags each request with the type prefix followed by the current millisecond clock, so
        // "webpage" becomes "webpage" plus a string of digits; a null type yields the digits
        // alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private byte[] bitmapToJpegBytes(Bitmap bitmap, boolean autoClose) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Encodes at full JPEG quality, 100; the bitmap must not already be recycled, and with
        // autoClose it is recycled right after encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG,
                100, result);
        if (autoClose) {
            bitmap.recycle();
        }
        byte[] bytes = result.toByteArray();
        try {
            result.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ and Qzone return their results through this activity result; a fresh TencentListener
        // handles them, because the listener passed to the share call is not kept.
        IUiListener qqShareListener = new TencentListener();
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
}
