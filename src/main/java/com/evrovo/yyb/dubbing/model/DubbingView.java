package com.evrovo.yyb.dubbing.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface DubbingView extends BaseView {
    /**
     * 点赞成功
     * @param position 位置
     */
    void showLiked(int position);

    /**
     * 上传成功
     *
     * @param mp3File  音频文件地址
     * @param pictureId 图片id
     */
    void showUploaded(int position, String mp3File, String pictureId);

    /**
     * 加载作品数据成功
     * @param myself 自己的作品
     * @param total 总的作品数
     * @param userList 作品列表
     */
    void showUserList(KanTuPeiYinUserItem myself, int total, List<KanTuPeiYinUserItem> userList);

    /**
     * 追加数据
     */
    void appendUserList(List<KanTuPeiYinUserItem> userList);

    /**
     * 显示图片列表
     *
     * @param isShowSysAudio  是否展示系统语音
     * @param pictureList     图片列表
     */
    void showPictureList(boolean isShowSysAudio, List<KanTuPeiYinPictureItem> pictureList);

    /**
     * 点赞失败
     * @param position 位置
     */
    void showLikeFailed(int position);

    /**
     * 用户的语音列表加载完成
     *
     * @param userAudioList 用户的语音列表
     */
    void showUserAudioList(boolean isSubmit, List<KanTuPeiYinUserAudioItem> userAudioList);

    /**
     * 分享完成
     */
    void showShared();

    /**
     * 提交完成
     */
    void showSubmitted();
}
