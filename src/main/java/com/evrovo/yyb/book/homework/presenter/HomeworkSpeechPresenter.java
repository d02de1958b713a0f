package com.evrovo.yyb.book.homework.presenter;

import com.evrovo.yyb.book.homework.model.HomeworkModel;
import com.evrovo.yyb.book.homework.view.HomeworkSpeechView;
import com.evrovo.yyb.framework.base.ModelView;

/**
 * Presenter of a reading screen that records speech homework; it pairs the homework model with a
 * HomeworkSpeechView.
 */
public class HomeworkSpeechPresenter extends ModelView<HomeworkModel, HomeworkSpeechView> {

    public HomeworkSpeechPresenter(HomeworkSpeechView view) {
        setModelAndView(new HomeworkModel(), view);
    }
}
