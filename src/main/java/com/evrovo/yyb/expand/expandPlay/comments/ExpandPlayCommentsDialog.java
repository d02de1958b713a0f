package com.evrovo.yyb.expand.expandPlay.comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 点击评论的"回复"时弹出的对话框，确认后打开添加评论界面
 */
public class ExpandPlayCommentsDialog {

    /**
     * 显示回复对话框；界面已经关闭时不显示
     */
    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("回复这条评论？")
                .setPositiveButton("回复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, ExpandPlayAddCommentsActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
