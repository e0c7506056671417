/*
 * Main screen that starts, binds and listens to the location message service, turning its cell,
 * location and address reports into text on screen, and that checks for, downloads and installs a
 * newer build of the app. Updates reach updateMessage from service or background threads and are
 * posted to a Handler, so handleMessage applies them on the main thread. The bound worker is
 * shared state: initializedService or mConnection supplies it, resume and start give it this
 * activity as listener, and onStop clears that listener. A version result from the download
 * service leads to a prompt, then MyAyncTask saves the package in app files and hands it to the
 * system installer.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.ApplicationVersion;
import com.obrivel.travelhelper.data.CellIDInfo;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.LocationInfo;
import com.obrivel.travelhelper.listener.MessageListener;
import com.obrivel.travelhelper.service.FileDownloadService;
import com.obrivel.travelhelper.service.FileDownloadServiceWorker;
import com.obrivel.travelhelper.service.ObrivelLocationMessageService;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.callback.EYREULACallback;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Main activity. Starts and binds the location message service and shows the cell, location and
 * address updates it reports.
 */
public class ObrivelActivity extends AppCompatActivity implements MessageListener ,Handler.Callback{

	private static final String TAG = ObrivelActivity.class.getSimpleName();

	private Button _actionButton;
	/**
	 * Whether this screen treats the service as producing updates; the action button toggles it
	 * and refreshDisplayOnResume derives it again from the worker.
	 */
	private boolean isRunning = false;

	/**
	 * Binder of the location service; null until onServiceConnected or initializedService supplies
	 * it, so the start branch of the button does nothing while it is null.
	 */
	private LocationMessageServiceWorker serviceWorker = null;
	/**
	 * Kept as a field so anonymous classes and connection callbacks can hand the same listener to
	 * the worker.
	 */
	private MessageListener listener = this;
	private TextView _messageView, _counterView, _cellInfoView, _offerDtlsView, _locInfoView;
	/**
	 * Created in onCreate on the main thread, so a message sent to it from any thread is handled
	 * on the main thread by handleMessage.
	 */
	private Handler _messageHandler;

	/**
	 * Menu ids run on from Menu.FIRST: exit, upgrade, settings, about. They must stay distinct
	 * because onOptionsItemSelected switches on them.
	 */
	private static final int MENU_EXIT = Menu.FIRST;
	private static final int MENU_UPGRADE_APP = MENU_EXIT + 1;
	private static final int MENU_SETTUNGS = MENU_UPGRADE_APP + 1;
	private static final int MENU_ABOUT = MENU_SETTUNGS + 1;
	/**
	 * Lets inner classes such as MyAyncTask build dialogs and start activities with this activity.
	 */
	private ObrivelActivity activityInstance;
	/**
	 * Shared by the MyAyncTask callbacks; onPreExecute creates it and onPostExecute sets it back
	 * to null.
	 */
	private ProgressDialog progressDialog;

	private SharedPreferences mSharedPreferences;
	/**
	 * Terms dialog; onResume shows it until the "eula_" preference is true, and onPause dismisses
	 * it.
	 */
	private EYREULACallback agreementDialog;

