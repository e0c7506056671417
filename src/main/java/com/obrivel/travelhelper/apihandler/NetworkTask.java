/*
 * Carries one pooled request's URL, type, parameters, image path and result between
 * NetworkTaskManager and the NetworkTaskRunnable that executes it. The manager fills it through an
 * initialize method and runs getHTTPRunnable on a worker thread. The runnable reads its settings
 * and stores the body through the listener methods here, and setState forwards each state to the
 * manager's main-thread handler. Finished tasks are reused for later requests.
 */
package com.obrivel.travelhelper.apihandler;

public class NetworkTask implements NetworkTaskInfoListener {
	private NetworkTaskManager manager;

	private int mRequestType;

	private String mParamsMap;

	private String mUrl;

	private int mRequestId;

	private String mResult;

	private String mImagePath;

	private NetworkTaskRunnable mNetworkTaskRunnable;

	public NetworkTask() {
		// One runnable is built per task and is reused whenever the task is reinitialized.
		mNetworkTaskRunnable = new NetworkTaskRunnable(this);
	}

	public String getResult() {
		return mResult;
	}

	@Override
	public String getImagePath() {
		return mImagePath;
	}

	public Runnable getHTTPRunnable() {
		return mNetworkTaskRunnable;
	}

	public void initializeNetworkTask(String url, int reqId, int reqType, String paramsMap, NetworkTaskManager manager) {
		mUrl = url;
		mRequestType = reqType;
		mParamsMap = paramsMap;
		this.manager = manager;
		mRequestId = reqId;
	}

	public void initializeMultiPartNetworkTask(String url, int reqId, int reqType, String paramsMap, NetworkTaskManager manager,String imagePath) {
		mUrl = url;
		mRequestType = reqType;
		mParamsMap = paramsMap;
		this.manager = manager;
		mRequestId = reqId;
		mImagePath = imagePath;
	}


	public int getRequestId() {
		return mRequestId;
	}

	// Implementation of NetworkTaskInfoListener

	@Override
	public String getApiUrl() {
		return mUrl;
	}

	@Override
	public int getRequestType() {
		return mRequestType;
	}

	@Override
	public String getRequestParams() {
		return mParamsMap;
	}

	@Override
	public void setState(int state) {
		manager.setState(state, this);
	}

	@Override
	public void setCurrentThread(Thread thread) {
	}

	@Override
	public void setResult(String response) {
		mResult = response;
	}
}
