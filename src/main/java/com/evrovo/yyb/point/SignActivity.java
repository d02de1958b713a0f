/*
 * Shows the daily sign-in screen: a pulsing circle to tap, the user's balance, total and
 * continuous sign-in days, and a row of seven day check boxes. Data comes from the intent's
 * SignPointInfo or, when that is absent, from pointManager.loadSignInfo, which hands it to onData.
 * Both paths render through initListeners. Tapping the circle triggers the sign-in point rule, and
 * showPointGain updates the local counts, flips the box and re-renders one second later.
 */
package com.evrovo.yyb.point;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.point.model.PointBaseView;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.evrovo.yyb.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

//签到页面
public class SignActivity extends BaseActivity implements PointBaseView {

    LinearLayout signCircleView;
    private SignPointInfo signPoint;

    private FrameLayout signBoxView;
    private ObjectAnimator circleAnimator;
    /**
     * Starts true, so the circle ignores taps until sign-in data shows today is not yet signed.
     */
    private boolean todaySigned = true; //今天是否签到过
    private List<AppCompatCheckedTextView> dayCheckBoxes = new ArrayList<>();
    /**
     * Shown as "+10" until showPointGain reports the points a sign-in actually gave.
     */
    private int pointsPerSign = 10;

    public static Intent newIntent(Context context, SignPointInfo item) {
        Intent intent = new Intent(context, SignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("签到");
        signPoint = getIntent().getParcelableExtra("item");

        signCircleView = findLinearLayout(R.id.sign_oval_bg);
        signCircleView.setOnClickListener(this);
        signBoxView = (FrameLayout) findView(R.id.sign_box);
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck1));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck2));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck3));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck4));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck5));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck6));
        dayCheckBoxes.add((AppCompatCheckedTextView) findView(R.id.sign_ck7));

        findView(R.id.sign_my_point_box).setOnClickListener(this);
        findView(R.id.sign_total_day_box).setOnClickListener(this);
        findView(R.id.sign_continuous_day_box).setOnClickListener(this);

        // The pulse runs from creation, before any data arrives, and onDestroy cancels it.
        startCircleAnimation();

        // Creates the presenter only if none exists yet, then asks for the sign-in info that
        // onData receives.
        if (signPoint == null) {
            if (pointManager == null)
                pointManager = new PointRulePresenter(UserSession.getUid(), this);
            pointManager.loadSignInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_oval_bg:
                if (!todaySigned) {
                    //签到
                    triggerPointRule(PointRuleEnum.eSignInDay);
                }
                break;
            case R.id.sign_my_point_box:
                startActivity(RecordListActivity.newIntent(this));
                break;
            case R.id.sign_total_day_box:
                startActivity(AccumulateSignActivity.createIntent(this));
                break;
            case R.id.sign_continuous_day_box:
                startActivity(ContinuitySignActivity.createIntent(this));
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Does nothing while signPoint is null, that is, until the intent or onData supplies it.
        if (signPoint != null) {
            todaySigned = signPoint.isTodaySign();

            if (signPoint.isTodaySign()) {
                findTextView(R.id.sign_tip).setText("今日已签到");
                findView(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary_dark);
            } else {
                findTextView(R.id.sign_tip).setText("签到送积分");
                findView(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary);
            }

            findTextView(R.id.sign_point).setText("+" + pointsPerSign);
            findTextView(R.id.sign_my_point).setText("" + signPoint.getUserPoint());
            findTextView(R.id.sign_total_day).setText(signPoint.getUserSignCount() + "天");
            findTextView(R.id.sign_continuous_day).setText(signPoint.getContinuous() + "天");

            // Checks as many boxes as there are continuous days, up to seven. With 3 continuous
            // days boxes 1 to 3 are checked; with 9, all seven are.
            for (int i = 0; i < 7; i++)
                dayCheckBoxes.get(i).setChecked(i + 1 <= signPoint.getContinuous());
        }
    }

    private void startCircleAnimation() {
        // Alpha goes from 1 to 0 and back to 1 over 2000 ms and restarts without end; the
        // overshoot interpolator pushes values past the ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(signCircleView, "alpha", 1.0f, 0.0f, 1.0f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        circleAnimator = animator;
    }

    private void flipSignBox(int point) {
        // Turns the box 90 degrees about the Y axis and back over 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(signBoxView, "rotationY", 0f, 90f, 0f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(2000);
        animator.start();
    }

    @Override
    public void showPointGain(PointRuleEnum ruleEnum, int point) {
        // Only the daily sign-in rule is handled and other rule results are ignored; signPoint
        // must already be set.
        if (ruleEnum.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            pointsPerSign = point;
            todaySigned = true;
            // Counts are updated here instead of reloaded: a balance of 50 with a 10-point gain
            // becomes 60, and continuous and total days each grow by one.
            signPoint.setTodaySign(true);
            signPoint.setUserPoint(signPoint.getUserPoint() + point);
            signPoint.setContinuous(signPoint.getContinuous() + 1);
            signPoint.setUserSignCount(signPoint.getUserSignCount() + 1);
            flipSignBox(point);

            // A single 1000 ms tick, so the labels re-render after one second while the 2000 ms
            // flip is still running.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    initListeners();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The infinite animator would keep running after the screen closes unless it is cancelled
        // here.
        if (circleAnimator != null)
            circleAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public void onData(Object object) {
        signPoint = (SignPointInfo) object;
        initListeners();
    }
}
