/*
 * Sends a homework submission to the server as a multipart request and loads the speech show list
 * for a homework. Both paths build a DataCallback, wrap it with createCallback from
 * CallbackFactory and enqueue the API call, so results arrive later through SubmitCallback. During
 * a submit, two progress listeners share the progressCounts map. Each counts finished file uploads
 * for its group and reports the running count against the group's array length.
 */
package com.evrovo.yyb.book.homework.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.server.ProgressListener;
import com.evrovo.yyb.framework.server.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeworkModel extends CallbackFactory {

    // Number of finished uploads per file group ("imageFiles", "audioFiles")
    private Map<String, Integer> progressCounts = new HashMap<>();

    public void submitHomework(HomeworkSubmitItem item, SubmitCallback submitCallback) {

        // Attached to every image part. Each time a part's body reports done, one more finished
        // image is counted. With 3 images, the caller sees onUploadProgress("imageFiles", 1, 3),
        // then 2 of 3, then 3 of 3, and after that the key is removed.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long writtenBytes, boolean done) {
                Log.d("imagefiles-onProgress", "bytesRead:" + totalBytes + ";contentLength" + writtenBytes);
                if (done && submitCallback != null) {
                    // The value is unboxed from the map, so the "imageFiles" entry must exist when
                    // a done report arrives; it is put at 83 before any part exists.
                    int finishedCount = progressCounts.get("imageFiles");
                    finishedCount++;
                    progressCounts.put("imageFiles", finishedCount);
                    submitCallback.onUploadProgress("imageFiles", finishedCount, item.getImageFiles().length);
                    if (finishedCount >= item.getImageFiles().length)
                        progressCounts.remove("imageFiles");
                }
            }
        };
        // Same counting as the image listener, but for audio parts. Note that it counts under the
        // key "audioFiles", while the parts themselves use the form name "mp3Files".
        final ProgressListener audioProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long writtenBytes, boolean done) {
                Log.d("audiofiles-onProgress", "bytesRead:" + totalBytes + ";contentLength" + writtenBytes);
                if (done && submitCallback != null) {
                    int finishedCount = progressCounts.get("audioFiles");
                    finishedCount++;
                    progressCounts.put("audioFiles", finishedCount);
                    submitCallback.onUploadProgress("audioFiles", finishedCount, item.getMp3Files().length);
                    if (finishedCount >= item.getMp3Files().length)
                        progressCounts.remove("audioFiles");
                }
            }
        };

        // onSuccess reads the "isComplete" flag from the response attributes and reports its
        // negation; with no attributes it reports false.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                // Whatever is computed here is what the caller's onSubmitResult receives, so true
                // means the server did not report the homework as complete.
                boolean isIncomplete = false;
                if (attributes != null) {
                    isIncomplete = !attributes.getBoolean("isComplete");
                }
                submitCallback.onSubmitResult(isIncomplete);
            }
        };

        // A single index is shared by both loops, and each loop resets it to 0.
        int index = 0;
        // If both the image and mp3 arrays are null, parts stays null and null is passed as the
        // file list to the API call.
        List<MultipartBody.Part> parts = null;
        if (item.getImageFiles() != null) {
            progressCounts.put("imageFiles", 0);
            parts = new ArrayList<>();
            for (index = 0; index < item.getImageFiles().length; index++) {
                String imagePath = item.getImageFiles()[index];
                File imgFile = new File(imagePath);
                // Every file is sent as its own form part. Wrapping the body in
                // ProgressRequestBody ties that part to its group's listener.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                ProgressRequestBody fileBody = new ProgressRequestBody(requestFile, progressListener);
                parts.add(MultipartBody.Part.createFormData("imageFiles", imgFile.getName(), fileBody));
            }
        }
        if (item.getMp3Files() != null) {
            if (parts == null) {
                parts = new ArrayList<>();
            }
            progressCounts.put("audioFiles", 0);
            // Audio parts are appended to the same list as the images, so one request carries both
            // groups.
            for (index = 0; index < item.getMp3Files().length; index++) {
                String audioPath = item.getMp3Files()[index];
                File audioFile = new File(audioPath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
                ProgressRequestBody fileBody = new ProgressRequestBody(requestFile, audioProgressListener);
                parts.add(MultipartBody.Part.createFormData("mp3Files", audioFile.getName(), fileBody));
            }
        }

        // Arguments are positional, so their order must match the parameter order of the API
        // service's submitHomework method.
        HttpManager.getInstance().getApiService().submitHomework(
                item.getUserId(),
                item.getHomeworkId(),
                item.getClazzId(),
                item.getResourceId(),
                item.getChapterNo(),
                item.getChapterPage(),
                item.getListenTimes(),
                item.getStatus(),
                item.getVoicetestTimes(),
                item.getChallengeTimes(),
                item.getDetailId(),
                item.getUnitId(),
                item.getUnitDetailIds(),
                item.getScores(),
                parts,
                item.getTf())
                .enqueue(createCallback(true, submitCallback, dataCallback));
    }

    /**
     * The result is read in onResponse rather than onSuccess. The response obj is turned into a
     * string and parsed as a JSON array of HomeworkSpeechShowItem. If obj is null, the callback
     * receives a null list instead of an empty one.
     */
    public void loadSpeechShowList(String homeworkId, SubmitCallback submitCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<HomeworkSpeechShowItem> items = null;
                if (baseCallModel.obj != null) {
                    String itemsStr = baseCallModel.obj.toString();
                    items = JSON.parseArray(itemsStr, HomeworkSpeechShowItem.class);
                }
                submitCallback.onSpeechListLoaded(items);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getApiService().getHomeworkSpeechShowList(homeworkId)
                .enqueue(createCallback(false, submitCallback, dataCallback));
    }

    /**
     * One interface serves both requests, and it also inherits ErrorCallback for failures.
     * onSubmitResult gets the negation of the response's isComplete flag, or false when the
     * response has no attributes, whatever the parameter name suggests.
     */
    public interface SubmitCallback extends ErrorCallback {
        public void onSubmitResult(boolean isOK);

        /**
         * name is the group key, "imageFiles" or "audioFiles". completeCount runs from 1 up to
         * allCount, the length of that group's path array.
         */
        public void onUploadProgress(String name, int completeCount, int allCount);

        public void onSpeechListLoaded(List<HomeworkSpeechShowItem> items);

    }
}
