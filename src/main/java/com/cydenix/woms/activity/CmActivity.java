/*
 * Shows the CM orders of one severity in two tabs, In Progress and Complete, and keeps them in
 * step with the server. onCreate reads the severity and CM type from the intent, loads the orders
 * from the local database through setCMOrderList and gives them to CmTabAdapter on the ViewPager.
 * On each resume, unless the app is in offline mode, RefreshCmListTask downloads fresh data on a
 * background thread and rewrites the local tables. refreshCMOrderList then rebuilds the adapter
 * and reopens the tab that was selected. The activity receives EventBus messages between onStart
 * and onStop.
 */
package com.cydenix.woms.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.CmTabAdapter;
import com.cydenix.woms.api.SpmkAPI;
import com.cydenix.woms.api.SpmkDetailAPI;
import com.cydenix.woms.api.ViewCMOrderAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.dao.SeverityDAO;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.dao.VendorSitePicDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.fragment.CmTabInProgressFragment;
import com.cydenix.woms.fragment.SlidingTabLayout;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CmActivity extends AppCompatActivity{

	private SlidingTabLayout tabLayout;
	/**
	 * Both titles and numOfTabs go to CmTabAdapter, so numOfTabs must equal the length of titles.
	 */
	private CharSequence titles[] = {"In Progress", "Complete"};
	private int numOfTabs = 2;
	/**
	 * This adapter is never updated in place; each refresh replaces it with a new adapter.
	 */
	private CmTabAdapter cmTabAdapter;
	/**
	 * Filled by setCMOrderList. It keeps its previous contents when the session lacks a level id
	 * or a company.
	 */
	private ArrayList<ViewCMOrder> listCMorder;
	private UserSession userSession;
	private ViewPager viewPager;
	private ViewCMOrderDAO cmOrderDAO;
	/**
	 * A severity id taken from the intent. It filters both local order queries and selects the
	 * description shown in the title.
	 */
	private String cmOrderSeverity;
	/**
	 * The index of the selected tab, kept up to date by PageListener so that a refresh reopens the
	 * same tab.
	 */
	private int page = 0;
	private Toolbar myToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cm);

		// Assign the view to a viewPager
		viewPager = (ViewPager) findViewById(R.id.CmPager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);

		myToolbar =  (Toolbar)findViewById(R.id.toolbar);
		// Set toolbar as action bar for this activity
		setSupportActionBar(myToolbar);
		// Show app icon on toolbar
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Show back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		userSession = new UserSession(this);
		cmOrderDAO = new ViewCMOrderDAO(this);

		// The intent must carry the cm_severity and cm extras. For the title, cm is upper-cased
		// and joined to the severity description, so "cm" with a description of "High" gives "CM :
		// High".
		Bundle b = getIntent().getExtras();
		cmOrderSeverity = b.getString("cm_severity");
		String cmType = b.getString("cm");

		SeverityDAO severityDAO = new SeverityDAO(this);
		Severity severity = severityDAO.getSeverityBySeverityId(cmOrderSeverity);

		getSupportActionBar().setTitle(cmType.toUpperCase()+" : "+severity.getSeverityDesc());

		// This must run before the adapter is built, because listCMorder is passed to the adapter.
		setCMOrderList();

		//Assign the adapter to the ViewPager
		cmTabAdapter = new CmTabAdapter(this, titles, numOfTabs, listCMorder);
		try {
			viewPager.setAdapter(cmTabAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Assign the ViewPager to the SlidingTabLayout
		tabLayout.setDistributeEvenly(true);
		// Every tab indicator uses the red colour, whatever its position.
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.red);
			}
		});

		//Assign the SlidingTabLayout to the view pager
		tabLayout.setViewPager(viewPager);

		//add a page listener
		viewPager.addOnPageChangeListener(new PageListener());
	}

	public void setCMOrderList(){
		// Orders are loaded only when the session has a level id and a company. Level "1" is
		// queried by the user's own id, and every other level by the user's region; the cm extra
		// "pw" lists Planned Work orders, any other value Corrective Maintenance orders.
		String ttType = "pw".equals(getIntent().getExtras().getString("cm")) ? Constants.TT_TYPE_PW : Constants.TT_TYPE_CM;
		if(userSession!=null && userSession.getKeyLevelId()!=null && userSession.getKeyCompany()!=null){
			if(userSession.getKeyLevelId().equals("1")){
				listCMorder = cmOrderDAO.getCmOrderStaffBySeverityId(userSession.getKeyUserId(), cmOrderSeverity, ttType);
			}
			else {
				listCMorder = cmOrderDAO.getCmOrderManagerBySeverityId(userSession.getRegion(), cmOrderSeverity, ttType);
			}
		}
	}


	/**
	 * Send data to fragment to render view
	 * position = screen to be focus
	 */
	public void refreshCMOrderList(int position){
		// The old list is cleared first. setCMOrderList then assigns the list returned by the DAO,
		// and a new adapter built on it makes the tabs redraw with the new rows.
		if(listCMorder!=null)
			listCMorder.clear();
		setCMOrderList();

		//Assign the adapter to the ViewPager
		viewPager = (ViewPager) findViewById(R.id.CmPager);
		cmTabAdapter = new CmTabAdapter(this, titles, numOfTabs, listCMorder);
		try {
			viewPager.setAdapter(cmTabAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reopens the tab the caller passes in; callers here pass page.
		viewPager.setCurrentItem(position);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// Returns true for every item, so the selection is always reported as handled.
		return true;
	}

	// Override onBackPressed method
	@Override
	public void onBackPressed() {
		// Back is ignored while the In Progress tab reports that its swipe refresh is running.
		if(!CmTabInProgressFragment.isSwipeContainerRefreshing()){
			super.onBackPressed();
			finish();
		}
	}


	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			page = position;
		}
	}

	public void refreshCmListData(SwipeRefreshLayout swipeContainer, ListView listView){
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. Using
		// SERIAL_EXECUTOR makes a sync wait for any earlier sync to finish, so two syncs never
		// rewrite the same tables at once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			new RefreshCmListTask(swipeContainer, listView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		}else{
			new RefreshCmListTask(swipeContainer, listView).execute();
		}
	}

	public class RefreshCmListTask extends AsyncTask<Void, Void, Boolean> {
		ViewCMOrderAPI viewCMOrderAPI;
		SpmkDetailAPI spmkDetailAPI;
		SpmkAPI	spmkAPI;
		ViewCMOrderDAO viewCMOrderDAO;
		SpmkDAO spmkDAO;
		SpmkDetailDAO spmkDetailDAO;
		CMOrderMetadataDAO cmOrderMetadataDAO;
		/**
		 * This is null when the task is started from onResume. In that case a progress dialog is
		 * shown instead of the swipe spinner.
		 */
		SwipeRefreshLayout thisSwipeRefresh;
		ListView thisListView;
		ProgressDialog dialog;

		public RefreshCmListTask(SwipeRefreshLayout swipeContainer, ListView listView){
			//assign to this local
			thisSwipeRefresh= swipeContainer;
			thisListView= listView;
		}

		@Override
		protected void onPreExecute() {
			viewCMOrderAPI = new ViewCMOrderAPI(CmActivity.this);
			viewCMOrderDAO = new ViewCMOrderDAO(CmActivity.this);
			cmOrderMetadataDAO = new CMOrderMetadataDAO(CmActivity.this);
			spmkAPI = new SpmkAPI(CmActivity.this);
			spmkDetailAPI = new SpmkDetailAPI(CmActivity.this);
			spmkDAO = new SpmkDAO(CmActivity.this);
			spmkDetailDAO = new SpmkDetailDAO(CmActivity.this);
			// The list is disabled while the sync runs and is enabled again in onPostExecute.
			if(thisListView!=null)
				thisListView.setEnabled(false);//disable while swipe refresh
			// The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
			// it.
			if(thisSwipeRefresh==null){ //progress dialog
				dialog = new ProgressDialog(CmActivity.this);
				dialog.show();
				dialog.setMessage("Loading...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				Window window = dialog.getWindow();
				window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Level "1" path: fetch CM orders for each vendor-site PIC entry, then fetch SPMK data
			// for each stored order's TT number. Any failed fetch returns false at once, so later
			// tables are left unrefreshed.
			if(userSession.getKeyLevelId()==null)
				return false;
			if(userSession.getKeyLevelId().equals("1")){
				viewCMOrderAPI.clearTable(); //clear first, insert new data

				VendorSitePicDAO vendorSitePicDAO = new VendorSitePicDAO(CmActivity.this);
				ArrayList<VendorSitePic> vendorSitePicList = vendorSitePicDAO.getVendorSitePicAll();
				if(vendorSitePicList!=null) {
					for (VendorSitePic vendorSitePic : vendorSitePicList) {
						if(!viewCMOrderAPI.getViewCMOrderListByUserId(vendorSitePic.getPicUserId(), vendorSitePic.getVendorId()))
							return false;
					}
				}

				spmkAPI.clearTable();

				// Reads back the orders that were just stored, so SPMK data is requested for
				// exactly those TT numbers.
				ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
				if(viewCMOrderList!=null && viewCMOrderList.size()>0){
					for (ViewCMOrder viewCMOrder : viewCMOrderList){
						if(!spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo()))
							return false;
					}
				}

				// Publishes the refreshed count of CM orders to MainActivity.
				MainActivity.setCmListCount(viewCMOrderDAO.countWOCMListByUserId(userSession.getKeyUserId()));

			}else {

				// Other levels: one fetch for the whole region, with no clearTable call before it.
				// SPMK data and then SPMK details are rebuilt after it.
				if(!viewCMOrderAPI.getViewCMOrderListByRegion(userSession.getRegion()))
					return false;

				spmkAPI.clearTable();

				ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
				if(viewCMOrderList!=null && viewCMOrderList.size()>0){
					for (ViewCMOrder viewCMOrder : viewCMOrderList){
						if(!spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo()))
							return false;
					}
				}

				spmkDetailAPI.clearTable(); //clear and insert new data

				// SPMK details are fetched for each SPMK TT number in the table rebuilt just
				// above. The level "1" path skips this step.
				ArrayList<Spmk> spmkList = spmkDAO.getAllSpmk();
				if(spmkList!=null && spmkList.size()>0){
					for(Spmk spmk : spmkList){
						if(!spmkDetailAPI.getSpmkDetailBySpmkTtNo(spmk.getSpmkTtNo()))
							return false;
					}
				}

				MainActivity.setCmListCount(viewCMOrderDAO.countWOCMListByRegion(userSession.getRegion()));
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean res) {
			// Stops whichever indicator onPreExecute started. For the swipe spinner it also clears
			// the fragment's refreshing flag, which lets the back button work again.
			if(thisSwipeRefresh!=null){
				//this method called when data is refreshed
				thisSwipeRefresh.setRefreshing(false);
				CmTabInProgressFragment.isRefreshing=false;
			}
			else{
				dialog.dismiss();
			}
			if(thisListView!=null){
				thisListView.setEnabled(true);
			}
			// Reloads from the local tables even when the sync failed, so whatever was saved is
			// shown on the tab the user had open.
			refreshCMOrderList(page); //refresh view

			if(!res) //operation failed
				Toast.makeText(CmActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
		}

	}


	//****EVENT
	@SuppressWarnings("static-access")
	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		// Stores the event's message in the shared static field Util.isNotif.
		Util.isNotif = event.message;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session is read again on every resume, so a change to offline mode made elsewhere
		// takes effect here.
		userSession = new UserSession(this);

		// In offline mode the network is skipped and the list is only redrawn from the local
		// tables. If the app is online but there is no connection, only a toast is shown and the
		// current list stays as it is.
		if(!userSession.isOfflineMode()){
			if(Util.isNetworkConnected(this)){
				refreshCmListData(null, null);
			}
			else
				Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

		}
		else
			refreshCMOrderList(page); //refresh view

	}

	@Override
	protected void onStart() {
		super.onStart();
		userSession = new UserSession(this);
		// Register the subscriber
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		// Unregister the subscriber
		EventBus.getDefault().unregister(this);
		super.onStop();
	}


}
