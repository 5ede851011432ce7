/*
 * Shows one order's details in a fragment that sits in CmDetailActivity, and lets the user edit
 * the order's remark. The order comes from the two-argument constructor, or is reloaded by its
 * "cm_order_id" extra when the system recreates the fragment. onCreateView finds the views and
 * wires the listeners, then init() fills the screen. init() turns status and action codes into
 * labels, looks up severity and vendor names through local DAOs, and enables or disables the
 * remark and buttons by order state and user level. Every remark edit is copied to the host
 * activity, and the buttons open related screens with the order's ids as extras.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.CmDetailActivity;
import com.cydenix.woms.activity.SpmkActivity;
import com.cydenix.woms.activity.TTHistoryActivity;
import com.cydenix.woms.activity.UpdateLogActivity;
import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.SeverityDAO;
import com.cydenix.woms.dao.UserDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CmDetailsFragment extends Fragment {

	private TextView cmTtNo, tenantName, ttCaseCategory, ttCaseTenant,
			cmCurrAction, ttIssuer, cmStatus, cmSeverity, cmTtDateTime, cmTtTargetTime,
			cmVendorPic;
	private EditText cmRemark;

	private Button btnUpdate, btnHistory, btnMaterial;

	private UserSession userSession;
	private ProgressDialog getMilestoneDialog;

	/**
	 * Starts as an empty order; the two-argument constructor replaces it, and onCreate replaces it
	 * again after the fragment is recreated.
	 */
	private ViewCMOrder cmOrder = new ViewCMOrder();

	private Activity activity;

	public CmDetailsFragment() {

	}

	/**
	 * The system rebuilds fragments only through the no-argument constructor, so values set here
	 * are lost on recreation; onCreate reloads cmOrder for that case.
	 */
	@SuppressLint("ValidFragment")
	public CmDetailsFragment(FragmentActivity activity,
			ViewCMOrder cmOrder) {
		this.activity = activity;
		this.cmOrder = cmOrder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates has no order of its own; it reads the screen's order again.
		if (savedInstanceState != null) {
			// Needs the host activity's intent to carry a "cm_order_id" extra.
			cmOrder = new ViewCMOrderDAO(getActivity()).getCmOrderByCmOrderId(getActivity().getIntent().getExtras().getString("cm_order_id"));
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootview = inflater.inflate(R.layout.fragment_cm_details,
				container, false);

		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setSoftInputMode replaces the whole mode, so the combined flags here are what take
		// effect: the keyboard starts hidden and the layout is not resized or panned.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		userSession = new UserSession(getActivity());

		cmTtNo = (TextView) rootview.findViewById(R.id.cm_tt_no);
		tenantName = (TextView) rootview.findViewById(R.id.tenant_name);
		ttCaseCategory = (TextView) rootview.findViewById(R.id.tt_case_category);
		ttCaseTenant = (TextView) rootview.findViewById(R.id.tt_case_tenant);
		cmCurrAction = (TextView) rootview.findViewById(R.id.cm_curr_action);
		ttIssuer = (TextView) rootview.findViewById(R.id.tt_issuer);
		cmStatus = (TextView) rootview.findViewById(R.id.cm_status);
		cmSeverity = (TextView) rootview.findViewById(R.id.cm_severity);
		cmTtDateTime = (TextView) rootview.findViewById(R.id.cm_tt_datetime);
		cmTtTargetTime = (TextView) rootview.findViewById(R.id.cm_tt_target_time);
		cmVendorPic = (TextView) rootview.findViewById(R.id.cm_vendor_pic);
		cmRemark = (EditText) rootview
				.findViewById(R.id.cm_remark);

		btnHistory = (Button) rootview.findViewById(R.id.btnHistory);
		btnUpdate = (Button) rootview.findViewById(R.id.btnUpdateLog);
		btnMaterial = (Button) rootview.findViewById(R.id.btnMaterial);

		// Each keystroke pushes the full remark to the host, so the host must be a
		// CmDetailActivity or the cast fails. Because this watcher is added before init() calls
		// setText, the loaded remark is also pushed once.
		cmRemark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				((CmDetailActivity) getActivity())
						.setRemark(cmRemark.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cmRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Util.hideKeyboard(getActivity(), v);
				}
			}
		});
		btnHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						TTHistoryActivity.class);
				Bundle b = new Bundle();
				// History gets only the order id, while the update log also gets the site id and
				// name.
				b.putString("cm_order_id", cmOrder.getCmOrderId());
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						UpdateLogActivity.class);
				Bundle b = new Bundle();
				b.putString("cm_order_id", cmOrder.getCmOrderId());
				b.putString("site_id", cmOrder.getSiteId());
				b.putString("site_name", cmOrder.getSiteName());
				intent.putExtras(b);
				startActivity(intent);

			}
		});
		btnMaterial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						SpmkActivity.class);
				Bundle b = new Bundle();
				b.putString("site_id", cmOrder.getSiteId());
				// Latitude and longitude are static fields of CmDetailActivity, read at click time
				// rather than from the order.
				b.putString("latitude", CmDetailActivity.latitude);
				b.putString("longitude", CmDetailActivity.longitude);
				b.putString("tt_no", cmOrder.getTtNo());
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		// Must run after the views are found, since init() writes to all of them.
		init();

		return rootview;
	}

	private void init() {

		cmTtNo.setText(cmOrder.getTtNo());

		tenantName.setText(cmOrder.getTenantName());

		ttCaseCategory.setText(cmOrder.getCaseCatName());

		ttCaseTenant.setText(cmOrder.getTtCaseTenant());

		ttIssuer.setText(cmOrder.getTtIssuer());

		// Each date stays empty if its source value is null or parsing fails. Both parses share
		// one try, so a failure on the first also leaves the target time empty.
		String stringDateTime = "";
		String stringTargetTime = "";
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		Date dateTime;
		Date targetTime;
		try {
			if (cmOrder.getCmTtDatetime() != null) {
				// format1 must be able to parse the string DateUtil returns. The result is shown
				// with a day, a short month name and a four-digit year.
				dateTime = format1.parse(DateUtil.convertToCurrentTimeZone(cmOrder.getCmTtDatetime()));
				stringDateTime = format2.format(dateTime);
			}
			if (cmOrder.getCmTtTargetTime() != null) {
				targetTime = format1.parse(DateUtil.convertToCurrentTimeZone(cmOrder.getCmTtTargetTime()));
				stringTargetTime = format2.format(targetTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cmTtDateTime.setText(stringDateTime);

		cmTtTargetTime.setText(stringTargetTime);

		cmRemark.setText(cmOrder.getCmRemark());

		// A null status leaves the layout's default text, and an unknown code shows " - ". Only
		// code "8" also turns the text red.
		if (cmOrder.getCmStatus() != null) {
			if (cmOrder.getCmStatus().equals("3")) {
				cmStatus.setText("In Progress");
			} else if (cmOrder.getCmStatus().equals("4")) {
				cmStatus.setText("Complete");
			} else if (cmOrder.getCmStatus().equals("5")) {
				cmStatus.setText("Rejected");
			} else if (cmOrder.getCmStatus().equals("6")) {
				cmStatus.setText("Close");
			} else if(cmOrder.getCmStatus().equals("8")) {
				cmStatus.setText("Block Access");
				cmStatus.setTextColor(Color.RED);
			} else {
				cmStatus.setText(" - ");
			}
		}

		if (cmOrder.getCmCurrAction() != null) {
			// Action "0" locks the remark and grays out all three buttons. Other codes only set
			// the label, and an unknown code leaves the text unchanged.
			if (cmOrder.getCmCurrAction().equals("0")) {
				cmCurrAction.setText("Response");
				cmRemark.setEnabled(false);

				btnHistory.setEnabled(false);
				btnHistory.setBackgroundResource(R.drawable.border_gray);

				btnUpdate.setEnabled(false);
				btnUpdate.setBackgroundResource(R.drawable.border_gray);

				btnMaterial.setEnabled(false);
				btnMaterial.setBackgroundResource(R.drawable.border_gray);
			} else if (cmOrder.getCmCurrAction().equals("1")) {
				cmCurrAction.setText("Restore");
			} else if (cmOrder.getCmCurrAction().equals("2")) {
				cmCurrAction.setText("Resolve");
			} else if (cmOrder.getCmCurrAction().equals("3")) {
				cmCurrAction.setText("Pre Restore");
			}
		}

		// Takes the first severity whose id matches the order's; with no match, the label keeps
		// its layout text.
		SeverityDAO severityDAO = new SeverityDAO(getActivity());
		ArrayList<Severity> listSeverity = severityDAO.getSeverity();
		for (Severity severity : listSeverity) {
			if (severity.getSeverityId().equals(cmOrder.getCmSeverity())) {
				cmSeverity.setText(severity.getSeverityDesc());
				break;
			}
		}

		// A vendor id that is set but has no matching user, or a user with no name, leaves the
		// label's layout text.
		if (cmOrder.getCmVendorPic() != null && !cmOrder.getCmVendorPic().equals("")) {
			UserDAO userDAO = new UserDAO(getActivity());
			User user = userDAO.getUserByUserId(cmOrder.getCmVendorPic());
			if(user != null && user.getUserName() != null) {
				cmVendorPic.setText(user.getUserName());
			}		
		} else {
			cmVendorPic.setText("Waiting for a response...");
		}

		// Runs after the action block, so it can override it. For example, a level "1" user with
		// status "3" gets an editable remark even when the action is "0". Level "3" locks the
		// remark for statuses 3, 4 and 5, and other levels change nothing here.
		if (userSession.getKeyLevelId().equals("1")) {
			if (cmOrder.getCmStatus() != null) {
				if (cmOrder.getCmStatus().equals("3")
						|| cmOrder.getCmStatus().equals("5")) {
					cmRemark.setEnabled(true);
				} else if (cmOrder.getCmStatus().equals("4")) {
					cmRemark.setEnabled(false);
				}
			}
		} else if (userSession.getKeyLevelId().equals("3")) {
			if (cmOrder.getCmStatus() != null) {
				if (cmOrder.getCmStatus().equals("3")
						|| cmOrder.getCmStatus().equals("5")) {
					cmRemark.setEnabled(false);
				} else if (cmOrder.getCmStatus().equals("4")) {
					cmRemark.setEnabled(false);
				}
			}
		}
		
		// Written as "8".equals(...), so a null status is handled. This disables materials for
		// status 8 whatever the action is.
		if("8".equals(cmOrder.getCmStatus())) {
			btnMaterial.setEnabled(false);
			btnMaterial.setBackgroundResource(R.drawable.border_gray);
		}

	}
	
	/**
	 * Reads the live field, so it works only after onCreateView has run.
	 */
	public String getRemark() {
		return cmRemark.getText().toString();
	}

}
