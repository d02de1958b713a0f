/*
 * Callbacks the advanced presenter uses to hand a module list, a sentence or an error to the
 * screen.
 */
package com.evrovo.yyb.main.advanced.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.sentence.model.SentenceItem;

import java.util.List;

public interface AdvancedView extends BaseView {

    void showModules(List<ModuleItem> moduleItems);
    void showError(HttpErrorItem error);
    void showSentence(SentenceItem item);
}
