/*
 * Lets the user view and edit their profile: name, email, address, emergency contact, PIN and
 * photo. Fields are filled from SystemManager and start disabled. Each edit button enables one
 * field and reveals the save button, while text watchers keep map in step with what differs from
 * the stored values. Saving validates the input, then either compresses the chosen photo on a
 * background thread and posts the upload back to the main thread, or calls apiHit directly. apiHit
 * builds the JSON body from map and sends one multipart request under REQ_PROFILE_UPDATED. The
 * APICallback methods then manage the progress dialog, write the saved values back to
 * SystemManager, refresh the cached photo and close the screen.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.authentication.pin.PinResetDialog;
import com.obrivel.travelhelper.authentication.pin.SetPinDialog;
import com.obrivel.travelhelper.authentication.pin.VerifyPinListener;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.CircleImageView;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button, as the API callback for the profile update
 * request, and as the listener for the set-PIN dialog's result.
 */
public class EYRUserInfoActivity extends BaseActivity implements View.OnClickListener,
		APICallback, VerifyPinListener {

	private static final String TAG = EYRUserInfoActivity.class.getName();

	/**
	 * Request codes that onActivityResult matches to tell a camera capture apart from a gallery
	 * pick.
	 */
	private static final int CAMERA_REQUEST = 279;
	private static final int Gallery_Image = 927;
	/**
	 * Gates the progress dialog in onStartNetworkTask; it is not reassigned in this class.
	 */
	private boolean loader = true;
	/**
	 * Set by openCamera and handed to the camera app, because the capture result does not return
	 * it; onActivityResult reads the bitmap back from it.
	 */
	private Uri fileUri;
	/**
	 * Becomes true once a camera or gallery image has loaded; it decides whether saving compresses
	 * and uploads a file, and is cleared when that file no longer exists.
	 */
	private boolean isHavingImage;

	//UI Members
	private Toolbar toolbar;
	private Button mCameraBtn;
	private Button mGalleryBtn;
	private Button mCancelBtn;
	private ImageView imgeView;
	EditText editUserName, editUserEmail, editAddress, editEmergencyContact, editUserMob;
	Button btnUserMob, btnUserName, btnUserEmail, btnAddress, btnEmergencyContact, btnSaveChanges, btnRegisterTravelAgent;
	private Button photoBtn;
	private Bitmap mImageBitmap;
	EditText mSetPinEt, editRegisterTravelAgent;
	private EditText enterPassword, enterConfirmPassword, enterConfirmPassword3, enterConfirmPassword4;

	Button mSetPinBtn;
	private CheckBox showPassword;
	private CircleImageView photoCircle;
	private String email;
	private int hashMapSize;

	private String imageImageSet;
	private String thumbImageSet;
	private String name;
	private boolean havingImage;
	/**
	 * Set as a side effect of getMediaFile; after a successful capture it is copied into
	 * imagePath.
	 */
	private String displayImagePath;
	private ArrayList<Image> mImageArrayList;
	private boolean canUpdate = true;
	/**
	 * Chooses the last argument of resizeAndCompressImageBeforeSend: false for a gallery pick,
	 * true for a camera capture.
	 */
	private boolean isFromGallery;
	/**
	 * Local file path of the chosen image; it is the compression source and also apiHit's fallback
	 * upload path.
	 */
	private String imagePath;
	/**
	 * Holds only fields whose text differs, ignoring case, from the stored value. Keys are name,
	 * email, address and emergency_contact. Entries are kept when the request body is built.
	 */
	private HashMap<String, String> map;

	/**
	 * Compression runs off the main thread, and the result is posted to the main looper because
	 * the toast, progress dialog and API call need the UI thread. When compression returns null,
	 * a message is posted and the progress dialog is dismissed.
	 */
	private final Runnable imageCompressionTask = new Runnable() {
		@Override
		public void run() {
			String targetFilePath;
			if (isFromGallery) {
				// The name argument keeps the leading slash, for example "/a/b/pic.jpg" gives
				// "/pic.jpg".
				targetFilePath = Utility.getInstance().resizeAndCompressImageBeforeSend(EYRUserInfoActivity.this, imagePath, imagePath.substring(imagePath.lastIndexOf("/")), false);
			} else {
				targetFilePath = Utility.getInstance().resizeAndCompressImageBeforeSend(EYRUserInfoActivity.this, imagePath, imagePath.substring(imagePath.lastIndexOf("/")), true);
			}
			// A null path means compression produced no file.
			if (targetFilePath != null) {
				final String path = targetFilePath;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Connectivity is checked again on the main thread after compression, so a
						// connection lost in the meantime is reported instead of a request being
						// sent.
						if (!SystemManager.isNetworkConnected()) {
							Toast.makeText(getApplicationContext(), "Sorry, No internet connection. Please, try again later", Toast.LENGTH_SHORT).show();
							dismissProgressBar();
						} else {
							apiHit(path);
						}

					}
				});
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Unable to process the image. Please, try again", Toast.LENGTH_SHORT).show();
						dismissProgressBar();
					}
				});
			}
		}
	};

	/**
	 * A Thread can be started only once, so the save handler replaces this one with a new Thread
	 * each time it starts compression.
	 */
	Thread imageCompressionThread = new Thread(imageCompressionTask);

	/**
	 * Null whenever no dialog is showing, because dismissProgressBar clears it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		// Must run after setContentView, since every lookup in it uses findViewById on this
		// layout.
		initComponents();

	}

	private void initComponents() {
		// Created before any watcher is attached, and each field gets its text before its watcher,
		// so the initial fill adds no entries.
		map = new HashMap<>();
		editUserMob= (EditText) findViewById(R.id.textProfileUserMob);
		photoCircle= (CircleImageView)findViewById(R.id.photoCircle);
		editUserName= (EditText) findViewById(R.id.textProfileUserName);
		photoCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageOptionsDialog();
			}
		});

		editUserName.setText(SystemManager.getUserName());
		editUserName.setSelection(editUserName.getText().length());
		editUserName.setEnabled(false);
		editUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Compared ignoring case: changing "Alice" to "alice" removes the entry, so a
				// case-only edit is not sent.
				if (!SystemManager.getUserName().equalsIgnoreCase(editUserName.getText().toString())) {
					map.put("name",editUserName.getText().toString());
				}else{
					map.remove("name");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The mobile number is shown but no handler here enables the field.
		editUserMob.setText(SystemManager.getActivatedPhoneNumber());
		editUserMob.setEnabled(false);
		imgeView = (ImageView) findViewById(R.id.back_button);
		imgeView.setOnClickListener(this);

		editUserEmail= (EditText) findViewById(R.id.textProfileUserEmail);
		if (Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
			editUserEmail.setText(SystemManager.getUserEmail());
		}
		editUserEmail.setSelection(editUserEmail.getText().length());
		editUserEmail.setEnabled(false);

		editUserEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the name: text that differs from the stored email is put in map,
				// and matching text removes the entry.
				if (!editUserEmail.getText().toString().equalsIgnoreCase(SystemManager.getUserEmail())) {
					map.put("email", editUserEmail.getText().toString());
				} else {
					map.remove("email");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editAddress = findViewById(R.id.etAddress);
		editAddress.setText(SystemManager.getAddress());
		editAddress.setSelection(editAddress.getText().length());
		editAddress.setEnabled(false);

		editAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same put or remove rule, applied to the address.
				if (!editAddress.getText().toString().equalsIgnoreCase(SystemManager.getAddress())) {
					map.put("address", editAddress.getText().toString());
				} else {
					map.remove("address");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		editEmergencyContact = findViewById(R.id.etEmergencyContact);
		editEmergencyContact.setText(SystemManager.getEmergencyContact());
		editEmergencyContact.setSelection(editEmergencyContact.getText().length());
		editEmergencyContact.setEnabled(false);

		editEmergencyContact.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same put or remove rule, applied to the emergency contact.
				if (!editEmergencyContact.getText().toString().equalsIgnoreCase(SystemManager.getEmergencyContact())) {
					map.put("emergency_contact",editEmergencyContact.getText().toString());
				} else {
					map.remove("emergency_contact");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		mSetPinEt = findViewById(R.id.setPinEt);
		// The PIN is shown masked; no watcher is attached, so text typed here never enters map or
		// the save request.
		mSetPinEt.setText(SystemManager.getPin());
		mSetPinEt.setTransformationMethod(new PasswordTransformationMethod());
		mSetPinEt.setEnabled(false);

		mSetPinEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSetPinEt.setEnabled(true);
				btnSaveChanges.setVisibility(View.VISIBLE);

			}
		});

		editRegisterTravelAgent = findViewById(R.id.etRegisterTravelAgent);
		editRegisterTravelAgent.setEnabled(false);

		// A stored travel agent id fills this field and also hides the register button, which with
		// INVISIBLE still keeps its layout space.
		if (SystemManager.getTravelAgentId() != null && !SystemManager.getTravelAgentId().isEmpty()){
			editRegisterTravelAgent.setText("Travel Agent ID = " + SystemManager.getTravelAgentId());
		}


		btnUserName = (Button) findViewById(R.id.btnProfileUserName);
		btnUserEmail = (Button) findViewById(R.id.btnProfileUserEmail);
		btnAddress = findViewById(R.id.btnAddress);
		btnEmergencyContact = findViewById(R.id.btnEmergencyContact);
		btnSaveChanges = findViewById(R.id.btnSaveChanges);
		mSetPinBtn = findViewById(R.id.setPinBtn);
		photoBtn = findViewById(R.id.photoBtn);
		btnRegisterTravelAgent = findViewById(R.id.btnRegisterTravelAgent);

		if (SystemManager.getTravelAgentId() != null && !SystemManager.getTravelAgentId().isEmpty()){
			btnRegisterTravelAgent.setVisibility(View.INVISIBLE);
		}


		btnAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSaveChanges.setVisibility(View.VISIBLE);
				editAddress.setEnabled(true);
			}
		});

		photoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openImageOptionsDialog();
			}
		});


		mSetPinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// if a pin is set, open the reset pin dialog, otherwise the set pin dialog
				if(!(mSetPinEt.getText().toString().length()== 0
						|| mSetPinEt.getText().toString()== null
						|| SystemManager.getPin()== null)){
					// The reset dialog uses the framework fragment manager, while the set dialog
					// uses the support one and is given this activity as its listener, so that
					// onPinVerified refreshes the field.
					new PinResetDialog(EYRUserInfoActivity.this)
							.show(getFragmentManager(), "Reset Pin");
					}else {

					SetPinDialog setPinDialog = new SetPinDialog(EYRUserInfoActivity.this);
					setPinDialog.setPinVerifyListener(EYRUserInfoActivity.this);
					setPinDialog.show(getSupportFragmentManager(), "Set Pin");
					}
			}
		});

		btnRegisterTravelAgent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(getApplicationContext(), EYRTravelAgentActivity.class);
				startActivity(intent);


			}
		});


		btnEmergencyContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSaveChanges.setVisibility(View.VISIBLE);
				editEmergencyContact.setEnabled(true);
			}
		});

		btnSaveChanges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Checks run in this order: network, blank name, blank email, email format. The
				// first failure shows a snackbar and returns before any request is made.
				if (!SystemManager.isNetworkConnected()) {
					Snackbar.make(view, "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();
					return;
				}

				if (editUserName.getText().length() == 0) {
					Snackbar.make(view, "User name can not be blank.", Snackbar.LENGTH_SHORT).show();
					return;
				}

				if (editUserEmail.getText().length() == 0) {
					Snackbar.make(view, "User email can not be blank.", Snackbar.LENGTH_SHORT).show();
					return;
				}
				if (Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
				} else {
					Snackbar.make(view, "Invalid email", Snackbar.LENGTH_SHORT).show();
					return;
				}

				// Three paths: a chosen file that is missing clears the flag and saves without an
				// image; an existing file goes through compression; and with no image chosen,
				// apiHit sends the text fields alone.
				if (isHavingImage) {
					File file = new File(imagePath);
					if (!file.exists()) {
						isHavingImage = false;
						if (!SystemManager.isNetworkConnected()) {
							Snackbar.make(view, "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();
						} else {
							apiHit(null);
						}

					} else {
						// The isAlive guard keeps a second tap from starting a parallel
						// compression while one is running.
						if (!imageCompressionThread.isAlive()) {
							imageCompressionThread = new Thread(imageCompressionTask);
							imageCompressionThread.start();
							// The dialog shows during compression; onStartNetworkTask later finds
							// it showing and reuses it.
							startProgressBar();
						}
					}
				} else {
					apiHit(null);
				}

			}
		});

		// This setText fires the email watcher already attached, but the text equals the stored
		// email, so the watcher only removes the entry.
		if(SystemManager.getUserEmail()!= null
				&& SystemManager.getUserEmail().length()>0){
			editUserEmail.setText(SystemManager.getUserEmail());
		}

		btnUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSaveChanges.setVisibility(View.VISIBLE);
				editUserName.setEnabled(true);

			}
		});

		btnUserEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSaveChanges.setVisibility(View.VISIBLE);
				editUserEmail.setEnabled(true);
			}
		});

		// The photo button becomes visible only when a stored profile image exists; the circle
		// image opens the same dialog either way.
		if (SystemManager.getUserProfileImage() != null) { // if UserProfile image is available

			ImageProvider.getInstance().getImageLoader().displayImage(SystemManager.getUserProfileImage(), photoCircle, ImageProvider.getInstance().getProfileImageOptions());
			photoBtn.setVisibility(View.VISIBLE);
		}

	}


	private void openImageOptionsDialog() {
		final AlertDialog alertDialog;

		// Opening the picker reveals the save button even if the user then cancels.
		btnSaveChanges.setVisibility(View.VISIBLE);

		photoCircle.setEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.s_change_dp_dialog_box, null);
		mCameraBtn = (Button) view.findViewById(R.id.camera_btn);
		mGalleryBtn = (Button) view.findViewById(R.id.gallery_btn);
		mCancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(EYRUserInfoActivity.this);
		builder.setView(view);
		alertDialog = builder.create();
		// The transparent window background lets the inflated layout draw the dialog's visible
		// shape.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Taps outside do not close the dialog; only the three buttons do.
		alertDialog.setCanceledOnTouchOutside(false);


		mCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed after the intent is launched; the result arrives in
				// onActivityResult.
				openCamera();
				alertDialog.dismiss();
			}
		});

		mGalleryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
				alertDialog.dismiss();
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	private void openGallery(){
		// The picked item's content Uri is turned into a file path in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, Gallery_Image);
	}

	private void profileUpdationRequest() {
		JSONObject profileUpdationParameters = profileUpdationParameters();
		try {
			APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, fileUri.getPath(), profileUpdationParameters.toString(), fileUri.getPath(), 2 * 60);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * userno is always sent. Each map entry is copied from a snapshot of map, so map keeps the
	 * edits and a later save sends them again.
	 */
	private JSONObject profileUpdationParameters() {
		JSONObject jsonBody = new JSONObject();

		try {
			// userno is sent on every request; a JSONException here is only logged and the
			// remaining keys are still added.
			jsonBody.put("userno", SystemManager.getUserNumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Iterator<HashMap.Entry<String, String>> iterator = new HashMap<>(map).entrySet().iterator();

		while (iterator.hasNext()) {
			try {
				Map.Entry<String, String> entry = iterator.next();
				jsonBody.put(entry.getKey(), entry.getValue());
				iterator.remove();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonBody;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.MENU_HOME:
				onBackPressed();
				return true;

			case R.id.MENU_RATE_US:
				launchMarket();
				return true;

			case R.id.MENU_CONTACT_US:
				Alert.showInfo(this,
						getResources().getString(R.string.contact_us_title),
						getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile),
						"Ok");
				return true;

			case R.id.MENU_EXIT:
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
				String exitOrStopTripStr;
				// Any active trip id other than "-1" makes the prompt warn that a trip is running.
				if (!TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
					exitOrStopTripStr = "Trip is running. Do you want to exit?";
				} else {
					exitOrStopTripStr = "Do you want to exit?";
				}

				Alert.showConfirmation(this, new ConfirmationListener() {
					@Override
					public void onConfirmationSet(boolean status) {
						// On confirmation it stops location tracking, resets the trip id to "-1",
						// closes the logger, brings up the home screen, then kills the process.
						if (status) {
							SystemManager.getApplicationInstance().stopLocationService();
							SystemManager.setActiveTripId("-1");
							ObrivelLogger.close();
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}, "Confirmatation", exitOrStopTripStr, "Yes", "No");
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void launchMarket() {
		// The market scheme needs a store app installed; if none handles it, startActivity throws
		// ActivityNotFoundException and a toast is shown.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(EYRUserInfoActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;
		}
	}


	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getFileUri returns null when the storage folder cannot be created, and the camera is
		// then not launched.
		fileUri = getFileUri();
		if (fileUri == null) {
			Toast.makeText(this, "Unable to create the picture file", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/** A content Uri the camera app may write to, or null when getMediaFile has no file. */
	private Uri getFileUri() {
		File mediaFile = getMediaFile();
		// FileProvider requires this authority to match a provider declared for the app; otherwise
		// getUriForFile throws IllegalArgumentException.
		return mediaFile == null ? null : FileProvider.getUriForFile(this, "com.obrivel.travelhelper.util.EOTourismFileProvider", mediaFile);
	}

	private File getMediaFile() {
		File mediaFile;
		String timeStamp;

		// A subfolder of the public Pictures directory; if it is missing and mkdirs fails, null is
		// returned.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Phoenix");

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}


		// The name has one-second resolution ("EO_" + yyyyMMdd_HHmmss + ".jpg"), so two captures
		// in the same second get the same file name.
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Stored in a field so onActivityResult can find the capture's file path; the camera
		// result carries no path.
		displayImagePath = mediaStorageDir.getPath() + File.separator + "EO_" + timeStamp + ".jpg";
		mediaFile = new File(displayImagePath);

		return mediaFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			ContentResolver contentResolver = getApplicationContext().getContentResolver();
			try {
				// The bitmap is decoded only to confirm the capture is readable. The path used
				// later is the file getMediaFile named for fileUri.
				this.mImageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, fileUri);

				if (mImageBitmap != null) {

					// The preview loads from the file path, and isFromGallery false later selects
					// true in the compression call.
					imagePath = displayImagePath;
					ImageProvider.getInstance().getImageLoader().displayImage("file://" + imagePath, photoCircle, ImageProvider.getInstance().getProfileImageOptions());
					isFromGallery = false;
					isHavingImage = true;
				}

			} catch (Exception e) {
				Log.d(TAG, "Failed to load ", e);
				Snackbar.make(photoCircle, "Unable to load the captured image", Snackbar.LENGTH_SHORT).show();
			}
		} else if (requestCode == Gallery_Image && resultCode == RESULT_OK) {
			// Gallery results are resolved through the MediaStore DATA column to a file path for
			// display and compression.
			Uri imageUri = data.getData();
			String[] cols = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(imageUri, cols, null, null, null);

			// If no row comes back, the previous image choice and flags are kept and only a
			// snackbar is shown; the cursor is closed on both branches.
			if (cursor != null && cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor.getColumnIndex(cols[0]));
				ImageProvider.getInstance().getImageLoader().displayImage("file://" + imagePath, photoCircle, ImageProvider.getInstance().getProfileImageOptions());
				isHavingImage = true;
				isFromGallery = true;
				cursor.close();
			}else {
				if (cursor != null) {
					cursor.close();
				}
				Snackbar.make(photoCircle, "Unable to detect image path", Snackbar.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The parameter shadows the field. A non-null compressed path is uploaded; null falls back to
	 * the field's original file when an image is set.
	 */
	private void apiHit(String imagePath) {
		// Registered before the request so that onStartNetworkTask, onSuccessParserTask and
		// onError reach this activity; onDestroy unregisters it.
		APIHandler.getInstance(getApplicationContext()).registerCallback(REQ_PROFILE_UPDATED, this);

		// The body is rebuilt on each call from map, which keeps its entries, so a retry after an
		// error sends the same edits.
		JSONObject profileUpdationParameters = profileUpdationParameters();

		if (isHavingImage) {
			try {
				if(imagePath != null){
					APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), profileUpdationParameters.toString(),imagePath, 2 * 60);
				}else {
					APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), profileUpdationParameters.toString(), this.imagePath, 2 * 60);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Without an image, the file argument is null and only the JSON parameters are
				// sent.
				APIHandler.getInstance(getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED, 2, Urls.getProfileUpdatedUrl(), profileUpdationParameters.toString(), null, 2 * 60);

			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	@Override
	public void onStartNetworkTask(int requestId) {

		if (loader) {
			startProgressBar();
		}
	}

	/**
	 * An existing dialog is reused and shown if hidden. Otherwise a new non-cancelable one is created.
	 */
	private void startProgressBar() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			progressDialog = new ProgressDialog(EYRUserInfoActivity.this);
			progressDialog.setMessage("Uploading...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	public void onStartParserTask(int requestId) {

	}

	@Override
	public void onError(int requestId, Object responseObj) {
		// Only the dialog is dismissed; fields stay enabled and map keeps its entries, so the user
		// can save again.
		dismissProgressBar();
	}

	private void dismissProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so that the next startProgressBar builds a new dialog instead of reusing a
			// dismissed one.
			progressDialog = null;
		}
	}

	@Override
	public void onSuccessParserTask(int requestId, Bundle bundle) {

		// Writes all four fields from the text boxes, not only the changed ones; the email is
		// stored only if it passes validation.
		SystemManager.setUserName(editUserName.getText().toString());
		if (Utility.getInstance().isValidEmail(editUserEmail.getText().toString())) {
			SystemManager.setUserEmail(editUserEmail.getText().toString());
		}
		SystemManager.setUserAddress(editAddress.getText().toString());
		SystemManager.setEmergencyContact(editEmergencyContact.getText().toString());

		// The bundle's "thumb" and "image" values are cleared from the image cache before being
		// stored and preloaded, so the loader fetches fresh copies instead of stale ones.
		if (bundle != null) {
			 thumbImageSet = bundle.getString("thumb");
			 imageImageSet = bundle.getString("image");

			//Clear old Image from ImageLoader
			ImageProvider.getInstance().clearUrlFromCaching(thumbImageSet);
			ImageProvider.getInstance().clearUrlFromCaching(imageImageSet);

			//new Image set here
			SystemManager.setUserProfileImage(thumbImageSet);
			SystemManager.setUserProfileImage(imageImageSet);


			//load image to ImageLoader
			ImageProvider.getInstance().getImageLoader().loadImage(thumbImageSet, null);
			ImageProvider.getInstance().getImageLoader().loadImage(imageImageSet, null);

		}


		dismissProgressBar();
		// The toast uses the application context, so it still shows after finish closes this
		// activity.
		finish();
		Toast.makeText(getApplicationContext(), "Changes saved", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccessNetworkTask(int requestId, Object result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerCallback in apiHit, so a response arriving after the activity is
		// gone is not delivered to it.
		APIHandler.getInstance(getApplicationContext()).unregisterCallback(REQ_PROFILE_UPDATED);
	}

	@Override
	public void onPinVerified(boolean isVerified) {
		// The field is refreshed from the stored PIN on every result; the verified flag is set
		// only when verification succeeded.
		mSetPinEt.setText(SystemManager.getPin());

		if (isVerified) {
			SystemManager.setPinVerified(true);
		}
	}
}
