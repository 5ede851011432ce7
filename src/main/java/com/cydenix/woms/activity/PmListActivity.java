/*
 * Lists the PM orders of one order period. Rows come from local DAOs and are refreshed from the
 * server in AsyncTasks; each task's onPostExecute rebuilds the shared adapter, re-runs the button
 * and count setup and restores the saved scroll state. The session's key level id picks the path.
 * Level "1" reloads the whole period and opens an order only after a GPS fix. Level "3" loads 50
 * rows per page on scroll, searches the server by site name and can open the PIC plan date screen.
 * Static status counts label the popup filter menu and bound the paging, and the chosen filter
 * reaches the adapter as "query|position".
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
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cydenix.woms.R;
import com.cydenix.woms.adapter.PmListAdapter;
import com.cydenix.woms.api.PMOrderAPI;
import com.cydenix.woms.api.PMOrderMetadataAPI;
import com.cydenix.woms.api.PMOrderMetadataTenantAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.dao.PMListCountDAO;
import com.cydenix.woms.dao.PMOrderMetadataDAO;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is also the SearchView's text listener; onCreateOptionsMenu registers it.
 */
public class PmListActivity extends AppCompatActivity implements android.support.v7.widget.SearchView.OnQueryTextListener {
    private GoogleApiClient client;
    /**
     * Public. It is set to the same value as popMenuPosition whenever a popup filter item is
     * clicked, from 1 for Show All to 10 for Expired.
     */
    public int filterPmList = 0;
    private Toolbar myToolbar;
    private ListView pmListView;
    /**
     * Read from the "pm_order_period_id" extra in onCreate. It keys the DAO queries, the paged and
     * search server calls, and the extras passed to child screens.
     */
    private String pmOrderPeriodId;
    /**
     * Read from the "pm_periode_id" extra and passed on only to PmSetPicPlanDateActivity; the
     * detail screen gets each row's own period id instead.
     */
    private String pmPeriodId;
    private UserSession userSession;
    private ViewPMOrderStaffDAO viewPMOrderStaffDAO;
    private Button btnSetPicPlanDate;
    private PMOrderAPI pmOrderAPI;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Scroll position of pmListView. It is saved before leaving for a child screen and on every
     * scroll callback. onActivityResult, the offline branch of onResume and both refresh tasks
     * restore it after the adapter is replaced.
     */
    private Parcelable stateListView;
    private SearchView searchView;
    /**
     * Current popup filter: 0 before any choice, 1 for Show All, and 2 to 10 for the status items
     * in menu order. It is appended to the search text for the adapter filter and picks which
     * count bounds scroll paging.
     */
    private int popMenuPosition = 0;
    /**
     * Static so that the static filterListViewInRoute can reach it. It is replaced by a new
     * adapter whenever the list is reloaded or searched, and cleared in onDestroy.
     */
    private static PmListAdapter pmListAdapter;
    /**
     * Rows currently handed to the adapter. They are loaded from the DAO by period for level "1",
     * or by period and region for other levels; the popup's Show All count is this list's size.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffList = new ArrayList<>();
    /**
     * New orders of the period and region as reported by the DAO. When it is empty the plan date
     * button is hidden, and the button's click handler scans these rows for an expiry date.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();
    /**
     * Written by GetLatLongTask from its background thread and read in its onPostExecute; 0 on
     * either axis counts as no fix yet.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set to true when any status item other than Show All is clicked; Show All leaves it
     * unchanged.
     */
    public boolean isPmListFiltered;

    // count value
    public static int newStatus = 0;
    /**
     * These counts are static, so all instances of the screen share them and they outlive any one
     * instance. The initial values here are overwritten by setFilterPmList in onCreate, before the
     * popup or the paging reads them.
     */
    public static int scheduleReq = 1;
    public static int scheduleRej = 2;
    public static int inProgress = 3;
    public static int reqApprvVendor = 4;
    public static int reqApprvCmi = 5;
    public static int resReject = 6;
    public static int blockAccess = 7;
    /**
     * Unlike the other counts, this one comes from an expiry query rather than a status id.
     */
    public static int expired = 8;

    /**
     * Set by the scroll listener on each scroll state change and cleared when loadingPmOnScroll
     * finds the end of the list. loadingPmOnScroll does nothing while it is false.
     */
    private boolean isScrollDown = false;
    /**
     * True from the moment the last row is fully on screen until the page load finishes or fails
     * for lack of network. The server fetch in loadingPmOnScroll requires it.
     */
    private boolean isReachedEnd = false;

    /**
     * True once a server search of three or more characters has been started, and false again when
     * the query is cleared. While it is true, loadingPmOnScroll loads no more pages, so paging
     * does not mix rows into search results.
     */
    private boolean isSearching = false;

