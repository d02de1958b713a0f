/*
 * Asks the server for the latest app version and turns the reply into an UpdateItem that is handed
 * to the callback.
 */
package com.evrovo.yyb.me.update;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

public class UpdateModel extends CallbackFactory {

    public void checkUpdate(String userId, final int versionCode, final Callback2 callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel entity) {

            }

            @Override
            public void onSuccess(JSONObject entity, JSONObject data) {
                UpdateItem updateItem = null;
                if (data != null) {
                    updateItem = new UpdateItem();
                    // Only a server versionNum greater than the installed code counts as an
                    // update; for example, installed 20 and server 21 needs one. Otherwise the
                    // item keeps its defaults, with isneedupdate false.
                    if (data.getIntValue("versionNum")>versionCode) {
                        updateItem.setIsneedupdate(true);
                        int ismustupdate = data.getIntValue("ismustupdate");
                        // The server's ismustupdate value works as the lowest version code still
                        // allowed. With installed 20, a value of 21 forces the update, while 20
                        // leaves it optional. getIntValue returns 0 when the key is missing, so a
                        // missing value never forces.
                        updateItem.setIsmustupdate(!(versionCode>=ismustupdate));
                        updateItem.setRemoteurl(data.getString("remoteurl"));
                        updateItem.setVersion(data.getString("version"));
                        updateItem.setDesc(data.getString("desc"));
                        updateItem.setVersionNum(data.getString("versionNum"));
                    }
                }
                // The callback receives null when the reply had no data object.
                callback.onUpdateLoaded(updateItem);
            }
        };
        HttpManager.getInstance().getApiService().checkAppVersion().enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Adds the result callback to the inherited error callbacks.
     */
    public interface Callback2 extends ErrorCallback {
        void onUpdateLoaded(UpdateItem update);
    }
}
