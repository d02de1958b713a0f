/*
 * Feeds a two-level expandable list: each group is a SpeechEvaluationListItem from the list passed
 * to the constructor, and its children are that item's unit list. Group and child rows inflate the
 * same simple_list_item layout. Each row keeps its looked-up views in a ViewHolder stored as the
 * row tag, so recycled rows skip the findViewById calls. Group rows show a triangle rotated by
 * expansion state and a unit count. Child rows are indented, show the unit's quantity, and pick a
 * lock or arrow icon from the book's purchase state and the group index.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * 口语评测目录列表Adapter
 */
public class SpeechListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private BookInfoItem bookInfo;

    /**
     * The given list becomes the backing data directly. Field initializers run before this body,
     * so the empty ArrayList default is replaced here, and every count and lookup below indexes
     * into this same list object.
     */
    public SpeechListAdapter(Context context, BookInfoItem bookInfo,List<SpeechEvaluationListItem> evaluationListItemList) {
        this.context = context;
        this.bookInfo = bookInfo;
        listItems = evaluationListItemList;
    }

    private List<SpeechEvaluationListItem> listItems = new ArrayList<>();
    private Dictionary<String, Bitmap> bitmapCache = new Hashtable<>();

    @Override
    public int getGroupCount() {
        return listItems.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return listItems.get(i).getListUnit().size();
    }

    @Override
    public Object getGroup(int i) {
        return listItems.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return listItems.get(i).getListUnit().get(i1);
    }

    /**
     * Ids are just positions and hasStableIds returns false, so an id identifies a row only until
     * the data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Only the child position is returned, so the first child of every group has id 0, and ids are
     * unique only within one group.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        SpeechListAdapter.ViewHolder holder;
        SpeechEvaluationListItem listItem = listItems.get(groupPosition);

        // Setup that does not vary per item is done only when a row is first inflated, and
        // recycled rows keep it: the triangle is shown with its drawable and the right image is
        // hidden.
        if (view == null) {
            holder = new SpeechListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(com.evrovo.yyb.R.layout.simple_list_item, null);
            holder.leftImage = (ImageView) view.findViewById(com.evrovo.yyb.R.id.list_left_image);
            holder.contentText = (TextView) view.findViewById(com.evrovo.yyb.R.id.list_content);
            holder.subText = (TextView) view.findViewById(com.evrovo.yyb.R.id.list_sub);
            holder.rightImage = (ImageView) view.findViewById(com.evrovo.yyb.R.id.list_right_image);

            holder.leftImage.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.GONE);
            holder.leftImage.setImageResource(com.evrovo.yyb.R.drawable.icon_right_triangle);

            view.setTag(holder);
        } else {
            holder = (SpeechListAdapter.ViewHolder) view.getTag();
        }

        // b is the expanded flag. An expanded group turns the triangle 90 degrees and a collapsed
        // one resets it to 0, which also clears a rotation left on a recycled row.
        if (b) {
            holder.leftImage.setRotation(90);
        } else {
            holder.leftImage.setRotation(0);
        }

        holder.contentText.setText(listItem.getName());
        // Shows the number of units in the group followed by 章节, e.g. a group with 3 units shows
        // 3章节.
        holder.subText.setText(listItem.getListUnit().size()  + "章节");

        return view;
    }

    @Override
    public View getChildView(final int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        SpeechListAdapter.ViewHolder holder;
        final SpeechEvaluationListUnitItem listItem = listItems.get(i).getListUnit().get(i1);

        if (view == null) {
            holder = new SpeechListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(com.evrovo.yyb.R.layout.simple_list_item, null);
            // Child rows get a 45dp left padding through dip2px and a white background, both
            // applied only when the row is inflated.
            view.setPadding(CommonUtils.dip2px(context, 45), 0, 0, 0);
            view.setBackgroundResource(com.evrovo.yyb.R.color.white);
            holder.leftImage = (ImageView) view.findViewById(com.evrovo.yyb.R.id.list_left_image);
            holder.contentText = (TextView) view.findViewById(com.evrovo.yyb.R.id.list_content);
            holder.subText = (TextView) view.findViewById(com.evrovo.yyb.R.id.list_sub);
            holder.rightImage = (ImageView) view.findViewById(com.evrovo.yyb.R.id.list_right_image);

            view.setTag(holder);
        } else {
            holder = (SpeechListAdapter.ViewHolder) view.getTag();
        }

        //绘制右侧图标
        if(!bookInfo.isBuy() && i >= 2){
            // Reached when the book is not bought and the group index is 2 or more, so children of
            // groups 0 and 1 always get the arrow. For example, in an unbought book the children
            // of group 2 get icon_pwd2, while a bought book shows the arrow everywhere. The icon
            // is set on every call, so a recycled row never keeps the previous row's icon.
            holder.rightImage.setImageResource(com.evrovo.yyb.R.drawable.icon_pwd2);
        }else{
            holder.rightImage.setImageResource(com.evrovo.yyb.R.drawable.icon_right_arrow);
        }

        holder.contentText.setText(listItem.getName());
        // quantity is a string and is appended as it stands, followed by 句.
        holder.subText.setText(listItem.getQuantity() + "句");

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 获取指定索引的项目
     */
    public SpeechEvaluationListUnitItem getUnitItem(int groupPosition, int childPosition) {
        // Same lookup as getChild but typed, and out-of-range positions throw from List.get.
        return listItems.get(groupPosition).getListUnit().get(childPosition);
    }

    /**
     * Holds the four views found when a row is inflated. It is stored with setTag and read back
     * with getTag when the row is reused.
     */
    public class ViewHolder {
        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public ImageView rightImage;
    }
}
