/*
 * Builds one question page for an order: an action label, counts of before and after pictures that
 * have an answer, and a remark field. The remark, action and both picture lists are read from the
 * host CmQuestionActivity in the constructor, and remark edits are sent back to it. The two camera
 * buttons open CmQuestionPictureActivity, each with its own evidence type. Editing of the remark
 * is turned off in report view.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.CmQuestionActivity;
import com.cydenix.woms.activity.CmQuestionPictureActivity;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

public class CmQuestionFragment extends Fragment {

	/**
	 * Set when the user level is "3" or Constants.VIEW_REPORT is on. Its only effect is disabling
	 * the remark field.
	 */
	boolean viewReport = false;
	/**
	 * Empty unless the two-argument constructor fills them, so with the no-argument constructor
	 * both count badges stay hidden.
	 */
	ArrayList<CMOrderMetadata> pictureBeforeList = new ArrayList<CMOrderMetadata>();
	ArrayList<CMOrderMetadata> pictureAfterList = new ArrayList<CMOrderMetadata>();
	
	String remark = null;
	String cmCurrAction = null;
	Activity activity;
	int questionGroup;
	private UserSession userSession;
	public CmQuestionFragment() {

	}

	@SuppressLint("ValidFragment")
	public CmQuestionFragment(Activity activity, int questionGroup) {
		this.activity = activity;
		this.questionGroup = questionGroup;
		// the fragment is not attached yet, so the passed activity is used
		userSession = new UserSession(activity);
		// Requires getKeyLevelId() to be non-null.
		if(userSession.getKeyLevelId().equals("3") || Constants.VIEW_REPORT) {
			viewReport = true;
		}
		// These values are read once, when the fragment is built, and onCreateView shows what
		// these fields hold at that time.
		cmCurrAction = ((CmQuestionActivity) activity).getCmCurrAction();
		remark = ((CmQuestionActivity) activity).getRemark();
		pictureBeforeList = ((CmQuestionActivity) activity).getPictureBeforeList();
		pictureAfterList = ((CmQuestionActivity) activity).getPictureAfterList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_cm_question_2,
				container, false);

		TextView currActionBefore = (TextView) view
				.findViewById(R.id.cur_action_before);
		TextView currActionAfter = (TextView) view
				.findViewById(R.id.cur_action_after);
		Button cameraBefore = (Button) view
				.findViewById(R.id.btn_camera_before);
		Button cameraAfter = (Button) view
				.findViewById(R.id.btn_camera_after);
		EditText txtRemark = (EditText) view.findViewById(R.id.cm_remark_question);
		TextView countPicBefore = (TextView) view.findViewById(R.id.count_pic_before);		
		TextView countPicAfter = (TextView) view.findViewById(R.id.count_pic_after);

		// Group 2 shows a combined label whatever the action is. Otherwise only codes "1", "2" and
		// "0" set text, so other codes, including null, keep the layout's text.
		if (questionGroup == 2) {
			currActionBefore.setText("Restore and Resolve");
			currActionAfter.setText("Restore and Resolve");
		} else {
			if(cmCurrAction != null) {
				if(cmCurrAction.equals("1")) {
					currActionBefore.setText("Restore");
					currActionAfter.setText("Restore");
				} else if(cmCurrAction.equals("2")) {
					currActionBefore.setText("Resolve");
					currActionAfter.setText("Resolve");
				} else if(cmCurrAction.equals("0")) {
					currActionBefore.setText("Response");
					currActionAfter.setText("Response");
				}
			}
			
		}
		
		if(viewReport) {
			txtRemark.setEnabled(false);
		}
		
		// Counts entries whose answer is non-empty. For example, answers "a", "" and null give 1,
		// so the badge shows "1". An empty list or a count of zero hides the badge.
		int countBefore = 0;
		if(pictureBeforeList.size() >= 1) {
			for(CMOrderMetadata picture : pictureBeforeList) {
				if(picture.getAnswer() != null && !picture.getAnswer().equals("")) {
					countBefore++;
				}
			}			
			if(countBefore != 0){
				countPicBefore.setText(String.valueOf(countBefore));
				countPicBefore.setVisibility(View.VISIBLE);
			} else {
				countPicBefore.setVisibility(View.GONE);
			}			
		} else {
			countPicBefore.setVisibility(View.GONE);
		}
		int countAfter = 0;
		if(pictureAfterList.size() >= 1) {
			for(CMOrderMetadata picture : pictureAfterList) {
				if(picture.getAnswer() != null && !picture.getAnswer().equals("")) {
					countAfter++;
				}
			}			
			if(countAfter != 0) {
				countPicAfter.setText(String.valueOf(countAfter));
				countPicAfter.setVisibility(View.VISIBLE);
			} else {
				countPicAfter.setVisibility(View.GONE);
			}		
		} else {
			countPicAfter.setVisibility(View.GONE);
		}

		// Click listener
		cameraBefore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CmQuestionPictureActivity.class);
				Bundle b = new Bundle();
				// Type "1" marks before pictures and "2" marks after pictures.
				b.putString("Evidence Type", "1");
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		cameraAfter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CmQuestionPictureActivity.class);
				Bundle b = new Bundle();
				b.putString("Evidence Type", "2");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		

		
		// Set before the watcher is added, so loading the remark does not send it back to the
		// activity.
		txtRemark.setText(remark);
		
		txtRemark.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged, which runs before afterTextChanged for the
			// same edit, so the value forwarded there is current.
			String text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				((CmQuestionActivity) getActivity()).setRemark(text);
			}
		});
		
		txtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Hides the keyboard when the remark field loses focus.
					Util.hideKeyboard(getActivity(), v);
				}
			}
		});

		return view;
	}
}
