/*
 * Shows one picture exercise and records the user's answer on its option objects. A "choose
 * picture" exercise toggles a "1"/"0" flag per grid cell, with single choice for TYPE_1 and
 * multiple choice otherwise. A "sort picture" exercise keeps a selected blank
 * (selectedView/selectedIndex): tapping a word button from the flow layout fills that blank,
 * stores the word on the option and moves the selection to the next empty blank. In view mode the
 * stored answers are shown read-only with a result line and analysis. getAnswer turns the option
 * state into a semicolon-separated string.
 */
package com.evrovo.yyb.book.listenExercise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.kf.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配套练习图片类型条目
 *
 */
public class ListenExercisePicItemFragment extends ListenExerciseBaseFragment {

    /**
     * Read from the arguments in onCreate; its options are changed in place as the user answers.
     */
    private ListenExercise exercise;
    /**
     * Label of the blank currently chosen in sort mode; selectedIndex is its adapter position, -1
     * until one is chosen.
     */
    private TextView selectedView;
    private int selectedIndex = -1;
    private ImageView titleImage;
    private ImageView playButton;
    private GridView optionGrid;
    private FlowLayout buttonLayout;
    private boolean viewMode = false;

    /**
     * Both maps are used as sets of buttons with null values: optionButtons holds every word
     * button, selectedButtons those whose word sits in a blank and which are therefore hidden.
     */
    private Map<Button, Button> optionButtons = new HashMap<>();
    private Map<Button, Button> selectedButtons = new HashMap<>();

