/*
 * A horizontal footer row for a list's load-more area, centred and padded top and bottom, that
 * pairs a spinning icon with a status label. Each show method makes the row visible, sets the
 * label text in gray, and records a LoadingState. The owning list reads that state through
 * isLoading and isClickLoadMore to decide whether another load may start. setVisibility(boolean)
 * can collapse or restore the row only once it carries RecyclerView layout params, that is, once a
 * RecyclerView holds it as an item.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;

/**
 * 列表底部加载View
 */
public class LoadingMoreFooter extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from init so the show methods can resolve colors and string resources later.
     */
    private Context context;
    private SpinView spinView;
    private TextView loadingText;
    /**
     * Starts as complete, so isLoading is false and a first load-more can begin before any show
     * method has run.
     */
    private LoadingState loadingState = LoadingState.STATE_COMPLETE;
    private LoadingMoreFooterClickCallback clickCallback;

    public LoadingMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setLoadingMoreFooterClickCallback(LoadingMoreFooterClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Builds the children once per constructor: first the spinner, square and sized from
     * progress_bar_size, then the label with a left margin, so the icon sits to the left of the
     * text.
     */
    public void init(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int currentVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.space);
        this.setPadding(0, currentVerticalPadding, 0, currentVerticalPadding);
        RecyclerView.LayoutParams spinParams = new RecyclerView.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.progress_bar_size), getResources().getDimensionPixelOffset(R.dimen.progress_bar_size));
        spinView = new SpinView(context);
        spinView.setLayoutParams(spinParams);
        addView(spinView);
        loadingText = new TextView(context);
        // Placeholder only; each show method replaces it with a string resource.
        loadingText.setText("正在加载...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins((int) getResources().getDimension(R.dimen.textandiconmargin), 0, 0, 0);
        loadingText.setLayoutParams(textParams);
        addView(loadingText);
    }

    public void showLoading() {
        setVisibility(true);
        loadingText.setTextColor(ContextCompat.getColor(context, R.color.textGray));
        spinView.setVisibility(View.VISIBLE);
        loadingText.setText(context.getText(R.string.listview_loading));
        // Drops any click listener, so a tap on the footer does not reach onClick while this state
        // is shown.
        setOnClickListener(null);
        loadingState = LoadingState.STATE_LOADING;
    }

    /**
     * Unlike showNoMore and showLoading, this leaves the spinner alone, so the spinner keeps
     * whatever visibility the previous call gave it.
     */
    public void showComplete() {
        setVisibility(true);
        loadingText.setTextColor(ContextCompat.getColor(context, R.color.textGray));
        loadingText.setText(context.getText(R.string.listview_loading_done));
        setOnClickListener(null);
        loadingState = LoadingState.STATE_COMPLETE;
    }

    public void showNoMore() {
        setVisibility(true);
        // Hides the spinner; of the show methods, only showLoading makes it visible again.
        spinView.setVisibility(View.GONE);
        loadingText.setTextColor(ContextCompat.getColor(context, R.color.textGray));
        loadingText.setText(context.getText(R.string.list_bottom));
        setOnClickListener(null);
        loadingState = LoadingState.STATE_NO_MORE;
    }

    public void setVisibility(boolean expanded) {

        // When the params are not RecyclerView.LayoutParams, for example before the footer has
        // been bound as a list item, the call does nothing.
        if (getLayoutParams() instanceof RecyclerView.LayoutParams) {
            // For the item view
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            if (expanded) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
                // The footer is set to zero size as well as GONE, so the item slot takes no room
                // in the list.
                layoutParams.height = 0;
                layoutParams.width = 0;

            }
            // Reapplying the params requests a new layout with the changed size.
            setLayoutParams(layoutParams);
        }
    }

    public boolean isClickLoadMore() {
        return loadingState == LoadingState.STATE_CLICK_LOAD_MORE;
    }

    public boolean isLoading() {
        return loadingState == LoadingState.STATE_LOADING;
    }

    /**
     * Sets plain View visibility without touching the layout params, unlike
     * setVisibility(boolean).
     */
    public void setViewVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the click is ignored.
        if (clickCallback != null) {
            clickCallback.onFooterClick(v);
        }
    }

    public enum LoadingState {
        STATE_LOADING, STATE_COMPLETE, STATE_NO_MORE, STATE_CLICK_LOAD_MORE // 是否点击加载更多
    }

    public interface LoadingMoreFooterClickCallback {
        void onFooterClick(View view);
    }
}
