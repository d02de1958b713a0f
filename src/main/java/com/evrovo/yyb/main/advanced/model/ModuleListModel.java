/*
 * Requests the module list for a user type and hands the parsed ModuleItem list to a
 * ModuleListCallback. Success is routed into the inner DataCallback, which parses the "moduleList"
 * field of the data object into ModuleItem instances.
 */
package com.evrovo.yyb.main.advanced.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class ModuleListModel extends CallbackFactory {

    public void loadModules(String type, ModuleListCallback callback) {

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject jResult, JSONObject jData) {

                // Stays null when the response carries no data object; AdvancedPresenter then
                // shows an empty list.
                List<ModuleItem> moduleItems = null;
                if (jData != null) {
                    String jsonList = jData.getString("moduleList");
                    moduleItems = JSON.parseArray(jsonList, ModuleItem.class);
                }
                callback.onModulesLoaded(moduleItems);
            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }
        };

        HttpManager.getInstance().getAltApiService().getAdvData(type).enqueue(createCallback(true, callback, dataCallback));

    }

    /**
     * Error methods come from ErrorCallback; AdvancedPresenter implements them alongside
     * onModulesLoaded.
     */
    public interface ModuleListCallback extends ErrorCallback {

        void onModulesLoaded(List<ModuleItem> items);

    }
}
