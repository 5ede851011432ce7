/*
 * Lists the PM order rows of one period, read from the local database through ViewPMOrderStaffDAO,
 * and lets the user filter, search, refresh and open them. onCreateView loads rows by period for
 * level id "1" or by period and region for other levels, fills the static per-status counters with
 * setFilterPmList and binds a fresh PmListAdapter; later refreshes and searches rebuild the
 * adapter the same way. The overflow popup picks a status position kept in popMenuPosition, and
 * every filter request reaches the adapter as the search text and that position joined by "|".
 * Network work runs in AsyncTasks: one downloads the order list for level "1", one pages rows 50
 * at a time for level "3" when the list is scrolled to its end, and one searches the server by
 * site name. Tapping a row opens PmListDetailActivity, after a GPS fix for level "1" and with zero
 * coordinates for level "3".
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.cydenix.woms.activity.PmListDetailActivity;
import com.cydenix.woms.activity.PmSetPicPlanDateActivity;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class PmTabInProgressFragment extends Fragment {

    private PMOrderAPI pmOrderAPI;
    private ViewPMOrderStaffDAO viewPMOrderStaffDAO;
    private ListView pmListView;
    private View rootview;
    /**
     * Scroll position of pmListView, saved before another screen opens or a reload replaces the
     * list, and restored afterwards; EndlessScrollListener also refreshes it on every scroll
     * event.
     */
    private Parcelable stateListView;
    /**
     * Both ids come from the host activity's intent extras in onCreateView; pmOrderPeriodId keys
     * the DAO queries and server calls here, while pmPeriodId is only forwarded to
     * PmSetPicPlanDateActivity.
     */
    private String pmOrderPeriodId;
    private String pmPeriodId;
    private UserSession userSession;
    /**
     * Static so the static filterListViewInRoute can reach it; every reload assigns a new adapter
     * here, and onDestroy clears it only while this fragment's list still shows it.
     */
    private static PmListAdapter pmListAdapter;
    /**
     * Selected status filter: 0 before any popup choice, 1 for Show All, then 2 to 10 for the
     * entries from New to Expired in popup order. It is appended to every filter string and picks
     * the expected row total in loadingPmOnScroll.
     */
    private int popMenuPosition =0;
    private SearchView searchView;
    private Button btnSetPicPlanDate;

    /**
     * Static per-status counts shared by all instances: setFilterPmList overwrites them from the
     * database, the popup shows them in its titles, and loadingPmOnScroll uses them as the
     * expected total for the matching filter. The first seven count rows by status id "0" to "6",
     * blockAccess counts blocked rows and expired counts expired rows.
     */
    public static int newStatus = 0;
    public static int scheduleReq = 1;
    public static int scheduleRej = 2;
    public static int inProgress = 3;
    public static int reqApprvVendor = 4;
    public static int reqApprvCmi = 5;
    public static int resReject = 6;
    public static int blockAccess = 7;
    public static int expired = 8;

    public int filterPmList = 0;
    private View menuView;
    /**
     * Rows currently bound to the adapter; its size is the Show All count in the popup. Reloads
     * assign a new list rather than changing this one.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffList = new ArrayList<>();
    /**
     * Rows from getNewPmOrderListByPmOrderPeriodIdAndRegion; an empty list hides the plan-date
     * button, and the first non-null expiry date among them decides whether the button may open
     * PmSetPicPlanDateActivity.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();
    private GoogleApiClient client;
    /**
     * Last GPS reading, written by GetLatLongTask on its worker thread and read in its
     * onPostExecute; 0 means no fix has been read yet.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Paging flags: isScrollDown is raised on each scroll-state change, and isReachedEnd marks
     * that the list bottom was reached and a page load may be pending; RefreshPmListManagerTask
     * clears isReachedEnd when it finishes.
     */
    private boolean isScrollDown = false, isReachedEnd = false;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Set true by each status choice in the popup; Show All does not clear it in this class.
     */
    public boolean isPmListFiltered;

    /**
     * The framework recreates fragments through this public no-argument constructor, so all inputs
     * are read from the host activity's intent in onCreateView instead of from constructor
     * arguments.
     */
    public PmTabInProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, so neither the search box nor the status popup would appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        // pmListAdapter is static, so a newer instance may already have replaced it; the field is
        // cleared only when it is still the adapter of this fragment's own list.
        if (pmListView != null && pmListView.getAdapter() == pmListAdapter) pmListAdapter = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Helpers are created here rather than in onCreate because they need the attached
        // activity, and the views need the inflated layout.
        rootview = inflater.inflate(R.layout.activity_list, container, false);

        userSession = new UserSession(getActivity());
        pmOrderAPI = new PMOrderAPI(getActivity());
        viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
        btnSetPicPlanDate = (Button) rootview.findViewById(R.id.btn_pic_plan_date);
        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        pmListView = (ListView) rootview.findViewById(R.id.item_list_periode);

        // The period ids are read from the host activity's intent, so this fragment expects an
        // activity started with pm_order_period_id and pm_periode_id extras.
        Bundle b = getActivity().getIntent().getExtras();
        pmOrderPeriodId = b.getString("pm_order_period_id");
        pmPeriodId = b.getString("pm_periode_id");

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Level id "1" loads every row of the period and never shows the plan-date button; any
        // other level loads only the rows of the session's region.
        if (userSession.getKeyLevelId().equals("1")) {
            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodId(pmOrderPeriodId);
            btnSetPicPlanDate.setVisibility(View.GONE);
        } else pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

        // initBtnSetPlanPic runs after the list load; it hides the button again for level "1" and
        // otherwise shows it only when new rows exist.
        initBtnSetPlanPic();

        // Counts are filled before the adapter is bound, so the popup titles and the paging total
        // are ready before any user action.
        setFilterPmList();
        pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
        pmListAdapter.notifyDataSetChanged();

        // With the empty view attached, the placeholder shows whenever the adapter reports zero
        // rows.
        pmListView.setEmptyView(rootview.findViewById(R.id.empty));
        try {
            pmListView.setAdapter(pmListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only level "3" pages from the server while scrolling; other levels show the whole local
        // list at once.
        if (userSession.getKeyLevelId().equals("3")) pmListView.setOnScrollListener(new EndlessScrollListener());

        pmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Taps are ignored while the adapter holds no rows; otherwise the tapped row is taken
            // from the adapter by position.
            if (pmListAdapter.getCount() > 0) {
                PMOrderStaff pmOrderDetail = (PMOrderStaff) pmListAdapter.getItem(position);
                // For level "1" the detail screen opens only after three device checks pass in
                // order: mock locations off, automatic date, time and time zone on, and GPS
                // enabled. If any check fails, the tap does nothing in this method.
                if (userSession.getKeyLevelId().equals("1")) {
                    if (!Util.isMockLocationSettingsON(getActivity())) {
                        if (Util.isAutomaticDateTimeAndTimeZone(getActivity())) {
                            if (Util.isGPSEnabled(getActivity())) {
                                // From API 11 plain execute runs AsyncTasks one at a time, so
                                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
                                // alongside others; older versions only offer execute.
                                if (Build.VERSION.SDK_INT >= 11)
                                    new GetLatLongTask(pmOrderDetail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else new GetLatLongTask(pmOrderDetail).execute();
                            }
                        }
                    }
                } else if (userSession.getKeyLevelId().equals("3")){
                    // Level "3" opens the detail screen at once without a location lookup; the
                    // scroll position is saved first so it can be restored when the user returns.
                    stateListView = pmListView.onSaveInstanceState();
                    final Bundle b = new Bundle();
                    if (pmOrderDetail.getExpDate() != null) b.putString("exp_date", pmOrderDetail.getExpDate());

                    b.putString("pm_order_period_id", pmOrderPeriodId);
                    b.putString("site_id", pmOrderDetail.getSiteId());
                    b.putString("site_name", pmOrderDetail.getSiteName());
                    b.putString("order_id", pmOrderDetail.getPmOrderId());
                    b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                    b.putString("status_pm", pmOrderDetail.getPmStatus());
                    // No GPS lookup is made on this path; both coordinates are sent as the string
                    // "0.0".
                    b.putString("latitude", "0.0");
                    b.putString("longitude", "0.0");

                    final Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
                    intent.putExtras(b);
                    // Started through the activity, so the result with request code 1 is delivered
                    // to the host activity's onActivityResult rather than to this fragment's.
                    getActivity().startActivityForResult(intent, 1);
                }
            }
            }
        });

        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh needs a connection; offline, the spinner is stopped and the list
                // re-enabled right away, since no task will run to do it.
                if (Util.isNetworkConnected(getActivity())) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        if (userSession.getKeyLevelId().equals("1"))
                            new RefreshPmListStaffTask(swipeContainer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else {
                            // For levels other than "1" the period's local rows are deleted before
                            // the reload, and the offset is counted after the delete, so it covers
                            // only rows that remain; RefreshPmListManagerTask then recounts the
                            // offset itself in doInBackground.
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                            // Requests a page of 50 rows; the refreshed list is bound in the
                            // task's onPostExecute.
                            new RefreshPmListManagerTask(50, offset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Same two branches as above for versions before API 11, using plain
                        // execute.
                        if (userSession.getKeyLevelId().equals("1")) new RefreshPmListStaffTask(swipeContainer).execute();
                        else {
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());
                            new RefreshPmListManagerTask(50, offset).execute();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    swipeContainer.setRefreshing(false);
                    pmListView.setEnabled(true);
                }
            }
        });
        return rootview;
    }

    /**
     * Recomputes the nine static counters from the local rows of the current period. It is rerun
     * after each reload, since the popup titles and the paging total in loadingPmOnScroll read
     * these values and would otherwise describe older data.
     */
    public void setFilterPmList(){
        newStatus = viewPMOrderStaffDAO.countPmListByStatusId("0", pmOrderPeriodId);
        scheduleReq = viewPMOrderStaffDAO.countPmListByStatusId("1", pmOrderPeriodId);
        scheduleRej = viewPMOrderStaffDAO.countPmListByStatusId("2", pmOrderPeriodId);
        inProgress = viewPMOrderStaffDAO.countPmListByStatusId("3", pmOrderPeriodId);
        reqApprvVendor = viewPMOrderStaffDAO.countPmListByStatusId("4", pmOrderPeriodId);
        reqApprvCmi = viewPMOrderStaffDAO.countPmListByStatusId("5", pmOrderPeriodId);
        resReject = viewPMOrderStaffDAO.countPmListByStatusId("6", pmOrderPeriodId);
        // Blocked and expired rows are counted by their own queries rather than by a status id.
        blockAccess = viewPMOrderStaffDAO.countPmListIsBlocked("1", pmOrderPeriodId);
        expired = viewPMOrderStaffDAO.countPmListIsExpired(pmOrderPeriodId);
    }

    /**
     * Sets up the plan-date button from the period's new rows: resets its background, shows it
     * only when such rows exist and the level is not "1", and attaches the click handler. Because
     * setOnClickListener makes a view clickable again, each later call also undoes the disabled
     * state set by the expired branch below.
     */
    private void initBtnSetPlanPic(){
        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_button);
        pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
        if (pmOrderStaffListNew.size() == 0 || userSession.getKeyLevelId().equals("1")) btnSetPicPlanDate.setVisibility(View.GONE);
        else btnSetPicPlanDate.setVisibility(View.VISIBLE);
        btnSetPicPlanDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pmExpDate = null;
                // The first row with a non-null expiry date decides for the whole batch; later
                // rows' dates are not checked.
                for (PMOrderStaff pmOrderStaff : pmOrderStaffListNew) {
                    if (pmOrderStaff.getExpDate() != null) {
                        pmExpDate = pmOrderStaff.getExpDate();
                        break;
                    }
                }
                // When a row has an expiry date, the screen opens only if DateUtil.isExpired
                // reports it as not expired; with no date on any new row, the else branch opens it
                // without a check.
                if (pmExpDate != null) {
                    if (!DateUtil.isExpired(pmExpDate)) {
                        stateListView = pmListView.onSaveInstanceState();
                        final Bundle b = new Bundle();
                        b.putString("pm_order_period_id", pmOrderPeriodId);
                        b.putString("pm_periode_id", pmPeriodId);
                        final Intent intent = new Intent(getActivity(), PmSetPicPlanDateActivity.class);
                        intent.putExtras(b);
                        // The fragment's own startActivityForResult is used here, so request code
                        // 1 returns to this fragment's onActivityResult below.
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(getActivity(), "PM order task for period " + pmOrderPeriodId + " is expired!", Toast.LENGTH_LONG).show();
                        // Once the date has expired, the button is greyed and made unclickable
                        // until initBtnSetPlanPic runs again.
                        btnSetPicPlanDate.setClickable(false);
                        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_gray);
                    }
                } else {
                    stateListView = pmListView.onSaveInstanceState();
                    final Bundle b = new Bundle();
                    b.putString("pm_order_period_id", pmOrderPeriodId);
                    b.putString("pm_periode_id", pmPeriodId);
                    final Intent intent = new Intent(getActivity(), PmSetPicPlanDateActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK restores the scroll position saved before launching; any
        // other result leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    pmListView.onRestoreInstanceState(stateListView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, including ones added by the host
        // activity, so only the items of menu_list_overflow remain.
        menu.clear();
        inflater.inflate(R.menu.menu_list_overflow, menu);
        // The search view is kept in a field because the popup and the refresh task read its query
        // to build filter strings.
        searchView = (SearchView) menu.findItem(R.id.sv).getActionView();
        searchView.setQueryHint("Site Name...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Util.hideKeyboard(getActivity(), searchView);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // userSession is set only in onCreateView, so text events before that are ignored.
                // Level "3" searches on the server; every other level filters the local adapter
                // with the text and the current popMenuPosition, e.g. "abc|5".
                if (userSession != null) {
                    if (userSession.getKeyLevelId().equals("3")) {
                        // Clearing the search reloads the region's rows from the database and
                        // rebuilds the adapter, the plan-date button and the counters, replacing
                        // any server search result that was shown.
                        if (newText.equals("")) {
                            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                            pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                            if (pmOrderStaffListNew.size() == 0) btnSetPicPlanDate.setVisibility(View.GONE);
                            else btnSetPicPlanDate.setVisibility(View.VISIBLE);

                            pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
                            pmListAdapter.notifyDataSetChanged();
                            try {
                                pmListView.setAdapter(pmListAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            initBtnSetPlanPic();
                            setFilterPmList();
                        } else if (newText.length() > 2) {
                            if (Util.isNetworkConnected(getActivity())) new SearchPMOrderManagerTask(newText).execute();
                            else Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    } else filterListViewInRoute(searchView.getQuery()+"|"+popMenuPosition);
                }
                return true;
            }
        });
    }

    /**
     * Handles the home arrow and the overflow item; the overflow builds a new PopupMenu each time,
     * checks the entry matching popMenuPosition, writes the current counters into the entry titles
     * and, for every position but 0, re-applies the current filter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is anchored to the overflow item's view in the activity layout.
        View vi = getActivity().findViewById(R.id.option_menu_overflow);
        // This local UserSession hides the field of the same name, so the level checks here work
        // even before onCreateView has set the field.
        UserSession userSession = new UserSession(getActivity());
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
            break;
            case R.id.option_menu_overflow:
                PopupMenu popup = new PopupMenu(getActivity(), vi);
                popup.getMenuInflater().inflate(R.menu.pop_menu_pmlist, popup.getMenu());
                // Titles come from the static counters and pmOrderStaffList.size(), so they
                // reflect the last setFilterPmList call and the last list load.
                switch (popMenuPosition){
                    // Position 0 is the state before any choice: Show All is checked and no filter
                    // is applied when the popup opens.
                    case 0:
                        popup.getMenu().findItem(R.id.show_all).setChecked(true);

                        // For level "1" the New entry and both Schedule entries are hidden.
                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");
                    break;
                    case 1:
                        popup.getMenu().findItem(R.id.show_all).setChecked(true);

                        if (userSession.getKeyLevelId().equals("1")) {
                            popup.getMenu().findItem(R.id.new_status).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setVisible(false);
                            popup.getMenu().findItem(R.id.schedule_rej).setVisible(false);
                        } else {
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        // Opening the popup re-applies the current filter with the current query,
                        // e.g. "tower|1".
                        filterListViewInRoute(searchView.getQuery()+"|1");
                    break;
                    // These cases neither check the level nor hide entries; positions 2 to 4 are
                    // reached only by choosing entries that every other case hides for level "1".
                    case 2:
                        popup.getMenu().findItem(R.id.new_status).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");

                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery()+"|2");
                    break;
                    case 3:
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|3");
                    break;
                    case 4:
                        popup.getMenu().findItem(R.id.schedule_rej).setChecked(true);

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                        popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                        popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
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
                            popup.getMenu().findItem(R.id.new_status).setTitle("New (" + newStatus + ")");
                            popup.getMenu().findItem(R.id.schedule_req_apprv).setTitle("Schedule Request Approval (" + scheduleReq + ")");
                            popup.getMenu().findItem(R.id.schedule_rej).setTitle("Schedule Reject (" + scheduleRej + ")");
                        }

                        popup.getMenu().findItem(R.id.show_all).setTitle("Show All (" + pmOrderStaffList.size() + ")");
                        popup.getMenu().findItem(R.id.in_progress).setTitle("In Progress (" + inProgress + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_vendor).setTitle("Request Approval Coordinator (" + reqApprvVendor + ")");
                        popup.getMenu().findItem(R.id.res_req_approval_cmi).setTitle("Request Approval Service Manager (" + reqApprvCmi + ")");
                        popup.getMenu().findItem(R.id.res_reject).setTitle("Result Reject (" + resReject + ")");
                        popup.getMenu().findItem(R.id.block_access).setTitle("Block Access (" + blockAccess + ")");
                        popup.getMenu().findItem(R.id.is_expired).setTitle("Expired (" + expired + ")");

                        filterListViewInRoute(searchView.getQuery() + "|10");
                    break;
                }
                // A choice stores the entry's position in both popMenuPosition and filterPmList
                // and filters right away with the current query plus that position.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.show_all:
                                // Show All calls setCheckable instead of setChecked and leaves
                                // isPmListFiltered as it was.
                                item.setCheckable(true);
                                filterPmList  = 1;
                                popMenuPosition = 1;
                                filterListViewInRoute(searchView.getQuery() + "|1");
                            break;
                            case R.id.new_status:
                                item.setChecked(true);
                                filterPmList  = 2;
                                popMenuPosition = 2;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|2");
                            break;
                            case R.id.schedule_req_apprv:
                                item.setChecked(true);
                                filterPmList  = 3;
                                popMenuPosition = 3;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|3");
                            break;
                            case R.id.schedule_rej:
                                item.setChecked(true);
                                filterPmList  = 4;
                                popMenuPosition = 4;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|4");
                            break;
                            case R.id.in_progress:
                                item.setChecked(true);
                                filterPmList  = 5;
                                popMenuPosition = 5;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|5");
                            break;
                            case R.id.res_req_approval_vendor:
                                item.setChecked(true);
                                filterPmList  = 6;
                                popMenuPosition = 6;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|6");
                            break;
                            case R.id.res_req_approval_cmi:
                                item.setChecked(true);
                                filterPmList  = 7;
                                popMenuPosition = 7;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|7");
                            break;
                            case R.id.res_reject:
                                item.setChecked(true);
                                filterPmList  = 8;
                                popMenuPosition = 8;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|8");
                            break;
                            case R.id.block_access:
                                item.setChecked(true);
                                filterPmList  = 9;
                                popMenuPosition = 9;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|9");
                            break;
                            case R.id.is_expired:
                                item.setChecked(true);
                                filterPmList  = 10;
                                popMenuPosition = 10;
                                isPmListFiltered = true;
                                filterListViewInRoute(searchView.getQuery() + "|10");
                            break;
                        }
                        // Returning false reports the click as unhandled to PopupMenu; the
                        // filtering above has already been done either way.
                        return false;
                    }
                });
                popup.show();
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Static so it can be called without an instance; it acts on whichever adapter is in the
     * static field. Android's Filter works on a worker thread and publishes its result later, so
     * the list is not yet updated when this returns.
     */
    public static void filterListViewInRoute(String newText) {
        Filter filter = pmListAdapter.getFilter();
        filter.filter(newText);
    }

    /**
     * Waits for a GPS fix behind a cancellable progress dialog, then opens PmListDetailActivity
     * for the tapped row with the coordinates. GPSTracker is started in onPreExecute, polled in
     * doInBackground and stopped in both onPostExecute and onCancelled, since a cancelled
     * AsyncTask calls onCancelled instead of onPostExecute.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        private GPSTracker gps;
        private PMOrderStaff pmOrderDetail;

        public GetLatLongTask(PMOrderStaff pmOrderDetail) {
            this.pmOrderDetail = pmOrderDetail;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Back cancels the dialog, and the cancel listener below cancels the task, which ends
            // the polling loop; touches outside the dialog do not cancel it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetLatLongTask.this.cancel(true);
                }
            });
            dialog.show();
            // The tracker is created on the UI thread with the activity; doInBackground only reads
            // its latitude and longitude.
            gps = new GPSTracker(getActivity(), getActivity());
            gps.getLocation();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Polls the tracker repeatedly until both coordinates are non-zero or the task is
         * cancelled.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isGpsExist = false;
            // poll until a location fix arrives or the dialog is cancelled
            while (!isGpsExist && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // A reading counts only when both values are non-zero, so a latitude of 0.0 or a
                // longitude of 0.0 is taken as no fix and polling goes on.
                if (longitude != 0 && latitude != 0) { isGpsExist = true; break; }
            }
            return isGpsExist;
        }

        /**
         * Runs instead of onPostExecute after cancel(true), so the GPS tracker is stopped here as
         * well.
         */
        @Override
        protected void onCancelled() {
            gps.stopUsingGPS();
        }

        /**
         * On success the coordinates are shown in a toast and passed as strings, e.g. a latitude
         * of -6.2 is sent as "-6.2".
         */
        @Override
        protected void onPostExecute(Boolean params) {
            if (params) {
                Toast.makeText(getActivity(), "Current Location: " + String.valueOf(latitude) + " - " + String.valueOf(longitude), Toast.LENGTH_LONG).show();

                stateListView = pmListView.onSaveInstanceState();
                final Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
                final Bundle b = new Bundle();
                if (pmOrderDetail.getExpDate() != null) b.putString("exp_date", pmOrderDetail.getExpDate());

                b.putString("pm_order_period_id", pmOrderPeriodId);
                b.putString("site_id", pmOrderDetail.getSiteId());
                b.putString("site_name", pmOrderDetail.getSiteName());
                b.putString("order_id", pmOrderDetail.getPmOrderId());
                b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                b.putString("status_pm", pmOrderDetail.getPmStatus());
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));

                intent.putExtras(b);
                // Started with plain startActivity, so no result comes back and onActivityResult
                // is not involved on this path.
                startActivity(intent);
            } else Toast.makeText(getActivity(), "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            // The tracker is stopped and the dialog dismissed on both outcomes.
            gps.stopUsingGPS();
            dialog.dismiss();
        }

    }

    /**
     * Attached only for level "3"; on each scroll-state change it passes its page counter to
     * loadingPmOnScroll. The counter rises when onScroll sees more rows than before while loading
     * is true.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 20;
        private int currentPage = 0;
        private int previousTotal = 0;
        private int offset = 0;
        private boolean loading = true;
        AbsListView thisView;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            thisView = view;
            total = totalItemCount;
            currentFirstVisibleItem = firstVisibleItem;
            currentVisibleItemCount = visibleItemCount;

            // The page counter advances only while loading is true and the total row count has
            // grown past previousTotal; loading is then set false.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }

            // The scroll position is saved on every scroll so a later reload can restore it.
            stateListView = pmListView.onSaveInstanceState();
            mLastFirstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll-state change, including the return to idle, triggers the end-of-list
            // check.
            currentScrollState = scrollState;
            isScrollCompleted();
        }

        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentScrollState;
        private int total;

        /**
         * Performs no check itself: it raises isScrollDown and hands the page counter to
         * loadingPmOnScroll.
         */
        private void isScrollCompleted() {
            isScrollDown = true;
            loadingPmOnScroll(currentPage);
        }

        private int mLastFirstVisibleItem;
    }

    /**
     * Loads the next server page when the list is scrolled fully to its end and fewer rows are
     * shown than expected. isScrollDown is cleared only when the end is reached.
     */
    public void loadingPmOnScroll(int currentPage) {
        if (isScrollDown && pmListView != null) {
            // The end counts as reached when the last adapter row is visible and its view's bottom
            // fits inside the list, e.g. with 50 rows, last visible position 49 and a bottom of
            // 1200 px in a 1200 px tall list.
            if ((pmListView.getLastVisiblePosition() == pmListView.getAdapter().getCount() - 1) && (pmListView.getChildAt(pmListView.getChildCount() - 1).getBottom() <= pmListView.getHeight())) {
                isReachedEnd = true;
                isScrollDown = false;

                // Page offset from the listener's counter, e.g. page 1 gives 50;
                // RefreshPmListManagerTask replaces it with the local row count before calling the
                // server.
                final int offset = currentPage * 50;

                int serverCount;
                PMListCountDAO pmListCountDAO = new PMListCountDAO(getActivity());
                // The expected total depends on the filter: positions 0, 1 and any unknown value
                // use the period's stored count from PMListCountDAO, positions 2 to 10 use the
                // matching status counter.
                switch (popMenuPosition){
                    case 0: serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                        break;
                    case 1: serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                        break;
                    case 2: serverCount = newStatus;
                        break;
                    case 3: serverCount = scheduleReq;
                        break;
                    case 4: serverCount = scheduleRej;
                        break;
                    case 5: serverCount = inProgress;
                        break;
                    case 6: serverCount = reqApprvVendor;
                        break;
                    case 7: serverCount = reqApprvCmi;
                        break;
                    case 8: serverCount = resReject;
                        break;
                    case 9: serverCount = blockAccess;
                        break;
                    case 10: serverCount = expired;
                        break;
                    default: serverCount = pmListCountDAO.getCountValueByName(pmOrderPeriodId);
                        break;
                }
                final int adapterCount = pmListView.getAdapter().getCount();

                if (isReachedEnd) {
                    // A page is requested only when the expected total differs from the rows
                    // shown, e.g. 120 expected and 100 shown loads more, 100 and 100 does not;
                    // offline, a toast is shown and isReachedEnd is reset.
                    if (serverCount != adapterCount) {
                        if (Util.isNetworkConnected(getActivity())) new RefreshPmListManagerTask(50, offset).execute();
                        else {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            isReachedEnd = false;
                        }
                    }
                }
            } else isReachedEnd = false;
        }
    }

    /**
     * Refreshes the list for level "1": downloads the user's orders through PMOrderAPI in the
     * background, then rereads the period's rows from the database and rebuilds the adapter, the
     * button and the counters. For other levels the download is skipped and the current
     * pmOrderStaffList is rebound.
     */
    public class RefreshPmListStaffTask extends AsyncTask<Void, Void, Boolean> {
        PMOrderAPI pmOrderAPI;
        ViewPMOrderStaffDAO pmOrderDAO;
        PMOrderMetadataDAO pmOrderMetadataDAO;
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO;
        ProgressDialog dialog;
        SwipeRefreshLayout thisSwipeRefresh;

        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<PMOrderStaff>();

        /**
         * Both callers in this class pass the swipe layout, so the dialog branch in onPreExecute
         * is taken only if that layout is null.
         */
        public RefreshPmListStaffTask(SwipeRefreshLayout swipeContainer) {
            thisSwipeRefresh = swipeContainer;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(getActivity());
            pmOrderMetadataDAO = new PMOrderMetadataDAO(getActivity());
            pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(getActivity());
            pmOrderDAO = new ViewPMOrderStaffDAO(getActivity());

            // The list is disabled during the refresh so taps cannot open rows about to be
            // replaced; onPostExecute enables it again.
            pmListView.setEnabled(false);

            // With a swipe layout its own spinner shows progress; only a null layout gets a
            // blocking, non-cancellable dialog.
            if (thisSwipeRefresh == null) {
                dialog = new ProgressDialog(getActivity());
                dialog.show();
                dialog.setMessage("Loading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The session is created here if onCreateView has not set it yet.
            if (userSession == null) userSession = new UserSession(getActivity());
            if (userSession.getKeyLevelId().equals("1")) {
                boolean res = pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId());
                // A failed download returns false, which onPostExecute reports with a toast while
                // still reloading the local rows.
                if (!res) return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if (!res) Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();

            if (thisSwipeRefresh != null) thisSwipeRefresh.setRefreshing(false);
            else dialog.dismiss();

            // Only level "1" rereads pmOrderStaffList here; other levels keep the list they
            // already had.
            if (userSession.getKeyLevelId().equals("1")) pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodId(pmOrderPeriodId);

            pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            pmListView.setEnabled(true);

            initBtnSetPlanPic();
            setFilterPmList();
            // The saved scroll position is restored after the new adapter and counts are in place,
            // so the user stays near the row they left.
            if (stateListView != null) pmListView.onRestoreInstanceState(stateListView);
        }
    }

    /**
     * Loads one page of up to 50 rows for level "3" from the server, then rebinds the region's
     * rows from the database, refreshes the button and counters, restores the scroll position and
     * re-applies the current filter.
     */
    public class RefreshPmListManagerTask extends AsyncTask<Void, Void, Boolean> {
        PMOrderAPI pmOrderAPI;
        PMOrderMetadataAPI pmOrderMetadataAPI;
        PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;
        ViewPMOrderStaffDAO pmOrderStaffDAO;
        ProgressDialog dialog;

        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<PMOrderStaff>();
        /**
         * limit and offset come from the constructor; the request below passes 50 and an offset
         * recounted from the local database.
         */
        private int limit = 0, offset = 0;

        public RefreshPmListManagerTask(int limit, int offset) {
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            // pmOrderStaffList is emptied before the download; only level "3" refills it in
            // onPostExecute, so other levels are rebound to an empty list.
            pmOrderStaffList = new ArrayList<PMOrderStaff>();
            pmOrderAPI = new PMOrderAPI(getActivity());
            pmOrderMetadataAPI = new PMOrderMetadataAPI(getActivity());
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(getActivity());
            pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());

            pmListView.setEnabled(false);
            // The swipe spinner also serves as the progress indicator for page loads triggered by
            // scrolling.
            swipeContainer.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (userSession == null) userSession = new UserSession(getActivity());
            if (userSession.getKeyLevelId().equals("3")) {
                ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                // The offset is the number of region rows already stored for the period, e.g. with
                // 100 rows stored, 100 is sent together with a limit of 50.
                offset = pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion());

                boolean res = pmOrderAPI.getPMOrderListByUserSupervisorLimit(pmOrderPeriodId, userSession.getRegion(), 50, offset);
                if (!res) return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();

            // For level "3" the list and the new-row list are reread from the region's rows, and
            // the plan-date button is shown only when new rows exist.
            if (userSession.getKeyLevelId().equals("3")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                if (pmOrderStaffListNew.size() == 0) btnSetPicPlanDate.setVisibility(View.GONE);
                else btnSetPicPlanDate.setVisibility(View.VISIBLE);
            }
            pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isReachedEnd is cleared so the next scroll to the end can request another page.
            isReachedEnd = false;
            swipeContainer.setRefreshing(false);
            pmListView.setEnabled(true);

            initBtnSetPlanPic();
            setFilterPmList();
            if (stateListView != null) pmListView.onRestoreInstanceState(stateListView);
            // The current search text and filter position are reapplied, e.g. "|5" for In Progress
            // with an empty query, so the rebuilt adapter shows the same filtered view.
            filterListViewInRoute(searchView.getQuery()+"|"+popMenuPosition);
            // The toast reports the number of region rows now stored for the period.
            Toast.makeText(getActivity(), "PM list updated! Count: " + pmOrderStaffDAO.countPmListSpv(pmOrderPeriodId, userSession.getRegion()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches the server by site name for level "3": the Retrofit call runs synchronously in
     * doInBackground, each result is written to the local database, and onPostExecute binds the
     * result list itself rather than rereading the database.
     */
    public class SearchPMOrderManagerTask extends AsyncTask<Void, Void, Boolean> {
        private ArrayList<PMOrderStaff> pmOrderListResult;
        private PMOrderAPI pmOrderAPI;
        private ApiInterface mInterfaceService;
        private ProgressDialog dialog;
        private String siteName;

        public SearchPMOrderManagerTask(String siteName) {
            this.siteName = siteName;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(getActivity());
            // The Retrofit service is created on the UI thread; the call itself is made with
            // execute() in doInBackground.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Searching...");
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            pmOrderListResult = new ArrayList<PMOrderStaff>();
            Call<List<PMOrderStaff>> call = mInterfaceService.searchPMOrderManagerBySiteName(userSession.getRegion(), pmOrderPeriodId, siteName);
            try {
                // execute() blocks the worker thread until the response arrives; an IOException
                // makes the task return false.
                pmOrderListResult = (ArrayList<PMOrderStaff>) call.execute().body();
                if (pmOrderListResult != null) {
                    boolean res;
                    ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                    Iterator<PMOrderStaff> iterator = pmOrderListResult.iterator();
                    while (iterator.hasNext()) {
                        PMOrderStaff pmOrderStaff = iterator.next();
                        res = viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff);
                        // Storing stops at the first row the DAO fails to write, but the task
                        // still returns true and all results are shown.
                        if (!res) break;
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
            // The dialog is dismissed first on both outcomes.
            dialog.dismiss();
            if (!aBoolean) Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();

            // The adapter is built from the server results, so after an IOException it holds the
            // empty list created at the start of doInBackground.
            pmListAdapter = new PmListAdapter(getActivity(), pmOrderListResult);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus subscriber; each MessageEvent's message is copied into the static Util.isNotif.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }
}
