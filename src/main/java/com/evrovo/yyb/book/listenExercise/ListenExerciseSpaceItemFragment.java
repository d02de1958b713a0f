/*
 * Builds one fill-in-the-blank exercise page. fillFlow splits the exercise title into text pieces,
 * blanks and line breaks. In pick mode the user fills a blank by tapping a word button; in input
 * mode a KeyboardHelper-driven keyboard types into it. In view mode the stored user answers fill
 * the blanks and a result panel shows the correct answer and the analysis. editTexts keeps the
 * blanks in title order, and that order links each blank to one field of the semicolon-joined
 * answer. focusedView marks the blank that receives button words, and reset() moves it to the
 * first empty blank.
 */
package com.evrovo.yyb.book.listenExercise;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.kf.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 题类型为填空的题目输入页面
 */

public class ListenExerciseSpaceItemFragment extends ListenExerciseBaseFragment {
    /**
     * Packs the exercise and the mode into the argument bundle so onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static ListenExerciseSpaceItemFragment newInstance(ListenExercise listenExercise, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", listenExercise);
        args.putSerializable("viewMode", viewMode);
        ListenExerciseSpaceItemFragment fragment = new ListenExerciseSpaceItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int selectedIndex = -1;
    /**
     * Every blank made by createEditText, in the order fillFlow meets it; index i matches the i-th
     * field of the answer string.
     */
    private List<EditText> editTexts = new ArrayList<>();
    private boolean viewMode = false;

