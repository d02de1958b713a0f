/*
 * Drives a list of spoken sentences, each row showing text, an optional translation, a score badge
 * and three round progress buttons: play the source audio, record an evaluation, and play the
 * recording back. The hosting SpeechActivity supplies the translate and recite switches, and the
 * row clicks are sent to a SpeechItemListener. Outside read-only mode, a SingleSelector keeps one
 * row expanded and highlighted, grows its height through ItemAnimations and collapses the row
 * selected before it. Progress changes are pushed to the visible holder with updateProgress
 * instead of a full rebind, so the item objects must be updated before those calls.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.framework.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so each holder it receives is cast to SpeechViewHolder.
 * That cast only holds while onCreateViewHolder is the only source of holders.
 */
public class SpeechEvaluationAdapter extends RecyclerView.Adapter {

    /**
     * Each callback receives the adapter position that was captured when the row was bound.
     */
    public static interface SpeechItemListener {
        void onSpeechItemSelected(int position);

        void onScoreClick(int position);

        void onSpeechPlayClick(int position);

        void onEvaluationClick(int position);

        void onPlaybackClick(int position);
    }


    /**
     * Kept as a field so the guide's own click callback can reach the instance and hide it.
     */
    private GuideView guideView;
    private SpeechActivity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SpeechItemListener listener;
    /**
     * When true, rows are display only: the button box is hidden, no click listeners are attached
     * except the score box's, and no selection is applied.
     */
    private final boolean readOnly;

    /**
     * Holds the single selected position for the whole list. It starts at 0, so the first row is
     * expanded until another is chosen.
     */
    private ViewAnimations.SingleSelector selector;
    /**
     * The constructor replaces this empty list with the caller's list, and no copy is made. Later
     * changes to that list, or setItem, show up directly in getItemCount and getItem.
     */
    private List<SpeechEvaluationDetailItem> items = new ArrayList<SpeechEvaluationDetailItem>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((SpeechViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    /**
     * The RecyclerView is stored so that updateProgress and onSpeechItemSelected can find the live
     * holder for a position.
     */
    public SpeechEvaluationAdapter(SpeechActivity activity, LinearLayoutManager layoutManager,
                                   RecyclerView recyclerView, List<SpeechEvaluationDetailItem> items, boolean readOnly, SpeechItemListener listener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.items = items;
        this.listener = listener;
        this.readOnly = readOnly;
        this.selector = new ViewAnimations.SingleSelector<SpeechViewHolder>();
    }


    /**
     * Inflates with attachToRoot false, so the RecyclerView can add the row itself.
     */
    public SpeechViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_speech, parent, false);
        return new SpeechViewHolder(itemView);
    }

