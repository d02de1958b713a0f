/*
 * Shows an award message from a MessageItem passed as a Parcelable argument: title, content,
 * remarks, and an award image loaded by URL when one is given. The main button opens the linked
 * news page in NewsActivity and then closes the dialog; the cancel button and the close icon only
 * close it.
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

public class MessageAwardsDialog extends BaseDialogFragment {

    /**
     * Kept from initView so that onClick can build the news link from it.
     */
    private MessageItem item;

    public static void show(Activity activity, MessageItem item) {
        MessageAwardsDialog messageDialog = new MessageAwardsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        messageDialog.setArguments(bundle);
        messageDialog.showFragment(activity, messageDialog);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.message_awards_dialog;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        findButton(R.id.message_btn).setOnClickListener(this);
        findButton(R.id.message_cancel_btn).setOnClickListener(this);
        findImageView(R.id.message_close).setOnClickListener(this);
        item = (MessageItem) getArguments().getParcelable("item");
        findTextView(R.id.message_title).setText(item.getTitle());
        findTextView(R.id.message_tv).setText(item.getContent());
        findTextView(R.id.message_tip).setText(item.getRemarks());
        // An empty image URL leaves the image view as the layout defines it.
        if(!TextUtils.isEmpty(item.getAwardImage())){
            ImageUtils.loadPic(findImageView(R.id.message_image),item.getAwardImage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_close:
                removeFragment();
                break;
            case R.id.message_btn:
                // The news entry is built from the message's ad id and title only; unlike
                // MessageDialog, the page opens even when the ad id is empty.
                NewsListItem newsListItem = new NewsListItem();
                newsListItem.setId(item.getAdId());
                newsListItem.setTitle(item.getTitle());
                startActivity(NewsActivity.createIntent(activity, newsListItem,1));
                removeFragment();
                break;
            case R.id.message_cancel_btn:
                removeFragment();
                break;
        }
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
    protected void release() {

    }
}
