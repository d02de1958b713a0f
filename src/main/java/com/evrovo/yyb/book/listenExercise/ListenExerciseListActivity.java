/*
 * Shows the practice exercises of one book module and opens the tapped exercise, or offers a
 * purchase first. createIntent packs the module id, book id, title, homework flag and a
 * serializable BookInfoItem as extras, and initListeners reads them back under the same keys
 * before loadItems fetches the list by book id. The parsed rows go into a new
 * ListenExerciseListAdapter each time. A row click uses bookItem.isBuy() to choose between a
 * purchase dialog and the exercise screen. A pay result of 2001 marks the book bought and repeats
 * the extra reading and loading.
 */
package com.evrovo.yyb.book.listenExercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.ListenExerciseHomeworkActivity;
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
 * 配套练习列表
 *
 */
public class ListenExerciseListActivity extends BaseActivity {

    private static final String logTag = ListenExerciseListActivity.class.getSimpleName();
    private BookInfoItem bookItem;
    private boolean isHomework;

    /**
     * The extra keys must match the ones initListeners reads, and the book travels as a
     * Serializable inside a separate Bundle merged into the intent.
     */
    public static Intent createIntent(Context context, BookInfoItem bookItem, String moduleId, String bookId, String moduleName, boolean isHomework) {
        Intent intent = new Intent(context, ListenExerciseListActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", moduleName);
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

    private ListenExerciseListAdapter adapter;
    private ListView listView;
    private List<ListenExerciseListItem> items;

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listview);
        showEmptyView(listView,null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows exist only after loadItems has set the adapter, so adapter is non-null
                // whenever a row can be clicked.
                final ListenExerciseListItem item = adapter.getItemAt(position);
                // Only the first two rows are free on an unbought book; for example position 1
                // opens normally while position 2 shows the purchase dialog.
                if (!bookItem.isBuy() && position >= 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListenExerciseListActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("免费体验已结束，购买后使用完整功能");
                    builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Prices are turned into strings by concatenation, and request code
                            // 2001 starts the pay screen whose result onActivityResult handles.
                            Intent intent = PayActivity.createIntent(ListenExerciseListActivity.this, 0,bookItem.getId(),bookItem.getName(), bookItem.getPayMoneySale()+"",bookItem.getPayMoney()+"",bookItem.getImage(),bookItem.getEffectiveTime());
                            ListenExerciseListActivity.this.startActivityForResult(intent, 2001);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // With cancel disabled the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    final String exerciseId = item.id;
                    final String name = item.name;
                    // The homework screen receives the book name, while the normal show screen
                    // receives the book id.
                    Intent listenIntent = isHomework ? ListenExerciseHomeworkActivity.newIntent(ListenExerciseListActivity.this, bookItem.getName(), moduleId, exerciseId, name) : ListenExerciseShowActivity.makeIntent(ListenExerciseListActivity.this, bookId,moduleId, exerciseId, name);
                    startActivity(listenIntent);
                }
            }
        });
    }
    private String moduleId;
    private String bookId;

    @Override
    protected void initListeners() {
        // Runs at setup and again after a successful purchase, so the extras are re-read and the
        // list reloaded each time.
        Intent intent = super.getIntent();
        moduleId = intent.getStringExtra("moduleId");
        String title = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        bookItem = (BookInfoItem)intent.getSerializableExtra("bookItem");
        isHomework = intent.getBooleanExtra("isHomework", false);

        setToolbarTitle(title);
        loadItems(bookId);
    }

    // 加载练习列表
    private void loadItems(String bookId) {
        // Each of the three callbacks below calls hideLoading, so the spinner closes on success,
        // business error and transport error alike.
        showLoading();
        HttpManager.getInstance().getApiService().getExerciseList(bookId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        hideLoading();
                        // A null payload becomes an empty list, so an adapter is still built and a
                        // previous list is replaced by an empty one.
                        if (model.obj != null) {
                            // The payload text is parsed as a JSON array whose objects map to
                            // ListenExerciseListItem fields by name.
                            items = JSON.parseArray(model.obj.toString(), ListenExerciseListItem.class);
                        } else {
                            items = new ArrayList<ListenExerciseListItem>();
                        }
                        adapter = new ListenExerciseListAdapter(ListenExerciseListActivity.this,listView, bookItem, items);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        hideLoading();
                        CommonUtils.showToast(ListenExerciseListActivity.this,model.msg);
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        CommonUtils.showToast(ListenExerciseListActivity.this,msg);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2001 with non-null data is acted on; other results leave the screen
        // unchanged.
        switch (resultCode){
            case 2001:
                if(data != null){
                    // Passes this screen's own intent back with success=true, so the caller also
                    // learns of the purchase.
                    setResult(2001,super.getIntent().putExtra("success",true));
                    // Setting the local flag lifts the position-2 gate for later clicks before the
                    // list is reloaded.
                    bookItem.setBuy(true);
                    initListeners();
                }
                break;
        }
    }
}
