/*
 * Lets the user see and clear local storage and log out. showSizes fills two labels from the
 * static size helpers and is rerun after each confirmed clear, so the figures reflect what was
 * deleted. Clearing the cache removes the internal and external cache directories plus the HTTP
 * disk cache. Clearing downloads removes the app folder under the storage root and broadcasts an
 * action. Logout clears the SDK and stored login state, empties the tracked activity stack and
 * then opens the login screen.
 */
package com.evrovo.yyb.me;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.message.ConfirmDialog;
import com.velvalix.booksdk.RJBookManager;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        setToolbarTitle("设置");
        findView(R.id.clear_cache).setOnClickListener(this);
        findView(R.id.clear_download).setOnClickListener(this);
        findView(R.id.logout_btn).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        showSizes();
    }

    /**
     * Both size helpers declare throws Exception; any failure is printed and swallowed, and both
     * labels keep their previous text.
     */
    private void showSizes() {
        try {
            findTextView(R.id.cache_size).setText(getCacheSize(this));
            findTextView(R.id.download_size).setText(getDownloadSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.clear_download:
                showClearDownloadDialog();
                break;
            case R.id.logout_btn:
                // The book SDK session, the stored login and the setJpushAliasAndTag flag are all
                // reset before any activity is closed.
                RJBookManager.getInstance().logout(this);
                AppUtils.clearLogin(this, false);
                CommonUtils.saveBoolean(getApplicationContext(), "setJpushAliasAndTag", false);
                //清空Activity栈
                ActivityCollector.INSTANCE.clear();

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity to the front and
                // finishes any activities above it in the task, instead of stacking a second copy.
                startActivity(new Intent(this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }

    private void showClearCacheDialog() {
        ConfirmDialog.show(this, "清空缓存", "确认要清空缓存吗？", new ConfirmDialog.ConfirmCallback() {

            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                try {
                    FileUtils.deleteByPath(SettingActivity.this.getCacheDir().getAbsolutePath());
                    // getExternalCacheDir can return null when shared storage is unavailable,
                    // hence the guard before deleting it.
                    File externalCacheDir = SettingActivity.this.getExternalCacheDir();
                    if (externalCacheDir != null) {
                        FileUtils.deleteByPath(externalCacheDir.getAbsolutePath());
                    }
                    if (HttpManager.getInstance().getDiskCache() != null) {
                        HttpManager.getInstance().clearAll();
                    }
                    showSizes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtils.showToast(SettingActivity.this, "缓存已清空");
                showSizes();
                return true;
            }
        });
    }

    private void showClearDownloadDialog() {
        ConfirmDialog.show(this, "清空下载", "确认要清空下载吗？", new ConfirmDialog.ConfirmCallback() {

            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                FileUtils.deleteByPath(FileUtils.getStorageRoot() + "/yyb");
                CommonUtils.showToast(SettingActivity.this, "下载已清空");
                Intent intent = new Intent();
                // Sends a broadcast with this action so that any registered receiver can react to
                // the downloaded files being removed.
                intent.setAction("com.evrovo.yyb.dubbing.list");
                SettingActivity.this.sendBroadcast(intent);
                showSizes();
                return true;
            }
        });
    }

    /**
     * 获得缓存的大小
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = 0;

        size += FileUtils.getSize(context.getCacheDir()); // 默认缓存
        // External cache is counted only while external storage is mounted; otherwise the total is
        // the internal cache plus the HTTP disk cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // sd
            size += FileUtils.getSize(context.getExternalCacheDir());
        }

        // 加上其它缓存的大小
        if (HttpManager.getInstance().getDiskCache() != null) {
            size += HttpManager.getInstance().getDiskCache().getSize();
        }

        // The raw byte total is turned into display text by FileUtils.formatSize, so callers only
        // ever receive formatted text.
        return FileUtils.formatSize(size);
    }

    /**
     * 获得下载的大小
     */
    public static String getDownloadSize(Context context) throws Exception {
        long size = 0;

        // Measures the same storage-root subfolder that the clear-download action deletes, so the
        // figure tracks exactly what that action removes.
        size += FileUtils.getSize(new File(FileUtils.getStorageRoot() + "/yyb"));
        return FileUtils.formatSize(size);
    }
}
