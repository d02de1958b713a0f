/*
 * Shows a message from a MessageItem passed as a Parcelable argument, with an optional title box
 * and an optional image. The main button and the close icon run the same path: open the linked
 * news page in NewsActivity when the item has an ad id, notify an optional MessageActionListener,
 * then close. showWithListener is the only way to set the listener.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.news.NewsActivity;
import com.evrovo.yyb.news.model.NewsListItem;

public class MessageDialog extends BaseDialogFragment {

    /**
     * Set only by showWithListener and not stored in the arguments.
     */
    private MessageActionListener listener;

    private MessageItem item;

    public static void show(Activity activity, MessageItem item) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        messageDialog.setArguments(bundle);
        messageDialog.showFragment(activity, messageDialog);
    }

    public static void showWithListener(Activity activity, MessageItem item,MessageActionListener listener){
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        messageDialog.setArguments(bundle);
        messageDialog.listener = listener;
        messageDialog.showFragment(activity, messageDialog);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.message_dialog;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        findButton(R.id.message_btn).setOnClickListener(this);
        findImageView(R.id.message_close).setOnClickListener(this);
        item = (MessageItem) getArguments().getParcelable("item");
        // The title box is made visible only for a non-empty title; otherwise it keeps its layout
        // visibility.
        if(!TextUtils.isEmpty(item.getTitle())){
            findView(R.id.message_title_box).setVisibility(View.VISIBLE);
            findTextView(R.id.message_title).setText(item.getTitle());
        }
        findTextView(R.id.message_tv).setText(item.getContent());
        findTextView(R.id.message_tip).setText(item.getRemarks());
        // A remote award image takes precedence; a non-zero showImage is used as a drawable
        // resource id only when no URL is given, and 0 means no image.
        if(!TextUtils.isEmpty(item.getAwardImage())){
            findImageView(R.id.message_image).setVisibility(View.VISIBLE);
            ImageUtils.loadPic(findImageView(R.id.message_image),item.getAwardImage());
        }else if(item.getShowImage()!=0){
            findImageView(R.id.message_image).setVisibility(View.VISIBLE);
            findImageView(R.id.message_image).setImageResource(item.getShowImage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing through the icon behaves exactly like the button, so it too opens the news
            // page and calls onConfirm.
            case R.id.message_close:
            case R.id.message_btn:
                // Without an ad id no page opens, and the dialog just notifies the listener and
                // closes.
                if(!TextUtils.isEmpty(item.getAdId())){
                    NewsListItem newsListItem = new NewsListItem();
                    newsListItem.setId(item.getAdId());
                    newsListItem.setTitle(item.getTitle());
                    startActivity(NewsActivity.createIntent(activity, newsListItem,1));
                }
                // The listener runs after the news activity is started and before the dialog is
                // removed.
                if(listener!=null)
                    listener.onConfirm();
                removeFragment();
                break;
        }
    }

    @Override
    protected void loadData() {
    }

    public interface MessageActionListener{
        void onConfirm();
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
}
