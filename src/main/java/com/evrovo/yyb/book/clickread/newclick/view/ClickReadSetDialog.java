/*
 * A bottom-anchored settings dialog for click-reading that lets the user pick a playback speed on
 * a seek bar and toggle translation and click-area display. show() packs the starting values into
 * the fragment arguments and keeps the listener in a field. initView() reads those arguments back
 * into the controls and keeps the speed label in step with the bar. Pressing save reports the
 * chosen values through the listener and closes the dialog, while cancel closes it without
 * reporting anything.
 */
package com.evrovo.yyb.book.clickread.newclick.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 点读设置
 * 速度
 * 显示点读区域
 * 是否显示翻译
 */
public class ClickReadSetDialog extends BaseDialogFragment {

    /**
     * The speed passed here comes from the bar's progress, so it is always 0.5 plus a whole number
     * of 0.1 steps.
     */
    public interface OnSaveListener {
        void onSave(float speed, boolean showTranslate, boolean showClickArea);
    }

    CheckBox translateSwitch;
    CheckBox areaSwitch;
    SeekBar speedSeekBar;
    TextView speedValue;
    /**
     * Holds the default until initView() replaces it with the argument value.
     */
    float speed = 1.0f;
    OnSaveListener saveListener;

    /**
     * The bundle keys here must match the ones initView() reads back. The listener is stored in a
     * field rather than in the bundle.
     */
    public static void show(Activity activity, float speed, boolean showTranslate, boolean showClickArea, OnSaveListener saveListener) {
        ClickReadSetDialog dialog = new ClickReadSetDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("speed", speed);
        bundle.putBoolean("isShowTranslate", showTranslate);
        bundle.putBoolean("isShowClickArea", showClickArea);
        dialog.setArguments(bundle);
        dialog.saveListener = saveListener;
        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clickread_set_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style together with bottom gravity places the window at the screen's
        // lower edge.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //底部显示
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is the display's full pixel width, and the height wraps the content.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initView(View view) {

        findView(R.id.dialog_save).setOnClickListener(this);
        findView(R.id.dialog_cancel).setOnClickListener(this);
        speedSeekBar = (SeekBar) findView(R.id.speed_seekbar);
        speedValue = findTextView(R.id.speed_value);
        translateSwitch = (CheckBox) findView(R.id.translate_switch);
        areaSwitch = (CheckBox) findView(R.id.area_switch);
        //初始化
        translateSwitch.setChecked(getArguments().getBoolean("isShowTranslate", false));
        areaSwitch.setChecked(getArguments().getBoolean("isShowClickArea", false));
        speed = getArguments().getFloat("speed", 1.0f);
        // Speed maps to progress as (speed - 0.5) * 10, so 0.5 gives 0 and 1.0 gives 5. The value
        // is rounded to the nearest step, so 1.25 gives progress 8 and reads back as 1.3.
        speedSeekBar.setProgress(Math.round((speed - 0.5f) * 10));
        // The label shows the raw argument at first, so 1.25 reads "1.25" although the bar sits on
        // the 1.3 step.
        speedValue.setText(speed + "");
        // The listener is attached after setProgress(), so that initial call cannot overwrite the
        // label.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 0.5 and progress 15 gives 2.0.
                speed = (float) (progress / 10.0 + 0.5);
                speedValue.setText("" + speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                speed = (float) (seekBar.getProgress() / 10.0 + 0.5);
                speedValue.setText("" + speed);
            }
        });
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_save) {
            if (saveListener != null) {
                // Reading the speed from the bar keeps the saved value on a 0.1 step even if the
                // bar never moved, so an argument of 1.25 saves as 1.3.
                speed = (float) (speedSeekBar.getProgress() / 10.0 + 0.5);
                saveListener.onSave(speed, translateSwitch.isChecked(), areaSwitch.isChecked());
            }
            // The dialog closes even when no listener is set, and in that case nothing is
            // reported.
            removeFragment();
        } else if (v.getId() == R.id.dialog_cancel) {
            removeFragment();
        }
    }

}
