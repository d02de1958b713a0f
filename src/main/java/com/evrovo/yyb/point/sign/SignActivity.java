/*
 * Sets up the sign-in screen: it binds the day, score and calendar views, marks a fixed list of
 * date strings on the SignCalendar, and wires the previous- and next-month buttons. Those buttons
 * reach onClick through the activity itself, which asks the calendar to change month. The calendar
 * then reports the new year and month through its date-changed listener, which rewrites the header
 * text.
 */
package com.evrovo.yyb.point.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */
public class SignActivity extends BaseActivity {
    private TextView dayText;
    private SignCalendar calendar;
    private TextView scoreText;
    private Button signButton;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_sign;
    }

    @Override
    protected void initData() {
        setToolbarTitle("签到");

        dayText = findTextView(R.id.activity_main_tv_main_day);
        scoreText = findTextView(R.id.activity_main_tv_score);
        // The cast requires the view at this id in the layout to be a SignCalendar.
        calendar = (SignCalendar) findView(R.id.activity_main_cv);
        signButton = findButton(R.id.activity_main_btn_sign);
        // The sign button is wired only when the layout contains it.
        if (null != signButton) {
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        List<String> likedDates = new ArrayList<>();
        likedDates.add("2017-02-02");
        likedDates.add("2017-03-02");
        likedDates.add("2017-03-05");
        likedDates.add("2017-03-16");
        likedDates.add("2017-03-17");
        calendar.markLikedDays(likedDates, 0);

        findView(R.id.pre_month).setOnClickListener(this);
        findView(R.id.next_month).setOnClickListener(this);
        // The header starts from the calendar's current year and month, joined with 年 and 月; later
        // values arrive through the listener below.
        findTextView(R.id.date_tv).setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

        calendar.setOnCalendarDateChangedListener(new SignCalendar.CalendarDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month) {
                findTextView(R.id.date_tv).setText(year + "年" + month + "月");
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        // Only the two month buttons are handled here; clicks from any other view fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.pre_month:
                calendar.showPreviousMonth();
                break;
            case R.id.next_month:
                calendar.showNextMonth();
                break;
        }
    }
}
