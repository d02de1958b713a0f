/*
 * Fetches the module list through ModuleListModel and the current month's sentence through
 * SentenceModel, then hands each result or error to AdvancedView after hiding the loading state.
 * buildItems turns the fetched modules into a flat list of rows with span sizes of 1 or 2. The
 * sentence row comes first, then parent modules as grid tiles or one grouped row, then each child
 * module's title, entries and spacers. The sentence is kept in todaySentence between calls, so
 * each build shows whatever was last loaded, which may be null.
 */
package com.evrovo.yyb.main.advanced.model;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.model.StateCache;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.advanced.AdvancedItem;
import com.evrovo.yyb.main.model.ListTitleItem;
import com.evrovo.yyb.main.sentence.model.SentenceItem;
import com.evrovo.yyb.main.sentence.model.SentenceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvancedPresenter extends ModelView<ModuleListModel, AdvancedView> {

    /**
     * Created on the first loadTodaySentence call and reused afterwards.
     */
    SentenceModel sentenceModel;
    /**
     * Recomputed by each buildItems call from the user type; it is true only for types 1 and 3.
     */
    public boolean gridLayout = true;
    private SentenceItem todaySentence;

    public AdvancedPresenter(AdvancedView advancedView) {
        super();
        setModelAndView(new ModuleListModel(), advancedView);
    }

    /**
     * 加载模块
     */
    public void loadModules() {
        // The user type is sent as a string, so type 3 becomes "3".
        model.loadModules(UserSession.getUser().getType() + "", moduleCallback);
    }

    ModuleListModel.ModuleListCallback moduleCallback = new ModuleListModel.ModuleListCallback() {
        @Override
        public void onModulesLoaded(List<ModuleItem> items) {
            view.hideLoading();
            // A null list from the model is replaced by an empty one, so the view never receives
            // null.
            if (items == null) {
                items = new ArrayList<>();
            }
            view.showModules(items);
        }

        @Override
        public void onErrorMessage(String message) {

        }

        @Override
        public void onServerMessage(String errorMessage) {
            view.hideLoading();
            // A server message is wrapped in an error item with code 1 and an empty second field.
            view.showError(new HttpErrorItem(1, "", errorMessage));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showError(error);
        }
    };

    public List<AdvancedItem> buildItems(List<ModuleItem> moduleItems) {

        gridLayout = UserSession.getUser().getType() == 1
                || UserSession.getUser().getType() == 3;

        List<AdvancedItem> result = new ArrayList<>();
        int moduleIndex = 0;
        List<ModuleItem> gridItems = new ArrayList<>();
        for (int i=0;i<moduleItems.size();i++) {

            ModuleItem moduleItem = moduleItems.get(i);
            // Parent modules are numbered 0, 1, 2 in arrival order, counting only parents, and
            // held back to be placed at the top later. Other modules produce rows only when they
            // carry an entry list.
            if (moduleItem.isFather()) {
                moduleItem.setIndex(moduleIndex);
                moduleIndex ++;
                gridItems.add(moduleItem);
            } else if (moduleItem.getEntryList() != null) {

                result.add(new AdvancedItem()
                        .setSpanSize(2)
                        .setItemViewType(AdvancedItem.ID_ADVANCED_LIST_TITLE)
                        .setModuleItem(moduleItem)
                        .setListTitleItem(new ListTitleItem()
                                .setTitle(moduleItem.getName())
                                .setRightText("更多")));

                for (int j=0;j<moduleItem.getEntryList().size();j++) {
                    // Each entry row is followed by a view type -2 row, so n entries give 2n rows
                    // after the title.
                    result.add(new AdvancedItem()
                            .setSpanSize(2)
                            .setItemViewType(AdvancedItem.ID_ADVANCED_VIDEO)
                            .setEntryItem(moduleItem.getEntryList().get(j)));

                    result.add(new AdvancedItem()
                                .setSpanSize(2)
                                .setItemViewType(-2));
                }

                // 最后放置器间隔
                result.add(new AdvancedItem()
                            .setSpanSize(2)
                            .setItemViewType(-1));

            }
        }

        // Parents are inserted at index 0 only after the loop, so they end up before all
        // child-module rows.
        if (gridItems.size() > 0) {

            if (gridLayout) {
                // Walking backwards while inserting at 0 keeps the original order: for parents A,
                // B, C it inserts C, then B, then A, leaving A B C at the top.
                for (int i=gridItems.size()-1;i>=0;i--) {
                    result.add(0, new AdvancedItem()
                            .setSpanSize(1)
                            .setItemViewType(AdvancedItem.ID_ADVANCED_MODULE)
                            .setModuleItem(gridItems.get(i)));
                }
            } else {
                // The two inserts at 0 leave the grouped row first, with the -1 row right after
                // it.
                result.add(0, new AdvancedItem()
                        .setSpanSize(2)
                        .setItemViewType(-1));
                result.add(0, new AdvancedItem()
                        .setSpanSize(2)
                        .setItemViewType(AdvancedItem.ID_ADVANCED_MODULE_ITEM)
                        .setListMoudle(gridItems));
            }
        }

        // The flag is refreshed from StateCache on every build, so the row shows the current
        // "day_sentence" state rather than the state at load time.
        if (todaySentence != null) {
            todaySentence.setHasNew(StateCache.getInstance().isEnabled("day_sentence"));
        }

        // 最后加上每日一句
        result.add(0,new AdvancedItem()
                .setItemViewType(AdvancedItem.ID_ADVANCED_SENTENCE_STUDENT)
                .setSpanSize(2)
                .setSentenceItem(todaySentence));

        return result;
    }

    public void loadTodaySentence() {
        if (sentenceModel == null) {
            sentenceModel = new SentenceModel();
        }
        Calendar calendar = Calendar.getInstance();
        // Joins the year and month with a hyphen. Calendar months count from 0, hence the +1, and
        // the month is not zero-padded, so March gives a month part of "3".
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1);

        sentenceModel.requestSentences(
                time,
                "",
                1,
                1,
                new SentenceModel.SentenceListCallback() {
            @Override
            public void onPageLoaded(int recordCount, int pageCount, List<SentenceItem> items) {

                view.hideLoading();
                // Only the first item is used; a null or empty list is reported as an error
                // instead.
                if (items != null && items.size() > 0) {
                    todaySentence = items.get(0);
                    if (todaySentence != null) {
                        todaySentence.setHasNew(StateCache.getInstance().isEnabled("day_sentence"));
                    }
                    view.showSentence(todaySentence);
                } else {
                    view.showError(new HttpErrorItem(1,"1", "暂无数据"));//暂无数据
                }
            }

            @Override
            public void onErrorMessage(String message) {

            }

            @Override
            public void onServerMessage(String errorMessage) {
                view.hideLoading();
                view.showError(new HttpErrorItem(1,"1",errorMessage));
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.hideLoading();
                // The error's code is set to "1" before it is shown.
                view.showError(error.setCode("1")); //获取句子
            }
        });
    }
}
