/*
 * Fetches homework detail data from the server and hands the results to a HomeworkDetailListener.
 * Each public method enqueues one asynchronous API call through HttpManager and reports back only
 * through the listener passed in, so no state is kept between calls. In fetchDetails and
 * loadWordDictation, business errors and transport errors both arrive as onServerMessage, while
 * fetchDetailText reports nothing on failure. loadWordDictation first prepares a local word folder
 * and then marks each word whose file already exists there.
 */
package com.evrovo.yyb.book.homework.student.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDownloadModel;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情
 */
public class HomeworkDetailModel extends CallbackFactory {

    public void fetchDetails(String id,String userId,HomeworkDetailListener listener) {
        HttpManager.getInstance().getApiService().getHomeworkDetail(id,userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // Stays null when the response carries no obj, so onDetailsLoaded can receive null
                // rather than an empty list and callers must check before iterating.
                ArrayList<HomeworkDetailItem> list = null;
                if (baseCallModel.obj != null){
                    // The cast relies on fastjson's parseArray returning an ArrayList, because the
                    // listener signature takes ArrayList rather than List.
                    list = (ArrayList<HomeworkDetailItem>) JSON.parseArray(baseCallModel.obj.toString(), HomeworkDetailItem.class);
                }
                listener.onDetailsLoaded(list);
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                listener.onServerMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                listener.onServerMessage(msg);
            }
        });
    }
    //获取记录的文本内容，失败时不回调
    public void fetchDetailText(String listId, String recordId, HomeworkDetailListener listener) {
        HttpManager.getInstance().getApiService().getRectInfo(listId, recordId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // A null obj is dropped silently, so onRecordLoaded only fires with non-null text;
                // the recordId passed in is echoed back so the caller can match the text to its
                // request.
                if (baseCallModel.obj!=null){
                    String recordText = baseCallModel.obj.toString();
                    listener.onRecordLoaded(recordId, recordText);
                }
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 加载单词听写列表
     */
    public void loadWordDictation(final HomeworkDetailItem homeworkItem, Context activity, HomeworkDetailListener listener) {
        // prepareWordFile is called before filePath is read, and the path is captured once so
        // every word in the response is matched against the same folder.
        WordDownloadModel downloadModel = new WordDownloadModel(activity);
        downloadModel.prepareWordFile(homeworkItem.getBookId(),homeworkItem.getModuleId(),homeworkItem.getResourceId());
        final String wordFilePath = downloadModel.filePath;
        HttpManager.getInstance().getApiService().getWordDetailList(homeworkItem.getResourceId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                List<WordDictationItem> wordList = JSON.parseArray(baseCallModel.obj.toString(), WordDictationItem.class);

                for (int i=0; i<wordList.size(); i++){
                    WordDictationItem item = wordList.get(i);
                    // The path is plain concatenation with no separator added, so wordFilePath
                    // must end with one: folder "/sd/words/", id "12" and suffix ".mp3" give
                    // "/sd/words/12.mp3".
                    String filePath = wordFilePath + item.getId()+item.getSuffix();
                    // Words whose file is not on disk are left untouched, and the full list is
                    // still passed on together with the folder path.
                    if (FileUtils.isFileExist(filePath)){
                        item.setSaveFilePath(filePath);
                    }
                }
                listener.onWordsLoaded(homeworkItem,wordList,wordFilePath);
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                listener.onServerMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                listener.onServerMessage(msg);
            }
        });
    }

    /**
     * Adds three success callbacks to those inherited from ErrorCallback; each model method above
     * uses one of them on success, and fetchDetails and loadWordDictation use onServerMessage on
     * failure.
     */
    public interface HomeworkDetailListener extends ErrorCallback {

        void onWordsLoaded(HomeworkDetailItem detailItem, List<WordDictationItem> wordList, String wordFilePath);

        void onRecordLoaded(String id, String text);

        void onDetailsLoaded(ArrayList<HomeworkDetailItem> list);
    }
}
