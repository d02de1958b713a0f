/*
 * Implements the homework detail listener with empty bodies, so a caller can extend it and
 * override only the callbacks it needs while the rest, including the error and server message
 * callbacks, do nothing when HomeworkDetailModel invokes them.
 */
package com.evrovo.yyb.book.homework.student.model;

import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情的空实现
 */
public class EmptyHomeworkDetailListener implements HomeworkDetailModel.HomeworkDetailListener {

    @Override
    public void onWordsLoaded(HomeworkDetailItem detailItem, List<WordDictationItem> list, String wordFolderPath) {

    }

    @Override
    public void onErrorMessage(String errorMessage) {

    }

    @Override
    public void onServerMessage(String serverMessage) {

    }

    @Override
    public void onError(HttpErrorItem httpErrorItem) {

    }

    @Override
    public void onRecordLoaded(String resourceId, String recordText) {

    }

    @Override
    public void onDetailsLoaded(ArrayList<HomeworkDetailItem> list) {

    }
}
