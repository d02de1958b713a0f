/*
 * Displays one page image fitted to the screen, places a clickable view over each reading box, and
 * animates a highlight frame onto a chosen box. initView reads the image path and box list from
 * the arguments and calls setupImageLayout. That method derives a scale factor, sizes the box
 * layer, loads the image, and then has addBoxViews convert box coordinates and add the views. Taps
 * go to the host activity through ClickListener, while onBoxItemClick moves the highlight and
 * collapseItem shrinks it after 300 ms. Box backgrounds depend on the host's ClickReadHost flags
 * and are reapplied by refreshAllBackgrounds.
 */
package com.evrovo.yyb.book.clickread.newclick;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.clickread.newclick.model.ClickReadBoxItem;
import com.evrovo.yyb.book.clickread.newclick.view.ClickReadHost;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.utils.ScreenUtils;
import com.evrovo.yyb.framework.utils.ToastUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClickPageFragment extends BaseFragment {

    /**
     * Set from the attached context, and receives the item of each tapped box.
     */
    ClickListener listener;
    public interface ClickListener {
        void onBoxClick(ClickReadBoxItem item);
    }

    ImageView imageView;
    FrameLayout boxLayout;
    FrameLayout itemBoxLayout;
    LinearLayout itemLayout;
    TextView itemTextView;

    String imagePath;
    ArrayList<ClickReadBoxItem> boxItems;
    /**
     * Image pixels per screen pixel, chosen in setupImageLayout; box coordinates are divided by
     * it.
     */
    float scale = 1.0f;
    /**
     * A color resource id, used for boxes without their own color when the host asks to show click
     * areas.
     */
    int highlightColorRes;
    // Shrinks the highlight box once it runs out
    CountDownTimer collapseTimer;
    ClickReadHost clickHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is expected to implement both ClickListener and ClickReadHost; a
        // failed cast shows a toast instead of throwing.
        try {
            listener = (ClickListener) context;
            clickHost = (ClickReadHost) context;
        }
        catch (ClassCastException e) {
            ToastUtils.show("没有实现OnClickPageListener");
        }
    }

    /**
     * The list is cast to ArrayList to put it in the bundle, so callers must pass an ArrayList;
     * its items travel as Parcelables.
     */
    public static ClickPageFragment newInstance(String imagePath, List<ClickReadBoxItem> list) {
        ClickPageFragment fragment = new ClickPageFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<ClickReadBoxItem>) list);
        args.putString("imagePath", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clickread_fragment;
    }

    @Override
    protected void initView(View rootView) {
        boxLayout = (FrameLayout) findView(R.id.clickread_box);
        itemBoxLayout = (FrameLayout) findView(R.id.clickread_item_box);
        imageView = findImageView(R.id.clickread_iv);
        // The arguments must come from newInstance, which stores the image path and box list under
        // these keys.
        imagePath = getArguments().getString("imagePath");
        boxItems = getArguments().getParcelableArrayList("list");
        itemLayout = findLinearLayout(R.id.clickread_item);
        itemTextView = findTextView(R.id.clickread_item_tv);
        highlightColorRes = R.color.colorTranslucent_green;
        setupImageLayout();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Fits the image inside the screen while keeping its aspect ratio: the larger of the width and
     * height ratios becomes scale, and the other screen side shrinks to match. For a 2000x1500
     * image on a 1000x1800 screen, ratioX is 2 and ratioY is about 0.83, so scale is 2 and the box
     * layer is 1000x750.
     */
    private void setupImageLayout() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the size into outWidth and outHeight, without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        float ratioX = (float)imageWidth / screenWidth;
        float ratioY = (float)imageHeight / screenHeight;

        scale = 1.0f;

        if (ratioX > ratioY ) {
            scale = ratioX;
            screenHeight = (int)(imageHeight/scale);
        } else {
            scale = ratioY;
            screenWidth = (int)(imageWidth/scale);
        }
        // Writes the size straight into the existing layout params, so box coordinates divided by
        // the same scale line up inside this layer.
        boxLayout.getLayoutParams().width = screenWidth;
        boxLayout.getLayoutParams().height = screenHeight;

        File file = new File(imagePath);
        ImageUtils.loadFile(activity, imageView, file);

        addBoxViews();
    }

    /**
     * Box coordinates are stored in image pixels and are converted to screen pixels here. The
     * scale last applied is kept in the arguments, so the items are converted only once; calling
     * this twice still adds a second set of views.
     */
    public void addBoxViews() {

        if (boxItems != null) {
            // The stored scale is 1 on the first call, so raw image coordinates are simply divided
            // by scale.
            float appliedScale = getArguments().getFloat("boxScale", 1.0f);
            getArguments().putFloat("boxScale", scale);
            for (int i = 0; i < boxItems.size(); i++) {
                ClickReadBoxItem boxItem = boxItems.get(i);
                boxItem.setIndex(i);
                // With appliedScale 1 and scale 2, a box at left 400 with width 300 becomes left
                // 200 with width 150. On a later call with boxScale 2 stored and the same scale,
                // the values stay unchanged.
                boxItem.setTop(boxItem.getTop() * appliedScale / scale);
                boxItem.setLeft(boxItem.getLeft() * appliedScale / scale);
                boxItem.setWidth(boxItem.getWidth() * appliedScale / scale);
                boxItem.setHeight(boxItem.getHeight() * appliedScale / scale);

                View newView = new View(activity);
                // An item's own color resource wins; otherwise the host's show-click-area flag
                // picks the highlight color or transparency, the same rule refreshBackground
                // applies.
                if (boxItem.getBgColor() != 0) {
                    newView.setBackgroundResource(boxItem.getBgColor());
                } else if (clickHost.isShowClickArea()) {
                    newView.setBackgroundResource(highlightColorRes);
                }else {
                    newView.setBackgroundResource(R.color.transparent);
                }

                // The tag holds the list index, so the shared click handler can find the item;
                // index i also matches the child position that refreshBackground relies on.
                newView.setTag(i);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)boxItem.getWidth(), (int) boxItem.getHeight());
                layoutParams.setMargins((int)boxItem.getLeft(), (int) boxItem.getTop(), 0, 0);
                newView.setLayoutParams(layoutParams);

                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer)v.getTag();
                        listener.onBoxClick(boxItems.get(index));
                    }
                });

                itemBoxLayout.addView(newView);
            }
        }

    }

    /**
     * Reapplies the background rule to each box index, so changes to item colors or to the host's
     * show-click-area flag reach views already added.
     */
    public void refreshAllBackgrounds() {

        if (boxItems != null) {
            for (int i = 0; i < boxItems.size(); i++) {
                refreshBackground(i);
            }
        }

    }

    public void onBoxItemClick(ClickReadBoxItem item) {
        animateToItem(item);
    }

    /**
     * Starts a new 300 ms timer on each call; when it finishes, the translation text is cleared
     * and the highlight frame is set to zero size. animateToItem cancels a pending timer, so a box
     * tapped within those 300 ms keeps its highlight.
     */
    public void collapseItem() {

        collapseTimer = new CountDownTimer(300, 300) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                itemTextView.setText("");

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                itemLayout.setLayoutParams(layoutParams);
            }
        };

        collapseTimer.start();

    }

    /**
     * Child index equals box index because addBoxViews adds the views in list order into
     * itemBoxLayout; indexes outside the child count are ignored.
     */
    public void refreshBackground(int index) {

        if (itemBoxLayout != null && index >= 0 && index < itemBoxLayout.getChildCount()) {
            View view =  itemBoxLayout.getChildAt(index);
            ClickReadBoxItem data = boxItems.get(index);
            if (view != null && data != null) {
                if (data.getBgColor() != 0) {
                    view.setBackgroundResource(data.getBgColor());
                } else if (clickHost.isShowClickArea()) {
                    view.setBackgroundResource(highlightColorRes);
                }else {
                    view.setBackgroundResource(R.color.transparent);
                }
            }
        }

    }

    /**
     * Latest left margin from the left animator, read by the top animator, which sets both margins
     * together.
     */
    private int itemLeft;

    /**
     * Animates itemLayout from its current size and position to the item's box. When a translation
     * is shown, the frame grows by the text height and moves up by the same amount, so the text
     * sits above the box. For a box at top 500 with height 80 and text 40 high, the frame ends at
     * top 460 with height 120.
     */
    private void animateToItem(ClickReadBoxItem item) {

        // Stops a pending collapse, whose onFinish would otherwise zero the frame during this
        // animation.
        if (collapseTimer != null) {
            collapseTimer.cancel();
            collapseTimer = null;
        }

        itemLeft = 0;

        float yOffset = 0;

        if (clickHost.isShowTranslate() && !TextUtils.isEmpty(item.getTranslate())) {
            itemTextView.setVisibility(View.VISIBLE);
            itemTextView.setText(item.getTranslate());
            // measure(0, 0) passes unspecified size specs, giving the text's natural height before
            // layout.
            itemTextView.measure(0,0);
            yOffset = itemTextView.getMeasuredHeight();
        } else {
            itemTextView.setVisibility(View.GONE);
        }

        // Start values are read from the current view, so the frame moves from wherever the
        // previous highlight ended.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(itemLayout.getWidth(), (int)item.getWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the params field changes here; the new size takes effect when the top
                // animator calls setLayoutParams.
                itemLayout.getLayoutParams().width = (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(itemLayout.getHeight(), (int)(item.getHeight() + yOffset));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                itemLayout.getLayoutParams().height = (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator leftAnimator = ValueAnimator.ofInt(itemLayout.getLeft(), (int)item.getLeft());
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                itemLeft = (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator topAnimator = ValueAnimator.ofInt(itemLayout.getTop(), (int)(item.getTop() - yOffset));
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topVal = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
                // setLayoutParams requests the layout that also applies the width and height
                // written by the other animators.
                layoutParams.setMargins(itemLeft, topVal, 0, 0);
                itemLayout.setLayoutParams(layoutParams);
            }
        });


        ObjectAnimator leftObjectAnimator =
                ObjectAnimator.ofFloat(itemLayout, "translationX", itemLayout.getLeft(), (int)item.getLeft());
        ObjectAnimator topObjectAnimator =
                ObjectAnimator.ofFloat(itemLayout, "translationY", itemLayout.getTop(), (int)(item.getTop() - yOffset));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(widthAnimator).with(heightAnimator).with(leftAnimator).with(topAnimator);
        animatorSet.start();

    }

}
