/*
 * Runs one NetworkMessage request off the UI thread. onPreExecute may show a progress dialog on
 * SystemManager's current activity. doInBackground fetches the message's url through Client and
 * writes the bytes and a response code back into that same message. onPostExecute then dismisses
 * the dialog and reports SUCCESS or FAILURE to the message's listener. The message object carries
 * state between the background and UI-thread steps, and only the first parameter is used.
 */
package com.obrivel.travelhelper.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obrivel.travelhelper.comm.network.Client;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.system.SystemManager;

import java.io.IOException;

public class AsyncTaskHandler extends AsyncTask<NetworkMessage, Integer, Void> {
	private static final String TAG = AsyncTaskHandler.class.getName();
	public ProgressDialog progressDialog;
	String displayMessage;
	private boolean showDialog = false;
	Activity currActivityObj;
	NetworkMessage m_Message;
	private boolean setCancelable = true;

	public AsyncTaskHandler(boolean showDialog, String message, boolean setCancelable) {
		this.showDialog = showDialog;
		this.displayMessage = message;
		this.setSetCancelable(setCancelable);
	}
	
	public AsyncTaskHandler(boolean showDialog, String message, boolean setCancelable, Activity currentActivityObj) {
		this.showDialog = showDialog;
		this.displayMessage = message;
		this.setSetCancelable(setCancelable);
		this.currActivityObj = currentActivityObj;
	}

	protected void onPreExecute() {

		ObrivelLogger.d(TAG, "onPreExecute[IN]");
		if(SystemManager.getCurrentActivity() != null && showDialog)
		{
			progressDialog = new ProgressDialog(SystemManager.getCurrentActivity());
			progressDialog.setMessage(displayMessage);
			progressDialog.setCancelable(isSetCancelable());
			progressDialog.setCanceledOnTouchOutside(false);
			// When the activity is finishing, no dialog is shown, but progressDialog stays set and
			// is dismissed later in onPostExecute or onCancelled.
			if(!SystemManager.getCurrentActivity().isFinishing())
				progressDialog.show();
		}
		else
		{
			ObrivelLogger.d(TAG, "onPreExecute(), current acivity is NULL");
		}
		
		ObrivelLogger.d(TAG, "onPreExecute[OUT]");
	}

	@Override
	protected Void doInBackground(NetworkMessage... params) {
		// With no params, m_Message stays null; onPostExecute then throws on the listener call,
		// its catch logs it, and no listener is told.
		if(params!=null && params.length>0)
		{
			m_Message = params[0];
			
			try {
				Client client = new Client(m_Message.url);
				byte[] buff = client.execute();
				m_Message.responseBody=buff;
				m_Message.responseCode = AppConstants.HTTP_NETWORK_OK;
		
	        } catch(IOException ex) {
	        	ex.printStackTrace();
	        	// IOException and every other exception map to the same code, so the listener
	        	// cannot tell them apart, and responseBody is left unassigned.
	        	m_Message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        	m_Message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
	        }
		}
	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ObrivelLogger.d(TAG, "onPostExecute");
		ObrivelLogger.d(TAG, "onPostExecute");
		super.onPostExecute(result);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// For example, responseCode 1001 (connection error) maps to FAILURE, and only
			// HTTP_NETWORK_OK yields SUCCESS. Exceptions thrown by the listener are caught and
			// logged.
			m_Message.listener.requestCompleted(m_Message, (m_Message.responseCode == AppConstants.HTTP_NETWORK_OK) ? AppConstants.SUCCESS : AppConstants.FAILURE);
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "onPostExecute Exce" + e.getMessage());
		}

	}
	public void setSetCancelable(boolean setCancelable) {
		this.setCancelable = setCancelable;
	}

	public boolean isSetCancelable() {
		return setCancelable;
	}

	@Override
	protected void onCancelled(Void result) {
		// Cancellation only dismisses the dialog; the listener is not called.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
}
