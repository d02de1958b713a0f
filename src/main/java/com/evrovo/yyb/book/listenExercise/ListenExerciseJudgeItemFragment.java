/*
 * Shows one judging listening question: the caption, an optional title, picture and play button,
 * and an option grid whose first option uses the "true" layout and the rest the "false" layout. A
 * tap writes "1" to the chosen option's userSelected and "0" to all others directly on the
 * exercise's options, and getAnswer reads those flags back. In view mode the user's earlier choice
 * is shown checked and frozen. A result line built from the options' isRight flags and the
 * exercise's userRight is shown alongside the analysis.
 */
package com.evrovo.yyb.book.listenExercise;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

/**
 * Use the {@link ListenExerciseJudgeItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListenExerciseJudgeItemFragment extends ListenExerciseBaseFragment {

    private boolean viewMode = false;
    private ListenExercise exercise;

    private ImageView titleImageView, playButton;

    private GridView optionGrid;

    public static ListenExerciseJudgeItemFragment newInstance(ListenExercise item, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", item);
        // viewMode is stored as a Serializable Boolean yet read back with getBoolean in onCreate;
        // this works because both calls use the same Bundle entry.
        args.putSerializable("viewMode", viewMode);

        ListenExerciseJudgeItemFragment fragment = new ListenExerciseJudgeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must come from newInstance. The exercise is read here so it is ready before
        // onCreateView builds the views.
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_listen_exercise_judge_item, container, false);

        initViews(view);

        return view;
    }


    private void initViews(View view) {

        // 题目标题
        ((TextView) view.findViewById(R.id.tv_caption)).setText(exercise.getCaption());


        if (!TextUtils.isEmpty(exercise.getTitle())) {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(CommonUtils.toDisplayText(exercise.getTitle()));
        }


        titleImageView = (ImageView) view.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImageView.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(titleImageView, exercise.getTitleImage());
        }


        playButton = (ImageView) view.findViewById(R.id.fiv_title_play);
        // The host must be a ListenExerciseShowActivity, which owns playback; this button only
        // asks it to toggle the audio.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListenExerciseShowActivity) getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playButton.setVisibility(View.VISIBLE);
        }


        optionGrid = (GridView) view.findViewById(R.id.lv_option);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 只允许选中一个选项
                for (ListenExerciseOption o : exercise.getOptionList()) {
                    // Clearing every option first keeps at most one "1", matching the grid's
                    // single-choice mode.
                    o.setUserSelected("0");
                }

                ListenExerciseOption o = exercise.getOptionList().get(position);

                // Relies on the grid having already updated the tapped view's checked state before
                // calling this listener.
                o.setUserSelected(((Checkable) view).isChecked() ? "1" : "0");
            }
        });
        optionGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A transparent selector leaves the highlight to the option views' own drawable states.
        optionGrid.setSelector(new ColorDrawable(0));
        optionGrid.setAdapter(new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid));

        if (viewMode) {
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultHtml()));
            ((TextView) view.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ? "无" : exercise.getAnalyze()));
        }
    }

    /**
     * 构建判断结果
     */
    private String buildResultHtml() {
        String resultHtml = "";


        String answerRight = "";
        String answerUser = "";
        // 获取题目的正确答案以及用户的答案
        for (int i = 0; i < exercise.getOptionList().size(); i++) {


            ListenExerciseOption o = exercise.getOptionList().get(i);

            // Say option A is marked right and option B is chosen. The loops give answerRight "A;"
            // and answerUser "B;", and the result reads 正确答案是 with A in green, then 你的答案是 with B
            // in red, then 回答错误. The right-or-wrong verdict comes from isUserRight, not from
            // comparing the two lists.
            if ("1".equals(o.getIsRight())) {
                answerRight += o.getContent() + ";";
            }
            if ("1".equals(o.getUserSelected())) {
                answerUser += o.getContent() + ";";
            }
        }

        // Splitting drops the trailing empty piece, so "A;C;" becomes two entries joined by 、.
        String[] answerRightArr = answerRight.split(";");
        resultHtml = "正确答案是";
        for (int i = 0; i < answerRightArr.length; i++) {
            resultHtml += "<font color='#99cc66'>" + answerRightArr[i] + "</font>";
            if (i < answerRightArr.length - 1) {
                resultHtml += "、";
            }
        }

        if (exercise.isUserRight()) {
            resultHtml += "。";
            resultHtml += "回答正确。";
        } else {
            // An empty answerUser means no option holds "1", which is shown as 你未作答 (not
            // answered).
            if (TextUtils.isEmpty(answerUser)) {
                resultHtml += "，你未作答";
                resultHtml += "。";
            } else {
                resultHtml += "，你的答案是";

                String[] answerUserArr = answerUser.split(";");
                for (int j = 0; j < answerUserArr.length; j++) {
                    resultHtml += "<font color='#ff6666'>" + answerUserArr[j] + "</font>";
                    if (j < answerUserArr.length - 1) {
                        resultHtml += "、";
                    }
                }

                resultHtml += "。";


                resultHtml += "回答错误。";
            }


        }

        return resultHtml;
    }

    @Override
    public void setPlaying(boolean playing) {
        // playButton is null until onCreateView has run, so play-state calls that arrive earlier
        // are ignored.
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public String getAnswer() {

        // Joins each option's userSelected with ";" in list order, for example "0;1;" when the
        // second option was chosen. Returns null when no exercise was passed in.
        String answer = "";

        if (exercise == null) {
            answer = null;
        } else {
            for (ListenExerciseOption o : exercise.getOptionList()) {
                answer += o.getUserSelected() + ";";
            }
        }

        return answer;
    }


    private class OptionAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<ListenExerciseOption> options;

        public OptionAdapter(FragmentActivity activity, List<ListenExerciseOption> optionList, GridView view) {
            this.inflater = LayoutInflater.from(activity);
            this.options = optionList;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View viewItem = convertView;

            if (viewItem == null) {

                // Position 0 gets the "true" layout and every later position the "false" one. In
                // view mode the casts below need ExerciseOptionView roots.
                viewItem = inflater.inflate(position == 0 ? R.layout.listen_exercise_option_true_item : R.layout.listen_exercise_option_false_item, null);

            }

            ListenExerciseOption o = options.get(position);


            // Restores the saved choice as checked, then freezes the view so taps cannot change
            // it. Reversing the two calls would drop the check.
            if (viewMode) {
                if ("1".equals(o.getUserSelected())) {
                    ((ExerciseOptionView) viewItem).setChecked(true);
                }

                ((ExerciseOptionView) viewItem).setReadonly(true);
            }

            return viewItem;
        }
    }
}
