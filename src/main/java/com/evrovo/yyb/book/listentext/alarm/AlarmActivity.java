/*
 * Lets the user manage the listen-text alarms: the presenter loads the saved alarms and hands them
 * back through showAlarms, which builds the list adapter; the user then adds an alarm from the
 * time picker and the weekday checkboxes, switches alarms on and off, or deletes one by long
 * press. Every change goes through the presenter first and is then mirrored in the adapter. The
 * weekday checkboxes are backed by weekItems, the same objects addAlarm reads, so no separate
 * selection state is kept.
 */
package com.evrovo.yyb.book.listentext.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TimePicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.listentext.model.AlarmPresenter;
import com.evrovo.yyb.book.listentext.model.AlarmView;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 听课文闹钟: 列出已设的闹钟, 可开关和长按删除, 选时间和星期后添加新闹钟
 */
public class AlarmActivity extends BaseActivity<AlarmPresenter> implements AlarmView, AlarmAdapter.OnSwitchListener {

    /**
     * Needs no extras; everything the screen shows is loaded through the presenter.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AlarmActivity.class);
    }

    private RecyclerView alarmList;
    private TimePicker timePicker;
    private AlarmAdapter alarmAdapter;
    /**
     * Replaced wholesale by showAlarms; the adapter built there holds this same list.
     */
    private List<AlarmItem> alarms = new ArrayList<>();
    private List<AlarmWeekItem> weekItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initData() {
        setToolbarTitle("听课文闹钟");
        // initListeners calls presenter.loadAlarms, so the presenter has to be set here before
        // that runs.
        presenter = new AlarmPresenter(this, this);

        alarmList = (RecyclerView) findViewById(R.id.alarm_list);
        alarmList.setLayoutManager(new LinearLayoutManager(this));

        timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);
        timePicker.setIs24HourView(true);

        // One checkbox per weekday, all unchecked; 1 to 7 stand for Monday to Sunday.
        for (int i = 0; i < AlarmItem.WEEK_NAMES.length; i++) {
            // Week values run 1 to 7 in the order of WEEK_NAMES, so index 0 ("周一") gets 1 and
            // index 6 gets 7.
            weekItems.add(new AlarmWeekItem(i + 1, AlarmItem.WEEK_NAMES[i], false));
        }
        RecyclerView weekList = (RecyclerView) findViewById(R.id.alarm_week_list);
        // One grid column per weekday puts all seven checkboxes on a single row.
        weekList.setLayoutManager(new GridLayoutManager(this, AlarmItem.WEEK_NAMES.length));
        weekList.setAdapter(new AlarmWeekAdapter(this, weekItems));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.alarm_add_btn).setOnClickListener(this);
        // The result comes back through showAlarms; until it arrives alarmAdapter is null.
        presenter.loadAlarms();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_add_btn) {
            addAlarm();
        }
    }

    /**
     * Adds an alarm at the picked time. With no weekday checked the alarm rings once.
     */
    private void addAlarm() {
        List<Integer> checked = new ArrayList<>();
        for (AlarmWeekItem weekItem : weekItems) {
            if (weekItem.isChecked()) {
                checked.add(weekItem.getWeek());
            }
        }
        // Stays null when nothing is checked, which AlarmItem treats as ringing once; with Monday
        // and Wednesday checked it becomes {1, 3}.
        int[] weeks = null;
        if (checked.size() > 0) {
            weeks = new int[checked.size()];
            for (int i = 0; i < weeks.length; i++) {
                weeks[i] = checked.get(i);
            }
        }
        AlarmItem item = presenter.addAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), weeks);
        // If showAlarms has not run yet there is no adapter; the alarm is still added through the
        // presenter, just not shown in the list.
        if (alarmAdapter != null) {
            alarmAdapter.add(item);
        }
        showToast("闹钟已添加");
    }

    @Override
    public void showAlarms(List<AlarmItem> data) {
        // A null result is turned into an empty list, so the adapter and later add calls always
        // have a list to work on.
        alarms = data == null ? new ArrayList<AlarmItem>() : data;
        alarmAdapter = new AlarmAdapter(this, alarms, this);
        alarmAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, final int position) {
                // The left button only closes the dialog; only the right button deletes the alarm
                // at the long-pressed position.
                ConfirmDialog.show(AlarmActivity.this, "提示", "确定删除该闹钟吗？", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        deleteAlarm(position);
                        return true;
                    }
                });
            }
        });
        alarmList.setAdapter(alarmAdapter);
    }

    /**
     * Switches the alarm off first, so its ringing is cancelled, then removes it.
     */
    private void deleteAlarm(int position) {
        // A position with no item is ignored, so nothing is switched off or deleted.
        AlarmItem item = alarmAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // An enabled alarm is switched off through the presenter before it is deleted, so its
        // ringing is cancelled first.
        if (item.isEnable()) {
            presenter.setAlarmEnable(item, false);
        }
        presenter.deleteAlarm(item.getId());
        alarmAdapter.remove(position);
        // The rows after the removed one move up and are rebound; e.g. removing position 1 of 5
        // leaves 4 rows, and positions 1 to 3 are refreshed.
        alarmAdapter.notifyItemRangeChanged(position, alarmAdapter.getItemCount() - position);
    }

    @Override
    public void onItemChecked(int index, boolean isChecked) {
        // index is the row whose switch changed; the presenter applies the new on or off state to
        // that alarm.
        AlarmItem item = alarmAdapter.getItem(index);
        if (item != null) {
            presenter.setAlarmEnable(item, isChecked);
        }
    }
}
