/*
 * Shows the units of a book in an expandable list loaded by UnitListPresenterImpl, with the book
 * id and name carried in the Intent built by createIntent. Loading starts in initListeners and
 * ends in showUnitList, showErrorMessage or showFailure, and each of these hides the loading
 * indicator. The list keeps at most one group open. Tapping a child opens the image of its group
 * in a photo viewer when that image is not empty.
 */
package com.evrovo.yyb.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.SimplePhotoViewActivity;
import com.evrovo.yyb.book.grounding.adapter.UnitExpandableAdapter;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.book.grounding.presenter.UnitListPresenter;
import com.evrovo.yyb.book.grounding.presenter.impl.UnitListPresenterImpl;
import com.evrovo.yyb.book.grounding.view.UnitListView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.BaseCallModel;

import java.util.List;

public class AnswerActivity extends BaseActivity implements UnitListView {
    private ExpandableListView expandListView;
    private UnitListPresenter unitListPresenter;

    /**
     * The extra keys bookId and bookName must match the keys read back in initListeners.
     */
    public static Intent createIntent(Context context, String bookId, String bookName) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    protected void initData() {
        expandListView = (ExpandableListView) findViewById(R.id.expand_list_view);
        unitListPresenter = new UnitListPresenterImpl(this);
        showEmptyView(expandListView, null);
    }

    /**
     * The load starts here because the base class calls this after initData, which creates the
     * presenter.
     */
    @Override
    protected void initListeners() {
        showLoading();
        Intent intent = getIntent();
        String bookId = intent.getStringExtra("bookId");
        String bookName = intent.getStringExtra("bookName");
        setToolbarTitle(bookName);
        unitListPresenter.loadUnitList(bookId);
    }

    @Override
    public void showUnitList(final List<UnitListBean> list) {
        hideLoading();
        // A new adapter is built on each call, so a later result replaces the whole list instead
        // of merging into it.
        final UnitExpandableAdapter adapter = new UnitExpandableAdapter(list, this);
        expandListView.setAdapter(adapter);
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true for a closed group marks the click as handled, so the default
                // toggle does not also run. Returning false for an open group lets the default
                // handling collapse it.
                boolean shouldExpand = false;
                if (!expandListView.isGroupExpanded(groupPosition)) {
                    shouldExpand = true;
                    // Every other open group is collapsed first; e.g. with group 1 open, tapping
                    // group 3 collapses 1 and then expands 3.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            if (expandListView.isGroupExpanded(i)) {
                                expandListView.collapseGroup(i);
                            }
                        }
                    }
                    expandListView.expandGroup(groupPosition);
                    // Scrolls the list so the newly expanded group is shown at its top.
                    expandListView.setSelectedGroup(groupPosition);

                }
                return shouldExpand;
            }
        });

        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The image comes from the group, not the child, so every child of a group opens
                // the same picture whatever childPosition is.
                if (!TextUtils.isEmpty(list.get(groupPosition).getImage())) {
                    startActivity(SimplePhotoViewActivity.createIntent(AnswerActivity.this, AppUtils.toResUrl(list.get(groupPosition).getImage())));
                }

                // Returning false reports the child click as not consumed.
                return false;
            }
        });
    }

    @Override
    public void showErrorMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showFailure(BaseCallModel json) {
        hideLoading();
        // Shows the message carried by the failed reply from the server.
        showToast(json.msg);
    }
}
