/*
 * Shows the locally stored SPMK records in a searchable, swipe-to-refresh list and opens
 * SpmkActivity for a tapped record. On resume, an online session runs RefreshSpmkListTask, which
 * clears and refetches the SPMK table for every CM order TT number (and the SPMK detail table for
 * users whose level is not "1"), then rebuilds the adapter from SpmkDAO through refreshSpmkList.
 * An offline session rebuilds from the local table only. Level "1" users must pass device checks
 * and wait for a GPS fix in GetLatLongTask before a record opens; other levels open it at once
 * with coordinates "0.0".
 */
package com.cydenix.woms.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.MaterialListAdapter;
import com.cydenix.woms.api.SpmkAPI;
import com.cydenix.woms.api.SpmkDetailAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialActivity extends AppCompatActivity  implements SearchView.OnQueryTextListener{

	private Toolbar myToolbar;
	private SwipeRefreshLayout swipeContainer;
			
	/**
	 * Static so the static filterListViewInRoute can reach it; setSpmkList replaces it on every
	 * rebuild, and filtering applies to whichever adapter was built last, so setSpmkList must have
	 * run once (onCreate does) before a query arrives.
	 */
	private static MaterialListAdapter materialListAdapter;
	
	private ListView materialListView;
	private SpmkDAO spmkDAO;
	private ViewCMOrderDAO viewCMOrderDAO;
	/**
	 * Reassigned to the DAO result in setSpmkList, so the clear in refreshSpmkList only empties
	 * the previous list instance.
	 */
	private ArrayList<Spmk> spmkList = new ArrayList<Spmk>();
	/**
	 * RefreshSpmkListTask reads its own local list from viewCMOrderDAO rather than this field.
	 */
	private ArrayList<ViewCMOrder> viewCMOrderList = new ArrayList<ViewCMOrder>();
	private UserSession userSession;
	
	private SearchView searchView;
	
    @Override
    protected void onDestroy() {
        if (materialListView != null && materialListView.getAdapter() == materialListAdapter) materialListAdapter = null;
        super.onDestroy();
    }

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
         
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        materialListView = (ListView) findViewById(R.id.item_list);
        
        setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Material Replacement");
        
     // Initialize
		userSession = new UserSession(this);
        spmkDAO = new SpmkDAO(this);
        
        viewCMOrderDAO = new ViewCMOrderDAO(this);
		
		materialListView.setEmptyView(findViewById(R.id.empty));
		swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
        
        materialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Guards against a tap while the adapter holds no rows.
				if(materialListAdapter.getCount() > 0){
				    Spmk spmkSelected = (Spmk) materialListAdapter.getItem(position);
	
				    // For level "1" the task starts only when mock location is off, automatic
				    // date/time and time zone are on, and GPS is enabled; if any check fails the
				    // tap does nothing and shows no message.
				    if(userSession.getKeyLevelId().equals("1")){
						if(!Util.isMockLocationSettingsON(MaterialActivity.this) && Util.isAutomaticDateTimeAndTimeZone(MaterialActivity.this)){
							if(Util.isGPSEnabled(MaterialActivity.this)){
								// On API 11 and later the task runs on the thread pool so it is
								// not queued behind other AsyncTasks on the serial executor.
								if(android.os.Build.VERSION.SDK_INT >= 11) {
									new GetLatLongTask(spmkSelected).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				                } else {
				                	new GetLatLongTask(spmkSelected).execute();
				                }
							}
						}
					}
					else{
					    // Other levels skip the location wait; site_id comes from the CM order
					    // whose TT number matches the tapped record.
					    ViewCMOrder viewCMOrder = viewCMOrderDAO.getCmOrderByTtNo(spmkSelected.getSpmkTtNo());
						Intent intent = new Intent(MaterialActivity.this, SpmkActivity.class);
						Bundle b = new Bundle();
						b.putString("site_id", viewCMOrder.getSiteId());
						b.putString("latitude", String.valueOf("0.0"));
						b.putString("longitude", String.valueOf("0.0"));
						b.putString("tt_no", spmkSelected.getSpmkTtNo());
						intent.putExtras(b);
						startActivity(intent);
					}
				}
			}
        });
        
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				// Without a network the task is never started, so the spinner is stopped and the
				// list re-enabled here, steps the task would otherwise do itself.
				if(Util.isNetworkConnected(MaterialActivity.this))
				{
					// Passing the layout tells the task to stop this spinner when done instead of
					// showing a blocking dialog.
					refreshSpmkListData(swipeContainer);
				}
				else
				{
					Toast.makeText(MaterialActivity.this, MaterialActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
					
					swipeContainer.setRefreshing(false);
					materialListView.setEnabled(true);
				}
			}
		});

        // Fills the list from the local database straight away; onResume may then replace it with
        // server data.
        setSpmkList();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_list_search, menu);
		
        // Adding SearchView to the Toolbar
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.sv).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("TT No...");
        searchView.setOnQueryTextListener(this);
		
		return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onQueryTextSubmit(String query) {
		
		// Submit only hides the keyboard, because onQueryTextChange has already filtered on every
		// keystroke.
		Util.hideKeyboard(this, searchView);
		searchView.clearFocus();
		
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Reads the text from the view, which holds the same content as newText.
		filterListViewInRoute(searchView.getQuery().toString());
		
		return true;
	}

	/**
	 * The adapter's Filter does the matching; the list updates when the filter publishes its
	 * results.
	 */
	public static void filterListViewInRoute(String newText)
	{
		Filter filter = materialListAdapter.getFilter();
		filter.filter(newText);
	}
	
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            
            default: {
            	break;
            }
        }

        // Returns true for every item, so even unhandled items count as consumed.
        return true;
    }

    @Override
	public void onBackPressed() {
    
    	// Back is ignored while the swipe spinner runs, keeping the user here until
    	// RefreshSpmkListTask stops it in onPostExecute.
    	if(!swipeContainer.isRefreshing()){
    		super.onBackPressed();
    		this.finish();
    	}
	}
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// The session is read again on each resume because offline mode may have changed while
    	// this screen was hidden.
    	userSession = new UserSession(this);
    	
    	if(!userSession.isOfflineMode()){
    		// Passing null makes the task show its own non-cancelable "Loading..." dialog.
    		if(Util.isNetworkConnected(this)) refreshSpmkListData(null);
    		else Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
		}
    	else refreshSpmkList();
    }
    
    public void refreshSpmkList()
	{
    	spmkList.clear();
    	viewCMOrderList.clear();
    	
		setSpmkList();
	}
    
	public void setSpmkList() {
		
		// The adapter always receives a new list instance from the DAO rather than a mutated one.
		spmkList = spmkDAO.getAllSpmk();
		
        materialListAdapter = new MaterialListAdapter(this, spmkList);
        
        try{
        	materialListView.setAdapter(materialListAdapter);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
        
        // Re-enables the list that RefreshSpmkListTask.onPreExecute disabled.
        materialListView.setEnabled(true);
	}
	
	public void refreshSpmkListData(SwipeRefreshLayout swipeContainer){
	    
	    if(android.os.Build.VERSION.SDK_INT >= 11) new RefreshSpmkListTask(swipeContainer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else new RefreshSpmkListTask(swipeContainer).execute();
	}

    @Subscribe
    public void onMessageEvent(MessageEvent event){
		// Copies the event's message into Util.isNotif; events arrive only between onStart and
		// onStop, while registered.
		Util.isNotif = event.message;
	}
    
    @Override
	protected void onStart() {
		
		super.onStart();
		
		userSession = new UserSession(this);
		
		// Pairs with the unregister in onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {

		EventBus.getDefault().unregister(this);
		
		super.onStop();
	}
	
	/**
	 * Waits for a GPS location, then opens the SPMK screen for the selected item.
	 */
	public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
		
		private GPSTracker gps;
		private ProgressDialog dialog;
		
		Double latitudeNew, longitudeNew;
		Spmk spmkSelected = new Spmk();
		
		public GetLatLongTask(Spmk spmkSelected){
			this.spmkSelected = spmkSelected;
		}
		
		/**
		 * Runs on the UI thread: shows a cancelable spinner, starts the tracker and reads the
		 * coordinates once into latitudeNew and longitudeNew.
		 */
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(MaterialActivity.this);
			
    		//Dialog properties
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Getting GPS Location...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setProgress(1);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) makes the loop in doInBackground exit, and then onCancelled
					// runs instead of onPostExecute; cancelling the dialog has already closed it.
					GetLatLongTask.this.cancel(true);
				}
			});
			dialog.show();
			
			gps = new GPSTracker(MaterialActivity.this, MaterialActivity.this);
			gps.getLocation();
    		
    		// doInBackground tests these stored values and reads them from the tracker again while waiting.
    		latitudeNew = gps.getLatitude();
			longitudeNew = gps.getLongitude();
		}

		@Override
	    protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
	    }
		
		@Override
		protected Boolean doInBackground(Void... params) {

			boolean isGpsExist = false;
			
			// Loops until both coordinates are non-zero or the task is cancelled; a zero in either
			// one counts as no fix, so 0.0 latitude with 5.2 longitude keeps waiting.
			while(isGpsExist == false && !isCancelled()){
				if(longitudeNew != 0 && latitudeNew != 0)
					isGpsExist = true;
				else{
					try{
						Thread.sleep(200);
					}
					catch(InterruptedException e){
						break;
					}
					latitudeNew = gps.getLatitude();
					longitudeNew = gps.getLongitude();
				}
			}
			
			return isGpsExist;
		}
		
		/**
		 * Releases the tracker when the user cancels, since onPostExecute will not run.
		 */
		protected void onCancelled(){
			gps.stopUsingGPS();
		}

		@Override
		protected void onPostExecute(final Boolean params) {
			
			// True opens SpmkActivity with the fix as strings; the dialog is dismissed on both
			// branches.
			gps.stopUsingGPS();
			if(params){
				ViewCMOrder viewCMOrder = viewCMOrderDAO.getCmOrderByTtNo(spmkSelected.getSpmkTtNo());
			    Intent intent = new Intent(MaterialActivity.this, SpmkActivity.class);
				Bundle b = new Bundle();
				b.putString("site_id", viewCMOrder.getSiteId());
				b.putString("latitude", String.valueOf(latitudeNew));
				b.putString("longitude", String.valueOf(longitudeNew));
				b.putString("tt_no", spmkSelected.getSpmkTtNo());
				intent.putExtras(b);
				startActivity(intent);
			}
    		else{
    			Toast.makeText(MaterialActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
    		}
    		
    		dialog.dismiss();
		}
	}
	
	/**
	 * Reloads the SPMK list (and, for non-level-1 users, the SPMK details) from the server.
	 */
	public class RefreshSpmkListTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Null when started from onResume, non-null from a swipe; this choice decides whether a
		 * dialog or the swipe spinner gives feedback.
		 */
		SwipeRefreshLayout thisSwipeRefresh;
		
		SpmkAPI spmkAPI;
		SpmkDetailAPI spmkDetailAPI;

		/**
		 * These DAOs are new instances created in onPreExecute and hide the activity's fields of
		 * the same names.
		 */
		SpmkDAO spmkDAO;
		SpmkDetailDAO spmkDetailDAO;
		
		ProgressDialog dialog;
		
		public RefreshSpmkListTask(SwipeRefreshLayout swipeContainer){
			this.thisSwipeRefresh = swipeContainer;
		}
		
		@Override
		protected void onPreExecute() {
			
			spmkAPI = new SpmkAPI(MaterialActivity.this);
			spmkDetailAPI = new SpmkDetailAPI(MaterialActivity.this);
			
			spmkDAO = new SpmkDAO(MaterialActivity.this);
			spmkDetailDAO = new SpmkDetailDAO(MaterialActivity.this);
			
			// Taps are blocked during the sync; refreshSpmkList re-enables the list in
			// onPostExecute.
			materialListView.setEnabled(false);
			
			// The dialog appears only when no swipe spinner is already showing progress, and it
			// cannot be cancelled.
			if(thisSwipeRefresh == null){
				dialog = new ProgressDialog(MaterialActivity.this);
				dialog.show();
				dialog.setMessage("Loading...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				
				//Dialog properties
				Window window = dialog.getWindow();
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// The local SPMK table is emptied before refetching, so if a fetch fails partway it
			// holds only the records fetched so far.
			spmkAPI.clearTable();
			
			ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
			
			if(viewCMOrderList != null && viewCMOrderList.size() > 0){
				
				for(ViewCMOrder viewCMOrder : viewCMOrderList){
					
					// Stops at the first failing TT number; the rest are not fetched.
					if(spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo()) == false) return false;
				}
			}
			
			// Detail sync runs only for levels other than "1"; level "1" finishes after the SPMK
			// fetch.
			if(userSession != null && !userSession.getKeyLevelId().equals("1")){
				
				spmkDetailAPI.clearTable();
				
				ArrayList<Spmk> spmkList = spmkDAO.getAllSpmk();
				
				// No SPMK rows counts as success, leaving the detail table cleared.
				if(spmkList == null || spmkList.size() <= 0) return true;
				
				for(Spmk spmk : spmkList){
					
					if(spmkDetailAPI.getSpmkDetailBySpmkTtNo(spmk.getSpmkTtNo()) == false) return false;
				}
			}
			
			return true;
		}
		
		@Override
	    protected void onPostExecute(Boolean res) {
			
			// Stops exactly the feedback that onPreExecute started.
			if(thisSwipeRefresh != null) thisSwipeRefresh.setRefreshing(false);
			else dialog.dismiss();
			
			// Rebuilds from the local table whatever the result, so partial data is shown, and a
			// failure also shows a toast.
			refreshSpmkList();
			
			if(!res) Toast.makeText(MaterialActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
	    }
	}
}
