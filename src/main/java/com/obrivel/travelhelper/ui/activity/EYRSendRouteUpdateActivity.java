/*
 * Lets the user compose and send a route update made of a comment, a location, a road status of
 * open or blocked, and an optional camera photo. The location comes from intent extras or from
 * LaunchMapActivity, and in both cases SendTask fetches a static map thumbnail off the main thread
 * and shows it in iv. On send, checkData validates the form. actionSend then queues the request as
 * a content-provider row keyed by a generated request id before anything else. After that it
 * either posts the update through APIHandler, compressing any photo on a worker thread first, or,
 * when offline, starts DbRequestService. The APICallback methods finish the flow: network success
 * deletes the queued row, parser success closes the screen, and an error starts the service and
 * shows the background-send dialog.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.PhotoItem;
import com.obrivel.travelhelper.adapter.PhotosAdapter;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.service.DbRequestService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class EYRSendRouteUpdateActivity extends BaseActivity implements APICallback, View.OnClickListener, View.OnTouchListener {
    private static final int CAMERA_REQUEST = 1888;

    String URL = SystemManager.getWebServiceURL() + "/routeupdateimage";


    /**
     * True only after the camera returns RESULT_OK; cleared by the delete dialog or when the file
     * is missing at send time. It decides has_image, the queued image columns and whether hitApi
     * attaches pictureImagePath.
     */
    private boolean havingImage;
    private Bitmap mImageBitmap;
    /**
     * Content Uri handed to the camera as EXTRA_OUTPUT; actionSend reads it only for logging.
     */
    private Uri fileUri;
    private String TAG = EYRSendRouteUpdateActivity.class.getName();

    private ImageButton bCapture, bLoc;
    private ImageView delete;
    private ScrollView mScrollView;
    private Toolbar toolbar;

    private TextInputEditText etUpdate;
    private TextInputLayout mTextInputLayout;
    private ImageView mcaptureiv, imgView,iv;
    /**
     * Set as a side effect of createImageFile and getOutputMediaFile. The camera writes into this
     * file, and the preview, compression, queue row and upload all read it from here.
     */
    private String pictureImagePath;
    private String msg = "";

    Button btnSendRequest;
    TextView tLoc;
    RadioGroup rgRoadStatus;

    private ProgressDialog progressDialog;
    /**
     * Set once a response or error arrives; onResume checks it to close the screen.
     */
    private boolean isResponseAchived;
    private AlertDialog alert;

    /**
     * Rebuilt by each actionSend and read by hitApi, which may run later from the compression
     * thread's main-looper post.
     */
    private JSONObject jsonObject;
    private Bitmap locationImage;

    /**
     * Endpoint that hitApi posts every update to, with or without a photo.
     */
    String URL_2 = SystemManager.getWebServiceURL() + "/sendrouteupdates2";

    /**
     * Last id from GenerateRequestId; it ties the queued row to the delete in deleteRequestFromDb
     * after a successful send.
     */
    private String mRequestId;

    private ArrayList<String> filePath;
    private View footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = new ArrayList<String>();
        setContentView(R.layout.activity_mark_road_issue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // add and locName both take LOC_NAME. locName drives the label in initialize, while
            // add is the address sent with the update and is replaced by the map picker's result.
            routeUpdateId = extras.getString("UPDATE_ID");
            locName = extras.getString("LOC_NAME");
            add = extras.getString("LOC_NAME");
            lat = extras.getString("LAT");
            lng = extras.getString("LNG");
            openCamera = extras.getString("opencamera");
            // Both coordinates must be present before the map thumbnail is fetched. initialize()
            // runs next, before the task finishes, so bLoc and iv exist then.
            if(lat != null && lng != null )
            {
                new SendTask(lat,lng).execute();
            }
        }
        // After the extras, so the location label shows LOC_NAME.
        initialize();


    }
    /**
     * Fetches the map thumbnail for one lat/lng pair in the background and shows it in iv. The
     * Bitmap params and String progress types are unused; the coordinates come through the
     * constructor as strings.
     */
    private class SendTask extends AsyncTask<Bitmap, String, Bitmap> {

        private String lat;
        private String lng;
        public SendTask(String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
        }
        /**
         * Runs on the main thread even when the fetch failed, so bLoc is hidden and iv is cleared
         * to a null image. From then on, tapping iv (img1) is the way to pick the location again.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            bLoc.setEnabled(false);
            bLoc.setVisibility(View.INVISIBLE);
            bLoc.setEnabled(false);
            iv.setImageBitmap(bitmap);
        }

        /**
         * A non-numeric coordinate makes parseDouble throw, which is caught here, so "abc" yields
         * a null bitmap rather than a crash.
         */
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap b = null;
            try {
                b = getGoogleMapThumbnail(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }




    }

    /**
     * Binds every view and listener, then picks the location UI state from routeUpdateId and
     * locName. It must run after the extras are read and before any SendTask result is delivered.
     */
    private void initialize() {
        bCapture = (ImageButton) findViewById(R.id.btn_capture);
        bLoc = (ImageButton) findViewById(R.id.btn_loc);
        btnSendRequest = (Button) findViewById(R.id.btnSendRequest);

        tLoc=(TextView)findViewById(R.id.txtlbtn);

        rgRoadStatus=(RadioGroup)findViewById(R.id.rgUpdCategory);

        mScrollView = (ScrollView) findViewById(R.id.hotelScrollLayout);
        imgView = (ImageView) findViewById(R.id.back_button);
        iv = (ImageView) findViewById(R.id.img1);
        mcaptureiv = (ImageView) findViewById(R.id.captured_iv);
        delete = (ImageView) findViewById(R.id.delete_tv);
        etUpdate = (TextInputEditText) findViewById(R.id.ed_update);
        mTextInputLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

        // Touch listeners only dim the buttons; clicks are still handled by the click listeners
        // set below, because onTouch returns false.
        bCapture.setOnTouchListener(this);
        bLoc.setOnTouchListener(this);

        etUpdate.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        mTextInputLayout.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        btnSendRequest.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());

        imgView.setOnClickListener(this);
        delete.setOnClickListener(this);
        btnSendRequest.setOnClickListener(this);
        bCapture.setOnClickListener(this);
        iv.setOnClickListener(this);


        ObrivelLogger.d(TAG, "RouteUpdateId = " + routeUpdateId);


        // Stops the ScrollView from intercepting the gesture so the multi-line field can scroll
        // its own text; returning false lets the field still handle the touch.
        etUpdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        etUpdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }

        });
        etUpdate.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clears the "comment required" error from checkData as soon as the text is non-blank;
            // whitespace alone keeps the error.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etUpdate.getText().toString().trim().length() > 0) {
                    mTextInputLayout.setError(null);
                }
            }
        });
        // The string "null" is treated like a missing value, as extras may carry it literally.
        // With no update id and no name, the label is hidden; otherwise the name is shown and bLoc
        // is hidden and disabled.
        if (null == routeUpdateId || routeUpdateId.isEmpty() || routeUpdateId.equals("null")) {
            if (null == locName || locName.isEmpty() || locName.equals("null")) {
                tLoc.setVisibility(View.INVISIBLE);
            } else {
                bLoc.setVisibility(View.INVISIBLE);
                bLoc.setEnabled(false);
                tLoc.setText(locName);
            }
        } else {
            bLoc.setVisibility(View.INVISIBLE);
            bLoc.setEnabled(false);
            tLoc.setText(locName);
        }
        // Runs after every branch above, so bLoc is always made visible; where a branch disabled
        // it, it stays disabled and does not respond to clicks.
        bLoc.setVisibility(View.VISIBLE);
        bLoc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (Utility.getInstance().checkNetworkConnection(EYRSendRouteUpdateActivity.this)) {
                    Intent locationIntent = new Intent(EYRSendRouteUpdateActivity.this, LaunchMapActivity.class);
                    startActivityForResult(locationIntent, LAUNCH_MAP);
                } else {
                    Toast toast = Toast.makeText(EYRSendRouteUpdateActivity.this, "No Internet Connection.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Created fresh for each activity instance; nothing shown here fills it.
        items = new ArrayList<>();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dims the capture and location buttons to 80% opacity on ACTION_DOWN. Any other action,
     * including MOVE, restores full opacity. Returning false leaves click handling intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((v == bCapture) || (v == bLoc)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.80f);
            } else {
                v.setAlpha(1.0f);
            }
        }
        return false;
    }

    String add;

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etUpdate.getWindowToken(), 0);
    }

    /**
     * Request code for LaunchMapActivity, matched in onActivityResult.
     */
    private static int LAUNCH_MAP = 1;

    /**
     * Launches the camera to write a full-size photo into a new file. createImageFile sets
     * pictureImagePath as a side effect, and the result callback decodes the preview from that
     * path.
     */
    private void camera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity can take the capture intent, nothing is launched and no message is
        // shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, photoFile stays null and the camera is not started.
            try {
                photoFile = createImageFile();
                ObrivelLogger.i(TAG, "photoFile " + photoFile);
                ObrivelLogger.i(TAG, "photoFile Detail " + photoFile.getName() + " " + photoFile.getPath());
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // getUriForFile needs this authority to name a FileProvider whose configured paths
                // cover the app's external Pictures directory; otherwise it throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.obrivel.travelhelper.util.EOTourismFileProvider",
                        photoFile);
                ObrivelLogger.i(TAG, "photoURI " + photoURI);
                fileUri = photoURI;
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityIntent.launch(cameraIntent);
            }
        }
    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED. Initialising the
     * launcher as a field satisfies that. A taken photo is in the file at pictureImagePath.
     */
    ActivityResultLauncher<Intent> startActivityIntent =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    ObrivelLogger.d(TAG, "onActivityResult 1111 " + result);
                    // A cancelled capture leaves havingImage and the preview unchanged, though the
                    // empty temp file remains on disk.
                    if (result.getResultCode() == RESULT_OK) {
                        havingImage = true;
                        switchToCapturedIv(true);
                        mcaptureiv.setImageBitmap(BitmapFactory.decodeFile(pictureImagePath));
                    }
                }
            });

    /** The place picked on LaunchMapActivity: "LatLng" ("lat,lng") and "Address". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the older startActivityForResult path; only the camera goes through the launcher
        // above.
        if (requestCode == LAUNCH_MAP && resultCode == RESULT_OK && data != null) {
            // For example, "12.5,77.25" gives lat "12.5" and lng "77.25". A new thumbnail is then
            // fetched for the chosen point.
            String[] latLng = data.getStringExtra("LatLng").split(",");
            lat = latLng[0];
            lng = latLng[1];
            add = data.getStringExtra("Address");
            tLoc.setVisibility(View.VISIBLE);
            tLoc.setText(add);
            new SendTask(lat, lng).execute();
        }
    }

    private Uri getOutputMediaFileUri() throws IOException {
        return Uri.fromFile(createImageFile());
    }

    /**
     * Create a File for saving an image or video
     */
    private File getOutputMediaFile() {
        // Uses the shared public Pictures folder under a MyCameraApp subfolder. Returns null only
        // when that folder is missing and cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // The file is named but not created here; pictureImagePath is updated to it even before
        // anything is written.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + "EO_" + timeStamp + ".jpg";
        mediaFile = new File(pictureImagePath);

        return mediaFile;
    }

    /**
     * Makes an empty .jpg in the app's external Pictures directory and records its absolute path
     * in pictureImagePath for the camera result, compression and upload.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "EO_" + timeStamp + "_";
        // createTempFile puts a unique number between the "EO_<timestamp>_" prefix and ".jpg", so
        // two captures in the same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        pictureImagePath = image.getAbsolutePath();
        return image;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ObrivelLogger.d(TAG, "Entering onOptionsItemSelected");
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private PhotosAdapter photoAdapter;
    private ListView lvPhotos;
    private List<PhotoItem> items;
    String lat, lng, locName;
    private String latLng;
    String roadStatus;
    String openCamera;
    String routeUpdateId;


    /**
     * Downloads a roadmap PNG centred on the point with a red marker at the same spot, zoom 13 and
     * 800x400 pixels. Returns null on any caught network error, or when the body does not decode
     * as an image.
     */
    public Bitmap getGoogleMapThumbnail(double lati, double longi) {
        // For lat 12.5 and lng 77.25, both center and markers read "12.5,77.25". "%7C" is the
        // URL-encoded "|" that separates the marker style from its position.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&" + "zoom=13&size=800x400&" + "maptype=roadmap&format=png&visual_refresh=true&markers=color:red%7C" + lati + "," + longi;
        Bitmap bmp = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(URL);

        InputStream in = null;
        try {
            in = httpClient.execute(httpGet).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (
                IllegalStateException e) {
            e.printStackTrace();
        } catch (
                ClientProtocolException e) {
            e.printStackTrace();
        } catch (
                IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure. It closes the stream (a second close after the one
            // above) and shuts down this call's own client connection manager, since each call
            // creates a new DefaultHttpClient.
            Utility.closeQuietly(in);
            httpClient.getConnectionManager().shutdown();
        }

        return bmp;
    }


    private String update;

    /**
     * Dispatches by view id for the back arrow, send button, image delete, capture button and map
     * thumbnail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                super.onBackPressed();
                break;

            case R.id.btnSendRequest:
                checkData();

                break;
            case R.id.delete_tv:
                createDeleteConfirmationDialog();

                break;
            case R.id.btn_capture:
                camera();

                break;
            case R.id.img1:
                if (Utility.getInstance().checkNetworkConnection(EYRSendRouteUpdateActivity.this)) {
                    Intent locationIntent = new Intent(EYRSendRouteUpdateActivity.this, LaunchMapActivity.class);
                    // Passes the current point as "lat" and "long" so the map can open at it;
                    // without a point, no extras are sent.
                    if (null != lat && null != lng) {
                        locationIntent.putExtra("lat", lat);
                        locationIntent.putExtra("long", lng);
                    }
                    startActivityForResult(locationIntent, LAUNCH_MAP);
                } else {
                    Toast toast = Toast.makeText(EYRSendRouteUpdateActivity.this, "No Internet Connection.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            default:
                break;
        }
    }





    /**
     * Validates in a fixed order (comment, then location, then road status) and reports only the
     * first failure. The empty string and the literal "null" both count as missing. Only lat is
     * checked for the location.
     */
    private void checkData() {
        update = etUpdate.getEditableText().toString().trim();
        if (update.isEmpty() || update.equals("null")) {
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError("Please provide your comment before posting");
            etUpdate.setError("Required");
        } else if (null == lat || lat.isEmpty() || lat.equals("null")) {
            Toast.makeText(getApplicationContext(), "Please provide Location before posting.", Toast.LENGTH_LONG).show();
        } else {
            // No selection returns -1 and falls to the default toast. rbOpen maps to "o" and
            // rbBlock to "b", stored in roadStatus before actionSend reads it.
            switch (rgRoadStatus.getCheckedRadioButtonId()) {
                case R.id.rbOpen:
                    roadStatus = "o";
                    actionSend();
                    break;
                case R.id.rbBlock:
                    roadStatus = "b";
                    actionSend();;
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "Please select the road status.", Toast.LENGTH_SHORT).show();

                    break;
            }





        }
    }

    /**
     * Sends one validated update. The request is always queued in the content provider first.
     * Then, if the network is up, it builds jsonObject and uploads directly (after compressing any
     * photo); otherwise it starts DbRequestService and shows the background-send dialog.
     */
    private void actionSend() {
        jsonObject = new JSONObject();
        String userNo = SystemManager.getUserNumber();

        // With lat "12.5" and lng "77.25", loc is "12.5,77.25"; a null lng becomes the text
        // "null".
        String loc = lat + "," + lng;
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userno", userNo);
        requestMap.put("content", update);
        requestMap.put("loc", loc);

        requestMap.put("updateid", routeUpdateId);
        requestMap.put("address", add);
        requestMap.put("roadstatus", roadStatus);
        // GenerateRequestId also stores the id in mRequestId, which onSuccessNetworkTask later
        // uses to delete this row.
        requestMap.put("request_id", GenerateRequestId());
        ObrivelLogger.i(TAG, "action send havingImage " + havingImage);
        if (havingImage) {
            requestMap.put("has_image", "1");
        } else {
            requestMap.put("has_image", "0");

        }
        // has_image in the map is not copied to the row; the image columns there come from
        // havingImage directly.
        insertToRequestQueueAndPost(requestMap);
        // Shown before the network check, so the offline branch below dismisses it straight away.
        startProgress();
        if (Utility.getInstance().checkNetworkConnection(EYRSendRouteUpdateActivity.this)) {
            try {
                jsonObject.put("userno", userNo);
                jsonObject.put("content", update);
                jsonObject.put("loc", loc);
                jsonObject.put("updateid", routeUpdateId);
                jsonObject.put("address", add);
                jsonObject.put("roadstatus", roadStatus);
                if (havingImage) {
                    ObrivelLogger.i(TAG, "Have Image " + havingImage);
                    ObrivelLogger.i(TAG, "fileUri Path  " + fileUri.getPath());
                    File image = new File(pictureImagePath);
                    ObrivelLogger.i(TAG, "image  " + image.getName());
                    // The queue row already holds image_uri at this point. If the file has gone,
                    // the upload still proceeds without it, and havingImage is cleared so hitApi
                    // attaches no file.
                    if (image.exists()) {
                        ObrivelLogger.i(TAG, "Image exist" + havingImage);
                        jsonObject.put("has_image", "1");
                        // Compression and upload continue on their own; actionSend returns with
                        // the progress dialog still showing.
                        imageCompressionsThread.start();
                    } else {
                        ObrivelLogger.i(TAG, "Setting has_image to 0  ");
                        jsonObject.put("has_image", "0");
                        havingImage = false;
                        hitApi();
                    }

                } else {
                    jsonObject.put("has_image", "0");
                    hitApi();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the queued row is left in place for DbRequestService, and the OK dialog's
            // button finishes the activity.
            Intent intent = new Intent(EYRSendRouteUpdateActivity.this, DbRequestService.class);
            startService(intent);
            dismissProgressBar();
            createOkDialog();

        }

    }

    /**
     * Compresses off the main thread, then posts hitApi back to the main looper, so both send
     * paths call hitApi on the main thread. hitApi runs only when compression returns a
     * bitmap; otherwise onError runs. For a path "/a/b/EO_1.jpg" the name argument is "/EO_1.jpg", keeping the leading
     * slash.
     */
    Thread imageCompressionsThread = new Thread(new Runnable() {
        @Override
        public void run() {
            final String bitmap = Utility.getInstance().resizeAndCompressImageBeforeSend(EYRSendRouteUpdateActivity.this, pictureImagePath, pictureImagePath.substring(pictureImagePath.lastIndexOf("/")), true);
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {

                @Override
                public void run() {
                    if (bitmap != null) {
                        hitApi();
                    } else {
                        onError(100, null);
                    }
                }
            });
        }
    });
    /**
     * Registers this activity for request code 100 (the code onDestroy unregisters and the
     * compression thread's failure path reports) and posts jsonObject as a multipart request to
     * URL_2. The photo path is attached only while havingImage is true.
     */
    private void hitApi() {

        APIHandler.getInstance(EYRSendRouteUpdateActivity.this).registerCallback(100, EYRSendRouteUpdateActivity.this);
        try {
            ObrivelLogger.i(TAG, jsonObject.toString());
            if(havingImage)
                APIHandler.getInstance(EYRSendRouteUpdateActivity.this).doMultiPartRequest(100, 2, URL_2, jsonObject.toString(), pictureImagePath, 120);
            else
                APIHandler.getInstance(EYRSendRouteUpdateActivity.this).doMultiPartRequest(100, 2, URL_2, jsonObject.toString(), null, 120);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the request fields into one new row of the user-updates table. The row is keyed by
     * request_id so it can be deleted after a successful upload.
     */
    private void insertToRequestQueueAndPost(HashMap<String, String> requestMap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_number", requestMap.get("userno"));
        contentValues.put("content", requestMap.get("content"));
        contentValues.put("loc", requestMap.get("loc"));
        contentValues.put("updateid", requestMap.get("updateid"));
        contentValues.put("address", requestMap.get("address"));
        contentValues.put("roadstatus", requestMap.get("roadstatus"));
        contentValues.put("request_id", requestMap.get("request_id"));

        // Image availability and request status codes for the queued row
        if (true == havingImage) {
            contentValues.put("image_uri", pictureImagePath);
            contentValues.put("image_available_status", 1244);

        } else {
            contentValues.put("image_uri", "");
            contentValues.put("image_available_status", 1247);
        }

        // The same code 1244 is used for request_status on every row and for
        // image_available_status when a photo is attached; 1247 marks a row with no photo.
        contentValues.put("request_status", 1244);

        getContentResolver().insert(EyrContract.TableTravelUserUpdates.CONTENT_URI, contentValues);
    }


    /**
     * Reads the file-system path from the MediaStore DATA column of the uri's first row, or
     * returns null when the resolver gives no cursor. The finally block closes the cursor even
     * after the return.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        ObrivelLogger.d(TAG, "Entering getPath " + uri);
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return null;
    }



    @Override
    public void onStartNetworkTask(int requestCode) {
        ObrivelLogger.i(TAG, "onStartNetworkTask");
    }

    /**
     * Leaves the progress dialog up with a new title; onSuccessParserTask later dismisses it and
     * finishes the activity.
     */
    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {
        ObrivelLogger.i(TAG, "onSuccessNetworkTask");
        updateProgressBar();
        isResponseAchived = true;
        // Removes the row queued in insertToRequestQueueAndPost now that the server has the
        // update; a count of 0 is only skipped in the log.
        int deleteCount = deleteRequestFromDb();
        if (deleteCount > 0) {
            ObrivelLogger.i(TAG, "Request successfully removed from db");
        }

    }

    /**
     * Also reached with a null response from the compression thread. The queued row is kept,
     * DbRequestService is started as in the offline path, and the OK dialog's button finishes the
     * activity.
     */
    @Override
    public void onError(int requestCode, Object response) {
        ObrivelLogger.i(TAG, "onError");
        dismissProgressBar();
        isResponseAchived = true;
        Intent intent = new Intent(EYRSendRouteUpdateActivity.this, DbRequestService.class);
        startService(intent);
        createOkDialog();
    }

    @Override
    public void onStartParserTask(int requestCode) {
        ObrivelLogger.i(TAG, "onStartParserTask");
    }

    /**
     * The final step of a direct send: it closes the dialog, shows a toast and ends the screen.
     */
    @Override
    public void onSuccessParserTask(int requestCode, Bundle resultBundle) {
        ObrivelLogger.i(TAG, "onSuccessParserTask");
        dismissProgressBar();
       Toast.makeText(EYRSendRouteUpdateActivity.this, "Success", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Timestamp in milliseconds plus a suffix; for example, 123456 gives "123456_RouteUpdate". Two
     * sends in the same millisecond would get the same id.
     */
    private String GenerateRequestId() {
        mRequestId = Calendar.getInstance().getTimeInMillis() + "" + "_RouteUpdate";
        return mRequestId;
    }

    /**
     * A dialog that exists but is hidden is neither dismissed nor released.
     */
    private void dismissProgressBar() {
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    private void updateProgressBar() {
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.setTitle("Update Added");
        }
    }

    /**
     * Reuses an existing hidden dialog. When the field is null, or the dialog is already showing,
     * a new non-cancelable dialog replaces the reference.
     */
    private void startProgress() {
        if ((null != progressDialog) && (!progressDialog.isShowing())) {
            progressDialog.show();
             } else {
            progressDialog = new ProgressDialog(EYRSendRouteUpdateActivity.this);
            progressDialog.setMessage("Uploading..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();        }
    }

    /**
     * Deletes every row whose request_id equals mRequestId and returns how many were removed, or 0
     * when no id has been generated.
     */
    private int deleteRequestFromDb() {
        if (mRequestId != null) {
            int deleteCount = getContentResolver().delete(EyrContract.TableTravelUserUpdates.CONTENT_URI,
                    "request_id= ?", new String[]{mRequestId});
            return deleteCount;
        }
        mRequestId = null;
        return 0;

    }

    /**
     * Tells the user the request will be sent in the background. Its only button finishes the
     * activity. The instance is stored in alert so onResume can dismiss it.
     */
    public Dialog createOkDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setMessage(getString(R.string.request_sent_in_background));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();

            }
        });

        alert = dialogBuilder.create();
        // These calls override the builder's setCancelable(true), so back and outside taps do not
        // close the dialog.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;

    }
    @Override
    protected void onResume() {
        // isResponseAchived is set by both onSuccessNetworkTask and onError. If it is already true
        // on resume, any dialog held in alert is dismissed and the activity ends with a toast.
        if (isResponseAchived) {
            if ((null != alert) && alert.isShowing()) {
                alert.dismiss();
            }
            Toast.makeText(EYRSendRouteUpdateActivity.this, "Success", Toast.LENGTH_SHORT).show();
            dismissProgressBar();
            finish();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerCallback(100, ...) in hitApi.
        APIHandler.getInstance(EYRSendRouteUpdateActivity.this).unregisterCallback(100);

        super.onDestroy();
    }

    /**
     * Asks before discarding the captured photo; the instance is kept in alert like the OK dialog.
     */
    public Dialog createDeleteConfirmationDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setMessage(getString(R.string.delete_image));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The photo file at pictureImagePath stays on disk, but with havingImage false it
                // is neither queued nor uploaded.
                switchToCapturedIv(false);
                havingImage = false;
                mImageBitmap = null;

            }
        });

        alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;

    }

    /**
     * True shows the preview and delete icon in place of the capture button; false restores the
     * capture button and hides both.
     */
    private void switchToCapturedIv(boolean showCapturedIv) {
        if (showCapturedIv) {
            bCapture.setVisibility(View.GONE);
            mcaptureiv.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        } else {
            bCapture.setVisibility(View.VISIBLE);
            mcaptureiv.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);

        }

    }

}
