/*
 * Shows the students of one homework split into a finished tab and an unfinished tab. The caller
 * builds the intent with createIntent; initListeners reads the homework back, sets the title and
 * asks the server for finish info by homework id and class id. On success the response object is
 * parsed as a list of HomeworkCompleteItem, and showItems sorts the list by status into two
 * HomeworkStatusFragment pages shown in the ViewPager and linked to the TabLayout.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.adapter.HomeworkPagerAdapter;
import com.evrovo.yyb.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:作业完成情况
 */
public class HomeworkCompleteStatusActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeworkListItem homeworkItem;
    /**
     * Both lists are rebuilt from scratch on each showItems call.
     */
    private ArrayList<HomeworkCompleteItem> finishedItems;
    private ArrayList<HomeworkCompleteItem> unfinishedItems;

    /**
     * The extra key must match the one read back in initListeners.
     */
    public static Intent createIntent(Context context, HomeworkListItem homeworkItem) {
        Intent intent = new Intent(context, HomeworkCompleteStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_complete_status;
    }

    @Override
    protected void initData() {
        // The loading indicator started here is hidden in each of the three callbacks of
        // loadCompleteItems.
        showLoading();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initListeners() {
        // A missing extra leaves homeworkItem null, and the next line would then throw
        // NullPointerException.
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolbarTitle(homeworkItem.getClazzName());
        loadCompleteItems();
    }

    private void loadCompleteItems() {
        HttpManager.getInstance().getApiService()
                .getHomeworkFinishInfo(homeworkItem.getId(), homeworkItem.getClazzId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        hideLoading();
                        List<HomeworkCompleteItem> items;
                        // A null payload becomes an empty list, so both tabs are still built, just
                        // empty.
                        if (model.obj != null) {
                            items = JSON.parseArray(model.obj.toString(), HomeworkCompleteItem.class);
                        } else {
                            items = new ArrayList<>();
                        }
                        showItems(items);
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onError(String error) {
                        showToast(error);
                        hideLoading();
                    }
                });
    }

    /**
     * 按完成状态分组并展示
     */
    private void showItems(List<HomeworkCompleteItem> items) {
        finishedItems = new ArrayList<>();
        unfinishedItems = new ArrayList<>();
        // The loop walks backwards, so each group holds its items in reverse server order; for
        // example, [A(1), B(0), C(1)] gives finished [C, A] and unfinished [B].
        for (int i = items.size()-1; i >= 0; i--){
            HomeworkCompleteItem item = items.get(i);
            // Only status "1" counts as finished, and any other value goes to unfinished; a null
            // status would throw NullPointerException.
            if (item.getStatus().equals("1")){
                finishedItems.add(item);
            } else {
                unfinishedItems.add(item);
            }
        }
        HomeworkPagerAdapter pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), this);
        List<Fragment> fragments = new ArrayList<>();
        // The finished page is first, with flag 1, and the unfinished page is second, with flag 0;
        // tab order follows this list order.
        fragments.add(HomeworkStatusFragment.newInstance(finishedItems, 1, homeworkItem));
        fragments.add(HomeworkStatusFragment.newInstance(unfinishedItems, 0, homeworkItem));
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's pages, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
