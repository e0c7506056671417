/*
 * Shows one quiz question loaded from the local database, runs a countdown, and submits the user's
 * answer through APIHandler. onActivityCreated registers the fragment as the callback for
 * REQ_QUIZ_SUBMIT, then initViews binds the widgets, wires the radio group and submit button, and
 * shows the question only when a stored quiz exists and is not expired. The answer is kept in
 * answere, set by a radio choice or taken from the text field when submit is pressed. The network
 * callbacks show and dismiss a progress dialog, and the parsed reply toasts the server message.
 * onDestroy undoes the registration, the dialog and the timer.
 */
package com.obrivel.travelhelper.unuse;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.apihandler.APICallback;
import com.obrivel.travelhelper.apihandler.APIHandler;
import com.obrivel.travelhelper.data.QuizData;
import com.obrivel.travelhelper.db.UniversalDbHelper;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.statefeatures.StateFeaturesConfig;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment implements APICallback {
    private static final String TAG = QuizFragment.class.getSimpleName();

    private ProgressDialog progressDialog;
    QuizData quizData;
    TextView txt_question, txt_timer;
    TextView btnSendRequest;
    ImageView img_question;
    EditText edittxt_answer;
    RadioGroup radioGroup;

    /**
     * Null until a radio button is checked or the submit handler copies the text field into it.
     */
    String answere=null;

    CountDownTimer timer;

    /**
     * Root view kept from onCreateView so getViewFragment can look up children after inflation.
     */
    View view;

    public QuizFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.f_quiz, container, false);
        return view;
    }
    public View getViewFragment()
    {
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ties responses for REQ_QUIZ_SUBMIT to this fragment; onDestroy removes the registration.
        APIHandler.getInstance(getContext()).registerCallback(REQ_QUIZ_SUBMIT, this);
        initViews();
        initListeners();
        init();
    }

    private void initViews() {

        txt_question= (TextView) getViewFragment().findViewById(R.id.txt_question);
        txt_timer= (TextView) getViewFragment().findViewById(R.id.txt_timer);
        img_question= (ImageView) getViewFragment().findViewById(R.id.img_question);
        edittxt_answer= (EditText) getViewFragment().findViewById(R.id.edittxt_answer);
        btnSendRequest = (TextView) getViewFragment().findViewById(R.id.btnSendRequest);
        radioGroup= (RadioGroup) getViewFragment().findViewById(R.id.radioGroup);

        // Question, options and timer start hidden; ShowQuestionDetails reveals the question and
        // timer, and the radio group only for type "O".
        txt_question.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        txt_timer.setVisibility(View.GONE);



        // May return null when no quiz is stored; the check at the show step and the one in
        // ShowQuestionDetails cover that case.
        quizData= UniversalDbHelper.getInstance(getActivity()).getQuizDetails();



        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button is found by id in the fragment root, and its label becomes
                // the answer.
                RadioButton rb=(RadioButton) getViewFragment().findViewById(checkedId);
                answere=rb.getText().toString();
                Toast.makeText(getActivity(),rb.getText(), Toast.LENGTH_SHORT).show();

            }
        });




        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Falls back to the text field when the quiz has no options or no radio choice was
                // made. For example, a free-text quiz with options null takes the trimmed field
                // text, while an "O" quiz with the second button checked keeps that button's
                // label.
                if(quizData.getOptions()==null || answere==null || answere.trim().equalsIgnoreCase(""))
                {
                    answere=edittxt_answer.getText().toString().trim();
                }

                // Blank answers are rejected with a toast instead of being sent.
                if(answere==null || answere.trim().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please select options or write your answere", Toast.LENGTH_SHORT).show();
                }
                else {
                    submitRequest();
                }
            }
        });


        try {
            if (quizData != null && !quizData.isQuizExpire(quizData.getValidity().trim())) {
                ShowQuestionDetails();
            } else {
                // setOnClickListener above makes the button clickable, so disabling it has to come
                // after that call to stick.
                btnSendRequest.setClickable(false);
                btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void init() {
    }

    private void initListeners() {
    }


    private void submitRequest()
    {
        try {
            // Payload for the submit call; quizid is trimmed and reply is the chosen or typed
            // answer.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("ph", SystemManager.getActivatedPhoneNumber());
            jsonObject.put("gcmid", StateFeaturesConfig.GCM_ID);
            jsonObject.put("appid", "EO");
            jsonObject.put("quizid", quizData.getquizid().trim());
            jsonObject.put("reply", answere);

            // Sent as HTTP_GET with the JSON string; the outcome arrives later through the
            // APICallback methods below.
            APIHandler.getInstance(getContext()).doRequest(REQ_QUIZ_SUBMIT, APIHandler.HTTP_GET,
                    Urls.getQuizUrl(),
                    jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object result) {
        dismissProgressBar();
    }

    /**
     * Handle Network task Error
     *
     * @param requestCode
     * @param result
     */
    @Override
    public void onError(int requestCode, Object result) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle data) {
        try {

            // A null bundle is ignored, and the progress dialog then stays until
            // onSuccessNetworkTask or onError dismisses it.
            if (data != null) {

                dismissProgressBar();

                Object object = data.get("response");
                String response = object.toString();

                // Expects an object with result.msg and a top-level status; a missing key throws
                // JSONException, which the catch only prints, so no toast appears.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectResult=jsonObject.getJSONObject("result");
                String msg=jsonObjectResult.getString("msg");

                Toast.makeText(getContext(), msg.toString(), Toast.LENGTH_LONG).show();

                // Status "OK", in any case, disables the button so the same quiz cannot be
                // submitted again from this screen.
                if(jsonObject.getString("status").trim().equalsIgnoreCase("OK")) {
                    btnSendRequest.setClickable(false);
                    btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        APIHandler.getInstance(getContext()).unregisterCallback(REQ_QUIZ_SUBMIT);
        dismissProgressBar();

        // Cancelling stops pending onTick and onFinish calls from touching views after the
        // fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void dismissProgressBar() {
        // The reference is cleared only after a showing dialog is dismissed, so the next
        // startProgress builds a fresh one.
        if ( progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    private void startProgress() {
        // A hidden dialog that still exists is shown again; otherwise a new one is built that back
        // presses and outside taps cannot dismiss while the request runs.
        if (progressDialog !=null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Requesting ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


    /**
     * Both branches below fill the same widgets and differ only in whether the question image is
     * shown. Type "O" (any case) reads options a to d into the radio buttons; any other type shows
     * the text field instead.
     */
    public void ShowQuestionDetails() throws JSONException {
        if (quizData == null) {
            return;
        }
        txt_question.setVisibility(View.VISIBLE);
        txt_timer.setVisibility(View.VISIBLE);

        txt_question.setText(Html.fromHtml(quizData.getQuestion().trim()));
        if (quizData.getImage_url() == null || quizData.getImage_url().trim().equalsIgnoreCase("")) {


            if (quizData.getType().trim().equalsIgnoreCase("O")) {

                radioGroup.setVisibility(View.VISIBLE);
                edittxt_answer.setVisibility(View.GONE);


                // Options must be a JSON object with string keys a, b, c and d; a missing key
                // throws JSONException out to initViews, so the timer is not started and the quiz
                // is not deleted.
                JSONObject jsonObject = new JSONObject(quizData.getOptions());
                String a= jsonObject.getString("a");
                String b= jsonObject.getString("b");
                String c= jsonObject.getString("c");
                String d= jsonObject.getString("d");



                // Only the first four children of the group receive text; any further children
                // keep their layout text.
                for(int i=0;i<radioGroup.getChildCount();i++) {

                    if (i == 0) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(a);
                    }
                    else if (i == 1) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(b);
                    }

                    else if (i == 2) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(c);
                    }

                    else if (i == 3) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(d);
                    }

                }

            }
            else
            {
                radioGroup.setVisibility(View.GONE);
                edittxt_answer.setVisibility(View.VISIBLE);
            }


            img_question.setVisibility(View.GONE);

        } else {


            img_question.setVisibility(View.VISIBLE);
            img_question.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loaded through ImageProvider's image loader with the home-screen display options,
            // stretched to the view by FIT_XY.
            ImageProvider.getInstance().getImageLoader().displayImage(
                    quizData.getImage_url(),
                    img_question, ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
            );


            if (quizData.getType().trim().equalsIgnoreCase("O")) {

                radioGroup.setVisibility(View.VISIBLE);
                edittxt_answer.setVisibility(View.GONE);


                JSONObject jsonObject = new JSONObject(quizData.getOptions());
                String a= jsonObject.getString("a");
                String b= jsonObject.getString("b");
                String c= jsonObject.getString("c");
                String d= jsonObject.getString("d");



                for(int i=0;i<radioGroup.getChildCount();i++) {

                    if (i == 0) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(a);
                    }
                    else if (i == 1) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(b);
                    }

                    else if (i == 2) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(c);
                    }

                    else if (i == 3) {
                        RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(d);
                    }

                }

            }
            else
            {
                radioGroup.setVisibility(View.GONE);
                edittxt_answer.setVisibility(View.VISIBLE);
            }

        }




        // getTime is whole seconds; for "30" the timer runs 30 000 ms and ticks every 1000 ms. The
        // label shows seconds left by integer division, so 29 999 ms displays as 29. Non-numeric
        // text throws NumberFormatException, which the catch in initViews prints.
        timer= new CountDownTimer((Integer.parseInt(quizData.getTime()) * 1000), 1000) {
            public void onTick(long millisUntilFinished) {
                txt_timer.setText("Time: " + millisUntilFinished / 1000);
            }

            // When time runs out the button is disabled the same way as after a successful submit.
            public void onFinish() {
                txt_timer.setText("Time up!");
                btnSendRequest.setClickable(false);
                btnSendRequest.setBackgroundColor(Color.parseColor("#d3d3d3"));
            }
        };
        timer.start();

        //After view show on page, data loaded in queue will be delete in database
        UniversalDbHelper.getInstance(getActivity()).deleteQuiz(quizData.getquizid());

    }



}
