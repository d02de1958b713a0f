/*
 * Shows a single-column pick list in a floating dialog placed next to an anchor rectangle, with an
 * arrow pointing at the anchor. The static show method puts the anchor and items into the
 * arguments Bundle and keeps the listener in a field. onCreateDialog reads the arguments, shifts
 * the anchor and sizes the window. initView then calls positionWindow, which sets showAbove and
 * arrowOffset. Only after that call does initView pick which arrow box to hide and where to place
 * the arrow. A row tap reports the item and removes the dialog.
 */
package com.evrovo.yyb.framework.widget.spinner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选器
 */
public class SpinnerDialog extends BaseDialogFragment {
    ScreenItemAdapter adapter;
    MRecyclerView recyclerView;
    private OnItemSelectedListener listener;
    /**
     * Defaults of 300px that onCreateDialog always replaces, either with the "width"/"height"
     * arguments or with half the screen size.
     */
    int width = 300;
    int height = 300;
    /**
     * Anchor in window coordinates, after the toolBarPaddingTop shift applied in onCreateDialog.
     */
    Rect anchorRect;
    /**
     * Left margin, in pixels, applied to the visible arrow. It is always computed as anchor centre
     * minus dialog left edge minus the 10dp margin.
     */
    int arrowOffset = 0;
    List<SpinnerItem> items;

    /**
     * Set by positionWindow; stays false if that method skips because the anchor or items are
     * null.
     */
    boolean showAbove = false;

    /**
     * Only the "rect" and "listData" keys are filled here, so width and height fall back to half
     * the screen in onCreateDialog.
     */
    public static SpinnerDialog show(Activity activity, Rect anchorRect, ArrayList<SpinnerItem> items, OnItemSelectedListener listener) {
        SpinnerDialog dialog = new SpinnerDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("rect", anchorRect);
        bundle.putParcelableArrayList("listData", items);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        dialog.showFragment(activity, dialog);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spinner_dialog;
    }

    @Override
    protected void initView(View view) {
        // Relies on width and height having already been set by onCreateDialog.
        findView(R.id.dialog_box).getLayoutParams().height = height;
        findView(R.id.dialog_box).getLayoutParams().width = width;
        // Must come before the showAbove test below, because positionWindow is what sets showAbove
        // and arrowOffset.
        positionWindow(getDialog());
        ImageView arrow;
        // When shown above, the top arrow box is hidden and the bottom arrow points down at the
        // anchor; otherwise the reverse.
        if (showAbove) {
            findView(R.id.top_box).setVisibility(View.GONE);
            arrow = findImageView(R.id.spinner_bottom_arrow);
        } else {
            findView(R.id.bottom_box).setVisibility(View.GONE);
            arrow = findImageView(R.id.spinner_top_arrow);
        }
        recyclerView = findMRecyclerView(R.id.recyclerview);

        adapter = new ScreenItemAdapter(activity, items);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));

        recyclerView.addItemDecoration(new ListDividerDecoration(activity, LinearLayoutManager.HORIZONTAL));

        // OnItemClickListener
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (listener != null) {
                    // The dialog is removed after every tap, whether or not a listener was given.
                    listener.onItemSelected(position, adapter.getItem(position));
                }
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
        // Works on a copy, so the shifts below do not change the Rect instance read from the
        // arguments.
        anchorRect = new Rect((Rect) getArguments().getParcelable("rect"));
        // Both edges move up by the same toolBarPaddingTop dimension before they are used as
        // window y coordinates.
        anchorRect.top = anchorRect.top - (getResources().getDimensionPixelOffset(R.dimen.toolBarPaddingTop));
        anchorRect.bottom = anchorRect.bottom - (getResources().getDimensionPixelOffset(R.dimen.toolBarPaddingTop));

        items = getArguments().getParcelableArrayList("listData");
        // With no "width" argument, a 1080px wide screen gives 540.
        width = getArguments().getInt("width", CommonUtils.getScreenWidth(activity) / 2);
        height = getArguments().getInt("height", CommonUtils.getScreenHeight(activity) / 2);

        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle_Dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With TOP|START gravity, the x and y written later by positionWindow are offsets from the
        // top-left corner.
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
     * Works out the window's top-left corner from the anchor and the dialog size, and records
     * showAbove and arrowOffset for initView. Only left and top are written to the window. The
     * bottom and right edges of rect are intermediate values.
     */
    private void positionWindow(Dialog dialog) {
        if (anchorRect != null && items != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Rect rect = new Rect();

            int screenWidth = CommonUtils.getScreenWidth(activity);
            int screenHeight = CommonUtils.getScreenHeight(activity);

            // Example: with a screen height of 1920, an anchor bottom of 1000 exceeds 960, so the
            // dialog opens above the anchor.
            showAbove = anchorRect.bottom > screenHeight / 2;
            int margin = CommonUtils.dpToPx(activity, 10);

            if (showAbove) {
                //上面
                rect.bottom = anchorRect.top;
                // Puts the dialog's bottom edge on the anchor's top edge.
                rect.top = rect.bottom - height;
            } else {
                //下面
                rect.top = anchorRect.bottom;
            }

            // 是否需要居中判断
            if (anchorRect.right - anchorRect.left >= width) {
                // The anchor is at least as wide as the dialog, so the left edges line up.
                // Example: anchor 0–600 with width 540 gives left 0. If 10dp is 30px, arrowOffset
                // is 300-0-30 = 270.
                rect.left = anchorRect.left;
                arrowOffset = anchorRect.centerX() - rect.left - margin;
            } else if (anchorRect.centerX() > screenWidth / 2) {
                //居右
                if (anchorRect.centerX() + width / 2 <= screenWidth) {
                    // Centred under the anchor. Example: screen 1080, width 540, centerX 700:
                    // 700+270 = 970 ≤ 1080, so left is 430 and the arrow sits at 700-430-30 = 240.
                    rect.left = anchorRect.centerX() - width / 2;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                } else {
                    rect.right = anchorRect.right;
                    // Centring would overflow the right edge, so the dialog ends one margin left
                    // of the anchor's right edge.
                    rect.left = anchorRect.right - width - margin;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                }
            } else {
                //居左
                if (anchorRect.centerX() - width / 2 >= 0) {
                    rect.left = anchorRect.centerX() - width / 2;
                    arrowOffset = anchorRect.centerX() - rect.left - margin;
                } else {
                    // Centring would go past the left edge, so the dialog is pinned one margin in
                    // from the screen edge.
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
