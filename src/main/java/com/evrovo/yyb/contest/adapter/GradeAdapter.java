/*
 * Backs the grade grid with one image cell per GradeItem, sized from the width handed in. Cells
 * are recycled through a ViewHolder stored in each view's tag. Sizing therefore happens only when
 * a cell is first inflated; every later bind just loads the grade's picture.
 */
package com.evrovo.yyb.contest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.module.bean.GradeItem;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class GradeAdapter extends BaseAdapter {

	/**
	 * This is the caller's list itself, not a copy. ClazzRoomGroupingActivity indexes the same
	 * list in its click handler.
	 */
	private List<GradeItem> grades;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * This is the whole width the grid spans, not the width of one cell. getView halves it.
	 */
	private final int itemWidth;
	
	public GradeAdapter(Context context,List<GradeItem> grades,int itemWidth){
		this.grades = grades;
		this.context = context;
		this.itemWidth = itemWidth;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return grades.size();
	}

	@Override
	public GradeItem getItem(int position) {
		return grades.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grade, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // Integer division comes before the ratio. For example, itemWidth 1081 gives width 540
            // and height (int)(540 × 0.618) = 333.
            params.width = itemWidth/2;
            params.height = (int) (itemWidth/2*0.618);
            holder.imageView.setLayoutParams(params);
            
            convertView.setTag(holder);
        } else {
            // A recycled cell already has its size, so only the picture below is reloaded.
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtils.loadPic(holder.imageView, AppUtils.toResUrl(grades.get(position).getImage()));
	
		return convertView;
	}

	
	class ViewHolder{
		ImageView imageView;
	}
}
