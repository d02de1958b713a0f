/*
 * Shows a list of spoken-dialogue lines, each with its translation, a score badge and a playback
 * progress bar, in a ListView. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag, then bindView fills the row from the item at that position. refreshItemRow and
 * updateProgress rebind a single visible row, found by its offset from the first visible position,
 * so the caller can change one item and redraw only that row. Tapping a score parses the stored
 * evaluation result and shows it in a dialog.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.utils.label.ResultParser;

import java.util.ArrayList;

public class SpeechDetailAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so the adapter and its caller share
     * one list, and setDetailItem writes into that same list.
     */
    private ArrayList<SpeechEvaluationDetailItem> items = new ArrayList<SpeechEvaluationDetailItem>();
    private ManMachineDialogueResultActivity activity;
    private ListView listView;

    public SpeechDetailAdapter(ManMachineDialogueResultActivity activity, ListView listView,
                               ArrayList<SpeechEvaluationDetailItem> items) {
        this.activity = activity;
        this.listView = listView;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetailItem(position);
    }

    public SpeechEvaluationDetailItem getDetailItem(int position){
        return items.get(position);
    }

    public void setDetailItem(int position,SpeechEvaluationDetailItem item){
        items.set(position,item);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SpeechEvaluationDetailItem item = getDetailItem(position);
        ViewHolder viewHolder;
        // Rows are inflated only when no recycled view is offered; a recycled view already carries
        // its holder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speech_result, null);
            viewHolder.speechBox = (LinearLayout) convertView.findViewById(R.id.speech_result_box);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.speech_result_content);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.speech_result_score);
            viewHolder.translationView = (TextView) convertView.findViewById(R.id.speech_result_translation);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.speech_result_bar);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.speech_result_image);
            // refreshItemRow and updateProgress read this tag back from the ListView's children,
            // so every row view must carry its holder here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(position, item, viewHolder);

        return convertView;
    }

    /**
     * Every visual property is set in both branches, because a recycled row still shows the
     * previous item's state until it is overwritten.
     */
    private void bindView(final int position, final SpeechEvaluationDetailItem item, final ViewHolder viewHolder) {
        // The item that is playing gets a white background and a visible bar set to its progress;
        // other rows get the window background and a hidden bar.
        if(item.isPlayAudio()){
            viewHolder.speechBox.setBackgroundResource(R.color.white);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(item.getPlayProgress());
        }else{
            viewHolder.speechBox.setBackgroundResource(R.color.windowBg);
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        viewHolder.translationView.setText(item.getTranslate());

        final SpokenInfo spokenInfo = item.getSpokenInfo();
        if (spokenInfo != null) {
            viewHolder.contentView.setText(item.getContextSpannable());
            // Scores below 70 get the red badge and 70 or more get the green one, so 69 is red and
            // 70 is green; the text is then always set to the number.
            if (spokenInfo.getScore() < 70) {
                // 评测分数为红色
                viewHolder.scoreView.setText("加油");
                viewHolder.imageView.setImageResource(R.drawable.score_red_bg);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.score_green_bg);
            }

            viewHolder.scoreView.setText("" + spokenInfo.getScore());
            // The listener reads the position from this tag on click, and each rebind updates the
            // tag, so a recycled row reports the item it shows now.
            viewHolder.scoreView.setTag(position);
            viewHolder.scoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();
                    final SpokenInfo spokenInfo = getDetailItem(position).getSpokenInfo();

                    // Items with no spoken info or an empty result string open no dialog.
                    if (spokenInfo == null || TextUtils.isEmpty(spokenInfo.getResult())){
                        return;
                    }

                    EvaluationResult evaluationResult = (new ResultParser()).parse(spokenInfo.getResult());

                    MyResultMsgDialog.show(activity, evaluationResult.toString());
                }
            });
        } else {
            // Without spoken info the row shows the plain text and clears the score, listener and
            // badge left over from a recycled row.
            viewHolder.contentView.setText(item.getText());
            viewHolder.scoreView.setText("");
            viewHolder.scoreView.setOnClickListener(null);
            viewHolder.imageView.setImageDrawable(null);
        }
    }

    /**
     * Rebinds one row only if it is on screen; with position 12 and first visible 10 it rebinds
     * child 2, while a position above the first visible one, or a child index with no view,
     * changes nothing.
     */
    public void refreshItemRow(final int position) {
        int first = listView.getFirstVisiblePosition();
        if (position - first >= 0) {
            View v = listView.getChildAt(position - first);
            if (v != null) {
                ViewHolder holder = (ViewHolder)v.getTag();
                bindView(position, getDetailItem(position), holder);
            }
        }
    }

    /**
     * Same row lookup as refreshItemRow, but only the progress bar is updated, for frequent
     * progress ticks during playback.
     */
    public void updateProgress(final int position){
        int first = listView.getFirstVisiblePosition();
        if (position - first >= 0) {
            View v = listView.getChildAt(position - first);
            if (v != null) {
                ViewHolder holder = (ViewHolder)v.getTag();
                SpeechEvaluationDetailItem item = getDetailItem(position);
                holder.progressBar.setProgress(item.getPlayProgress());
            }
        }
    }

    /**
     * Two fields are private, yet the adapter still reads them because it encloses this inner
     * class.
     */
    public class ViewHolder {
        public LinearLayout speechBox;
        public TextView contentView;
        public TextView scoreView;
        public TextView translationView;
        private ProgressBar progressBar;
        private ImageView imageView;
    }
}