    /**
     * Passes a "query|position" string such as "abc|5" to the adapter's Filter, which filters off
     * the UI thread and publishes the result back to the list. It relies on pmListAdapter having
     * been set, which onCreate does first.
     */
    public static void filterListViewInRoute(String newText) {
        Filter filter = pmListAdapter.getFilter();
        filter.filter(newText);
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only while it is still this screen's adapter, so a newer
        // instance that already replaced it keeps its own adapter.
        if (pmListView != null && pmListView.getAdapter() == pmListAdapter) pmListAdapter = null;
        super.onDestroy();
    }

    /**
     * Builds the screen from local rows only; the first server refresh happens in onResume, which
     * Android runs after onCreate and onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_list);
        userSession = new UserSession(PmListActivity.this);
        pmOrderAPI = new PMOrderAPI(this);
        // This DAO serves the list, the counts and the new-order lookups throughout the activity;
        // the tasks create their own instances.
        viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(this);

        btnSetPicPlanDate = (Button) findViewById(R.id.btn_pic_plan_date);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        pmListView = (ListView) findViewById(R.id.item_list_periode);
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar() can
        // return it for the calls below.
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("PM List");

        // getExtras() must not be null here. The screen needs both period ids from its caller and
        // reads them only this once.
        Bundle b = getIntent().getExtras();
        pmOrderPeriodId = b.getString("pm_order_period_id");
        pmPeriodId = b.getString("pm_periode_id");

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Level "1" loads the whole period and hides the plan date button; every other level loads
        // only the session's region.
        if (userSession.getKeyLevelId().equals("1")) {
            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodId(pmOrderPeriodId);
            btnSetPicPlanDate.setVisibility(View.GONE);
        } else {
            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
        }

        // initBtnSetPlanPic fills pmOrderStaffListNew and sets the button's visibility, and
        // setFilterPmList fills the static counts. Both run before the adapter is built, so the
        // popup and the paging see current numbers.
        initBtnSetPlanPic();

        setFilterPmList();

        pmListAdapter = new PmListAdapter(this, pmOrderStaffList);
        pmListAdapter.notifyDataSetChanged();
        // The ListView shows the "empty" view whenever the adapter has no rows.
        pmListView.setEmptyView(findViewById(R.id.empty));
        try {
            pmListView.setAdapter(pmListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only level "3" pulls in more rows as the user scrolls; level "1" gets its whole list
        // from one refresh.
        if (userSession.getKeyLevelId().equals("3")) {
            pmListView.setOnScrollListener(new EndlessScrollListener());
        }

        pmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Ignores a click while the adapter holds no rows; the item is read from the
                // adapter, not from pmOrderStaffList.
                if (pmListAdapter.getCount() > 0) {
                    PMOrderStaff pmOrderDetail = (PMOrderStaff) pmListAdapter.getItem(position);

                    if (userSession.getKeyLevelId().equals("1")) {

                        // Level "1" opens an order only when mock locations are off, date, time
                        // and time zone are automatic, and GPS is on. If any check fails, the
                        // click does nothing here.
                        boolean isMockLocationON = Util.isMockLocationSettingsON(PmListActivity.this);
                        boolean dateAutomatic = Util.isAutomaticDateTimeAndTimeZone(PmListActivity.this);
                        boolean gpsEnabled = Util.isGPSEnabled(PmListActivity.this);

                        if (!isMockLocationON && dateAutomatic && gpsEnabled) {
                            // From API 11, plain execute() runs tasks one at a time. The thread
                            // pool executor lets this GPS poll run beside a refresh task instead
                            // of queuing behind it.
                            if (Build.VERSION.SDK_INT >= 11) {
                                new GetLatLongTask(pmOrderDetail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new GetLatLongTask(pmOrderDetail).execute();
                            }
                        }

                    } else if (userSession.getKeyLevelId().equals("3")) {
                        // Level "3" skips the GPS step and sends "0.0" for both coordinates. The
                        // scroll state saved here is restored by onActivityResult when the detail
                        // screen returns RESULT_OK for request code 1.
                        stateListView = pmListView.onSaveInstanceState();
                        Bundle b = new Bundle();
                        // exp_date is put in only when the row has one, so for rows without an
                        // expiry date the detail screen finds no such key.
                        if (pmOrderDetail.getExpDate() != null) {
                            b.putString("exp_date", pmOrderDetail.getExpDate());
                        }

                        b.putString("pm_order_period_id", pmOrderPeriodId);
                        b.putString("site_id", pmOrderDetail.getSiteId());
                        b.putString("site_name", pmOrderDetail.getSiteName());
                        b.putString("order_id", pmOrderDetail.getPmOrderId());
                        b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                        b.putString("status_pm", pmOrderDetail.getPmStatus());
                        b.putString("latitude", "0.0");
                        b.putString("longitude", "0.0");
                        Intent intent = new Intent(PmListActivity.this, PmListDetailActivity.class);

                        intent.putExtras(b);
                        // Request code 1 is the only code onActivityResult handles.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh needs a network; without one the spinner is stopped and the list
                // re-enabled at once.
                if (Util.isNetworkConnected(PmListActivity.this)) {
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        if (userSession.getKeyLevelId().equals("1")) {
                            new RefreshPmListStaffTask(swipeContainer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // For levels other than "1", the refresh first deletes this period's
                            // local rows and then counts what remains as the offset. For level
                            // "3", RefreshPmListManagerTask recounts in doInBackground, so the
                            // fetch starts after whatever rows are still stored.
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                            new RefreshPmListManagerTask(50, offset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        if (userSession.getKeyLevelId().equals("1")) {
                            new RefreshPmListStaffTask(swipeContainer).execute();
                        } else {
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                            new RefreshPmListManagerTask(50, offset).execute();
                        }
                    }
                } else {
                    Toast.makeText(PmListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    swipeContainer.setRefreshing(false);
                    pmListView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Counts this period's stored rows per status, one DAO query each. It queries status ids 0 to
     * 6 and 9, and the expired count uses its own query. It is re-run after reloads from the DAO
     * so the popup titles and the paging limits follow the stored rows.
     */
    public void setFilterPmList() {
        // New
        newStatus = viewPMOrderStaffDAO.countPmListByStatusId("0", pmOrderPeriodId);

        // Schedule request approval
        scheduleReq = viewPMOrderStaffDAO.countPmListByStatusId("1", pmOrderPeriodId);

        // Scheduled rejected
        scheduleRej = viewPMOrderStaffDAO.countPmListByStatusId("2", pmOrderPeriodId);

        // In progress
        inProgress = viewPMOrderStaffDAO.countPmListByStatusId("3", pmOrderPeriodId);

        // Request approval Coordinator
        reqApprvVendor = viewPMOrderStaffDAO.countPmListByStatusId("4", pmOrderPeriodId);

        // Request approval Service manager
        reqApprvCmi = viewPMOrderStaffDAO.countPmListByStatusId("5", pmOrderPeriodId);

        // Result Rejected
        resReject = viewPMOrderStaffDAO.countPmListByStatusId("6", pmOrderPeriodId);

        // Block access
        blockAccess = viewPMOrderStaffDAO.countPmListByStatusId("9", pmOrderPeriodId);

        // Expired
        expired = viewPMOrderStaffDAO.countPmListIsExpired(pmOrderPeriodId);
    }

