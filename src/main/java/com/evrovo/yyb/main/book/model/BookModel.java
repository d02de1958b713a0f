/*
 * Fetches a book list or a single book's details over HTTP, turns each JSON response into book
 * objects and hands them to a BookModelCallback. A table of known module ids, built by initModules
 * in the constructor and again on every resolveModules call, maps each id to a display item with a
 * label and drawable. For book details, the response's pipe-separated module ids and aliases are
 * run through resolveModules, and the resulting list is attached to the book before the callback
 * fires. Both requests are enqueued, so results arrive later through the callback, not as return
 * values.
 */
package com.evrovo.yyb.main.book.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * 首页Model
 */
public class BookModel extends CallbackFactory {

    /**
     * Keyed by module id as a string; Hashtable rejects null keys and values.
     */
    private Dictionary<String, BookModelItem> modules;

    public BookModel() {
        initModules();
    }
    /**
     * 获取modules
     */
    private void initModules() {
        modules = new Hashtable<>();
        modules.put("8", new BookModelItem("8", "课本点读", R.drawable.module_08, false));
        modules.put("13", new BookModelItem("13", "课文动画", R.drawable.module_13, false));
        modules.put("14", new BookModelItem("14", "书友评论", R.drawable.module_14, false));
        modules.put("15", new BookModelItem("15", "即时讨论", R.drawable.module_15, false));
        modules.put("20", new BookModelItem("20", "语音评测", R.drawable.module_20, false));
        modules.put("23", new BookModelItem("23", "单词听写", R.drawable.module_19, false));
        modules.put("25", new BookModelItem("25", "趣味练习", R.drawable.module_25, false));
        modules.put("26", new BookModelItem("26", "听力训练", R.drawable.module_26, false));
        modules.put("27", new BookModelItem("27", "课外阅读", R.drawable.module_27, false));
        modules.put("29", new BookModelItem("29", "微课堂", R.drawable.module_29, false));
        modules.put("31", new BookModelItem("31", "基础训练", R.drawable.module_31, false));
        modules.put("32", new BookModelItem("32", "听课文", R.drawable.module_32, false));
        modules.put("33", new BookModelItem("33", "布置作业", R.drawable.module_homework, false));
        modules.put("34", new BookModelItem("34", "做作业", R.drawable.module_do_homework, false));
        modules.put("35", new BookModelItem("35", "班级管理", R.drawable.module_class, false));
        modules.put("39", new BookModelItem("39", "作业历史", R.drawable.module_homework_history, false));
        modules.put("37", new BookModelItem("37", "我的班级", R.drawable.module_my_class, false));
        modules.put("40", new BookModelItem("40", "错题本", R.drawable.module_wrong_topic, false));
        modules.put("42", new BookModelItem("42", "做寒假作业", R.drawable.module_wrong_topic, false));
        modules.put("43", new BookModelItem("43", "布置寒假作业", R.drawable.module_wrong_topic, false));
        modules.put("45", new BookModelItem("45", "课本点读", R.drawable.module_08, false));
    }

    public void loadBookList(String categoryId,String bookVersionId,final BookModelCallback callback){
        HttpManager.getInstance().getApiService().getBookList(categoryId,bookVersionId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                JSONObject data = JSON.parseObject(model.attributes.toString());
                // BookPresenter checks this list for null before showing it.
                List<BookInfoItem> list = JSON.parseArray(data.getString("bookList"), BookInfoItem.class);
                callback.onBookList(list);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                // A reply the server marks as a business error is passed on as its message text
                // only.
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                // Transport failures are wrapped as an HttpErrorItem with code 0 and the failure
                // text.
                callback.onError(new HttpErrorItem(0,"",message));
            }
        });
    }

    /**
     * 获取课本信息
     */
    public void loadBookInfo(String bookId,String categoryId,final BookModelCallback callback){
        HttpManager.getInstance().getApiService().getBook(bookId,categoryId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                JSONObject data = JSON.parseObject(model.attributes.toString());
                String moduleStr = data.getString("moduleStr");
                String aliasStr = data.getString("aliasStr");
                BookInfoItem book = JSON.parseObject(data.getString("book"), BookInfoItem.class);
                List<BookModelItem> listModule = resolveModules(moduleStr, aliasStr);
                book.setListModel(listModule);
                callback.onBookInfo(book);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onError(new HttpErrorItem(0,"",message));
            }
        });
    }

    /**
     * Pairs the i-th id with the i-th alias, keeps only ids found in the table, and preserves the
     * order of strModuleId. For ids "8|99|13" and aliases "|Foo|Bar", item 8 keeps its default
     * label because its alias is empty, 99 is skipped and its alias Foo is dropped with it, and 13
     * is renamed Bar, giving two items.
     */
    public List<BookModelItem> resolveModules(String strModuleId,String strModuleName){
        List<BookModelItem> listModels = new ArrayList<>();
        initModules();
        // The pipe is escaped because split takes a regular expression, where a bare | means an
        // empty alternation and would split between every character.
        String[] moduleIds = strModuleId.split("\\|");
        String[] moduleNames = strModuleName.split("\\|");
        for (int i = 0; i < moduleIds.length; i++) {
            // The items returned come from the table, which is rebuilt on each call, so a rename
            // here does not carry over to later calls.
            BookModelItem item = modules.get(moduleIds[i]);
            if(item != null){
                item.setId(moduleIds[i]);
                // The length check is needed because split drops trailing empty strings, so an
                // alias list like "A||" yields fewer names than ids.
                if(moduleNames.length > i && !TextUtils.isEmpty(moduleNames[i])){
                    item.setName(moduleNames[i]);
                }
                listModels.add(item);
            }

        }
        return listModels;

    }

    /**
     * Error and server-message callbacks come from ErrorCallback; this adds the two success
     * results.
     */
    public interface BookModelCallback extends ErrorCallback{
        void onBookInfo(BookInfoItem book);
        void onBookList(List<BookInfoItem> list);
    }
}
