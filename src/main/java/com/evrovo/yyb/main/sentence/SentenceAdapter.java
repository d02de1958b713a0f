/*
 * Binds each SentenceItem to one row of the sentence_item layout: the thumbnail is loaded through
 * ImageUtils, and the day, week name, content, publish date and read count go into their text
 * views.
 */
package com.evrovo.yyb.main.sentence;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.main.sentence.model.SentenceItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 适配器
 */
public class SentenceAdapter extends BaseRecyclerAdapter<SentenceItem> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public SentenceAdapter(Context mContext, List<SentenceItem> mList) {
        super(mContext, mList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.sentence_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, SentenceItem item) {
        ImageUtils.loadPic(holder.getImageView(R.id.image), item.getThumbImgpath());
        // Day and read count are ints, so string concatenation turns them into text; an int passed
        // straight to setText would be read as a string resource id.
        holder.getTextView(R.id.day).setText(item.getDay() + "");
        holder.getTextView(R.id.week).setText(item.getWeek());
        holder.getTextView(R.id.content).setText(item.getContent());
        holder.getTextView(R.id.date).setText(item.getPublishDate());
        holder.getTextView(R.id.hits).setText(item.getScanCount() + "");
    }
}
