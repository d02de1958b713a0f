/*
 * Shows a bottom-sheet dialog that shares a class invitation link to WeChat chat or QQ, or hands a
 * copy request back to the caller. newInstance puts the share values into the fragment arguments,
 * and initView reads them back into fields. A WeChat share first needs a 120×120 thumbnail, which
 * comes from a cached bitmap, a downloaded image or a bundled icon. WeChat results arrive as a
 * broadcast caught by a receiver that onStart registers and release unregisters. QQ results arrive
 * through onActivityResult and ShareListener. Both paths report to the caller's IUiListener.
 */
package com.evrovo.yyb.me.clazz.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageLoadListener;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

public class ClazzShareDialog extends BaseDialogFragment {


    /**
     * Created lazily in onStart, and only when a listener exists, since its only job is to forward
     * WeChat results to that listener.
     */
    private BroadcastReceiver shareReceiver;

    private String title = "";
    private String summary = "";
    private String shareUrl = "";
    private String imageUrl = "";
    /**
     * Used only by the QQ share, and only when imageUrl is empty.
     */
    private String defaultImageUrl = "http://res.example/image/share.jpg";
    /**
     * Set by the receiver when WeChat reports success. onStart then closes the dialog when the
     * user comes back from WeChat.
     */
    private boolean shareFinished = false;


    /**
     * 分享内容对象
     */
    private WXMediaMessage wxMessage;
    /**
     * Holds the 120×120 thumbnail. compressThumb recycles it once it has been packed into
     * wxMessage, so later shares reuse the cached message and do not use this bitmap again.
     */
    private Bitmap shareThumb;

    /**
     * Kept as a plain field and not in the arguments bundle, so only the instance built by
     * newInstance carries it.
     */
    public IUiListener listener;

    /**
     * A value of 2 or 4 switches the header to the student wording. Any other value uses the
     * classmate wording.
     */
    private int shareType = 0;

