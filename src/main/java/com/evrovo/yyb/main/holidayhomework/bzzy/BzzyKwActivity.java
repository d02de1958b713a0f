/*
 * Lists out-of-class items in a three-column grid, split into a selectable section and a
 * non-selectable section whose items are flagged as checked. Tapping a selectable item opens
 * BzzyKwDetailActivity with request code 100. When that screen returns RESULT_OK, its data is
 * passed straight back to this activity's caller and this screen closes.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 课外作业选择界面
 */
public class BzzyKwActivity extends BaseActivity {

    ArrayList<ZybDeailItem> kwItems;
    ArrayList<ZybDeailItem> checkedItems;
    MRecyclerView recyclerView;
    BzzyDetailAdapter adapter;
    /**
     * Number of grid columns. Headers and spacers span all of them; each item takes one.
     */
    private int spanCount = 3;

    /**
     * Both lists are cast to ArrayList, so callers must pass ArrayList instances or a
     * ClassCastException is thrown.
     */
    public static Intent createIntent(Context context, List<ZybDeailItem> items,List<ZybDeailItem> checkedItems) {
        Intent intent = new Intent(context, BzzyKwActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) items);
        bundle.putParcelableArrayList("listChecked", (ArrayList) checkedItems);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        setToolbarTitle("课外作业");
        kwItems = getIntent().getParcelableArrayListExtra("list");
        checkedItems = getIntent().getParcelableArrayListExtra("listChecked");
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setBackgroundResource(R.color.white);
    }

    @Override
    protected void initListeners() {
        // Without the selectable list nothing is built and the empty tip is shown instead.
        if (kwItems != null) {
            List<BzzyDetailItem> datas = new ArrayList<>();

            datas.add(new BzzyDetailItem().setItemViewType(0).setTitle("可选").setSpanSize(spanCount));
            datas.add(new BzzyDetailItem().setItemViewType(-2).setSpanSize(spanCount));

            List<ZybDeailItem> checkItems=new ArrayList<>();
            for (int i = 0; i < kwItems.size(); i++) {
                ZybDeailItem childItem = kwItems.get(i);
                // Each selectable item's video records its index in kwItems; every item here must
                // have a video.
                childItem.getBkVedio().setPosition(i);
                datas.add(new BzzyDetailItem().setItemViewType(3).setSpanSize(1).setZybDeailItem(childItem));
            }

            datas.add(new BzzyDetailItem().setItemViewType(-1).setSpanSize(spanCount));
            datas.add(new BzzyDetailItem().setItemViewType(0).setTitle("不可选").setSpanSize(spanCount));
            datas.add(new BzzyDetailItem().setItemViewType(-2).setSpanSize(spanCount));
            for (int i = 0; i < checkedItems.size(); i++) {
                ZybDeailItem childItem = checkedItems.get(i);
                // The checked flag is what the click handler uses to refuse opening these items.
                childItem.getBkVedio().setChecked(true);
                datas.add(new BzzyDetailItem().setItemViewType(3).setSpanSize(1).setZybDeailItem(childItem));
            }

            adapter = new BzzyDetailAdapter(this, datas);

            GridLayoutManager manager = new GridLayoutManager(this, spanCount);
            // Reads each row's own span size, so with three columns a header fills a line while
            // items sit three to a line.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItem(position).getSpanSize();
                }
            });
            recyclerView.setLayoutManager(manager);

            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (adapter.getItemViewType(position) == 3) {
                        BzzyDetailItem item = adapter.getItem(position);
                        if (item.getZybDeailItem() != null) {
                            //如果是可选的，点击进入详情页
                            if (!item.getZybDeailItem().getBkVedio().isChecked()) {
                                startActivityForResult(BzzyKwDetailActivity.createIntent(BzzyKwActivity.this,
                                        item.getZybDeailItem()), 100);
                            }
                        }
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.showEmptyTip();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the detail screen's intent, which carries the chosen item under "item", and
        // closes so the caller receives it directly.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
