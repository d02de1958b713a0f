/*
 * Shows homework sentences in a list built on the shared BaseRecyclerAdapter. Each row appears in
 * one of three modes, picked in convertItem: downloading, playing, or idle with its text and
 * score. Callers push state in through setDownloadProgress and setPlaying, and each call triggers
 * a rebind of only the affected rows. A download update takes priority over the playing state for
 * the same position.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.widget.CircleProgressView;

import java.util.HashMap;
import java.util.List;

public class SpeechHomeworkAdapter extends BaseRecyclerAdapter<SpeechEvaluationDetailItem> {

    /**
     * Maps a position to its pending download percentage. Each entry is used up by the next bind
     * of that row.
     */
    private HashMap<Integer, Integer> downloadProgresses = new HashMap<>();

    /**
     * -1 means no row is playing. playState uses the codes in the comment beside it.
     */
    private int playingPosition = -1;
    private int playingProgress = 0;
    private int playState = 0;  // 0为播放中，1为暂停中，2为加载中

    public SpeechHomeworkAdapter(Context context, List<SpeechEvaluationDetailItem> listDatas) {
        super(context, listDatas);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public int getPlayingProgress() {
        return playingProgress;
    }

    /**
     * Stores the value and asks for a rebind, so convertItem draws the downloading mode once with
     * this percentage.
     */
    public void setDownloadProgress(int position, int progress) {
        downloadProgresses.put(position, progress);
        notifyItemChanged(position);
    }

    /**
     * Updates all play state before notifying, so both rebinds read the new values. For example,
     * moving from row 1 to row 3 rebinds 1, which falls back to idle, and 3, which shows progress.
     * Passing -1 rebinds only the old row, and only if one was playing.
     */
    public void setPlaying(int newPlayingPosition, int newPlayingProgress, int newState) {
        int oldPlayingPosition = playingPosition;
        playingPosition = newPlayingPosition;
        playingProgress = newPlayingProgress;
        playState = newState;
        if (newPlayingPosition == -1) {
            if (oldPlayingPosition != -1) {
                notifyItemChanged(oldPlayingPosition);
            }
        } else {
            notifyItemChanged(oldPlayingPosition);
            notifyItemChanged(newPlayingPosition);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.speech_homework_show_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, SpeechEvaluationDetailItem item) {

        // The ring's maximum is fixed at 100, so the stored progress is read as a percentage.
        if (downloadProgresses.containsKey(position)) {
            holder.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.white);
            holder.getFrameLayout(R.id.progress_box).setVisibility(View.VISIBLE);
            CircleProgressView circleProgressView = (CircleProgressView) holder.getView(R.id.progress_view);
            circleProgressView.setMaxProgress(100);
            circleProgressView.setProgress(downloadProgresses.get(position));
            holder.getImageView(R.id.speech_play).setVisibility(View.GONE);
            holder.getTextView(R.id.progress_tv).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.progress_tv).setText("下载中");
            // The entry is removed during the bind. A later rebind without a new update shows the
            // playing or idle mode instead.
            downloadProgresses.remove(position);
        } else if (position == playingPosition) {
            holder.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.white);
            holder.getFrameLayout(R.id.progress_box).setVisibility(View.VISIBLE);
            CircleProgressView circleProgressView = (CircleProgressView) holder.getView(R.id.progress_view);
            circleProgressView.setMaxProgress(100);
            circleProgressView.setProgress(playingProgress);
            String tvString = "播放中";
            // States 0 and 1 show the pause or play icon and hide the label. State 2 hides the
            // icon and shows the loading label. Any other value keeps the default playing label
            // and leaves the icon and label visibility unchanged.
            switch (playState) {
                case 0:
                    tvString = "播放中";
                    holder.getImageView(R.id.speech_play).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.progress_tv).setVisibility(View.GONE);
                    holder.getImageView(R.id.speech_play).setImageResource(R.drawable.icon_pause4);
                    break;
                case 1:
                    tvString = "暂停中";
                    holder.getImageView(R.id.speech_play).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.progress_tv).setVisibility(View.GONE);
                    holder.getImageView(R.id.speech_play).setImageResource(R.drawable.icon_play4);
                    break;
                case 2:
                    holder.getImageView(R.id.speech_play).setVisibility(View.GONE);
                    holder.getTextView(R.id.progress_tv).setVisibility(View.VISIBLE);
                    tvString = "加载中";
                    break;
                default:
                    break;
            }
            holder.getTextView(R.id.progress_tv).setText(tvString);
        } else {
            // Only the idle mode writes the sentence, translation and score. The two progress
            // modes change just the background and the progress views.
            holder.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.colorTranslucent);
            holder.getFrameLayout(R.id.progress_box).setVisibility(View.GONE);
            holder.getTextView(R.id.speech_title).setText(item.getText());
            holder.getTextView(R.id.speech_translation).setText(item.getTranslate());
            SpokenInfo spokenInfo = item.getSpokenInfo();

            // The badge is made visible first, and the evaluation check below can hide it again.
            holder.getView(R.id.speech_score_box).setVisibility(View.VISIBLE);
            if (spokenInfo != null) {
                holder.getTextView(R.id.speech_score).setText(spokenInfo.getScore() + "");
                // A score of 69 gets the red badge and 70 gets the green one. With no score, the
                // badge keeps its previous text and image.
                if (spokenInfo.getScore() < 70) {
                    holder.getImageView(R.id.speech_image).setImageResource(R.drawable.score_red_bg);
                } else {
                    holder.getImageView(R.id.speech_image).setImageResource(R.drawable.score_green_bg);
                }
            }

            // A null or empty recording path shows the not-evaluated label and hides the score
            // badge, even if a score exists.
            if (TextUtils.isEmpty(item.getEvaluationPath())) {
                holder.getTextView(R.id.speech_unevaluation).setVisibility(View.VISIBLE);
                holder.getView(R.id.speech_score_box).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.speech_unevaluation).setVisibility(View.GONE);
            }
        }
    }
}
