package com.velvalix.booksdk.ui;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds its activity weakly and hands it to the work and result methods, so a
 * closed activity is neither kept alive nor worked for.
 */
public abstract class ActivityAsyncTask<Params, Progress, Result, A extends Activity>
        extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<A> activityRef;

    protected ActivityAsyncTask(A activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The activity, or null once it has been collected.
     */
    protected A getActivity() {
        return activityRef.get();
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        A activity = getActivity();
        // Nothing is done for an activity that is already gone.
        if (activity == null) {
            return null;
        }
        return doInBackground(activity, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        onPostExecute(getActivity(), result);
    }

    protected abstract Result doInBackground(A activity, Params... params);

    /**
     * activity is null when it has been collected meanwhile.
     */
    protected abstract void onPostExecute(A activity, Result result);
}
