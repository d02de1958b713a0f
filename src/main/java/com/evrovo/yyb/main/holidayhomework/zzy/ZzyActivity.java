/*
 * Shows one class's holiday homework on two ViewPager pages, in-class and open homework, with the
 * deadline, teacher message, accuracy and completion date. Control runs as a chain of presenter
 * calls: initListeners asks for the class, showClazzList requests its homework list, and
 * showPagedList splits that list between the two fragments and requests detail records by joined
 * ids. showList turns per-homework records into an accuracy figure and hands their status to both
 * fragments. Opening an item records its tab in selectedTab, and a successful return marks that
 * fragment's item done, posts an event and reloads the list.
 */
package com.evrovo.yyb.main.holidayhomework.zzy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.options.Options;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.FragmentListAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.holidayhomework.ZybActivity;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.PublicHomeworkDetailsActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyHomeworkView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;
import com.evrovo.yyb.message.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzyActivity extends BaseActivity<ZzyHomeworkPresenter> implements ZzyHomeworkView {

    public static Intent newIntent(Context context){
        return new Intent(context,ZzyActivity.class);
    }

    ViewPager viewPager;

    TextView inClassTab,openHomeworkTab;

    //截止时间
    TextView abortTimeText;

    //正确率
    TextView accuracyText;

    //完成时间
    TextView completeTimeText;

    //班级
    TextView classText;

    /**
     * Set only when showClazzList gets a non-null class; onActivityResult needs it for the reload
     * and skips the reload while it is null.
     */
    ClazzListBean clazz;

    //课内作业
    ZzyHomeworkFragment inClassFragment;

    //开放作业
    ZzyHomeworkFragment openHomeworkFragment;

    //所有Fragment
    ArrayList<Fragment> fragments;

    private List<String> homeworkIds;

    /**
     * Teacher message from the first item of the last list; the message box shows a placeholder
     * while it is null or empty.
     */
    private String leaveMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.zyb_zzy_activity;
    }

    @Override
    protected void initData() {
        this.presenter = new ZzyHomeworkPresenter(this);

        findView(R.id.zyb_zzy_back_iv).setOnClickListener(this);
        findView(R.id.zyb_zzy_message_box).setOnClickListener(this);
        findView(R.id.zyb_zzy_gift_box).setOnClickListener(this);

        //导航
        inClassTab = findTextView(R.id.zyb_zzy_tab1);
        openHomeworkTab = findTextView(R.id.zyb_zzy_tab2);

        inClassTab.setOnClickListener(this);
        openHomeworkTab.setOnClickListener(this);

        abortTimeText = findTextView(R.id.zyb_zzy_aborttime_tv);
        accuracyText = findTextView(R.id.zyb_zzy_accuracy_tv);
        completeTimeText = findTextView(R.id.zyb_zzy_completetime_tv);

        classText =findTextView(R.id.zyb_zzy_class_tv);

        viewPager = (ViewPager)findView(R.id.view_pager);

        //正确率这块
        accuracyBox = findLinearLayout(R.id.zyb_zzy_accuracy_box);

        // Overrides the layout height with the screen height minus CommonUtils.dp2px(this, 20), so
        // each page gets almost the full screen.
        viewPager.getLayoutParams().height = CommonUtils.getScreenHeight(this) - CommonUtils.dp2px(this, 20);

        //创建fragment
        fragments = new ArrayList<>();

        // Page 0 is the in-class list and page 1 the open-homework one; onPageSelected, the tab
        // clicks and selectedTab all rely on this order.
        inClassFragment = ZzyHomeworkFragment.newInstance(false);
        openHomeworkFragment = ZzyHomeworkFragment.newInstance(true);

        fragments.add(inClassFragment);
        fragments.add(openHomeworkFragment);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragments));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the two drawables so the selected page's tab always carries zyb_zzy_tab1;
                // tab clicks only change the page, and this listener then updates the tab look.
                if(position == 0){
                    inClassTab.setBackgroundResource(R.drawable.zyb_zzy_tab1);
                    openHomeworkTab.setBackgroundResource(R.drawable.zyb_zzy_tab2);
                }else{
                    inClassTab.setBackgroundResource(R.drawable.zyb_zzy_tab2);
                    openHomeworkTab.setBackgroundResource(R.drawable.zyb_zzy_tab1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.zyb_zzy_back_iv) {
            finish();
        }
        else if (view.getId() == R.id.zyb_zzy_message_box) {
            // Falls back to the placeholder while no list has arrived or the first item carried no
            // message.
            AlertDialog.show(this,"老师留言", TextUtils.isEmpty(leaveMessage)?"暂无留言":leaveMessage);
        }else if(view.getId() == R.id.zyb_zzy_gift_box){
            startActivity(ZybActivity.newIntent(this));
        }else if(view.getId() == R.id.zyb_zzy_tab1){
            viewPager.setCurrentItem(0);
        }else if(view.getId() == R.id.zyb_zzy_tab2){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void initListeners() {
        // Starts the load chain; the class result comes back through showClazzList, which then
        // requests the homework list.
        presenter.loadClazz();
    }

    @Override
    public void showPagedList(List<ZzyListItem> list,int totalNumber, int currentPage) {
        // Stays false for an empty list, so both fragments then receive isStarted as false.
        boolean isStarted = false;
        List<ZzyListItem> specialItems = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        // Joins the ids of every item, module 41 ones included, before the list is split; ids a
        // and b give a,b, with a trailing comma that is cut off before loadDetailList.
        String joinedIds = "";
        for(int i=0;i<list.size();i++){
            joinedIds+=list.get(i).getId() + ",";
        }

        // Deadline, message and started state come from the first item only; with an empty list
        // the deadline text keeps whatever it showed before.
        if(list.size() > 0){
            ZzyListItem item = list.get(0);
            leaveMessage = item.getLeaveMessage();
            // Compares the server's current time with the start time, both taken from the item,
            // rather than the device clock.
            isStarted = item.getStartTime() <= item.getNowTime();
            calendar.setTimeInMillis(item.getEndTime());

            String time = CommonUtils.formatDate(calendar.getTime(), "yyyy年MM月dd日");

            abortTimeText.setText("截止：" + time);
        }

        homeworkIds = new ArrayList<>();

        // Walks backwards so list.remove(i) never shifts indexes still to be visited. Items whose
        // module id is exactly 41 move to specialItems in reverse order, and the caller's list is
        // changed in place to hold only the remaining items in their original order.
        for(int i=list.size()-1;i>=0;i--){
            if(!TextUtils.isEmpty(list.get(i).getModuleIds())
                    && list.get(i).getModuleIds().equals("41")){
                specialItems.add(list.get(i));
                list.remove(i);
            }else{
                homeworkIds.add(list.get(i).getId());
            }
        }

        if(inClassFragment != null)
            inClassFragment.showHomeworkList(list,isStarted);

        if(openHomeworkFragment != null)
            openHomeworkFragment.showHomeworkList(specialItems,isStarted);

        // Skipped only for an empty list, since every item adds at least a comma.
        if(!TextUtils.isEmpty(joinedIds)){
            presenter.loadDetailList(joinedIds.substring(0,joinedIds.length()-1), UserSession.getUid());
        }
    }

    @Override
    public void showList(List<ZzyListItem> list) {
        // Keyed by homework id; a later record with the same id replaces the earlier one in the
        // map, though both still count toward the totals below.
        Map<String, ZzyListItem> map = new HashMap<>(list.size());

        int trueCount,errorCount;

        // Starts true, so an empty list counts as finished, but maxCompleteTime then stays -1 and
        // the accuracy box is hidden.
        boolean finished = true;
        long maxCompleteTime = -1;

        int allTrue = 0,allQuestions=0;

        for(int i=0;i<list.size();i++){
            if(list.get(i).isStatus()){
                if(maxCompleteTime < list.get(i).getCompletionTime())
                    maxCompleteTime = list.get(i).getCompletionTime();

                trueCount = list.get(i).getTrueCount();
                errorCount = list.get(i).getFalseCount();

                allTrue+=trueCount;
                allQuestions+=(trueCount + errorCount);
            }else{
                finished = false;
            }

            map.put(list.get(i).getHomeworkId(),list.get(i));
        }

        // Rounded percentage over finished records only; 7 true and 3 false give round(0.7 * 100)
        // = 70, and no answered questions give 0 instead of a division by zero.
        int percent = allQuestions > 0 ? Math.round((float)allTrue/(float)allQuestions * 100) : 0;

        accuracyText.setText(percent+"%");

        // Shown only when no record is unfinished and at least one finished record had a
        // completion time of zero or more; the date shown is the latest such time.
        if(finished && maxCompleteTime >= 0){
            accuracyBox.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(maxCompleteTime);

            String time = CommonUtils.formatDate(calendar.getTime(), "yyyy年MM月dd日");

            completeTimeText.setText("完成："+time);
        }else{
            // INVISIBLE keeps the box's space in the layout, unlike GONE.
            accuracyBox.setVisibility(View.INVISIBLE);
        }

        // Both fragments receive the same full map, whichever items each one shows.
        if(inClassFragment != null)
            inClassFragment.updateStatus(map);

        if(openHomeworkFragment != null)
            openHomeworkFragment.updateStatus(map);
    }

    @Override
    public void showFinishDetails(List<ZzyDetailFinishItem> list) {
    }

    @Override
    public void showPackage(ZybPackageItem item) {
    }

    @Override
    public void showLoading2() {
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // One load fills both pages, so the same error is shown on each.
        if(inClassFragment != null)
            inClassFragment.showError(errorItem);

        if(openHomeworkFragment != null)
            openHomeworkFragment.showError(errorItem);
    }

    @Override
    public void showClazzList(ClazzListBean clazzListBean) {
        // A null class stops the chain here: both pages show a white empty tip and no homework
        // request is made.
        if(clazzListBean == null){
            if(inClassFragment != null)
                inClassFragment.showTips(MRecyclerView.getEmptyTip()
                        .setTextColor(ContextCompat.getColor(this, R.color.white))
                        .setTipsText("暂无班级~"));

            if(openHomeworkFragment != null)
                openHomeworkFragment.showTips(MRecyclerView.getEmptyTip()
                        .setTextColor(ContextCompat.getColor(this,R.color.white))
                        .setTipsText("暂无班级~"));
        }else{
            clazz = clazzListBean;

            classText.setText(clazz.getClazzName());

            presenter.reloadList(clazz.getId(), UserSession.getUid());
        }
    }

    @Override
    public void showItem(ZzyListItem item) {
        // Marks the open-homework page for a refresh when the opened activity returns.
        selectedTab = 1;

        startActivityForResult(
                PublicHomeworkDetailsActivity.createCompleteIntent(this, item.getId(), item.isStatus()),
                100);
    }

    /**
     * Stays -1 until an item is opened, and onActivityResult then skips markSelectedDone;
     * otherwise it indexes fragments, relying on the page order set in initData.
     */
    private int selectedTab = -1;//0,课内作业选中，1开放作业选中
    private LinearLayout accuracyBox;

    @Override
    public void showDetail(ZzyListItem item) {
        // Marks the in-class page for the refresh done in onActivityResult.
        selectedTab = 0;

        startActivityForResult(ZzyDetailActivity.newIntent(this, item),100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by showItem and showDetail, and selectedTab tells the two
        // apart.
        if(requestCode == 100 && resultCode == RESULT_OK){
            // Passes the success on to whichever screen started this activity.
            setResult(RESULT_OK);

            // Posts an Options.IntValue event with value 2 to EventBus subscribers.
            EventBus.getDefault().post(new Options.IntValue().setValue(2));

            if(selectedTab != -1){
                ((ZzyHomeworkFragment)fragments.get(selectedTab)).markSelectedDone();
            }

            // Reloading re-runs showPagedList and the detail request, so both pages get fresh
            // status.
            if(clazz != null)
                presenter.reloadList(clazz.getId(),UserSession.getUid());
        }
    }
}
