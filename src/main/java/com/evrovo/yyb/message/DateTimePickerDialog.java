/*
 * Lets the user pick a day and a time of day from a bottom sheet and hands the result to a
 * DateSelectListener. The arguments supply two epoch-millisecond values: startDate is the first
 * day on the day wheel, and currentDate decides which day is preselected. initView fills the wheel
 * with consecutive days starting at startDate. onClick rebuilds the chosen moment from
 * startCalendar plus the wheel index, taking the hour and minute from the 24-hour TimePicker.
 */
package com.evrovo.yyb.message;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerDialog extends BaseDialogFragment {

    /**
     * Asked on confirm whether to close; when it is null, confirming always closes the dialog.
     */
    DateSelectListener listener;
    NumberPicker dayPicker;
    /**
     * startCalendar is the day at wheel index 0 and the base for the confirmed value;
     * currentCalendar only decides the initial wheel position.
     */
    Calendar startCalendar,currentCalendar;
    TimePicker timePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_date_picker_dialog;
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds its own full-width dialog in the BottomDialog style, pinned to the bottom of the
        // screen and without a title bar.
        final Dialog dialog = new Dialog(getActivity(),R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.homework_date_picker_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        return dialog;
    }

    /**
     * Left empty, because the window width is already set to MATCH_PARENT in onCreateDialog.
     */
    @Override
    public void setDialogWidth() {

    }

    public interface DateSelectListener{
        /**
         * 确定
         * @param date
         * @return true 关闭当前dialog  false 不关闭
         */
        boolean onConfirm(Calendar date);
    }

    @Override
    protected void initView(View view) {

        findButton(R.id.pick_cancel_btn).setOnClickListener(this);
        findButton(R.id.pick_sure_btn).setOnClickListener(this);

        dayPicker = (NumberPicker) findView(R.id.numberpicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling the wheels rather than by typing.
        dayPicker.setDescendantFocusability(dayPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker)findView(R.id.timepicker);
        timePicker.setDescendantFocusability(dayPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);

        long startDate = getArguments().getLong("startDate");
        long currentDate = getArguments().getLong("currentDate");
        startCalendar = Calendar.getInstance();
        startCalendar.setLenient(true);
        startCalendar.setTimeInMillis(startDate);
        currentCalendar = Calendar.getInstance();
        currentCalendar.setLenient(true);
        currentCalendar.setTimeInMillis(currentDate);
        int dayIndex = 0;
        Calendar calendar = (Calendar)startCalendar.clone();
        // There is one entry per day of startDate's year, so 365 or 366 days counted forward from
        // startDate, and the range may run into the next year.
        String[] displayValues = new String[calendar.getActualMaximum(Calendar.DAY_OF_YEAR)];
        for(int i=0;i<displayValues.length;i++){
            // Index 0 is startDate itself and each later index is one more day; for example, a
            // start of 30 Dec 2023 makes index 2 fall on 1 Jan 2024.
            if(i>0) calendar.add(Calendar.DATE,1);
            // Only month and day are compared, not year, so when the same month and day appear
            // twice in the range the later index wins; with no match the wheel stays at index 0.
            if(calendar.get(Calendar.MONTH)==currentCalendar.get(Calendar.MONTH)
                    &&calendar.get(Calendar.DATE)==currentCalendar.get(Calendar.DATE)){
                dayIndex = i;
            }
            // Calendar months are zero-based, hence the +1 in the label.
            displayValues[i] = String.format(" %d月%d日 %s ",calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),CommonUtils.getDayLabel(calendar), Locale.CHINA);
        }

        // The range is set to the label count before the labels are assigned, so each wheel
        // position has exactly one label.
        dayPicker.setMaxValue(displayValues.length-1);
        dayPicker.setMinValue(0);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(displayValues);
        dayPicker.setValue(dayIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pick_cancel_btn:
                dismiss();
                break;
            case R.id.pick_sure_btn:
                // Adds the wheel index as days to a copy, so startCalendar stays unchanged between
                // clicks; seconds and milliseconds come from startDate, since only hour and minute
                // are overwritten.
                Calendar calendar = (Calendar) startCalendar.clone();
                calendar.add(Calendar.DATE, dayPicker.getValue());
                // getHour and getMinute exist from API 23; older releases use the deprecated
                // getCurrentHour and getCurrentMinute instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    calendar.set(Calendar.HOUR_OF_DAY,timePicker.getHour());
                    calendar.set(Calendar.MINUTE,timePicker.getMinute());
                }else{
                    calendar.set(Calendar.HOUR_OF_DAY,timePicker.getCurrentHour());
                    calendar.set(Calendar.MINUTE,timePicker.getCurrentMinute());
                }
                // A listener that returns false keeps the dialog open, for example to reject the
                // chosen time.
                if(listener!=null){
                    if(listener.onConfirm(calendar))
                        removeFragment();
                }else{
                    removeFragment();
                }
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
