/*
 * Lists a book's speaking-practice units as expandable groups, each holding the lessons of that
 * unit. initData reads the book id, book info and homework flag from the intent and wires the
 * list's group and child clicks. initListeners fetches the units from the server and builds the
 * adapter. For a book that has not been bought, lessons from the third group on open a purchase
 * prompt instead of the lesson. A purchase result makes onActivityResult mark the book as bought
 * and load the list again.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SpeechListActivity extends BaseActivity {

    private ExpandableListView expandableListView;

    private BookInfoItem bookInfo;

    private String bookId;

    /**
     * Set only by the server callback; the child-click handler reads it by group index, so it must
     * match the groups the adapter shows.
     */
    private List<SpeechEvaluationListItem> unitList;

    private SpeechListAdapter adapter;

    private SpeechEvaluationModel speechModel;

    /**
     * Passed through to the lesson screen unchanged.
     */
    private boolean isHomework;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_expandable_list_view;
    }

    /**
     * bookInfo must be Serializable because it is passed under "bookItem"; initData reads the
     * same keys back.
     */
    public static Intent createIntent(Context context, String bookId,
                                      BookInfoItem bookInfo,boolean isHomework) {
        Intent intent = new Intent(context, SpeechListActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isHomework", isHomework);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void initData() {
        setToolbarTitle("语音评测");

        Intent intent = super.getIntent();

        isHomework = intent.getBooleanExtra("isHomework", false);

        bookId = intent.getStringExtra("bookId");

        bookInfo = (BookInfoItem) intent
                .getSerializableExtra("bookItem");

        speechModel = new SpeechEvaluationModel(this);

        expandableListView = (ExpandableListView) findViewById(R.id.expandlistview);

        showEmptyView(expandableListView, null, "即将上线");

        expandableListView.setGroupIndicator(null);

        // Keeps at most one group open: a tap on a closed group collapses every other open group,
        // then expands and selects this one.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView,
                                        View view, int groupPosition, long id) {
                boolean isDrop;
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    isDrop = false;
                } else {

                    for (int i = 0; i < adapter.getGroupCount(); i++)
                        if ((groupPosition != i)
                                && expandableListView.isGroupExpanded(i))
                            expandableListView.collapseGroup(i);
                    expandableListView.expandGroup(groupPosition);
                    expandableListView.setSelectedGroup(groupPosition);
                    isDrop = true;
                }
                // Returning true after expanding stops the list from toggling the group a second
                // time; for a group that is already open, false lets the default handling collapse
                // it.
                return isDrop;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView,
                                        View view, int groupPosition, final int childPosition, long id) {

                // Groups 0 and 1 stay free, so for an unbought book a tap in group 2 or later
                // shows the purchase prompt; for example, a lesson in the third unit opens the
                // dialog.
                if(!bookInfo.isBuy() && (groupPosition >= 2)){

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SpeechListActivity.this);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("免费体验已结束，购买后使用完整功能");
                    dialogBuilder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            Intent intent = PayActivity.createIntent(SpeechListActivity.this,0,
                                    bookInfo.getId(), bookInfo.getName(), "" + bookInfo.getPayMoneySale(), ""
                                            + bookInfo.getPayMoney(), bookInfo.getImage(), bookInfo
                                            .getEffectiveTime());
                            // The request code 2001 matches the value onActivityResult checks,
                            // though that check is made against the result code.
                            SpeechListActivity.this.startActivityForResult(intent, 2001);
                            dialogInterface.dismiss();

                        }
                    });
                    dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // The dialog can be closed only with its two buttons, not with back or an
                    // outside tap.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();

                }else{
                    SpeechEvaluationListUnitItem unitItem = adapter.getUnitItem(groupPosition, childPosition);
                    SpeechEvaluationListItem groupItem = unitList.get(groupPosition);

                    // The unit item comes from the adapter and the group name from unitList, so
                    // both must list the groups in the same order.
                    Intent intent = SpeechActivity.buildIntent(SpeechListActivity.this,bookId,unitItem,isHomework,false,bookInfo,groupItem.getName());
                    startActivity(intent);
                }
                return false;
            }
        });

    }

    @Override
    protected void initListeners() {
        AppUtils.showLoading(this);

        HttpManager.getInstance().getApiService().getOralUnits(bookId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {

                AppUtils.dismissLoading();

                try {
                    // A missing or empty body gives an empty list rather than an error, so the
                    // adapter is still built and the empty view shows.
                    if (model.obj == null || TextUtils.isEmpty(model.obj.toString())) {
                        unitList = new ArrayList<SpeechEvaluationListItem>();
                    } else {
                        unitList = speechModel.parseListItems(model.obj.toString());
                    }

                    adapter = new SpeechListAdapter(SpeechListActivity.this,
                            bookInfo, unitList);
                    expandableListView.setAdapter(adapter);

                } catch (JSONException e) {
                    CommonUtils.showErrorToast(SpeechListActivity.this, e.getMessage());
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                AppUtils.dismissLoading();
                CommonUtils.showToast(SpeechListActivity.this, model.msg);
            }

            @Override
            public void onError(String msg) {
                AppUtils.dismissLoading();
                CommonUtils.showToast(SpeechListActivity.this, msg);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case 2001 :
                if(data != null){
                    // Passes the purchase on to the screen that opened this one through the
                    // success extra, then refetches the units so the list matches the bought book.
                    setResult(2001,getIntent().putExtra("success",true));
                    bookInfo.setBuy(true);

                    initListeners();
                }
                break;

            default:
                break;
        }
    }
}
