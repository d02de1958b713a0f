/*
 * Loads the mistake list for a book and decorates each entry for display before passing it on. The
 * response obj is parsed into MistakesListItem beans. Each bean gets an icon resource and a
 * display name chosen from its module id. The list then goes to the caller's ResultCallback, and
 * server and transport errors both reach onFailure.
 */
package com.evrovo.yyb.book.mistakes.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListItem;
import com.evrovo.yyb.framework.model.ContextHolder;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MistakesListModel extends ContextHolder {

    public void requestMistakesList(String bookId, final ResultCallback<List<MistakesListItem>> callback) {

        HttpManager.getInstance().getAltApiService().getMistakesList(bookId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel httpModel) throws JSONException {
                        // Remains null when the response has no obj, and that null is what
                        // onSuccess receives.
                        List<MistakesListItem> resultList = null;
                        if (httpModel.obj != null) {
                            resultList = JSON.parseArray(httpModel.obj.toString(), MistakesListItem.class);
                            for (MistakesListItem item : resultList) {
                                // Module id "26" gets its own icon and name; "25" and every other
                                // id share one icon and differ only in the name.
                                switch (item.getModuleId()) {
                                    case "25":
                                        item.setIconPath(R.drawable.cuotiji_icon_qwlx);
                                        item.setModuleName("趣味练习");
                                        break;
                                    case "26":
                                        item.setIconPath(R.drawable.cuotiji_icon_tlxl);
                                        item.setModuleName("听力训练");
                                        break;
                                    default:
                                        item.setIconPath(R.drawable.cuotiji_icon_qwlx);
                                        item.setModuleName("外星来物");
                                        break;

                                }
                            }
                        }
                        // Reached on every success path, including the one without obj.
                        callback.onSuccess(resultList);
                    }

                    @Override
                    public void onBizError(BaseCallModel httpModel) {
                        callback.onFailure(httpModel.msg);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(message);
                    }
                });
    }
}
