/*
 * Lists CM orders handed in through the constructor, with pull-to-refresh and a site-name search,
 * and opens CmDetailActivity for the tapped order. onCreateView builds a CmListAdapter over the
 * list and keeps it in a static field, which the static filterListViewInRoute filters as the
 * SearchView text changes. When the session level id is "1", a tap starts GetLatLongTask, which
 * reads GPSTracker until both coordinates are non-zero and stores them in this fragment's latitude
 * and longitude fields; latLongResult then adds them as extras to the detail intent. A swipe
 * refresh goes to the host CmActivity and sets the static isRefreshing flag.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.CmActivity;
import com.cydenix.woms.activity.CmDetailActivity;
import com.cydenix.woms.adapter.CmListAdapter;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

/**
 * Lint is silenced for the constructors with arguments; a framework-recreated instance comes
 * through the empty constructor and has no cmOrderList.
 */
@SuppressLint("ValidFragment")
public class CmTabInProgressFragment extends Fragment {

	private View rootview;
	private ArrayList<ViewCMOrder> cmOrderList;
	/**
	 * Static and shared by all instances; it is set by each onCreateView and is null before the
	 * first view exists and after onDestroy clears it.
	 */
	private static CmListAdapter cmListAdapter;
	private Activity activity;

	private UserSession userSession;
	private SwipeRefreshLayout swipeContainer;
	private ListView cmListView;
	/**
	 * True after a refresh is handed to CmActivity and false after a refresh refused for lack of
	 * network; exposed through isSwipeContainerRefreshing.
	 */
	public static boolean isRefreshing = false;

	/**
	 * Filled by GetLatLongTask from both threads and consumed by latLongResult; 0 stands for no
	 * reading yet.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private int tabPosition = 0;

	public CmTabInProgressFragment() {

	}

	@SuppressLint("ValidFragment")
	public CmTabInProgressFragment(FragmentActivity activity, ArrayList<ViewCMOrder> cmOrderList) {
		this.activity = activity;
		this.cmOrderList = cmOrderList;

	}

	public CmTabInProgressFragment(FragmentActivity activity, ArrayList<ViewCMOrder> cmOrderList, int position) {
		this.activity = activity;
		this.cmOrderList = cmOrderList;
		this.tabPosition = position;

	}

	@Override
	public void onDestroy() {
		// Only drops the shared adapter if it is still the one attached to this fragment's list,
		// so a later instance's adapter survives.
		if (cmListView != null && cmListView.getAdapter() == cmListAdapter) cmListAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called and the search item to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_cm_list, container, false);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		userSession = new UserSession(getActivity());

		swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		cmListView = (ListView) rootview.findViewById(R.id.cm_item_list);

		// Replaces the shared adapter each time a view is built, so filtering always targets the
		// newest list.
		cmListAdapter = new CmListAdapter(getActivity(), cmOrderList);

		// R.id.empty is displayed while the adapter has no rows, including after a filter that
		// matches nothing.
		cmListView.setEmptyView(rootview.findViewById(R.id.empty));
		try {
			cmListView.setAdapter(cmListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		cmListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Avoids reading an item while the adapter holds no rows.
				if (cmListAdapter.getCount() > 0) {
					ViewCMOrder cmOrderSelected = cmListAdapter.getItem(position);

					if (userSession.getKeyLevelId().equals("1")) { // level 1 users need a location fix first

						// The location task runs only with mock locations off, automatic date,
						// time and time zone on, and GPS enabled; in any other case the tap ends
						// here.
						if (!Util.isMockLocationSettingsON(getActivity())
								&& Util.isAutomaticDateTimeAndTimeZone(getActivity())
								&& Util.isGPSEnabled(getActivity())) {
							// THREAD_POOL_EXECUTOR, available from Honeycomb, keeps the task from
							// waiting behind other AsyncTasks on the default serial executor.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new GetLatLongTask(cmOrderSelected).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new GetLatLongTask(cmOrderSelected).execute();
							}
						}
					} else {
						Intent intent = new Intent(getActivity(), CmDetailActivity.class);
						Bundle b = new Bundle();
						// The keys match those in latLongResult, minus the latitude and longitude
						// extras.
						b.putString("site_id", cmOrderSelected.getSiteId());
						b.putString("site_name", cmOrderSelected.getSiteName());
						b.putString("cm_order_id", cmOrderSelected.getCmOrderId());

						intent.putExtras(b);
						startActivity(intent);
					}
				}
			}
		});

		// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (Util.isNetworkConnected(getActivity())) {
					((CmActivity) getActivity()).refreshCmListData(swipeContainer, cmListView);
					isRefreshing = true;
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_internet_connection),
							Toast.LENGTH_LONG).show();
					// With no network nothing will finish the refresh, so the spinner stops here
					// and the list becomes usable again.
					swipeContainer.setRefreshing(false);
					isRefreshing = false;
					cmListView.setEnabled(true);
				}

			}
		});

		return rootview;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The menu is emptied before inflating, leaving only the search menu.
		menu.clear();
		inflater.inflate(R.menu.menu_list_search, menu);

		MenuItem item = menu.findItem(R.id.sv);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setQueryHint("Site Name...");

		// Placed in the action bar if there is space and collapsed to an icon until expanded.
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
				| MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItemCompat.setActionView(item, searchView);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Filtering already follows every text change, so submit only dismisses the
				// keyboard.
				Util.hideKeyboard(getActivity(), searchView);
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				filterListViewInRoute(s);
				return true;
			}
		});

		searchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
	}

	/**
	 * Requires a created, not yet destroyed view so that cmListAdapter is non-null; the filter
	 * result arrives asynchronously.
	 */
	public static void filterListViewInRoute(String s) {
		Filter filter = cmListAdapter.getFilter();
		filter.filter(s);

	}

