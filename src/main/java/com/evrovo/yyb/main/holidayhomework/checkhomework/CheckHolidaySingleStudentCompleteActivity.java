/*
 * Shows one student's holiday homework packages to a teacher. The student item arrives through the
 * intent extra built by createIntent, and initListeners reads it to fill the header before
 * requesting the package list. loadCompleteStatus fills the list and derives the header summary:
 * the all-finished flag, the question counts and the latest submission time, collected over every
 * item of the response before the header text is chosen. Tapping a finished row calls
 * openHomeworkDetail, which loads that package and opens one of two detail screens, depending on
 * whether the package's kfHomeworkList is empty.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.adapter.CheckHolidayStudentItemAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkCompletePeopleItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidaySingleStudentCompleteItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHomeworkApi;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkDetailsActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寒假作业单个学生作业完成情况列表显示
 */

public class CheckHolidaySingleStudentCompleteActivity extends BaseActivity {

    private MRecyclerView recyclerView;

    private CheckHolidayHomeworkCompletePeopleItem studentItem;
    private TextView pointText, correctRateText;
    private String studentId;
    private boolean allFinished = true;//默认是完成的，但凡有一个未完成就设置为false
    private List<CheckHolidaySingleStudentCompleteItem> completeItems;
    /**
     * Question totals are summed over all items in onSuccess, and totalCount adds both false and
     * true counts. For example, items with 3 right/1 wrong and 4 right/1 wrong give totalCount 9
     * and rightCount 7.
     */
    private int totalCount = 0, rightCount = 0;
    /**
     * Largest parsed update time seen so far, in millis. It starts at 0, so the first parsable
     * date always replaces it, and latestUpdateDate keeps the matching raw string for display.
     */
    private long latestUpdateTime =0;
    private String latestUpdateDate = "";//最后提交时间

    /**
     * The item is stored as a Parcelable under the same key that initListeners reads, so the two
     * keys must change together.
     */
    public static Intent createIntent(Context context, CheckHolidayHomeworkCompletePeopleItem studentItem) {
        Intent intent = new Intent(context, CheckHolidaySingleStudentCompleteActivity.class);
        intent.putExtra("checkHolidayHomeworkCompletePeopleItem", studentItem);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_holiday_single_student_complete;
    }

    @Override
    protected void initData() {
        recyclerView = findMRecyclerView(R.id.recyclerview);
    }

    @Override
    protected void initListeners() {
        // studentItem is used without a null check, so the activity must be started with an intent
        // from createIntent.
        studentItem = getIntent().getParcelableExtra("checkHolidayHomeworkCompletePeopleItem");
        studentId = studentItem.getId();
        String name = studentItem.getStudentName();
        String picture = studentItem.getPhoto();

        findTextView(R.id.login_name_tv).setText(name);
        pointText = findTextView(R.id.user_point);
        correctRateText = findTextView(R.id.right);

        setToolbarTitle(name + "答题详情");
        ImageUtils.loadUrlWithPlaceholder(this, findImageView(R.id.photo), AppUtils.toImageUrl(picture));

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        // Only the tips item action does anything: it repeats the same request, so the error tip
        // acts as a retry. Refresh and load-more do nothing.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                loadCompleteStatus(studentId, "1");
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Either failure callback replaces this loading tip with the error tip.
        recyclerView.showLoadingTip();
        loadCompleteStatus(studentId, "1");
    }