    /**
     * Reloads the new orders of the period and region, and shows the plan date button only when
     * some exist and the level is not "1". Resetting the background undoes the gray look left by
     * an expired click. setOnClickListener also makes a View clickable again, so each call re-arms
     * a button that an earlier click disabled.
     */
    private void initBtnSetPlanPic() {
        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_button);

        pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

        if (pmOrderStaffListNew.size() == 0 || userSession.getKeyLevelId().equals("1")) {
            btnSetPicPlanDate.setVisibility(View.GONE);
        } else {
            btnSetPicPlanDate.setVisibility(View.VISIBLE);
        }

        // The first new order with a non-null expiry date decides. If no row has one, the plan
        // date screen opens; if DateUtil reports that date as expired, a toast appears and the
        // button is disabled instead. For example, with three new orders whose dates are null, D1
        // and D2, only D1 is checked.
        btnSetPicPlanDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpiredPmList;

                // jika exp date bernilai null, berarti normal
                String pmExpDate = null;
                for (PMOrderStaff pmOrderStaff : pmOrderStaffListNew) {
                    if (pmOrderStaff.getExpDate() != null) {
                        pmExpDate = pmOrderStaff.getExpDate();
                        break;
                    }
                }

                final String finalPmExpDate = pmExpDate;
                if (finalPmExpDate != null) {
                    isExpiredPmList = DateUtil.isExpired(finalPmExpDate);

                    if (!isExpiredPmList) {
                        // Scroll state is saved before leaving so onActivityResult can restore it
                        // when the plan date screen returns RESULT_OK.
                        stateListView = pmListView.onSaveInstanceState();
                        Bundle b = new Bundle();
                        b.putString("pm_order_period_id", pmOrderPeriodId);
                        b.putString("pm_periode_id", pmPeriodId);
                        Intent intent = new Intent(PmListActivity.this, PmSetPicPlanDateActivity.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(PmListActivity.this, "PM order task for period " + pmOrderPeriodId + " is expired!", Toast.LENGTH_LONG).show();
                        // Stays disabled and gray until initBtnSetPlanPic runs again after a
                        // reload.
                        btnSetPicPlanDate.setClickable(false);
                        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_gray);
                    }
                } else {
                    stateListView = pmListView.onSaveInstanceState();
                    Bundle b = new Bundle();
                    b.putString("pm_order_period_id", pmOrderPeriodId);
                    b.putString("pm_periode_id", pmPeriodId);
                    Intent intent = new Intent(PmListActivity.this, PmSetPicPlanDateActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                }
            }
        });

    }

    /**
     * Runs before onResume when a child screen started with request code 1 returns. Only RESULT_OK
     * restores the saved scroll state here; otherwise the position is left to onResume and the
     * refresh tasks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                try {
                    pmListView.onRestoreInstanceState(stateListView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Creates searchView, which the popup handler and both refresh tasks read for the current
     * query, so they expect this menu to exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_overflow, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.sv).getActionView();
        // The searchable info comes from this activity's component via SearchManager; the hint
        // matches the level "3" server search, which goes by site name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Site Name...");
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Submitting only closes the keyboard and drops focus; filtering and searching have already
     * happened in onQueryTextChange as the text was typed.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Util.hideKeyboard(PmListActivity.this, searchView);
        searchView.clearFocus();
        return true;
    }

    /**
     * Level "3" searches the server. An empty query reloads the period from the DAO and resets the
     * button, the counts and isSearching; one or two characters do nothing; three or more start
     * SearchPMOrderManagerTask. Other levels filter the loaded rows locally; for example, "abc"
     * with popMenuPosition 5 becomes "abc|5".
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (userSession != null) {
            if (userSession.getKeyLevelId().equals("3")) {
                if (newText.equals("")) {
                    pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                    pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

                    if (pmOrderStaffListNew.size() == 0) {
                        btnSetPicPlanDate.setVisibility(View.GONE);
                    } else {
                        btnSetPicPlanDate.setVisibility(View.VISIBLE);
                    }

                    // A new adapter over the reloaded list replaces the search results that
                    // SearchPMOrderManagerTask put on screen.
                    pmListAdapter = new PmListAdapter(this, pmOrderStaffList);
                    pmListAdapter.notifyDataSetChanged();
                    try {
                        pmListView.setAdapter(pmListAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    initBtnSetPlanPic();

                    setFilterPmList();

                    isSearching = false;
                } else {
                    // For example, "ab" starts no search and "abc" does; each further character
                    // starts another search task.
                    if (newText.length() > 2) {
                        if (Util.isNetworkConnected(PmListActivity.this)) {
                            new SearchPMOrderManagerTask(newText).execute();
                        } else {
                            Toast.makeText(PmListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                        // isSearching is set even when the network check fails, so paging stays
                        // off until the query is cleared.
                        isSearching = true;
                    }
                }
            } else {
                filterListViewInRoute(searchView.getQuery() + "|" + popMenuPosition);
            }
        }
        // Returning true in every branch marks each text change as handled by this listener.
        return true;
    }

    /**
     * The overflow item builds a fresh PopupMenu on each tap. It checks the item for the current
     * popMenuPosition and titles the items with the current static counts. For positions 1 to 10
     * it also re-applies the filter with the search text, and for level "1" it hides the three
     * schedule items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The overflow item's own view in the toolbar anchors the popup.
        View vi = findViewById(R.id.option_menu_overflow);
        // A fresh local session shadows the field within this method.
        UserSession userSession = new UserSession(PmListActivity.this);

        switch (item.getItemId()) {

            case R.id.option_menu_overflow:
                PopupMenu popup = new PopupMenu(this, vi);
                popup.getMenuInflater().inflate(R.menu.pop_menu_pmlist, popup.getMenu());

                // Position to item: 0 and 1 Show All, 2 New, 3 Schedule Request Approval, 4
                // Schedule Reject, 5 In Progress, 6 Request Approval Coordinator, 7 Request
                // Approval Service Manager, 8 Result Reject, 9 Block Access, 10 Expired.
                switch (popMenuPosition) {
                    case 0:
                        // Position 0 means no filter has been chosen yet, so Show All is checked
                        // and, unlike in the other cases, no filter is applied.
                        popup.getMenu().findItem(R.id.show_all).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        // Show All's count is the size of the loaded list, not a DAO count, so it
                        // counts only the rows currently held.
                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        break;
                    case 1:
                        popup.getMenu().findItem(R.id.show_all).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        // Re-applies the stored filter with the current search text each time the
                        // popup opens.
                        filterListViewInRoute(searchView.getQuery() + "|1");

                        break;
                    // Cases 2 to 4 hide nothing for level "1". Those positions come only from
                    // clicking New or a schedule item, and every other case hides those items for
                    // that level.
                    case 2:
                        popup.getMenu().findItem(R.id.new_status).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // new status filter
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                        // schedule request approval filter
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                        // schedule reject filter
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|2");
                        break;

                    case 3:
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        //new status filter
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                        //schedule request approval filter
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                        //schedule reject filter
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|3");
                        break;

                    case 4:
                        popup.getMenu().findItem(R.id.schedule_rej).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // new status filter
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                        // schedule request approval filter
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                        // schedule reject filter
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|4");
                        break;

                    case 5:
                        popup.getMenu().findItem(R.id.in_progress).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|5");
                        break;
                    case 6:
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|6");
                        break;
                    case 7:
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|7");
                        break;
                    case 8:
                        popup.getMenu().findItem(R.id.res_reject).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|8");
                        break;
                    case 9:
                        popup.getMenu().findItem(R.id.block_access).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|9");
                        break;
                    case 10:
                        popup.getMenu().findItem(R.id.is_expired).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            // new status filter
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");

                            // schedule request approval filter
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");

                            // schedule reject filter
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");

                        // in progress filter
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");

                        // request approval coordinator filter
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");

                        // request approval service manager filter
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");

                        // result reject filter
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");

                        // block access filter
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");

                        // expired pm list filter
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|10");
                        break;
                }

                // Clicking an item stores its position in filterPmList and popMenuPosition and
                // filters at once with "query|n", for example "abc|8" for Result Reject. The check
                // mark is rebuilt from popMenuPosition the next time the popup opens.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.show_all:
                                // Show All is only made checkable here; the switch above checks it
                                // when the popup is next built for position 1. It also leaves
                                // isPmListFiltered as it was.
                                item.setCheckable(true);
                                filterPmList = 1;
                                popMenuPosition = 1;
                                filterListViewInRoute(searchView.getQuery() + "|" + 1);
                                break;
                            case R.id.new_status:
                                item.setChecked(true);
                                filterPmList = 2;
                                popMenuPosition = 2;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 2);
                                break;
                            case R.id.schedule_req_apprv:
                                item.setChecked(true);
                                filterPmList = 3;
                                popMenuPosition = 3;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 3);
                                break;
                            case R.id.schedule_rej:
                                item.setChecked(true);
                                filterPmList = 4;
                                popMenuPosition = 4;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 4);
                                break;
                            case R.id.in_progress:
                                item.setChecked(true);
                                filterPmList = 5;
                                popMenuPosition = 5;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 5);
                                break;
                            case R.id.res_req_approval_vendor:
                                item.setChecked(true);
                                filterPmList = 6;
                                popMenuPosition = 6;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 6);
                                break;
                            case R.id.res_req_approval_cmi:
                                item.setChecked(true);
                                filterPmList = 7;
                                popMenuPosition = 7;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 7);
                                break;
                            case R.id.res_reject:
                                item.setChecked(true);
                                filterPmList = 8;
                                popMenuPosition = 8;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 8);
                                break;
                            case R.id.block_access:
                                item.setChecked(true);
                                filterPmList = 9;
                                popMenuPosition = 9;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 9);
                                break;
                            case R.id.is_expired:
                                item.setChecked(true);
                                filterPmList = 10;
                                popMenuPosition = 10;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|" + 10);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                popup.show();
                break;
            // Home goes through onBackPressed, so it is also blocked during a pull-to-refresh.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // tidak dapat back jika sedang proses pull to refresh
        if (!swipeContainer.isRefreshing()) {
            // finish() is called directly, so the default back handling in super is not used.
            finish();
        }
    }

    /**
     * Runs after onCreate and on each return to the screen. Outside offline mode, it starts a
     * refresh task when a network is present, without the local delete that pull-to-refresh does.
     * In offline mode it reloads from the DAO, rebuilds the adapter and restores the scroll state
     * itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The session is re-created so that the offline flag and the level are read afresh.
        userSession = new UserSession(PmListActivity.this);

        if (!userSession.isOfflineMode()) {
            if (Util.isNetworkConnected(PmListActivity.this)) {
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    if (userSession.getKeyLevelId().equals("1")) {
                        new RefreshPmListStaffTask(swipeContainer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                        // As in the refresh listener, this offset is recounted inside the task for
                        // level "3".
                        int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                        new RefreshPmListManagerTask(50, offset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (userSession.getKeyLevelId().equals("1")) {
                        new RefreshPmListStaffTask(swipeContainer).execute();
                    } else {
                        ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                        int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                        new RefreshPmListManagerTask(50, offset).execute();
                    }
                }
            } else {
                Toast.makeText(PmListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                swipeContainer.setRefreshing(false);
                pmListView.setEnabled(true);
            }
        } else {
            if (userSession.getKeyLevelId().equals("1")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodId(pmOrderPeriodId);
            } else {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

                if (pmOrderStaffListNew.size() == 0) {
                    btnSetPicPlanDate.setVisibility(View.GONE);
                } else {
                    btnSetPicPlanDate.setVisibility(View.VISIBLE);
                }
            }

            // Offline mode rebuilds the list from local rows only; initBtnSetPlanPic and
            // setFilterPmList follow so the button and the counts match those rows.
            pmListAdapter = new PmListAdapter(PmListActivity.this, pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            initBtnSetPlanPic();
            setFilterPmList();

            if (stateListView != null) {
                pmListView.onRestoreInstanceState(stateListView);
            }
        }
    }

    /**
     * Stores each posted MessageEvent's message in the shared Util.isNotif. With the default
     * thread mode it runs on the posting thread, and it receives events only between onStart and
     * onStop.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The registration below pairs with the unregister in onStop; EventBus throws if the same
        // subscriber registers twice.
        userSession = new UserSession(PmListActivity.this);

        /** Register EventBus **/
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        /** Unregister EventBus **/
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called by the scroll listener; acts only when no search is active and a scroll state change
     * has been seen. The end counts as reached when the last adapter row is visible and its bottom
     * is within the list's height. The expected total is the current filter's count:
     * PMListCountDAO's value for the period at positions 0, 1 or unknown, otherwise the matching
     * static count. A page loads only when that total differs from the adapter's row count; 120
     * against 100 rows loads, 100 against 100 does not.
     */
    public void loadingPmOnScroll(int currentPage) {
        if (!isSearching && isScrollDown) {
            if (pmListView != null) {
                if (pmListView.getLastVisiblePosition() == pmListView.getAdapter().getCount() - 1 && pmListView.getChildAt(pmListView.getChildCount() - 1).getBottom() <= pmListView.getHeight()) {
                    isReachedEnd = true;
                    // isScrollDown is cleared so later callbacks start nothing more until a new
                    // scroll state change.
                    isScrollDown = false;
                    // For example, currentPage 2 gives offset 100; for level "3",
                    // RefreshPmListManagerTask replaces it with the local row count.
                    int offset = currentPage * 50;
                    int serverCount = 0;
                    PMListCountDAO pmListCountDAO = new PMListCountDAO(PmListActivity.this);

                    switch (popMenuPosition) {
                        case 0:
                            serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                            break;
                        case 1:
                            serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                            break;
                        case 2:
                            serverCount = newStatus;
                            break;
                        case 3:
                            serverCount = scheduleReq;
                            break;
                        case 4:
                            serverCount = scheduleRej;
                            break;
                        case 5:
                            serverCount = inProgress;
                            break;
                        case 6:
                            serverCount = reqApprvVendor;
                            break;
                        case 7:
                            serverCount = reqApprvCmi;
                            break;
                        case 8:
                            serverCount = resReject;
                            break;
                        case 9:
                            serverCount = blockAccess;
                            break;
                        case 10:
                            serverCount = expired;
                            break;
                        default:
                            serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                            break;
                    }

                    int adapterCount = pmListView.getAdapter().getCount();
                    if (isReachedEnd && serverCount != adapterCount) {
                        if (Util.isNetworkConnected(PmListActivity.this)) {
                            new RefreshPmListManagerTask(50, offset).execute();
                        } else {
                            Toast.makeText(PmListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            // Clearing the flag lets the next scroll to the end try again.
                            isReachedEnd = false;
                        }
                    }
                } else {
                    // Not at the end, so any earlier end state is dropped.
                    isReachedEnd = false;
                }
            }
        }
    }

    /**
     * Waits for a GPS fix for one order, then opens that order's detail screen with the
     * coordinates. onPreExecute shows a cancelable spinner and starts GPSTracker on the UI thread.
     * doInBackground then polls the tracker, and onPostExecute or onCancelled stops it.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
        private GPSTracker gps;
        private ProgressDialog dialog;
        private PMOrderStaff pmOrderDetail;

        public GetLatLongTask(PMOrderStaff pmOrderDetail) {
            super();
            this.pmOrderDetail = pmOrderDetail;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PmListActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            // Back cancels the dialog, and its cancel listener cancels the task, which ends the
            // polling loop; a touch outside does not cancel.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }

            });
            dialog.show();

            // The tracker is started on the UI thread before the background polling begins.
            gps = new GPSTracker(PmListActivity.this, PmListActivity.this);
            gps.getLocation();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isGpsExist = false;

            // poll until a location fix arrives or the task is cancelled
            while (!isGpsExist && !isCancelled()) {
                // A fix counts only when both coordinates are non-zero, so a reading of latitude
                // -6.2 with longitude 0.0 keeps polling.
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                if (longitude != 0 && latitude != 0) {
                    isGpsExist = true;
                    break;
                }
            }

            // Once the task has been cancelled, AsyncTask calls onCancelled instead of
            // onPostExecute.
            return isGpsExist;

        }

        /**
         * Stops the tracker after the dialog is backed out of; the dialog's own cancel has already
         * closed it.
         */
        @Override
        protected void onCancelled() {
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            gps.stopUsingGPS();
            if (params) {
                Toast.makeText(PmListActivity.this, "Current Location: " + String.valueOf(latitude) + " - " + String.valueOf(longitude), Toast.LENGTH_LONG).show();

                // The scroll state is saved, but the detail screen is started without a request
                // code, so onActivityResult will not restore it; onResume and the refresh tasks
                // do.
                stateListView = pmListView.onSaveInstanceState();
                Intent intent = new Intent(PmListActivity.this, PmListDetailActivity.class);
                Bundle b = new Bundle();
                if (pmOrderDetail.getExpDate() != null) {
                    b.putString("exp_date", pmOrderDetail.getExpDate());
                }
                b.putString("pm_order_period_id", pmOrderPeriodId);
                b.putString("site_id", pmOrderDetail.getSiteId());
                b.putString("site_name", pmOrderDetail.getSiteName());
                b.putString("order_id", pmOrderDetail.getPmOrderId());
                b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                b.putString("status_pm", pmOrderDetail.getPmStatus());
                // The coordinates are sent as strings, as in the level "3" path where they are
                // "0.0".
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));
                intent.putExtras(b);
                startActivity(intent);
            } else {
                Toast.makeText(PmListActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }

            dialog.dismiss();
        }
    }

    /**
     * Syncs level "1" orders from the server and redraws the list. doInBackground asks PMOrderAPI
     * for the orders of the session's user id. onPostExecute reloads the period from the DAO for
     * level "1", rebuilds the adapter, re-runs the button and count setup, restores the scroll
     * state and re-applies the current filter.
     */
    public class RefreshPmListStaffTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog dialog;
        PMOrderAPI pmOrderAPI;
        PMOrderMetadataDAO pmOrderMetadataDAO;
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO;
        ViewPMOrderStaffDAO pmOrderDAO;
        SwipeRefreshLayout thisSwipeRefresh;
        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();

        public RefreshPmListStaffTask(SwipeRefreshLayout swipeContainer) {
            thisSwipeRefresh = swipeContainer;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(PmListActivity.this);
            pmOrderMetadataDAO = new PMOrderMetadataDAO(PmListActivity.this);
            pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(PmListActivity.this);
            pmOrderDAO = new ViewPMOrderStaffDAO(PmListActivity.this);

            // The list stays disabled until onPostExecute, so rows cannot be opened while the sync
            // runs.
            pmListView.setEnabled(false);

            // Every caller in this class passes swipeContainer, so the progress dialog is built
            // only if that field is null.
            if (thisSwipeRefresh == null) {
                dialog = new ProgressDialog(PmListActivity.this);
                dialog.show();
                dialog.setMessage("Loading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (userSession == null) userSession = new UserSession(PmListActivity.this);

            // Returns false only for level "1" when the API call reports failure; any other level
            // returns true without a network call.
            return userSession.getKeyLevelId().equals("1") && !pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId()) ? false : true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if (!res) {
                Toast.makeText(PmListActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }

            // Stops whichever progress indicator onPreExecute chose.
            if (thisSwipeRefresh != null) {
                thisSwipeRefresh.setRefreshing(false);
            } else {
                dialog.dismiss();
            }

            // Only level "1" reloads here; for other levels the adapter is rebuilt on the list
            // already held.
            if (userSession.getKeyLevelId().equals("1")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodId(pmOrderPeriodId);
            }

            pmListAdapter = new PmListAdapter(PmListActivity.this, pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            pmListView.setEnabled(true);
            initBtnSetPlanPic();
            setFilterPmList();
            if (stateListView != null) {
                pmListView.onRestoreInstanceState(stateListView);
            }

            // Re-applies the search text and the popup filter to the fresh adapter, for example
            // "abc|3".
            filterListViewInRoute(searchView.getQuery() + "|" + popMenuPosition);
        }
    }

    /**
     * Fetches the next 50 rows of the period and region from the server for level "3" and shows
     * the refreshed local list. doInBackground sets the offset to the number of rows already
     * stored, so pages continue after what the DAO holds. onPostExecute reloads from the DAO,
     * rebuilds the adapter, clears isReachedEnd, re-runs the button and count setup, restores the
     * scroll state and re-applies the filter.
     */
    public class RefreshPmListManagerTask extends AsyncTask<Void, Void, Boolean> {

        ViewPMOrderStaffDAO pmOrderStaffDAO;
        ProgressDialog dialog;
        PMOrderAPI pmOrderAPI;
        PMOrderMetadataAPI pmOrderMetadataAPI;
        PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;
        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();

        private int limit = 0;
        private int offset = 0;

        public RefreshPmListManagerTask(int limit, int offset) {
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            // The shared list is reset before the fetch; for level "3", onPostExecute fills it
            // again from the DAO.
            pmOrderStaffList = new ArrayList<>();
            pmOrderAPI = new PMOrderAPI(PmListActivity.this);
            pmOrderMetadataAPI = new PMOrderMetadataAPI(PmListActivity.this);
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(PmListActivity.this);
            pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);

            pmListView.setEnabled(false);

            // onPreExecute turns the spinner on for every caller, including the scroll pager and
            // onResume; onPostExecute turns it off.
            swipeContainer.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (userSession == null) userSession = new UserSession(PmListActivity.this);
            if (userSession.getKeyLevelId().equals("3")) {
                ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                // For example, 100 rows of this period and region stored locally gives a request
                // for 50 rows starting at 100.
                offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());

                if (!pmOrderAPI.getPMOrderListByUserSupervisorLimit(pmOrderPeriodId, userSession.getRegion(), 50, offset)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) {
                Toast.makeText(PmListActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }

            if (userSession.getKeyLevelId().equals("3")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

                if (pmOrderStaffListNew.size() == 0) {
                    btnSetPicPlanDate.setVisibility(View.GONE);
                } else {
                    btnSetPicPlanDate.setVisibility(View.VISIBLE);
                }
            }

            pmListAdapter = new PmListAdapter(PmListActivity.this, pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the end flag lets the next scroll to the bottom fetch another page.
            isReachedEnd = false;

            swipeContainer.setRefreshing(false);

            pmListView.setEnabled(true);

            initBtnSetPlanPic();

            setFilterPmList();

            if (stateListView != null) {
                pmListView.onRestoreInstanceState(stateListView);
            }

            filterListViewInRoute(searchView.getQuery() + "|" + popMenuPosition);

            // The toast shows the local row count after the fetch, read through the task's own
            // DAO.
            Toast.makeText(PmListActivity.this, "PM list updated! Count: " + pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Numbers pages as the list grows and passes every scroll state change to loadingPmOnScroll,
     * which decides whether the end was reached and a page must be fetched.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 20;
        /**
         * The page number given to loadingPmOnScroll, where it becomes an offset of currentPage
         * times 50; only onScroll advances it.
         */
        private int currentPage = 0;
        private int previousTotal = 0;

        private int currentFirstVisibleItem, mLastFirstVisibleItem, currentVisibleItemCount, currentScrollState, total;
        AbsListView thisView;
        private int offset = 0;
        /**
         * While this is true, a rise in the total row count advances currentPage, records the new
         * total and clears the flag.
         */
        private boolean loading = true;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.thisView = view;
            this.total = totalItemCount;
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;

            if (loading) {
                // For example, previousTotal 0 and totalItemCount 50 give currentPage 1 and
                // previousTotal 50.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }

            // The scroll position is saved on every scroll callback, so a restore after a reload
            // returns to the latest position.
            stateListView = pmListView.onSaveInstanceState();

            mLastFirstVisibleItem = firstVisibleItem;
        }

        /**
         * Runs on each change between idle, touch scrolling and fling; the state is stored, and
         * the check below runs for all of them.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int curScrollState) {
            this.currentScrollState = curScrollState;

            this.isScrollCompleted();
        }

        private void isScrollCompleted() {
            // isScrollDown is set whatever the scroll direction; loadingPmOnScroll then checks
            // whether the last row is on screen.
            isScrollDown = true;
            loadingPmOnScroll(currentPage);
        }
    }

    /**
     * Searches the server by site name for orders of the session region and this period, stores
     * each result in the local DAO, and shows the results as the list. onPreExecute builds the
     * Retrofit service and shows a spinner. doInBackground runs the call synchronously on the
     * worker thread, and onPostExecute closes the spinner and swaps in an adapter over the
     * results.
     */
    public class SearchPMOrderManagerTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        private String siteName;
        private ArrayList<PMOrderStaff> pmOrderListResult;
        private ApiInterface mInterfaceService;
        private PMOrderAPI pmOrderAPI;

        public SearchPMOrderManagerTask(String siteName) {
            this.siteName = siteName;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(PmListActivity.this);
            // The Retrofit interface is created on the UI thread, but the call itself is executed
            // in doInBackground.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            dialog = new ProgressDialog(PmListActivity.this);
            dialog.setMessage("Searching...");
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            pmOrderListResult = new ArrayList<>();
            Call<List<PMOrderStaff>> call = mInterfaceService.searchPMOrderManagerBySiteName(userSession.getRegion(), pmOrderPeriodId, siteName);

            try {
                // execute() blocks the worker thread until the response arrives; a network error
                // raises IOException, and the task then reports failure.
                Response<List<PMOrderStaff>> response = call.execute();
                // Retrofit gives a null body for an unsuccessful HTTP status; then nothing is
                // stored and the task still returns true.
                pmOrderListResult = (ArrayList<PMOrderStaff>) response.body();
                if (pmOrderListResult != null) {
                    boolean res = false;

                    ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(PmListActivity.this);
                    for (PMOrderStaff pmOrderStaff : pmOrderListResult) {
                        // Rows are written one at a time and the loop stops at the first failed
                        // write; that outcome does not change the task's result.
                        res = viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff);
                        if (!res) {
                            break;
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The spinner closes before the failure toast and the list swap.
            dialog.dismiss();

            if (!aBoolean) {
                Toast.makeText(PmListActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }

            // The adapter shows the server results directly instead of rereading the DAO, so
            // stored rows that are not in the result drop out of view until the query is cleared.
            pmListAdapter = new PmListAdapter(PmListActivity.this, pmOrderListResult);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