    /**
     * Fills the content first, then shows or hides the button box and background to match the
     * current selection without animation, because recycled views may still hold another row's
     * state.
     */
    public void bindItemView(final SpeechViewHolder holder, final int position) {
        populateItem(holder, position);
        if (!readOnly) {
            selector.applySelection(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets every view from the item on each call, since recycled holders keep earlier values. A
     * null item, from an out-of-range position, leaves the holder untouched.
     */
    private void populateItem(final SpeechViewHolder holder, final int position) {

        final SpeechEvaluationDetailItem item = getItem(position);

        if (item != null) {

            // Only hides the box. Nothing in this method sets it back to visible; in editable mode
            // applySelection handles that visibility.
            if (readOnly) {
                holder.buttonBox.setVisibility(View.GONE);
            }

            if (activity.isShowTranslate()) {
                holder.translationText.setVisibility(View.VISIBLE);
            } else {
                holder.translationText.setVisibility(View.GONE);
            }

            holder.translationText.setText(item.getTranslate());

            // The source-audio button shows a pause icon while that audio is playing, and a play
            // icon otherwise.
            if (item.isPlayAudio()) {
                //播放原音
                holder.speechImage.setImageResource(R.drawable.icon_pause3);
            } else {

                holder.speechImage.setImageResource(R.drawable.icon_play3);
            }

            if (item.isPlayEvaluation()) {
                //播放评测音频
                holder.playImage.setImageResource(R.drawable.icon_playback_click);
            } else {

                holder.playImage.setImageResource(R.drawable.icon_playback);
            }


            // While evaluating, the text replaces the icon and the ring shows the evaluation
            // progress. Otherwise the ring is reset to 0, so a recycled row never shows stale
            // progress.
            if (item.isEvaluation()) {
                //评测中
                holder.evaluationImage.setVisibility(View.GONE);
                holder.evaluationText.setVisibility(View.VISIBLE);

                holder.evaluationProgress.setProgress(item.getEvaluationProgress());
            } else {
                holder.evaluationImage.setVisibility(View.VISIBLE);
                holder.evaluationText.setVisibility(View.GONE);

                holder.evaluationProgress.setProgress(0);
            }

            // Only the exact value "A" picks the boy avatar. Null or any other value falls to the
            // girl avatar.
            if ("A".equals(item.getReadSex())) {
                holder.headImage.setImageResource(R.drawable.icon_boy);
            } else {
                holder.headImage.setImageResource(R.drawable.icon_girl);
            }


            // Download status sets whether the speech button shows its icon or its text, and sets
            // the ring color. Statuses -3 and 0 show the icon with the speech progress. Status 1
            // shows the text with no progress change. Status 3 shows the text with the download
            // progress. Any other value leaves these views as they were.
            switch (item.getDownLoadStatus()) {
                case -3:
                case 0:
                    holder.speechImage.setVisibility(View.VISIBLE);
                    holder.speechText.setVisibility(View.GONE);
                    holder.speechProgress.setProgressColor(ContextCompat.getColor(activity, R.color.orange2));
                    holder.speechProgress.setProgress(item.getSpeechProgress());

                    break;

                // Only icon visibility changes here, and the ring keeps whatever color and
                // progress it had before.
                case -2:
                    holder.speechImage.setVisibility(View.VISIBLE);
                    holder.speechText.setVisibility(View.GONE);

                    break;

                // The item's message is shown again on every bind while the status stays -1,
                // including binds caused by scrolling.
                case -1:
                    holder.speechImage.setVisibility(View.VISIBLE);
                    holder.speechText.setVisibility(View.GONE);
                    holder.speechProgress.setProgressColor(ContextCompat.getColor(activity, R.color.orange2));
                    CommonUtils.showMessage(activity, item.getMsg());

                    break;

                case 1:
                    holder.speechImage.setVisibility(View.GONE);
                    holder.speechText.setVisibility(View.VISIBLE);
                    holder.speechProgress.setProgressColor(ContextCompat.getColor(activity, R.color.orange));

                    break;

                // Status 3 is the same case that updateProgress uses to pick the download progress
                // over the speech progress.
                case 3:
                    holder.speechImage.setVisibility(View.GONE);
                    holder.speechText.setVisibility(View.VISIBLE);
                    holder.speechProgress.setProgressColor(ContextCompat.getColor(activity, R.color.orange));
                    holder.speechProgress.setProgress(item.getDownLoadProgress());

                    break;

                default:
                    break;
            }


            holder.playProgress.setProgress(item.getPlayProgress());

            // The listeners capture the position and item from this bind. A click therefore
            // reports the position the row had when it was last bound.
            if (!readOnly) {

                holder.contentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row that is already selected does nothing, so the listener
                        // hears only real changes of selection.
                        if (selector.getSelectedPosition() == position) {
                            return;
                        }

                        // The views update first, then the listener is told.
                        selector.select(holder, position);

                        listener.onSpeechItemSelected(position);
                    }
                });

                holder.speechImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSpeechPlayClick(position);
                    }
                });

