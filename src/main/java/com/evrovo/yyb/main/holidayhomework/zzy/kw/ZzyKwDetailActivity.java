/*
 * Pages through a video's questions, one choice-question fragment per question, in a ViewPager
 * that can be swiped only in read-only mode. In answer mode, navigation uses the previous and next
 * buttons. Next is enabled only on pages whose fragment has reported a selection, and on the last
 * page it submits every question's answer. A successful submit finishes with RESULT_OK, and a
 * failed one offers a retry dialog. The fragments are built in initListeners from the question
 * list loaded in initData.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.kw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.widget.FragmentListAdapter;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzySubmitHelper;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ZzyKwDetailActivity extends BaseActivity implements ZzyKwChoiceQuestionFragment.OnChoiceQuestionListener {

    public static Intent newIntent(Context context, ZzyListItem listItem, ZybDeailItem item) {
        Intent intent = new Intent(context, ZzyKwDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("listItem", listItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Carries no list item; this is only reached in read-only mode, where the button box that
     * leads to submitAnswers is hidden.
     */
    public static Intent newReadonlyIntent(Context context,ZybDeailItem item){
        Intent intent = new Intent(context, ZzyKwDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putBoolean("isReadonlay",true);
        intent.putExtras(bundle);
        return intent;
    }




    @Override
    protected int getLayoutId() {
        return R.layout.zyb_zzy_kw_detail_activity;
    }

    NoScrollViewPager viewPager;
    Button preButton;
    Button nextButton;
    ArrayList<Fragment> fragments;

    private ZzyListItem listItem;
    private ZybDeailItem zybItem;

    private boolean readonly = false;

    @Override
    protected void initData() {
        listItem = getIntent().getParcelableExtra("listItem");
        zybItem = getIntent().getParcelableExtra("item");
        readonly = getIntent().getBooleanExtra("isReadonlay",false);
        // The passed item must have a video, because its name is read here without a check.
        setToolbarTitle(zybItem.getBkVedio().getName());
        viewPager = (NoScrollViewPager) findView(R.id.view_pager);
        preButton = findButton(R.id.zyb_kw_detail_pre_btn);
        nextButton = findButton(R.id.zyb_kw_detail_next_btn);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // In answer mode swiping is off, so a page can only be left through the buttons, which
        // check answeredPages.
        viewPager.setCanScroll(readonly);

        findView(R.id.zyb_kw_detail_btn_box).setVisibility(readonly?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zyb_kw_detail_pre_btn) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.zyb_kw_detail_next_btn) {
            // On the last page the next button submits instead of moving on. It is enabled there
            // only once that page has been answered.
            if(viewPager.getCurrentItem()==fragments.size()-1){ // 到了最后一页
                submitAnswers();
            }
            else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    protected void initListeners() {
        // Without a question list, fragments stays null, and the size checks in refreshButtons and
        // onClick would then fail.
        if (zybItem.getBkVedio().getQuestionList() != null) {
            fragments = new ArrayList<>(zybItem.getBkVedio().getQuestionList().size());
            for (int i = 0; i < zybItem.getBkVedio().getQuestionList().size(); i++) {
                fragments.add(ZzyKwChoiceQuestionFragment.newInstance(zybItem.getBkVedio().getQuestionList().get(i),i+1,zybItem.getBkVedio().getQuestionList().size(),readonly));
            }
            viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    refreshButtons();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Starts on the first question. refreshButtons then sets the initial button state.
            viewPager.setCurrentItem(0);
        }

        refreshButtons();
    }

    private void refreshButtons() {
        // In read-only mode the button box is hidden, so the buttons are left untouched.
        if(!readonly) {
            int currentIndex = viewPager.getCurrentItem();
            // Example: on page 2 with answered pages {0, 1}, next stays disabled until page 2
            // reports a selection.
            nextButton.setEnabled(answeredPages.contains(currentIndex));
            preButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
            nextButton.setText(currentIndex == fragments.size() - 1 ? "提交作业" : "下一题");
        }
    }

    @Override
    public void onItemAction(int position) {
        // The contains check keeps each page in the list only once, even if its answer changes.
        if(!answeredPages.contains(position)){
            answeredPages.add(position);
        }
        refreshButtons();
    }

    /**
     * Holds the zero-based page indexes reported by the fragments.
     */
    List<Integer> answeredPages = new ArrayList<>();

    private void submitAnswers() {

        // Builds one submission with the user, type "1", the homework, the module and this
        // detail's id.
        ZzySubmitItem homeworkAnswer = new ZzySubmitItem();
        homeworkAnswer.setUserId(UserSession.getUid());
        homeworkAnswer.setType("1");
        homeworkAnswer.setHomeworkId(listItem.getId());
        homeworkAnswer.setModuleId(zybItem.getModuleId());
        homeworkAnswer.addDetailId(zybItem.getId());
        // Adds one result, one right/wrong flag and one correct answer per question, in question
        // order, so all three lists line up by index.
        for (int i = 0; i < zybItem.getBkVedio().getQuestionList().size(); i++) {
            KwQuestionItem questionItem = zybItem.getBkVedio().getQuestionList().get(i);
            homeworkAnswer.addResult(questionItem.getSelectStr());
            homeworkAnswer.addTf(questionItem.isRight()? "1" : "0");
            homeworkAnswer.addRightResults(questionItem.getRightStr());
        }

        showLoading();

        ZzySubmitHelper.submitHomework(homeworkAnswer, new ZzySubmitHelper.SubmitCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                showToast("作业已提交");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                hideLoading();
                // The right button retries by calling submitAnswers again, which rebuilds the
                // submission from the current selections.
                ConfirmDialog.show(ZzyKwDetailActivity.this, getResources().getString(R.string.homework_submit_fail_msg), errorItem.getMsg(),"取消", getResources().getString(R.string.homework_submit_fail_agin_btn), new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        submitAnswers();
                        return true;
                    }
                });


            }
        });



    }
}
