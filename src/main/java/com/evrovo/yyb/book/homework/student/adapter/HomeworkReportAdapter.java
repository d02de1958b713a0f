/*
 * Binds the per-module rows of a homework report. The title line comes from book and unit name,
 * and the status line is chosen by the item's module id. Each bind first resets the status color,
 * hides the indicator image and disables the row box. Ids 20, 25, 26 and 38 then show the image,
 * highlight the status text and enable the box; every other id keeps the reset state. A null item
 * or null module id returns with only that reset applied.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.List;

/**
 * 作业报告适配器
 */
public class HomeworkReportAdapter extends BaseRecyclerAdapter<HomeworkReportItem> {

    /**
     * Both colors are resolved once in the constructor instead of on every bind.
     */
    int textColor;
    int highlightColor;

    public HomeworkReportAdapter(Context context, List<HomeworkReportItem> items) {
        super(context, items);
        textColor = ContextCompat.getColor(context, R.color.textPrimary);
        highlightColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_report;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, HomeworkReportItem item) {
        TextView tv_unit_name = holder.getTextView(R.id.tv_unit_name);
        TextView tv_complete_status = holder.getTextView(R.id.tv_complete_status);
        // The reset matters because a reused holder may still carry the highlighted state from a
        // previous row.
        tv_complete_status.setTextColor(textColor);
        holder.getImageView(R.id.homework_iv).setVisibility(View.GONE);
        holder.getLinearLayout(R.id.homework_box).setEnabled(false);


        if (item == null || item.getModuleId() == null) {
            return;
        }
        switch (item.getModuleId()) {
            case "8":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                int total2 = item.getListenTimes();
                int current2 = item.getFinishedListenTimes();
                // The completed wording is chosen when finished listen times reach the target:
                // listenTimes 3 with finished 3 picks homework_clickread_report, while finished 2
                // picks the "2" variant. The page count comes from splitting chapterPage on
                // commas, so chapterPage must not be null here.
                tv_complete_status.setText(
                        CommonUtils.format(current2 >= total2 ?
                                        context.getResources().getString(R.string.homework_clickread_report) :
                                        context.getResources().getString(R.string.homework_clickread_report2)
                                , item.getModuleName()
                                , item.getChapterPage().split(",").length
                                , item.getListenTimes()
                                , item.getFinishedListenTimes()));
                break;
            case "20":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                // Shows the unit sub-name after the module name and a fixed completed label.
                tv_complete_status.setText(item.getModuleName() + "：" + "已完成 " + item.getUnitSubName());
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                tv_complete_status.setTextColor(highlightColor);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                break;
            case "26":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                // Completeness here compares finished listen times against the question count, and
                // listenTimes is passed to the format as the answer count.
                int total4 = item.getQuestionCount();
                int current4 = item.getFinishedListenTimes();
                int answerCount = item.getListenTimes();
                Spanned charSequence = CommonUtils.format(current4 >= total4 ?
                                context.getResources().getString(R.string.homework_listen_report) :
                                context.getResources().getString(R.string.homework_listen_report2)
                        , item.getModuleName() + "：", answerCount
                        , total4
                        , current4);
                tv_complete_status.setTextColor(highlightColor);
                tv_complete_status.setText(charSequence);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                break;
            case "13":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                List<DownLoadItem> clickReadList1 = item.getResourceList();
                // When the resource list has entries its first entry names the row; when it is null
                // or empty the chapter page is used.
                String mofangString = clickReadList1 != null && !clickReadList1.isEmpty() ? clickReadList1.get(0).getName() : item.getChapterPage();
                tv_complete_status.setText(item.getModuleName() + "：" + "已完成 " + mofangString);
                break;
            case "25":
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                tv_complete_status.setTextColor(highlightColor);
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                List<DownLoadItem> clickReadList2 = item.getResourceList();
                String imitateString = clickReadList2 != null && !clickReadList2.isEmpty() ? clickReadList2.get(0).getName() : item.getChapterPage();
                tv_complete_status.setText(item.getModuleName() + "：" + "已完成 " + imitateString);
                break;
            case "23":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                int total = item.getListenTimes();
                int current = item.getFinishedListenTimes();
                // Dictation is complete when the finished count reaches the listen-time target,
                // for example 5 of 5; 4 of 5 uses homework_word_dictation4.
                tv_complete_status.setText(
                        CommonUtils.format(current >= total ?
                                        context.getResources().getString(R.string.homework_word_dictation3) :
                                        context.getResources().getString(R.string.homework_word_dictation4)
                                , item.getModuleName(), total, current));
                break;
            case "32":
                tv_unit_name.setText(item.getBookName() + " " + item.getUnitName());
                String format = context.getResources().getString(R.string.homework_text_listen);
                int questionCount = item.getQuestionCount();
                // The same question count fills both numeric slots of homework_text_listen.
                tv_complete_status.setText(CommonUtils.format(format, item.getModuleName(), questionCount, questionCount));
                break;
            case "38":
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                tv_complete_status.setTextColor(highlightColor);
                // The title uses its own format, and the status counts resources and images, with
                // a null list counted as 0.
                tv_unit_name.setText(CommonUtils.format(context.getResources().getString(R.string.homework_ground_report_title), item.getBookName(), item.getUnitName()));
                tv_complete_status.setText(CommonUtils.format(
                        context.getResources().getString(R.string.homework_ground_report),
                        item.getModuleName() + "：",
                        item.getResourceList() == null ? 0 : item.getResourceList().size(),
                        item.getImages() == null ? 0 : item.getImages().size()));
                break;
        }
    }

}
