package com.bridato.syncdrive.android.model.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.minonia.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Similar to android's AsyncTask, but runs on its own thread pool and reports interruptions
 * through Log.
 * 
 * @param <Params> the type of the parameters sent to the task upon execution.
 * @param <Progress> the type of the progress units published during the background computation.
 * @param <Result> the type of the result of the background computation.
 */
@SuppressLint("NewApi")
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Indicates the current status of the task. Each status will be set only once during the
     * lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link onPostExecute} has finished.
         */
        FINISHED,
    }

    private static final String LOG_TAG = "AsyncTask";

    /**
     * Up to 5 threads run tasks before any are queued. Extra threads, up to 128, are added only
     * once the 10-slot queue is full.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Seconds an idle thread waits for work before it exits. Above Gingerbread this applies to
     * core threads too.
     */
    private static final int KEEP_ALIVE = 60;

    /**
     * Message codes that InternalHandler switches on. Each message carries an AsyncTaskResult.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;

    /**
     * The queue is bounded at 10. With 5 core threads busy and 10 tasks queued, the 16th
     * concurrent task starts a sixth thread. The pool holds at most 138 tasks: 128 running plus 10
     * queued.
     */
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * A {@link ThreadFactory} that creates daemon threads by default. The daemon threads do not
     * prevent the process from exiting.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Numbers threads from 1, giving the names "_AsyncTask #1", "_AsyncTask #2" and so on.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(r, "_AsyncTask #" + mCount.getAndIncrement());
            thread.setDaemon(true);
            // Java priority 2 is below Thread.NORM_PRIORITY (5). call() also lowers the Linux
            // priority each time a task runs.
            thread.setPriority(2);
            return thread;
        }
    };

    private static final ThreadPoolExecutor sExecutor;

    /**
     * A {@link Handler} that posts messages to the main thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    static {
        // When all 128 threads are busy and the queue is full, the oldest queued task is dropped.
        // That future is cancelled, so its task gets onCancelled and get() throws
        // CancellationException.
        sExecutor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                        TimeUnit.SECONDS, sWorkQueue, sThreadFactory,
                        new ThreadPoolExecutor.DiscardOldestPolicy() {
                            @Override
                            public void rejectedExecution(final Runnable r,
                                    final ThreadPoolExecutor e) {
                                if (!e.isShutdown()) {
                                    Runnable oldest = e.getQueue().poll();
                                    if (oldest instanceof FutureTask) {
                                        ((FutureTask<?>) oldest).cancel(false);
                                    }
                                    e.execute(r);
                                }
                            }
                        });
        // allowCoreThreadTimeOut exists only from Gingerbread on, so the check keeps older
        // platforms from calling it. Where it runs, idle core threads also exit after KEEP_ALIVE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sExecutor.allowCoreThreadTimeOut(true);
        }
    }

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    /**
     * Volatile because getStatus may be called from any thread, while execute and finish write the
     * field.
     */
    private volatile Status mStatus = Status.PENDING;

    protected final Log mLog;

    /**
     * Creates an AsyncTask with the given Log instance.
     */
    public AsyncTask(final Log log) {
        mLog = log;
        mWorker = new WorkerRunnable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                // Set on every run because pool threads are reused across tasks.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // mParams was assigned before the future was handed to the executor, which makes
                // it visible here.
                return doInBackground(mParams);
            }
        };

        // done() runs on whichever thread completes the future: the worker after call() returns or
        // throws, or the thread that calls cancel().
        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                Message msg;
                Result result = null;
                try {
                    // The future is already complete here, so get() does not block.
                    result = get();
                } catch (final InterruptedException e) {
                    // In this case result stays null, and a result message with null is still
                    // posted.
                    mLog.w(LOG_TAG, e);
                } catch (final ExecutionException e) {
                    e.printStackTrace();
                    // Thrown out of done(), so a failure in doInBackground surfaces on the
                    // completing thread, not the UI. The cause is unwrapped from
                    // ExecutionException.
                    throw new RuntimeException("An error occured while executing "
                            + "doInBackground()", e.getCause());
                } catch (final CancellationException e) {
                    // The task was cancelled -
                    // Post a cancel message and return.
                    msg = sHandler.obtainMessage(MESSAGE_POST_CANCEL,
                            new AsyncTaskResult<Result>(AsyncTask.this, (Result[]) null));
                    // Cancellation skips finish(), so mStatus stays RUNNING and a later execute()
                    // throws.
                    msg.sendToTarget();
                    return;
                } catch (final Throwable t) {
                    throw new RuntimeException("An error occured while executing "
                            + "doInBackground()", t);
                }

                // The single result is wrapped as a one-element array; InternalHandler reads
                // mData[0].
                msg = sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(
                        AsyncTask.this, result));
                msg.sendToTarget();
            }
        };
    }

    /**
     * Returns the current status of this task.
     * 
     * @return The current status.
     */
    public final Status getStatus() {
        return mStatus;
    }

    /**
     * True only when cancel() succeeded before the future completed.
     */
    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    /**
     * <p>
     * Attempts to cancel execution of this task. This attempt will fail if the task has already
     * completed, already been cancelled, or could not be cancelled for some other reason. If
     * successful, and this task has not started when <tt>cancel</tt> is called, this task should
     * never run. If the task has already started, then the <tt>mayInterruptIfRunning</tt> parameter
     * determines whether the thread executing this task should be interrupted in an attempt to stop
     * the task.
     * </p>
     * <p>
     * Calling this method will result in onCancelled() being invoked on the UI thread.
     * </p>
     * 
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this task should be
     *            interrupted; otherwise, in-progress tasks are allowed to complete.
     * @return <tt>false</tt> if the task could not be cancelled, typically because it has already
     *         completed normally; <tt>true</tt> otherwise
     */
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        // A successful cancel runs done() on this thread, which posts onCancelled. This holds even
        // before execute(); a later execute() then runs nothing.
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits if necessary for the computation to complete, and then retrieves its result.
     * 
     * @return The computed result.
     * @throws CancellationException If the computation was cancelled.
     * @throws ExecutionException If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted while waiting.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation to complete, and then
     * retrieves its result, if available.
     * 
     * @param timeout The maximum time to wait.
     * @param unit The time unit for the timeout.
     * @return The computed result.
     * @throws CancellationException If the computation was cancelled.
     * @throws ExecutionException If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted while waiting.
     * @throws TimeoutException If the wait timed out.
     */
    public final Result get(final long timeout, final TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters. The task returns itself (this) so that the
     * caller can keep a reference to it.
     * <p>
     * The task is scheduled on this class's shared thread pool.
     * </p>
     * @param params The parameters of the task.
     * @return This AsyncTask instance.
     */
    public AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A task runs once: any status other than PENDING throws.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute, so an execute() made from inside it throws.
        mStatus = Status.RUNNING;

        // Runs synchronously on the thread that called execute(), before any background work is
        // queued.
        onPreExecute();

        // Must come before submission, because call() reads mParams on the worker thread.
        mWorker.mParams = params;
        sExecutor.execute(mFuture);

        return this;
    }

    /**
     * This method can be invoked from doInBackground(Object[]) to publish updates on the UI thread
     * while the background computation is still running. Each call to this method will trigger the
     * execution of onProgressUpdate(Object[]) on the UI thread.
     * 
     * @param values The progress values to update the UI with.
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(final Progress... values) {
        // The values array is passed on by reference and delivered later on the handler's thread.
        // Changing it after this call can change what onProgressUpdate sees.
        sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                new AsyncTaskResult<Progress>(this, values)).sendToTarget();
    }

    /**
     * Runs on the handler's thread. Status becomes FINISHED only after onPostExecute returns, so
     * getStatus() reports RUNNING inside it.
     */
    private void finish(final Result result) {
        onPostExecute(isCancelled() ? null : result);
        mStatus = Status.FINISHED;
    }

    /**
     * Override this method to perform a computation on a background thread. The specified
     * parameters are the parameters passed to {@link #execute} by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates on the UI thread to update
     * the user interface on the UI thread.
     * </p>
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the UI thread before doInBackground(Object[]).
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>
     * Runs on the UI thread after doInBackground(Object[]). The specified result is the value
     * returned by doInBackground(Object[]).
     * </p>
     * <p>
     * This method won't be invoked if the task was cancelled.
     * </p>
     * @param result The result of the operation computed by doInBackground(Object[]).
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled()
     */
    protected void onPostExecute(final Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked. The specified values are the
     * values passed to {@link #publishProgress}.
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(final Progress... values) {
    }

    /**
     * Runs on the handler's thread once cancellation completes the future. onPostExecute is not
     * called in that case.
     */
    protected void onCancelled() {
    }

    /**
     * Built in a static field with no Looper argument, so it binds to the thread that first
     * initialises AsyncTask. Callbacks land on the main thread only if that thread loads the
     * class.
     */
    private static class InternalHandler extends Handler {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void handleMessage(final Message msg) {
            // Every message sent here carries an AsyncTaskResult; msg.what selects the callback.
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                case MESSAGE_POST_CANCEL:
                    result.mTask.onCancelled();
                    break;
            }
        }
    }

    /**
     * Holds the params for call(). The field is written once, in execute(), before submission.
     */
    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    /**
     * Pairs the data with its task so the one static handler can reach the right instance.
     */
    @SuppressWarnings("rawtypes")
    private static class AsyncTaskResult<Data> {
        final AsyncTask mTask;
        final Data[] mData;

        AsyncTaskResult(final AsyncTask task, final Data... data) {
            mTask = task;
            mData = data;
        }
    }
}
