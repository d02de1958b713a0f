/*
 * Final step of setting a click-read homework, where the user picks how many times to listen. The
 * book, unit, selected pages, titles and count come in through the intent. initData reads the
 * extras and wires the spinner and buttons, and initListeners then fills the title and tip texts.
 * Save sends a ClickReadHomeworkItem (module 8) in a broadcast with action
 * RECEIVER_Add_CLICKREAD_HOMEWORK. It then closes every GameHomeworkDetailActivity and
 * GameHomeworkListActivity in ActivityCollector's stack, and finishes itself.
 */
package com.evrovo.yyb.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;

/**
 * 点读作业布置页面
 */

public class ClickReadHomeworkSaveActivity extends BaseActivity {

    private BookInfoItem bookInfoItem;
    /**
     * initListeners compares each spinner option with this value to pick the row to preselect.
     */
    private int selectedTimes;
    private String unitId;
    private String unitName;
    private String pages;
    private String titles;
    private int count;
    private Spinner listenSpinner;
    /**
     * Listen-count choices for the spinner. Save reads the chosen one back by parsing its text.
     */
    private Integer[] timesOptions = {1,2,3};

    /**
     * The extra keys must match those read in initData, and "isHscreen" is read later, straight
     * from getIntent() in onClick.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, int count,
                                      String unitId, String unitName, String pages, String titles, boolean isHscreen){
        Intent intent = new Intent(context,ClickReadHomeworkSaveActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookInfoItem",bookInfoItem);
        bundle.putString("unitId",unitId);
        bundle.putString("unitName",unitName);
        bundle.putInt("count",count);
        bundle.putString("pages",pages);
        bundle.putString("titles",titles);
        bundle.putBoolean("isHscreen",isHscreen);

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        unitId = intent.getStringExtra("unitId");
        unitName = intent.getStringExtra("unitName");
        pages = intent.getStringExtra("pages");
        titles = intent.getStringExtra("titles");
        // Falls back to 1 when no count extra is present.
        count = intent.getIntExtra("count",1);

        setToolbarTitle("课本点读作业");

        listenSpinner = (Spinner)findView(R.id.homework_listen_number);
        ArrayAdapter<Integer> timesAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,timesOptions);
        listenSpinner.setAdapter(timesAdapter);

        // This activity handles the clicks of all three views, and onClick tells them apart by
        // view id.
        findView(R.id.hw_cr_cancel).setOnClickListener(this);
        findView(R.id.hw_cr_save).setOnClickListener(this);
        findView(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Runs after initData, so bookInfoItem, unitName and listenSpinner are already set.
        findTextView(R.id.homework_title).setText(bookInfoItem.getName()+unitName);
        // For example, a count of 3 gives the text "已选3题，听", which is followed by the listen-count
        // spinner.
        findTextView(R.id.homework_page_tip).setText(String.format("已选%d题，听",count));
        // Selects the option whose value equals selectedTimes. When none matches, the spinner
        // keeps its default first item.
        for (int i = 0;i < listenSpinner.getAdapter().getCount();i++){
            if (Integer.parseInt(listenSpinner.getAdapter().getItem(i).toString()) == selectedTimes){
                listenSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                // The selected Integer is parsed back from its string, so option "2" gives times =
                // 2.
                int times = Integer.parseInt(listenSpinner.getSelectedItem().toString());

                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
                Bundle bundle = new Bundle();
                ClickReadHomeworkItem item = new ClickReadHomeworkItem();
                item.setUnitName(unitName);
                item.setUnitId(unitId);
                // Click-read homework always uses module id 8.
                item.setMoudleId(8);
                item.setListenTimes(times);
                item.setPageIndexs(pages);
                item.setCount(count);
                item.setChapterTitles(titles);
                bundle.putParcelable("item",item);
                // The landscape flag passes from the launching intent into the broadcast, and
                // defaults to false.
                bundle.putBoolean("isHscreen",getIntent().getBooleanExtra("isHscreen",false));
                intent.putExtras(bundle);
                sendBroadcast(intent);

                // getStackList() is read again on each pass. After a kill, i is decremented so the
                // same index is checked again, and an entry that moves down into it is not
                // skipped.
                for (int i = 0;i < ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(GameHomeworkDetailActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }else if (activity.getClass().getSimpleName().equals(GameHomeworkListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }

                finish();
                break;
            case R.id.homework_spinner_iv:
                // The icon next to the spinner opens its dropdown.
                listenSpinner.performClick();
                break;
        }
    }
}
