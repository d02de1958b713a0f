/*
 * Screen for writing a comment on extended-learning content. It gives the base activity its
 * layout, its title string and a save menu, and in initData it registers itself as the click
 * listener on the picture and face controls. Selecting the save item, like any other menu item,
 * still ends in the superclass handler.
 */
package com.evrovo.yyb.expand.expandPlay.comments;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

/**
 * 扩展学习的添加评论界面
 */
public class ExpandPlayAddCommentsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_add_comments_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return R.string.pinglun;
    }

    @Override
    protected void initData() {
        findView(R.id.add_comment_pic).setOnClickListener(this);
        findView(R.id.add_comment_face).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
