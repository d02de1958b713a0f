/*
 * Shows details for one class's holiday homework and lets a teacher open the status or completion
 * screens, or delete the homework. initListeners fills the text views from the item in the intent
 * and takes the start and end dates from the first homework package only. If the item is missing,
 * it shows a toast and closes instead. onClick routes the two rows to their screens. The delete
 * menu item asks for confirmation. It then sends each package id with its class id in matching
 * order, and on success returns RESULT_OK and finishes.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;
import com.evrovo.yyb.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寒假作业详情（作业包数量、完成人数、状态等）
 */
public class CheckHolidayHomeworkDetailActivity extends BaseActivity {
    private TextView titleText;
    private TextView publishTimeText;
    private TextView endTimeText;
    private TextView remarkText;
    private TextView subjectCountText;
    private TextView peopleCountText;
    private CheckHolidayHomeworkListItem homeworkItem;

    /**
     * 提供创建页面的intent
     */
    public static Intent newIntent(Context context, CheckHolidayHomeworkListItem homeworkItem) {
        Intent intent = new Intent(context, CheckHolidayHomeworkDetailActivity.class);
        intent.putExtra("checkHolidayHomeworkListItem", homeworkItem);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_holiday_homework_detail;
    }

    @Override
    protected void initData() {
        // 设置导航
        setToolbarTitle("作业详情");

        titleText = findTextView(R.id.tv_title);
        publishTimeText = findTextView(R.id.tv_publish_time);
        endTimeText = findTextView(R.id.tv_end_time);
        remarkText = findTextView(R.id.tv_teacher_leave);
        subjectCountText = findTextView(R.id.tv_subject_number);
        peopleCountText = findTextView(R.id.tv_people_num);
    }

    @Override
    protected void initListeners() {
        homeworkItem = getIntent().getParcelableExtra("checkHolidayHomeworkListItem");
        if(homeworkItem != null) {
            titleText.setText(homeworkItem.getClassName() + "寒假作业");
            List<CheckHolidayHomeworkListItem.HomeworksBean> list = homeworkItem.getHomeworks();
            // Dates come only from the first package. With no packages, or a null first one, the
            // date views keep whatever the layout gives them.
            if (list != null && list.size() > 0) {
                CheckHolidayHomeworkListItem.HomeworksBean homeworksBean = list.get(0);
                if (homeworksBean != null) {
                    Calendar publishCalendar = Calendar.getInstance();
                    // publishTime and endTime are taken as epoch milliseconds and formatted as
                    // year, month and day.
                    publishCalendar.setTimeInMillis(homeworksBean.getPublishTime());
                    publishTimeText.setText("寒假开始时间：" + CommonUtils.formatDateWithPattern(publishCalendar.getTime(), "yyyy年MM月dd日"));
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(homeworksBean.getEndTime());
                    endTimeText.setText("寒假结束时间：" + CommonUtils.formatDateWithPattern(endCalendar.getTime(), "yyyy年MM月dd日"));
                }
            }
            String remark = homeworkItem.getRemarks();
            // A null remark shows the no-message placeholder instead of the text "null".
            remarkText.setText("老师留言：" + (remark == null ? "暂无留言" : remark));
            // The package count is the size of the same list, or 0 when the list is null.
            subjectCountText.setText((list == null ? 0 : list.size()) + "个作业包");
            // Shows finished over total, for example finish count 12 and total 30 give "12/30".
            peopleCountText.setText(homeworkItem.getFinishNum() + "/" + homeworkItem.getTatolNum());

            // The two rows get click listeners only when the item exists, so onClick always sees a
            // non-null homeworkItem.
            findRelativeLayout(R.id.rl_homework_status).setOnClickListener(this);
            findRelativeLayout(R.id.rl_complete_status).setOnClickListener(this);

        }else{
            showToast("获取数据失败！");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_homework_status:
                startActivity(CheckHolidayHomeworkStatusActivity.createIntent(this, (ArrayList) homeworkItem.getHomeworks()));
                break;
            case R.id.rl_complete_status:
                startActivity(CheckHolidayHomeworkCompletePeopleActivity.newIntent(this, homeworkItem));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete item to the toolbar; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_delete, menu);// 加载Item菜单

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_delete:
                // The left button only returns true. The right button carries out the delete.
                ConfirmDialog.show(this, "删除作业",
                        "确认删除当前作业吗？(此操作不可恢复！)", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                showLoading();
                                List<String> idList = new ArrayList<String>();
                                List<String> classIdList = new ArrayList<String>();
                                // A null package list is treated as empty, so the request then
                                // goes out with two empty arrays.
                                for(CheckHolidayHomeworkListItem.HomeworksBean item : homeworkItem.getHomeworks() == null ? new ArrayList<CheckHolidayHomeworkListItem.HomeworksBean>() : homeworkItem.getHomeworks()){
                                    // The two lists are filled in the same pass, so index i of
                                    // each refers to the same package. For example, package p1 in
                                    // class c1 and p2 in c2 give ids [p1, p2] and classIds [c1,
                                    // c2].
                                    idList.add(item.getId());
                                    classIdList.add(item.getClazzId());
                                }
                                String[] ids = idList.toArray(new String[idList.size()]);
                                String[] classIds = classIdList.toArray(new String[classIdList.size()]);
                                // The delete is sent under the current user's uid together with
                                // both parallel arrays.
                                HttpManager.getInstance().getAltApiService().deleteHomeworkById(UserSession.getUid(), ids, classIds).enqueue(new HttpCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                                        showToast("删除成功！");
                                        // Reports success to a caller that started this activity
                                        // for a result, before closing it.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onBizError(BaseCallModel baseCallModel) {
                                        // On failure the loading indicator is hidden and the
                                        // screen stays open, so the user can try again.
                                        showToast(baseCallModel.msg);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        showToast(errorMessage);
                                        hideLoading();
                                    }
                                });
                                return true;
                            }
                        });
                break;
        }
        // Every menu item, including delete after its dialog is shown, also goes on to the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }




}
