/*
 * Dialog with speaking-practice tips, a confirm button and a "don't show again" checkbox. The
 * confirm button closes it and, when the box is ticked, saves a flag under TIPKEY. shouldShowTip
 * checks that saved flag so callers can decide whether to open the dialog at all.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class SpeechTipDialog extends BaseDialogFragment {

    private Button confirmButton;

    private CheckedTextView checkBox;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_speech;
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

    /**
     * The width is 90% of the screen, capped at 500 dp; on a 2000 px wide screen where 500 dp is
     * 1000 px, 1800 is cut down to 1000.
     */
    @Override
    public void setDialogWidth() {
        // 设置大小
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int dialogWidth = (int) (dm.widthPixels * 0.9); // 宽度为屏幕宽度的90%
            if (dialogWidth > CommonUtils.dpToPx(getActivity(), 500)) {
                dialogWidth = CommonUtils.dpToPx(getActivity(), 500);
            }
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initView(View rootView) {
        confirmButton = findButton(R.id.speech_dialog_btn);
        checkBox = (CheckedTextView) findView(R.id.speech_dialog_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckedTextView does not toggle itself on tap, so the click flips its state by
                // hand.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved only when the box is ticked, so the dialog closes either way
                // but shows again later if it was left unticked.
                if (checkBox.isChecked())
                    saveTipDismissed();
                removeFragment();
            }
        });
    }


    private void saveTipDismissed() {
        CommonUtils.saveValue(getActivity(), TIPKEY, "true");
    }

    static private final String TIPKEY = "speech_tip_dialog";

    /**
     * True while the stored value for TIPKEY, read with an empty default, has zero length, which
     * stays so until saveTipDismissed has run.
     */
    static public boolean shouldShowTip(Context context) {
        return 0 == CommonUtils.getValue(context, TIPKEY, "").length();
    }
}
