/*
 * Sends two mistake-book requests for the user from UserSession through the alternate API service.
 * Every callback is empty, so neither success nor failure reaches the caller.
 */
package com.evrovo.yyb.book.mistakes;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MistakesRequests {
    /**
     * collectionError gets the current book id from UserSession plus unitId, uid, pubId and the
     * ids; calling with no ids passes an empty array.
     */
    public static void sendRequest(String pubId,String unitId,String... ids) {
        String uid = UserSession.getUid();
        HttpManager.getInstance().getAltApiService().collectionError(UserSession.getBookInfo().getId(), unitId, uid, pubId, ids).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
            }

            @Override
            public void onBizError(BaseCallModel model) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }
    /**
     * removeErrorSubject is keyed by rbId instead of a book and unit. As above, the caller learns
     * nothing of the result.
     */
    public static void sendRequestById(int rbId,String... ids) {
        String uid = UserSession.getUid();
        HttpManager.getInstance().getAltApiService().removeErrorSubject(rbId, uid, ids).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
            }

            @Override
            public void onBizError(BaseCallModel model) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
