/*
 * Checkable frame for an answer option that exposes select, right and wrong drawable states, where
 * right outranks wrong and wrong outranks checked. Readonly freezes the checked flag. setIsRight
 * and setIsWrong only turn marks on, and no method here clears them.
 */
package com.evrovo.yyb.book.listenExercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.evrovo.yyb.R;

public class ExerciseOptionView extends FrameLayout implements Checkable {

    private boolean readonly = false;
    private boolean checked = false;
    private boolean right = false;
    private boolean wrong = false;

    public ExerciseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {


        // While readonly, every setChecked call is ignored, so callers must set the checked state
        // before calling setReadonly(true).
        if (!readonly) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();


                // The new checked state is pushed to each direct child that implements Checkable.
                int childCount = getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View child = getChildAt(i);
                    if (child instanceof Checkable) {
                        ((Checkable) child).setChecked(checked);
                    }
                }
            }
        }


    }

    private static final int[] stateSelected = {R.attr.state_select};
    private static final int[] stateRight = {R.attr.state_right};
    private static final int[] stateWrong = {R.attr.state_wrong};

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is enough because at most one of the three states is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (right) {
            mergeDrawableStates(drawableState, stateRight);
        } else if (wrong) {
            mergeDrawableStates(drawableState, stateWrong);
        } else if (checked) {
            mergeDrawableStates(drawableState, stateSelected);
        }

        return drawableState;
    }

    /**
     * This does not refresh the drawable state; it only affects later setChecked calls.
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }


    public void setIsRight() {
        right = true;
        refreshDrawableState();
    }

    public void setIsWrong() {
        wrong = true;
        refreshDrawableState();
    }


}
