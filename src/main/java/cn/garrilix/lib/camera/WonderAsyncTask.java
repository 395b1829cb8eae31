package cn.garrilix.lib.camera;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Like AsyncTask in Android SDK, with additional executors such as a thread pool executor.
 */
public abstract class WonderAsyncTask {
    private static final String LOG_TAG = "AsyncTask";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new WonderThreadFactory();
    private static final BlockingQueue sPoolWorkQueue =
            new LinkedBlockingQueue(10);
    /**
     * 5 core threads. Extra threads, up to 128, start only once the 10-slot queue is full, and
     * idle extras stop after 1 second. When all threads are busy and the queue is full, the oldest
     * queued task is discarded silently.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,  new ThreadPoolExecutor.DiscardOldestPolicy() );

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    public static final Executor SERIAL_EXECUTOR = ApiHelper.hasHoneycomb()
            ? new SerialExecutor() : Executors.newSingleThreadExecutor(sThreadFactory);

    public static final Executor DUAL_THREAD_EXECUTOR = Executors
            .newFixedThreadPool(3, sThreadFactory);

    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private final WorkerRunnable mWorker = new BackgroundWorker(this);
    private final FutureTask mFuture = new ResultFuture(this, mWorker);

    /**
     * Uses sDefaultExecutor, so setDefaultExecutor changes this path. execute(Object...) ignores
     * it and always uses SERIAL_EXECUTOR.
     */
    public static void execute(Runnable r) {
        sDefaultExecutor.execute(r);
    }

    final void finish(Object result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    /**
     * Touching sHandler forces this class's static fields, the handler included, to be created now
     * on the calling thread if the class is not yet initialized.
     */
    public static void init() {
        sHandler.getLooper();
    }

    final Object postResult(Object result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Posts only while mTaskInvoked is still false, so the result is sent from here only when the
     * worker was never marked as run.
     */
    final void postResultIfNotInvoked(Object result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    /**
     * The flag is set first and stays set even when the future has already completed and cancel
     * returns false. A later finish then calls onCancelled instead of onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    protected abstract Object doInBackground(Object... paramArrayOfParams);

    public final WonderAsyncTask execute(Object... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final WonderAsyncTask executeOnExecutor(Executor exec,
            Object... params) {
        // A task runs at most once: any status other than PENDING throws.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        mStatus = Status.RUNNING;
        // onPreExecute runs on the calling thread before params are stored and the future is
        // queued.
        onPreExecute();
        mWorker.params = params;
        exec.execute(mFuture);
        return this;
    }

    public final WonderAsyncTask executeOnThreadPool(Object... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public final Object get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Object result) {
        onCancelled();
    }

    protected void onPostExecute(Object result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object... values) {
    }

    protected final void publishProgress(Object... values) {
        if (isCancelled()) {
            return;
        }
        Message message = sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                new AsyncTaskResult(this, values));
        message.sendToTarget();
    }
}
