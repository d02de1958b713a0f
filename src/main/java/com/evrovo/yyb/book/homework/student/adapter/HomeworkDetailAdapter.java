/*
 * Binds one row per assigned homework module. The summary text, and whether a nested list of
 * chapter or question names appears, are chosen by the item's module id. Each handled id fills the
 * title from book and unit name, a summary from a format string or resource data, and sets the
 * visibility of both summary views and the nested list. Ids outside the switch only get the module
 * name and button state. With a non-zero viewMode, an unfinished row shows a start button whose
 * click passes the item and its current position to the OnDetailClickListener set through
 * setClickListener.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.adapter.HomeworkStatusAdapter;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.listenExercise.ListenExercise;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情适配器
 */
public class HomeworkDetailAdapter extends BaseRecyclerAdapter<HomeworkDetailItem> {

    //0、查看模式 1、作业模式
    private int viewMode;

    /**
     * Optional. While it is null, the start button does nothing.
     */
    private OnDetailClickListener clickListener;

    /**
     * viewMode 0 hides both status buttons; any other value shows one of them based on the item's
     * status.
     */
    public HomeworkDetailAdapter(Context context, List<HomeworkDetailItem> items, int viewMode) {
        super(context, items);
        this.viewMode = viewMode;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_student_clickread;
    }

