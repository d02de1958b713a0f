/*
 * Shows one text-based listening exercise and collects the user's answer, in either an editable or
 * a read-only view mode. bindViews fills the caption, title, image and play control, and lists
 * options in a single-column grid whose choice mode follows the exercise type. For the choice
 * category, grid taps set each option's selected flag. For the sorting category, tapping a row
 * picks a blank and tapping a word button fills it, with allButtons, filledButtons, blankView and
 * selectedIndex holding the shared state. getAnswer serializes the answer as semicolon-separated
 * text, which read-only mode splits again to rebuild labels and a coloured result summary.
 */
package com.evrovo.yyb.book.listenExercise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.kf.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenExerciseTxtItemFragment extends ListenExerciseBaseFragment {
    /**
     * Grid position of the blank that option buttons write into; -1 until a row is tapped or reset
     * picks one, and used to index the option list.
     */
    private int selectedIndex = -1;

    private boolean readOnly = false;

    private ListenExercise exercise;

    /**
     * Label of the blank currently targeted; option buttons ignore clicks while it is null.
     */
    private TextView blankView;

    private GridView optionGrid;

    private ImageView titleImage;
    private ImageView playButton;
    private FlowLayout optionFlowLayout;
    /**
     * Both maps serve as sets, since their values are always null; allButtons holds every option
     * button created and filledButtons those currently shown in a blank.
     */
    private Map<Button, Button> allButtons = new HashMap<>();
    private Map<Button, Button> filledButtons = new HashMap<>();

    /**
     * The boolean is stored through putSerializable as a Boolean, which getBoolean in onCreate
     * still reads back; viewMode true means read-only.
     */
    public static ListenExerciseTxtItemFragment newInstance(ListenExercise listenExercise, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", listenExercise);
        args.putSerializable("viewMode", viewMode);
        ListenExerciseTxtItemFragment fragment = new ListenExerciseTxtItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOnly = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listen_exercise_txt_item, container, false);
        // Fields outlive a destroyed view, so without this reset the maps and blankView would
        // still hold buttons and a label from the previous view.
        allButtons.clear();
        filledButtons.clear();
        blankView = null;
        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_caption)).setText(exercise.getCaption());
        if (!TextUtils.isEmpty(exercise.getTitle())) {
            rootView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(CommonUtils.formatText(exercise.getTitle()));
        }
        titleImage = (ImageView) rootView.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImage.setVisibility(View.VISIBLE);
            ImageUtils.loadPic(titleImage, exercise.getTitleImage());
        }
        playButton = (ImageView) rootView.findViewById(R.id.fiv_title_play);
        // Playback is delegated to the host, so this fragment must sit in a
        // ListenExerciseShowActivity; the listener is always set, but the button only shows when
        // the exercise has audio.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListenExerciseShowActivity) getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playButton.setVisibility(View.VISIBLE);
        }
        optionGrid = (GridView) rootView.findViewById(R.id.lv_option);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionViewHolder holder = (OptionViewHolder) view.getTag();

                // Types "1" and "3" are single choice, so all previous selections are cleared
                // before the tapped one is recorded.
                if (ListenExercise.TYPE_1.equals(exercise.getType()) || ListenExercise.TYPE_3.equals(exercise.getType())) {
                    for (ListenExerciseOption option : exercise.getOptionList()) {
                        option.setUserSelected("0");
                    }
                }

                if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory()) /*填空题*/) {
                    // Tapping the already-selected blank again empties it in editable mode, so its
                    // word button reappears in the tray.
                    if (blankView == holder.label && !readOnly) {
                        clearBlank(blankView);
                    }
                    blankView = holder.label;
                    selectedIndex = position;
                } else {
                    // The grid has applied its choice mode before the listener runs, so the row's
                    // checked state is copied to the option as "1" or "0".
                    exercise.getOptionList().get(position).setUserSelected(
                            ((Checkable) view).isChecked() ? "1" : "0"
                    );
                }
            }
        });

        optionGrid.setNumColumns(1);
        // These are the same two types treated as single choice in the click listener, so the grid
        // allows one checked row for them.
        if (ListenExercise.TYPE_1.equals(exercise.getType()) || ListenExercise.TYPE_3.equals(exercise.getType())) {
            optionGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            optionGrid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
        optionGrid.setAdapter(new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid));
        // Read-only mode restores the checks from each option's saved selection flag.
        if (readOnly) {
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                if ("1".equals(exercise.getOptionList().get(i).getUserSelected())) {
                    optionGrid.setItemChecked(i, true);
                }
            }
        }

        // The word-button tray exists only for the sorting category while editable; in read-only
        // mode, blanks show the saved answers instead.
        if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory()) && !readOnly) {
            optionFlowLayout = (FlowLayout) rootView.findViewById(R.id.fl_option_button);
            optionFlowLayout.setVisibility(View.VISIBLE);
            addOptionButtons(optionFlowLayout, exercise.getOptionIndexAll());
        }

        // Read-only mode adds the result summary and the analysis, falling back to "无" when no
        // analysis text is present.
        if (readOnly) {
            rootView.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultHtml()));
            ((TextView) rootView.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(
                    TextUtils.isEmpty(exercise.getAnalyze()) ? "无" : exercise.getAnalyze()
            ));
        }
    }

    /**
     * Selects the first blank that has not been filled yet.
     */
    @Override
    public void reset() {
        // Scans only the rows currently attached to the grid, offsetting child indexes by the
        // first visible position.
        if (!readOnly && exercise != null && ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
            // When every attached row already has text, nothing changes, so selectedIndex and
            // blankView keep pointing at the last blank used.
            for (int i = 0; i < optionGrid.getChildCount(); i++) {
                OptionViewHolder holder = (OptionViewHolder) optionGrid.getChildAt(i).getTag();
                if (TextUtils.isEmpty(holder.label.getText())) {
                    int pos = optionGrid.getFirstVisiblePosition() + i;
                    optionGrid.setItemChecked(pos, true);
                    selectedIndex = pos;
                    blankView = holder.label;
                    break;
                }
            }
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // playButton is null until bindViews runs, so calls before the view exists are ignored.
        if (playButton != null) {
            playButton.setImageResource(isPlaying ?
                    R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    /**
     * label holds an option letter for choice exercises or the filled word for sorting ones;
     * content holds the option text.
     */
    private class OptionViewHolder {
        public TextView label;
        public TextView content;

    }

    private class OptionAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<ListenExerciseOption> options;

        /**
         * Writes display labels into the shared option objects. For sorting in read-only mode,
         * entry i of the saved answer becomes option i's label, with "*" meaning unfilled; e.g.
         * "B;*;A;" gives "B", empty and "A". For choice exercises, position gives the letter: 0 is
         * A, 2 is C. Editable sorting exercises keep their existing labels.
         */
        public OptionAdapter(FragmentActivity fragmentActivity, List<ListenExerciseOption> optionList, GridView optionGrid) {
            inflater = LayoutInflater.from(fragmentActivity);
            this.options = optionList;
            for (int i = 0; i < optionList.size(); i++) {
                if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
                    if (readOnly) {
                        String answer = exercise.getUserAnswer().split(";")[i];
                        ListenExerciseOption option = optionList.get(i);
                        option.setAbc(("*".equals(answer) ? "" : answer));
                    }
                } else {
                    optionList.get(i).setAbc(String.valueOf("ABCDEFGHIJ".charAt(i)));
                }
            }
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
            OptionViewHolder holder = null;
            // Content is bound both when a row is inflated and when a recycled view is reused.
            if (convertView == null) {
                holder = new OptionViewHolder();
                convertView = inflater.inflate(R.layout.listen_exercise_option_txt_item, null);
                holder.label = (TextView) convertView.findViewById(R.id.tv_label);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
                ListenExerciseOption option = options.get(position);
                holder.label.setText(option.getAbc());
                holder.content.setText(option.getContent());
                if (readOnly) {
                    if ("1".equals(option.getUserSelected())) {
                        ((ExerciseOptionView) convertView).setChecked(true);
                    }
                    if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
                        holder.label.setText(option.getAbc());
                    }
                    ((ExerciseOptionView) convertView).setReadonly(true);
                }
                return convertView;
            } else {
                holder = (OptionViewHolder) convertView.getTag();
                ListenExerciseOption option = options.get(position);
                holder.label.setText(option.getAbc());
                holder.content.setText(option.getContent());
                return convertView;
            }
        }
    }

    /**
     * The button is inflated against the tray for its layout parameters but not attached;
     * addOptionButtons adds it. Clicks do nothing until a blank has been chosen.
     */
    private Button createOptionButton(final FlowLayout lyt_textBoxes, String text) {
        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.widget_button2,
                lyt_textBoxes, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blankView != null) {
                    onOptionButtonClicked((Button) v);
                }
            }
        });
        allButtons.put(button, null);
        return button;
    }

    /**
     * Swaps the word shown in the current blank for the clicked button's word. For example, if the
     * blank shows "cat" and "dog" is tapped, the "cat" button leaves filledButtons and reappears,
     * "dog" is hidden, and the blank shows "dog". The word is then stored on the option at
     * selectedIndex, and reset moves to the next empty blank.
     */
    private void onOptionButtonClicked(Button button) {
        Button toRemove = null;
        // Finds the filled button whose text matches the blank's current content; when several
        // filled buttons share a text the first one found in the hash set wins.
        for (Button filledButton : filledButtons.keySet()) {
            if (blankView.getText().toString().equals(filledButton.getText().toString())) {
                toRemove = filledButton;
                break;
            }
        }
        if (toRemove != null) {
            filledButtons.remove(toRemove);
        }
        filledButtons.put(button, null);
        // Buttons already used in a blank are hidden
        for (Button optionButton : allButtons.keySet()) {
            boolean invisible = false;
            for (Button filledButton : filledButtons.keySet()) {
                if (optionButton == filledButton) {
                    invisible = true;
                    break;
                }
            }
            // INVISIBLE rather than GONE keeps each hidden button's space, so the other buttons in
            // the flow layout do not shift.
            optionButton.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
        blankView.setText(button.getText());
        if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
            ListenExerciseOption option = exercise.getOptionList().get(selectedIndex);
            option.setAbc(button.getText() + "");
            reset();
        }
    }

    /**
     * Undoes a fill: it empties the label, clears the stored word and shows the matching button
     * again. It is called before selectedIndex is reassigned, while the tapped row is still the
     * current one, so the index still names that row.
     */
    private void clearBlank(TextView blank) {
        String blankContent = blank.getText().toString();
        blank.setText(null);
        if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
            exercise.getOptionList().get(selectedIndex).setAbc(null);
        }
        Button toRemove = null;
        for (Button filledButton : filledButtons.keySet()) {
            if (blankContent.equals(filledButton.getText().toString())) {
                toRemove = filledButton;
                break;
            }
        }
        if (toRemove != null) {
            filledButtons.remove(toRemove);
        }
        for (Button optionButton : allButtons.keySet()) {
            boolean invisible = false;
            for (Button filledButton : filledButtons.keySet()) {
                if (optionButton == filledButton) {
                    invisible = true;
                    break;
                }
            }
            optionButton.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void addOptionButtons(FlowLayout lyt_textBoxes, String allOption) {
        // Each semicolon-separated piece becomes one button, in order; e.g. "red;blue;green" gives
        // three buttons.
        String[] options = allOption.split(";");
        for (int i = 0; i < options.length; i++) {
            Button button = createOptionButton(lyt_textBoxes, options[i]);
            lyt_textBoxes.addView(button);
        }
    }

    /**
     * Returns null when no exercise is loaded and "" for other categories. Choice answers list
     * each option's flag, e.g. "1;0;0;". Sorting answers list each fill, with "*" for an empty
     * blank, e.g. "B;*;A;", which is the format the read-only adapter splits.
     */
    @Override
    public String getAnswer() {
        String answer = null;
        if (exercise == null) return answer;
        if (ListenExercise.CATEGORY_CHOOSE_TXT.equals(exercise.getCategory())) {
            answer = "";
            for (ListenExerciseOption option : exercise.getOptionList()) {
                answer += option.getUserSelected() + ";";
            }
        } else if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
            answer = "";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                // Reads each option's stored fill, which is kept in step with its blank label.
                String abc = exercise.getOptionList().get(i).getAbc();
                answer += (TextUtils.isEmpty(abc) ? "*" : abc) + ";";
            }
        } else {
            answer = "";
        }
        return answer;
    }

    /**
     * Builds the HTML result line: correct answers in green and, when wrong, the user's answers in
     * red. Returns an empty string for categories other than "2" and "6".
     */
    private String buildResultHtml() {
        String result = "";
        if (ListenExercise.CATEGORY_CHOOSE_TXT.equals(exercise.getCategory())) {
            String answers = "", userAnswers = "";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                ListenExerciseOption option = exercise.getOptionList().get(i);
                if ("1".equals(option.getIsRight())) {
                    // Type 3 lists correct answers by option content, others by letter; e.g.
                    // options 0 and 2 correct gives "A;C;", shown as "A、C".
                    answers += (((ListenExercise.TYPE_3.equals(exercise.getType())) ? option.getContent() : ("ABCDEFGHIJ".charAt(i) + "")) + ";");
                }
                if ("1".equals(option.getUserSelected())) {
                    userAnswers += (((ListenExercise.TYPE_3.equals(exercise.getType())) ? option.getContent() : ("ABCDEFGHIJ".charAt(i) + "")) + ";");
                }
            }
            // split drops the trailing empty piece left by the final ";".
            String[] answerList = answers.split(";");
            result = "正确答案是";
            for (int i = 0; i < answerList.length; i++) {
                result += ("<font color='#99cc66'>" + answerList[i] + "</font>");
                if (i < answerList.length - 1) {
                    result += "、";
                }
            }
            // Correctness comes from the exercise's own isUserRight flag rather than from
            // comparing the two lists built above.
            if (exercise.isUserRight()) {
                result += "。";
                result += "回答正确。";
            } else if (TextUtils.isEmpty(userAnswers)) {
                result += "，";
                result += "你未作答。";
            } else {
                result += "，";
                String[] userAnswerList = userAnswers.split(";");
                result += "你的答案是";
                for (int i = 0; i < userAnswerList.length; i++) {
                    result += ("<font color='#ff6666'>" + userAnswerList[i] + "</font>");
                    if (i < userAnswerList.length - 1) {
                        result += "、";
                    }
                }
                result += "。";
                result += "回答错误。";
            }
        } else if (ListenExercise.CATEGORY_SORT_TXT.equals(exercise.getCategory())) {
            result = "正确答案是";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                // For sorting, the correct sequence is each option's answerIndex in list order.
                result += ("<font color='#99cc66'>" + exercise.getOptionList().get(i).getAnswerIndex() + "</font>");
                if (i < exercise.getOptionList().size() - 1) {
                    result += "、";
                }
            }
            if (!exercise.isUserRight()) {
                String[] userAnswerList = exercise.getUserAnswer().split(";");
                // A saved answer made only of "*" entries counts as unanswered; otherwise each "*"
                // is shown as an empty red segment.
                boolean empty = true;
                for (int i = 0; i < userAnswerList.length; i++) {
                    if (!"*".equals(userAnswerList[i])) {
                        empty = false;
                        break;
                    }
                }
                if (empty) {
                    result += "，";
                    result += "你未作答。";
                } else {
                    result += "，";
                    result += "你的答案是";
                    for (int i = 0; i < userAnswerList.length; i++) {
                        result += ("<font color='#ff6666'>" + ("*".equals(userAnswerList[i]) ? "" : userAnswerList[i]) + "</font>");
                        if (i < userAnswerList.length - 1) {
                            result += "、";
                        }
                    }
                    result += "。";
                    result += "回答错误。";
                }
            } else {
                result += "，";
                result += "回答正确。";
            }
        }
        return result;
    }
}
