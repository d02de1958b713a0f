/*
 * Two-button dialog. It fills a title, a message and the two button labels from its fragment
 * arguments. A press calls the matching listener method and closes only if it returns true. It
 * always closes when no listener is set.
 */
package com.evrovo.yyb.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 购买教材弹窗
 * <p>
 */
public class BuyBookDialog extends BaseDialogFragment {

    private TextView titleText, contentText;
    private Button leftButton, rightButton;
    /**
     * Chooses, per button, whether the dialog closes. While it is null, either button simply
     * closes the dialog.
     */
    private BuyBookCallback listener;

    public interface BuyBookCallback {
        boolean onLeftClick();

        boolean onRightClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buy_book_dialog;
    }

    @Override
    protected void initView(View view) {

        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        titleText = findTextView(R.id.confirm_title);
        contentText = findTextView(R.id.confirm_context);
        leftButton = findButton(R.id.confirm_left_btn);
        rightButton = findButton(R.id.confirm_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A null or empty title hides confirm_title and shows confirm_title2, whose text is not
        // set here.
        if (TextUtils.isEmpty(getArguments().getString("title"))) {
            titleText.setVisibility(View.GONE);
            findTextView(R.id.confirm_title2).setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getArguments().getString("title"));
        }

        contentText.setText(getArguments().getString("context"));

        // The keys "leftbtn" and "rightbtn" must match the ones used to build the arguments. A
        // missing key gives the button a null text.
        leftButton.setText(getArguments().getString("leftbtn"));
        rightButton.setText(getArguments().getString("rightbtn"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_left_btn:
                // A true return closes the dialog; false leaves it open for the listener to
                // handle.
                if (listener != null) {
                    if (listener.onLeftClick())
                        removeFragment();
                } else {
                    removeFragment();
                }
                break;
            case R.id.confirm_right_btn:
                if (listener != null) {
                    // The right button follows the same rule through onRightClick.
                    if (listener.onRightClick())
                        removeFragment();
                } else {
                    removeFragment();
                }
                break;

        }
    }

    @Override
    protected void loadData() {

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
