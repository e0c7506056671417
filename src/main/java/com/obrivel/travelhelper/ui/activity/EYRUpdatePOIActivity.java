/*
 * Lets the user write a text update, attach camera photos and post them as a point of interest.
 * Camera results land in onActivityResult, which adds each thumbnail to the list adapter and
 * records a file path. The post menu item runs checkData, which JPEG-compresses and Base64-encodes
 * the photos; actionSend then posts the text and location through AsyncTaskHandler. The
 * networkListener callback reads the returned poi_id and, when a photo is attached, starts
 * ImageGalleryTask to upload the encoded image under that id. The fields update, sendphoto,
 * encodedImage and poi_id carry state between these steps, so they must be set in that order.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.PhotoItem;
import com.obrivel.travelhelper.adapter.PhotosAdapter;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.Base64;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EYRUpdatePOIActivity extends AppCompatActivity {
	/**
	 * Request code that ties the camera result in onActivityResult back to the intent started by
	 * camera().
	 */
	private static final int CAMERA_REQUEST = 1888;
	private ImageButton bCapture, bLoc;
	private EditText etUpdate;
	private ListView lvPhotos;
	private PhotosAdapter photoAdapter;
	private List<PhotoItem> items;
	private Button bClose;
	private Uri selectedImageUri;
	private View footerView;
	private Bitmap locationImage;
	/**
	 * File paths of captured photos, resolved through getPath or else the URI's own path. A photo
	 * whose path cannot be found gets no entry, so this list can be shorter than items.
	 */
	private ArrayList<String> filePath;
	private String update="", msg="";
	private ProgressDialog progressDialog;
	private String TAG = EYRSendUpdateActivity.class.getName();
	private int SEND_UPDATE_REQUEST = 33;
	/**
	 * Set to items.size() by checkData; it stays -1 until the first post attempt.
	 */
	int noOfImages=-1;
	/**
	 * Id returned by the post request. It is null until a reply is parsed, and it becomes the
	 * uploaded image's file name.
	 */
	String poi_id=null;
	/**
	 * 1 when checkData found at least one photo, 0 otherwise. The listener resets it to 0 once the
	 * image upload starts.
	 */
	int sendphoto=0;
	/**
	 * Endpoint for the image upload, built from SystemManager's base web-service URL when the
	 * activity object is created.
	 */
	String URL= SystemManager.getWebServiceURL()+"/sendPOI";
	/**
	 * Base64 text of a JPEG photo, written by checkData and read by ImageGalleryTask on its
	 * background thread.
	 */
	String encodedImage;
	/**
	 * The camera can be launched before the layout is set because its result arrives only after
	 * onCreate returns. By then initialize has created the list and adapter that onActivityResult
	 * needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = new ArrayList<String>();
		if (getIntent().getBooleanExtra("openCamera", false)) {
			camera();
		}
		setContentView(R.layout.activity_send_update);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		initialize();
	}

	/**
	 * Wires the capture button and the list footer to open the camera. The footer is inflated here
	 * but attached only when the first photo arrives, so an empty list shows no add-photo row.
	 */
	private void initialize() {
		bCapture = (ImageButton) findViewById(R.id.btn_capture);
		etUpdate = (EditText) findViewById(R.id.ed_update);
		lvPhotos = (ListView) findViewById(R.id.lv_photos);
		bCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				camera();
			}
		});
	
		items = new ArrayList<PhotoItem>();
		photoAdapter = new PhotosAdapter(this, R.layout.layout_send_photo_list_item, items);
		lvPhotos.setAdapter(photoAdapter);
		lvPhotos.setDivider(null);
		lvPhotos.setDividerHeight(0);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_view, null, false);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
			}
		});
	}

	private void camera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this request is handled; a cancelled capture leaves the
		// list unchanged.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			// The "data" extra carries the camera's small thumbnail bitmap, which is what gets
			// shown and later encoded for upload.
			locationImage = (Bitmap) data.getExtras().get("data");
			PhotoItem item = new PhotoItem(locationImage, null, bClose);
			selectedImageUri = data.getData();
			items.add(item);
			photoAdapter.notifyDataSetChanged();
			// Size 1 means this is the first photo, so the footer is added only once; removeView
			// detaches it again when the list empties.
			if (items.size() == 1) {
				lvPhotos.addFooterView(footerView, null, true);
			}
			// A null data URI makes the first call below throw. The catch logs it, and the photo
			// stays in the list with no path recorded.
			try {
				String selectedImagePath = selectedImageUri.getPath();
				String str = getPath(selectedImageUri);
				// A MediaStore path is preferred, with the URI's own path as the fallback.
				if (str != null) {
					filePath.add(str);
				} else if (selectedImagePath != null) {
					filePath.add(selectedImagePath);
				} else {
					Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
					Log.e("Bitmap", "Unknown path");
				}
			}
			catch (Exception e) {
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_send_update, menu);
		return true;
	}

	/**
	 * The post item validates and sends, and the home arrow behaves as Back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ObrivelLogger.d(TAG, "Entering onOptionsItemSelected");
		int id = item.getItemId();
		switch (id) {
		case R.id.MENU_POST:
			checkData();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Compresses each photo to JPEG at quality 90 and Base64-encodes it. encodedImage is
	 * reassigned on each pass, so after the loop it holds the last photo's encoding. The post is
	 * refused only when the text is empty and there are no photos. For example, empty text with
	 * one photo still posts, with sendphoto set to 1.
	 */
	private void checkData() {
		sendphoto=0;
		update=etUpdate.getEditableText().toString();
		noOfImages = items.size();
		ObrivelLogger.d(TAG,
				"actionSend Number of Images "
						+ noOfImages);
		for (int i = 0; i < noOfImages; i++) {
			Bitmap bmp = items.get(i).getImage();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			byte[] byte_arr = stream.toByteArray();
			encodedImage = Base64.encodeBytes(byte_arr);
			Log.v("log_tag", System.currentTimeMillis() + ".jpg");
			sendphoto=1;
		}	
		if(update.length()==0 && sendphoto==0){
			Toast.makeText(getApplicationContext(), "Please provide an update before posting", Toast.LENGTH_LONG).show();	
		}
		else{
			actionSend();
		}
	}
	/**
	 * Sends the text, the user's number and a "lat,long" location as URL parameters of the
	 * sendtravelupdate request. has_image tells the server whether a photo upload will follow. The
	 * reply arrives in networkListener, matched by SEND_UPDATE_REQUEST.
	 */
	private void actionSend() {
		ObrivelLogger.d(TAG, "Entering actionSend");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Uploading..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		String userno = SystemManager.getUserNumber();
		String loc = SystemManager.getUserLat() + ","
				+ SystemManager.getUserLong();
		ObrivelLogger.d(TAG, "loc = " + loc);
		params.put("userno", userno);
		params.put("content", update);
		params.put("loc", loc);
		if(sendphoto==1){
			params.put("has_image", "1");
		}
		else{
			params.put("has_image", "0");
		}
		String url = ApiConstants.instance().createUrl("sendtravelupdate", params);
		NetworkMessage networkMessage = new NetworkMessage();
		networkMessage.listener = networkListener;
		networkMessage.url = url;
		networkMessage.extra = "Loading..";
		networkMessage.requestCode = SEND_UPDATE_REQUEST;
		AsyncTaskHandler asyncTaskHandler = new AsyncTaskHandler(true, "Loading...", true);
		asyncTaskHandler.execute(networkMessage);
	}

	/**
	 * Handles the reply to the post request. A non-OK HTTP code or a different request code shows
	 * the upload-failed toast. Otherwise the parsed poi_id decides between starting the photo
	 * upload, finishing with success, or showing an error dialog.
	 */
	NetworkListener networkListener = new NetworkListener() {
		
		@Override
		public void requestCompleted(NetworkMessage networkMessage, Object arg1) {
			progressDialog.dismiss();
			ObrivelLogger.d(TAG, "requestCompleted");
			if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
					&& networkMessage.requestCode == SEND_UPDATE_REQUEST) {
				byte[] response = networkMessage.responseBody;
				ObrivelLogger.d(TAG, "Response = " + response);
				String data = new String(response);
				ObrivelLogger.d(TAG, "Data = " + data);
				poi_id = JSONParser.parseSendUpdates(data);
				ObrivelLogger.d(TAG, "requestCompleted poi_id = " +poi_id);
				// A poi_id of "0", or none (a refused or unreadable reply), counts as a failed post.
				// The image upload starts only with another id, because the file is named after it.
				if(sendphoto==1 && poi_id != null && !"0".equals(poi_id)){
					// The upload runs on a background thread and reports through onPostExecute,
					// which closes the screen on success.
					new ImageGalleryTask().execute();
					sendphoto=0;
				}
				else if(sendphoto==0 && poi_id != null && !"0".equals(poi_id)){
					Toast.makeText(EYRUpdatePOIActivity.this, "Post Successful!", Toast.LENGTH_LONG).show();	
					onBackPressed();
				}
				else{
					Log.e("CHECK","3");
					String toast_Success = getResources().getString(R.string.data_error);
					Alert.showInfo(EYRUpdatePOIActivity.this, EYRUpdatePOIActivity.this, "Post Unsuccessful!", toast_Success , "Ok");
				}
				Log.e("CHECK","4");
			} else {
				msg="Files could not be uploaded. Please try again later.";
				Toast.makeText(EYRUpdatePOIActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Detaches the add-photo footer only when items is empty; with photos left it does nothing.
	 */
	public void removeView(int position) {
		if (items.size() == 0) {
			lvPhotos.removeFooterView(footerView);
		}
	}
	
	/**
	 * Posts the encoded image as form fields encodeType and imageName (poi_id plus ".jpg") to URL,
	 * then reads the status field of the JSON reply. Only a status of exactly "OK" gives
	 * "Success". An exception, an empty entity or any other status leaves myString empty or
	 * different and yields "Unsuccessful".
	 */
	class ImageGalleryTask extends AsyncTask<Void, Void, String>
	{String myString="";
		
		@Override
		protected String doInBackground(Void... params) {
			ObrivelLogger.d(TAG, "Entering doInBackground");
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(URL);
				ObrivelLogger.d(TAG, "Entering doInBackground");
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();					
					nameValuePairs.add(new BasicNameValuePair("encodeType", encodedImage));
					nameValuePairs.add(new BasicNameValuePair("imageName", poi_id+".jpg"));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					StringBuilder sb = new StringBuilder();
					String dict = null;
					if (entity != null) {
						InputStream instream = entity.getContent();
						// dict holds the body as one string with line breaks removed, and it is
						// dict that gets parsed as JSON.
						dict = convertStreamToString(instream);
						BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						instream.close();
						System.out.println("res  " + sb.toString());
						JSONObject jsonObj1 = new JSONObject(dict);
						myString = jsonObj1.getString("status");
						System.out.println("String myString  " + myString);
					}
			} catch (Exception e) {
				Log.v("log_tag", "Error in http connection " + e.toString());

			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				httpclient.getConnectionManager().shutdown();
			}
			if(myString.equals("OK"))
				return "Success";
			else
				return "Unsuccessful";
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
			Log.e("CHECK","1");
			if(result.equals("Success")){
				Log.e("CHECK","2");
				Toast.makeText(EYRUpdatePOIActivity.this, "Post Successful!", Toast.LENGTH_LONG).show();
				onBackPressed();
			}
			else{
				Log.e("CHECK","3");
				String toast_Success = getResources().getString(R.string.data_error);
				Alert.showInfo(EYRUpdatePOIActivity.this, EYRUpdatePOIActivity.this, "Post Unsuccessful!", toast_Success , "Ok");
			}
			Log.e("CHECK","4");
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	
	}
	/**
	 * Dismisses the dialog if it is still showing. The field is cleared only when the current
	 * activity is not finishing; otherwise the dialog is dismissed but the reference is kept.
	 */
	private void dismissProgressBar() {
		if (progressDialog != null && !SystemManager.getCurrentActivity().isFinishing() && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		StringBuilder sb = new StringBuilder();
		// Line terminators are dropped, and a read error returns whatever was read before it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			Log.e(TAG, "Stream Exception", e);
		}
		return sb.toString();
	}
	
	/**
	 * Looks up the file path in the MediaStore DATA column for the URI, and returns null when the
	 * query gives no cursor. The cursor is closed in every case. A missing column or an empty
	 * cursor throws, which the caller's catch logs.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		ObrivelLogger.d(TAG, "Entering getPath " + uri);
		Cursor cursor = getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		} else
			return null;
	}
}