    /**
     * Every value except the listener travels in the arguments bundle under fixed keys, and
     * initView reads them back under the same keys.
     */
    public static ClazzShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, int type, IUiListener listener) {
        ClazzShareDialog dialog = new ClazzShareDialog();

        dialog.listener = listener;

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("summary", summary);
        arguments.putString("shareUrl", shareUrl);
        arguments.putString("imageUrl", imageUrl);
        arguments.putInt("type", type);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clazz_share_dialog;
    }

    @Override
    protected void initView(View contentView) {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            summary = getArguments().getString("summary");
            shareUrl = getArguments().getString("shareUrl");
            imageUrl = getArguments().getString("imageUrl");
            shareType = getArguments().getInt("type");
        }
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        if (tvTitle != null) {
            if (shareType == 2 || shareType == 4) {
                tvTitle.setText("邀请学生加入班级");
            } else {
                tvTitle.setText("邀请同学加入班级");
            }
        }
        findView(R.id.share_btn_cancel).setOnClickListener(this);
        findView(R.id.weichat_friend).setOnClickListener(this);
        findView(R.id.qq).setOnClickListener(this);
        findView(R.id.iv_copy).setOnClickListener(this);
    }

    @Override
    public void setDialogWidth() {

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
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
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
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check on shareReceiver stops a second registration when onStart runs again, for
        // example after returning from WeChat.
        if (listener != null && shareReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.evrovo.yyb.after_weixin_SHARE_finish");
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.evrovo.yyb.after_weixin_SHARE_finish".equals(intent.getAction())) {
                        // The default of 1 matches no case, so an intent without the code is
                        // ignored. Only -2 (cancel) and 0 (success) reach the listener, and every
                        // other code is ignored.
                        switch (intent.getIntExtra("weixin_code", 1)) {
                            case -2:
                                //取消
                                listener.onCancel();
                                break;
                            case 0:
                                //完成
                                listener.onComplete(null);
                                // The dialog is not closed here. The flag makes the next onStart
                                // close it.
                                shareFinished = true;
                                break;
                        }

                    }
                }
            };
            getActivity().registerReceiver(shareReceiver, intentFilter);
        }
        // Dismisses on the first onStart after a successful WeChat share has been reported.
        if (shareFinished) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn_cancel:
                dismiss();
                break;
            case R.id.weichat_friend:
                shareToWeChat(0);
                break;
            case R.id.qq:
                shareToQq();
                break;
            case R.id.iv_copy:
                if (copyCallback != null) {
                    copyCallback.onCopy();
                }
                break;
        }
    }


    @Override
    protected void release() {
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    /**
     * 使用QQ分享
     */
    private void shareToQq() {
        if (App.tencentApi.isSessionValid() && App.tencentApi.getOpenId() == null) {
            CommonUtils.showToastRes(getActivity(), R.string.not_install_qq);
            return;
        }

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);  //摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);//内容地址
        // An empty imageUrl falls back to defaultImageUrl. For example, "" sends the fallback
        // address.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl.length() > 0 ? imageUrl : defaultImageUrl);//网络图片地址
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));//应用名称
        App.tencentApi.shareToQQ(getActivity(), params, new ShareListener());
    }

    private void shareToWeChat(final int mTargetScene) {
        if (!App.wxApi.isWXAppInstalled()) {
            CommonUtils.showToastRes(getActivity(), R.string.not_install_weixin);
            return;
        }

        // The thumbnail source is chosen in order: an existing shareThumb, then a non-empty
        // imageUrl downloaded asynchronously, then the bundled share icon.
        if (shareThumb != null) {
            sendToWeChat(mTargetScene);
        } else if (imageUrl.length() > 0) {
            // The request is sent only from onLoadComplete, so the click returns before the image
            // arrives. When the load fails, no WeChat request goes out.
            ImageUtils.preloadUrl(imageUrl, new ImageLoadListener() {
                @Override
                public void onLoadStarted(String url, View view) {

                }

                @Override
                public void onLoadFailed(String url, View view, String msg) {

                }

                @Override
                public void onLoadComplete(String url, View view, Bitmap loadedImage) {
                    shareThumb = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
                    if (loadedImage != null && loadedImage.isRecycled()) {
                        if (loadedImage.getHeight() != 120 || loadedImage.getWidth() != 120) {
                            loadedImage.recycle();
                        }
                    }
                    sendToWeChat(mTargetScene);
                }
            });
        } else {
            // Only the scaled copy is kept, so the full-size decoded icon is recycled right after
            // scaling.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
            shareThumb = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            sendToWeChat(mTargetScene);
        }

    }

    private void sendToWeChat(int mTargetScene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        // The message is built once per dialog. Later calls reuse the title, description and
        // thumbnail from the first build, which matters because compressThumb has already recycled
        // shareThumb.
        if (wxMessage == null) {
            wxMessage = new WXMediaMessage(webpage);
            wxMessage.title = title;
            wxMessage.description = summary;
            wxMessage.thumbData = compressThumb(shareThumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMessage;
        // A target of 0 maps to the chat session scene and any other value maps to the timeline.
        // onClick only passes 0.
        req.scene = (mTargetScene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        App.wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Yields, for example, "webpage" followed by the current epoch milliseconds. With a null
        // type it yields only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as JPEG at quality 100. Recycling before toByteArray is fine because the encoded
     * bytes already sit in the stream.
     */
    private byte[] compressThumb(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        if (recycle) bitmap.recycle();
        byte[] result = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ's result comes back through the hosting activity's result, and is decoded into a
        // fresh ShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    /**
     * Turns each QQ outcome into a toast and then passes it to the caller's listener when one is
     * set. Only a completed share closes the dialog.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            CommonUtils.showToastIfNotEmpty(getActivity(), "分享取消");
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onComplete(Object o) {
            CommonUtils.showToastIfNotEmpty(getActivity(), "分享成功");

            dismiss();
            if (listener != null) {
                listener.onComplete(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            CommonUtils.showToastIfNotEmpty(getActivity(), "分享出错");
            if (listener != null) {
                listener.onError(uiError);
            }
        }
    }


    public interface CopyCallback {
        void onCopy();
    }


    /**
     * When no callback is set, the copy button does nothing.
     */
    private CopyCallback copyCallback;

    public void setCopyCallback(CopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }
}
