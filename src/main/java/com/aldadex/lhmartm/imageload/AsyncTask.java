package com.aldadex.lhmartm.imageload;

/**
 * The screens' background task: android.os.AsyncTask under the name their imports use.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