	/**
	 * Runs on the UI thread from onPostExecute once both coordinates are non-zero, using the field
	 * values the task last stored.
	 */
	public void latLongResult(ViewCMOrder cmOrderSelected) {
		Toast.makeText(getActivity(), "Current Location: " + String.valueOf(latitude) + " - " + String.valueOf(longitude),
				Toast.LENGTH_LONG).show();

		Intent intent = new Intent(getActivity(), CmDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("site_id", cmOrderSelected.getSiteId());
		b.putString("site_name", cmOrderSelected.getSiteName());
		b.putString("cm_order_id", cmOrderSelected.getCmOrderId());

		// Sent as strings, so for example 101.6869 becomes "101.6869".
		b.putString("latitude", String.valueOf(latitude));
		b.putString("longitude", String.valueOf(longitude));

		intent.putExtras(b);
		getActivity().startActivity(intent);

	}

	public static boolean isSwipeContainerRefreshing() {
		return isRefreshing;
	}

	/**
	 * Non-static inner class, so it can set the fragment's coordinates and call latLongResult;
	 * onPreExecute shows a spinner and starts GPS, doInBackground polls, and onPostExecute or
	 * onCancelled stops GPS.
	 */
	public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dialog;
		private GPSTracker gps = new GPSTracker(getActivity(), getActivity());
		private ViewCMOrder cmOrderSelected;

		public GetLatLongTask(ViewCMOrder cmOrderSelected) {
			this.cmOrderSelected = cmOrderSelected;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			// Cancelable with back, but not by touching outside the dialog.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setMessage("Getting GPS Location...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setProgress(1);

			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					// Marks the task cancelled so the polling loop exits, and makes onCancelled
					// run instead of onPostExecute; the dialog has closed itself by then.
					GetLatLongTask.this.cancel(true);
				}
			});
			dialog.show();

			// An initial read on the UI thread; a value of 0 here is replaced by the polling loop.
			gps.getLocation();
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Wait until a non-zero location is available or the task is cancelled
			boolean isGpsExist = false;
			// Reads the tracker repeatedly without pausing until a fix arrives or isCancelled
			// turns true.
			while (!isGpsExist && !isCancelled()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// A fix needs both values non-zero, so any reading with a coordinate of exactly 0
				// keeps the loop going.
				if (longitude != 0 && latitude != 0) {
					isGpsExist = true;
				}
			}

			return isGpsExist;
		}

		@Override
		protected void onCancelled() {

			// Called on the UI thread in place of onPostExecute, so GPS is also stopped here.
			gps.stopUsingGPS();
		}

		@Override
		protected void onPostExecute(Boolean params) {
			// GPS is stopped first, then the result is handled, and the dialog is dismissed last.
			gps.stopUsingGPS();
			if (params) {
				latLongResult(cmOrderSelected);
			} else {
				Toast.makeText(getActivity(), "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
			}

			dialog.dismiss();

		}
	}
}
