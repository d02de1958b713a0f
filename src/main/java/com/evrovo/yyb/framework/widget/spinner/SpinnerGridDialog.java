/*
 * Shows a grid of checkbox items in a floating dialog placed next to an anchor rectangle, with an
 * arrow pointing at it. There is no factory method here, so callers must supply "rect" and
 * "listData" arguments, and may add "width", "height" and "spanCount". onCreateDialog reads those
 * arguments and sizes the window. initView calls positionWindow, which sets showAbove and
 * arrowOffset, before choosing the arrow and building the grid. A tap reports the item and removes
 * the dialog.
 */
package com.evrovo.yyb.framework.widget.spinner;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;

import java.util.List;

/**
 * 内容宫格筛选器
 */
public class SpinnerGridDialog extends BaseDialogFragment {
    MenuItemAdapter adapter;
    MRecyclerView recyclerView;
    private OnItemSelectedListener listener;
    /**
     * Width always becomes the screen width or the "width" argument. Height stays 300 unless a
     * "height" argument is given.
     */
    int width = 300;
    int height = 300;
    Rect anchorRect;
    int arrowOffset = 0;
    /**
     * Number of grid columns, 5 unless overridden by the "spanCount" argument.
     */
    int spanCount = 5;
    List<SpinnerItem> items;

    boolean showAbove = false;

    @Override
    protected int getLayoutId() {
        return R.layout.spinner_dialog;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.dialog_box).getLayoutParams().height = height;
        findView(R.id.dialog_box).getLayoutParams().width = width;
        // Must run before the showAbove test, since positionWindow sets both showAbove and
        // arrowOffset.
        positionWindow(getDialog());
        ImageView arrow;
        if (showAbove) {
            findView(R.id.top_box).setVisibility(View.GONE);
            arrow = findImageView(R.id.spinner_bottom_arrow);
        } else {
            findView(R.id.bottom_box).setVisibility(View.GONE);
            arrow = findImageView(R.id.spinner_top_arrow);
        }
        recyclerView = findMRecyclerView(R.id.recyclerview);

        adapter = new MenuItemAdapter(activity, items);
        // The grid gets no divider decoration, unlike the list dialog.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));

        // OnItemClickListener
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (listener != null) {
                    listener.onItemSelected(position, adapter.getItem(position));
                }
                // Removed after every tap, with or without a listener.
                removeFragment();
            }
        });
        recyclerView.setAdapter(adapter);

        ((FrameLayout.LayoutParams) arrow.getLayoutParams()).setMargins(arrowOffset, 0, 0, 0);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setDialogWidth() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This default makes the grid span the full screen width unless the arguments override it.
        width = CommonUtils.getScreenWidth(activity);

        anchorRect = getArguments().getParcelable("rect");
        // Moves both edges up by toolBarPaddingTop so they line up with the window's y origin.
        anchorRect.top = anchorRect.top - (getResources().getDimensionPixelOffset(R.dimen.toolBarPaddingTop));
        anchorRect.bottom = anchorRect.bottom - (getResources().getDimensionPixelOffset(R.dimen.toolBarPaddingTop));

        items = getArguments().getParcelableArrayList("listData");
        width = getArguments().getInt("width", width);
        height = getArguments().getInt("height", height);
        spanCount = getArguments().getInt("spanCount", spanCount);

        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle_Dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // TOP|START gravity makes the x and y from positionWindow offsets from the top-left
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = width;
        layoutParams.height = height;

        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialogFadeAnim;
    }

    /**
     * Places the window beside the anchor and records showAbove and arrowOffset for initView. The
     * logic matches the list dialog, except for the arrow offset in the full-width branch.
     */
    private void positionWindow(Dialog dialog) {
        if (anchorRect != null && items != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Rect rect = new Rect();

            int screenWidth = CommonUtils.getScreenWidth(activity);
            int screenHeight = CommonUtils.getScreenHeight(activity);

            // The dialog goes above the anchor when the anchor's bottom is past the middle of the
            // screen.
            showAbove = anchorRect.bottom > screenHeight / 2;
            int margin = CommonUtils.dpToPx(activity, 10);

            if (showAbove) {
                //上面
                rect.bottom = anchorRect.top;
                rect.top = rect.bottom - height;
            } else {
                //下面
                rect.top = anchorRect.bottom;
            }

            // 是否需要居中判断
            if (anchorRect.right - anchorRect.left >= width) {
                rect.left = anchorRect.left;
                // Here the offset is the anchor centre minus the margin, without subtracting
                // rect.left. Example: centerX 540 with a 30px margin gives 510.
                arrowOffset = anchorRect.centerX() - margin;
            } else if (anchorRect.centerX() > screenWidth / 2) {
                //居右
                if (anchorRect.centerX() + width / 2 <= screenWidth) {
                    // Example: screen 1080, width 600, centerX 700: 700+300 = 1000 ≤ 1080, so left
                    // is 400.
                    rect.left = anchorRect.centerX() - width / 2;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                } else {
                    rect.right = anchorRect.right;
                    // Ends one margin left of the anchor's right edge, because centring would
                    // overflow the screen.
                    rect.left = anchorRect.right - width - margin;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                }
            } else {
                //居左
                if (anchorRect.centerX() - width / 2 >= 0) {
                    rect.left = anchorRect.centerX() - width / 2;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                } else {
                    // Pinned one margin in from the left edge, because centring would start
                    // off-screen.
                    rect.left = margin;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                }
            }

            layoutParams.x = rect.left;
            layoutParams.y = rect.top;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }
}
