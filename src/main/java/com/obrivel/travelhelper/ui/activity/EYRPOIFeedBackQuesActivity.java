/*
 * Lets the user answer feedback questions about a point of interest and submits the answers.
 * parseJsonData turns the FEEDBACK_JSON extra into two index-aligned lists, one of questions and
 * one of answer records. Both lists, plus this activity, are handed to POIQuestionsAdapter.
 * feedbackBtnEnabled turns the submit button on only when no answer still holds the value 1000.
 * Submitting checks connectivity, builds a sorted parameter map, sends it through
 * AsyncTaskHandler, and networkListener closes the screen on an OK reply for this request code.
 */
package com.obrivel.travelhelper.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.POIQuestionsAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.FeedBackQuesData;
import com.obrivel.travelhelper.data.FeedBackQuestions;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EYRPOIFeedBackQuesActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = EYRPOIFeedBackQuesActivity.class.getName();
	private ArrayList<FeedBackQuestions> feedbackQues;
	private ArrayList<FeedBackQuesData> feedbackResp;
	private ImageView imageView;
	private ListView listFeedbackQuestions;
	private POIQuestionsAdapter poiQuesAdapter;
	private Button btnSendFeedback;
	private POIDetailedMessage poiDetails;
	/**
	 * Request code set on the outgoing message and checked again in networkListener.
	 */
	private static final int POI_FEEDBACK_RESPONSE = 1;
    private Toolbar toolbar;


    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_feedback_questions);
        SystemManager.setCurrentActivity(this);
        //Init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


		String feedbackQJSON = null;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			feedbackQJSON = bundle.getString("FEEDBACK_JSON");
			// poiDetails is dereferenced below to show the name, so this extra is required.
			poiDetails = (POIDetailedMessage) bundle.getSerializable("POI_DETAIL");
		}

		TextView txtPoiName;

		txtPoiName = (TextView) findViewById(R.id.textPOIName);
        imageView = (ImageView) findViewById(R.id.back_button);



        imageView.setOnClickListener(this);
		txtPoiName.setText(poiDetails.getPoiName());

		btnSendFeedback = (Button) findViewById(R.id.buttonSubmitFeedback);

		// Creating an Array for Adapter
		feedbackQues = new ArrayList<FeedBackQuestions>();
		feedbackResp = new ArrayList<FeedBackQuesData>();
		// Must run before the adapter is built, since the adapter receives these two lists already
		// filled.
		parseJsonData(feedbackQJSON);

		listFeedbackQuestions = (ListView) findViewById(R.id.listPOIFeedbackQues);
		poiQuesAdapter = new POIQuestionsAdapter(this, feedbackQues, feedbackResp, this);
		listFeedbackQuestions.setAdapter(poiQuesAdapter);

		poiQuesAdapter.notifyDataSetChanged();
		btnSendFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SystemManager.isNetworkConnected()){
					formulateResponse();
				}else{
					Toast.makeText(EYRPOIFeedBackQuesActivity.this,getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	/**
	 * Only an OK response carrying this screen's request code shows the thanks toast and finishes.
	 * Any other response is left without action here.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage message, Object extra) {

			ObrivelLogger.d(TAG,"requestCompleted");
			if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == POI_FEEDBACK_RESPONSE) {
				Toast.makeText(EYRPOIFeedBackQuesActivity.this, "Thank You! Your Feedback has been submitted Successfully.", Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		
	};

	protected void formulateResponse() {

        Map<String, String> paramMap = new HashMap<>();

		// Each value is stored with a leading "=", so a POI id of 42 is stored under "poiid" as
		// "=42".
		paramMap.put("ph","="+SystemManager.getActivatedPhoneNumber());
		paramMap.put("userno","="+ SystemManager.getUserNumber());
		paramMap.put("poiid", "=" + poiDetails.getPoiId());
		paramMap.put("catid","="+poiDetails.getCatId());
		paramMap.put("poicat", "=" + poiDetails.getCatCode());

		// Each answer is sent as a key of the form que_id<questionId>=<answer> with an empty value
		for (int i = 0; i < poiQuesAdapter.getFeedbackResponseData().size(); i++) {
			paramMap.put("que_id"+ poiQuesAdapter.getFeedbackResponseData().get(i).getQuestionID() + "=" + poiQuesAdapter.getFeedbackResponseData().get(i).getCurrent(),"");
		}

        // The TreeMap orders the parameters by key, so the built request lists them in the same
        // order on every call.
        TreeMap<String, String> params = new TreeMap<>(paramMap);
		 System.out.println(params);
		String formulatedResponse = ApiConstants.instance().createUrlResponse("createfeedback", params);
            System.out.println(formulatedResponse);

		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.extra = "Requesting Feedback...";
		message.url = formulatedResponse;

		message.requestCode = POI_FEEDBACK_RESPONSE;
		// The message carries networkListener, through which the reply comes back to this screen.
		new AsyncTaskHandler(true, "Submitting Feedback...", true).execute(message);

	}

	// Parsing the list
	private void parseJsonData(String feedbackData) {

		String resp;
		JSONObject rootObject;
		JSONArray smsArrayResponse;

		try {
			// On malformed JSON or a missing key, the error is only logged. Any entries parsed
			// before the failure stay in both lists.
			rootObject = new JSONObject(feedbackData);
			smsArrayResponse = rootObject.getJSONArray("list");

			for (int i = 0; i < smsArrayResponse.length(); i++) {

				JSONObject feedbackMessage = smsArrayResponse.getJSONObject(i);

				 // The same que_id goes into the question and its answer record, which keeps the
				 // two lists paired by index and gives formulateResponse its question IDs.
				 resp = feedbackMessage.getString("que_id");
				String qMessage = feedbackMessage.getString("questions");

				FeedBackQuestions feedbackQuestions = new FeedBackQuestions(qMessage, resp);
				FeedBackQuesData feedbackData1 = new FeedBackQuesData(resp);

				feedbackQues.add(feedbackQuestions);
				feedbackResp.add(feedbackData1);

			}
		} catch (JSONException e) {

			ObrivelLogger.e(TAG, "Error parsing data " + e.toString());

		}
	}

	public void feedbackBtnEnabled() {
		// An empty answer list starts disabled. With three answers where one is still 1000, the
		// loop stops at that one and the button stays disabled.
		boolean isEnabled = poiQuesAdapter.getFeedbackResponseData().size() > 0;
		for (int i = 0; i < poiQuesAdapter.getFeedbackResponseData().size(); i++) {
			// 1000 marks a question that has not been answered yet
			if (poiQuesAdapter.getFeedbackResponseData().get(i).getCurrent() == 1000) {
				isEnabled = false;
				break;
			}
		}
		if (isEnabled) {
			btnSendFeedback.setEnabled(true);
			// Enabling sets both the green background and the text colour. Disabling changes only
			// the background, so the text keeps its last colour.
			btnSendFeedback.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green));
			btnSendFeedback.setTextColor(getResources().getColor(R.color.WhiteSmoke));
		} else {
			btnSendFeedback.setEnabled(false);
			btnSendFeedback.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disabled));
		}

	}

	// ---------LifeCycle-Methods----------------------------------------------
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	public void onClick(View v) {
	    // Only the back arrow is wired to this listener, and it acts as the system back action.
	    switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