    private ListenExercise exercise;
    private KeyboardHelper keyboardHelper;
    private FlowLayout titleLayout;
    private ImageView titleImage;
    private ImageView playButton;
    private FlowLayout optionLayout;
    private KeyboardView keyboardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_space_item, container, false);
        // onCreateView can run again on the same instance. Without clearing, blanks and buttons
        // from the old view would stay listed, and the answer would gain extra fields.
        editTexts.clear();
        optionButtons.clear();
        selectedButtons.clear();
        focusedView = null;
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // 题干
        ((TextView) view.findViewById(R.id.tv_caption)).setText(exercise.getCaption());
        // 题标题
        titleLayout = (FlowLayout) view.findViewById(R.id.fl_title);
        titleLayout.setVisibility(View.VISIBLE);
        fillFlow(titleLayout, exercise.getTitle());
        // 题标题图片
        titleImage = (ImageView) view.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImage.setVisibility(View.VISIBLE);
            ImageUtils.loadPic(titleImage, exercise.getTitleImage());
        }
        // 题标题音频
        playButton = (ImageView) view.findViewById(R.id.fiv_title_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放/暂停音频
                ((ListenExerciseShowActivity) getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playButton.setVisibility(View.VISIBLE);
        }
        /**
         * 题型为听音选词，显示选项按钮
         */
        if (ListenExercise.CATEGORY_SPACE_PICK.equals(exercise.getCategory())) {
            if (!viewMode) {
                optionLayout = (FlowLayout) view.findViewById(R.id.fl_option_button);
                optionLayout.setVisibility(View.VISIBLE);
                // Word buttons come only from the first option's content, split on semicolons; for
                // example "red;blue" gives two buttons.
                addOptions(optionLayout, exercise.getOptionList().get(0).getContent());
            }
        }
        /**
         * 题型为键盘输入
         */
        if (ListenExercise.CATEGORY_SPACE_INPUT.equals(exercise.getCategory())) {
            if (!viewMode) {
                // 软键盘
                keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
                keyboardView.setVisibility(View.VISIBLE);
                // After each key input reset() runs. Typing one character into an empty blank
                // makes it non-empty, so focus jumps to the first blank that is still empty.
                keyboardHelper = new KeyboardHelper(getActivity(), keyboardView, true, new KeyboardHelper.InputListener() {
                    @Override
                    public void onInput(String text) {
                        if (ListenExercise.CATEGORY_SPACE_INPUT.equals(exercise.getCategory())) {
                            reset();
                        }
                    }
                });
            }
        }
        /**
         * 预览模式，显示答案
         */
        if (viewMode) {
            // The result panel appears only in view mode; an empty analysis is shown as "无".
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultText()));
            ((TextView) view.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ? "无" : exercise.getAnalyze()));
        }
    }

    private TextView focusedView;

    /**
     * 如果有空，则选中一个未输入的，如果都没有空，选中最后一个
     */
    @Override
    public void reset() {
        // Does nothing in view mode or before any blank exists, since there is nothing to focus.
        if (viewMode) return;
        if (exercise == null || editTexts == null || editTexts.size() == 0) return;
        EditText uncompleted = null;
        for (int i = 0; i < editTexts.size(); i++) {
            if (TextUtils.isEmpty(editTexts.get(i).getText())) {
                uncompleted = editTexts.get(i);
                break;
            }
        }
        // 所有空都已填写，则选中最后一个
        if (uncompleted == null) {
            // For example, if three blanks are all filled, the third one gets focus.
            uncompleted = editTexts.get(editTexts.size() - 1);
        }
        // 选中
        uncompleted.requestFocus();
        // 如果为键盘输入，设置editText到软键盘
        if (ListenExercise.CATEGORY_SPACE_INPUT.equals(exercise.getCategory())) {
            // keyboardHelper exists only for the input category outside view mode, and view mode
            // has already returned above.
            keyboardHelper.setEditText(uncompleted);
        }
        // Set directly as well, because requestFocus on a view that already has focus does not
        // call the focus listener.
        focusedView = uncompleted;
    }

    @Override
    public void setPlaying(boolean playing) {
        // Null until bindViews has run, so a call made before the view exists is ignored.
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        }
    }

    /**
     * Group 1 is the blank marker, group 2 a CRLF line break, group 3 a single CJK ideograph,
     * group 4 a run of word characters. Each ideograph becomes its own TextView while English
     * words stay whole. Spaces and punctuation fall between matches and are emitted as gap text.
     */
    private Pattern pattern = Pattern.compile("(\\|space\\<\\|\\|\\>space\\|)|(\\r\\n)|([\\u4e00-\\u9fa5])|(\\w+)");

    /**
     * 解析题目文本，生成文字、填空和换行控件
     */
    private void fillFlow(FlowLayout layout, String source) {
        if (TextUtils.isEmpty(source)) return;
        int offset = 0;
        // "<br>" is removed, so only "\r\n" produces a line-break view.
        source = source.replaceAll("<br>", "");
        Matcher matcher = pattern.matcher(source);
        int i = 0;
        while (matcher.find()) {
            if (offset != matcher.start()) {
                layout.addView(createTextView(layout, source.substring(offset, matcher.start())));
            }
            if (matcher.group(1) != null) {
                if (viewMode) {
                    // 预览模式，解析用户答案，进行填入
                    String[] answers = exercise.getUserAnswer().split(";");
                    layout.addView(createEditText(layout, "*".equals(answers[i]) ? null : answers[i], true));
                    i++;
                } else {
                    // Pick blanks are read-only and filled by buttons; input blanks are writable
                    // and fed by the custom keyboard.
                    if (ListenExercise.CATEGORY_SPACE_PICK.equals(exercise.getCategory())) {
                        // 选词填空
                        layout.addView(createEditText(layout, null, true));
                    } else {
                        // 键盘输入
                        layout.addView(createEditText(layout, null, false));
                    }
                }
            } else if (matcher.group(2) != null) {
                // 换行
                layout.addView(createHrView(layout));
            } else if (matcher.group(3) != null || matcher.group(4) != null) {
                layout.addView(createTextView(layout, source.substring(matcher.start(), matcher.end())));
            }
            offset = matcher.end();
        }
        if (offset != source.length()) {
            layout.addView(createTextView(layout, source.substring(offset, source.length())));
        }
    }

    private void addOptions(FlowLayout layout, String options) {
        String[] array = options.split(";");
        for (int i = 0; i < array.length; i++) {
            layout.addView(createButton(layout, array[i]));
        }
    }

    private TextView createTextView(FlowLayout layout, String text) {
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_text_view1, layout, false);
        textView.setText(text);
        return textView;
    }

    private View createHrView(FlowLayout layout) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.widget_hr_view, layout, false);
    }

    private EditText createEditText(FlowLayout layout, String text, boolean readonly) {
        final EditText editText = (EditText) LayoutInflater.from(getActivity()).inflate(R.layout.widget_edit_text1, layout, false);
        // TYPE_NULL stops the system soft keyboard from opening; text arrives only from buttons or
        // KeyboardHelper.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setText(text);
        if (readonly) {
            // A null key listener blocks typing. Tapping a filled read-only blank calls
            // selectButtonFor, which empties it and shows its word button again.
            editText.setKeyListener(null);
            if (!viewMode) {
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((EditText) v).getText().toString().length() > 0) {
                            selectButtonFor((EditText) v);
                        }
                    }
                });
            }
        }
        if (!viewMode && !readonly) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch binds the custom keyboard to this blank. It returns false so normal
                    // touch handling, including focus, still runs.
                    keyboardHelper.setEditText(editText);
                    return false;
                }
            });
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Records the blank that selectButton will write into.
                    focusedView = (EditText) v;
                }
            }
        });
        editTexts.add(editText);
        return editText;
    }

    private Button createButton(FlowLayout layout, String text) {
        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.widget_button1, layout, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until some blank has been focused by reset or by a touch.
                if (focusedView != null) {
                    selectButton((Button) v);
                }
            }
        });
        // The map is used as a set; its values are always null.
        optionButtons.put(button, null);
        return button;
    }

    /**
     * Both maps are keyed by Button objects and act as sets. optionButtons holds every word
     * button, and selectedButtons holds the ones whose word currently sits in a blank.
     */
    private Map<Button, Button> optionButtons = new HashMap<>();
    private Map<Button, Button> selectedButtons = new HashMap<>();

    private void selectButton(Button button) {
        // 查找focusedView中内容对应的button
        for (Button b : selectedButtons.keySet()) {
            String focusedText = focusedView.getText().toString();
            String buttonText = b.getText().toString();
            if (focusedText.equals(buttonText)) {
                selectedButtons.remove(b);
                break;
            }
        }
        // 把当前button加入到选择button
        selectedButtons.put(button, null);
        // 刷新显示选项按钮
        for (Button b : optionButtons.keySet()) {
            boolean include = false;
            for (Button selectedButton : selectedButtons.keySet()) {
                if (b == selectedButton) {
                    include = true;
                }
            }
            b.setVisibility(include ? View.INVISIBLE : View.VISIBLE);
        }
        // 把button内容设置给获取焦点的edittext
        focusedView.setText(button.getText());
        // 如果为听音选词，则设置下一个可输入editText
        if (ListenExercise.CATEGORY_SPACE_PICK.equals(exercise.getCategory())) {
            // Moves focus to the first empty blank so the next tap fills it.
            reset();
        }
    }

    private void selectButtonFor(TextView textView) {
        String text = textView.getText().toString();
        // Empties the blank first; the loop below then releases the button whose text equals the
        // old word.
        textView.setText(null);
        // 从已选按钮中删除此按钮
        for (Button b : selectedButtons.keySet()) {
            String buttonText = b.getText().toString();
            if (text.equals(buttonText)) {
                selectedButtons.remove(b);
                break;
            }
        }
        // 刷新显示选项按钮
        for (Button b : optionButtons.keySet()) {
            boolean include = false;
            for (Button selectedButton : selectedButtons.keySet()) {
                if (b == selectedButton) {
                    include = true;
                }
            }
            b.setVisibility(include ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public String getAnswer() {
        // Returns null when no exercise was loaded.
        return exercise == null ? null : buildUserAnswer();
    }

    private String buildUserAnswer() {
        String answer = "";
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            // Each blank adds its text or "*" plus ";". For example, "red" and an empty blank give
            // "red;*;". The "*" keeps every field non-empty, so split(";") later keeps each
            // position.
            answer += (TextUtils.isEmpty(editText.getText()) ? "*" : editText.getText()) + ";";
        }
        return answer;
    }

    private String buildResultText() {
        String resultText = "";
        ListenExerciseOption correctOption = null;
        // The correct option is the first one whose isRight is "1"; its semicolon-separated
        // content lists the right words in blank order.
        for (int i = 0; i < exercise.getOptionList().size(); i++) {
            ListenExerciseOption option = exercise.getOptionList().get(i);
            if ("1".equals(option.getIsRight())) {
                correctOption = option;
                break;
            }
        }
        String[] answers = correctOption.getContent().split(";");
        resultText += "正确答案是";
        for (int i = 0; i < answers.length; i++) {
            resultText += "<font color='#99cc66'>" + answers[i] + "</font>";
            resultText += (i < answers.length - 1 ? "、" : "");
        }
        // If the user was wrong, the answer is first checked for all "*" fields, which means
        // nothing was filled, before any user answers are listed.
        if (exercise.isUserRight()) {
            resultText += "，";
            resultText += "回答正确。";
        } else {
            String[] userAnswers = exercise.getUserAnswer().split(";");
            boolean unanswered = true;
            for (int i = 0; i < userAnswers.length; i++) {
                if (!"*".equals(userAnswers[i])) {
                    unanswered = false;
                    break;
                }
            }
            if (unanswered) {
                resultText += "，你未作答。";
            } else {
                resultText += "，你的答案是";
                for (int i = 0; i < userAnswers.length; i++) {
                    // An unanswered field prints as an empty colored span, so the "、" separators
                    // still line up with the blank positions.
                    resultText += "<font color='#ff6666'>" + ("*".equals(userAnswers[i]) ? "" : userAnswers[i]) + "</font>";
                    resultText += (i < userAnswers.length - 1 ? "、" : "");
                }
                resultText += "。";
                resultText += "回答错误。";
            }
        }
        return resultText;
    }
}
