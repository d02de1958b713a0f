/*
 * Loads directory pages, theme pages and the module list for the video section, delivering all
 * three through one DirectoryCallback. Each method queues an API call with a callback from the
 * inherited createCallback, which routes failures to the caller's ErrorCallback methods. Directory
 * and theme pages are read in onSuccess and take their page total straight from the server's
 * totalPage field. Modules are read in onResponse from the raw response object.
 */
package com.evrovo.yyb.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDirectoryModel extends CallbackFactory {

    public void loadDirectories(final String moduleId, int pageSize,
                                int pageNo, final DirectoryCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {
                if(result!=null) {
                    // getIntValue yields 0 when a key is absent, so a result without count or
                    // totalPage reports zero for it.
                    int count = result.getIntValue("count");
                    int pageCount=result.getIntValue("totalPage");
                    List<ExpandDirectoryItem> items = JSON.parseArray(result.getString("list"),
                            ExpandDirectoryItem.class);
                    callback.onDirectoriesLoaded(count, pageCount, items);
                }
                else{
                    // A null result is reported as zero items on one page with an empty list, not
                    // null.
                    callback.onDirectoriesLoaded(0,1,new ArrayList<ExpandDirectoryItem>());
                }
            }
        };
        // Directory pages come from the main API service; themes and modules below use the
        // alternate one.
        HttpManager.getInstance().getApiService().getModuleThemes(moduleId, pageSize,
                pageNo).enqueue(
                createCallback(true, callback, dataCallback));
    }

    // 加载主题
    public void loadThemes(final String subjectId, String moduleId, String keyword,
                           String orderBy, int pageSize, int pageNo,
                           final DirectoryCallback themesCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {
                if(result!=null) {
                    int count = result.getIntValue("count");
                    int pageCount = result.getIntValue("totalPage");
                    List<ModelThemeItem> items=new ArrayList<>();
                    // A missing list keeps the empty list created above, so the callback gets an
                    // empty list rather than null.
                    if (result.get("list") != null)
                        items = JSON.parseArray(result.getString("list"), ModelThemeItem.class);
                    themesCallback.onThemesLoaded(count, pageCount, items);
                }
                else{
                    themesCallback.onThemesLoaded(0,1,new ArrayList<ModelThemeItem>());
                }
            }
        };
        HttpManager.getInstance().getAltApiService().queryThemes(subjectId, moduleId,
                keyword, orderBy, pageSize, pageNo).enqueue(
                createCallback(true, themesCallback, dataCallback));
    }

    // 加载模块
    public void loadModules(String subjectId, final DirectoryCallback callback) {
        DataCallback dataCallback = new DataCallback() {

            @Override
            public void onResponse(BaseCallModel model) {
                // Stays null when the response has no obj; the presenter replaces null with an
                // empty list.
                List<VideoModuleItem> items = null;
                if(model.obj != null) {
                    // obj is turned back into JSON text and parsed as an array of VideoModuleItem,
                    // so it has to hold an array.
                    items = JSON.parseArray(model.obj.toString(), VideoModuleItem.class);
                }
                callback.onModulesLoaded(items);
            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryModulesBySubject(subjectId)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public interface DirectoryCallback extends CallbackFactory.ErrorCallback {

        void onDirectoriesLoaded(int totalCount, int totalPage, List<ExpandDirectoryItem> items);

        void onModulesLoaded(List<VideoModuleItem> items);

        void onThemesLoaded(int totalCount, int totalPage, List<ModelThemeItem> items);
    }
}
