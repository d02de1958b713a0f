// Stand-in for the ActionSheet library (com.baoyz.actionsheet, not served by Maven Central): a
// small working sheet of buttons at the bottom of the screen.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of option buttons with a cancel button under them, shown at the bottom of the screen.
 * A tap on an option tells the listener its index (in the order the titles were given) and
 * closes the sheet; the cancel button, back or (when allowed) a tap outside close it as
 * cancelled.
 */
public class ActionSheet extends DialogFragment {

    /** Told which option was picked and when the sheet closes. */
    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String TAG = "actionSheet";

    private String cancelButtonTitle = "";

    private String[] otherButtonTitles = new String[0];

    private boolean cancelableOnTouchOutside;

    private ActionSheetListener listener;

    /** True until an option is picked. */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * This stub builds the sheet as a plain dialog without the library's slide-up animation from
     * the bottom of the screen.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (int i = 0; i < otherButtonTitles.length; i++) {
            final int index = i;
            TextView button = createButton(context, otherButtonTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismiss();
                }
            });
            sheet.addView(button);
        }
        TextView cancel = createButton(context, cancelButtonTitle);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cancelParams.topMargin = dp(context, 8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sheet.addView(cancel);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    private TextView createButton(Context context, String title) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48));
        params.bottomMargin = 1;
        button.setLayoutParams(params);
        return button;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Collects the titles and the listener, then shows the sheet. */
    public static class Builder {

        private final Context context;

        private final FragmentManager fragmentManager;

        private String cancelButtonTitle = "";

        private String[] otherButtonTitles = new String[0];

        private boolean cancelableOnTouchOutside;

        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherButtonTitles = titles == null ? new String[0] : titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the sheet and returns it. */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.cancelButtonTitle = cancelButtonTitle;
            sheet.otherButtonTitles = otherButtonTitles;
            sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
            sheet.listener = listener;
            sheet.show(fragmentManager, TAG);
            return sheet;
        }
    }
}
