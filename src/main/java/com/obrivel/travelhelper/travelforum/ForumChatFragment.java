/*
 * Shows one travel-forum thread as a chat list and lets the user reply to it. The thread's opening
 * post, taken from the hosting ForumChatActivity, becomes the first row, and its comments are
 * fetched in pages of up to 100 and appended to the same list the adapter draws. A reply goes
 * through checkDataAndSend and then actionSend, which first stores the request in the offline
 * request table and then, if a network is available, sends it through hitApi, compressing any
 * attached camera photo on a worker thread first. For request code 100, the APIHandler callbacks
 * remove the stored row on network success and show a confirmation once parsing succeeds; on error
 * they start PendingRequestService instead. The progress dialog, the loadMore flag, mRequestId and
 * pictureImagePath are shared across these steps, so a photo must be captured before the send that
 * carries it.
 */
package com.obrivel.travelhelper.travelforum;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.service.PendingRequestService;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Urls;
import com.obrivel.travelhelper.util.Utility;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles API results, pull-to-refresh, the camera and send buttons, and row events
 * from the adapter.
 */
public class ForumChatFragment extends Fragment implements APICallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ItemFunctionListener {

    private static final String TAG = "ForumChatFragment";
    /**
     * Matched in onActivityResult so that only the camera capture started by openCamera is
     * processed.
     */
    private static final int CAMERA_REQUEST = 235;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private ProgressDialog progressDialog;
    /**
     * The adapter holds this same list, so appending here and then calling notifyDataSetChanged is
     * how new comments appear.
     */
    private ArrayList<TravelForumCommentItem> mTravelForumCommentArrayList;
    private ArrayList<TravelForumCommentItem> travelForumCommentItems;
    private TravelForumItem mTravelForumItem;
    private JSONObject jsonObject;
    private ImageView mCameraButton, mSendButton;
    private AlertDialog alert;
    /**
     * Content URI the camera app writes the photo to; set in openCamera and read back in
     * onActivityResult.
     */
    private Uri fileUri;
    /**
     * Set after a successful capture and decides both the has_image value and whether a file is
     * uploaded; clearData resets it, and so does actionSend when the file has disappeared.
     */
    private boolean havingImage;
    private Bitmap mImageBitmap;
    private EditText mCommentEt;
    private ForumChatAdapter mAdapter;
    /**
     * Absolute path of the current photo, set as a side effect of getOutputMediaFile and reused
     * for the preview, the queued params, compression and upload.
     */
    private String pictureImagePath;
    private String descriptionText;
    /**
     * While true, network starts show no progress dialog and a finished comment fetch does not
     * dismiss it, so paging stays silent.
     */
    private boolean loadMore;
    /**
     * Last row position that triggered a page load; onLastItemReached compares against it so that
     * binding the same last row twice does not fetch the same page twice.
     */
    private int mLastPositionForHit;
    private String mLatitude, mLongitude;
    /**
     * Links the row written to the offline request table with the post in flight, so a successful
     * response can delete exactly that row.
     */
    private String mRequestId;


    public ForumChatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forum_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 100: post a comment, 105: fetch the thread's comments
        APIHandler.getInstance(getContext()).registerCallback(100, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_TRAVEL_FORUM_THREAD_COMMENTS, this);
        mTravelForumCommentArrayList = new ArrayList<>();
        travelForumCommentItems = new ArrayList<>();

        // The opening post is seeded only when the host is ForumChatActivity.
        if (getActivity() instanceof ForumChatActivity) {
            mTravelForumItem = ((ForumChatActivity) getActivity()).getTravelForumDetails();
            // Without a thread there is nothing to show or reply to, and returning here skips init
            // and the fetch, both of which read mTravelForumItem.
            if (mTravelForumItem == null) {
                getActivity().finish();
                return;
            }

            // Wraps the thread's own fields as a comment item so the opening post is drawn as the
            // first row above its replies.
            TravelForumCommentItem travelForumCommentItem = new TravelForumCommentItem(mTravelForumItem.getUpdateId(),
                    mTravelForumItem.getUpdateContent(), mTravelForumItem.getHasImage(),
                    mTravelForumItem.getCreatedOn(), mTravelForumItem.getCategory(), mTravelForumItem.getCreatedBy(), "0",
                    Integer.valueOf(2), mTravelForumItem.getImage(), mTravelForumItem.getUsername());

            mTravelForumCommentArrayList.add(travelForumCommentItem);
            travelForumCommentItems.add(travelForumCommentItem);
        }

