/*
 * Builds the catalogue by parsing the JSON array from DubbingBookCatalog.getBookList() into items,
 * then hands the list to the callback synchronously, before loadList returns.
 */
package com.evrovo.yyb.dubbing.main.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.book.DubbingBookCatalog;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.CallbackFactory;

import java.util.List;

/**
 * 绘本主界面Model
 */
public class DubbingListModel extends CallbackFactory {


    public interface ListCallback extends ErrorCallback {
        public void onListLoaded(List<KanTuPeiYinListItem> dataList);
    }

    public void loadList(final String userId, ListCallback callback) {

        List<KanTuPeiYinListItem> result = JSON.parseArray(DubbingBookCatalog.getBookList(), KanTuPeiYinListItem.class);
        callback.onListLoaded(result);
    }


}
