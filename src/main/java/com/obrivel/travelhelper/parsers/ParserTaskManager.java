/*
 * Runs JSON parsing off the main thread and reports progress back on it. startParsing takes an
 * idle ParserTask from the pool or creates one, loads it with the request id and JSON, and runs
 * its runnable on the thread pool. The runnable's state changes arrive here as handler messages on
 * the main looper. handleMessage finds the APICallback registered in APIHandler for that request
 * id and calls its start (1), success with the bundle (2) or error with the result text (3). After
 * a success or an error the task goes back into the idle queue for reuse.
 */
package com.obrivel.travelhelper.parsers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ParserTaskManager implements Handler.Callback {
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MINUTES;
    /**
     * Core and maximum are both 8, so the pool never exceeds 8 threads. Extra jobs wait in the
     * unbounded work queue, and the one-minute keep-alive never trims core threads because core
     * timeout is not enabled.
     */
    private static final int CORE_POOL_SIZE = 8;
    private static final int MAXIMUM_POOL_SIZE = 8;

    private static ParserTaskManager mInstance;
    private BlockingQueue<Runnable> mParserWorkQueue;
    private ThreadPoolExecutor mParserThreadPool;
    private Queue<ParserTask> mParserTaskQueue;
    private Handler mHandler;
    private Context mCtx;

    public static ParserTaskManager getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ParserTaskManager(ctx);
        }
        return mInstance;
    }

    private ParserTaskManager(Context ctx) {
        mCtx = ctx;
        // Binding to the main looper makes every callback run on the UI thread, so receivers can
        // touch views directly.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mParserTaskQueue = new LinkedBlockingDeque<>();
        mParserWorkQueue = new LinkedBlockingDeque<>();
        mParserThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mParserWorkQueue);
    }

    @Override
    public boolean handleMessage(Message msg) {
        ParserTask task = (ParserTask) msg.obj;
        int requestId = task.getRequestId();
        // The callback is looked up at delivery time. If it has been unregistered, for example by
        // a destroyed fragment, the notification is skipped but the task is still recycled.
        APICallback callback = APIHandler.getInstance(mInstance.mCtx).getApiCallback(requestId);
        switch (msg.what) {
            case 1:
                if (callback != null) {
                    callback.onStartParserTask(requestId);
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onSuccessParserTask(requestId, task.getBundle());
                }
                // The task is recycled only after its bundle has been handed over, so reuse cannot
                // replace a result not yet delivered. State 1 does not recycle it, because the job
                // is still running.
                mInstance.mParserTaskQueue.offer(task);
                break;
            case 3:
                if (callback != null) {
                    callback.onError(requestId, task.getResult());
                }
                mInstance.mParserTaskQueue.offer(task);
                break;
        }
        return true;
    }

    public void setState(int state, ParserTask task) {
        // The state becomes the message's what and the task its obj, which handleMessage reads
        // back.
        mHandler.obtainMessage(state, task).sendToTarget();
    }

    public void startParsing(int requestId, String json) {
        // poll returns null when no finished task is idle, in which case a fresh one is created.
        ParserTask task = mInstance.mParserTaskQueue.poll();
        if (task == null) {
            task = new ParserTask();
        }
        task.initializeParserTask(requestId, json, mInstance);
        mInstance.mParserThreadPool.execute(task.getParserTaskRunnable());
    }
}
