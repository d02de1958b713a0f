/*
 * Like button that stacks an icon and a hidden red "+1" label centered in one FrameLayout.
 * updateState swaps the icon between the liked and unliked drawables. When the state is liked and
 * animation is requested, it shows the label and plays a 1000 ms pulse on the icon and a
 * fade-out-up on the label. setChecked applies a state without animation.
 */
package com.evrovo.yyb.contest.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class WritingPiaiseView extends FrameLayout {

    protected ImageView iconView;
    protected TextView countView;
    /**
     * Starts false to match the unliked drawable that init sets.
     */
    protected boolean checked = false;

    public WritingPiaiseView(Context context) {
        super(context);
        init();
    }

    public WritingPiaiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.dianzan_un);
        // One LayoutParams object is shared by both children, so both are centered in the frame.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(iconView, params);

        countView = new TextView(getContext());
        countView.setTextSize(20f);
        countView.getPaint().setFakeBoldText(true);
        countView.setText("+1");
        countView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        countView.setGravity(Gravity.CENTER);
        addView(countView, params);
        countView.setVisibility(View.GONE);
    }

    public void setChecked(boolean checked) {
        updateState(checked, false);
    }

    public void updateState(boolean checked, boolean animation) {
        this.checked = checked;
        if (isChecked()) {
            iconView.setImageResource(R.drawable.dianzan_ed);
            if (animation) {
                countView.setVisibility(View.VISIBLE);
                Animations.with(new PulseAnimation()).setDuration(1000L).playOn(iconView);
                Animations.with(new FadeOutUpAnimation()).setDuration(1000L).playOn(countView);
            }
        } else {
            // Unchecking hides the label again; a checked update without animation leaves its
            // visibility unchanged.
            countView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.dianzan_un);
        }
    }

    public boolean isChecked() {
        return checked;
    }

}
