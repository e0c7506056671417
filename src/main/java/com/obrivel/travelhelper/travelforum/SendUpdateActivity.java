/*
 * Lets the user write a travel update, optionally attach a camera photo, and post it to the
 * sendtravelquery endpoint. Posting first validates the description and stored latitude, then
 * writes the request into the offline request table before trying the network. That queued row
 * lets PendingRequestService send it later when the device is offline, image compression fails or
 * the server call errors. When online, the photo is compressed on a worker thread and the
 * multipart upload is started back on the main thread; network success deletes the queued row and
 * parser success closes the screen. onResume finishes the screen if a response arrived while it
 * was in the background.
 */
package com.obrivel.travelhelper.travelforum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.PendingRequestService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendUpdateActivity extends BaseActivity implements View.OnClickListener, APICallback, TextWatcher, View.OnTouchListener {

    /**
     * Request code that ties the camera result in onActivityResult to the launch in openCamera.
     */
    private static final int CAMERA_REQUEST = 1888;
    private ImageView mBackBtn;
    private ImageButton mCaptureBtn;
    private TextInputEditText mDescriptionTiet;
    private ImageView mCapturedIv;
    private TextView mPostTv, mDeleteTv, mReplaceTv;
    private LinearLayout mActionsLl;
    private TextInputLayout mDescriptionLayout;
    /**
     * Decoded photo, set after a successful capture and cleared on delete or replace; the upload
     * itself uses the file at pictureImagePath, not this bitmap.
     */
    private Bitmap mImageBitmap;
    /**
     * Key of the queued row in the offline request table, set by GenerateRequestId on each post
     * and used by deleteRequestFromDb to remove that row after a network success.
     */
    private String mRequestId;
    private Toolbar toolbar;
    /**
     * Content URI handed to the camera as its output target; saved across recreation because the
     * camera app may run while this activity is destroyed.
     */
    private Uri fileUri;
    /**
     * Location as read once in initialize, so a later change in SystemManager is not seen by this
     * screen. The two values are joined as "lat,long" in the request, so "12.3" and "45.6" give
     * "12.3,45.6".
     */
    private String mLatitude;
    private String mLongitude;
    private String mUrl;
    /**
     * Body for the live request, filled in actionSend and read by hitApi, which the compression
     * thread calls later, so it must be complete before that thread starts.
     */
    private JSONObject jsonObject;
    private ProgressDialog progressDialog;
    /**
     * Set by the network callbacks and read in onResume, so a response that arrives while the
     * activity is paused still closes the screen when the user returns; isPostSucceeded
     * additionally triggers the success toast.
     */
    private boolean isResponseAchieved;
    private boolean isPostSucceeded;
    private AlertDialog alert;
    /**
     * Whether a photo is attached; drives the has_image flag and whether hitApi sends the file
     * part, and is cleared when the chosen file no longer exists at send time.
     */
    private boolean havingImage;
    private String descriptionText;
    private String TAG = SendUpdateActivity.class.getName();

    /**
     * Compresses the captured photo off the main thread, then hands control back through a
     * main-looper Handler because hitApi and the dialog code touch views. A non-null result
     * continues to the upload; null stops the live attempt and leaves the queued row for
     * PendingRequestService.
     */
    Thread imageCompressionsThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The third argument is the file name with its leading separator, e.g. a path ending
            // in "/EO_ab.jpg" yields "/EO_ab.jpg".
            String bitmap = Utility.getInstance().resizeAndCompressImageBeforeSend(SendUpdateActivity.this,
                    pictureImagePath,
                    pictureImagePath.substring(pictureImagePath.lastIndexOf("/")),
                    true);
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hitApi();
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        startService(new Intent(SendUpdateActivity.this, PendingRequestService.class));
                        createOkDialog();
                    }
                });
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo target after the activity is recreated, e.g. while the camera app was
        // in front; without this onActivityResult would read a null URI and the post would lose
        // its image path.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            pictureImagePath = savedInstanceState.getString("picture_image_path");
        }
        setContentView(R.layout.s_send_update);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        outState.putString("picture_image_path", pictureImagePath);
    }

    private void initialize() {
        mBackBtn = (ImageView) findViewById(R.id.back_button);
        mCaptureBtn = (ImageButton) findViewById(R.id.btn_capture);
        mDescriptionTiet = findViewById(R.id.description_tiet);
        mCapturedIv = findViewById(R.id.captured_iv);
        mPostTv = (TextView) findViewById(R.id.post_tv);
        mActionsLl = (LinearLayout) findViewById(R.id.replace_delete_ll);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mReplaceTv = (TextView) findViewById(R.id.replace_tv);
        mDescriptionLayout = (TextInputLayout) findViewById(R.id.description_tin_layout);

        mPostTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());
        mReplaceTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());
        mDeleteTv.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());
        mDescriptionTiet.addTextChangedListener(this);

        mBackBtn.setOnClickListener(this);
        mPostTv.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mReplaceTv.setOnClickListener(this);
        mCapturedIv.setOnClickListener(this);
        mCaptureBtn.setOnTouchListener(this);
        mLatitude = SystemManager.getUserLat();
        mLongitude = SystemManager.getUserLong();
        // Endpoint for posting updates; the same name is stored as the roadstatus of the queued
        // row.
        mUrl = SystemManager.getWebServiceURL() + "/sendtravelquery";
    }

    /**
     * Launches a camera app only when one can handle the capture intent and a target file was
     * created; the camera writes the full-size photo into fileUri, so onActivityResult reads the
     * image from there rather than from the result intent.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, so nothing is launched and no error is
                // shown.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the private file into a content URI the camera app may write
                // to; the authority string must match a provider declared for the app, or this
                // call throws.
                fileUri = FileProvider.getUriForFile(this,
                        "com.obrivel.travelhelper.util.EOTourismFileProvider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's own external Pictures folder, named EO_ plus a
     * yyyyMMdd_HHmmss time stamp, an underscore and the random digits createTempFile adds, and
     * records its absolute path in pictureImagePath for queuing, compression and upload.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "EO_" + timeStamp + "_";

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                /* directory */
        );
        pictureImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Absolute path of the current photo file, set when a target file is made; it survives
     * recreation through onSaveInstanceState.
     */
    private String pictureImagePath;

    /**
     * Wraps the file from getOutputMediaFile in a file URI.
     */
    private Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Creating file uri to store image/video
     */
    private File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the public MyCameraApp folder neither exists nor can be made.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Unlike createImageFile, the name has no random part, so it is unique only to the second;
        // the call also overwrites pictureImagePath.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + "EO_" + timeStamp + ".jpg";
        mediaFile = new File(pictureImagePath);

        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled capture, leaves the previous image state
        // untouched.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            try {
                // Decodes the full file behind fileUri to confirm the capture worked before
                // showing it; a failure lands in the catch and the photo stays unattached.
                mImageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, fileUri);
                ObrivelLogger.d(TAG, "Image Height = "+mImageBitmap.getHeight() +", Width = "+mImageBitmap.getWidth());
                if (mImageBitmap != null) {
                    switchToCapturedIv(true);
                    // Shows the photo through the shared image loader from its URI rather than
                    // setting the decoded bitmap directly.
                    ImageProvider.getInstance().getImageLoader().displayImage(fileUri.toString(), mCapturedIv, ImageProvider.getInstance().getOptions());
                    havingImage = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "Failed to load ", e);
            }
        }
    }

    /**
     * Validates before posting: a blank description, or one that is literally "null", sets errors
     * on both the layout and the field; a missing latitude, or the text "null", shows a toast.
     * Only latitude is checked, and either failure returns before anything is queued.
     */
    private void checkData() {
        descriptionText = mDescriptionTiet.getEditableText().toString().trim();
        if (descriptionText.isEmpty() || descriptionText.equals("null")) {
            mDescriptionLayout.setError("Please provide description.");
            mDescriptionTiet.setError("Required");
            return;
        }

        if (mLatitude == null || mLatitude.isEmpty() ||
                mLatitude.equals("null")) {
            Toast.makeText(getApplicationContext(), "Please provide Location before posting.", Toast.LENGTH_LONG).show();
            return;
        }
        actionSend();
    }

    /**
     * Builds two copies of the request. The queued copy carries the image path under "image" so a
     * later resend can find the file; the live copy omits it because hitApi attaches the file as a
     * separate part. The row is inserted before any network work so the request survives a failed
     * upload.
     */
    private void actionSend() {
        //Generate Request Id
        GenerateRequestId();
        jsonObject = new JSONObject();
        JSONObject tmpJsonObject = new JSONObject();
        String usernumber = SystemManager.getUserNumber();
        String loc = mLatitude + "," + mLongitude;
        try {
            tmpJsonObject.put("userno", usernumber);
            tmpJsonObject.put("content", descriptionText);
            tmpJsonObject.put("loc", loc);
            if (havingImage) {
                tmpJsonObject.put("has_image", "1");
                tmpJsonObject.put("image", pictureImagePath);
            } else {
                tmpJsonObject.put("has_image", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //storing request in local db
        insertToRequestQueueAndPost(tmpJsonObject.toString());
        // Shown before the connectivity check; the offline branch dismisses it again straight
        // away.
        startProgress();
        if (Utility.getInstance().checkNetworkConnection(this)) {
            try {
                jsonObject.put("userno", usernumber);
                jsonObject.put("content", descriptionText);
                jsonObject.put("loc", loc);
                if (havingImage) {
                    File file = new File(pictureImagePath);
                    // A photo removed from storage since capture turns the live post into text
                    // only instead of failing it.
                    if (!file.exists()) {
                        jsonObject.put("has_image", "0");
                        havingImage = false;
                        hitApi();
                    } else {
                        jsonObject.put("has_image", "1");
                        imageCompressionsThread.start();
                    }
                } else {
                    jsonObject.put("has_image", "0");
                    hitApi();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: the queued row is left for PendingRequestService to send, and the user is
            // told it will go in the background.
            startService(new Intent(this, PendingRequestService.class));
            dismissProgressBar();
            createOkDialog();
        }
    }

    /**
     * Registers this activity for request code 100 and starts the multipart post; the response
     * arrives through the APICallback methods below. The file part is the photo path when one is
     * attached and null otherwise.
     */
    private void hitApi() {
        APIHandler.getInstance(this).registerCallback(100, this);
        try {
            ObrivelLogger.i(TAG, jsonObject.toString());
            if (havingImage) {

                APIHandler.getInstance(this).doMultiPartRequest(100,
                        2,
                        mUrl,
                        jsonObject.toString(),
                        pictureImagePath, 120);
            } else {
                APIHandler.getInstance(this).doMultiPartRequest(100,
                        2,
                        mUrl,
                        jsonObject.toString(),
                        null, 120);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the pending request through the content resolver: the JSON text goes in the
     * image_uri column, the endpoint name in roadstatus and mRequestId as its key, so
     * GenerateRequestId must run first.
     */
    private void insertToRequestQueueAndPost(String tmpJsonObject) {
        ContentValues values = new ContentValues();
        values.put("image_uri",
                tmpJsonObject);
        values.put("roadstatus",
                "sendtravelquery");
        values.put("request_id", mRequestId);
        getContentResolver().insert(EyrContract.TableOfflineRequests.CONTENT_URI,
                values);
    }

    /**
     * Nulls the field after dismissing so the next startProgress builds a fresh dialog.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Retitles the dialog to show the post went through; it stays open until parsing ends or
     * onResume closes it.
     */
    private void updateProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle("Update Added");

        }
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        ObrivelLogger.i(TAG, "onStartNetworkTask");
    }

    /**
     * Marks the post as done and removes its queued row so PendingRequestService does not send it
     * again; the screen closes in onSuccessParserTask or, if paused, in onResume.
     */
    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {
        ObrivelLogger.i(TAG, "onSuccessNetworkTask");
        updateProgressBar();
        isPostSucceeded = true;
        isResponseAchieved = true;
        int result = deleteRequestFromDb();
        if (result > 0) {
            ObrivelLogger.i(TAG, "Request successfully removed from db");
        }
    }

    @Override
    public void onError(int requestId, Object data) {
        ObrivelLogger.i(TAG, "onError");
        dismissProgressBar();
        isResponseAchieved = true;
        startService(new Intent(this, PendingRequestService.class));
        createOkDialog();
    }

    @Override
    public void onStartParserTask(int requestId) {
        ObrivelLogger.i(TAG, "onStartParserTask");
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        ObrivelLogger.i(TAG, "onSuccessParserTask");
        dismissProgressBar();
        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the key from the current time in milliseconds plus "_RouteUpdate", stores it in
     * mRequestId and returns it.
     */
    private String GenerateRequestId() {
        return mRequestId = Calendar.getInstance().getTimeInMillis() + "_RouteUpdate";
    }

    /**
     * Reuses an existing hidden dialog; when none exists, or the current one is already showing, a
     * new non-cancelable one is created and shown.
     */
    private void startProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Deletes the queued row whose request_id equals mRequestId and returns how many rows went;
     * with no id it deletes nothing and returns 0.
     */
    private int deleteRequestFromDb() {
        int numOfRowsDeleted = 0;
        if (mRequestId != null) {
            String selectionClause = "request_id= ?";
            String[] selectionArgs = {mRequestId};
            numOfRowsDeleted = getContentResolver().delete(
                    EyrContract.TableOfflineRequests.CONTENT_URI,
                    selectionClause,
                    selectionArgs
            );

        } else {
            mRequestId = null;
        }
        return numOfRowsDeleted;
    }


    /**
     * Tells the user the request will be sent in the background. The calls on the built dialog
     * override the builder's cancelable flag, so only OK closes it, and OK also finishes the
     * activity.
     */
    public Dialog createOkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SendUpdateActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.request_sent_in_background));
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });


        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    /**
     * Asks before dropping the photo. Delete restores the capture button and clears the image
     * state but leaves the photo file on storage; Cancel only closes the dialog.
     */
    public Dialog createDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SendUpdateActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(Html.fromHtml("<b>Delete<b> Image<b>?<b>"));
        builder.setCancelable(true);

        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                R.string.delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        switchToCapturedIv(false);
                        havingImage = false;
                        mImageBitmap = null;
                    }
                });


        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    @Override
    protected void onResume() {
        // Runs when a network response arrived while the activity was paused, e.g. behind the
        // background-send dialog or after leaving the app: it closes any dialog, shows the success
        // toast if the post succeeded, and finishes.
        if (isResponseAchieved) {
            if (alert != null && alert.isShowing()) {
                alert.dismiss();
            }
            if (isPostSucceeded) {
                Toast.makeText(SendUpdateActivity.this, "Success", Toast.LENGTH_SHORT).show();
            }
            dismissProgressBar();
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the registration for request code 100 made in hitApi.
        APIHandler.getInstance(this).unregisterCallback(100);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_capture:
                openCamera();
                break;
            case R.id.post_tv:
                checkData();
                break;
            case R.id.delete_tv:
                createDeleteConfirmationDialog();
                break;
            // Replace clears the current image state first, so a cancelled capture leaves the
            // screen with no photo attached.
            case R.id.replace_tv:
                switchToCapturedIv(false);
                havingImage = false;
                mImageBitmap = null;
                openCamera();
                break;
        }

    }

    /**
     * true shows the photo with its replace/delete row and hides the capture button; false does
     * the reverse.
     */
    private void switchToCapturedIv(boolean switchTo) {
        if (switchTo) {
            mCaptureBtn.setVisibility(View.GONE);
            mCapturedIv.setVisibility(View.VISIBLE);
            mActionsLl.setVisibility(View.VISIBLE);
        } else {
            mCaptureBtn.setVisibility(View.VISIBLE);
            mCapturedIv.setVisibility(View.GONE);
            mActionsLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Clears the layout's error once the text is non-blank, so the error set by checkData
     * disappears as the user types.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (mDescriptionTiet.getText().toString().trim().length() > 0) {
            mDescriptionLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Dims the capture button to 80% opacity while pressed and restores it on any other touch
     * action; returning false lets the normal click still reach onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == mCaptureBtn) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.8f); //alpha value
            } else {
                view.setAlpha(1f);
            }
        }
        return false;
    }
}
