/*
 * Runs doInBackground on a background executor and hands the result and any progress to the main
 * thread through a handler bound to the main looper. executeOnExecutor marks the task RUNNING,
 * runs onPreExecute on the calling thread, stores the params in the worker and queues the
 * FutureTask. The worker marks the task invoked, runs doInBackground and posts the result; on the
 * main thread, finish then calls onPostExecute or onCancelled and marks the task FINISHED. If the
 * future ends before the worker ever ran, ResultFuture posts a null result instead, so each task
 * reports exactly once.
 */
package com.baidu.supercamera.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Like AsyncTask in Android SDK, with additional executors such as a thread pool executor.
 */
public abstract class ManagedAsyncTask<Params, Progress, Result> {
    private static final String LOG_TAG = "AsyncTask";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new WonderThreadFactory();
    private static final BlockingQueue sPoolWorkQueue =
            new LinkedBlockingQueue(10);
    /**
     * 5 core threads. Extra threads, up to 128, start only once the 10-slot queue is full, and
     * idle extras stop after 1 second. When all threads are busy and the queue is full, the task
     * waits for DUAL_THREAD_EXECUTOR instead: none is dropped (a dropped serial step would stop
     * SERIAL_EXECUTOR for good).
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new RejectedExecutionHandler() {
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    DUAL_THREAD_EXECUTOR.execute(r);
                }
            });

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Either branch runs one task at a time. SerialExecutor feeds its queue into
     * THREAD_POOL_EXECUTOR one entry at a time, while the other branch uses a single thread from
     * the same factory.
     */
    public static final Executor SERIAL_EXECUTOR = hasHoneycomb()
            ? new SerialExecutor() : Executors.newSingleThreadExecutor(sThreadFactory);

    /**
     * Three fixed threads with an unbounded queue. Work the full pool rejects waits here rather
     * than being lost.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors
            .newFixedThreadPool(3, sThreadFactory);

    /**
     * Created when the class initializes and tied to the main looper, so callbacks reach the main
     * thread whichever thread first touches the class.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Only the static execute(Runnable) reads this. The task's own execute() goes straight to
     * SERIAL_EXECUTOR.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private volatile TaskStatus mStatus = TaskStatus.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set when the worker starts. It decides whether done() must post the result itself, which
     * keeps the result from being posted twice.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private final WorkerRunnable<Params, Result> mWorker = new BackgroundWorker<Params, Progress, Result>(this);
    private final FutureTask<Result> mFuture = new ResultFuture<Params, Progress, Result>(this, mWorker);

    public static void execute(Runnable r) {
        sDefaultExecutor.execute(r);
    }

    /**
     * Runs on the main thread. A task cancelled while doInBackground was running still gets
     * onCancelled(result) rather than onPostExecute. The status becomes FINISHED only after the
     * callback returns.
     */
    final void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = TaskStatus.FINISHED;
    }

    /**
     * Calling any static member initializes the class and so creates sHandler. This can be done
     * early from any thread.
     */
    public static void init() {
        sHandler.getLooper();
    }

    /**
     * Returns the result so that call() can also pass it to the future for get().
     */
    final Result postResult(Result result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    final void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    /**
     * The flag is set before the future is cancelled, so a worker that is already running still
     * ends in onCancelled. The thread is interrupted only when mayInterruptIfRunning is true.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    protected abstract Result doInBackground(Params... paramArrayOfParams);

    public final ManagedAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /**
     * Each task runs only once: a second call throws, whether the task is RUNNING or FINISHED. The
     * params must be stored before exec.execute, because the worker may start at once on another
     * thread.
     */
    public final ManagedAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        if (mStatus != TaskStatus.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        mStatus = TaskStatus.RUNNING;
        onPreExecute();
        mWorker.params = params;
        exec.execute(mFuture);
        return this;
    }

    public final ManagedAsyncTask<Params, Progress, Result> executeOnThreadPool(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final TaskStatus getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Progress sent after cancel is dropped. Otherwise the values array reaches onProgressUpdate
     * on the main thread.
     */
    protected final void publishProgress(Progress... values) {
        if (isCancelled()) {
            return;
        }
        Message message = sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                new AsyncTaskResult(this, values));
        message.sendToTarget();
    }

    private static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Names the pool threads "ManagedAsyncTask #n". */
    private static final class WonderThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ManagedAsyncTask #" + mCount.getAndIncrement());
        }
    }

    /** Runs the queued runnables one after another on THREAD_POOL_EXECUTOR. */
    private static final class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        private Runnable mActive;

        /**
         * The wrapper schedules the next entry in a finally block, so one failing runnable does
         * not stall the rest. The chain is started only when nothing is active. Example: with A, B
         * and C submitted, A starts at once, B starts when A ends, and C starts when B ends.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * mActive becomes null once the queue is empty, so the next execute starts the chain
         * again.
         */
        private synchronized void scheduleNext() {
            mActive = mTasks.poll();
            if (mActive != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /** Delivers results and progress on the main thread. */
    private static final class InternalHandler extends Handler {
        InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            if (msg.what == MESSAGE_POST_RESULT) {
                // For a result message, mData is a one-element array holding the result. For a
                // progress message, mData is the values array itself.
                result.mTask.finish(result.mData[0]);
            } else if (msg.what == MESSAGE_POST_PROGRESS) {
                result.mTask.onProgressUpdate(result.mData);
            }
        }
    }

    private static final class AsyncTaskResult {
        final ManagedAsyncTask mTask;
        final Object[] mData;

        /**
         * A Progress[] is passed as the varargs array itself rather than wrapped, which is why
         * mData can go straight to onProgressUpdate.
         */
        AsyncTaskResult(ManagedAsyncTask task, Object... data) {
            mTask = task;
            mData = data;
        }
    }

    private abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static final class BackgroundWorker<Params, Progress, Result> extends WorkerRunnable<Params, Result> {
        private final ManagedAsyncTask<Params, Progress, Result> mTask;

        BackgroundWorker(ManagedAsyncTask<Params, Progress, Result> task) {
            mTask = task;
        }

        public Result call() throws Exception {
            // Set before doInBackground runs. If the task is cancelled mid-run, done() sees the
            // flag and leaves the posting to postResult here.
            mTask.mTaskInvoked.set(true);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return mTask.postResult(mTask.doInBackground(params));
        }
    }

    private static final class ResultFuture<Params, Progress, Result> extends FutureTask<Result> {
        private final ManagedAsyncTask<Params, Progress, Result> mTask;

        ResultFuture(ManagedAsyncTask<Params, Progress, Result> task, WorkerRunnable<Params, Result> worker) {
            super(worker);
            mTask = task;
        }

        /**
         * Runs on the thread that completes or cancels the future. If cancel comes before the
         * worker starts, get() throws CancellationException, null is posted, and finish calls
         * onCancelled(null). If doInBackground throws, the cause is rethrown wrapped in a
         * RuntimeException.
         */
        @Override
        protected void done() {
            try {
                mTask.postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                mTask.postResultIfNotInvoked(null);
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                mTask.postResultIfNotInvoked(null);
            }
        }
    }
}
