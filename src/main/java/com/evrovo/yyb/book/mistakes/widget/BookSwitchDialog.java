/*
 * Shows a cancellable, fade-animated book picker pinned to the top-right of the screen and hands
 * the chosen book back to the activity that opened it. The static factory puts the vertical
 * offset, a module id and the book list into the fragment arguments and shows the dialog at once.
 * onCreateDialog then reads the offset and module id, and initView reads the list to fill the
 * recycler view. A tap takes the book at that row and, based on the module id, passes it to one of
 * two host activities before the dialog closes.
 */
package com.evrovo.yyb.book.mistakes.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.mistakes.MistakesExpandableListActivity;
import com.evrovo.yyb.book.mistakes.MistakesRecyclerViewListActivity;
import com.evrovo.yyb.book.mistakes.adapter.ScreenItemAdapter;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

public class BookSwitchDialog extends BaseDialogFragment implements BaseRecyclerAdapter.OnItemClickListener {

    MRecyclerView recyclerView;
    ScreenItemAdapter adapter;
    ArrayList<BookInfoItem> bookInfoItems;

    private int posX = 0;

    private int posY = 0;

    private String moduleId;

    /**
     * The arguments must be set before showFragment, because onCreateDialog and initView read them
     * back. The list is stored with putSerializable, so its items must be serializable too.
     */
    public static BookSwitchDialog newInstance(Activity context, int x, int y,String moduleId, ArrayList<BookInfoItem> bookInfoItems) {
        BookSwitchDialog dialog = new BookSwitchDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        bundle.putString("moduleId", moduleId);
        bundle.putSerializable("bookInfoItemList", bookInfoItems);
        dialog.setArguments(bundle);

        dialog.showFragment(context, dialog);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_book_switch;
    }

    @Override
    protected void initView(View view) {
        recyclerView = findMRecyclerView(R.id.recyclerview);
        // This is the same list the factory stored, and the adapter is built on it, so the
        // positions passed to onItemClick index into it.
        bookInfoItems = (ArrayList<BookInfoItem>) getArguments().getSerializable("bookInfoItemList");

        adapter = new ScreenItemAdapter(activity, bookInfoItems);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These are read when the dialog is created, before any row can be tapped, so moduleId is
        // set by the time onItemClick runs.
        posX = getArguments().getInt("x");
        posY = getArguments().getInt("y");

        moduleId = getArguments().getString("moduleId");

        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle_Dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With top-right gravity, params.y is an offset down from the top edge. The width only
        // wraps content here; setDialogWidth sets the final width later.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = posY;
        window.setAttributes(params);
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

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is scaled from the screen width by CommonUtils using the ratio 4.0 to 3.0.
            // The height keeps wrapping the list.
            int width = CommonUtils.scaleByRatio(CommonUtils.getScreenWidth(activity), 4.0, 3.0);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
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

    @Override
    public void onItemClick(View view, int position) {
        BookInfoItem bookInfoItem = adapter.getItem(position);
        // Switching on a String throws NullPointerException if moduleId is null. For "25" and "26"
        // the host activity must be the matching type, or the cast throws ClassCastException. Any
        // other id passes nothing on, but the dialog still dismisses.
        switch (moduleId){
            case "25":
                ((MistakesExpandableListActivity)activity).setCurrentBook(bookInfoItem);
                break;
            case "26":
                ((MistakesRecyclerViewListActivity)activity).switchBook(bookInfoItem);
                break;
        }

        dismiss();
    }
}
