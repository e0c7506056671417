/*
 * Shows feedback questions, each with a radio group of answers. The chosen answer for each row is
 * recorded in a parallel list of FeedBackQuesData indexed by the same position. The hosting
 * activity must be an EYRPOIFeedBackQuesActivity: it is cast in the constructor and told through
 * feedbackBtnEnabled after every change. An answer code of 1000 marks a question with no answer.
 */
package com.obrivel.travelhelper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.FeedBackQuesData;
import com.obrivel.travelhelper.data.FeedBackQuestions;
import com.obrivel.travelhelper.ui.activity.EYRPOIFeedBackQuesActivity;

import java.util.ArrayList;

public class POIQuestionsAdapter extends BaseAdapter {

	private ArrayList<FeedBackQuestions> feedbackQuestionList;
	private LayoutInflater mInflater;
	private Activity mCtx;
	private ArrayList<FeedBackQuesData> feedbackResposeData;
	private EYRPOIFeedBackQuesActivity aObj;
	private String jsonData;

	/**
	 * Both lists are kept by reference. The response list must have at least as many entries as
	 * the question list, because getView and the listener index both by the same position.
	 */
	public POIQuestionsAdapter(Activity actvity,
			ArrayList<FeedBackQuestions> feedbackQuestionList,
			ArrayList<FeedBackQuesData> feedbackData,
			EYRPOIFeedBackQuesActivity activity) {
		this.mCtx = actvity;
		this.mInflater = LayoutInflater.from(mCtx);
		this.feedbackQuestionList = feedbackQuestionList;
		this.feedbackResposeData = feedbackData;
		aObj = (EYRPOIFeedBackQuesActivity) actvity;

	}

	@Override
	public int getCount() {
		return getFeedbackQuestionList().size();

	}

	public ArrayList<FeedBackQuestions> getFeedbackQuestionList() {
		return feedbackQuestionList;
	}

	/**
	 * Replacing the list does not refresh the view; notifyDataSetChanged is still needed.
	 */
	public void setQuestionList(ArrayList<FeedBackQuestions> questionList) {
		this.feedbackQuestionList = questionList;
	}

	@Override
	public Object getItem(int position) {
		return getFeedbackQuestionList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_feedback_question,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textQuestion = (TextView) convertView
					.findViewById(R.id.textPOIQuestion);
			viewHolder.feedbackRadioGroup = (RadioGroup) convertView
					.findViewById(R.id.radioGroupFeedback);
			convertView.setTag(viewHolder);

			// Attached once per inflated row rather than on every bind. The position is read from
			// the group's tag when the change happens, since recycling makes the same group serve
			// different positions.
			viewHolder.feedbackRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {

							// The group's tag holds the row position it currently shows
							Integer pos = (Integer) group.getTag();

							FeedBackQuestions tempQuesData = getFeedbackQuestionList()
									.get(pos);
							FeedBackQuesData tempResponseData = getFeedbackResponseData()
									.get(pos);
							// Answers map in reverse: the third radio button stores 1, the second
							// 2 and the first 3. Anything else, such as the -1 that clearCheck
							// reports, stores 1000 and leaves the question id untouched.
							switch (checkedId) {
							case R.id.radioAnswerThree:
								tempResponseData.setCurrent(1);
								tempResponseData.setQuestionID(tempQuesData
										.getQuestionID());
								break;

							case R.id.radioAnswerTwo:
								tempResponseData.setCurrent(2);
								tempResponseData.setQuestionID(tempQuesData
										.getQuestionID());
								break;

							case R.id.radioAnswerOne:
								tempResponseData.setCurrent(3);
								tempResponseData.setQuestionID(tempQuesData
										.getQuestionID());
								break;
							default:
								tempResponseData.setCurrent(1000);
								break;
							}
							// Called for every change, including changes caused by getView
							// restoring or clearing a row.
							aObj.feedbackBtnEnabled();

						}
					});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This must come before the check is restored below. setChecked and clearCheck fire the
		// listener, which uses this tag to find whose response to write.
		viewHolder.feedbackRadioGroup.setTag(position);
		viewHolder.textQuestion.setText(feedbackQuestionList.get(position)
				.getQuestion());
		// The stored code is used directly as the child index, so codes 1 to 3 check the group's
		// children at indexes 1 to 3.
		if (getFeedbackResponseData().get(position).getCurrent() != 1000) {
			RadioButton temp = (RadioButton) viewHolder.feedbackRadioGroup
					.getChildAt(getFeedbackResponseData().get(position)
							.getCurrent());

			temp.setChecked(true);
		} else {
			viewHolder.feedbackRadioGroup.clearCheck();
		}

		return convertView;
	}

	public ArrayList<FeedBackQuesData> getFeedbackResponseData() {
		return feedbackResposeData;
	}

	public void setFeedbackResponseData(
			ArrayList<FeedBackQuesData> feedbackResponseData) {
		this.feedbackResposeData = feedbackResponseData;
	}

	static class ViewHolder {
		TextView textQuestion;
		RadioGroup feedbackRadioGroup;
	}

}
