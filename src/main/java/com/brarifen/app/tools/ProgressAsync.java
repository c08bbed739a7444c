package com.brarifen.app.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brarifen.app.R;

/**
 * Runs the OnBackground listener off the main thread and hands its result to the OnPost listener
 * on the main thread, behind a progress dialog unless it is hidden. Type arguments are
 * <Progress, Result, Params>, for example ProgressAsync<Void, Boolean, Object>.
 */
public class ProgressAsync<Progress, Result, Params> extends AsyncTask<Params, Integer, Result> {

    public interface OnBackground<Result, Params> {
        Result onBackground(Params... params);
    }

    public interface OnPost<Result> {
        void onPost(Result result);
    }

    /**
     * Gets on the main thread the values the background listener passes to progress.
     */
    public interface OnProgress<Progress> {
        void onProgress(Integer... values);
    }

    private final Context context;
    private final String message;
    private boolean hideProgressDialog;
    private ProgressDialog progressDialog;
    private OnBackground<Result, Params> onBackground;
    private OnPost<Result> onPost;
    private OnProgress<Progress> onProgress;

    public ProgressAsync(Context context) {
        this(context, null);
    }

    public ProgressAsync(Context context, String message) {
        this(context, message, null, null);
    }

    public ProgressAsync(Context context, String message, OnBackground<Result, Params> onBackground, OnPost<Result> onPost) {
        this.context = context;
        this.message = message;
        this.onBackground = onBackground;
        this.onPost = onPost;
    }

    public void setHideProgressDialog(boolean hideProgressDialog) {
        this.hideProgressDialog = hideProgressDialog;
    }

    public void setOnBackgroundListener(OnBackground<Result, Params> onBackground) {
        this.onBackground = onBackground;
    }

    public void setOnPostListener(OnPost<Result> onPost) {
        this.onPost = onPost;
    }

    public void setOnProgressListener(OnProgress<Progress> onProgress) {
        this.onProgress = onProgress;
    }

    /**
     * Called from the background listener; the OnProgress listener gets the values on the main thread.
     */
    public void progress(Integer... values) {
        publishProgress(values);
    }

    @Override
    protected void onPreExecute() {
        if (!hideProgressDialog)
            progressDialog = ProgressDialog.show(context, null, message != null ? message : context.getString(R.string.loading));
    }

    @Override
    protected Result doInBackground(Params... params) {
        return onBackground.onBackground(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (onProgress != null) onProgress.onProgress(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progressDialog != null) progressDialog.dismiss();
        if (onPost != null) onPost.onPost(result);
    }
}
