/*
 * Loads a book's unit list from the server and passes it to a UnitListView as parsed, with no
 * filtering and no local file checks. Business failures and transport errors go to separate view
 * methods.
 */
package com.evrovo.yyb.book.grounding.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.book.grounding.presenter.UnitListPresenter;
import com.evrovo.yyb.book.grounding.view.UnitListView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONObject;

import java.util.List;

public class UnitListPresenterImpl implements UnitListPresenter {

    private static final String TAG = UnitListPresenterImpl.class.getSimpleName();

    private UnitListView view;

    public UnitListPresenterImpl(UnitListView view) {
        this.view = view;
    }

    @Override
    public void loadUnitList(String bookId) {
        HttpManager.getInstance().getApiService().getResourceList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {

                // Unlike DownloadPresenterImpl, this keeps units that have no questions; when the
                // response has no object, the view receives null.
                List<UnitListBean> list = null;

                if (result.obj != null)
                    list = JSON.parseArray(result.obj.toString(), UnitListBean.class);
                view.showUnitList(list);
            }

            @Override
            public void onBizError(BaseCallModel failure) {
                // The full failure model reaches the view, while transport errors carry only a
                // message.
                view.showFailure(failure);
            }


            @Override
            public void onError(String errorMessage) {
                view.showErrorMessage(errorMessage);
            }
        });
    }
}
