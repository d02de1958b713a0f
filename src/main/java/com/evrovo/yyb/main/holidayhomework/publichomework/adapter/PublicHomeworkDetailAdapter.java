/*
 * Binds the rows of a homework detail list by each item's type: 2 title, 3 content, 4 audio, 5
 * photos, 6 video, anything else a plain method layout. An audio or video row shows either a
 * placeholder button that passes its position to callback.onItemAction, or the media with a delete
 * button that swaps the row back to a placeholder. For paid users or in readOnly mode, media paths
 * get a server prefix and delete is hidden; otherwise local paths are used. One AudioPlayer, sound
 * icon and duration view are shared and follow the audio row bound last.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.image.VideoThumbnailLoader;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.utils.videoPlayer.VideoTimeUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkActionListener;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkDetailItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkPhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PublicHomeworkDetailAdapter extends BaseRecyclerAdapter<PublicHomeworkDetailItem> {

    private VideoThumbnailLoader thumbnailLoader;

    /**
     * Photo grid adapter of the photo row bound last; getImagePaths reads from it.
     */
    private PublicHomeworkPhotoAdapter photoAdapter;

    private PublicHomeworkActionListener callback;

    /**
     * Single player for the whole adapter; each audio-row bind releases the previous one and makes
     * a new one.
     */
    private AudioPlayer audioPlayer;

    /**
     * soundIcon and durationView point into the audio row bound last and are updated by
     * audioListener and the play control.
     */
    private ImageView soundIcon;

    /**
     * 15 dp converted to pixels in the constructor, used as the top margin of each row's visible
     * box.
     */
    private int topMargin = 0;

    /**
     * When true, media is read through the server prefix, and delete buttons and the add-photo
     * slot are left out.
     */
    private final boolean readOnly;

    private TextView durationView;

    public PublicHomeworkDetailAdapter(Context context, List<PublicHomeworkDetailItem> list,  boolean readOnly, PublicHomeworkActionListener callback) {
        super(context, list);
        this.callback = callback;
        this.readOnly = readOnly;
        topMargin = CommonUtils.dpToPx(context, 15);
        // One thumbnail loader is reused for every video row.
        thumbnailLoader = new VideoThumbnailLoader(context);

    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the base class's type; otherwise the row type is the item's
        // own type.
        return items.size() > 0 ? items.get(position).getItemType() : super.getItemViewType(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Default layout for any view type without its own case.
        int layout = R.layout.public_homework_detail_method;
        switch (viewType) {
            case 2:
                layout = R.layout.public_homework_detail_title;
                break;
            case 3:
                layout = R.layout.public_homework_detail_content;
                break;
            case 4:
                layout = R.layout.public_homework_detail_method_audio;
                break;
            case 5:
                layout = R.layout.public_homework_detail_method_photo;
                break;
            case 6:
                layout = R.layout.public_homework_detail_method_video;
                break;
        }
        return layout;
    }

    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... params) {
            // Shows whole seconds, capped at 120: 45300 ms shows 45'' and 130000 ms shows 120''.
            int duration = audioPlayer.getPreparedDuration();
            if(duration > 120000){
                durationView.setText("120''");
            }else{
                durationView.setText((duration / 1000) + "''");
            }
        }

        @Override
        public void onSeekComplete(Object... params) {

        }

        @Override
        public void onComplete(Object... params) {
            // Resets the icon when playback ends by itself.
            soundIcon.setImageResource(R.drawable.icon_yuyin);
        }

        @Override
        public void onError(int what, int extra, Object... params) {

        }

        @Override
        public void onPlay(Object... params) {

        }

        @Override
        public void onPause(Object... params) {

        }

        @Override
        public void onProgress(int progress, double percentage, Object... params) {

        }

        @Override
        public void onStop(Object... params) {

        }
    };

    @Override
    public void convertItem(BaseViewHolder holder, int position, PublicHomeworkDetailItem t) {
        // Fresh params on every bind give whichever box is made visible full width and the 15 dp
        // top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        MRecyclerView recyclerView;
        switch (t.getItemType()) {
            case 2:
                holder.getTextView(R.id.homework_title).setText(t.getTitle());
                break;
            case 3:
                holder.getTextView(R.id.homework_content_tv).setText(t.getContent());
                break;
            case 4:
                // A null audio path means nothing is recorded, so the else branch shows the
                // placeholder box.
                if(t.getAudioPath() != null){
                    // A new player is made on every bind of this row, and the one made earlier is
                    // released first.
                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                    audioPlayer = new AudioPlayer(context, audioListener);
                    // Paid or read-only: the stored path is relative to the media server, so it is
                    // prefixed and delete is hidden. Otherwise the path is a local file and is
                    // used as is.
                    if(UserSession.isPaidUser() || readOnly){
                        holder.getImageButton(R.id.btn_delete).setVisibility(View.GONE);
                        String url = "http://media.example/" + t.getAudioPath();
                        audioPlayer.setSource(url);
                    }else {
                        audioPlayer.setSource(t.getAudioPath());
                    }
                    // Swaps placeholder and player boxes explicitly, because RecyclerView reuses
                    // row views between binds.
                    holder.getLinearLayout(R.id.box_method).setVisibility(View.GONE);
                    holder.getLinearLayout(R.id.box_audio).setVisibility(View.VISIBLE);
                    // These views are kept in fields so that audioListener can write the duration
                    // and reset the icon later.
                    durationView = holder.getTextView(R.id.duration);
                    holder.getLinearLayout(R.id.box_audio).setLayoutParams(layoutParams);
                    soundIcon = holder.getImageView(R.id.iv_sound);
                    holder.getFrameLayout(R.id.controller).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // releaseAudio nulls the player, so a tap after that builds a new one.
                            // That new player is given the same source as the bind used.
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer(context, audioListener);
                                audioPlayer.setSource((UserSession.isPaidUser() || readOnly)
                                        ? "http://media.example/" + t.getAudioPath() : t.getAudioPath());
                            }
                            // Toggles playback. If playing, it pauses, rewinds to 0 and restores
                            // the idle icon; otherwise it plays and loads the playing icon as a
                            // circle.
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                audioPlayer.seekTo(0);
                                soundIcon.setImageResource(R.drawable.icon_yuyin);
                            } else {
                                audioPlayer.play();
                                ImageUtils.loadResourceCircle(context.getApplicationContext(), soundIcon, R.drawable.white_sound);
                            }
                        }
                    });
                    holder.getImageButton(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the shared player, then swaps the row back to an audio
                            // placeholder with the record label, tells the callback and clears the
                            // path on the bound item t as well.
                            if (audioPlayer != null) {
                                audioPlayer.release();
                            }
                            updateItem(position, new PublicHomeworkDetailItem().setItemType(4)
                                    .setImage(R.drawable.public_homework_detail_btn_voice_bg)
                                    .setMethodName(context.getString(R.string.commit_mode_record)));
                            if (callback != null) {
                                callback.onAudioDeleted();
                            }
                            t.setAudioPath(null);
                        }
                    });
                }else{
                    holder.getLinearLayout(R.id.box_audio).setVisibility(View.GONE);
                    holder.getLinearLayout(R.id.box_method).setVisibility(View.VISIBLE);
                    holder.getLinearLayout(R.id.box_method).setLayoutParams(layoutParams);
                    holder.getTextView(R.id.text_method).setText(CommonUtils.format(t.getMethodName()));
                    holder.getButton(R.id.btn_method).setBackgroundResource(t.getImage());
                    holder.getButton(R.id.btn_method).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getLayoutPosition is read at tap time, so the row's current position
                            // is passed rather than the one captured at bind.
                            callback.onItemAction(holder.getLayoutPosition());
                        }
                    });
                }
                break;
            case 5:
                // Rebuilds the photo grid and its adapter on every bind from the item's image
                // paths.
                ArrayList<PublicHomeworkPhotoItem> items = buildPhotoItems(t.getImageList());
                recyclerView = holder.getRecyclerView(R.id.recyclerview);
                recyclerView.setLayoutParams(layoutParams);
                photoAdapter = new PublicHomeworkPhotoAdapter(context, items, readOnly);
                // Three columns: photos take one cell each, while other cells span the full row.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = photoAdapter.getItemViewType(position);
                        // Type 7 is a photo or the add slot; type 8, used when there are no
                        // photos, takes all 3 spans.
                        return (type == 7) ? 1 : 3;
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                photoAdapter.setOnItemClickListener(new PublicHomeworkPhotoAdapter.PhotoActionListener() {
                    @Override
                    public void onPickPhotos() {
                        // Picking photos is reported like a placeholder tap, with this row's
                        // position.
                        callback.onItemAction(holder.getLayoutPosition());
                    }

                    @Override
                    public void onPhotoClick(int position) {
                        callback.onPhotoClick(position);
                    }

                    @Override
                    public void onAddPhoto() {
                        callback.onAddPhoto();
                    }

                });
                recyclerView.setAdapter(photoAdapter);
                break;
            case 6:
                if(t.getVideoPath() != null){
                    holder.getLinearLayout(R.id.box_video).setLayoutParams(layoutParams);
                    holder.getLinearLayout(R.id.box_video).setVisibility(View.VISIBLE);
                    holder.getLinearLayout(R.id.box_method).setVisibility(View.GONE);
                    String path;
                    // Same rule as audio: paid or read-only plays the prefixed server path with
                    // delete and duration hidden. Otherwise the path is a local file whose
                    // duration is read from it and shown.
                    if(UserSession.isPaidUser() || readOnly) {
                        path = "http://media.example/" + t.getVideoPath();
                        holder.getImageButton(R.id.btn_delete).setVisibility(View.GONE);
                        holder.getTextView(R.id.video_time).setVisibility(View.GONE);
                    }else{
                        path = t.getVideoPath();
                        holder.getImageButton(R.id.btn_delete).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.video_time).setVisibility(View.VISIBLE);
                        holder.getTextView(R.id.video_time).setText(VideoTimeUtils.formatDuration(VideoTimeUtils.getVideoDuration(path)));
                    }
                    // The thumbnail loads from whichever path was chosen above.
                    thumbnailLoader.displayThumbnail(path, holder.getImageView(R.id.video_thumbnail));
                    holder.getImageView(R.id.video_start).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The play callback gets the same resolved path.
                            callback.onPlayVideo(path);
                        }
                    });
                    holder.getImageButton(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts back the empty video placeholder; the callback is then told
                            // through onVideoDeleted.
                            updateItem(position, new PublicHomeworkDetailItem().setItemType(6)
                                    .setImage(R.drawable.public_homework_detail_btn_video_bg)
                                    .setMethodName(context.getString(R.string.commit_mode_video))
                            .setVideoPath(null));
                            if (callback != null) {
                                callback.onVideoDeleted();
                            }
                        }
                    });
                }else {
                    // No video yet: shows the method placeholder, whose button reports this row's
                    // position to callback.onItemAction.
                    holder.getLinearLayout(R.id.box_video).setVisibility(View.GONE);
                    holder.getLinearLayout(R.id.box_method).setVisibility(View.VISIBLE);
                    holder.getLinearLayout(R.id.box_method).setLayoutParams(layoutParams);
                    holder.getTextView(R.id.text_method).setText(CommonUtils.format(t.getMethodName()));
                    holder.getButton(R.id.btn_method).setBackgroundResource(t.getImage());
                    holder.getButton(R.id.btn_method).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onItemAction(holder.getLayoutPosition());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Turns paths into grid cells. Null counts as empty, which yields one type-8 cell with no
     * path. Otherwise each path gets a type-7 cell, plus a trailing type-7 add slot with a null
     * path when there are fewer than 6 photos, the user is unpaid and the screen is editable. So 2
     * paths give 3 cells and 6 paths give 6.
     */
    private ArrayList<PublicHomeworkPhotoItem> buildPhotoItems(ArrayList<String> paths){
        ArrayList<PublicHomeworkPhotoItem> items = new ArrayList<>();
        if(paths == null){
            paths = new ArrayList<>();
        }
        if(paths.size() == 0){
            items.add(new PublicHomeworkPhotoItem().setItemType(8).setImagePath(null));
        }else {
            for (int j = 0; j < paths.size(); j++) {
                PublicHomeworkPhotoItem item = new PublicHomeworkPhotoItem();
                item.setItemType(7).setImagePath(paths.get(j));
                items.add(item);
            }
            if(items.size() < 6 && !UserSession.isPaidUser() && !readOnly) {
                items.add(new PublicHomeworkPhotoItem().setItemType(7).setImagePath(null));
            }
        }
        return items;
    }

    public ArrayList<String> getImagePaths(){
        // Null until a photo row has been bound; after that, the paths held by the photo grid
        // built last.
        return photoAdapter != null ? photoAdapter.getImagePaths() : null;
    }

    /**
     * 释放音频播放器
     */
    public void releaseAudio(){
        // Any player, playing, paused or idle, is released and dropped.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public void pauseAudio(){
        // Acts only on a playing player: it rewinds to the start and restores the idle icon if an
        // audio row has been bound.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.seekTo(0);
            if(soundIcon != null){
                soundIcon.setImageResource(R.drawable.icon_yuyin);
            }
        }
    }
}
