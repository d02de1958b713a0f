/*
 * Manages stored alarms through SQLAlarmInfo and mirrors each enable state as a
 * RECEIVER_ALARM_ACTION broadcast, with type 0 when the saved item is enabled and type 1 when it
 * is disabled. Each change is written to the database before its broadcast goes out. Results reach
 * the screen only through showAlarms in loadAlarms.
 */
package com.evrovo.yyb.book.listentext.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.yyb.book.listentext.alarm.AlarmItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.SQLAlarmInfo;


public class AlarmPresenter extends ModelView<ListenTextModel,AlarmView> {
    private final String TAG=AlarmPresenter.class.getSimpleName();
    SQLAlarmInfo alarmInfo;
    Context context;
    public AlarmPresenter(Context context,AlarmView alarmView)
    {
        setModelAndView(new ListenTextModel(),alarmView);
        this.context=context;
        alarmInfo=new SQLAlarmInfo(context);
    }

    public void loadAlarms() {
        view.showAlarms(alarmInfo.find(null,null));
    }

    public AlarmItem addAlarm(int hour,int minutes,int[] weeks)
    {
        AlarmItem addItem=new AlarmItem();
        addItem.setHour(hour);
        addItem.setMinutes(minutes);
        // An empty weeks array stores the alarm disabled and sends nothing; null or a non-empty
        // array such as {1,3} stores it enabled.
        addItem.setEnable(weeks==null||weeks.length>0);
        addItem.setWeeks(weeks);
       // The broadcast and the return value use the item that add returns, not addItem.
       AlarmItem item=alarmInfo.add(addItem);
        if(item.isEnable())
        {
            sendSetBroadcast(item);
        }
        return item;
    }

    public void deleteAlarm(int  id){
        // Only removes the stored row; no cancel broadcast is sent from here.
        alarmInfo.delete(id);
    }


    public void updateAlarm(AlarmItem item) {
        alarmInfo.updata(item);
        if(item.isEnable())
        {
            sendSetBroadcast(item);
        }else {
            sendCancelBroadcast(item);
        }
    }

    public void setAlarmEnable(AlarmItem item,boolean enable) {
        item.setEnable(enable);
        alarmInfo.updata(item);
        if(item.isEnable())
        {
            sendSetBroadcast(item);
        }else {
            sendCancelBroadcast(item);
        }
    }


    private void sendSetBroadcast(AlarmItem item)
    {
        Intent intent=new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type",0);
        Bundle bundle=new Bundle();
        bundle.putParcelable("alarm",item);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void sendCancelBroadcast(AlarmItem item)
    {
        Intent intent=new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type",1);
        Bundle bundle=new Bundle();
        bundle.putParcelable("alarm",item);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
