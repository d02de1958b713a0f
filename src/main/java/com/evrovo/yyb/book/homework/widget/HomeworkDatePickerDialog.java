/*
 * Bottom-sheet picker that offers a list of days starting at a start date plus an hour and minute
 * wheel, and hands the combined time to the hosting HomeworkLayoutActivity. newInstance packs the
 * start date, the preselected date and the type into arguments. initView builds one label per day
 * from the start date and preselects the entry that matches the current date. The confirm button
 * rebuilds the chosen moment from the start date, the day offset and the picked time, and rejects
 * anything before the start moment. The type picks the rejection message and is passed back with
 * the result.
 */
package com.evrovo.yyb.book.homework.widget;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.HomeworkLayoutActivity;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

import java.util.Calendar;

public class HomeworkDatePickerDialog extends BaseDialogFragment {

    /**
     * Both dates are epoch milliseconds. By the toast texts, type 0 is the start-time choice and
     * any other value is the deadline choice.
     */
    public static HomeworkDatePickerDialog newInstance(long startDate, long currentDate, int type) {
        HomeworkDatePickerDialog datePickerDialog = new HomeworkDatePickerDialog();
        Bundle args = new Bundle();
        args.putLong("startDate", startDate);
        args.putLong("currentDate", currentDate);
        args.putInt("type", type);
        datePickerDialog.setArguments(args);
        return datePickerDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_date_picker_dialog;
    }
    @Override
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
    }
    @Override
    public boolean hasTitle() {
        return true;
    }
    @Override
    public boolean isCancelable() {
        return true;
    }
    @Override
    public void setDialogWidth() {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //去掉dialog的标题，必须放在setContentView之前
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.homework_date_picker_dialog);
        //设置为true，则点击区域之外自动消失，否则点击区域之外不会消失
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //获取dialog布局属性，以设置它的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.BOTTOM;
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return dialog;
    }

    TimePicker timePicker;
    NumberPicker numberPicker;
    Calendar startCalendar, currentCalendar;
    int type = 0;

    @Override
    protected void initView(View v) {
        findButton(R.id.pick_cancel_btn).setOnClickListener(this);
        findButton(R.id.pick_sure_btn).setOnClickListener(this);

        numberPicker = (NumberPicker) findView(R.id.numberpicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change only by scrolling the wheels.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker) findView(R.id.timepicker);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);


        long startDate = getArguments().getLong("startDate");
        long currentDate = getArguments().getLong("currentDate");
        type = getArguments().getInt("type");

        startCalendar = Calendar.getInstance();
        startCalendar.setLenient(true);
        startCalendar.setTimeInMillis(startDate);

        currentCalendar = Calendar.getInstance();
        currentCalendar.setLenient(true);
        currentCalendar.setTimeInMillis(currentDate);

        Calendar elementCalendar = (Calendar) startCalendar.clone();
        // There is one entry per day of the start date's year length, 365 or 366, so the list can
        // run into the next year.
        int days = elementCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        String[] displayedValues = new String[days];
        int currentIndex = 0;
        for (int i = 0; i < displayedValues.length; i++) {

            if (i > 0) {
                elementCalendar.add(Calendar.DATE, 1);
            }

            // Only the month and the day of month are compared. For example, a start of Jan 30 and
            // a current date of Feb 2 give index 3. A later match in the loop overwrites an
            // earlier one, and no match leaves index 0.
            if ((elementCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH))
                    && (elementCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH))) {
                currentIndex = i;
            }

            displayedValues[i] = String.format(" %d月%d日 %s ",
                    elementCalendar.get(Calendar.MONTH) + 1,
                    elementCalendar.get(Calendar.DAY_OF_MONTH),
                    formatWeekday(elementCalendar)
            );
        }

        // The range is set before the labels so that its size, max minus min plus one, equals the
        // label count. Wrapping is switched off after the range so the list stops at both ends.
        numberPicker.setMaxValue(displayedValues.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setValue(currentIndex);
    }

    /**
     * Returns the Chinese weekday name for the calendar's DAY_OF_WEEK, or an empty string if no
     * case matches.
     */
    public static String formatWeekday(Calendar calendar) {
        String result = "";
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.SUNDAY:
                result = "星期日";
                break;
            case Calendar.MONDAY:
                result = "星期一";
                break;
            case Calendar.TUESDAY:
                result = "星期二";
                break;
            case Calendar.WEDNESDAY:
                result = "星期三";
                break;
            case Calendar.THURSDAY:
                result = "星期四";
                break;
            case Calendar.FRIDAY:
                result = "星期五";
                break;
            case Calendar.SATURDAY:
                result = "星期六";
                break;
        }
        return result;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_cancel_btn:
                dismiss();
                break;
            case R.id.pick_sure_btn:
                // The picker value is a day offset from the start date, so index 3 from Jan 30
                // lands on Feb 2. Seconds and milliseconds stay those of the start date.
                Calendar selectCalendar = (Calendar) startCalendar.clone();
                selectCalendar.add(Calendar.DAY_OF_MONTH, numberPicker.getValue());
                // getHour and getMinute exist from API 23 onward; older devices use the deprecated
                // getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT >= 23) {
                    selectCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    selectCalendar.set(Calendar.MINUTE, timePicker.getMinute());
                } else {
                    selectCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    selectCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                // Picking the first day with an hour and minute earlier than the start time yields
                // a moment before the start, so it is refused and the dialog stays open. Otherwise
                // the host, which must be a HomeworkLayoutActivity for the casts to succeed, gets
                // the date and type before markScheduled, and only then does the dialog close.
                if (selectCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
                    showToast(type == 0 ? "开始时间必须大于当前时间" : "截止时间不能小于发布时间");
                } else {
                    ((HomeworkLayoutActivity) activity).onDateSelected(selectCalendar, type);
                    ((HomeworkLayoutActivity) activity).markScheduled();
                    dismiss();
                }
                break;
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