    /**
     * Both values go into the arguments; viewMode is stored as a serializable Boolean and read
     * back with getBoolean in onCreate.
     */
    public static ListenExercisePicItemFragment newInstance(ListenExercise exercise, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", exercise);
        args.putSerializable("viewMode", viewMode);
        ListenExercisePicItemFragment fragment = new ListenExercisePicItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_pic_item, container, false);
        // A rebuilt view gets new buttons and labels, so references to the previous view's widgets
        // are dropped first.
        optionButtons.clear();
        selectedButtons.clear();
        selectedView = null;
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.tv_caption)).setText(exercise.getCaption());
        // Title, title image and play button are each made visible only when their exercise field
        // is non-empty.
        if (!TextUtils.isEmpty(exercise.getTitle())) {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(CommonUtils.formatTitle(exercise.getTitle()));
        }
        titleImage = (ImageView) view.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImage.setVisibility(View.VISIBLE);
            ImageUtils.loadPic(titleImage, exercise.getTitleImage());
        }
        playButton = (ImageView) view.findViewById(R.id.fiv_title_play);
        // The host activity must be a ListenExerciseShowActivity, since the click casts
        // getActivity() to it to toggle audio.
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
                // The holder comes from the row tag set in getView.
                ViewHolder holder = (ViewHolder) view.getTag();
                // For single-choice TYPE_1 every flag is cleared first, so after tapping option 2
                // only that option can end up "1".
                if (ListenExercise.TYPE_1.equals(exercise.getType())) {
                    for (ListenExerciseOption option : exercise.getOptionList()) {
                        option.setUserSelected("0");
                    }
                }
                if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
                    // Tapping the blank that is already selected empties it again and frees its
                    // word button.
                    if (selectedView == holder.labelView && !viewMode) {
                        clearBlank(selectedView);
                    }
                    selectedView = holder.labelView;
                    selectedIndex = position;
                } else {
                    // Writes back the row's checked state after the grid has toggled it.
                    exercise.getOptionList().get(position).setUserSelected(((Checkable) view).isChecked() ? "1" : "0");
                }
            }
        });
        if (ListenExercise.TYPE_1.equals(exercise.getType())) {
            optionGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            optionGrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        optionGrid.setAdapter(new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid));
        // Re-checks the rows whose stored flag is "1", so the saved choices show in view mode.
        if (viewMode) {
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                if ("1".equals(exercise.getOptionList().get(i).getUserSelected())) {
                    optionGrid.setItemChecked(i, true);
                }
            }
        }
        // Word buttons exist only while answering a sort exercise; their words come from
        // getOptionIndexAll.
        if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory()) && !viewMode) {
            buttonLayout = (FlowLayout) view.findViewById(R.id.fl_option_button);
            buttonLayout.setVisibility(View.VISIBLE);
            addButtons(buttonLayout, exercise.getOptionIndexAll());
        }
        if (viewMode) {
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultText()));
            ((TextView) view.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ? "无" : exercise.getAnalyze()));
        }
    }

    @Override
    public void reset() {
        // Moves the selection to the first empty blank among the laid-out rows; child i is adapter
        // position firstVisible + i, so with first visible 4 child 1 is position 5. If no blank is
        // empty, the selection stays.
        if (viewMode || exercise == null || !ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
            return;
        }
        for (int i = 0; i < optionGrid.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) optionGrid.getChildAt(i).getTag();
            if (TextUtils.isEmpty(holder.labelView.getText())) {
                int position = optionGrid.getFirstVisiblePosition() + i;
                optionGrid.setItemChecked(position, true);
                selectedIndex = position;
                selectedView = holder.labelView;
                break;
            }
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // The button exists only once the view is built, so calls made earlier are ignored.
        if (playButton != null) {
            playButton.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    private void addButtons(FlowLayout layout, String optionIndex) {
        // One button per ";"-separated word, e.g. "cat;dog" gives two buttons.
        String[] indexs = optionIndex.split(";");
        for (int i = 0; i < indexs.length; i++) {
            layout.addView(createButton(layout, indexs[i]));
        }
    }

    private Button createButton(FlowLayout layout, String text) {
        Button btn = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.widget_button2, layout, false);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Word buttons do nothing until a blank has been chosen.
                if (selectedView != null) {
                    fillBlank((Button) v);
                }
            }
        });
        optionButtons.put(btn, null);
        return btn;
    }

    /**
     * If the blank already holds a word, the button with that text is freed first, so replacing a
     * word brings its old button back.
     */
    private void fillBlank(Button button) {
        for (Button selectedButton : selectedButtons.keySet()) {
            if (selectedView.getText().toString().equals(selectedButton.getText().toString())) {
                selectedButtons.remove(selectedButton);
                // Leaving the loop right after remove avoids continuing to iterate a map that has
                // just been changed.
                break;
            }
        }
        selectedButtons.put(button, null);

        // Each button is hidden exactly when it is in selectedButtons, compared by identity, so
        // used words cannot be placed twice.
        for (Button optionButton : optionButtons.keySet()) {
            boolean invisible = false;
            for (Button selectedButton : selectedButtons.keySet()) {
                if (optionButton == selectedButton) {
                    invisible = true;
                }
            }
            optionButton.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
        selectedView.setText(button.getText());
        if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
            // Storing the word on the option keeps the answer independent of the views, which are
            // recycled; reset then advances to the next empty blank.
            exercise.getOptionList().get(selectedIndex).setAbc(button.getText() + "");
            reset();
        }
    }

    private void clearBlank(TextView textView) {
        // The text is captured before clearing because it identifies the button to free.
        String text = textView.getText().toString();
        textView.setText(null);

        if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
            exercise.getOptionList().get(selectedIndex).setAbc(null);
        }

        for (Button selectedButton : selectedButtons.keySet()) {
            if (text.equals(selectedButton.getText().toString())) {
                selectedButtons.remove(selectedButton);
                break;
            }
        }
        for (Button optionButton : optionButtons.keySet()) {
            boolean invisible = false;
            for (Button selectedButton : selectedButtons.keySet()) {
                if (optionButton == selectedButton) {
                    invisible = true;
                }
            }
            optionButton.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public String getAnswer() {
        // Returns null without an exercise, and an empty string for categories other than the two
        // handled.
        if (exercise == null) {
            return null;
        }
        String answer = "";
        // One flag per option in order, e.g. "0;1;0;" when only the second picture is chosen.
        if (ListenExercise.CATEGORY_CHOOSE_PIC.equals(exercise.getCategory())) {
            for (ListenExerciseOption option : exercise.getOptionList()) {
                answer += option.getUserSelected() + ";";
            }
        } else if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                // Uses the word recorded on each option, so rows that are not laid out are included.
                String abc = exercise.getOptionList().get(i).getAbc();
                // An empty blank is written as "*", so three options with words "cat", none and
                // "dog" give "cat;*;dog;".
                answer += (TextUtils.isEmpty(abc) ? "*" : abc) + ";";
            }
        }
        return answer;
    }

    /**
     * Builds an HTML result line for view mode, with the correct answer, and the user's answer
     * when it is wrong; it is null for other categories.
     */
    private String buildResultText() {
        String text = "";
        if (ListenExercise.CATEGORY_CHOOSE_PIC.equals(exercise.getCategory())) {
            String answer = "";
            String userSelect = "";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                ListenExerciseOption option = exercise.getOptionList().get(i);
                // TYPE_3 names options by their content text; other types use the letter at the
                // option's index, so index 2 is "C".
                if ("1".equals(option.getIsRight())) {
                    answer += (ListenExercise.TYPE_3.equals(exercise.getType()) ? option.getContent() : String.valueOf("ABCDEFGHIJ".charAt(i))) + ";";
                }
                if ("1".equals(option.getUserSelected())) {
                    userSelect += (ListenExercise.TYPE_3.equals(exercise.getType()) ? option.getContent() : String.valueOf("ABCDEFGHIJ".charAt(i))) + ";";
                }
            }
            // split drops the trailing empty piece, so "A;C;" yields two entries joined by a
            // separator.
            String[] answerArr = answer.split(";");
            text += "正确答案是";
            for (int i = 0; i < answerArr.length; i++) {
                text += "<font color='#99cc66'>" + answerArr[i] + "</font>";
                if (i < answerArr.length - 1) {
                    text += "、";
                }
            }
            if (exercise.isUserRight()) {
                text += "，";
                text += "回答正确。";
            } else {
                // No selected flag at all means the exercise counts as unanswered.
                if (TextUtils.isEmpty(userSelect)) {
                    text += "，你未作答。";
                } else {
                    text += "，你的答案是";
                    String[] userSelectArr = userSelect.split(";");
                    for (int i = 0; i < userSelectArr.length; i++) {
                        text += "<font color='#ff6666'>" + userSelectArr[i] + "</font>";
                        if (i < userSelectArr.length - 1) {
                            text += "、";
                        }
                    }
                    text += "。";
                    text += "回答错误。";
                }
            }
        } else if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
            String answer = "正确答案是";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                ListenExerciseOption option = exercise.getOptionList().get(i);
                // The correct order is listed from each option's answerIndex, in option order.
                answer += "<font color='#99cc66'>" + option.getAnswerIndex() + "</font>";
                if (i < exercise.getOptionList().size() - 1) {
                    answer += "、";
                }
            }
            if (exercise.isUserRight()) {
                text += answer + "。";
                text += "回答正确。";
            } else {
                // An answer made only of "*" entries, e.g. "*;*;", counts as unanswered.
                String[] userAnswers = exercise.getUserAnswer().split(";");
                boolean isEmpty = true;
                for (int i = 0; i < userAnswers.length; i++) {
                    if (!"*".equals(userAnswers[i])) {
                        isEmpty = false;
                        break;
                    }
                }
                if (isEmpty) {
                    text += answer + "，";
                    text += "你未作答。";
                } else {
                    text += answer + "，";
                    text += "你的答案是";
                    for (int i = 0; i < userAnswers.length; i++) {
                        // A "*" placeholder is shown as an empty coloured slot.
                        text += "<font color='#ff6666'>" + (("*".equals(userAnswers[i])) ? "" : userAnswers[i]) + "</font>";
                        if (i < userAnswers.length - 1) {
                            text += "、";
                        }
                    }
                    text += "。";
                    text += "回答错误。";
                }
            }
        } else {
            text = null;
        }
        return text;
    }

    private class ViewHolder {
        public TextView labelView;
        public ImageView contentView;
    }

    private class OptionAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<ListenExerciseOption> options;

        /**
         * Sets each option's label: choose exercises get the letter for their index, which needs
         * at most 10 options; sort exercises in view mode get the user's word from getUserAnswer,
         * with "*" shown as empty, so that answer needs an entry for every option.
         */
        public OptionAdapter(FragmentActivity activity, List<ListenExerciseOption> options, GridView optionGrid) {
            this.inflater = LayoutInflater.from(activity);
            this.options = options;
            for (int i = 0; i < options.size(); i++) {
                if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
                    if (viewMode) {
                        String ans = exercise.getUserAnswer().split(";")[i];
                        options.get(i).setAbc("*".equals(ans) ? "" : ans);
                    }
                } else {
                    options.get(i).setAbc(String.valueOf("ABCDEFGHIJ".charAt(i)));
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
            // The row is inflated only once, and a recycled convertView is bound again for the
            // current position.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listen_exercise_option_pic_item, null);
                holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
                holder.contentView = (ImageView) convertView.findViewById(R.id.iv_content);
                convertView.setTag(holder);
                // The picture is square, half the screen width minus twice dpToPx(15); for a width
                // of 1080 and dpToPx giving 45 that is 540 - 90 = 450 px.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int padding = CommonUtils.dpToPx(getActivity(), 15) * 2;
                int widthDivide = screenWidth / 2 - padding;
                holder.contentView.setLayoutParams(new FrameLayout.LayoutParams(widthDivide, widthDivide));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            {
                ListenExerciseOption option = options.get(position);
                holder.labelView.setText(option.getAbc());
                String url = option.getContentImage();
                // The URL is stored under a separate tag key, so it does not replace the holder
                // tag on the row.
                holder.contentView.setTag(R.string.app_name, url);
                ImageUtils.loadPic(holder.contentView, url);
                // In view mode the row must be an ExerciseOptionView; it is checked for selected
                // options and made read-only.
                if (viewMode) {
                    if ("1".equals(option.getUserSelected())) {
                        ((ExerciseOptionView) convertView).setChecked(true);
                    }
                    if (ListenExercise.CATEGORY_SORT_PIC.equals(exercise.getCategory())) {
                        holder.labelView.setText(option.getAbc());
                    }
                    ((ExerciseOptionView) convertView).setReadonly(true);
                }
            }
            return convertView;
        }
    }
}