	/**
	 * Sets up the views and the handler before anything can post to it, deletes any package left
	 * by an earlier download, binds the download service to start the version check, then opens
	 * the splash screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		System.out.println("oncreate");
		this.setContentView(R.layout.main);
		
		agreementDialog = new EYREULACallback(this, this);
		_messageHandler = new Handler(this);
		_messageView = (TextView) findViewById(R.id.message);
		_counterView = (TextView) findViewById(R.id.counter);
		_cellInfoView = (TextView) findViewById(R.id.cellinfo);
		_offerDtlsView = (TextView) findViewById(R.id.offer);
		_locInfoView = (TextView) findViewById(R.id.locinfo);
		_actionButton = (Button) findViewById(R.id.button1);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		activityInstance = this;

		// Clears the download path before a new download can write to it.
		removeDownloadedAppFile();
		// The version check: FileDownloadService's worker asks the server, and a newer version
		// comes back here as message 106.
		getApplicationContext().bindService(new Intent(this, FileDownloadService.class), versionConnection,
				Context.BIND_AUTO_CREATE);

		// Started last, so the splash screen opens above a main screen that is already set up.
		Intent i = new Intent(this, EYRSplashScreenActivity.class);
		startActivity(i);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ObrivelLogger.d(TAG, "onStart");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Dismisses the terms dialog so it is not left on a paused window; onResume shows it again if
	 * the terms are still not accepted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != agreementDialog) {
			agreementDialog.dismiss();
		}
	}
	
	

	/**
	 * Order matters: the service is started or looked up first, the display is refreshed from
	 * whatever worker is known, then the button listeners are set, and last the terms dialog is
	 * shown if needed. On a first start the worker arrives later through mConnection, because
	 * binding is asynchronous, so this pass shows the idle state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initializedService();
		refreshDisplayOnResume();
		handleStartStopServiceCommand();
		handleLongPressLabelCommand();
		if (!getEULAStatusFromPrefs()) {
			agreementDialog.show();
		}
	}

	/**
	 * Unbinds both connections from the application context they were bound with. Unbinding a
	 * connection that was never bound throws, and the catches absorb that; mConnection is bound
	 * only when the service was not already running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		try {
			getApplicationContext().unbindService(versionConnection);
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "Version service unbind exception");
		}
		try {
			getApplicationContext().unbindService(mConnection);
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "Service unbind exception");
		}
	}

	/**
	 * Clears the worker's listener so updates stop reaching a stopped screen;
	 * refreshDisplayOnResume sets it again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		ObrivelLogger.d(TAG, "onStop()");
		if (serviceWorker != null) {
			serviceWorker.setMessageListener(null);
		}
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * May run off the main thread, so apart from message 5 it only forwards the message to the
	 * handler. For MSG_CELL_DATA the Integer in o becomes arg1, the counter that handleMessage
	 * shows; for any other id arg1 is 0. The payload of msg goes along as obj.
	 */
	@Override
    public void updateMessage(ApplicationMessage msg,Object o) {
		if (msg != null) {
			// message 5: the terms were accepted; it carries no text for the toast
			if (msg.getMessageId() == 5) {
				// commit writes at once, so getEULAStatusFromPrefs sees true on the next resume.
				mSharedPreferences.edit().putBoolean("eula_", true).commit();
				return;
			}
			
			int message1 = 0;
			if (msg.getMessageId() == AppConstants.MSG_CELL_DATA && o != null) {
				message1 = (Integer) o;
			}
			
			_messageHandler.sendMessage(Message.obtain(_messageHandler, msg.getMessageId(), message1, 0, msg.getMessage()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit stops work in order: the worker's onExit, then stop and unbind the service only if
		// it is started, then close the logger and finish.
		switch (item.getItemId()) {

			case MENU_SETTUNGS:
				handleSettingsCommand();
				return true;
			case MENU_EXIT:
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");

				if (serviceWorker != null) {
					serviceWorker.onExit();
				}

				if (isServiceRunning()) {
					ObrivelLogger.d(TAG, "Servie is running");
					Intent i = new Intent(getApplicationContext(), ObrivelLocationMessageService.class);

					getApplicationContext().stopService(i);
					try {
						getApplicationContext().unbindService(mConnection);
					} catch (Exception e) {
						ObrivelLogger.d(TAG, "Service unbind exception");
					}
				}
				
				// Closed after the service calls above, which may still log.
				ObrivelLogger.close();

				finish();
				return true;
			case MENU_UPGRADE_APP:
				Toast.makeText(this, "Feature is not yet supported", Toast.LENGTH_LONG).show();
				return true;
			case MENU_ABOUT:
				Alert.showInfo(this, "About" + this.getResources().getString(R.string.app_name),
						this.getResources().getString(R.string.app_name) + " version(  " + SystemManager.getVersionName() + "/"
								+ SystemManager.getVersionCode() + ")", "Ok");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Each item is in its own group; the upgrade id handled in onOptionsItemSelected is not
		// added here.
		menu.add(0, MENU_EXIT, 0, "Exit");
		menu.add(1, MENU_SETTUNGS, 0, "Settings");
		menu.add(2, MENU_ABOUT, 0, "About ExploreOuting");
		return true;

	}

	/**
	 * msg.what picks the view, and msg.obj is cast to the list type that goes with that id, so a
	 * sender must pair each id with that payload type. Ids 3333 and 5 carry a String shown as a
	 * toast. Returning true marks every message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		updateNetworkStatus();
		
		switch (msg.what) {
		case AppConstants.MSG_LOCATOION_DATA:
			_locInfoView.setText(formationLocationInfoList((List<LocationInfo>) msg.obj));
			break;
		case AppConstants.MSG_OFFER_DATA:
			_offerDtlsView.setText(formationAddressList((List<GBTAddress>) msg.obj));
			break;
		case AppConstants.MSG_CELL_DATA:
			_counterView.setText("CELL CHANGED COUNTER:" + msg.arg1);
			_cellInfoView.setText(formationCellInfoList((List<CellIDInfo>) msg.obj));
			break;
		case 3333:
		case 5:
			Toast.makeText(activityInstance, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		// Only a non-null version object leads on; handleAppVersionUpgrade then decides whether to
		// prompt.
		case AppConstants.MSG_APPLICATION_UPGRADE:
			ApplicationVersion newAppVersion = (ApplicationVersion) msg.obj;
			if (newAppVersion != null) {
				handleAppVersionUpgrade();
			}
			break;
		}
		return true;
	}

	/**
	 * Builds the settings dialog, filled from SystemManager. Without the stored super user flag
	 * every field but the phone is hidden, and the phone cannot take focus. Hidden fields still
	 * hold the current values, so pressing Ok saves them back unchanged and they pass the empty
	 * check.
	 */
	private void handleSettingsCommand() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Settings");

		boolean status = isAlreadySU();
		// Set up the input

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialoglayout = inflater.inflate(R.layout.obrivel_eur_settings, (ViewGroup) findViewById(R.id.dialogLayout));
		final EditText edtWebServiceURL = (EditText) dialoglayout.findViewById(R.id.wsurl);

		final TextView edtWebServiceURL_lbl = (TextView) dialoglayout.findViewById(R.id.wsurllbl);

		edtWebServiceURL.setText(SystemManager.getWebServiceURL());

		final EditText edtCellInterval = (EditText) dialoglayout.findViewById(R.id.cellInterval);
		final TextView edtCellInterval_lbl = (TextView) dialoglayout.findViewById(R.id.cellintervallbl);

		edtCellInterval.setText(SystemManager.getCellInterval() + "");

		final EditText edtPhone = (EditText) dialoglayout.findViewById(R.id.phone);
		edtPhone.setText(SystemManager.getActivatedPhoneNumber());

		final EditText edtLocInterval = (EditText) dialoglayout.findViewById(R.id.locinterval);
		final TextView edtLocInterval_lbl = (TextView) dialoglayout.findViewById(R.id.locintervallbl);

		edtLocInterval.setText(SystemManager.getLocationIntervalNetworkNormal() + "");
		
		final EditText edtLocWaitTimeout = (EditText) dialoglayout.findViewById(R.id.locwaittime);
		final TextView edtLocWaitTimeout_lbl = (TextView) dialoglayout.findViewById(R.id.locwaitlbl);
		
		edtLocWaitTimeout.setText(SystemManager.getLocationWaitTimeout() + "");
		
		final CheckBox chkBoxSimulation = (CheckBox) dialoglayout.findViewById(R.id.simulationsetting);
		chkBoxSimulation.setChecked(SystemManager.getSimulationMode());

		if (!status) {
			edtWebServiceURL.setVisibility(View.INVISIBLE);
			edtWebServiceURL_lbl.setVisibility(View.INVISIBLE);
			edtCellInterval.setVisibility(View.INVISIBLE);
			edtCellInterval_lbl.setVisibility(View.INVISIBLE);
			edtLocInterval.setVisibility(View.INVISIBLE);
			edtLocInterval_lbl.setVisibility(View.INVISIBLE);
			edtLocWaitTimeout.setVisibility(View.INVISIBLE);
			edtLocWaitTimeout_lbl.setVisibility(View.INVISIBLE);
			chkBoxSimulation.setVisibility(View.INVISIBLE);
			
			edtPhone.setFocusable(false);
		} else {
			edtWebServiceURL.setVisibility(View.VISIBLE);
			edtWebServiceURL_lbl.setVisibility(View.VISIBLE);
			edtCellInterval.setVisibility(View.VISIBLE);
			edtCellInterval_lbl.setVisibility(View.VISIBLE);
			edtLocInterval.setVisibility(View.VISIBLE);
			edtLocInterval_lbl.setVisibility(View.VISIBLE);
			edtLocWaitTimeout.setVisibility(View.VISIBLE);
			edtLocWaitTimeout_lbl.setVisibility(View.VISIBLE);
			chkBoxSimulation.setVisibility(View.VISIBLE);
			
			edtPhone.setFocusable(true);
		}
		builder.setView(dialoglayout);

		final ObrivelActivity thisIns = this;
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Any empty field rejects the whole dialog with a toast and nothing is saved; the
				// numeric fields are parsed with Integer.valueOf only after this check.
				if (edtPhone.getText().toString() == null || edtPhone.getText().toString().length() == 0
						|| edtCellInterval.getText().toString() == null || edtCellInterval.getText().toString().length() == 0
						|| edtLocInterval.getText().toString() == null || edtLocInterval.getText().toString().length() == 0
						||edtWebServiceURL.getText().toString() == null||edtWebServiceURL.getText().toString().length() == 0
						|| edtLocWaitTimeout.getText().toString().length() == 0) {
					Toast.makeText(thisIns, "Invalid values entered.Try again", Toast.LENGTH_LONG).show();
				} else {
					SystemManager.setActivatedPhoneNumber(edtPhone.getText().toString());
					SystemManager.setLocationInterval(Integer.valueOf(edtLocInterval.getText().toString()));
					SystemManager.setWebServiceURL(edtWebServiceURL.getText().toString());
					SystemManager.setCellInterval(Integer.valueOf(edtCellInterval.getText().toString()));
					SystemManager.setLocationWaitTimeout(Integer.valueOf(edtLocWaitTimeout.getText().toString()));
					
					SystemManager.setSimulationMode(chkBoxSimulation.isChecked());
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	/**
	 * Shows the idle state only when neither this flag nor the worker reports running. For
	 * example, if the activity is recreated while the service is working, isRunning starts false
	 * but serviceWorker.isRunning() is true, so the running branch is taken. That branch restores
	 * the lists from the worker's stored history only when it holds a last cell or location
	 * record, then attaches the listener again.
	 */
	private void refreshDisplayOnResume() {
		updateNetworkStatus();
		if (!isRunning && (serviceWorker == null || !serviceWorker.isRunning())) {
			_messageView.setText("Press start service to get Obrivel offers..");
			_locInfoView.setText("");
			_cellInfoView.setText("");
			_offerDtlsView.setText("");
			_actionButton.setText("Start Service");
			isRunning = false;
			return;
		}

		_actionButton.setText("Stop Service");

		if (serviceWorker.getLastLocCellInfo() != null || serviceWorker.getLastCellInfo() != null) {
			_messageView.setText("");
			_counterView.setText("CELL CHANGED COUNTER: " + serviceWorker.getCounter());
			_cellInfoView.setText(formationCellInfoList(serviceWorker.getCellInfoList()));
			_offerDtlsView.setText(formationAddressList(serviceWorker.getAddressInfoList()));
			_locInfoView.setText(formationLocationInfoList(serviceWorker.getLocationInfoList()));
		}

		isRunning = true;
		serviceWorker.setMessageListener(listener);
	}

	/**
	 * The button toggles on isRunning. Starting needs a network connection and a bound worker and
	 * starts the worker in MULTIPLE_UPDATE_MODE. Stopping resets the views to "NA" and the counter
	 * to 0, then calls deinit on the worker.
	 */
	private void handleStartStopServiceCommand() {

		_actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isRunning) {
					if (!SystemManager.isNetworkConnected()) {
						Toast.makeText(SystemManager.getContext(),
								ObrivelActivity.this.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
						return;
					}

					_messageView.setText("");
					_actionButton.setText("Stop Service");

					// With no worker yet the label still changes but isRunning stays false, so the
					// next press tries to start again.
					if (serviceWorker != null) {
						serviceWorker.setMessageListener(listener);
						serviceWorker.init(LocationMessageServiceWorker.MULTIPLE_UPDATE_MODE);
						isRunning = true;
					}
				} else {
					_messageView.setText("Press start service to get Obrivel offers..");
					_cellInfoView.setText("NA");
					_offerDtlsView.setText("NA");
					_locInfoView.setText("NA");
					_counterView.setText("CELL CHANGED COUNTER: " + 0);
					_actionButton.setText("Start Service");
					isRunning = false;
					serviceWorker.deinit();
				}

			}
		});
	}

	/**
	 * While the super user flag is unset, holding the button for at least 3000 ms opens the code
	 * prompt. Example: DOWN at 1000 ms and UP at 4200 ms give 3200 >= 3000, so checkSU runs, and
	 * returning true consumes the UP so the click listener does not toggle the service. A shorter
	 * press returns false and the normal click follows.
	 */
	private void handleLongPressLabelCommand() {

		_actionButton.setOnTouchListener(new View.OnTouchListener() {

			// -1 means no press recorded yet.
			long startTime = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (!isAlreadySU()) {
					if (action == MotionEvent.ACTION_DOWN) {
						startTime = System.currentTimeMillis();
					} else if (action == MotionEvent.ACTION_UP) {
						long currentTime = System.currentTimeMillis();
						if (currentTime - startTime >= 3000) {
							checkSU();
							return true;
						}

						// Reset after a press shorter than the threshold.
						startTime = -1;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Prompts only if the version changed and the stored user response is true. NO stores false,
	 * so later checks skip the prompt while that value stays false; YES stores true and starts the
	 * download task.
	 */
	private synchronized void handleAppVersionUpgrade() {

		if (SystemManager.isAppVersionChanged() && SystemManager.getUserResponeOnAppUpgrade()) {
			ObrivelLogger.d(TAG, "Application version changed");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Update available");
			builder.setMessage("Newer version of the application is available to download. Do you want to upgrade this application?");

			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					SystemManager.setUserResponeOnAppUpgrade(true);
					new MyAyncTask().execute();
				}
			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					SystemManager.setUserResponeOnAppUpgrade(false);
					dialog.cancel();
				}
			});
			builder.show();
		} else {
			ObrivelLogger.d(TAG, "Application version not changed");
		}
	}

	/**
	 * Deletes the package at the path that MyAyncTask writes and InstallApplication reads; does
	 * nothing when no file is there.
	 */
	public void removeDownloadedAppFile() {

		ObrivelLogger.d(TAG, "removeDownloadedAppFile[IN]");
		String download_directory = getFilesDir() + "/download/ExploreOuting.apk";
		ObrivelLogger.d(TAG, "download file path" + download_directory);
		File targetFile = new File(download_directory);

		if(targetFile.exists()) {
			targetFile.delete();
		}
		ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");
	}
	/**
	 * Starts the system delete action with a Uri parsed from the package name.
	 */
	public void UnInstallApplication() {

		Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		SystemManager.getContext().startActivity(uninstallIntent);

	}

	/**
	 * Opens the downloaded package through a FileProvider content URI with the package-archive
	 * MIME type; setDataAndType replaces the Uri passed to the constructor. The read-permission
	 * flag lets the installer open a file in this app's private storage, and the authority string
	 * must match the provider declared for the app.
	 */
	public void InstallApplication() {

		ObrivelLogger.d(TAG, "InstallApplication[IN]");
		Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
		intent.setDataAndType(FileProvider.getUriForFile(this, "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(getFilesDir() + "/download/ExploreOuting.apk")),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		activityInstance.startActivity(intent);
		ObrivelLogger.d(TAG, "InstallApplication[OUT]");

	}

	/**
	 * Defaults to false, so the terms dialog keeps showing until message 5 stores true.
	 */
	private boolean getEULAStatusFromPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("eula_", false);
	}

	private void updateNetworkStatus() {
	}

	/**
	 * Downloads the update while a horizontal progress dialog shows. running is volatile because
	 * the main thread clears it, through the dialog's cancel or onCancelled, while doInBackground
	 * reads it in the copy loop. A finished copy leads to InstallApplication; an exception cancels
	 * the dialog and posts message 3333 so the failure toast shows on the main thread.
	 */
	public class MyAyncTask extends AsyncTask<Void, String, Void> {


		private volatile boolean running = true;
		private boolean isError = false;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			ObrivelLogger.d(TAG, "onPreExecute[IN]");
			progressDialog = new ProgressDialog(activityInstance);
			progressDialog.setMessage("Downloading file..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background thread, and clearing running stops
					// the read loop at its next check and skips installation.
					cancel(true);
					running = false;
				}
			});
			progressDialog.show();
			ObrivelLogger.d(TAG, "onPreExecute[OUT]");
		}

		/**
		 * After a cancel, AsyncTask calls this instead of onPostExecute, so progressDialog is not
		 * reset to null on this path.
		 */
		@Override
		protected void onCancelled() {
			ObrivelLogger.d(TAG, "onCancelled");
			running = false;
		}

		@Override
		protected Void doInBackground(Void... unused) {

			ObrivelLogger.d(TAG, "doInBackground[IN]");
			DataInputStream inputStream = null;
			FileOutputStream fos = null;
			HttpURLConnection urlConnection = null;

			try {
				URL url = new URL(SystemManager.getAppDownloadURL() + "ExploreYourRoute.apk");
				
				//create the new connection
				urlConnection = (HttpURLConnection) url.openConnection();

				//set up some things on the connection
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);

				//and connect!
				urlConnection.connect();

				// -1 when the server sends no length; progress then stays at 0.
				int fileLength = urlConnection.getContentLength();

				ObrivelLogger.d(TAG, "File size" + fileLength);
				String download_directory = getFilesDir() + "/download/";

				ObrivelLogger.d(TAG, "download file path" + download_directory);
				// Create the download folder in the app's own files, where no other app can write
				File downloadFolder = new File(download_directory);

				if (!downloadFolder.exists()) {
					downloadFolder.mkdirs();
				}

				ObrivelLogger.d(TAG, "For test :" + Environment.getDownloadCacheDirectory());
				File outputFile = new File(downloadFolder, "ExploreOuting.apk");

				//this will be used in reading the data from the internet

				inputStream = new DataInputStream(url.openStream());

				//file output
				fos = new FileOutputStream(outputFile);

				//create a buffer...
				byte[] buffer = new byte[1024];
				int bufferLength = 0; //used to store a temporary size of the buffer

				long total = 0;
				int currentProgress = 0;
				// running is checked after each read, so a cancel stops the copy within one
				// 1024-byte buffer.
				while ((bufferLength = inputStream.read(buffer)) != -1 && running) {
					total += bufferLength;
					// Percentage of bytes read so far: with fileLength 4096, three reads of 1024
					// give total 3072 and progress 75. total is a long, so total * 100 does not
					// overflow int.
					int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
					publishProgress("" + progress);

					if (progress % 10 == 0 && currentProgress != progress) {
						currentProgress = progress;
					}

					fos.write(buffer, 0, bufferLength);

				}
				//close the output stream when complete //
				inputStream.close();
				fos.close();
				ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");
				// Installs only when the loop ended at end of stream and was not cancelled.
				if (running) {
					InstallApplication();
				}

			} catch (final IOException e) {
				ObrivelLogger.d(TAG, "downloadOnSDCard IOException" + e.getMessage());
				isError = true;
			} catch (final Exception e) {
				ObrivelLogger.d(TAG, "downloadOnSDCard Exception" + e.getMessage());
				isError = true;
			} finally {
				// These quiet closes cover the exception path; on success both streams were
				// already closed above.
				Utility.closeQuietly(inputStream);
				Utility.closeQuietly(fos);
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (isError) {
					progressDialog.cancel();

					_messageHandler.sendMessage(Message.obtain(_messageHandler, 3333, 0, 0, "File download failed"));

				}
			}
			return null;
		}

		/**
		 * Runs on the main thread; the String that doInBackground published is parsed back into
		 * the percentage.
		 */
		protected void onProgressUpdate(String... progress) {
			ObrivelLogger.d(TAG, "ANDRO_ASYNC" + progress[0]);

			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Dismisses and drops the dialog; the next run creates a new one in onPreExecute.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			ObrivelLogger.d(TAG, "onPostExecute");
			// close the progress dialog once the download has finished
			super.onPostExecute(unused);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	/**
	 * Reads the "user_type" preference, false if it was never set.
	 */
	private boolean isAlreadySU() {
		boolean status = mSharedPreferences.getBoolean("user_type", false);
		return status == true ? true : false;
	}

	/**
	 * Asks for a code. A match stores user_type true, and any other entry stores false. commit
	 * writes it at once, so isAlreadySU and the settings dialog see the new value right away.
	 */
	private void checkSU() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Debug Mode");

		// Set up the input
		final EditText input = new EditText(this);
		builder.setView(input);
		// Set up the buttons
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (input.getText().toString().equals("54321")) {
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("user_type", true);

					editor.commit();
					Toast.makeText(getApplicationContext(), "Super user activated", Toast.LENGTH_LONG).show();
					Log.e("CheckSU", "Set as true");

				} else {

					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("user_type", false);

					editor.commit();
					Toast.makeText(getApplicationContext(), "Incorrect password.Please retry!", Toast.LENGTH_LONG).show();
					Log.e("CheckSU", "Set as false");

				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	/**
	 * If the service is not started, binds it, so the worker arrives later through mConnection,
	 * and also starts it, so it keeps running past the binding. If it is already started, takes
	 * the worker from LocationMessageServiceWorker.getInstance() without binding.
	 */
	private void initializedService() {

		if (!isServiceRunning()) {
			ObrivelLogger.d(TAG, "SERVICE NOT RUNNING, Starting");
			Intent i = new Intent(this, ObrivelLocationMessageService.class);

			getApplicationContext().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
			getApplicationContext().startService(i);
		} else {
			ObrivelLogger.d(TAG, "SERVICE iS ALREADY RUNNING");
			serviceWorker = LocationMessageServiceWorker.getInstance();
		}
	}

	/**
	 * Accepts the binder only if it is a LocationMessageServiceWorker; any other binder leaves
	 * serviceWorker null. The listener is attached at once, so updates flow before the next
	 * resume.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			ObrivelLogger.d(TAG, "*****onServiceConnected***");
			if (service instanceof LocationMessageServiceWorker) {
				serviceWorker = (LocationMessageServiceWorker) service;
				ObrivelLogger.d(TAG, "*****onServiceConnected***" + serviceWorker);

				serviceWorker.setMessageListener(listener);
			} else {
				serviceWorker = null;
			}
			
		}

		public void onServiceDisconnected(ComponentName className) {
			ObrivelLogger.d(TAG, "*****onServiceDisconnected***");
		}
	};

	/**
	 * Runs the version query on a new thread. A non-null result goes through updateMessage as
	 * MSG_APPLICATION_UPGRADE, which posts it to the handler, so the prompt is built on the main
	 * thread.
	 */
	private ServiceConnection versionConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, final IBinder service) {
			if (service instanceof FileDownloadServiceWorker) {
				new Thread() {
					public void run() {
						ApplicationVersion version = ((FileDownloadServiceWorker) service).GetVersionFromServer();
						if (version != null) {
							updateMessage(new ApplicationMessage(AppConstants.MSG_APPLICATION_UPGRADE, version), null);
						}
					}
				}.start();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * Scans the running services for this service class and returns the started flag of the first
	 * match, so a service that is only bound counts as not running. No match gives false.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (ObrivelLocationMessageService.class.getCanonicalName().equals(service.service.getClassName())) {
				return service.started;
			}
		}
		return false;
	}

	/**
	 * One line per record as "- time: message", the time as hours, minutes, seconds and an AM/PM
	 * marker; an empty list gives "".
	 */
	private String formationCellInfoList(List<CellIDInfo> cellInfo) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss aa");
		for (CellIDInfo info : cellInfo) {
			sb.append("- " + sdf.format(info.getTimeMS()) + ": " + (info != null ? info.getMessage() : "NA") + "\n");
		}
		return sb.toString();
	}

	/**
	 * Same layout for location records, one line each.
	 */
	private String formationLocationInfoList(List<LocationInfo> locInfo) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss aa");

		for (LocationInfo info : locInfo) {
			sb.append("- " + sdf.format(info.getTimeMS()) + ": " + (info != null ? info.getMessage() : "Not Available") + "\n");
		}
		return sb.toString();
	}

	/**
	 * Address lines use the full address, or "Not Available" when it is null.
	 */
	private String formationAddressList(List<GBTAddress> addressInfo) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss aa");
		for (GBTAddress address : addressInfo) {
			sb.append("- " + sdf.format(address.getTimeMS()) + ": "
					+ (address.getFullAddress() != null ? address.getFullAddress() : "Not Available") + "\n");
		}
		return sb.toString();
	}
}
