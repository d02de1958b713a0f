package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.List;

/**
 * One row per homework package of the chosen textbook: its name, the in-class part and the
 * out-of-class homework picked for it, with a button to view the package and one to pick the
 * out-of-class homework.
 */
public class BzzyListAdapter extends BaseRecyclerAdapter<BzzyDetailItem> {

    /**
     * Button taps on a row; the position is the row's index in the list.
     */
    public interface ListActionListener {
        void onDetailClick(int position);

        void onSelectClick(int position);
    }

    private ListActionListener actionListener;

    public BzzyListAdapter(Context context, List<BzzyDetailItem> items, ListActionListener actionListener) {
        super(context, items);
        this.actionListener = actionListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.bzzy_list_item;
    }

    @Override
    public void convertItem(final BaseViewHolder holder, int position, BzzyDetailItem item) {
        ZybItem zybItem = item.getZybItem();
        if (zybItem != null) {
            holder.getTextView(R.id.bzzy_list_name_tv).setText(zybItem.getName());
            // getKnTitle gives null when the package has neither reading nor practice items.
            String knTitle = zybItem.getKnTitle();
            holder.getTextView(R.id.bzzy_list_kn_tv).setText("课内作业：" + (knTitle == null ? "" : knTitle));
            // An empty kwTitle means no out-of-class homework is picked for this package yet.
            String kwTitle = zybItem.getKwTitle();
            holder.getTextView(R.id.bzzy_list_kw_tv).setText("课外作业：" + (TextUtils.isEmpty(kwTitle) ? "未选择" : kwTitle));
        }
        holder.getView(R.id.bzzy_list_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDetailClick(holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        holder.getView(R.id.bzzy_list_select_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSelectClick(holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
    }
}
