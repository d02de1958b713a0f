/*
 * Shows each unit as an expandable group with its name and a triangle icon, and gives every group
 * exactly one child, an ImageView loaded with the unit's image. Group and child views both read
 * the unit straight from the list by group position, not through getGroup or getChild. The
 * triangle turns 90 degrees while its group is expanded and back to 0 when collapsed.
 */
package com.evrovo.yyb.book.grounding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.grounding.model.UnitListBean;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class UnitExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG = UnitExpandableAdapter.class.getSimpleName();
    private Context context;
    private List<UnitListBean> units;
    private LayoutInflater inflater = null;

    public UnitExpandableAdapter(List<UnitListBean> units, Context context) {
        this.units = units;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return units == null ? 0 : units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every unit has exactly one child, its image.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since each group has one child, this is always 0.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UnitListBean unit = this.units.get(groupPosition);

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_answer_group, null);
            groupViewHolder.groupImage = (ImageView) convertView.findViewById(R.id.list_left_image);
            groupViewHolder.groupText = (TextView) convertView.findViewById(R.id.list_content);
            // The icon is set once at inflation; only its rotation changes on each bind.
            groupViewHolder.groupImage.setImageResource(R.drawable.icon_right_triangle);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.groupImage.setRotation(isExpanded ? 90:0);
        // 设置数据
        groupViewHolder.groupText.setText(unit.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ImageView childImage = null;
        // A new ImageView is made only when there is nothing to recycle; otherwise the recycled
        // view is reused as the image.
        if (convertView == null && !(convertView instanceof ImageView)) {
            childImage = new ImageView(context);
        } else {
            childImage = (ImageView) convertView;
        }
        // The unit's image value is turned into a URL by AppUtils.toResUrl before loading.
        ImageUtils.loadUrlWithError(context, childImage, AppUtils.toResUrl(units.get(groupPosition).getImage()));
        return childImage;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        /*** 分组GroupImage* */
        public ImageView groupImage;
        /*** 分组GroupText* */
        public TextView groupText;
    }

}
