/*
 * Shows the result of a finished listening exercise. initWindow reads the exercise list, ids, name
 * and mistakes-book flag from the launching intent, and initData binds the views and creates the
 * points presenter. initListeners then uses those fields to count the right answers and fill in
 * the rate, the counts and one numbered tile per question. Tapping a tile opens
 * ListenExerciseShowActivity at that question with the same list.
 */
package com.evrovo.yyb.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.point.model.PointBaseView;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.kf.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * 设计功能：听力测试结果
 * 1.含测试正确率，答对题数/总题数，以及答题情况一览
 * 2.点击成绩单中题号，进入查看该题
 */

public class ListenExerciseResultActivity extends BaseActivity<PointRulePresenter> implements PointBaseView {

    private TextView rightRateText, rightCountText, totalCountText;
    private FlowLayout itemsLayout;
    private ArrayList<ListenExercise> exerciseList;
    private String bookId, exerciseId, exerciseName;
    private boolean isFromMistakes; //错题本

    /**
     * The extra keys here must match the ones initWindow reads back. The list travels as a
     * Serializable ArrayList.
     */
    public static Intent createIntent(Context context, boolean isFromMistakes, String bookId, String exerciseId, String exerciseName, ArrayList<ListenExercise> listenExerciseList) {
        Intent intent = new Intent(context, ListenExerciseResultActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("mExerciseName", exerciseName);
        intent.putExtra("isFromMistakes", isFromMistakes);
        intent.putExtra("listenExerciseList", listenExerciseList);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_result;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Intent intent = super.getIntent();
        // Unchecked cast of the serialized list. initListeners calls size() on it, so the intent
        // must carry a non-null list.
        exerciseList = (ArrayList<ListenExercise>) intent.getSerializableExtra("listenExerciseList");
        bookId = intent.getStringExtra("bookId");
        exerciseId = intent.getStringExtra("exerciseId");
        exerciseName = intent.getStringExtra("mExerciseName");
        isFromMistakes = intent.getBooleanExtra("isFromMistakes", false);
    }

    @Override
    protected void initData() {
        rightRateText = (TextView) findViewById(R.id.tv_right_rate);
        rightCountText = (TextView) findViewById(R.id.tv_right_count);
        totalCountText = (TextView) findViewById(R.id.tv_total_count);

        itemsLayout = (FlowLayout) findViewById(R.id.fl_items);

        // The presenter is tied to the current user's uid and reports back to this activity as its
        // PointBaseView.
        presenter = new PointRulePresenter(UserSession.getUid(), this);

    }

    @Override
    protected void initListeners() {

        // Points for finishing are only triggered for a normal exercise, not for a retry from the
        // mistakes book.
        if (!isFromMistakes) {
            presenter.triggerPointRule(PointRuleEnum.eFinishListenExercise);
        }

        int totalTestNum = exerciseList.size();
        int rightNum = 0;
        for (int i = 0; i < exerciseList.size(); i++) {
            if (exerciseList.get(i).isUserRight()) {
                rightNum++;
            }
        }

        setToolbarTitle("测试结果");
        // With an empty list this skips both the division and the tiles, so the rate and count
        // views keep their layout defaults.
        if (totalTestNum > 0) {
            // Integer division truncates the rate. For example, 7 right out of 9 gives 700 / 9 =
            // 77, which is shown as "正确率：77%"; the %% in the format prints a literal percent sign.
            int rightRate = rightNum * 100 / totalTestNum;
            rightRateText.setText(String.format("正确率：%d%%", rightRate));//正确率

            rightCountText.setText("" + rightNum);//答对题数
            totalCountText.setText(String.format("/%d", totalTestNum));//总共题数

            addResultViews(exerciseList);
        }

    }

    private void addResultViews(ArrayList<ListenExercise> exerciseList) {
        for (int i = 0; i < exerciseList.size(); i++) {
            itemsLayout.addView(createResultItemView(i, exerciseList.get(i).isUserRight()));
        }
    }

    /**
     * Each tile shows the one-based question number, and its checked state marks a right answer
     * for the layout's styling.
     */
    private CheckedTextView createResultItemView(final int position, boolean isRight) {
        CheckedTextView view = (CheckedTextView) LayoutInflater
                .from(this).inflate(R.layout.widget_checked_text_view2,
                        itemsLayout, false);
        view.setText(position + 1 + "");
        view.setChecked(isRight);
        view.setTextColor(ContextCompat.getColor(this, R.color.white));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ListenExerciseShowActivity
                        .makeViewIntent(ListenExerciseResultActivity.this, bookId, exerciseId, exerciseName, exerciseList, position);
                startActivity(intent);
            }
        });
        return view;
    }

}
