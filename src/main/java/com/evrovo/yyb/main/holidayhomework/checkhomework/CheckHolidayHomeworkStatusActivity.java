/*
 * Lists the homeworks passed in the intent and opens the right detail screen for a tapped one. A
 * detail click shows a loading indicator and fetches that homework's package through
 * CheckHomeworkApi. If the package has custom homework, the first entry opens
 * PublicHomeworkDetailsActivity. Otherwise, CheckHolidayHomeworkKnAndKwActivity opens in teacher
 * mode.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.adapter.CheckHolidayHomeworkStatusAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHomeworkApi;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckHolidayHomeworkStatusActivity extends BaseActivity {


    private MRecyclerView recyclerView;

    /**
     * The list goes in as a parcelable ArrayList under "homeworksBeans", the key initListeners
     * reads back.
     */
    public static Intent createIntent(Context context, ArrayList<CheckHolidayHomeworkListItem.HomeworksBean> homeworksBeans) {
        Intent intent = new Intent(context, CheckHolidayHomeworkStatusActivity.class);
        intent.putExtra("homeworksBeans", homeworksBeans);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        {
            setToolbarTitle("作业情况");
            recyclerView = findMRecyclerView(R.id.recyclerview);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        }
    }

    @Override
    protected void initListeners() {
        // Read here instead of in initData, which has already created recyclerView and its layout
        // manager.
        List<CheckHolidayHomeworkListItem.HomeworksBean> homeworksBeans = getIntent().getParcelableArrayListExtra("homeworksBeans");
        CheckHolidayHomeworkStatusAdapter adapter = new CheckHolidayHomeworkStatusAdapter(this, homeworksBeans);
        adapter.setDetailClickListener(new CheckHolidayHomeworkStatusAdapter.DetailClickListener() {
            @Override
            public void onDetailClick(int position, CheckHolidayHomeworkListItem.HomeworksBean homeworksBean) {
                // Each detail click creates a new CheckHomeworkApi; the indicator is hidden on
                // both the success and the error callback.
                showLoading();
                CheckHomeworkApi checkHomeworkApi = new CheckHomeworkApi();
                checkHomeworkApi.loadPackage(homeworksBean.getId(), new CheckHomeworkApi.CheckHomeworkCallback() {
                    @Override
                    public void onPackageLoaded(ZybPackageItem packageItem) {
                        hideLoading();
                        // A null package hides the indicator and opens nothing.
                        if (packageItem != null) {
                            List<ZybDeailItem> kfHomeworkList = packageItem.getKfHomeworkList();
                            // Only the first custom homework entry is used, and its
                            // getSysCustomHomework() value is passed unchecked.
                            if (kfHomeworkList != null && kfHomeworkList.size() > 0) {
                                ZybKfItem zybKfItem = kfHomeworkList.get(0).getSysCustomHomework();
                                Intent intent = PublicHomeworkDetailsActivity.createCheckIntent(CheckHolidayHomeworkStatusActivity.this, false, zybKfItem);
                                startActivity(intent);
                            } else {
                                // studentId is null and isFromTeacher is true, so the target
                                // screen builds its preview from this package and never makes the
                                // status request that would need a student id.
                                Intent intent = CheckHolidayHomeworkKnAndKwActivity.createIntent(CheckHolidayHomeworkStatusActivity.this, null,
                                        homeworksBean.getId(), homeworksBean.getName(), true, packageItem);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorTip) {
                        // The error text from the API is shown as a toast, and the user stays on
                        // this list.
                        CheckHolidayHomeworkStatusActivity.this.showToast(errorTip);
                        hideLoading();
                    }

                    @Override
                    public void onListLoaded(List<HolidayHomeworkDetailCompleteItem> holidayHomeworkDetailCompleteItems) {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
