/*
 * Shows the tenants of one site in a list and, on a tap, opens PmQuestionActivity for the chosen
 * tenant, passing the site, order and period identifiers plus a position. onCreateView loads the
 * tenants by the site id from the host activity's intent. It also counts the mandatory child
 * question answers whose parent is a tenant parent question, and hands that count to the adapter.
 * The tap handler picks a path from the session level and statusPM: open the questions at once,
 * show a toast, or first run GetLatLongTask, which waits for a GPS fix and checks the site radius
 * before opening. Coordinates, status and ids live in fields that are saved to and restored from
 * the instance state bundle.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.PmQuestionActivity;
import com.cydenix.woms.adapter.TenantListAdapter;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.Question;
import com.cydenix.woms.bean.QuestionAnswerJoinMasterQuestion;
import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.dao.QuestionAnswerDAO;
import com.cydenix.woms.dao.QuestionDAO;
import com.cydenix.woms.dao.TenantDAO;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TenantListFragment extends Fragment {

	private ListView tenantListView;
	private TenantListAdapter tenantListAdapter;
	private ArrayList<Tenant> tenantArrayList;
	private PMOrderStaff pmOrderStaff = new PMOrderStaff();
	/**
	 * Filled by the argument constructor or restored in onCreate; siteId instead is read from the
	 * activity intent in onCreateView.
	 */
	private String siteId, statusPM, pmOrderId, siteName ,pmOrderPeriodId;
	private boolean isBlocked;
	private UserSession userSession;
	/**
	 * Boxed so they can be stored with putSerializable. GetLatLongTask overwrites them with the
	 * live position, and the tap handler passes them on as strings.
	 */
	private Double latitude,longitude;
	private ArrayList<QuestionAnswerJoinMasterQuestion> questionChild;
	/**
	 * Holds the mandatory child answers matched to tenant parent questions; only its size reaches
	 * the adapter. It is cleared before each rebuild so a recreated view does not count answers
	 * twice.
	 */
	private ArrayList<QuestionAnswerJoinMasterQuestion> questionTenant = new ArrayList<>();
	private ArrayList<Question> questionParent;
	private String periodID;

	private View rootview;
	private Activity activity;
	private Context myContext;

	/**
	 * The no-argument constructor lets the framework recreate the fragment; then only the fields
	 * restored in onCreate are set, and activity and myContext stay null.
	 */
	public TenantListFragment(){}
	public TenantListFragment(Context context) {
		myContext = context;
	}
	
	@SuppressLint("ValidFragment")
	public TenantListFragment(FragmentActivity activity, String siteName , String statusPm, String latitude, String longitude, String pmOrderID, String periodID, String pmOrderPeriodId){
		this.activity = activity;
		this.siteName = siteName;
		this.statusPM = statusPm;
		this.pmOrderId = pmOrderID;
		this.periodID = periodID;
		this.pmOrderPeriodId = pmOrderPeriodId;
		this.latitude = Double.valueOf(latitude);
		this.longitude = Double.valueOf(longitude);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is non-null only on recreation. The keys match those written in
		// onSaveInstanceState, and the two coordinates come back as Double via getSerializable.
		if (savedInstanceState != null) {
			siteName = savedInstanceState.getString("site_name");
			statusPM = savedInstanceState.getString("status_pm");
			pmOrderId = savedInstanceState.getString("order_id");
			periodID = savedInstanceState.getString("pm_periode_id");
			pmOrderPeriodId = savedInstanceState.getString("pm_order_period_id");
			latitude = (Double) savedInstanceState.getSerializable("latitude");
			longitude = (Double) savedInstanceState.getSerializable("longitude");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("site_name", siteName);
		outState.putString("status_pm", statusPM);
		outState.putString("order_id", pmOrderId);
		outState.putString("pm_periode_id", periodID);
		outState.putString("pm_order_period_id", pmOrderPeriodId);
		outState.putSerializable("latitude", latitude);
		outState.putSerializable("longitude", longitude);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.fragment_tenant_list, container,
				false);
		tenantListView = (ListView) rootview.findViewById(R.id.list_view_tenant);

		userSession = new UserSession(getActivity());
		QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(getActivity());
		QuestionDAO questionDAO = new QuestionDAO (getActivity());

		// statusPM must be non-null here, whether it came from the constructor or from the saved
		// bundle.
		isBlocked = statusPM.equals("9");
		// The host activity's intent must carry extras holding site_id.
		siteId = getActivity().getIntent().getExtras().getString("site_id");

		TenantDAO tenantDAO = new TenantDAO(getActivity());
		tenantArrayList = new ArrayList<Tenant>();
		tenantArrayList = tenantDAO.getTenantListBySiteId(siteId);

		questionParent = questionDAO.getAllParentQuestionTenant();

		questionChild = questionAnswerDAO.getAllQuestionAnswerMappingJoinMasterQuestionBySiteAndPeriod
				(siteId, periodID, pmOrderPeriodId);

		questionTenant.clear();
		// For each child answer, the inner loop stops at the first parent whose id equals the
		// answer's parent id, so an answer is added at most once, and only when its mandatory flag
		// is exactly "Yes". Example: children A(parent P1, Yes), B(parent P1, No) and C(parent P9,
		// Yes), checked against parents P1 and P2, give a count of 1.
		if(questionParent!=null && questionChild != null )
		{
			for (QuestionAnswerJoinMasterQuestion qamp: questionChild) {
				for (Question qmp: questionParent) {
					if(qmp.getQuestionId().equals(qamp.getQuestionParentId()) && qamp.getMandatory().equals("Yes"))
					{
						questionTenant.add(qamp);
						break;
					}
				}
			}
		}

		int questionSize = questionTenant.size();

		tenantListAdapter = new TenantListAdapter(getActivity(), tenantArrayList,pmOrderId, questionSize);
		tenantListAdapter.notifyDataSetChanged();

		try
		{
			tenantListView.setAdapter(tenantListAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		tenantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Level "1" users under status 3, 6 or 9 must pass the location checks and the GPS
				// task; under other statuses they open the questions at once. Other users open
				// them unless the status is 0, 2 or 9, and status 3 only shows a toast.
				if (userSession.getKeyLevelId().equals("1")) {
					if (statusPM.equals("3") || statusPM.equals("6") || statusPM.equals("9")) {

						// If mock locations are on, automatic date/time and time zone is off, or
						// GPS is disabled, the tap does nothing.
						if(!Util.isMockLocationSettingsON(getActivity()) && Util.isAutomaticDateTimeAndTimeZone(getActivity()) && Util.isGPSEnabled(getActivity())){
							
							// From Honeycomb on, execute() uses a serial executor, so the thread
							// pool executor is named to keep this task from queuing behind other
							// AsyncTasks.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								GetLatLongTask task = new GetLatLongTask(position);
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new GetLatLongTask(position).execute();
							}
						}

						
					} else {

						Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
						Bundle b = new Bundle();

						// The ids other than the tenant and site name are reread from the activity
						// intent, not from the fields. Latitude and longitude come from the fields
						// and become the string "null" if unset.
						b.putString("site_id", getActivity().getIntent().getExtras().getString("site_id"));
						b.putString("site_name" , siteName);
						b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
						b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
						b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
						b.putString("tenant_id", 
								tenantArrayList.get(position).getTenantID());
						b.putString("status_pm", statusPM);
						b.putString("latitude", String.valueOf(latitude));
						b.putString("longitude", String.valueOf(longitude));
						intent.putExtras(b);
						startActivity(intent);
					}
				} else if (!statusPM.equals("0") && !statusPM.equals("2") && !isBlocked) {
					if (statusPM.equals("3")) {

						Toast.makeText(getActivity(), getActivity().getString(R.string.pm_still_in_progress), Toast.LENGTH_LONG).show();

					}else{
						Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
						Bundle b = new Bundle();

						b.putString("site_id", getActivity().getIntent().getExtras().getString("site_id"));
						b.putString("site_name" , siteName);
						b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
						b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
						b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
						b.putString("tenant_id", 
								tenantArrayList.get(position).getTenantID());
						b.putString("status_pm", statusPM);
						b.putString("latitude", String.valueOf(latitude));
						b.putString("longitude", String.valueOf(longitude));
						intent.putExtras(b);
						startActivity(intent);
					}
				}

			}
		});
		
		return rootview;
	}
	/**
	 * Runs on a tap by level "1" users. onPreExecute shows a cancelable spinner and starts
	 * GPSTracker on the UI thread, doInBackground polls it, and onPostExecute or onCancelled stops
	 * GPS updates. position is the tapped row index, used to pick the tenant id.
	 */
	public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dialog;
		private GPSTracker gps;
		private int position = 0;

		public GetLatLongTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			Window window = dialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			// Pressing back cancels the dialog, whose listener cancels the task. cancel(true) ends
			// the polling loop via isCancelled() and leads to onCancelled instead of
			// onPostExecute.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Getting GPS Location...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setProgress(1);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					cancel(true);
				}
			});
			dialog.show();
			gps = new GPSTracker(getActivity(), getActivity());

			gps.getLocation();

			// Reads a first position right away; the polling loop reads again until both values
			// are non-zero.
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isGpsExist = false;
			// Busy-wait until a non-zero position is available or the task is cancelled
			do {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// Example: latitude 0.0 with longitude 106.8 keeps polling; only when both values
				// are non-zero does the task return true.
				if (longitude != 0 && latitude != 0) {
					isGpsExist = true;
					break;
				}
			} while (!isGpsExist && !isCancelled());
			return isGpsExist;
		}

		@Override
		protected void onCancelled() {
			gps.stopUsingGPS();
		}

		@Override
		protected void onPostExecute(Boolean params) {
			gps.stopUsingGPS();
			if (params) {

				// Reached only with a non-zero fix; the radius check uses the site id and the "pm"
				// type. With isBlocked (status 9) inside the radius, nothing opens and only the
				// dialog is dismissed.
				if (Util.isWithinRadius(siteId, "pm", latitude.doubleValue(), longitude.doubleValue(),getActivity())) {
					if (isBlocked == false) {

						Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
						Bundle b = new Bundle();
						b.putString("site_id", getActivity().getIntent().getExtras().getString("site_id"));
						b.putString("site_name" , siteName);
						b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
						b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
						b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
						b.putString("tenant_id", 
								tenantArrayList.get(position).getTenantID());
						b.putString("status_pm", statusPM);
						b.putString("latitude", String.valueOf(latitude));
						b.putString("longitude", String.valueOf(longitude));
						intent.putExtras(b);
						startActivity(intent);
					}
				} else {
					Util.showNotWithinRadius(getActivity());
				}
			} else {
				Toast.makeText(getActivity(),
						"Sorry cannot get your current location!",
						Toast.LENGTH_LONG).show();
			}
			// Dismissed last, after the Intent is started or the message is shown. On cancel,
			// onCancelled runs instead and the dialog has already been closed by the cancel.
			dialog.dismiss();
		}
	}
	
	/**
	 * Only redraws from the current tenant list; the list and the question count are not reloaded.
	 */
	public void refreshAdapter(){
		tenantListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A new session is built on every resume so later taps read the current level id.
		userSession = new UserSession(getActivity());
		refreshAdapter();
	}
}
