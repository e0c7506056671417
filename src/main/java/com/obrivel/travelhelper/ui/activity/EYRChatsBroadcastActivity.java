/*
 * Lets the user pick a message from a server-supplied list, optionally attach their location, and
 * send it, while showing stored traveler messages from a content provider. onCreate starts the
 * message-list request and the cursor loader, then wires the views. The shared networkListener
 * fills MessageList, which the chatText tap handler needs before it can show the chooser. The send
 * button goes through showLocDialog to sendChatMessage, which creates progressDialog; the listener
 * dismisses it when the send response arrives.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.ChatsAdapter;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EYRChatsBroadcastActivity extends Activity implements
LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {

	private ListView listAvailableMessage;
	/**
	 * Loader id that is matched in onCreateLoader; no other id yields a loader.
	 */
	final int LOADER_MESSAGES = 27363;
	ArrayList<String> MessageList;
	ArrayList<String> MsgListDetails;
	private Button buttonSend;
	private ListView listView;
	private EditText chatText;
	private ChatsAdapter chatAdapter;
	private ProgressDialog progressDialog;
	private boolean side = false;
	private String TAG = EYRChatsBroadcastActivity.class.getName();
	Intent intent;
	String CurrentMessage = null;
	String sendLoc = "N";
	private int SEND_TRAVELER_MSG = 33;
	/**
	 * Request code that routes a response into the list-parsing branch of networkListener; any
	 * other code is treated as a send response.
	 */
	private static  int GET_MESSAGE_LIST = 1;
	
	/**
	 * Dispatches on requestCode. A list response is parsed only on an OK status and is ignored
	 * otherwise; every other response dismisses the progress dialog whatever its status.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage networkMessage, Object result) {
			ObrivelLogger.d(TAG, "requestCompleted");
			byte[] requestResult = networkMessage.responseBody;
			ObrivelLogger.d(TAG, "Response = " +requestResult);

			if (networkMessage.requestCode == GET_MESSAGE_LIST){
				if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {
					String message = new String(networkMessage.responseBody);
					// Replaces the whole list. Until this runs, tapping chatText only logs.
					MessageList = JSONParser.parseMessageList(message);
				}
			}
			else{
				// progressDialog is assigned in sendChatMessage before the send request starts, so
				// it is set by the time a send response arrives here.
				progressDialog.dismiss();
				String message = new String(requestResult);
			}
		}

	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getIntent();

		setContentView(R.layout.activity_chats_broadcast);
		
		getMessageList();
		// The cursor arrives in onLoadFinished and goes into chatAdapter, which starts with no
		// cursor.
		getLoaderManager().initLoader(LOADER_MESSAGES, null, this);
		
		buttonSend = (Button) findViewById(R.id.buttonSend);

		listView = (ListView) findViewById(R.id.listView1);
		chatAdapter = new ChatsAdapter(EYRChatsBroadcastActivity.this, null);
		listView.setAdapter(chatAdapter);
		
		chatText = (EditText) findViewById(R.id.chatText);
		
		chatText.setOnClickListener(this);
		// With focus disabled, no keyboard opens and taps reach onClick, which passes chatText to
		// the chooser that fills it.
		chatText.setFocusable(false);

		buttonSend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String amIEmpty = chatText.getText().toString().trim();
				// Whitespace-only text trims to "" and is ignored, as is the placeholder prompt,
				// so no dialog appears.
				if ( amIEmpty.equals("") || amIEmpty.equals("Click here to Select Message")) {
					return;
				}
				showLocDialog();
			}

		});
		
		// Keeps the list scrolled to the newest row as rows are added.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick Yes or No. Both send; they differ only
	 * in locFlag. sendChatMessage reads chatText before setText("") clears it.
	 */
	private void showLocDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("ExploreOuting ");
		dialog.setMessage("Share Your Location with Message?");
		
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendChatMessage("Y");
				chatText.setText("");
				dialog.dismiss();
			}
		});
		
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendChatMessage("N");
				chatText.setText("");
				dialog.dismiss();
			}
		});
		
		dialog.setCancelable(false);
		ObrivelLogger.d(TAG, "Showing Dialog Box");
		dialog.show();

	}
	
	/**
	 * Builds the sendtravelermsg URL from user number, text and flag, then queues it with
	 * SEND_TRAVELER_MSG so the reply reaches the listener's dismiss branch. It always returns
	 * true.
	 */
	private boolean sendChatMessage(String locFlag) {
		String message = chatText.getText().toString().trim();
		ObrivelLogger.d(TAG, "Entering actionSend");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Uploading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", SystemManager.getUserNumber());
		params.put("content",message);
		params.put("locflag",locFlag);
		// lat and lon are sent only when locFlag is "Y".
		if ("Y".equals(locFlag)) {
			params.put("lat", SystemManager.getUserLat());
			params.put("lon", SystemManager.getUserLong());
		}
		
		String url = ApiConstants.instance().createUrl("sendtravelermsg", params);
		
		
		NetworkMessage networkMessage = new NetworkMessage();
		
		networkMessage.listener = networkListener;
		networkMessage.url = url;
		networkMessage.extra = "Loading..";
		networkMessage.requestCode = SEND_TRAVELER_MSG;
		new AsyncTaskHandler(true ,"Sending ...",true).execute(networkMessage);
		return true;
	}

	/**
	 * Queries every column and row of the traveler messages table in default order.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle data) {
		switch (id) {
		case LOADER_MESSAGES:
			return new CursorLoader(this,
					EyrContract.TableTravelerMessages.CONTENT_URI, null, null,
					null, null);

		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object message) {

		// The cast is needed because the callbacks are typed as Object; the cursor comes from the
		// CursorLoader above.
		chatAdapter.swapCursor((Cursor) message);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// Drops the adapter's cursor when the loader's data is no longer valid.
		chatAdapter.swapCursor(null);
	}

	@Override
	public void onClick(View view) {
	
		switch(view.getId()){
		case R.id.chatText:
			// Opens the chooser only once the list has been fetched and is non-empty.
			if(MessageList!=null && MessageList.size()>0){
				ObrivelEOUtils.showDialog(EYRChatsBroadcastActivity.this,R.array.demo_broadcast_msgs,chatText,getString(R.string.select_msg_to_send),MessageList);
			}
			else{
				ObrivelLogger.d(TAG, "in ChatText NULL MessageList");
			}
			break;
			}
		}

	public void setCurrentMessage(String currentMessage) {	
		this.CurrentMessage = currentMessage;	
	}
	/**
	 * The +"" turns a null phone number or user number into the text "null" instead of failing.
	 */
	private void getMessageList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("ph",SystemManager.getActivatedPhoneNumber()+"");
		params.put("userno",SystemManager.getUserNumber()+"");
		String url = ApiConstants.instance().createUrl("getmessagelist",params);
		NetworkMessage nMessage = new NetworkMessage();
		nMessage.listener = networkListener;
		nMessage.url = url;
		nMessage.requestCode = GET_MESSAGE_LIST;
		new AsyncTaskHandler(true ,"" ,true).execute(nMessage);
	}
}