    @Override
    public void convertItem(final BaseViewHolder holder, int position, final HomeworkDetailItem item) {
        // item_homework_student_clickread
        final TextView tv_click_read_title = holder.getTextView(R.id.tv_click_read_title);
        TextView tv_title = holder.getTextView(R.id.tv_title);
        final TextView tv_selected = holder.getTextView(R.id.tv_selected);
        final TextView tv_selected2 = holder.getTextView(R.id.tv_selected2);
        final MyRecyclerView recyclerview = holder.getMyRecyclerView(R.id.recyclerview);

        tv_title.setText(item.getModuleName());
        // Every case sets the visibility of tv_selected, tv_selected2 and the nested list itself,
        // because holders are reused across rows of different modules.
        switch (item.getModuleId()) {
            case "8":
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                String chapterPage = item.getChapterPage();
                // The page count is the number of comma-separated entries in chapterPage: "3,4,5"
                // gives 3, null gives 0, and an empty string gives 1, because split returns one
                // empty element.
                int pageCount = 0;
                if (chapterPage != null) {
                    pageCount = chapterPage.split(",").length;
                }
                int listenTimes = item.getListenTimes();
                // Fills homework_clickread2 with the page count and the required listen times.
                tv_selected.setText(
                        CommonUtils.format(
                                context.getResources().getString(R.string.homework_clickread2),
                                pageCount, listenTimes));

                String chapterNo = item.getChapterNo();
                // Each chapterNo entry becomes a row of the nested status list, so "1,2" gives
                // rows "1" and "2". A null or empty value hides the list.
                if (chapterNo != null && chapterNo.length() > 0) {
                    ArrayList<String> statusList = new ArrayList<>();
                    for (String s : chapterNo.split(",")) {
                        statusList.add(s);
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    recyclerview.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerview.setAdapter(new HomeworkStatusAdapter(context,
                            statusList));
                } else {
                    recyclerview.setVisibility(View.GONE);
                }
                break;
            case "20":

                recyclerview.setVisibility(View.GONE);
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                // When resources exist, the first resource's unit name is shown; otherwise the raw
                // chapterPage string.
                if (item.getResourceList() != null && item.getResourceList().size() > 0) {
                    List<DownLoadItem> resourceList1 = item.getResourceList();
                    tv_selected.setText(resourceList1.get(0).getUnitName());
                } else {
                    tv_selected.setText(item.getChapterPage());
                }
                break;
            case "25":
            case "13":

                recyclerview.setVisibility(View.GONE);
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                // Same fallback as module 20, but it shows the first resource's name rather than
                // its unit name.
                if (item.getResourceList() != null && item.getResourceList().size() > 0) {
                    List<DownLoadItem> resourceList = item.getResourceList();
                    tv_selected.setText(resourceList.get(0).getName());
                } else {
                    tv_selected.setText(item.getChapterPage());
                }
                break;
            case "23":

                recyclerview.setVisibility(View.GONE);

                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                int listenTimes2 = item.getListenTimes();
                // Fills homework_word_dictation2 with the item's quantity and listen times.
                tv_selected.setText(
                        CommonUtils.format(
                                context.getResources().getString(R.string.homework_word_dictation2),
                                item.getQuantity(), listenTimes2));
                break;
            case "26":
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                // The format gets an empty first argument, the subject count and the number of
                // questions actually attached. For example, subjectCount 10 with 8 questions
                // passes "", 10, 8.
                int questionCount2 = item.getSubjectCount();
                List<ListenExercise> questionList = item.getQuestionList();
                int size = questionList == null ? 0 : questionList.size();
                tv_selected.setText(
                        CommonUtils.format(context.getResources().getString(R.string.homework_word_listen), "", questionCount2, size));


                // Captions are de-duplicated in first-seen order, so questions captioned A, A, B
                // give two rows, A and B.
                if (questionList!=null&&questionList.size() > 0) {
                    ArrayList<String> statusList = new ArrayList<>();
                    for (ListenExercise listenExercise : questionList) {
                        String caption = listenExercise.getCaption();
                        if (!statusList.contains(caption)) {
                            statusList.add(caption);
                        }
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    recyclerview.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerview.setAdapter(new HomeworkStatusAdapter(context,
                            statusList));
                } else {
                    recyclerview.setVisibility(View.GONE);
                }
                break;
            case "38":
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                // Only an empty prefix and the subject count go into homework_game here.
                int questionCount3 = item.getSubjectCount();
                tv_selected.setText(
                        CommonUtils.format(context.getResources().getString(R.string.homework_game), "", questionCount3));
                List<ListenExercise> exerciseList = item.getQuestionList();
                // Same de-duplication as module 26, keyed on the exercise name instead of the
                // caption.
                if (exerciseList != null && exerciseList.size() > 0) {
                    ArrayList<String> statusList = new ArrayList<>();
                    for (ListenExercise listenExercise : exerciseList) {
                        String name = listenExercise.getName();
                        if (!statusList.contains(name)) {
                            statusList.add(name);
                        }
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    recyclerview.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerview.setAdapter(new HomeworkStatusAdapter(context,
                            statusList));
                } else {
                    recyclerview.setVisibility(View.GONE);
                }
                break;
            case "32":
                tv_selected2.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_click_read_title.setText(item.getBookName() + " " + item.getUnitName());
                // Reuses questionCount2, declared in case "26". A switch shares one scope, and
                // this assignment makes the variable usable even when that case did not run.
                questionCount2 = item.getSubjectCount();
                tv_selected.setText(
                        CommonUtils.format(context.getResources().getString(R.string.homework_game), "", questionCount2));
                String chapterPage2 = item.getChapterPage();
                // Each comma-separated chapterPage entry becomes a nested row; a null or empty
                // value hides the list.
                if (chapterPage2 != null && chapterPage2.length() > 0) {
                    ArrayList<String> statusList = new ArrayList<>();
                    for (String s : chapterPage2.split(",")) {
                        statusList.add(s);
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    recyclerview.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerview.setAdapter(new HomeworkStatusAdapter(context,
                            statusList));
                } else {
                    recyclerview.setVisibility(View.GONE);
                }

                break;
        }

        if (viewMode == 0) {
            // The teacher's view shows neither button.
            holder.getButton(R.id.btn_un_complete).setVisibility(View.GONE);
            holder.getButton(R.id.btn_complete).setVisibility(View.GONE);
        } else {
            Button btnUnComplete = holder.getButton(R.id.btn_un_complete);
            Button btnComplete = holder.getButton(R.id.btn_complete);

            // Only status "0" shows the start button. Null or any other status shows the completed
            // button, and no click handler is attached to it here.
            if (item.getStatus() != null && item.getStatus().equals("0")) {
                btnUnComplete.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnUnComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The position is read when the button is clicked, so it reflects
                            // where the row sits then, not where it was bound.
                            clickListener.onStartHomework(item, holder.getLayoutPosition());
                        }
                    }
                });
            } else {
                btnUnComplete.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Can be set after rows are bound, because the click handler reads the field at click time.
     */
    public void setClickListener(OnDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives start-button clicks from rows bound with a non-zero viewMode.
     */
    public interface OnDetailClickListener {
        /**
         * 进行作业回调
         */
        void onStartHomework(HomeworkDetailItem item, int position);


    }

}
