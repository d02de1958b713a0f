/*
 * Shows a contest pop-up built from one BannerItem and reports the user's choice through a
 * Callback. show() puts the item into the fragment arguments and sets the callback directly on the
 * instance before displaying it. initView reads the item back, fills the title and sizes the
 * header image. Each of the two buttons calls the callback, if one is set, and then removes the
 * dialog.
 */
package com.evrovo.yyb.contest.writingcontest;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.find.model.bean.BannerItem;

/**
 * 大赛活动弹窗
 */

public class WritingContestDialog extends BaseDialogFragment {

    /**
     * Holds the "don't show again" box; its state is read only when the close icon is tapped.
     */
    private CheckBox checkBox;
    public interface Callback{
        void onJoinClick(BannerItem item);
        void onDeleteClick(boolean noMoreShow);
    }

    BannerItem item;

    private Callback callback;

    public static void show(Activity activity, final BannerItem item, Callback callback){
        final WritingContestDialog dialog = new WritingContestDialog();
        Bundle args = new Bundle();
        args.putParcelable("item",item);
        dialog.setArguments(args);
        dialog.callback = callback;
        dialog.showFragment(activity,dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_writing_contest;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        item = getArguments().getParcelable("item");
        findTextView(R.id.title_tv).setText(item.getTitle());
        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The header takes 90% of the screen width; a 1080 px wide screen gives 972 px. The height
        // is then derived from that width by CommonUtils.scaledHeight.
        int width = (int) (metrics.widthPixels * 0.90);
        findImageView(R.id.header_tv).getLayoutParams().width = width;
        findImageView(R.id.header_tv).getLayoutParams().height = CommonUtils.scaledHeight(width, 488d, 427d);
        findButton(R.id.btn_join).setOnClickListener(this);
        findImageView(R.id.iv_delete).setOnClickListener(this);
        checkBox = (CheckBox) findView(R.id.checkbox);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Close reports whether the box is ticked, and join reports the item. Both dismiss the
        // dialog even when no callback was given.
        if(v.getId() == R.id.iv_delete){
            if(callback != null){
                callback.onDeleteClick(checkBox.isChecked());
            }
            removeFragment();
        }else if(v.getId() == R.id.btn_join){
            if(callback != null){
                callback.onJoinClick(item);
            }
            removeFragment();
        }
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
