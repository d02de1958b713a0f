/*
 * Shows one homework report: it reads the homework id and an optional user id from the launching
 * intent, falling back to the logged-in user's uid, and asks HomeworkReportModel to load the
 * report. The listener callback fills the title and time labels and two lists, report rows and
 * first-complete entries. Tapping a report row opens a detail screen chosen by the row's module id
 * string. Before the load starts, the screen may broadcast a refresh and closes the first
 * StudentHomeworkDetailActivity found on the activity stack.
 */
package com.evrovo.yyb.book.homework.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.PhotoShowActivity;
import com.evrovo.yyb.book.homework.student.adapter.FirstCompleteAdapter;
import com.evrovo.yyb.book.homework.student.adapter.HomeworkReportAdapter;
import com.evrovo.yyb.book.homework.student.model.FirstCompleteHomeworkItem;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportModel;
import com.evrovo.yyb.book.speechevaluation.SpeechHomeworkShowActivity;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 作业报告界面
 */
public class HomeworkReportActivity extends BaseActivity {

    /**
     * Created fresh in initListeners each time it runs; its loadReport call drives every listener
     * callback below.
     */
    private HomeworkReportModel reportModel;

    /**
     * reportRecyclerView holds the report rows and submitRecyclerView holds the first-complete
     * entries; each gets an adapter only when its list arrives non-null.
     */
    private ScrollRecyclerView reportRecyclerView, submitRecyclerView;


    /**
     * @param context context
     * @return intent
     */
    public static Intent newIntent(Context context,String homeworkId,boolean isDoHomework){

        // Sets no userId, so initListeners loads the report of the logged-in user; isDoHomework
        // true is what can trigger the refresh broadcast.
        Intent intent = new Intent(context,HomeworkReportActivity.class);

        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("isDoHomework",isDoHomework);

        return intent;
    }

    /**
     * 查看某人的作业报告
     * @param context context
     * @param homeworkId 作业ID
     * @param userId 用户ID
     * @return Intent
     */
    public static Intent newIntentWithUser(Context context,String homeworkId,String userId){

        // Sets no isDoHomework flag, so it reads as false and viewing another user's report never
        // sends the refresh broadcast.
        Intent intent = new Intent(context,HomeworkReportActivity.class);

        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("userId",userId);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_report;
    }


    @Override
    protected void initData() {

        setToolbarTitle("作业报告");

        // The layout views must really be ScrollRecyclerView instances, or these casts throw
        // ClassCastException.
        reportRecyclerView = (ScrollRecyclerView) findViewById(R.id.recyclerview);
        submitRecyclerView = (ScrollRecyclerView) findViewById(R.id.recyclerview_submit);
    }