        init();
        // The first page is requested from start 1; later pages start at the adapter's item count.
        getForumThreads(1);
    }

    public void init() {
        mRecyclerView = getView().findViewById(R.id.forum_chat_recycler_view);
        mSwipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        mCameraButton = getView().findViewById(R.id.camera_btn);
        mSendButton = getView().findViewById(R.id.send_button);
        mCommentEt = getView().findViewById(R.id.comment_et);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ForumChatAdapter(mTravelForumCommentArrayList, getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reset the last hit position once the list is scrolled back above it
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Example: 5 visible rows starting at position 10 gives 15, which is below a last
                // hit of 20, so the marker is cleared and reaching row 20 again triggers a new
                // load. The pastVisibleItem check skips the -1 that is returned when no row is
                // laid out.
                if ((visibleItemCount + pastVisibleItem) < mLastPositionForHit && pastVisibleItem >= 0) {
                    ObrivelLogger.i(TAG, "CONDITION FOUND at " + (visibleItemCount + pastVisibleItem) + "and last hit was at " + mLastPositionForHit);
                    mLastPositionForHit = 0;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCameraButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        // Location is read once here and sent as "lat,long" in the loc field of every post from
        // this fragment.
        mLatitude = SystemManager.getUserLat();
        mLongitude = SystemManager.getUserLong();

        // The swipe gesture is turned off, so onRefresh runs only if it is re-enabled; paging is
        // otherwise driven by onLastItemReached.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        // Only the first load and posts show the blocking dialog; page loads triggered by
        // scrolling do not.
        if (!loadMore) {
            startProgress();
        }

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {

        // The fragment registers itself as the adapter's listener only after a network task
        // succeeds, so last-row and click callbacks start after the first response.
        mAdapter.setFunctionCallbackListener(this);
        switch (requestCode) {
            case 100:
                // The post reached the server, so its queued copy is removed and
                // PendingRequestService will not find it.
                int colDeleted = deleteRequestFromDb();
                if (colDeleted > 0) {
                    ObrivelLogger.i(TAG, "Request successfully removed from db");
                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, Object error) {
        switch (requestCode) {
            case 100:
                // The queued row written by actionSend is left in place, and the service is
                // started; the dialog tells the user the request will be sent in the background.
                Intent i = new Intent(getContext(), PendingRequestService.class);
                getActivity().startService(i);
                createOkDialog();
                break;
        }
        // Runs for every request code, so a failed comment fetch also clears the dialog.
        dismissProgressBar();
    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle resultBundle) {
        switch (requestCode) {
            case 100:
                // Confirmation waits for the parsed response; the dialog's OK button clears the
                // input again, after clearData here.
                createOkDialogForSuccessPost();
                clearData();
                dismissProgressBar();
                break;
            case REQ_TRAVEL_FORUM_THREAD_COMMENTS:
                if (resultBundle != null) {
                    Serializable object = resultBundle.getSerializable("list");
                    // The bundle's "list" entry is checked as an ArrayList before the unchecked
                    // cast; a missing bundle or entry just adds nothing.
                    if (object instanceof ArrayList) {
                        ArrayList<TravelForumCommentItem> tempCommentItemArrayList = (ArrayList<TravelForumCommentItem>) object;
                        mTravelForumCommentArrayList.addAll(tempCommentItemArrayList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Stops the spinner even when the swipe gesture is disabled, in case a refresh was
                // shown.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!loadMore) {
                    dismissProgressBar();
                }
                break;
        }

    }

    /**
     * The reference is dropped after dismissing so that the next startProgress builds a fresh
     * dialog.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reuses a hidden dialog, returns if one is already showing, and otherwise creates a
     * non-cancelable one so the user cannot act while a request runs.
     */
    private void startProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Both request codes registered in onActivityCreated are released so that later results
        // are not delivered to a destroyed fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TRAVEL_FORUM_THREAD_COMMENTS);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(100);
        dismissProgressBar();
        super.onDestroy();
    }

    private void getForumThreads(int start) {
        JSONObject jsonObject = getForumRequestJson(start);
        try {
            ObrivelLogger.i(TAG, "MAKING HIT " + jsonObject.toString());
            // Any failure while building or queuing the request is reported with a toast and not
            // retried.
            APIHandler.getInstance(getContext()).doRequest(REQ_TRAVEL_FORUM_THREAD_COMMENTS,
                    APIHandler.HTTP_POST, Urls.getTravelForumThreadsUrl(), jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getForumRequestJson(int start) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            // Paging values are sent as strings; at most 100 records are asked for per page.
            jsonObject.put("start", "" + start);
            jsonObject.put("maxrecord", "100");
            jsonObject.put("threadid", mTravelForumItem.getUpdateId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onRefresh() {
        loadMore();
    }

    private void loadMore() {
        loadMore = true;
        // The adapter count includes the opening-post row, so after the header plus 100 comments
        // the next page starts at 101.
        getForumThreads(mAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                openCamera();
                break;
            case R.id.send_button:
                checkDataAndSend();
                break;
        }
    }

    private void openCamera() {
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null URI means the picture directory could not be created, so the camera is not
        // opened.
        Uri outputUri = getOutputMediaFileUri();
        if (outputUri == null) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            return;
        }
        fileUri = outputUri;
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(takeImageIntent, CAMERA_REQUEST);
    }

    private Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        return mediaFile == null ? null : FileProvider.getUriForFile(getContext(), "com.obrivel.travelhelper.util.EOTourismFileProvider", mediaFile);
    }

    private File getOutputMediaFile() {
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
        String mImageName = "EO_" + timeStamp + ".jpg";
        // Setting pictureImagePath here is what ties the later preview, compression and upload to
        // this file.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + mImageName;
        mediaFile = new File(pictureImagePath);
        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, leaving havingImage unchanged.
        if (CAMERA_REQUEST == requestCode && resultCode == Activity.RESULT_OK) {
            ContentResolver cr = getActivity().getContentResolver();
            try {
                mImageBitmap = MediaStore.Images.Media.getBitmap(cr, fileUri);
                ObrivelLogger.d(TAG, "Image Height = " + mImageBitmap.getHeight() + ", Width = " + mImageBitmap.getWidth());

                // The preview is loaded from the file path into the camera button itself,
                // replacing its icon until clearData restores it.
                if (mImageBitmap != null) {
                    ImageProvider.getInstance()
                            .getImageLoader()
                            .displayImage("file://" + pictureImagePath, mCameraButton,
                                    ImageProvider.getInstance().getOptions());
                    havingImage = true;
                }

            } catch (Exception e) {
                Log.d(TAG, "Failed to load ", e);
            }
        }
    }

    private void checkDataAndSend() {
        descriptionText = mCommentEt.getEditableText().toString().trim();
        // Whitespace-only text and the literal text "null" are both rejected before anything is
        // queued.
        if (descriptionText.isEmpty() || descriptionText.equals("null")) {
            Toast.makeText(getActivity(), "Please provide message before posting.", Toast.LENGTH_LONG).show();
            return;
        }

        actionSend();
    }

    private void actionSend() {

        Utility.getInstance().hideKeyboard(getContext(), mCommentEt);
        // A fresh id is generated before the insert so that the queued row and a later delete use
        // the same key.
        GenerateRequestId();
        jsonObject = new JSONObject();
        JSONObject temp = new JSONObject();
        String userNo = SystemManager.getUserNumber();
        String location = mLatitude + "," + mLongitude;
        try {
            temp.put("userno", userNo);
            temp.put("content", descriptionText);
            temp.put("loc", location);
            temp.put("threadid", mTravelForumItem.getUpdateId());

            if (havingImage) {
                temp.put("has_image", "1");
                temp.put("image", pictureImagePath);
            } else {
                temp.put("has_image", "0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is queued before the network check, so it survives in the table whether or
        // not the direct post succeeds.
        insertToRequestQueueAndPost(temp.toString());
        startProgress();
        if (Utility.getInstance().checkNetworkConnection(getContext())) {
            try {
                jsonObject.put("userno", userNo);
                jsonObject.put("content", descriptionText);
                jsonObject.put("loc", location);
                jsonObject.put("threadid", mTravelForumItem.getUpdateId());
                if (havingImage) {
                    // If the photo file is gone, the post falls back to text only rather than
                    // failing the upload.
                    if (!new File(pictureImagePath).exists()) {
                        jsonObject.put("has_image", "0");
                        havingImage = false;
                        hitApi();
                    } else {
                        jsonObject.put("has_image", "1");
                        // A Thread can be started only once, so a used one is replaced before
                        // starting.
                        if (imageCompressionsThread.getState() != Thread.State.NEW) {
                            imageCompressionsThread = new Thread(imageCompressionsRunnable);
                        }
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
            Intent i = new Intent(getContext(), PendingRequestService.class);
            getActivity().startService(i);
            dismissProgressBar();
            createOkDialog(); //No internet connection. Request will be sent in background when internet is available
        }
    }

    /**
     * Runs off the UI thread because resizing and compressing the photo is slow; the results are
     * posted back to the main looper.
     */
    private final Runnable imageCompressionsRunnable = new Runnable() {
        @Override
        public void run() {
            String bmapUpdateProfile = Utility.getInstance().resizeAndCompressImageBeforeSend(getContext(), pictureImagePath,
                    pictureImagePath.substring(pictureImagePath.lastIndexOf("/")), true);
            if (bmapUpdateProfile != null) {
                // hitApi and the later dialogs touch views and APIHandler callbacks, so they run
                // on the main thread.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hitApi();
                    }
                });
            } else {
                // A null result means compression failed; the dialog is closed and the post is not
                // sent, but its queued row stays.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBar();
                        Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
    /**
     * Created once and replaced in actionSend after each use, since a Thread cannot be started
     * twice.
     */
    Thread imageCompressionsThread = new Thread(imageCompressionsRunnable);

    private void hitApi() {
        try {
            ObrivelLogger.i(TAG, jsonObject.toString());
            // Both branches send the same JSON to the same URL under request code 100; only the
            // attached file path differs.
            if (havingImage) {
                APIHandler.getInstance(getContext()).doMultiPartRequest(100,
                        2, Urls.getTravelForumUpdateUrl(), jsonObject.toString(), pictureImagePath,
                        120);
            } else {
                APIHandler.getInstance(getContext()).doMultiPartRequest(100,
                        2, Urls.getTravelForumUpdateUrl(), jsonObject.toString(), null,
                        120);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String GenerateRequestId() {
        // Example: a clock reading of 1234 ms gives "1234_RouteUpdate".
        mRequestId = Calendar.getInstance().getTimeInMillis() + "_" + "RouteUpdate";
        return mRequestId;
    }

    private void insertToRequestQueueAndPost(String params) {
        ContentValues cv = new ContentValues();
        // The full JSON params are stored in the image_uri column, tagged by roadstatus, with
        // request_id as the key for later deletion.
        cv.put("image_uri", params);
        cv.put("roadstatus", "sendtravelquery_comment");
        cv.put("request_id", mRequestId);
        // Only inserts the row; the direct post is made separately by actionSend.
        getActivity().getContentResolver().insert(EyrContract.TableOfflineRequests.CONTENT_URI, cv);
    }

    public Dialog createOkDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        // Shown both when offline and on a post error; it cannot be dismissed without pressing OK,
        // which clears the input.
        builder.setMessage(getString(R.string.request_sent_in_background))
                .setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                clearData();
            }
        });
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    /**
     * Resets the text, the image flag and the camera icon; pictureImagePath is kept, but without
     * havingImage it is no longer sent.
     */
    private void clearData() {
        mCommentEt.setText("");
        havingImage = false;
        mCameraButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera));

    }

    private int deleteRequestFromDb() {
        // Returns the number of deleted rows, or 0 when no post has been queued yet.
        if (mRequestId != null) {
            return getActivity().getContentResolver().delete(EyrContract.TableOfflineRequests.CONTENT_URI,
                    "request_id= ?",
                    new String[]{mRequestId});
        }

        mRequestId = null;
        return 0;
    }
    /**
     * Same non-cancelable dialog as createOkDialog, with a fixed success message.
     */
    public Dialog createOkDialogForSuccessPost() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Successfully posted. Will be public once approved by admin.")
                .setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                clearData();
            }
        });
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
        return alert;
    }

    @Override
    public void onLastItemReached(int lastPosition) {
        ObrivelLogger.i(TAG, "LAST ITEM REACHED " + lastPosition);
        // Loads the next page only for a last position not already used, e.g. a rebind of row 40
        // after a load at 40 is ignored.
        if (mLastPositionForHit != lastPosition) {
            mLastPositionForHit = lastPosition;
            ObrivelLogger.i(TAG, "GOING for hit at " + lastPosition);
            loadMore();
        }
    }

    @Override
    public void onItemClick(int position, View v) {

    }
}
