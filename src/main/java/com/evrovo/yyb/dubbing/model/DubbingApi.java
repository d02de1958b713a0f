/*
 * Wraps each dubbing request to the server. Every public method builds a call on the API service
 * held by HttpManager, queues it with enqueue, and later turns the HttpCallback result into one
 * method of the caller's DubbingApiCallback. Success payloads come in m.obj, or in m.attributes
 * for the user list. They are turned back into text and reparsed with fastjson into the item
 * classes of this package. The class declares no fields of its own, so each request carries the
 * caller's ids and its own callback.
 */
package com.evrovo.yyb.dubbing.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reports through the one DubbingApiCallback; failures go to onServerMessage, except
 * a like rejected by the server, which goes to onLikeFailed.
 */
public class DubbingApi extends CallbackFactory {
    /**
     * Contract that the presenter implements. The error methods onServerMessage, onError and
     * onErrorMessage are not declared here but are inherited from ErrorCallback.
     */
    public interface DubbingApiCallback extends ErrorCallback {
        /**
         * 提交成功
         */
        void onDone();

        /**
         * 作品列表加载完成
         */
        void onUserListLoaded(int total, int totalPage,KanTuPeiYinUserItem myself,List<KanTuPeiYinUserItem> userList);

        /**
         * 用户语音列表加载完成
         *
         * @param userAudioList 用户语音列表
         */
        void onUserAudioListLoaded(boolean isSubmit, List<KanTuPeiYinUserAudioItem> userAudioList);

        /**
         * 上传成功
         *
         * @param position 位置
         * @param mp3File  音频文件地址
         * @param pictureId 图片id
         */
        void onUploaded(int position, String mp3File, String pictureId);

        /**
         * 点赞成功
         *
         * @param position 点赞位置
         */
        void onLiked(int position);

        /**
         * 点赞失败
         */
        void onLikeFailed(int position, String message);

        /**
         * 图片列表加载完成
         *
         * @param isShowSysAudio  是否展示系统语音
         * @param pictureList     图片列表
         */
        void onPictureListLoaded(boolean isShowSysAudio, List<KanTuPeiYinPictureItem> pictureList);

    }

