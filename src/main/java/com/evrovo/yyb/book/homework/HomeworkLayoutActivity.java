/*
 * Runs the screen that publishes a list of homework items from one book to the classes the user
 * checks. The items and the book come in through the launch Intent, and the user's class list is
 * loaded from the server into a checkable list. startCalendar holds the publish time and
 * endCalendar holds the deadline, where null means no deadline. They are changed by the deadline
 * action sheet and by the public callbacks onDateSelected and markScheduled. On confirm,
 * confirmPublish validates the inputs and publishHomework flattens each item into indexed
 * detailList form fields. createHomework then posts everything and, on success, opens the homework
 * list screen and closes this one.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.adapter.ClazzCheckAdapter;
import com.evrovo.yyb.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.GameHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.yyb.book.homework.widget.HomeworkDatePickerDialog;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.me.clazz.model.ClazzHomeModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.point.model.PointRuleEnum;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkLayoutActivity extends BaseActivity {

    /**
     * Puts the items under "homeworkList" as a parcelable list and the book under "bookItem" as a
     * serializable; initData and initListeners read them back by these same keys, so the keys must
     * stay in step.
     */
    public static Intent createIntent(Context context, ArrayList<BaseHomeworkItem> homeworkBoxItem, BookInfoItem bookInfoItem) {
        Intent intent = new Intent(context, HomeworkLayoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("homeworkList", homeworkBoxItem);
        bundle.putSerializable("bookItem", bookInfoItem);
        intent.putExtras(bundle);
        return intent;
    }

    TextView homeworkNameView;

    TextView startDateView;

    TextView endDateView;

    TextView validDayView;

    MyRecyclerView recyclerView;

    ClazzCheckAdapter classAdapter;

    /**
     * Null until the class list arrives; positions from classAdapter.getCheckedPositions index
     * straight into this list, so it must stay the same list the adapter was built with.
     */
    private List<ClazzListBean> clazzList;

    /** 保留数值格式 **/
    private DecimalFormat twoDigitFormat;
    /**
     * Publish time; confirmPublish resets it to the current moment unless scheduled is true.
     */
    private Calendar startCalendar;
    /**
     * Deadline; null means no deadline, which sends an empty end date and a validity of "0".
     */
    private Calendar endCalendar;

    private Calendar threeDayCalendar;
    private Calendar sevenDayCalendar;

    /**
     * Set only by markScheduled and never cleared here; while false, any publish time picked is
     * overwritten by the current time on confirm.
     */
    private boolean scheduled;

    private ArrayList<BaseHomeworkItem> homeworkItems;
    private BookInfoItem bookItem;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_layout_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("发布作业");

        // publishHomework iterates this list by index, and the index becomes part of every
        // detailList key.
        homeworkItems = getIntent().getParcelableArrayListExtra("homeworkList");

        recyclerView = findMyRecyclerView(R.id.homework_recyclerview);
        showEmptyView(recyclerView, "暂无班级~", findLinearLayout(R.id.homework_class_box));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        // Pads hours and minutes to two digits, so 9 prints as "09"; months and days elsewhere use
        // plain %d and are not padded.
        twoDigitFormat = new DecimalFormat("00");

        homeworkNameView = findEditText(R.id.homework_title);
        startCalendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; on the fifth day of the third month the
        // default name reads "3月5日作业".
        homeworkNameView.setText(String.format("%d月%d日作业", (startCalendar.get(Calendar.MONTH) + 1), startCalendar.get(Calendar.DAY_OF_MONTH)));

        startDateView = findTextView(R.id.homework_start_date);
        endDateView = findTextView(R.id.homework_end_date);
        validDayView = findTextView(R.id.homework_day);

        homeworkNameView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        findView(R.id.homework_create_btn).setOnClickListener(this);

        // The default deadline is exactly three days after the moment the screen opened, with the
        // same hour and minute, and the label below is set to match.
        threeDayCalendar = (Calendar) startCalendar.clone();
        threeDayCalendar.add(Calendar.DAY_OF_MONTH, 3);
        // endCalendar starts as the same object as threeDayCalendar. showEndDateSheet later points
        // threeDayCalendar at a new clone, so that never moves the deadline.
        endCalendar = threeDayCalendar;
        endDateView.setText(String.format("%d月%d日 %s:%s",
                (endCalendar.get(Calendar.MONTH) + 1),
                endCalendar.get(Calendar.DAY_OF_MONTH),
                twoDigitFormat.format(endCalendar.get(Calendar.HOUR_OF_DAY)),
                twoDigitFormat.format(endCalendar.get(Calendar.MINUTE))));
        validDayView.setText("有效期：3天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_create_btn:
                confirmPublish();
                break;
            case R.id.homework_start_date:
                // Type 0 is the value onDateSelected treats as the publish time; the current
                // startCalendar is passed as the picker's starting value.
                HomeworkDatePickerDialog dateDialog = HomeworkDatePickerDialog.newInstance(Calendar.getInstance().getTimeInMillis(), startCalendar.getTimeInMillis(), 0);
                dateDialog.showFragment(this, dateDialog);
                break;
            case R.id.homework_end_date:
                showEndDateSheet();
                break;
        }
    }

    /**
     * 截止时间弹框
     */
    private void showEndDateSheet() {
        // The 3- and 7-day labels are recomputed from the current startCalendar each time the
        // sheet opens, so a changed publish time shifts the offered deadlines with it.
        threeDayCalendar = (Calendar) startCalendar.clone();
        threeDayCalendar.add(Calendar.DAY_OF_MONTH, 3);

        sevenDayCalendar = (Calendar) startCalendar.clone();
        sevenDayCalendar.add(Calendar.DAY_OF_MONTH, 7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(
                String.format("%d月%d日 %s:%s (3天后)"
                        , (threeDayCalendar.get(Calendar.MONTH) + 1)
                        , threeDayCalendar.get(Calendar.DAY_OF_MONTH)
                        , twoDigitFormat.format(threeDayCalendar.get(Calendar.HOUR_OF_DAY))
                        , twoDigitFormat.format(threeDayCalendar.get(Calendar.MINUTE)))
                ,
                String.format("%d月%d日 %s:%s (7天后)"
                        , (sevenDayCalendar.get(Calendar.MONTH) + 1)
                        , sevenDayCalendar.get(Calendar.DAY_OF_MONTH)
                        , twoDigitFormat.format(sevenDayCalendar.get(Calendar.HOUR_OF_DAY))
                        , twoDigitFormat.format(sevenDayCalendar.get(Calendar.MINUTE)))
                , "设定其他时间...", "不设定截止时间")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean b) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The index follows the order of the option labels, and the cancel button is not
                // one of them. Each option works on a fresh clone of startCalendar, so picking an
                // option never changes the publish time.
                Calendar calendar = (Calendar) startCalendar.clone();
                switch (index) {
                    case 0:
                        calendar.add(Calendar.DAY_OF_MONTH, 3);
                        endDateView.setText(String.format("%d月%d日 %s:%s"
                                , (calendar.get(Calendar.MONTH) + 1)
                                , calendar.get(Calendar.DAY_OF_MONTH)
                                , twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY))
                                , twoDigitFormat.format(calendar.get(Calendar.MINUTE))));
                        validDayView.setText("有效期：3天");
                        endCalendar = calendar;
                        break;
                    case 1:
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        endDateView.setText(String.format("%d月%d日 %s:%s"
                                , (calendar.get(Calendar.MONTH) + 1)
                                , calendar.get(Calendar.DAY_OF_MONTH)
                                , twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY))
                                , twoDigitFormat.format(calendar.get(Calendar.MINUTE))));
                        validDayView.setText("有效期：7天");
                        endCalendar = calendar;
                        break;
                    case 2:
                        // Type 1 routes the result to the deadline branch of onDateSelected; the
                        // picker starts at the current deadline, or at the publish time when there
                        // is none.
                        HomeworkDatePickerDialog dateDialog = HomeworkDatePickerDialog.newInstance(startCalendar.getTimeInMillis(), (endCalendar == null ? startCalendar.getTimeInMillis() : endCalendar.getTimeInMillis()), 1);
                        dateDialog.showFragment(HomeworkLayoutActivity.this, dateDialog);
                        break;
                    case 3:
                        // Clearing the deadline makes publishHomework send an empty end date and
                        // validity "0", and it also skips the deadline-before-publish check.
                        endCalendar = null;
                        endDateView.setText("不设定截止时间");
                        validDayView.setText("有效期：永久");
                        break;
                }
            }
        }).show();
    }

    /**
     * Only the first failing check shows a toast; the confirm dialog appears only when all checks
     * pass.
     */
    private void confirmPublish() {
        String confirmMessage = "作业将立即发布给学生";
        // An unscheduled publish time is pinned to the current moment before the deadline check,
        // so the check compares the deadline with now. For example, the default three-day deadline
        // passes unless the screen stays open for more than three days.
        if(!scheduled){
            startCalendar.setTime(new Date(System.currentTimeMillis()));
        }
        if (scheduled) {
            confirmMessage = "作业将于" + String.format("%d月%d日 %s:%s"
                    , (startCalendar.get(Calendar.MONTH) + 1)
                    , startCalendar.get(Calendar.DAY_OF_MONTH)
                    , twoDigitFormat.format(startCalendar.get(Calendar.HOUR_OF_DAY))
                    , twoDigitFormat.format(startCalendar.get(Calendar.MINUTE))) + "发布";
        }
        if (endCalendar != null && endCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
            showToast("截止日期不能小于发布日期");
        } else if (TextUtils.isEmpty(homeworkNameView.getText().toString().trim())) {
            showToast("作业名不能为空！");
        } else if (classAdapter == null) {
            showToast("请选择班级");
        } else if (classAdapter.getCheckedPositions().size() == 0) {
            showToast("请选择发布班级");
        } else if (clazzList == null) {
            showToast("请先创建班级");
        } else {
            // The left button does nothing beyond returning true; only the right button goes on to
            // publishHomework.
            ConfirmDialog.show(this, "", confirmMessage, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            publishHomework();
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Runs only after confirmPublish has checked that classes are loaded and at least one is
     * checked, so classAdapter and clazzList are set here.
     */
    private void publishHomework() {
        List<Integer> positions = classAdapter.getCheckedPositions();
        StringBuilder builder = new StringBuilder();
        // Joins the class ids with commas in the order the adapter reports its checked positions,
        // with no trailing comma; ids "11" and "15" give "11,15".
        for (int i = 0; i < positions.size(); i++) {
            Integer position = positions.get(i);
            ClazzListBean clazzBean = clazzList.get(position);
            String clazzId = clazzBean.getId();
            if (i == positions.size() - 1) {
                builder.append(clazzId);
            } else {
                builder.append(clazzId);
                builder.append(",");
            }
        }

        String clazzs = builder.toString();
        String uid = UserSession.getUid();
        String homeworkName = homeworkNameView.getText().toString().trim();
        // Fields are not zero-padded, so a time of 9:05 is sent as "9:5".
        String startDate = String.format("%d-%d-%d %d:%d",
                startCalendar.get(Calendar.YEAR),
                (startCalendar.get(Calendar.MONTH) + 1),
                startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE));
        String endDate = "";
        BigDecimal bigDecimal = null;
        if (endCalendar != null) {
            endDate = String.format("%d-%d-%d %d:%d",
                    endCalendar.get(Calendar.YEAR),
                    (endCalendar.get(Calendar.MONTH) + 1),
                    endCalendar.get(Calendar.DAY_OF_MONTH),
                    endCalendar.get(Calendar.HOUR_OF_DAY),
                    endCalendar.get(Calendar.MINUTE));
            // Divides the millisecond gap by 86,400,000 and rounds half up to whole days. A gap of
            // 3.5 days gives 4, and exactly 3 days gives 3; the result is sent as the validity.
            double days = (endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (double) (3600 * 1000 * 24);
            bigDecimal = new BigDecimal(days).setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        // Every key has the form "detailList[i].field", where i is the item's position in
        // homeworkItems, so all fields of one item share its index. The module ids are fixed per
        // item type: 8 for click-read, 20 for speech, 23 for dictation and 26 for listening
        // exercises.
        Map<String, String> detailList = new HashMap<>();
        for (int i = 0; i < homeworkItems.size(); i++) {

            BaseHomeworkItem homeworkItem = homeworkItems.get(i);
            //点读模块
            if (homeworkItem instanceof ClickReadHomeworkItem) {
                ClickReadHomeworkItem item = (ClickReadHomeworkItem) homeworkItem;
                String pageNo = item.getPageIndexs();
                // The resource id is overwritten with the unit id before it is read back and sent.
                item.setResourceId(item.getUnitId());
                detailList.put(String.format("detailList[%d].resourceId", i), item.getResourceId());
                detailList.put(String.format("detailList[%d].listenTimes", i), item.getListenTimes() + "");

                //书本章节页码
                detailList.put(String.format("detailList[%d].chapterPage", i), pageNo);

                //模块ID
                detailList.put(String.format("detailList[%d].moduleId", i), "8");

                //书本章节页码对应的节
                detailList.put(String.format("detailList[%d].chapterNo", i), item.getChapterTitles());
            }
            //口语方式
            if (homeworkItem instanceof SpeechHomeworkItem) {
                SpeechHomeworkItem item = (SpeechHomeworkItem) homeworkItem;
                int challengeCount = item.getChallengeCount();
                int evaluationCount = item.getEvaluationCount();
                String unitId = item.getUnitId();
                //被公布的资源ID
                detailList.put(String.format("detailList[%d].resourceId", i), unitId);
                detailList.put(String.format("detailList[%d].voicetestTimes", i), evaluationCount + "");
                detailList.put(String.format("detailList[%d].challengeTimes", i), challengeCount + "");
                //模块ID
                detailList.put(String.format("detailList[%d].moduleId", i), "20");
            }

            if (homeworkItem instanceof WordDictationHomeworkItem) {
                WordDictationHomeworkItem item = (WordDictationHomeworkItem) homeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                //被公布的资源ID
                detailList.put(String.format("detailList[%d].resourceId", i), unitId);
                //允许听的次数
                detailList.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                //模块ID
                detailList.put(String.format("detailList[%d].moduleId", i), "23");
            }

            if (homeworkItem instanceof ListenExerciseHomeworkItem) {
                ListenExerciseHomeworkItem item = (ListenExerciseHomeworkItem) homeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                //被公布的资源ID
                detailList.put(String.format("detailList[%d].resourceId", i), unitId);
                //允许听的次数
                detailList.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                //模块ID
                detailList.put(String.format("detailList[%d].moduleId", i), "26");
                //被公布的资源的节
                detailList.put(String.format("detailList[%d].chapterNo", i), item.getItems());

                detailList.put(String.format("detailList[%d].subjectCount", i), item.getSubjectCount() + "");
            }

            // Game items send their own module id. For module 20 the resource id comes from
            // getItems instead of the unit id.
            if (homeworkItem instanceof GameHomeworkItem) {
                GameHomeworkItem item = (GameHomeworkItem) homeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                //被公布的资源ID
                if (item.getMoudleId() == 20) {
                    //口语
                    detailList.put(String.format("detailList[%d].resourceId", i), item.getItems());
                } else {
                    //被公布的资源ID
                    detailList.put(String.format("detailList[%d].resourceId", i), unitId);
                }
                //允许听的次数
                detailList.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                //模块ID
                detailList.put(String.format("detailList[%d].moduleId", i), item.getMoudleId() + "");
                //被公布的资源的节
                detailList.put(String.format("detailList[%d].chapterNo", i), item.getItems());
                //公布的习题数目
                detailList.put(String.format("detailList[%d].subjectCount", i), item.getSubjectCount() + "");
                // chapterPage comes from getSubName for modules 13, 15 and 20 and from
                // getChapterTitles for module 32; other modules send no chapterPage key.
                if (item.getMoudleId() == 13 || item.getMoudleId() == 15 || item.getMoudleId() == 20) {
                    detailList.put(String.format("detailList[%d].chapterPage", i), item.getSubName());
                }
                if (item.getMoudleId() == 32) {
                    detailList.put(String.format("detailList[%d].chapterPage", i), item.getChapterTitles());
                }
            }
        }

        // The item count is sent in the bookNum field. bookItem is read in initListeners and must
        // be set by now, because its id is sent here.
        createHomework(
                uid,
                homeworkName,
                startDate,
                endDate,
                bigDecimal == null ? "0" : bigDecimal.toString(),
                homeworkItems.size() + "",
                clazzs,
                bookItem.getId(),
                detailList
        );
    }

    @Override
    protected void initListeners() {

        // The class list loads asynchronously; until onClazzHomeLoaded runs, classAdapter is null
        // and publishing is refused.
        showLoading();
        new ClazzHomeModel().loadClazzHome(UserSession.getUid(), new ClazzHomeModel.ClazzHomeCallback() {
            @Override
            public void onClazzHomeLoaded(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String message) {
                hideLoading();
                // A null list from the server becomes an empty list, so the adapter and clazzList
                // are never left null once loading succeeds.
                if (clazzList == null) {
                    clazzList = new ArrayList<>();
                }

                // This stores the list in the field; the parameter of the same name shadows it in
                // this method.
                HomeworkLayoutActivity.this.clazzList = clazzList;

                classAdapter = new ClazzCheckAdapter(HomeworkLayoutActivity.this, clazzList);
                classAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping a row only flips its checked state; publishHomework later reads
                        // the set of checked positions.
                        classAdapter.toggleChecked(position);
                    }
                });
                recyclerView.setAdapter(classAdapter);

            }

            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfoItem) {

            }

            @Override
            public void onErrorMessage(String message) {
            }

            @Override
            public void onServerMessage(String message) {
                hideLoading();
                showToast(message);
            }

            @Override
            public void onError(HttpErrorItem item) {
                hideLoading();
                showToast(item.getMsg());
            }
        });

        // bookItem is read here, not in initData. It must be set before createHomework succeeds,
        // because its id is sent and it is passed to the list screen.
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
    }

    /**
     * This must be called for a picked publish time to survive confirmPublish. onDateSelected with
     * type 0 does not set this flag itself.
     */
    public void markScheduled() {
        this.scheduled = true;
    }

    /**
     * Stores a clone of date, so later changes to the caller's Calendar do not reach this screen.
     * Type 0 sets the publish time and any other value sets the deadline.
     */
    public void onDateSelected(Calendar date, int type) {
        // 0 为发布时间，其余为截止时间
        if (type == 0) {
            startCalendar = (Calendar) date.clone();
            startDateView.setText(String.format("%d月%d日 %s:%s"
                    , (startCalendar.get(Calendar.MONTH) + 1)
                    , startCalendar.get(Calendar.DAY_OF_MONTH)
                    , twoDigitFormat.format(startCalendar.get(Calendar.HOUR_OF_DAY))
                    , twoDigitFormat.format(startCalendar.get(Calendar.MINUTE))));
        } else {
            endCalendar = (Calendar) date.clone();
            endDateView.setText(String.format("%d月%d日 %s:%s"
                    , (endCalendar.get(Calendar.MONTH) + 1)
                    , endCalendar.get(Calendar.DAY_OF_MONTH)
                    , twoDigitFormat.format(endCalendar.get(Calendar.HOUR_OF_DAY))
                    , twoDigitFormat.format(endCalendar.get(Calendar.MINUTE))));
        }
        // The validity label is recomputed from both times after either one changes; with no
        // deadline it keeps its previous text, such as "有效期：永久".
        if (endCalendar != null) {
            String span = CommonUtils.formatTimeSpan(startCalendar.getTime().getTime(), endCalendar.getTime().getTime());
            validDayView.setText(String.format("有效期：%s", span));
        }
    }

    /**
     * 布置作业
     */
    public void createHomework(String userId, String homeworkName, String startDate, String endDate,
                               String validity, String bookNum, String clazzs, String bookId,
                               Map<String, String> map) {
        // On success, the list screen is opened for the same book with a null class id, the
        // create-homework point rule is triggered, and this screen finishes. On a business error
        // or a failed call, the loading view is hidden and the message is toasted, so the user
        // stays here and can retry.
        showLoading();

        HttpManager.getInstance().getApiService()
                .publishHomework(
                        userId,
                        homeworkName,
                        startDate,
                        endDate,
                        validity,
                        bookNum,
                        clazzs,
                        bookId,
                        map
                )
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        hideLoading();

                        Intent intent = HomeworkListActivity.createIntent(HomeworkLayoutActivity.this, bookItem, null);
                        startActivity(intent);
                        triggerPointRule(PointRuleEnum.eCreateHomework);

                        finish();
                        showToast("发布成功");
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        hideLoading();
                        showToast(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        showToast(error);
                    }
                });
    }
}
