/*
 * Turns server JSON for speech evaluation units into list and detail items, joins detail items
 * with locally stored recordings, and uploads recordings. parseListItems builds groups with their
 * units. parseDetailItems builds sentence items; for content neither bought nor in review, it
 * first loads the unit's SpokenInfo rows from SQLSpokenInfo into spokenInfoList, then gives each
 * item its matching row. saveSpokenInfo writes a recording record back to the database.
 * uploadEvaluations sends every item's recording file plus the joined ids in one multipart request
 * and reports through SpeechUploadCallback.
 */
package com.evrovo.yyb.book.speechevaluation.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrovo.yyb.framework.db.SQLSpokenInfo;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.server.ProgressListener;
import com.evrovo.yyb.framework.server.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvaluationModel extends ServerUrls {
    private Context context;
    private SQLSpokenInfo spokenInfoDb;
    /**
     * Filled by loadSpokenInfos and consumed by findSpokenInfo during a parseDetailItems call, and
     * null until the first load.
     */
    private List<SpokenInfo> spokenInfoList;


    public SpeechEvaluationModel(Context context){
        this.context = context;
        spokenInfoDb = new SQLSpokenInfo(context);
    }

    /**
     * 解析列表数据
     */
    public List<SpeechEvaluationListItem> parseListItems(String jsonData) throws JSONException {
        // Null or empty input gives an empty list. Otherwise every key read below is required, and
        // getString, getInt or getJSONArray throws JSONException when one is missing.
        List<SpeechEvaluationListItem> listItems = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonData)){
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SpeechEvaluationListItem listItem = new SpeechEvaluationListItem();
                listItem.setId(object.getString("id"));
                listItem.setName(object.getString("name"));

                JSONArray unitArray = object.getJSONArray("subUnit");
                List<SpeechEvaluationListUnitItem> unitItemList = new ArrayList<>();
                for (int j = 0; j < unitArray.length(); j++) {
                    JSONObject unitObj = unitArray.getJSONObject(j);
                    SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                    unitItem.setOralunitId(unitObj.getString("oralunitId"));
                    unitItem.setName(unitObj.getString("name"));
                    unitItem.setLanguage(unitObj.getString("language"));
                    unitItem.setQuantity(unitObj.getString("quantity"));
                    // Only the integer 1 gives true, and 0 or any other number gives false.
                    unitItem.setHasTalk(unitObj.getInt("hasTalk") == 1);
                    unitItemList.add(unitItem);
                }
                listItem.setListUnit(unitItemList);
                listItems.add(listItem);
            }
        }
        return listItems;
    }

    /**
     * 解析详情数据
     */
    public ArrayList<SpeechEvaluationDetailItem> parseDetailItems(String oralunitId,String jsonData, boolean isBuy, boolean isReview) throws JSONException {
        // The load must run before the loop, because findSpokenInfo scans spokenInfoList. Bought
        // or review content skips both steps, so its items keep a null SpokenInfo.
        if(!isBuy && !isReview){
            //内容未付费时加载本地数据
            loadSpokenInfos(oralunitId);
        }

        ArrayList<SpeechEvaluationDetailItem> listItems = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonData)){
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SpeechEvaluationDetailItem item = new SpeechEvaluationDetailItem();
                item.setId(obj.getString("id"));
                item.setText(obj.getString("text"));
                // The lowercase copy is derived from the text just read, using the default locale
                // since toLowerCase gets no argument.
                item.setLowercaseText(item.getText().toLowerCase());
                item.setType(obj.getString("type"));
                item.setMp3File(obj.getString("mp3File"));
                item.setReadPeople(obj.getString("readPeople"));
                // The server number goes through setReadTime, which multiplies it by 1000, e.g. 5
                // is stored as 5000.
                item.setReadTime(obj.getInt("readTime"));
                item.setTranslate(obj.getString("translate"));
                item.setReadSex(obj.getString("readSex"));

                if(!isBuy && !isReview){
                    //内容未付费时加载本地数据
                    item.setSpokenInfo(findSpokenInfo(item.getId()));
                }

                listItems.add(item);
            }
        }
        return listItems;
    }

    /**
     * 加载录音数据
     */
    private void loadSpokenInfos(String unitId) {
        spokenInfoList = spokenInfoDb.find("unitId=?", new String[]{unitId});
    }

    /**
     * 保存SpokenInfo入本地
     */
    public SpokenInfo saveSpokenInfo(SpokenInfo info) {
        // An id of -1 marks a record not yet stored: it is inserted, and the object returned by
        // add replaces the argument. Any other id updates the existing row and returns the same
        // object.
        if(info.getId() == -1){
            info = spokenInfoDb.add(info);
        }else{
            spokenInfoDb.updata(info);
        }
        return info;
    }

    /**
     * 查询指定的SpokenInfo
     */
    private SpokenInfo findSpokenInfo(String did){
        // Linear scan by did. The first match is removed from the list before it is returned, so
        // each stored row is attached to at most one item, and a second item with the same id gets
        // the next match or null.
        for (int i = 0; i < spokenInfoList.size(); i++) {
            if(spokenInfoList.get(i).getDid().equals(did)){
                SpokenInfo info = spokenInfoList.get(i);
                spokenInfoList.remove(i);
                return info;
            }
        }
        return null;
    }

    /**
     * 上传所有录音
     */
    public void uploadEvaluations(String unitId, String unitCode, ArrayList<SpeechEvaluationDetailItem> audioList,SpeechUploadCallback callback){
        List<MultipartBody.Part> audioParts = new ArrayList<>();//生成文件Parts

        // ids gets each item's id plus a comma, e.g. items 7 and 9 give "7,9,", which the trim
        // below turns into "7,9". An empty audioList leaves ids empty with no parts, and the
        // request is still sent.
        String ids = "";
        for (int i = 0; i < audioList.size(); i++) {
            SpeechEvaluationDetailItem item = audioList.get(i);
            ids += item.getId()+",";

            // Each item needs a non-null SpokenInfo with a speak file path, and the file is added
            // under the form field audioFiles with its own file name.
            File file = new File(item.getSpokenInfo().getSpeakFilePath());
            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // A listener is created per part and calls onUploadFinished whenever that part reports
            // done, so with several files it can fire several times before the server reply.
            ProgressRequestBody  progressRequestBody = new ProgressRequestBody (requestFile, new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    Log.d("111-onProgress","bytesRead:"+bytesWritten+";contentLength"+contentLength);
                    if(done){
                        callback.onUploadFinished();
                    }
                }
            });
            // MultipartBody.Part is used to send also the actual file name
            audioParts.add(MultipartBody.Part.createFormData("audioFiles", file.getName(), progressRequestBody));
        }
        //移除最后一个逗号
        if(!TextUtils.isEmpty(ids)){
            ids = ids.substring(0,ids.length()-1);
        }
        // enqueue returns at once, and the reply arrives later through HttpCallback. Success
        // passes obj as a string, a business error passes the server msg, and a transport error
        // passes the error text.
        HttpManager.getInstance().getApiService().uploadOralRecord(unitId, unitCode,ids, audioParts).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                callback.onUploadSuccess(baseCallModel.obj.toString());
            }

            @Override
            public void onBizError(BaseCallModel baseCallModel) {
                callback.onUploadFailed(baseCallModel.msg);
            }

            @Override
            public void onError(String e) {
                callback.onUploadError(e);
            }
        });
    }

    /**
     * Implemented by the caller of uploadEvaluations. onUploadFinished follows the sending of
     * parts, while the other three report the server outcome.
     */
    public interface SpeechUploadCallback{
        void onUploadFinished();
        void onUploadSuccess(String obj);
        void onUploadFailed(String msg);
        void onUploadError(String msg);
    }
}
