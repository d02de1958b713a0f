/*
 * Fragment that shows an answer sheet: one numbered tile per question, checked when that question
 * is answered, plus a submit button. newInstance packs the arguments, which onCreate unpacks. The
 * host activity must implement OnSheetActionListener and receives tile taps and, in homework mode,
 * the submit result. Submitting may first ask for confirmation. It then either removes correctly
 * answered questions from the mistakes book or adds wrong ones to it. Finally it either hands the
 * results to the listener (homework) or replaces the host with ListenExerciseResultActivity. The
 * host calls updateExercises to refresh tile states after answers change.
 */
package com.evrovo.yyb.book.listenExercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.mistakes.MistakesRequests;
import com.evrovo.yyb.message.ConfirmDialog;
import com.kf.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ListenExerciseSheetItemFragment extends Fragment {

    private static final String TAG = ListenExerciseSheetItemFragment.class.getSimpleName();

    ArrayList<ListenExercise> exercises;

    String exerciseId;
    boolean isDoHomework;
    boolean isFromMistakes;

    private String bookId, exerciseName, homeworkId;

    private FlowLayout itemsLayout;
    private Button submitButton;

    /**
     * Tiles are kept in the same order as exercises so that updateExercises can reach them by
     * index.
     */
    private List<CheckedTextView> itemViews = new ArrayList<>();

    public static ListenExerciseSheetItemFragment newInstance(ArrayList<ListenExercise> exercises, String bookId, String exerciseId, String exerciseName, String homeworkId, boolean isDoHomework, boolean isFromMistakes) {
        Bundle args = new Bundle();
        args.putSerializable("listenExerciseList", exercises);
        args.putString("bookId", bookId);
        args.putString("exerciseId", exerciseId);
        args.putString("mExerciseName", exerciseName);
        args.putString("homeworkId", homeworkId);
        args.putBoolean("isDoHomework", isDoHomework);
        args.putBoolean("isFromMistakes", isFromMistakes);
        ListenExerciseSheetItemFragment fragment = new ListenExerciseSheetItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exercises = (ArrayList<ListenExercise>) getArguments().getSerializable("listenExerciseList");
        bookId = getArguments().getString("bookId");
        exerciseId = getArguments().getString("exerciseId");
        exerciseName = getArguments().getString("mExerciseName");
        homeworkId = getArguments().getString("homeworkId");
        isDoHomework = getArguments().getBoolean("isDoHomework", false);
        isFromMistakes = getArguments().getBoolean("isFromMistakes", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listen_exercise_item_sheet, container, false);
        initViews(rootView);
        return rootView;
    }

    OnSheetActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the host activity does not implement
        // OnSheetActionListener.
        listener = (OnSheetActionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {
        itemsLayout = (FlowLayout) rootView.findViewById(R.id.fl_items);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ListenExercise> errorExercise = new ArrayList<>();
                // Homework mode always asks for confirmation, because the message says a
                // submission cannot be repeated. It also counts unanswered questions to show in
                // that message.
                if (isDoHomework) {
                    int unfinishedNumber = 0;
                    for (ListenExercise item : exercises) {
                        if (!item.isUserFinished()) {
                            unfinishedNumber++;
                        }
                    }
                    // A final copy is needed so that the anonymous callback below can capture the
                    // count.
                    final int unfinishedCount = unfinishedNumber;
                    String message = unfinishedCount > 0 ?
                            "你还有" + unfinishedCount + "题未完成，确认提交吗？(提交后不可再次提交)" :
                            "你已完成所有题目，确认提交吗？(提交后不可再次提交)";
                    ConfirmDialog.show(getActivity(), "提示",
                            message, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public boolean onLeftClick() {
                                    return true;
                                }

                                @Override
                                public boolean onRightClick() {
                                    // The value sent is the number of answered questions. For
                                    // example, with 10 questions and 3 unanswered it passes "7".
                                    submit((exercises.size() - unfinishedCount) + "");
                                    return true;
                                }
                            });
                } else {
                    boolean isFinished = true;
                    // Outside homework, the loop stops at the first unanswered question. A
                    // confirmation dialog appears only when one exists.
                    for (ListenExercise item : exercises) {
                        if (!item.isUserFinished()) {
                            isFinished = false;
                            break;
                        }
                    }
                    if (isFinished) {
                        // An empty string is enough here, because correctNumber only reaches the
                        // listener in homework mode.
                        submit("");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提交");
                        builder.setMessage("还有题目未作答，要提交吗？");
                        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submit("");
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }

            /**
             * 错题本中答对的题目移出错题本，否则把答错的题目加入错题本，然后提交或显示结果
             */
            void submit(String correctNumber) {
                // Each exercise goes into exactly one list. Wrong ones are collected by getId and
                // right ones by getRemoveId.
                List<String> wrongIds = new ArrayList<>();
                List<String> rightRemoveIds = new ArrayList<>();
                for (ListenExercise item : exercises) {
                    if (!item.isUserRight()) {
                        wrongIds.add(item.getId());
                        continue;
                    }
                    rightRemoveIds.add(item.getRemoveId());
                }
                // From the mistakes book, only right answers matter: they are removed. Otherwise,
                // only wrong answers are recorded, together with exerciseId.
                if (isFromMistakes) {
                    if (rightRemoveIds.size() > 0) {
                        MistakesRequests.sendRequestById(2, rightRemoveIds.toArray(new String[rightRemoveIds.size()]));
                        Intent intent = new Intent();
                        intent.setAction("REMOVED_COUNT");
                        // This flag is set only when every question was answered right, e.g. 5 of
                        // 5 removed.
                        if (rightRemoveIds.size() == exercises.size()) {
                            intent.putExtra("isRemoveOneList", true);
                        }
                        // The broadcast carries how many items were removed, so receivers can
                        // update their counts.
                        intent.putExtra("removeCounts", rightRemoveIds.size());
                        getActivity().sendBroadcast(intent);
                    }
                } else if (wrongIds.size() > 0) {
                    String[] ids = wrongIds.toArray(new String[wrongIds.size()]);
                    MistakesRequests.sendRequest("26", exerciseId, ids);
                }
                // Homework results go back to the host through the listener. Other modes go
                // straight to the result page.
                if (isDoHomework) {
                    listener.onSubmit(correctNumber, exercises);
                } else {
                    openResultPage();
                }
            }
        });
        addItemViews(exercises);
    }

    final void openResultPage() {
        // The host is finished before the result page starts, so going back from the results does
        // not return to this sheet.
        getActivity().finish();
        startActivity(ListenExerciseResultActivity.createIntent(getActivity(), isFromMistakes, bookId, exerciseId, exerciseName, exercises));
    }

    /**
     * 根据新的数据刷新各题的完成状态
     */
    public void updateExercises(ArrayList<ListenExercise> exercises) {
        // Tiles are not recreated here. The new list must therefore have no more items than
        // itemViews, or get(i) goes out of range.
        this.exercises = exercises;
        for (int i = 0; i < this.exercises.size(); i++) {
            itemViews.get(i).setChecked(this.exercises.get(i).isUserFinished() ? true : false);
            // Answered tiles get white text and unanswered ones green7, matching their checked
            // state.
            itemViews.get(i).setTextColor(this.exercises.get(i).isUserFinished() ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.green7));
        }
    }

    private void addItemViews(ArrayList<ListenExercise> exercises) {
        // The list is cleared before rebuilding so that indices in itemViews start again at zero
        // whenever the view is inflated anew.
        itemViews.clear();
        for (int index = 0; index < exercises.size(); index++) {
            itemsLayout.addView(createItemView(index, exercises.get(index).isUserFinished()));

        }
    }

    private CheckedTextView createItemView(final int position, boolean isFinished) {
        CheckedTextView view = (CheckedTextView) LayoutInflater
                .from(getActivity()).inflate(R.layout.widget_checked_text_view1,
                        itemsLayout, false);
        view.setText(position + 1 + "");
        view.setChecked(isFinished);
        // The tap is forwarded only while the fragment is attached, because onDetach sets listener
        // to null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemAction(position);
                }
            }
        });
        itemViews.add(view);
        return view;
    }

    /**
     * Implemented by the host activity. onItemAction receives the zero-based question index, and
     * onSubmit receives the answered count and the current list.
     */
    public interface OnSheetActionListener {
        void onItemAction(int position);

        void onSubmit(String correctNumber, ArrayList<ListenExercise> exercises);
    }
}
