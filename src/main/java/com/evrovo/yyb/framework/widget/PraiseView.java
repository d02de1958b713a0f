/*
 * A like control built from two centred children: an icon, and a bold red "+1" label that starts
 * hidden. setCheckedAnimated stores the state and swaps the icon image. Only when checking with
 * animation does it show the label and play PulseAnimation on the icon and FadeOutUpAnimation on
 * the label; unchecking hides the label without animation. setChecked is the form without
 * animation.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.animation.Animations;
import com.evrovo.yyb.framework.animation.FadeOutUpAnimation;
import com.evrovo.yyb.framework.animation.PulseAnimation;

/**
 * 点赞动画组件
 */

public class PraiseView extends FrameLayout {

    protected ImageView praiseIcon;
    protected TextView praiseCount;
    /**
     * Starts false and is read back through isChecked.
     */
    protected boolean checked;

    public PraiseView(Context context) {
        super(context);
        checked = false;
        initViews();
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        initViews();
    }

    /**
     * 初始化
     */
    protected void initViews() {
        // 此行代码用于将点赞图标置于中心
        praiseIcon = new ImageView(getContext());
        praiseIcon.setImageResource(R.drawable.icon_praise);
        // The same params object is reused for the label, so both children are centred in the
        // frame.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(praiseIcon, params);

        // 此行代码用于设置+1按钮的位置和颜色
        praiseCount = new TextView(getContext());
        praiseCount.setTextSize(20);
        TextPaint tp = praiseCount.getPaint();
        tp.setFakeBoldText(true);
        praiseCount.setText("+1");
        praiseCount.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        praiseCount.setGravity(Gravity.CENTER);
        addView(praiseCount, params);
        // Stays hidden until an animated check shows it.
        praiseCount.setVisibility(View.GONE);
    }

    /**
     * 震动和消失动画只点赞动作时发生
     *
     * @param checked 点赞是否点亮
     */
    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, false);
    }

    /**
     * 设置点赞状态
     *
     * @param checked 点赞是否点亮
     * @param animate 是否触发动画
     */
    public void setCheckedAnimated(boolean checked, boolean animate) {
        this.checked = checked;
        if (isChecked()) {
            // Checking without animation only swaps the icon and leaves the label as it was.
            praiseIcon.setImageResource(R.drawable.icon_praise_checked);
            //震动+1组件消失
            if (animate) {
                praiseCount.setVisibility(VISIBLE);
                // Each animation runs for 1000 ms. The label is left VISIBLE afterwards and is set
                // back to GONE only when the state becomes unchecked.
                Animations.with(new PulseAnimation())
                        .setDuration(1000)
                        .playOn(praiseIcon);

                Animations.with(new FadeOutUpAnimation())
                        .setDuration(1000)
                        .playOn(praiseCount);
            }

        } else { // 点赞未点亮状态
            praiseCount.setVisibility(GONE);
            praiseIcon.setImageResource(R.drawable.icon_praise);
        }

    }

    public boolean isChecked() {
        return checked;
    }

}
