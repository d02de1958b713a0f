/*
 * Binds the rows of the advanced-course home list, choosing a layout per row type and filling each
 * row from the one AdvancedItem payload that its type uses. Sizes for the module tiles and the
 * student sentence card are worked out once in the constructor from the screen width and reused on
 * every bind. The adapter also keeps one nested ModuleAdapter for a module-grid row, rebuilt only
 * when its view or list changes. It shows a single guide overlay on the first sentence row it
 * binds. Taps on grid cells and on title-row links go out through the BookItemListener.
 */
package com.evrovo.yyb.main.advanced;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.model.listener.BookItemListener;

import java.util.List;

public class AdvancedAdapter extends BaseRecyclerAdapter<AdvancedItem> {

    private BookItemListener listener;
    /**
     * Set by the first showGuide call and never cleared, so the guide appears at most once for
     * each adapter instance.
     */
    private GuideView guideView;
    /**
     * Pixel sizes fixed at construction: padding is 3dp, itemWidth and itemHeight size the module
     * tile image, and sentenceHeight is the student sentence card height.
     */
    private int itemHeight,sentenceHeight,itemWidth,padding;
    public AdvancedAdapter(Context context, List<AdvancedItem> data, BookItemListener listener) {
        super(context, data);

        this.listener = listener;
        padding = CommonUtils.dpToPx(context,3);
        // Tile width comes from the screen width through CommonUtils.scaleSize, and tile height
        // comes from that width, so both follow the device size.
        itemWidth = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context),2,1);
        itemHeight = CommonUtils.scaleSize(itemWidth, 128, 121);
        // The sentence card height is derived from the screen width less 20dp.
        sentenceHeight = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context)-CommonUtils.dpToPx(context,20), 32, 11);


    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any view type without a case keeps the default book_item_template layout, and that
        // includes ID_ADVANCED_MODULE_ITEM rows.
        int layoutId =  R.layout.book_item_template;
        switch (viewType){
            case AdvancedItem.ID_ADVANCED_SENTENCE_TEACHER:
                layoutId =  R.layout.advanced_sentence_teacher_item;
                break;
            case AdvancedItem.ID_ADVANCED_SENTENCE_STUDENT:
                layoutId =  R.layout.advanced_sentence_student_item;
                break;
            case AdvancedItem.ID_ADVANCED_LIST_TITLE:
                layoutId =  R.layout.main_list_title_item;
                break;
            case AdvancedItem.ID_ADVANCED_VIDEO:
                layoutId =  R.layout.advanced_video_item;
                break;
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            case -2:
                layoutId = R.layout.list_horizontal_line_item;
                break;
            case AdvancedItem.ID_ADVANCED_MODULE:
                layoutId = R.layout.book_store_item;
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list there is no item to ask, so the base class type is used; otherwise
        // each row's own itemViewType drives both layout choice and binding.
        return items.size()>0?items.get(position).getItemViewType():super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, AdvancedItem item) {
        // Switches on the same type that picked the layout, so each branch reads only the views
        // that layout holds and the payload that type carries.
        switch (getItemViewType(position)){
            case AdvancedItem.ID_ADVANCED_SENTENCE_TEACHER:
                // A sentence row with no SentenceItem yet is left as inflated; the fragment fills
                // it later through updateItem.
                if(item.getSentenceItem()!=null) {
                    holder.getTextView(R.id.sentence_title).setText(item.getSentenceItem().getContent());
                    holder.getView(R.id.has_new).setVisibility(item.getSentenceItem().isHasNew()?View.VISIBLE:View.GONE);


                    LinearLayout linearLayout = holder.getLinearLayout(R.id.ll_everyday);

                    // Only the first sentence row bound by this adapter triggers the guide,
                    // anchored on its ll_everyday box.
                    if(guideView==null){
                        showGuide(linearLayout, R.drawable.notice_mryj);
                    }

                }
                break;
            case AdvancedItem.ID_ADVANCED_SENTENCE_STUDENT:
                if(item.getSentenceItem()!=null) {
                    holder.getTextView(R.id.sentence_title).setText(item.getSentenceItem().getContent());
                    // The read count falls back to "0" when null or blank, so such a row shows
                    // 0人已读 rather than the bare suffix.
                    holder.getTextView(R.id.sentence_hits).setText((TextUtils.isEmpty(item.getSentenceItem().getScanCountZh())?"0":item.getSentenceItem().getScanCountZh())+ "人已读");
                    holder.getTextView(R.id.sentence_date).setText(item.getSentenceItem().getPublishDate());
                    holder.getView(R.id.has_new).setVisibility(item.getSentenceItem().isHasNew()?View.VISIBLE:View.GONE);

                    LinearLayout linearLayout = holder.getLinearLayout(R.id.ll_everyday);
                    // The height is written only when it differs, so a recycled card that already
                    // has sentenceHeight is left alone.
                    if(linearLayout.getLayoutParams().height !=sentenceHeight){
                        linearLayout.getLayoutParams().height = sentenceHeight;
                    }

                    if(guideView==null){
                        showGuide(linearLayout, R.drawable.notice_mryj);
                    }

                }
                break;
            case AdvancedItem.ID_ADVANCED_MODULE_ITEM:

                MRecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
                if(item.getListMoudle()!=null){
                    // A new nested module adapter is built when the row view or its list changes;
                    // otherwise the existing adapter is kept.
                    if(moduleAdapter==null || moduleView!=recyclerView || moduleData!=item.getListMoudle()) {
                        moduleView = recyclerView;
                        moduleData = item.getListMoudle();
                        // The grid gets 6dp padding on all sides and three columns before the
                        // adapter is attached.
                        int gridPadding = CommonUtils.dpToPx(context,6);
                        recyclerView.setPadding(gridPadding,gridPadding,gridPadding,gridPadding);
                        moduleAdapter = new ModuleAdapter(context, item.getListMoudle());
                        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
                        // A cell tap reports the outer row position captured at this bind together
                        // with the cell index, which the fragment resolves against that row's
                        // getListMoudle().
                        moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int i) {
                                if(listener!=null){
                                    listener.onMenuClick(position,i);
                                }
                            }
                        });
                        recyclerView.setAdapter(moduleAdapter);
                    }
                }else{
                    // A module-grid row without a list shows the recycler view's empty tip instead
                    // of a grid.
                    recyclerView.showEmptyTip();
                }
                break;
            case AdvancedItem.ID_ADVANCED_VIDEO:
                // The cover image loads from the EntryItem's bgkImg URL through the image
                // utility's error-handling loader.
                ImageUtils.loadUrlWithError(context,holder.getImageView(R.id.advanced_iv),item.getEntryItem().getBgkImg());
                holder.getTextView(R.id.advanced_tv).setText(item.getEntryItem().getName());
                // Remarks are cleared on each bind, so a recycled view does not keep text from
                // another row.
                holder.getTextView(R.id.advanced_remarks).setText("");
                holder.getTextView(R.id.advanced_hits).setText(item.getEntryItem().getPlayTimesZh());
                break;

            case AdvancedItem.ID_ADVANCED_MODULE:
                // Sizing is applied only when the height differs, so recycled views skip the work;
                // padding is set on every bind to match the column.
                if(holder.getImageView(R.id.book_store_iv).getLayoutParams().height!=itemHeight){
                    holder.getImageView(R.id.book_store_iv).getLayoutParams().width = itemWidth;
                    holder.getImageView(R.id.book_store_iv).getLayoutParams().height = itemHeight;
                }
                int leftPadding,rightPadding;
                // Even indexes get double padding on the left and odd ones on the right. With
                // padding p, index 4 gives left 2p and right p, and index 5 gives left p and right
                // 2p, so when an even tile sits left of an odd one, the pair has p+p between them
                // and 2p at the outer edges.
                if(item.getModuleItem().getIndex()%2==0){
                    leftPadding = padding*2;
                    rightPadding = padding;
                }else{
                    leftPadding = padding;
                    rightPadding = padding*2;
                }
                LogUtils.log(item.getModuleItem().getIndex()+":"+leftPadding+","+rightPadding);
                holder.getImageView(R.id.book_store_iv).setPadding(leftPadding,padding,rightPadding,padding);

                ImageUtils.loadUrlWithError(context,holder.getImageView(R.id.book_store_iv),item.getModuleItem().getBgkImg());
                break;

            case AdvancedItem.ID_ADVANCED_LIST_TITLE:
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                // An empty right text hides the link; otherwise the link is shown and its click
                // reports this row's position to the listener.
                if(TextUtils.isEmpty(item.getListTitleItem().getRightText())){
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                }else{
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onTitleRightClick(position);
                        }
                    });
                }
                break;
        }
    }
    /**
     * Cache for the nested grid: the adapter last built, the MRecyclerView it was attached to and
     * the list it was built from, all compared by reference. Only one module-grid row is tracked
     * at a time.
     */
    private ModuleAdapter moduleAdapter;
    private MRecyclerView moduleView;
    private Object moduleData;

    /**
     * Wraps the drawable in a wrap_content ImageView and anchors it below targetView as a square
     * highlight, 10dp lower, over a translucent dark background.
     */
    private void showGuide(View targetView, int drawableId) {
        ImageView imageView =  new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(drawableId);

        guideView = GuideView.GuideViewBuilder.newInstance(context)
                .setTargetView(targetView)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                .setShape(GuideView.MyShape.SQUARE)
                .setOffset(0, CommonUtils.dpToPx(context,10))
                .setBgColor(ContextCompat.getColor(context, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        // The guide hides itself when the user taps it.
                        guideView.hide();
                    }
                })
                .build();

        // The guide is shown at once and then refreshed.
        guideView.show();
        guideView.refresh();
    }

}
