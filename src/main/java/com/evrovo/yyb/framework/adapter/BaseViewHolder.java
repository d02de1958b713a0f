/*
 * RecyclerView holder that looks up child views of its row by id and caches each result in a
 * SparseArray, so rebinding a recycled row skips repeated findViewById searches. Every typed
 * getter goes through getView and only casts the result. An id whose view is of another widget
 * type throws ClassCastException at the call.
 */
package com.evrovo.yyb.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;

/**
 * ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	private Context context;

	/**
	 * The view cache is keyed by view id and lives as long as the holder, which RecyclerView
	 * reuses across many bindings.
	 */
	private SparseArray<View> views;

	public BaseViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		this.views = new SparseArray<>();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findOrCacheView(int viewId) {
		View view = views.get(viewId);
		// A null lookup result is stored as well, but get returns null for it again, so an id
		// absent from the row is searched on every call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast whose target type is inferred from the caller's assignment.
		return (T) view;
	}

	public View getView(int id) {
		return findOrCacheView(id);
	}

	public TextView getTextView(int id) {
		return (TextView) getView(id);
	}

	public Button getButton(int id) {
		return (Button) getView(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) getView(id);
	}

    public ProgressBar getProgressBar(int id){
        return (ProgressBar) getView(id);
    }

    public ImageButton getImageButton(int id){
        return (ImageButton) getView(id);
    }

    public FrameLayout getFrameLayout(int id){
        return (FrameLayout) getView(id);
    }

    public LinearLayout getLinearLayout(int id){
        return (LinearLayout) getView(id);
    }

  public MRecyclerView getRecyclerView(int id) {
    return (MRecyclerView) getView(id);
  }

  public MyRecyclerView getMyRecyclerView(int id) {
        return (MyRecyclerView) getView(id);
    }

    public CheckBox getCheckBox(int id){
        return (CheckBox) getView(id);
    }

}
