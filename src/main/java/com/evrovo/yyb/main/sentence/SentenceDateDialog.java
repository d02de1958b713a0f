/*
 * A bottom-sheet year and month picker that offers no month after the current one. Years run
 * newest first, from the current year down to 2010, so a picker index maps to a year by
 * subtraction. While the current year (index 0) is selected, the month picker lists only months up
 * to the current one; otherwise it lists all twelve, and it swaps lists as the year changes. Save
 * reports a year and a 1-based month to the listener given to show, then removes the dialog.
 */
package com.evrovo.yyb.main.sentence;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

import java.util.Calendar;

public class SentenceDateDialog extends BaseDialogFragment {

    private OnDateSelectedListener listener;
    private NumberPicker monthPicker, yearPicker;
    private String[] availableMonths, allMonths;
    /**
     * Today's year and 0-based Calendar month, set in initView; the values passed to show are read
     * into locals with the same names.
     */
    private int currentYear, currentMonth;
    private final int minYear = 2010;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month);
    }

    public static void show(Activity activity, int currentYear, int currentMonth, OnDateSelectedListener listener) {
        SentenceDateDialog dialog = new SentenceDateDialog();

        Bundle bdl = new Bundle();
        // Year and month travel as fragment arguments and are read back in initView.
        bdl.putInt("year", currentYear);
        bdl.putInt("month", currentMonth);
        dialog.setArguments(bdl);

        dialog.listener = listener;
        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_date_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialog style plus bottom gravity anchors the dialog at the bottom of the screen.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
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
        if (dialog == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes the full display width, and its height wraps its content.
        dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(View rootView) {

        int currentYear = getArguments().getInt("year");
        int currentMonth = getArguments().getInt("month");

        findButton(R.id.date_save).setOnClickListener(this);
        findButton(R.id.date_cancel).setOnClickListener(this);

        yearPicker = (NumberPicker) findView(R.id.date_year);
        monthPicker = (NumberPicker) findView(R.id.date_month);

        // Blocking focus on the pickers' inner fields means values can only be scrolled, not
        // typed.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearPicker.setMinValue(0);
        monthPicker.setMinValue(0);

        Calendar calendar = Calendar.getInstance();
        this.currentYear = calendar.get(Calendar.YEAR);
        this.currentMonth = calendar.get(Calendar.MONTH);

        if (currentMonth == 0) {
            currentMonth = this.currentYear;
        }

        // Years are listed newest first, so index 0 is the current year
        String[] years = new String[this.currentYear - minYear + 1];
        int selectedIndex = 0;
        // Each year Y goes to index currentYear - Y with a 年 suffix; the passed year picks the
        // starting index, and a year outside the range leaves index 0.
        for (int year = this.currentYear; year >= minYear; year--) {
            years[this.currentYear - year] = year + "年";
            if (year == currentYear) {
                selectedIndex = this.currentYear - year;
            }
        }

        // Displayed values are cleared before the maximum changes so NumberPicker never holds an
        // array shorter than its range.
        yearPicker.setDisplayedValues(null);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(selectedIndex);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                // Moving onto the current year sets a month later than the current one back to the
                // first and narrows the list; leaving it restores all twelve. A move between two
                // past years needs no change.
                if (newVal == 0) {
                    if (monthPicker.getValue() > SentenceDateDialog.this.currentMonth) {
                        monthPicker.setValue(0);
                    }
                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(availableMonths.length - 1);
                    monthPicker.setDisplayedValues(availableMonths);
                    monthPicker.setWrapSelectorWheel(false);
                } else if (oldVal == 0) {
                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(allMonths.length - 1);
                    monthPicker.setDisplayedValues(allMonths);
                    monthPicker.setWrapSelectorWheel(false);
                }
            }
        });

        allMonths = new String[12];
        // Calendar months are 0-based, so in the fourth month currentMonth is 3 and
        // availableMonths holds 1月 to 4月.
        availableMonths = new String[this.currentMonth + 1];
        for (int i = 0; i < 12; i++) {
            allMonths[i] = i + 1 + "月";
            if (i <= this.currentMonth) {
                availableMonths[i] = i + 1 + "月";
            }
        }
        String[] months = selectedIndex == 0 ? availableMonths : allMonths;
        monthPicker.setDisplayedValues(null);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);
        // The passed month is treated as 1-based: month 4 selects index 3, clamped to the last
        // listed entry; 0 or less selects the first.
        monthPicker.setValue(currentMonth > 0 ? Math.min(currentMonth - 1, months.length - 1) : 0);

        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_save:
                // The index maps back by subtraction, so index 3 means three years before the
                // current one; month index 0 reports month 1.
                int selectedYear = currentYear - yearPicker.getValue();
                int selectedMonth = monthPicker.getValue() + 1;
                if (listener != null) {
                    listener.onDateSelected(selectedYear, selectedMonth);
                }
                removeFragment();
                break;

            case R.id.date_cancel:
                removeFragment();
                break;
        }
    }

    @Override
    protected void release() {

    }
}
