/*
 * Callbacks a homework screen implements. Of these, the list adapter calls only onItemAction,
 * passing a data index.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.presenter;

public interface PublicHomeworkActionListener {

    void onItemAction(int position);
    void onPhotoClick(int position);
    void onAddPhoto();
    void onAudioDeleted();

    void onVideoDeleted();

    void onPlayVideo(String path);
}