                holder.evaluationImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEvaluationClick(position);
                    }
                });

                // The ring is clickable the whole time, but it forwards a click only while the
                // item is evaluating, with the same callback as the evaluation icon.
                holder.evaluationProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isEvaluation()) {
                            listener.onEvaluationClick(position);
                        }
                    }
                });

                holder.playImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPlaybackClick(position);
                    }
                });
            }

            if (item.getSpokenInfo() != null) {

                holder.scoreBox.setVisibility(View.VISIBLE);

                //评分引导只显示一次
                if (CommonUtils.getSharedInt(activity, "check_test_guide", 0) == 0) {

                    // The flag is stored before the guide is shown. The first scored row bound
                    // after the flag is cleared shows the guide once, and later binds skip it.
                    CommonUtils.putSharedInt(activity, "check_test_guide", 1);

                    showGuide(holder.scoreImage);
                }

                // This listener is set even in read-only mode, so scores can still be opened.
                holder.scoreBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onScoreClick(position);
                    }
                });

                SpokenInfo spokenInfo = item.getSpokenInfo();

                // The number is written first and then replaced for scores below 70. For example,
                // a score of 69 shows the encouragement text on a red badge, and a score of 70
                // shows "70" on a green badge.
                holder.scoreText.setText("" + spokenInfo.getScore());
                if (spokenInfo.getScore() < 70) {
                    holder.scoreText.setText("加油");
                    holder.scoreImage.setImageResource(R.drawable.score_red_bg);
                } else {
                    holder.scoreImage.setImageResource(R.drawable.score_green_bg);
                }

                // With a score, the content shows the spannable when one exists. Otherwise it
                // shows the plain text in the primary color.
                if (item.getContextSpannable() != null) {
                    holder.contentText.setText(item.getContextSpannable());
                } else {
                    holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.textPrimary));
                    holder.contentText.setText(item.getText());
                }

            } else {

                // With no score, the badge is hidden and the plain text is shown in the primary
                // color.
                holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.textPrimary));
                holder.contentText.setText(item.getText());

                holder.scoreBox.setVisibility(View.GONE);
            }

            if (activity.isShowTranslate()) {
                holder.translationText.setVisibility(View.VISIBLE);
            } else {
                holder.translationText.setVisibility(View.GONE);
            }

            // Recite mode uses INVISIBLE rather than GONE, so the text keeps its space and the row
            // height does not change.
            if (activity.isRecite()) {
                holder.contentText.setVisibility(View.INVISIBLE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Builds a translucent overlay with a circular cut-out over the score badge and a guide image
     * placed to its right, offset down by 20 dp. Tapping anywhere on the overlay hides it.
     */
    private void showGuide(ImageView scoreImage) {

        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.check_test_guide);


        // The result goes into the field before the listener could run, so guideView is not null
        // inside onClickedGuideView.
        guideView = GuideView.GuideViewBuilder.newInstance(activity)
                .setTargetView(scoreImage)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT)
                .setOffset(0, CommonUtils.dpToPx(activity, 20))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(activity, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();

        guideView.show();
    }

    /**
     * 更新进度条
     *
     * @param position
     * @param viewType R.id.speech_btn_speech
     *                 R.id.speech_btn_evaluation
     *                 R.id.speech_btn_play
     */
    public void updateProgress(int position, int viewType) {

        // Updates a single progress ring in place from the item's current values, which avoids a
        // full rebind during frequent progress ticks. If the row is not on screen the holder is
        // null and nothing happens, and the next bind reads the same item values.
        SpeechViewHolder holder = (SpeechViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

        SpeechEvaluationDetailItem item = getItem(position);

        if (item == null || holder == null) {
            return;
        }

        // The viewType argument is the view id of the ring to refresh, matched against the
        // holder's three ring ids. Any other id does nothing.
        switch (viewType) {

            case R.id.speech_btn_speech:

                // The speech ring is shared: it shows download progress while the status is 3, and
                // playback progress otherwise.
                if (item.getDownLoadStatus() == 3) {
                    //下载

                    holder.speechProgress.setProgress(item.getDownLoadProgress());

                } else {

                    //播放
                    holder.speechProgress.setProgress(item.getSpeechProgress());
                }

                break;

            case R.id.speech_btn_evaluation:

                holder.evaluationProgress.setProgress(item.getEvaluationProgress());

                break;

            case R.id.speech_btn_play:

                holder.playProgress.setProgress(item.getPlayProgress());

                break;

            default:
                break;
        }
    }

    /**
     * 选择不用修改item背景
     *
     * @param position
     */
    public void onSpeechItemSelected(int position) {

        // Rebinds the content of a visible row in place, without calling applySelection, so the
        // background and button box keep their current state.
        SpeechViewHolder holder = (SpeechViewHolder) recyclerView.findViewHolderForAdapterPosition(position);


        if (holder != null) {
            populateItem(holder, position);
        }

    }

    /**
     * Returns null instead of throwing for a negative or too-large position. For example, position
     * 5 in a list of 5 items gives null.
     */
    public SpeechEvaluationDetailItem getItem(int position) {

        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    /**
     * Replaces the list entry only and does not notify the RecyclerView. The caller must refresh
     * the row, for example through onSpeechItemSelected.
     */
    public void setItem(int position, SpeechEvaluationDetailItem item) {
        items.set(position, item);
    }

    /**
     * Looks up every child view once, when the holder is created. Colors that never change per
     * item are set here and not in populateItem.
     */
    public class SpeechViewHolder extends RecyclerView.ViewHolder implements ViewAnimations.ItemViews {

        LinearLayout speechBox;
        LinearLayout contentBox;
        TextView contentText;
        LinearLayout buttonBox;

        CircleProgressView speechProgress;
        CircleProgressView evaluationProgress;
        CircleProgressView playProgress;

        ImageView headImage;
        ImageView speechImage;
        ImageView evaluationImage;
        ImageView playImage;

        TextView speechText;
        TextView evaluationText;

        FrameLayout scoreBox;
        TextView scoreText;
        TextView translationText;
        ImageView scoreImage;

        public SpeechViewHolder(View itemView) {
            super(itemView);

            speechBox = (LinearLayout) itemView.findViewById(R.id.speech_box);
            contentBox = (LinearLayout) itemView.findViewById(R.id.speech_content_box);
            contentText = (TextView) itemView.findViewById(R.id.speech_content);
            buttonBox = (LinearLayout) itemView.findViewById(R.id.speech_btn_box);

            // The speech ring has no color set here; populateItem sets it from the download
            // status.
            speechProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_speech);
            speechProgress.setProgress(0);
            evaluationProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_evaluation);
            evaluationProgress.setProgress(0);
            evaluationProgress.setProgressColor(ContextCompat.getColor(activity, R.color.green9));

            playProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_play);
            playProgress.setProgress(0);
            playProgress.setProgressColor(ContextCompat.getColor(activity, R.color.orange2));

            headImage = (ImageView) itemView.findViewById(R.id.speech_headimage);
            speechImage = (ImageView) itemView.findViewById(R.id.speech_image_speech);
            evaluationImage = (ImageView) itemView.findViewById(R.id.speech_image_evaluation);
            playImage = (ImageView) itemView.findViewById(R.id.speech_image_play);

            speechText = (TextView) itemView.findViewById(R.id.speech_text_speech);
            evaluationText = (TextView) itemView.findViewById(R.id.speech_text_evaluation);

            scoreBox = (FrameLayout) itemView.findViewById(R.id.speech_score_box);
            scoreText = (TextView) itemView.findViewById(R.id.speech_score);

            translationText = (TextView) itemView.findViewById(R.id.speech_translation);

            scoreImage = (ImageView) itemView.findViewById(R.id.speech_score_image);
        }

        @Override
        public View getSpeechBox() {
            return speechBox;
        }

        @Override
        public View getButtonBox() {
            return buttonBox;
        }
    }


    public static class ViewAnimations {

        /**
         * Tracks one selected adapter position and moves the expanded, highlighted look from the
         * old row to the new one.
         */
        public static class SingleSelector<VH extends RecyclerView.ViewHolder & ItemViews> {

            private int selectedPosition = 0;

            public int getSelectedPosition() {
                return selectedPosition;
            }

            /**
             * Used during binding, without animation. The selected row gets its buttons and a
             * white background, and every other row gets its buttons hidden and the window
             * background.
             */
            public void applySelection(VH viewHolder, int position) {
                if (position == selectedPosition) {
                    showAnimated(viewHolder, viewHolder.getButtonBox(), false);
                    highlight(viewHolder, viewHolder.getSpeechBox(), false);
                } else {
                    hideAnimated(viewHolder, viewHolder.getButtonBox(), false);
                    unhighlight(viewHolder, viewHolder.getSpeechBox(), false);
                }
            }

            /**
             * Animates the new row open before it looks up the old row. The old row is collapsed
             * only if it is still on screen; if it scrolled away, the next bind resets it through
             * applySelection.
             */
            public void select(VH vh, int position) {

                if (selectedPosition == position) {
                    return;
                }

                final int oldPosition = selectedPosition;
                selectedPosition = position;
                showAnimated(vh, vh.getButtonBox(), true);
                highlight(vh, vh.getSpeechBox(), true);

                // The RecyclerView is taken from the item view's parent. This assumes the holder
                // is attached when it is clicked.
                final RecyclerView.ViewHolder prevSelectedVH = ((RecyclerView) vh.itemView.getParent())
                        .findViewHolderForAdapterPosition(oldPosition);
                if (prevSelectedVH != null) {
                    hideAnimated(prevSelectedVH, ((ItemViews) prevSelectedVH).getButtonBox(), true);
                    unhighlight(vh, ((ItemViews) prevSelectedVH).getSpeechBox(), true);
                }
            }
        }

        /**
         * Fades the background from the window color to white over 500 ms. ArgbEvaluator blends
         * each color channel, where a plain int interpolation would pass through unrelated colors.
         */
        public static void highlight(final RecyclerView.ViewHolder viewHolder, View view, boolean animate) {
            if (animate) {
                ObjectAnimator color = ObjectAnimator.ofInt(view, "backgroundColor", ContextCompat.getColor(view.getContext(), R.color.windowBg), ContextCompat.getColor(view.getContext(), R.color.white));
                color.setInterpolator(new DecelerateInterpolator());
                color.setDuration(500);
                color.setEvaluator(new ArgbEvaluator());
                color.start();
            } else {
                view.setBackgroundResource(R.color.white);
            }
        }

        /**
         * This is the reverse of highlight: white back to the window color, or set at once when
         * not animated.
         */
        public static void unhighlight(final RecyclerView.ViewHolder viewHolder, View view, boolean animate) {
            if (animate) {

                ObjectAnimator color = ObjectAnimator.ofInt(view, "backgroundColor", ContextCompat.getColor(view.getContext(), R.color.white), ContextCompat.getColor(view.getContext(), R.color.windowBg));
                color.setInterpolator(new DecelerateInterpolator());
                color.setDuration(500);
                color.setEvaluator(new ArgbEvaluator());
                color.start();
            } else {
                view.setBackgroundResource(R.color.windowBg);
            }
        }

        /**
         * The visibility is set before the resize animator is built, because that animator
         * measures the row's target height with the section already included.
         */
        public static void showAnimated(final RecyclerView.ViewHolder viewHolder, View section, boolean animate) {

            if (animate) {
                section.setVisibility(View.VISIBLE);

                Animator resizeAnimator = ItemAnimations.createResizeAnimator(viewHolder);
                resizeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                resizeAnimator.start();

            } else {

                section.setVisibility(View.VISIBLE);
            }
        }

        public static void hideAnimated(final RecyclerView.ViewHolder viewHolder, View section, boolean animate) {

            if (animate) {

                // The section goes GONE before measuring, so the target height leaves it out, and
                // the row shrinks from its old height to the new one.
                section.setVisibility(View.GONE);
                Animator resizeAnimator = ItemAnimations.createResizeAnimator(viewHolder);
                resizeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                resizeAnimator.start();

            } else {

                section.setVisibility(View.GONE);
            }
        }

        public static interface ItemViews {

            public View getSpeechBox();

            public View getButtonBox();
        }
    }


    public static class ItemAnimations {

        /**
         * Returns an animator, not yet started, that moves the row's layout height from its last
         * measured height to the height it needs now. It throws if the row is not attached to a
         * parent.
         */
        public static Animator createResizeAnimator(final RecyclerView.ViewHolder viewHolder) {
            final View parent = (View) viewHolder.itemView.getParent();

            if (parent == null) {
                throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
            }

            // The start height comes from the last layout pass. The row is then measured again
            // with the parent's width as the limit and no height limit, to get the natural end
            // height. For example, 120 px plus a 60 px button box that was just made visible gives
            // an end of 180 px.
            final int start = viewHolder.itemView.getMeasuredHeight();
            viewHolder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            final int end = viewHolder.itemView.getMeasuredHeight();
            final Animator heightAnimator = HeightAnimator.createHeightAnimator(viewHolder.itemView, start, end);
            // The holder stays unrecyclable while the height animates, so the RecyclerView cannot
            // rebind it mid-animation.
            heightAnimator.addListener(new RecyclableToggleListener(viewHolder));
            // After the animation, the layout params go back to MATCH_PARENT by WRAP_CONTENT, so
            // the fixed pixel height set during the animation does not stay.
            heightAnimator.addListener(new HeightResetListener(viewHolder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return heightAnimator;
        }

        public static class HeightAnimator {

            public static Animator createHeightAnimator(View view, int start, int end) {
                ValueAnimator animator = ValueAnimator.ofInt(start, end);
                animator.addUpdateListener(new HeightUpdateListener(view));
                return animator;
            }

            /**
             * Writes each animated value into the view's layout height and applies it again, which
             * triggers a new layout on every frame.
             */
            public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
                private final View view;

                public HeightUpdateListener(View view) {
                    this.view = view;
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(lp);
                }
            }
        }

        /**
         * Turns off recycling at the start. Both end and cancel turn it back on, so a cancelled
         * animation does not leave the holder pinned.
         */
        public static class RecyclableToggleListener implements android.animation.Animator.AnimatorListener {

            RecyclerView.ViewHolder holder;

            public RecyclableToggleListener(RecyclerView.ViewHolder viewHolder) {
                this.holder = viewHolder;
            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                holder.setIsRecyclable(false);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                holder.setIsRecyclable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                holder.setIsRecyclable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

        /**
         * Restores fixed width and height layout params when the animation ends. A cancelled
         * ValueAnimator also calls onAnimationEnd, so the reset happens in both cases.
         */
        public static class HeightResetListener extends AnimatorListenerAdapter {

            private final View view;
            private final int width;
            private final int height;

            public HeightResetListener(View view, int width, int height) {
                this.view = view;
                this.width = width;
                this.height = height;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = width;
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }
    }

}