    /**
     * 加载作业完成情况
     *
     * @param studentId 学生id
     * @param state     加载状态
     */
    private void loadCompleteStatus(String studentId, String state) {
        HttpManager.getInstance().getAltApiService()
                .queryStudentPackageFinishByTeacher(state, studentId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        // A null obj yields an empty list. The loop then does nothing, allFinished
                        // stays true, totalCount stays 0 and the header text is cleared.
                        completeItems = null;
                        if (model.obj != null) {
                            completeItems = JSON.parseArray(model.obj.toString(), CheckHolidaySingleStudentCompleteItem.class);
                        } else {
                            completeItems = new ArrayList<>();
                        }
                        for (CheckHolidaySingleStudentCompleteItem item : completeItems) {
                            totalCount += item.getFalseCount();
                            totalCount += item.getTrueCount();
                            // One unfinished item is enough to switch the header to 未完成, whatever
                            // the other items say.
                            if (!item.isStatus()) {
                                allFinished = false;
                            }
                            rightCount += item.getTrueCount();
                            //获取最新修改的情况
                            try {
                                // Dates are compared as millis parsed with the pattern yyyy-MM-dd
                                // HH:mm:ss. A string that fails to parse only prints its stack
                                // trace and is skipped, so the latest date comes from the
                                // remaining items.
                                long updateDate = CommonUtils.dateToMillis(item.getUpdateDate(), "yyyy-MM-dd HH:mm:ss");
                                // Strict less-than: when two items have the same time, the earlier
                                // item in the list keeps its date string.
                                if(latestUpdateTime < updateDate){
                                    latestUpdateTime = updateDate;
                                    latestUpdateDate = item.getUpdateDate();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        CheckHolidayStudentItemAdapter adapter = new CheckHolidayStudentItemAdapter(CheckHolidaySingleStudentCompleteActivity.this, completeItems);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int position) {
                                // completeItems is the field that this success assigned, so
                                // position indexes the same list given to the adapter. Taps on
                                // unfinished rows are ignored.
                                CheckHolidaySingleStudentCompleteItem homework = completeItems.get(position);
                                if(homework.isStatus()){
                                    openHomeworkDetail(homework);
                                }
                            }
                        });
                        // There are three header outcomes. Unfinished shows 未完成. Finished with no
                        // questions shows empty text and leaves the rate view as the layout set
                        // it. Finished with questions shows the latest submission time and the
                        // correct rate.
                        if (allFinished) {
                            if (totalCount != 0) {
                                pointText.setText(latestUpdateDate);
                                correctRateText.setVisibility(View.VISIBLE);
                                // Rounded to 2 decimals and then rounded to a whole percent. For
                                // example 7 of 9 gives 0.78, which shows as 78%.
                                double rate = CommonUtils.divide(rightCount, totalCount, 2);
                                correctRateText.setText("正确率：" + (int) Math.round(rate * 100) + "%");
                            } else {
                                pointText.setText("");
                            }
                        } else {
                            pointText.setText("未完成");
                        }
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        // On failure only the error tip is shown; the header summary is left
                        // untouched.
                        recyclerView.showErrorTip();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        recyclerView.showErrorTip();
                    }
                });
    }

    //打开作业详情
    private void openHomeworkDetail(final CheckHolidaySingleStudentCompleteItem homework) {
        // The loading indicator is hidden in both onPackageLoaded and onError. onListLoaded stays
        // empty because only the package result is used here.
        showLoading();
        new CheckHomeworkApi().loadPackage(homework.getHomeworkId(), new CheckHomeworkApi.CheckHomeworkCallback() {

            @Override
            public void onListLoaded(List<HolidayHomeworkDetailCompleteItem> completeItems) {

            }

            @Override
            public void onPackageLoaded(ZybPackageItem packageItem) {
                hideLoading();
                // A null package only hides the loading indicator and opens nothing.
                if (packageItem != null) {
                    List<ZybDeailItem> kfList = packageItem.getKfHomeworkList();
                    if (kfList != null && kfList.size() > 0) {
                        // Only the first kfHomeworkList entry is opened. Its sysCustomHomework is
                        // stamped with this homework id and student id before being passed to
                        // PublicHomeworkDetailsActivity.createCheckIntent.
                        ZybKfItem homeworkItem = kfList.get(0).getSysCustomHomework();
                        homeworkItem.setHomeworkId(homework.getHomeworkId());
                        homeworkItem.setStudentId(studentId);
                        startActivity(PublicHomeworkDetailsActivity.createCheckIntent(CheckHolidaySingleStudentCompleteActivity.this, true, homeworkItem));
                    } else {
                        // When kfHomeworkList is null or empty, the whole package goes to
                        // CheckHolidayHomeworkKnAndKwActivity along with the student id, homework
                        // id and homework name.
                        Intent intent = CheckHolidayHomeworkKnAndKwActivity.createIntent(CheckHolidaySingleStudentCompleteActivity.this, studentId, homework.getHomeworkId(), homework.getHomeworkName(), false, packageItem);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }


}
