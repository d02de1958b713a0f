/*
 * Holds the six views of one download row (left icon, name, status text, action button, email
 * button, progress bar). UnitDownloadAdapter looks them up once when it inflates a row, keeps this
 * holder as the view's tag, and reaches them through the getters on every later bind.
 */
package com.evrovo.yyb.book.download;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 模块视图
 */

public class ChildViewHolder {

    /**
     * Every field starts null and is filled only by its setter, and the getters do no check, so
     * all six must be set before a row is bound.
     */
    private ImageView leftImage;
    private TextView nameView;
    private TextView statusView;
    private ImageView actionButton;
    private ImageView emailButton;
    private ProgressBar progressBar;

    public ImageView getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(ImageView leftImage) {
        this.leftImage = leftImage;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    public ImageView getActionButton() {
        return actionButton;
    }

    public void setActionButton(ImageView actionButton) {
        this.actionButton = actionButton;
    }

    public ImageView getEmailButton() {
        return emailButton;
    }

    public void setEmailButton(ImageView emailButton) {
        this.emailButton = emailButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
