/*
 * Shows a terms-and-conditions dialog, first fetching its text from a web service when the network
 * is up and nothing has been fetched yet. show() either calls showInternal directly or starts a
 * background task that GETs the service URL plus the API path, parses the JSON and stores the id
 * and text in SystemManager. The task then posts a message to a Handler, whose handleMessage calls
 * showInternal on the handler's thread. showInternal reads the stored text into a dialog that
 * cannot be cancelled, and its accept button reports to the listener. The result field is shared
 * between threads and decides whether show() fetches again.
 */
package com.obrivel.travelhelper.ui.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.EYRMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class EYREULACallback
	implements
	Handler.Callback
{
	private static final String TAG = EYREULACallback.class.getName();
	
	// constants used for message
	private static final int TC_REQUEST_COMPLETED = 1;	
	/**
	 * These are used as Message.what codes; handleMessage shows the dialog for both, so a failed
	 * fetch still shows whatever text SystemManager already holds.
	 */
	private static final int TC_REQUEST_FAILED = 2;

	/**
	 * This path is appended to SystemManager's web service base URL to form the request URL.
	 */
	public static final String OBRIVEL_WS_API_NAME = "/usrmobtermcond";
	
	private MessageListener listener;
	
	private AlertDialog dialog;
	
	/**
	 * This is written on the background thread by getTCFromServer; once it is non-null, show()
	 * skips the network fetch.
	 */
	EYRMessage result;
	
	// progress dialog for wait
	private ProgressDialog progressDialog;
	
	// message handler for message passing from background thread
	private Handler messageHandler;
	
	// activity context
	private Activity mActivity;
		
	/**
	 * Handler(this) binds to the looper of the calling thread, so this must be constructed on a
	 * thread with a looper; results posted from the worker thread are handled there.
	 */
	public EYREULACallback(Activity activity, MessageListener listener)
	{
		mActivity = activity;
		this.listener = listener;
		
		// A dialog is created here; each showInternal call replaces it with a fresh one holding the
		// current title, view and button.
		dialog = new AlertDialog.Builder(mActivity).create();
		messageHandler = new Handler(this);
	}
	
	// internal method
	private PackageInfo getPackageInfo()
	{
		// This returns the package info, or null after printing the trace if the package name is
		// not found.
		PackageInfo info = null;
		try
		{
			info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} 
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return info;	
	}
	
	/**
	 * When offline, or when a result was already fetched, the dialog opens at once with the stored
	 * text; otherwise it opens only after the async fetch posts its message.
	 */
	public void show()
	{
		if(SystemManager.isNetworkConnected())
		{
			if(result==null){
				ObrivelLogger.d(TAG, "In EYREULACallback Show");
				new LongOperation().execute(new String[0]);	
			
			}
			else
			{
				ObrivelLogger.d(TAG, "In EYREULACallback Show 1");
				showInternal();
			}
		}
		else
		{
			ObrivelLogger.d(TAG, "In EYREULACallback Show 1");
			showInternal();
		}
	}
	
	/**
	 * This touches views, so it must run on the UI thread; it is reached directly from show() or
	 * through handleMessage.
	 */
	public void showInternal()
	{
		getPackageInfo();

		String title = mActivity.getString(R.string.obrivel_eula_title);
		String message = SystemManager.getTCText();	

		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View eulaDailogView = inflater.inflate(R.layout.layout_euladialog, null);
		
		// The previous dialog is dismissed before being replaced, so repeated calls leave only one
		// dialog on screen.
		dialog.dismiss();
		dialog = new AlertDialog.Builder(mActivity).create();
		dialog.setTitle(title);
		
		TextView eulaText = (TextView) eulaDailogView.findViewById(R.id.textEulaText);
		eulaText.setText(message);
		
		dialog.setView(eulaDailogView);
		// With cancel disabled, Back cannot close the dialog and only the accept button dismisses
		// it.
		dialog.setCancelable(false);
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.obrivel_bt_accept), new DialogInterface.OnClickListener() 
		{
			// This button is for user accepting Terms and Conditions
            public void onClick(DialogInterface dialog, int which) 
            {
            	dialog.dismiss();
                ApplicationMessage appMessage = new ApplicationMessage();
		        // The listener receives an ApplicationMessage with id 5 and a null second argument
		        // after the dialog closes.
		        appMessage.setMessageId(5);
		        
		        listener.updateMessage(appMessage, null);
            } // end of onClick(DialogInterface dialog, int which)
                
        }); // end of dialog.setButton
		
		dialog.show();
	}

	public void dismiss()
	{
		if(dialog!=null){
			dialog.dismiss();
		}
	}
		
	// background thread method for getting t&c details
	private void getTCFromServer()
	{
		InputStream is = null;
		DataInputStream dis = null;
		HttpURLConnection httpConnection = null;
		
		try
		{

			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(SystemManager.getWebServiceURL());
			urlBuffer.append(OBRIVEL_WS_API_NAME);			
			ObrivelLogger.d(TAG, "T&Cs complete URL" + urlBuffer.toString());

			URL url = new URL(urlBuffer.toString());
			
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestMethod("GET");
			httpConnection.setDoOutput(false);
			
			is = httpConnection.getInputStream();
			dis = new DataInputStream(is);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	
			byte[] buffer = new byte[AppConstants.CONNECTION_READ_BUFFER_SIZE];
			// need to re-initialise to zero after each call to ensure old data not continued to used
			byte[] responseBuffer = new byte[0];
				
			int current = 0;
				
			// Each chunk grows responseBuffer by copying into a new array; for example, reads of
			// 1024 then 300 bytes give a 1324-byte array. The loop stops when read returns -1 at
			// end of stream.
			while((current = dis.read(buffer)) >0 )
			{
				byte[] temp = new byte[responseBuffer.length + current];
				System.arraycopy(responseBuffer, 0, temp, 0, responseBuffer.length);
				System.arraycopy(buffer, 0, temp, responseBuffer.length, current);
				responseBuffer = temp;
			}
			
			// The bytes are decoded with the platform default charset.
			String responseString = new String(responseBuffer);
			System.out.println("T&Cs response from WS " + responseString);			
			
			result = JSONParser.parsetTermCondResponse(responseString);			
			bos.close();
			
			// The id and text are stored before the message is posted, so showInternal reads the
			// new text.
			if(result!= null)
			{
				SystemManager.setTCID(result.getId());
				SystemManager.setTCText((String) result.getMessage());
				requestCompleted(TC_REQUEST_COMPLETED, "Phone has successfully activated");
			}
			else
			{
				requestCompleted(TC_REQUEST_FAILED, "");				
			}
		}
		catch(MalformedURLException ex)
		{
			ex.printStackTrace();
			ObrivelLogger.d(TAG, ex.getMessage());
			requestCompleted(TC_REQUEST_FAILED, "");
		}
		catch(IOException ex)
		{
			ObrivelLogger.d(TAG, ex.getMessage());
			ex.printStackTrace();
			requestCompleted(TC_REQUEST_FAILED, "");
		}
		catch(Exception ex)
		{
			// Any other exception, such as one thrown by the parser, is also reported as a
			// failure.
			ObrivelLogger.d(TAG, ex.getMessage());				
			requestCompleted(TC_REQUEST_FAILED, "");
		}
		finally
		{
			if(httpConnection != null)
			{
				httpConnection.disconnect();
			}

			if(dis != null)
			{
				try
				{
					dis.close();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}			
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}			
		}							
	}
	
	/**
	 * This is called from the worker thread; it dismisses the progress dialog and posts responseId
	 * as what and message as obj to messageHandler.
	 */
	public void requestCompleted(int responseId, String message)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
		messageHandler.sendMessage(Message.obtain(messageHandler, responseId, message));		
	}

	// handler for messages occurring in background thread or in network callbacks
	public boolean handleMessage(Message msg)
	{
		// check which message come from whom and present appropriate dialog
		// to the user
		switch (msg.what)
		{
			// Both codes lead to the same dialog; they differ only in whether SystemManager's text
			// was just updated.
			case TC_REQUEST_COMPLETED:
				showInternal();				
				break;
			case TC_REQUEST_FAILED:
				showInternal();			
				break;
			default:
				// Returning false for unknown codes tells the Handler that this callback did not
				// handle the message.
				return false;
		}
		return true;
	}
	
	// async task for connecting to webservice as there should be no blocking the main thread
	private class LongOperation
		extends AsyncTask<String, Void, Void>
	{
		/**
		 * The params array is always empty because show() passes new String[0].
		 */
		@Override
		protected Void doInBackground(String... params)
		{
			System.out.println(params.length);
			getTCFromServer();
			return null;
		}
		
		/**
		 * The progress dialog is shown before the fetch. Cancelling it calls cancel(true), after
		 * which AsyncTask runs onCancelled instead of onPostExecute.
		 */
		@Override
		protected void onPreExecute()
		{
			ObrivelLogger.d(TAG, "onPreExecute[IN]");
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
		        @Override
		        public void onCancel(DialogInterface dialog)
		        {
		        	cancel(true);
		        }
			});
	        progressDialog.show();
			ObrivelLogger.d(TAG, "onPreExecute[OUT]");
		}

		@Override
		protected void onPostExecute(Void result)
		{
			ObrivelLogger.d(TAG, "onPostExecute");
			super.onPostExecute(result);
			// requestCompleted usually has already dismissed and cleared the progress dialog, so
			// the null check prevents a second dismiss.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}	
}