    /**
     * 加载图片列表
     */
    public void loadPictureList(String puserId, String resourceId, DubbingApiCallback callback) {
        // A reply with a null obj is reported as the server message "无数据", not as an empty picture
        // list.
        HttpManager.getInstance().getApiService().getDubbingPictures(puserId, resourceId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) {
                if (m.obj == null) {
                    callback.onServerMessage("无数据");
                } else {
                    // isShowSysAudio has to be in the reply, because the Boolean returned by
                    // getBoolean is unboxed into a primitive here.
                    com.alibaba.fastjson.JSONObject jb = JSON.parseObject(m.obj.toString());
                    boolean isShowSysAudio = jb.getBoolean("isShowSysAudio");
                    // fastjson calls the setters of KanTuPeiYinPictureItem while it parses, so
                    // each readTime arrives already multiplied by 1000.
                    List<KanTuPeiYinPictureItem> pictureList = JSON.parseArray(jb.getString("pictureList"), KanTuPeiYinPictureItem.class);
                    callback.onPictureListLoaded(isShowSysAudio, pictureList);
                }
            }

            // A business rejection from the server carries its own msg, and that msg is passed on
            // unchanged.
            @Override
            public void onBizError(BaseCallModel m) {
                callback.onServerMessage(m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                // A transport failure arrives only as a message string and takes the same route as
                // a business rejection.
                callback.onServerMessage(errorMessage);
            }
        });
    }

    /**
     * 加载作品列表
     *
     * @param pageSize     每页长度
     * @param currentPage  当前页
     */
    public void loadUserList(String puserId, String resourceId, String searchKey, int pageSize, int currentPage, DubbingApiCallback callback) {
        // The try exists for the checked UnsupportedEncodingException that URLEncoder declares.
        // UTF-8 is supported on every Java platform, so in practice the catch branch does not run.
        try {
            // The search key is URL-encoded before it is handed to the API service; a null search
            // key throws from URLEncoder.
            searchKey = URLEncoder.encode(searchKey, "UTF-8");

            HttpManager.getInstance().getApiService().listDubbingUsers(puserId, resourceId, searchKey, pageSize, currentPage).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel m) {
                    // This reply is read from attributes, not obj. When attributes is absent, the
                    // caller gets an empty first page instead of an error: zero totals, no own
                    // entry and an empty list.
                    if (m.attributes != null) {
                        com.alibaba.fastjson.JSONObject jb = JSON.parseObject(m.attributes.toString());

                        // getIntValue yields 0 when a key is missing, so an absent total or
                        // totalPage reads as zero.
                        int total = jb.getIntValue("total");
                        int totalPage = jb.getIntValue("totalPage");
                        List<KanTuPeiYinUserItem> dataList = JSON.parseArray(jb.getString("dataList"),KanTuPeiYinUserItem.class);
                        // The caller's own entry is parsed separately from dataList and is passed
                        // as the myself argument.
                        KanTuPeiYinUserItem self = JSON.parseObject(jb.getString("self"), KanTuPeiYinUserItem.class);
                        callback.onUserListLoaded(total, totalPage,self,dataList);
                    } else {
                        callback.onUserListLoaded(0, 0,null,new ArrayList<KanTuPeiYinUserItem>());
                    }
                }

                @Override
                public void onBizError(BaseCallModel m) {
                    callback.onServerMessage(m.msg);
                }

                @Override
                public void onError(String errorMessage) {
                    callback.onServerMessage(errorMessage);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The exception is printed and its message is still reported, so the caller hears
            // about the failed request.
            e.printStackTrace();
            callback.onServerMessage(e.getMessage());
        }
    }

    /**
     * 加载用户语音列表
     */
    public void loadUserAudioList(String puserId, String userId, String resourceId, DubbingApiCallback callback) {
        HttpManager.getInstance().getApiService().getUserDubbingAudio(puserId, userId, resourceId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) throws JSONException {
                // A null obj here is not an error. The caller gets isSubmit false and a null list,
                // so it must handle a null userAudioList.
                if (m.obj != null) {
                    com.alibaba.fastjson.JSONObject jb = JSON.parseObject(m.obj.toString());
                    List<KanTuPeiYinUserAudioItem> userAudioList = JSON.parseArray(jb.getString("userAudioList"), KanTuPeiYinUserAudioItem.class);
                    boolean isSubmit = jb.getBoolean("isSubmit");
                    callback.onUserAudioListLoaded(isSubmit, userAudioList);
                } else {
                    callback.onUserAudioListLoaded(false, null);
                }
            }

            @Override
            public void onBizError(BaseCallModel m) {
                callback.onServerMessage(m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onServerMessage(errorMessage);
            }
        });
    }

    /**
     * 上传音频文件
     *
     * @param position   位置
     * @param file       音频文件
     */
    public void uploadAudio(final int position, String puserId, String pictureId, File file, DubbingApiCallback callback) {
        // The whole file becomes the body of one multipart part. The part is named fileInput and
        // uses the file's own name as its filename.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("fileInput", file.getName(), requestBody);

        // position is not sent to the server. The anonymous callback holds it and hands it back in
        // onUploaded, so the caller can match the result to its row.
        HttpManager.getInstance().getApiService().uploadDubbingAudio(puserId, pictureId, part).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) throws JSONException {
                // mp3File and pictureId are taken from the server's reply. The local pictureId
                // shadows the method argument of the same name inside this callback.
                com.alibaba.fastjson.JSONObject jb = JSON.parseObject(m.obj.toString());
                String mp3File = jb.getString("mp3File");
                String pictureId = jb.getString("pictureId");
                callback.onUploaded(position, mp3File, pictureId);
            }

            @Override
            public void onBizError(BaseCallModel m) {
                callback.onServerMessage(m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onServerMessage(errorMessage);
            }
        });
    }

    /**
     * 点赞
     *
     * @param position 位置
     */
    public void addLike(int position, String puserId, String userId, String resourceId, DubbingApiCallback callback) {
        // position comes back with both a success and a business rejection. A transport error
        // reaches onServerMessage without it.
        HttpManager.getInstance().getApiService().addDubbingLike(puserId, userId, resourceId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) throws JSONException {
                callback.onLiked(position);
            }

            @Override
            public void onBizError(BaseCallModel m) {
                callback.onLikeFailed(position, m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onServerMessage(errorMessage);
            }
        });
    }

    /**
     * 分享
     */
    public void addShare(String puserId, String userId, String resourceId, DubbingApiCallback callback) {
        // The reply body of a share is not read; only the outcome matters.
        HttpManager.getInstance().getApiService().addDubbingShare(puserId, userId, resourceId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) throws JSONException {
                // A successful share is reported through onErrorMessage, carrying the server
                // msg.
                callback.onErrorMessage(m.msg);
            }

            @Override
            public void onBizError(BaseCallModel m) {
                callback.onServerMessage(m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onServerMessage(errorMessage);
            }
        });
    }

    /**
     * 提交配音
     */
    public void submitDubbing(String puserId, String resourceId, DubbingApiCallback callback) {
        // The reply body of a submit is not read either; success alone triggers onDone.
        HttpManager.getInstance().getApiService().addDubbingUser(puserId, resourceId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel m) throws JSONException {
                callback.onDone();
            }

            @Override
            public void onBizError(BaseCallModel m) {
                callback.onServerMessage(m.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onServerMessage(errorMessage);
            }
        });
    }
}
