/*
 * Renders the list of homework parts. Title rows carry the book, the unit and an optional name;
 * every other row shows one line built from the item's module ID. getItemViewType classifies each
 * item, and convertItem switches on that type. For non-title rows it then switches on getMoudleId
 * and casts the item to the subclass that ID is expected to carry. Every type inflates the same
 * homework_title_item layout, so only the bound text and typeface differ.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.GameHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkTitleItem;
import com.evrovo.yyb.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.yyb.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.List;

/**
 * 练习适配器
 */

public class HomeworkItemAdapter extends BaseRecyclerAdapter<BaseHomeworkItem> {


    public HomeworkItemAdapter(Context context, List<BaseHomeworkItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.homework_title_item;
    }

    /**
     * A HomeworkTitleItem gives 0 and any other BaseHomeworkItem gives 1. A null item fails both
     * instanceof checks and gets 2, which convertItem leaves unbound.
     */
    @Override
    public int getItemViewType(int position) {
        BaseHomeworkItem item = getItem(position);
        if (item instanceof HomeworkTitleItem) {
            return 0;
        } else if (item instanceof BaseHomeworkItem) {
            return 1;
        }
        return 2;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BaseHomeworkItem item) {
        switch (getItemViewType(position)) {
            case 0:
                HomeworkTitleItem titleItem = (HomeworkTitleItem) item;
                // Title rows set bold explicitly and most module rows set NORMAL, because a reused
                // TextView keeps the typeface it last received.
                holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.getTextView(R.id.homework_title).setText(titleItem.getBookName() + " " + titleItem.getUnitName());
                String name = titleItem.getName();
                TextView textView = holder.getTextView(R.id.homework_title2);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // A null or empty name hides the second line instead of leaving old text visible.
                if (name != null && name.length() > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(name);
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
            case 1:
                // A module ID not listed here leaves the row's text as it was last bound.
                switch (item.getMoudleId()) {
                    case 38://基础训练
                        GameHomeworkItem basicHomeworkItem = (GameHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Builds Spanned text from the homework_game resource, with the label and
                        // the subject count as arguments.
                        Spanned basicText = CommonUtils.formatHtml(context.getResources().getString(R.string.homework_game),
                                new Object[]{"基础训练：", basicHomeworkItem.getSubjectCount()});
                        holder.getTextView(R.id.homework_title).setText(basicText);
                        break;
                    case 25://趣味练习
                        GameHomeworkItem gameHomeworkItem = (GameHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        CommonUtils.formatHtml(context.getResources().getString(R.string.homework_game),
                                new Object[]{"趣味练习：", gameHomeworkItem.getSubjectCount()});
                        // The text shown is the label plus getSubName, as plain text.
                        holder.getTextView(R.id.homework_title).setText("趣味练习：" + gameHomeworkItem.getSubName());
                        break;
                    case 32://听课文
                        GameHomeworkItem textHomeworkItem = (GameHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        Spanned lessonText = CommonUtils.formatHtml(context.getResources().getString(R.string.homework_game),
                                new Object[]{"听课文：", textHomeworkItem.getSubjectCount()});
                        holder.getTextView(R.id.homework_title).setText(lessonText);
                        break;
                    case 8://课本点读
                        // Module 8 passes the read count and the listen times to the
                        // homework_clickread resource as separate arguments rather than as an
                        // Object array.
                        ClickReadHomeworkItem dotReadHomeworkItem = (ClickReadHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        Spanned text = CommonUtils.formatHtml(context.getResources().getString(R.string.homework_clickread),
                                "课本点读", dotReadHomeworkItem.getCount(), dotReadHomeworkItem.getListenTimes());
                        holder.getTextView(R.id.homework_title).setText(text);
                        break;
                    case 13://课文动画
                        GameHomeworkItem animationHomeworkItem = (GameHomeworkItem) item;
                        // Modules 13 and 20 show the label plus getSubName as plain text and set
                        // no typeface.
                        holder.getTextView(R.id.homework_title).setText("课文动画：" + animationHomeworkItem.getSubName());
                        break;
                    case 20://语音评测
                        GameHomeworkItem speechHomeworkItem = (GameHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setText("语音评测：" + speechHomeworkItem.getSubName());
                        break;
                    case 23://单词听写
                        // Module 23 is the ID that WordDictationHomeworkSaveActivity assigns. The
                        // row shows the selected word count and the listen times through
                        // homework_word_dictation.
                        WordDictationHomeworkItem wordDictationHomeworkItem = (WordDictationHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        Spanned dictationText = CommonUtils.formatHtml(context.getResources().getString(R.string.homework_word_dictation),
                                "单词听写", wordDictationHomeworkItem.getWordCount(), wordDictationHomeworkItem.getListenTimes());
                        holder.getTextView(R.id.homework_title).setText(dictationText);
                        break;
                    case 26://听力训练
                        // Module 26 passes the subject count and getLittleCount to
                        // homework_word_listen.
                        ListenExerciseHomeworkItem listenExerciseHomeworkItem = (ListenExerciseHomeworkItem) item;
                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        Spanned listenText = CommonUtils.formatHtml(context.getResources().getString(R.string.homework_word_listen),
                                "听力训练：", listenExerciseHomeworkItem.getSubjectCount(), listenExerciseHomeworkItem.getLittleCount());
                        holder.getTextView(R.id.homework_title).setText(listenText);
                        break;
                }
                break;
        }
    }

}
