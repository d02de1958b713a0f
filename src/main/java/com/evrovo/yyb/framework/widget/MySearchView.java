/*
 * Restyles the support SearchView. The attribute-set constructor gives its close button, search
 * button and text field a translucent background. Each layout pass then sets the whole view's
 * background from isIconified: translucent when collapsed, the search_bg drawable when expanded.
 * The other two constructors skip the child restyling.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrovo.yyb.R;

/**
 * 搜索栏修改成半透明样式
 *
 */
public class MySearchView extends SearchView {
    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These ids belong to the support library's own SearchView layout, which super has already
        // inflated, so the children exist at this point.
        ImageView searchPlate = (ImageView) findViewById(R.id.search_close_btn);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
        ImageView submitArea = (ImageView) findViewById(R.id.search_button);
        submitArea.setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
        SearchAutoComplete textArea = (SearchAutoComplete) findViewById(R.id.search_src_text);
        textArea.setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //将背景颜色设置
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This runs on every layout, so the background follows the state that isIconified() reports each
        // time.
        if(isIconified()) {
            setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
        }else{
            setBackgroundResource(R.drawable.search_bg);
        }
    }
}
