/*
 * Drives the sentence list and an evaluation helper for views that implement SentenceView. For the
 * list it keeps the page index, page size and total page count, and requests pages of one
 * year-month from SentenceModel. Each response is tagged with the generation of the first-page
 * load that started it, gets day and week names added, and then goes to showSentences or
 * appendSentences. It also creates a SentenceHighlighter lazily and runs a CountDownTimer that
 * reports progress through updateProgress.
 */
package com.evrovo.yyb.main.sentence.model;

import android.app.Activity;
import android.os.CountDownTimer;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.iflytek.cloud.EvaluatorListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SentencePresenter extends ModelView<SentenceModel, SentenceView> {

    private Activity activity;
    private int pageSize = 20;
    private int pageIndex = 1;
    private int totalCount = 0;
    private int totalPage = 1;
    /**
     * Goes up by one on each loadFirstPage; a Listener holding a different value ignores its page
     * result.
     */
    private int requestGeneration = 0;
    private SentenceHighlighter evaluator;
    private CountDownTimer timer;
    private String evaluatorDir;
    /**
     * One Calendar is reused for every item's day and week and is reset with setTime each time.
     */
    private Calendar calendar = Calendar.getInstance();

    public SentencePresenter(Activity context, SentenceView view) {
        this.activity = context;
        evaluatorDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSentence, "evaluator");
        setModelAndView(new SentenceModel(), view);
    }

    private void loadPage(int year, int month) {
        String content = "";
        // The month is not zero padded: month 3 gives a filter ending in -3, not -03.
        String time = year + "-" + month;
        model.requestSentences(time, content, pageSize, pageIndex, new Listener(requestGeneration));
    }

    /**
     * A new generation makes every page response already in flight stale: if one month is
     * requested and then another, the first month's pages are dropped when they arrive.
     */
    public void loadFirstPage(int year, int month) {
        pageIndex = 1;
        requestGeneration++;
        loadPage(year, month);
    }

    /**
     * Past the last page, an empty list is appended instead of sending a request, and the views
     * treat that as the end of load-more. With totalPage 3 and pageIndex 3, nothing is requested.
     * totalPage stays 1 until a first page arrives, so no further page is asked for before then.
     */
    public void loadNextPage(int year, int month) {
        if (pageIndex < totalPage) {
            pageIndex++;
            loadPage(year, month);
        } else {
            view.appendSentences(new ArrayList<SentenceItem>());
        }
    }

    /**
     * Uses the shared listener built with generation -1, which requestGeneration, starting at 0
     * and only growing, does not equal; the request never calls onPageLoaded in any case.
     */
    public void loadDetail(String id) {
        model.requestDetail(id, listener);
    }

    public void evaluate(String fileId, String sentence, int maxTime, EvaluatorListener resultListener) {
        if (evaluator == null) {
            evaluator = new SentenceHighlighter(activity, evaluatorDir, "");
        }
        evaluator.evaluate(2, fileId, sentence, maxTime, resultListener);
    }

    /**
     * Ticks every 200 ms and reports elapsed time: with totalTime 5000 and 4800 ms left,
     * updateProgress gets 5000 and 200. Each call stores a new timer in the field, so stopTimer
     * cancels only the latest one.
     */
    public void startTimer(final long totalTime) {
        timer = new CountDownTimer(totalTime, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.updateProgress((int) totalTime, (int) (totalTime - millisUntilFinished));
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the timer and any running evaluation, but keeps the evaluator for later use.
     */
    public void release() {
        stopTimer();
        if (evaluator != null)
            evaluator.stopEvaluating();
    }

    /**
     * Returns false until evaluate has created the evaluator.
     */
    public boolean isEvaluating() {
        return evaluator != null ? evaluator.isEvaluating() : false;
    }

    public String getAudioPath(String fileId) {
        return evaluator != null ? evaluator.buildAudioPath(fileId) : "";
    }

    /**
     * One callback serves the detail request; each page request gets its own, so a page sent
     * before the latest first-page load is dropped. pageIndex at response time decides whether
     * the list replaces or appends.
     */
    private SentenceModel.SentenceListCallback listener = new Listener(-1);

    private class Listener implements SentenceModel.SentenceListCallback {
        private final int generation;

        Listener(int generation) {
            this.generation = generation;
        }

        @Override
        public void onPageLoaded(int totalCount, int totalPage, List<SentenceItem> list) {
            if (generation != requestGeneration) {
                return;
            }
            view.hideLoading();
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                SentenceItem item = list.get(i);
                try {
                    // Parses publishDate as yyyy-MM-dd to get the day of month and the week name
                    // for the row. If no date comes back, day and week stay as they were; a
                    // ParseException is printed and the item is kept.
                    Date date = CommonUtils.parseDate(item.getPublishDate(), "yyyy-MM-dd");
                    if (date != null) {
                        calendar.setTime(date);
                        item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        item.setWeek(CommonUtils.getWeekName(calendar));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // This branches on the current pageIndex; page responses sent before the latest
            // first-page load are dropped before reaching here.
            if (pageIndex == 1) {
                SentencePresenter.this.totalCount = totalCount;
                SentencePresenter.this.totalPage = totalPage;
                view.showSentences(list);
            } else {
                view.appendSentences(list);
            }
        }

        /**
         * The error handlers do not check the generation, so a failure from an outdated request
         * still hides the loading state.
         */
        @Override
        public void onErrorMessage(String message) {
            view.hideLoading();
        }

        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showToast(message);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showToast(errorItem.getMsg());
            view.hideLoading();
        }
    }
}
