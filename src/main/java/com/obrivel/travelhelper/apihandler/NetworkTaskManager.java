/*
 * Runs NetworkTask requests on a fixed worker pool and relays their progress, on the main thread,
 * to the callbacks registered with APIHandler. A start method reuses a finished task or creates
 * one, initializes it and executes its runnable. The runnable calls setState, which posts a
 * Message whose what is the STATE value and whose obj is the task. handleMessage then reports
 * start, success or failure and recycles finished tasks.
 */
package com.obrivel.travelhelper.apihandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.travelhelper.parsers.ParserTaskManager;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkTaskManager implements Handler.Callback{
	
	private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private static final int KEEP_ALIVE_TIME = 1;
	private static final int MAXIMUM_POOL_SIZE = 8;
	private static final int CORE_POOL_SIZE = 8;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MINUTES;
	
	private Queue<NetworkTask> mNetworkTaskQueue;
	private BlockingQueue<Runnable> mNetworkWorkQueue;
	private ThreadPoolExecutor mDownloadThreadPool;
	private static NetworkTaskManager mInstance;
	private Context mCtx;
	
	private Handler mHandler;
	
	// static factory
	public static NetworkTaskManager getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new  NetworkTaskManager(ctx);
		}
		return mInstance;
	}
	
	private NetworkTaskManager(Context ctx) {
		mCtx = ctx;
		mHandler = new Handler(Looper.getMainLooper(), this);

		mNetworkTaskQueue = new LinkedBlockingDeque<NetworkTask>();
		mNetworkWorkQueue = new LinkedBlockingDeque<Runnable>();
		// Instantiates a new thread pool
		mDownloadThreadPool = new ThreadPoolExecutor(MAXIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mNetworkWorkQueue);
	}

	public NetworkTask startTask(String url,int reqId, int reqType, String paramsMap) {
		NetworkTask task = mInstance.mNetworkTaskQueue.poll();
		if (task == null) {
			task = new NetworkTask();
		}
		task.initializeNetworkTask(url, reqId, reqType, paramsMap,mInstance);
		// Once this task finishes and is recycled, a later start call may reinitialize it, so its
		// fields describe this request only until then.
		mInstance.mDownloadThreadPool.execute(task.getHTTPRunnable());
		return task;
	}

	public NetworkTask startMultipartTask(String url,int reqId, int reqType, String paramsMap,String imagePath) {
		NetworkTask task = mInstance.mNetworkTaskQueue.poll();
		if (task == null) {
			task = new NetworkTask();
		}
		task.initializeMultiPartNetworkTask(url, reqId, reqType, paramsMap, mInstance, imagePath);
		mInstance.mDownloadThreadPool.execute(task.getHTTPRunnable());
		return task;
	}

	@Override
	public boolean handleMessage(Message msg) {
		NetworkTask task = (NetworkTask) msg.obj;
		int reqId = task.getRequestId();
		APICallback callback = APIHandler.getInstance(mInstance.mCtx).getApiCallback(reqId);
		switch (msg.what) {
			case APIHandler.STATE_START:
				if (callback != null) {
					callback.onStartNetworkTask(reqId);
				}
				break;
			case APIHandler.STATE_SUCCESS:
				if (callback != null) {
					callback.onSuccessNetworkTask(reqId, task.getResult());
				}
				ParserTaskManager.getInstance(mInstance.mCtx).startParsing(reqId, task.getResult());
				// Tasks are recycled only after success or failure, never after START, so a
				// running task is not handed out twice.
				mInstance.mNetworkTaskQueue.offer(task);
				break;

			case APIHandler.STATE_FAIL:
				if (callback != null) {
					callback.onError(reqId, task.getResult());
				}
				mInstance.mNetworkTaskQueue.offer(task);
				break;

		}
		return true;
	}

	/**
	 * Called from worker threads. Posting through the main-looper handler moves delivery onto the
	 * UI thread in posting order, so START arrives before the outcome.
	 */
	public void setState(int state, NetworkTask task) {
		mHandler.obtainMessage(state, task).sendToTarget();
	}

}
