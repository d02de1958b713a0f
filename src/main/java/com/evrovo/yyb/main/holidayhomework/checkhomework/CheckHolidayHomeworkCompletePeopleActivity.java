/*
 * Shows, for one class, which students have and have not finished the holiday homework, in two
 * tabs. newIntent packs the list item; initListeners reads it back, sets the title to the class
 * name and starts the request. On success the response is parsed into people items. showTabs then
 * splits them by status into two lists and gives each list to a fragment in a ViewPager tied to
 * the TabLayout. The loading indicator shown in initData is hidden in every callback.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.adapter.HomeworkPagerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkCompletePeopleItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寒假作业>>作业完成情况>>完成人
 */
public class CheckHolidayHomeworkCompletePeopleActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<CheckHolidayHomeworkCompletePeopleItem> completedItems;
    private ArrayList<CheckHolidayHomeworkCompletePeopleItem> uncompletedItems;
    private CheckHolidayHomeworkListItem homeworkItem;

    /**
     * Wraps the item in a Bundle under the key that initListeners reads back, so both places must
     * use the same key string.
     */
    public static Intent newIntent(Context context, CheckHolidayHomeworkListItem homeworkItem) {
        Intent intent = new Intent(context, CheckHolidayHomeworkCompletePeopleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("checkHolidayHomeworkListItem", homeworkItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_holiday_homework_complete_people;
    }

    @Override
    protected void initData() {
        showLoading();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initListeners() {
        // Reads the item that newIntent stored; the request below needs its class id.
        homeworkItem = getIntent().getParcelableExtra("checkHolidayHomeworkListItem");
        setToolbarTitle(homeworkItem.getClassName());
        // 加载数据
        loadCompletePeople();
    }

    private void loadCompletePeople() {
        // The call is asynchronous, and exactly one of the three HttpCallback methods below
        // handles the outcome.
        HttpManager.getInstance().getAltApiService().queryClassPackageFinishByTeacher("1",homeworkItem.getClazzId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                hideLoading();

                List<CheckHolidayHomeworkCompletePeopleItem> list;
                // A response without an obj payload becomes an empty list, so showTabs still
                // builds both tabs with no rows.
                if(baseCallModel.obj != null) {
                    // fastjson parses the payload's string form into a typed list of people items.
                    list = JSON.parseArray(baseCallModel.obj.toString(), CheckHolidayHomeworkCompletePeopleItem.class);
                }else{
                    list = new ArrayList<>();
                }
                showTabs(list);
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                // On a business error only the server message is shown. No tabs are built, so the
                // pager stays without an adapter.
                hideLoading();
                showToast(baseCallModel.msg);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideLoading();
            }
        });
    }

    /**
     * Both lists are created anew on each call, so running it again does not duplicate entries.
     */
    private void showTabs(List<CheckHolidayHomeworkCompletePeopleItem> list) {
        // 分开已完成和未完成
        completedItems = new ArrayList<>();
        uncompletedItems = new ArrayList<>();
        // Walks from the end, so each tab lists people in reverse server order. If the server
        // returns A, B, C and all have finished, the completed tab shows C, B, A.
        for(int i = list.size() - 1; i >= 0; i--){
            CheckHolidayHomeworkCompletePeopleItem completePeopleItem = list.get(i);
            if(completePeopleItem.isStatus()){
                completedItems.add(completePeopleItem);
            }else{
                uncompletedItems.add(completePeopleItem);
            }
        }
        // 加载ViewPager数据
        HomeworkPagerAdapter homeworkPagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), this);
        // The order of adding fixes the tab order: completed first, then uncompleted.
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment completedFrg = CheckHolidayHomeworkCompletePeopleFragment.newInstance(completedItems);
        Fragment uncompletedFrg = CheckHolidayHomeworkCompletePeopleFragment.newInstance(uncompletedItems);
        fragmentList.add(completedFrg);
        fragmentList.add(uncompletedFrg);
        homeworkPagerAdapter.setFragments(fragmentList);
        // The adapter is set before the TabLayout is bound, because setupWithViewPager creates the
        // tabs from the pager's current adapter.
        viewPager.setAdapter(homeworkPagerAdapter);

        // 加载TabLayout
        tabLayout.setupWithViewPager(viewPager);
    }
}