    @Override
    protected void initListeners() {

        Intent intent = getIntent();
        String homeworkId = intent.getStringExtra("homeworkId");
        String userId = intent.getStringExtra("userId");
        // Neither factory here sets isFromWebOrVideo, so it defaults to false unless the launching
        // intent adds it.
        boolean isDoHomework = intent.getBooleanExtra("isDoHomework",false);
        boolean isFromWebOrVideo = intent.getBooleanExtra("isFromWebOrVideo",false);

        // Null only when the intent came from newIntent or carried no userId.
        if(userId == null){
            userId = UserSession.getUid();
        }

        // The broadcast goes out before the load, so it is sent even if the report later fails to
        // load.
        if(isDoHomework && !isFromWebOrVideo) {
            sendRefreshBroadcast();
        }

        reportModel = new HomeworkReportModel();

        // Each of the four listener callbacks calls hideLoading, so the indicator closes on
        // success and on every failure path.
        showLoading();

        HomeworkReportModel.HomeworkReportListener listener = new HomeworkReportModel.HomeworkReportListener() {
            @Override
            public void onReportLoaded(String title, String time, final ArrayList<HomeworkReportItem> reports, List<FirstCompleteHomeworkItem> submits,String challengeId) {

                hideLoading();

                findTextView(R.id.tv_homework_name).setText("作业名称:" + title);
                findTextView(R.id.tv_complete_time).setText("完成时间:" + time);

                // A null report list leaves this list with no adapter, so it shows nothing.
                if(reports != null) {

                    HomeworkReportAdapter reportAdapter = new HomeworkReportAdapter(HomeworkReportActivity.this, reports);
                    reportRecyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    reportRecyclerView.setNestedScrollingEnabled(false);
                    reportRecyclerView.setAdapter(reportAdapter);

                    reportAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener(){

                        @Override
                        public void onItemClick(View itemView, int position) {
                            // position indexes the same final list that was handed to the adapter,
                            // so both stay in step.
                            HomeworkReportItem item = reports.get(position);

                            // The literal comes first in each equals, so a null module id matches
                            // no branch; ids other than the four tested here make the click do
                            // nothing.
                            if("38".equals(item.getModuleId())){
                                List<String> list = item.getImages() ;
                                if(list == null || list.size() == 0){
                                    showToast("图片不存在！");
                                }else {
                                    // Titles follow the resource list, not the images, so three
                                    // images with one resource give one title, and no resources
                                    // give an empty list.
                                    ArrayList<String> titles = new ArrayList<>() ;
                                    List<DownLoadItem> downList = item.getResourceList() ;
                                    if(downList != null && downList.size() > 0){
                                        for(DownLoadItem resource : downList){
                                            titles.add(resource.getName()) ;
                                        }
                                    }
                                    Intent photoIntent = PhotoShowActivity.newIntent(HomeworkReportActivity.this,(ArrayList<String>)list,item,titles) ;

                                    startActivity(photoIntent);
                                }
                            }else if("20".equals(item.getModuleId())){
                                startActivity(SpeechHomeworkShowActivity.createIntent(HomeworkReportActivity.this,item));
                            }else if("26".equals(item.getModuleId())){
                                // Only a null question list is refused; an empty list still opens
                                // the listening detail screen.
                                if(item.getQuestionList() == null){
                                    showToast("旧版本所提交作业无法查看详情！");
                                }else {
                                    startActivity(ListenExerciseHomeworkShowActivity.newIntent(HomeworkReportActivity.this, item));
                                }
                            }else if("25".equals(item.getModuleId())){
                                if(item.getResourceList() == null || item.getResourceList().isEmpty()){
                                    showToast("作业报告资源错误！");
                                }else{
                                    // Only the first resource is checked; an empty resource
                                    // list is stopped above with a toast.
                                    if(item.getResourceList().get(0).getQuestionList() == null){
                                        showToast("旧版本所提交作业无法查看详情！");
                                    }else {
                                        startActivity(InterestExerciseHomeworkShowActivity.newIntent(HomeworkReportActivity.this, item));
                                    }
                                }
                            }
                        }
                    });
                }
                // As with the reports, a null list leaves the first-complete list empty.
                if(submits != null) {
                    FirstCompleteAdapter completeAdapter = new FirstCompleteAdapter(HomeworkReportActivity.this, submits);
                    submitRecyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    submitRecyclerView.setNestedScrollingEnabled(false);
                    submitRecyclerView.setAdapter(completeAdapter);
                }

            }

            @Override
            public void onErrorMessage(String message) {
                // Unlike the other two failure callbacks, this one hides the loading indicator
                // without showing any toast.
                hideLoading();
            }

            @Override
            public void onServerMessage(String message) {
                showToast(message);
                hideLoading();
            }

            @Override
            public void onError(HttpErrorItem error) {
                showToast(error.getMsg());
                hideLoading();
            }
        };

        // Close the first homework detail page still on the stack
        for(int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
            Activity activity = ActivityCollector.INSTANCE.getStackList().get(i) ;

            // Classes are matched by simple name only; the break stops after the first match, so
            // at most one activity is closed per launch.
            if(activity.getClass().getSimpleName().equals(StudentHomeworkDetailActivity.class.getSimpleName())){
                ActivityCollector.INSTANCE.killActivity(activity);
                break;
            }
        }

        // Called last, after the listener and the stack cleanup are ready; the views are filled
        // only inside onReportLoaded.
        reportModel.loadReport(userId, homeworkId,listener);

    }

    /**
     * Broadcasts "REFRESH_LIST" so that any receiver can reload its list.
     */
    private void sendRefreshBroadcast(){
        // The same action string is given to the constructor and again to setAction, and no extras
        // are attached, so receivers can filter only on the action.
        Intent localIntent = new Intent("REFRESH_LIST");
        localIntent.setAction("REFRESH_LIST");
        sendBroadcast(localIntent);
    }
}
