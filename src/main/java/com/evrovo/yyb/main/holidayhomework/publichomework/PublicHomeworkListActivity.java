/*
 * Lists open homework items a teacher can pick from and hands the picked ones on to YlzyActivity.
 * Loading is chained: initListeners requests the public items for bookId, showHomeworkList stores
 * them in kfItems and requests the user's own items, and appendHomeworkList adds those. It then
 * builds one row per item plus a trailing type-1 add row and installs a fresh adapter. The add row
 * opens PublicHomeworkModifiedActivity, whose result code 300 inserts the new item just above it.
 * The bottom button turns the checked rows into type-5 entries placed ahead of the list received
 * in the intent.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.YlzyActivity;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.adapter.PublicHomeworkListAdapter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkActionListener;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkView;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkListItem;
import com.evrovo.yyb.message.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PublicHomeworkListActivity extends BaseActivity<PublicHomeworkPresenter> implements PublicHomeworkView {

    private PublicHomeworkListAdapter adapter;

    /**
     * Extra key under which newIntent stores the incoming item list and initData reads it back.
     */
    private static final String LIST = "list";

    private MRecyclerView recyclerView;

    private String bookId;

    /**
     * Public items from the first load, to which appendHomeworkList adds the second load; null
     * until showHomeworkList has run.
     */
    private List<ZybKfItem> kfItems;

    /**
     * Items received from the caller; onClick copies them after the checked items when it builds
     * the list for the next screen.
     */
    private ArrayList<BzzyDetailItem> selectedItems;

    /**
     * Packs bookId and the list into the intent extras. The list is cast to ArrayList for
     * putParcelableArrayList, so it must be an ArrayList at runtime or the cast throws
     * ClassCastException.
     */
    public static Intent newIntent(Activity activity, List<BzzyDetailItem> list, String bookId) {
        Intent intent = new Intent(activity, PublicHomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putParcelableArrayList(LIST, (ArrayList)list);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getTitleResId() {
        return R.string.public_homework_list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_homework_list;
    }

    @Override
    protected void initData() {
        selectedItems = getIntent().getParcelableArrayListExtra(LIST);
        presenter = new PublicHomeworkPresenter(this, this);
        bookId = getIntent().getStringExtra("bookId");
        // The bottom button is routed to this activity's onClick.
        findButton(R.id.bottom_btn).setOnClickListener(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh and a tap on the tips item both rerun the whole two-step load through
        // initListeners.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
                initListeners();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The loading tip stays until appendHomeworkList calls refreshComplete.
        recyclerView.showLoadingTip();
    }

    @Override
    protected void initListeners() {
        // First step of the load, with argument "2" and the book id; showHomeworkList continues
        // it.
        presenter.loadPublicHomework("2", bookId);
    }

    @Override
    public void onHomeworkSubmitted(String homeworkId) {

    }

    @Override
    public void showHomeworkList(List<ZybKfItem> kfItems) {
        // Replaces any earlier list, so a refresh starts over rather than piling up rows. It then
        // starts the second load with "1" and the current user's uid; appendHomeworkList adds to
        // this list, so it must come after this call.
        this.kfItems = kfItems;
        presenter.loadCustomHomework("1", UserSession.getUid());
    }

    @Override
    public void showCompleteDetail(HolidayHomeworkDetailCompleteItem item) {

    }

    @Override
    public void showCustomHomework(ZybKfItem item, String id) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void appendHomeworkList(List<ZybKfItem> kfItems) {
        recyclerView.refreshComplete();
        // Merges and rebuilds every row. With 3 public and 2 own items, kfItems holds 5, and the
        // new list gets 5 type-0 rows plus the add row, 6 in all. A new adapter is made each time,
        // so all rows start unchecked.
        this.kfItems.addAll(kfItems);
        ArrayList<PublicHomeworkListItem> list = new ArrayList<>();
        for(int i = 0; i < this.kfItems.size(); i++){
            list.add(new PublicHomeworkListItem().setItemType(0).setItem(this.kfItems.get(i)).setChecked(false));
        }
        // The single type-1 row is always last; onActivityResult relies on that by inserting at
        // size - 1.
        list.add(new PublicHomeworkListItem().setItemType(1));
        adapter = new PublicHomeworkListAdapter(this ,list, new PublicHomeworkActionListener() {
            @Override
            public void onPlayVideo(String path) {

            }

            @Override
            public void onItemAction(int position) {
                // position indexes the adapter's own rows, so rows added later through
                // onActivityResult are found too.
                startActivity(PublicHomeworkDetailsActivity.createCheckIntent(PublicHomeworkListActivity.this, false, adapter.getItems().get(position).getItem()));
            }

            @Override
            public void onPhotoClick(int position) {

            }

            @Override
            public void onAddPhoto() {

            }

            @Override
            public void onAudioDeleted() {

            }

            @Override
            public void onVideoDeleted() {

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the add row reacts to a plain item click; it opens the edit screen with
                // request code 200.
                if(adapter.getItemViewType(position) == 1){
                    startActivityForResult(PublicHomeworkModifiedActivity.newIntent(PublicHomeworkListActivity.this), 200);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_btn:
                // If the list has not loaded yet, adapter is null, enable stays false and the
                // dialog is shown instead.
                ArrayList<BzzyDetailItem> list = new ArrayList<>();
                boolean enable = false;
                if(adapter != null) {
                    ArrayList<ZybKfItem> items = getCheckedItems(adapter.getItems());
                    if (items.size() > 0) {
                        enable = true;
                    }
                    list.addAll(selectedItems);
                    // Walks the checked items backwards and inserts each at index 0, which keeps
                    // their order and puts them all ahead of selectedItems. With checked A, B and
                    // selected S, the list goes [B, S] then [A, B, S]. Each is wrapped with module
                    // id "41" as view type 5.
                    for (int i = items.size() - 1; i >= 0 ; i--) {
                        ZybDeailItem zybDeailItem = new ZybDeailItem();
                        zybDeailItem.setModuleId("41");
                        zybDeailItem.setSysCustomHomework(items.get(i));
                        list.add(0, new BzzyDetailItem().setItemViewType(5).setZybDeailItem(zybDeailItem));
                    }
                }
                if(enable){
                    // bookId is read again from the intent; it is the same value initData stored.
                    startActivity(YlzyActivity.createIntent(PublicHomeworkListActivity.this, list, getIntent().getStringExtra("bookId")));
                }else{
                    // Shown when nothing is checked, asking for at least one open homework item.
                    AlertDialog.show(this ,"","请选择至少一道开放作业题！", "我知道了", new AlertDialog.ConfirmClickListener() {
                        @Override
                        public boolean onConfirm() {
                            return true;
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not on request code 200; 300 is the code
        // PublicHomeworkModifiedActivity sets after a successful submit.
        switch (resultCode){
            case 300:
                if(data != null){
                    // adapter is non-null here, because the add row that started the edit screen
                    // only exists once appendHomeworkList has built it.
                    ZybKfItem item = data.getParcelableExtra("itemResult");
                    // Inserts before the type-1 row, so the teacher's new item sits above the "add"
                    // entry, marked fromTeacherSelf.
                    adapter.addItem(adapter.getItems().size() - 1, new PublicHomeworkListItem()
                    .setItemType(0).setItem(item).setChecked(false).setFromTeacherSelf(true));
                }
                break;
        }
    }

    /**
     * Collects, in row order, the items of checked type-0 rows; the type-1 add row is never
     * included. Returns an empty list when nothing is checked.
     */
    public ArrayList<ZybKfItem> getCheckedItems(List<PublicHomeworkListItem> items){
        ArrayList<ZybKfItem> list = new ArrayList<>();
        for(int i = 0; i < items.size(); i++){
            PublicHomeworkListItem item = items.get(i);
            if(item.getItemType() == 0 && item.isChecked()){
                list.add(items.get(i).getItem());
            }
        }
        return list;
    }
}
