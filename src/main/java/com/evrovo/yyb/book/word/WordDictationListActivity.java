/*
 * Lists the word units of one book module, fetched from the server by book id and module id, and
 * opens the word display screen for the unit tapped. For a book not yet bought, only the first two
 * rows open, and later rows raise a dialog that starts the payment screen for a result. When that
 * screen returns result code 2001 with data, the book is marked bought and the same code is passed
 * back to this screen's caller with a success flag. initListeners then runs again to reread the
 * extras and reload the list. Rows can be tapped only after a load succeeds, because the adapter
 * is created there.
 */
package com.evrovo.yyb.book.word;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.book.word.model.WordDownloadModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.pay.PayActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClsName WordDictationListActivity
 * @Description 单词听写的列表
 */
public class WordDictationListActivity extends BaseActivity {

    private static final String TAG = WordDictationListActivity.class.getSimpleName();

    /**
     * 列表控件
     */
    private ListView listView;
    /**
     * Created anew on every successful load. The click handler reads rows through it, and the list
     * has no rows to tap before it exists.
     */
    private WordListAdapter adapter;
    /**
     * Parsed from the response, or an empty list when the response object is null or prints as
     * empty text.
     */
    private List<WordDictationListItem> items;
    private WordDownloadModel fileModel; //文件model
    private String bookId;//教材id
    private String moduleId;//模块id
    private boolean isHomework; //是否是从作业页面来到此页面
    /**
     * Read from the extras on each load. Its purchase flag decides which rows open, and its id,
     * name, prices, image and effective time fill the payment intent.
     */
    private BookInfoItem bookItem;//教材信息

    /**
     * 外部跳转此页面所需的intent
     */
    public static Intent newIntent(Context context, String bookId, String title, String moduleId, BookInfoItem bookItem, boolean isHomework) {
        // bookItem must not be null: the item click handler reads its purchase flag and name
        // without a check. The title is passed to setToolbarTitle when the list loads.
        Intent intent = new Intent(context, WordDictationListActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", title);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("isHomework", isHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }
    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listview);
        // The placeholder text stays visible while the adapter has no rows, for example when the
        // server returns no units.
        showEmptyView(listView, null,"即将上线");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bought book opens any row. The next screen gets the book name, not the page
                // title.
                if (bookItem.isBuy()) {
                    WordDictationListItem item = adapter.getListItem(position);
                    Intent intent = WordDictationShowActivity.newIntent(WordDictationListActivity.this, bookId,bookItem.getName(), moduleId, item, isHomework);
                    startActivity(intent);
                } else {
                    // Free trial: positions 0 and 1 open as if bought, and position 2 or later
                    // shows the purchase dialog instead.
                    if(position<2){
                        WordDictationListItem item = adapter.getListItem(position);
                        Intent intent = WordDictationShowActivity.newIntent(WordDictationListActivity.this, bookId,bookItem.getName(), moduleId, item, isHomework);
                        startActivity(intent);
                    }else{
                        AlertDialog.Builder dialog = new AlertDialog.Builder(WordDictationListActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("免费体验已结束，购买后使用完整功能");
                        dialog.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both prices are turned into strings by string concatenation
                                // before being passed on.
                                Intent intent = PayActivity.createIntent(WordDictationListActivity.this, 0, bookItem.getId(),
                                        bookItem.getName(), bookItem.getPayMoneySale() + "", bookItem.getPayMoney() + "", bookItem.getImage(),bookItem.getEffectiveTime());
                                // Request code 2001. onActivityResult matches on the result code,
                                // so the reload happens only if the payment screen returns 2001
                                // with a non-null intent.
                                startActivityForResult(intent, 2001);
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // Not cancelable: back or a tap outside does not close it, so one of the
                        // two buttons must be chosen.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        });
        fileModel = new WordDownloadModel(this);
    }

    @Override
    protected void initListeners() {
        // Extras are read here rather than in initData. That way the reload after a purchase
        // re-reads them before fetching again.
        Intent intent = super.getIntent();
        String title = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        bookItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        isHomework = intent.getBooleanExtra("isHomework", false);
        setToolbarTitle(title);

        // Each of the three callbacks dismisses this loading indicator, so no outcome leaves it
        // showing.
        AppUtils.showLoading(this);
        HttpManager.getInstance().getApiService().getWordUnits(bookId,moduleId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                AppUtils.dismissLoading();
                // An absent or empty response still yields an empty list, so a successful call
                // always sets an adapter and the placeholder can show.
                if(model.obj!=null&&!TextUtils.isEmpty(model.obj.toString())){
                    items = JSON.parseArray(model.obj.toString(),WordDictationListItem.class);
                }else{
                    items = new ArrayList<>();
                }

                // Replacing the adapter here means a reload after purchase rebuilds every row from
                // the fresh response.
                adapter = new WordListAdapter(WordDictationListActivity.this, items,bookItem);
                listView.setAdapter(adapter);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                AppUtils.dismissLoading();
                // On failure only a toast is shown. The adapter from an earlier load stays in
                // place, and on a first load none exists.
                CommonUtils.showShortToast(WordDictationListActivity.this,model.msg);
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.dismissLoading();
                CommonUtils.showShortToast(WordDictationListActivity.this,errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code, not the request code.
        switch (resultCode){
            case 2001:
                if(data!=null){
                    // Adds a success flag of true to this screen's own start intent and returns it
                    // with code 2001, so the caller also learns of the purchase.
                    setResult(2001, getIntent().putExtra("success",true));
                    bookItem.setBuy(true);
                    // Runs the whole load again: the extras are reread, the title is reset, and
                    // the list is fetched and rebuilt.
                    initListeners();
                }
                break;
            default:
                break;
        }
    }
}
