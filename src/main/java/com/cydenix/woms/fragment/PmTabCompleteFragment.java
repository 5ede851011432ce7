/*
 * Shows the PM orders of one order period, read from the local ViewPMOrderStaffDAO tables, and
 * refreshes them from the server through several AsyncTasks. onCreateView loads the list for the
 * user's level and region, then wires item clicks, pull-to-refresh and, for level "3" only, an
 * endless scroll listener that asks for 50 more rows when the list bottom is reached. Each refresh
 * task ends by building a fresh PmListAdapter, storing it in the static pmListAdapter and
 * attaching it to the list. They then re-run initBtnSetPlanPic and setFilterPmList so the
 * plan-date button and the static per-status counts match the local data. The list scroll position
 * is saved into stateListView before another screen opens or a reload starts, and restored
 * afterwards.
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
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * The intent extras pm_order_period_id and pm_periode_id must be present, because onCreateView
 * reads them without a null check on the bundle.
 */
@SuppressLint("ValidFragment")
public class PmTabCompleteFragment extends Fragment {
    /**
     * Static so that the static filterListViewInRoute can reach it; every rebuild of the list
     * replaces it, so it always points at the adapter created last by any instance.
     */
    private static PmListAdapter pmListAdapter;

    /**
     * These start at 0 to 8 but setFilterPmList overwrites each one with a row count from the
     * local tables; after that they hold counts, not status ids, and loadingPmOnScroll reads them
     * as the expected total for a filter position.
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

    private ListView pmListView;
    private View rootview;
    private SearchView searchView;
    private View menuView;
    private Button btnSetPicPlanDate;

    private UserSession userSession;
    private PMOrderAPI pmOrderAPI;
    private ViewPMOrderStaffDAO viewPMOrderStaffDAO;

    /**
     * pmOrderPeriodId keys nearly every DAO and API call here; pmPeriodId is only passed on to
     * PmSetPicPlanDateActivity.
     */
    private String pmOrderPeriodId, pmPeriodId;
    /**
     * Selects both the count used in loadingPmOnScroll and the suffix after "|" in the filter
     * text; nothing in this class assigns it after declaration, so it stays 0 here.
     */
    private int popMenuPosition = 0;

    public int filterPmList = 0;
    /**
     * The rows currently shown; refresh tasks replace it, and RefreshPmListManagerTask empties it
     * in onPreExecute before reloading it.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffList = new ArrayList<>();
    /**
     * The rows returned as new by getNewPmOrderListByPmOrderPeriodIdAndRegion; it decides whether
     * the plan-date button shows and supplies the expiry date its click checks.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();
    public boolean isPmListFiltered;
    /**
     * Written by GetLatLongTask while it polls; a value of 0 for either one counts as no fix yet.
     */
    private double latitude = 0,longitude = 0;

    private GoogleApiClient client;

    /**
     * Filled by onSaveInstanceState before opening a screen and on every scroll event, then
     * restored after a refresh or an OK activity result to bring the list back to the same place.
     */
    private Parcelable stateListView;

    /**
     * Set on each scroll-state change and cleared once the bottom is reached, so loadingPmOnScroll
     * does its bottom check only after a scroll gesture.
     */
    private boolean isScrollDown = false;
    /**
     * True while a page fetch triggered by reaching the bottom is pending;
     * RefreshPmListManagerTask clears it when it finishes, as does a failed network check.
     */
    private boolean isReachedEnd = false;

    private SwipeRefreshLayout swipeContainer;
    @Override
    public void onDestroy() {
        // Because the adapter is static and shared by every instance, it is cleared only when it
        // is still the one attached to this fragment's list, so another live instance keeps its
        // adapter.
        if (pmListView != null && pmListView.getAdapter() == pmListAdapter) pmListAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the search view is created;
        // RefreshPmListManagerTask later reads searchView.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.activity_list, container, false);

        userSession = new UserSession(getActivity());
        pmOrderAPI = new PMOrderAPI(getActivity());
        viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
        btnSetPicPlanDate = (Button) rootview.findViewById(R.id.btn_pic_plan_date);
        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        pmListView = (ListView) rootview.findViewById(R.id.item_list_periode);

        Bundle b = getActivity().getIntent().getExtras();
        pmOrderPeriodId = b.getString("pm_order_period_id");
        pmPeriodId = b.getString("pm_periode_id");
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Level "1" gets the complete period list with no region filter and never sees the
        // plan-date button; every other level gets the list restricted to the session region.
        if (userSession.getKeyLevelId().equals("1")) {
            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdComplete(pmOrderPeriodId);
            btnSetPicPlanDate.setVisibility(View.GONE);
        } else {
            pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegionComplete(pmOrderPeriodId, userSession.getRegion());
        }

        // initBtnSetPlanPic runs after the level branch, so for level "1" it hides the button
        // again regardless of what the branch did.
        initBtnSetPlanPic();
        setFilterPmList();
        pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
        pmListAdapter.notifyDataSetChanged();
        // The empty view is shown automatically by ListView whenever the adapter has no rows.
        pmListView.setEmptyView(rootview.findViewById(R.id.empty));
        try {
            pmListView.setAdapter(pmListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only level "3" pages in more rows while scrolling; the other levels load their whole
        // list at once.
        if (userSession.getKeyLevelId().equals("3"))
            pmListView.setOnScrollListener(new EndlessScrollListener());

        pmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Level "1" may open an order only after the mock-location check, the automatic
                // date/time check and the GPS check all pass, and only once GetLatLongTask has a
                // location; level "3" opens it at once with coordinates "0.0"; any other level
                // does nothing.
                if (pmListAdapter.getCount() > 0) {
                    PMOrderStaff pmOrderDetail = (PMOrderStaff) pmListAdapter.getItem(position);
                    if (userSession.getKeyLevelId().equals("1")) {
                        if (!Util.isMockLocationSettingsON(getActivity()) &&
                                Util.isAutomaticDateTimeAndTimeZone(getActivity()) &&
                                Util.isGPSEnabled(getActivity())) {
                            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
                            // beside other AsyncTasks on API 11 and up; older versions only have
                            // execute().
                            if (Build.VERSION.SDK_INT >= 11) {
                                new GetLatLongTask(pmOrderDetail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new GetLatLongTask(pmOrderDetail).execute();
                            }
                        }
                    } else if (userSession.getKeyLevelId().equals("3")) {

                        // Saving the scroll position first lets onActivityResult or the next
                        // refresh put the list back where the user was.
                        stateListView = pmListView.onSaveInstanceState();
                        Bundle b = new Bundle();
                        if (pmOrderDetail.getExpDate() != null)
                            b.putString("exp_date", pmOrderDetail.getExpDate());
                        b.putString("pm_order_period_id", pmOrderPeriodId);
                        b.putString("site_id", pmOrderDetail.getSiteId());
                        b.putString("site_name", pmOrderDetail.getSiteName());
                        b.putString("order_id", pmOrderDetail.getPmOrderId());
                        b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                        b.putString("status_pm", pmOrderDetail.getPmStatus());
                        b.putString("latitude", "0.0");
                        b.putString("longitude", "0.0");

                        Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
                        intent.putExtras(b);
                        // The request goes through the hosting activity, so its result reaches the
                        // activity's onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent, 1);
                    }
                }
            }
        });

        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network nothing is fetched; the spinner is stopped and the list
                // re-enabled here, because no task's onPostExecute will do it.
                if (Util.isNetworkConnected(getActivity())) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        if (userSession.getKeyLevelId().equals("1"))
                            new RefreshPmListStaffTask(swipeContainer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else {
                            // Non-level-"1" users drop all local rows of the period before
                            // refetching; for level "3", RefreshPmListManagerTask recomputes the
                            // offset itself from the local count, so the offset passed here is
                            // replaced.
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(
                                    pmOrderPeriodId,
                                    userSession.getRegion()
                            );
                            // Pages are 50 rows; for any level other than "1" or "3",
                            // doInBackground skips the server and returns true, so only the local
                            // reload in onPostExecute happens.
                            new RefreshPmListManagerTask(50, offset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        if (userSession.getKeyLevelId().equals("1"))
                            new RefreshPmListStaffTask(swipeContainer).execute();
                        else {
                            ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                            pmOrderStaffDAO.deleteTableByPmOrderPeriodId(pmOrderPeriodId);
                            int offset = pmOrderStaffDAO.countPmListSpv(
                                    pmOrderPeriodId,
                                    userSession.getRegion()
                            );
                            new RefreshPmListManagerTask(50, offset).execute();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG
                    ).show();
                    swipeContainer.setRefreshing(false);
                    pmListView.setEnabled(true);
                }
            }
        });
        return rootview;
    }

    /**
     * Counts local rows of the period per status id "0" to "6", plus blocked rows (flag "1") and
     * expired rows. Callers run it after each reload so the counts match the list shown.
     */
    public void setFilterPmList() {
        newStatus = viewPMOrderStaffDAO.countPmListByStatusId("0", pmOrderPeriodId);
        scheduleReq = viewPMOrderStaffDAO.countPmListByStatusId("1", pmOrderPeriodId);
        scheduleRej = viewPMOrderStaffDAO.countPmListByStatusId("2", pmOrderPeriodId);
        inProgress = viewPMOrderStaffDAO.countPmListByStatusId("3", pmOrderPeriodId);
        reqApprvVendor = viewPMOrderStaffDAO.countPmListByStatusId("4", pmOrderPeriodId);
        reqApprvCmi = viewPMOrderStaffDAO.countPmListByStatusId("5", pmOrderPeriodId);
        resReject = viewPMOrderStaffDAO.countPmListByStatusId("6", pmOrderPeriodId);
        blockAccess = viewPMOrderStaffDAO.countPmListIsBlocked("1", pmOrderPeriodId);
        expired = viewPMOrderStaffDAO.countPmListIsExpired(pmOrderPeriodId);
    }

    /**
     * Re-reads the new orders and registers a fresh click listener each time it is called, so the
     * listener always reads the current pmOrderStaffListNew field.
     */
    private void initBtnSetPlanPic() {
        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_button);
        pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
        // The button is hidden when no new orders exist or the user is level "1"; it is shown only
        // to other levels that have at least one new order.
        if(pmOrderStaffListNew.size() == 0 || userSession.getKeyLevelId().equals("1")) {
            btnSetPicPlanDate.setVisibility(View.GONE);
        } else {
            btnSetPicPlanDate.setVisibility(View.VISIBLE);
        }

        btnSetPicPlanDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pmExpDate = null;
                // Only the first non-null expiry date among the new orders is checked; for
                // example, with dates null, D1, D2 only D1 decides.
                for (PMOrderStaff pmOrderStaff : pmOrderStaffListNew) {
                    if (pmOrderStaff.getExpDate() != null) {
                        pmExpDate = pmOrderStaff.getExpDate();
                        break;
                    }
                }
                final String finalPmExpDate = pmExpDate;
                // With no expiry date at all, the plan-date screen opens without any expiry check,
                // taking the same steps as the not-expired branch.
                if (finalPmExpDate != null) {
                    if (!DateUtil.isExpired(finalPmExpDate)) {
                        stateListView = pmListView.onSaveInstanceState();
                        Bundle b = new Bundle();
                        b.putString("pm_order_period_id", pmOrderPeriodId);
                        b.putString("pm_periode_id", pmPeriodId);

                        Intent intent = new Intent(getActivity(), PmSetPicPlanDateActivity.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(getActivity(), "PM order task for period " + pmOrderPeriodId + " is expired!", Toast.LENGTH_LONG).show();
                        // An expired period leaves the button gray and unclickable until the next
                        // initBtnSetPlanPic call sets the normal background again.
                        btnSetPicPlanDate.setClickable(false);
                        btnSetPicPlanDate.setBackgroundResource(R.drawable.border_gray);
                    }
                } else {
                    stateListView = pmListView.onSaveInstanceState();
                    Bundle b = new Bundle();
                    b.putString("pm_order_period_id", pmOrderPeriodId);
                    b.putString("pm_periode_id", pmPeriodId);

                    Intent intent = new Intent(getActivity(), PmSetPicPlanDateActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Request code 1 is used for both the plan-date screen and the level "3" detail screen; only
     * RESULT_OK restores the saved scroll position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // If no position was saved yet, stateListView is null; any exception from the
                    // restore is printed and ignored.
                    pmListView.onRestoreInstanceState(stateListView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first keeps menu items from the activity or from earlier inflations out of this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_list_overflow, menu);
        // Only the search item of this menu is used; the overflow item is hidden.
        menu.findItem(R.id.option_menu_overflow).setVisible(false);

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
                // Text changes can arrive before onCreateView has created the session; they are
                // ignored until then.
                if (userSession == null)
                    return true;
                // Level "3" searches the server by site name; empty text reloads the local region
                // list, one or two characters do nothing, and three or more start
                // SearchPMOrderManagerTask. Other levels filter the adapter locally.
                if (userSession.getKeyLevelId().equals("3")) {
                    if (newText.equals("")) {
                        pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegionComplete(pmOrderPeriodId, userSession.getRegion());
                        pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                        if(pmOrderStaffListNew.size() == 0) {
                            btnSetPicPlanDate.setVisibility(View.GONE);
                        } else {
                            btnSetPicPlanDate.setVisibility(View.VISIBLE);
                        }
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
                        // Each change of three or more characters starts a new server search, so
                        // typing "abcd" starts two searches, one for "abc" and one for "abcd".
                        if (Util.isNetworkConnected(getActivity())) {
                            new SearchPMOrderManagerTask(newText).execute();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // The filter text is the query, then "|", then popMenuPosition; for query
                    // "abc" and position 0 it is "abc|0", and PmListAdapter's Filter splits it.
                    filterListViewInRoute(searchView.getQuery() + "|" + popMenuPosition);
                }

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z;
        switch (item.getItemId()) {
        case android.R.id.home:
            getActivity().onBackPressed();
            z = true;
            break;

        default:
            z = super.onOptionsItemSelected(item);
            break;
        }
        return z;
    }

    /**
     * Works on the static adapter, so an adapter must have been created before this is called.
     */
    public static void filterListViewInRoute(String newText) {
        Filter filter = pmListAdapter.getFilter();
        filter.filter(newText);
    }

    /**
     * Copies the message of a posted MessageEvent into Util.isNotif; it runs only while this
     * object is registered with EventBus.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

    /**
     * Attached only for level "3". It tracks list growth into a page number and, on every
     * scroll-state change, asks loadingPmOnScroll to check whether the bottom is reached.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 20;
        private int currentPage = 0;
        private int previousTotal = 0;
        private int currentVisibleItemCount;
        private int currentScrollState;
        private int currentFirstVisibleItem;
        private int total;
        private int offset = 0;
        /**
         * Starts true, so the first scroll event with more rows than previousTotal sets it false
         * and moves currentPage from 0 to 1. Nothing here sets it true again, so currentPage stays
         * at 1 after that.
         */
        private boolean loading = true;
        AbsListView thisView;
        private int mLastFirstVisibleItem;


        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            thisView = view;
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.total = totalItemCount;

            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // Saving on every scroll event keeps stateListView at the latest position, so a
            // refresh restores the list to where the user stopped.
            stateListView = pmListView.onSaveInstanceState();
            mLastFirstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Every state change, including the return to idle, triggers the bottom check.
            this.currentScrollState = scrollState;
            this.isScrollCompleted();

        }

        private void isScrollCompleted() {
            isScrollDown = true;
            loadingPmOnScroll(currentPage);
        }
    }

    /**
     * Searches the server for the session region and period by site name, caches the results in
     * the local table, and shows exactly the server results in place of the current list.
     */
    public class SearchPMOrderManagerTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private PMOrderAPI pmOrderAPI;
        private ApiInterface mInterfaceService;

        private ArrayList<PMOrderStaff> pmOrderListResult;
        private String siteName;


        public SearchPMOrderManagerTask(String siteName) {
            this.siteName = siteName;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(getActivity());
            // A Retrofit service is built per task; call.execute() below runs the request
            // synchronously, which is allowed because doInBackground runs off the main thread.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Searching...");
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            pmOrderListResult = new ArrayList<>();
            Call<List<PMOrderStaff>> call =
                    mInterfaceService.searchPMOrderManagerBySiteName(userSession.getRegion(), pmOrderPeriodId, siteName);
            try {
                // A failed request with no body leaves pmOrderListResult null, so nothing is
                // cached; an IOException leaves it as the empty list created above.
                pmOrderListResult = (ArrayList) call.execute().body();
                if (pmOrderListResult != null) {
                    ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                    for (PMOrderStaff pmOrderStaff : pmOrderListResult) {
                        // Caching stops at the first row the DAO fails to write; rows after it are
                        // still shown but not stored.
                        boolean res = viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff);
                        if (!res)
                            break;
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
            dialog.dismiss();
            if (!aBoolean) {
                Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }
            // The adapter is built from the server results, not from the local table, so rows
            // stored earlier but not matching the search are left out.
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
     * The list counts as at the bottom when the last visible position is the last adapter index
     * and the last child's bottom is within the list height; for example 50 rows, last visible 49,
     * bottom 800 in a 900-pixel list. More rows are then fetched only if the expected count
     * differs from the adapter count.
     */
    public void loadingPmOnScroll(int currentPage) {
        if (isScrollDown) {
            if (pmListView != null) {
                if (pmListView.getLastVisiblePosition() == pmListView.getAdapter().getCount() -1 &&
                        pmListView.getChildAt(pmListView.getChildCount() - 1).getBottom() <= pmListView.getHeight()) {
                    isReachedEnd = true;
                    isScrollDown = false;
                    // Pages are 50 rows, so page 1 gives offset 50; RefreshPmListManagerTask
                    // recomputes the offset for level "3" anyway.
                    int offset = (currentPage * 50);
                    PMListCountDAO pmListCountDAO = new PMListCountDAO(getActivity());

                    int serverCount = 0;
                    // Positions 0 and 1, and any position above 10, use the period's stored total
                    // from PMListCountDAO; positions 2 to 10 use the per-status counts from
                    // setFilterPmList.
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
                    // Equal counts mean everything expected is already listed, so no request is
                    // made; for example a stored total of 120 against 100 rows starts a fetch, 100
                    // against 100 does not.
                    if (isReachedEnd && serverCount != adapterCount) {
                        if (Util.isNetworkConnected(getActivity())) {
                            new RefreshPmListManagerTask(50, offset).execute();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            // Clearing the flag without a network lets the next scroll to the
                            // bottom try again.
                            isReachedEnd = false;
                        }
                    }
                } else
                    isReachedEnd = false;
            }
        }

    }

    /**
     * Fetches one 50-row page from the server for level "3", starting after the rows already
     * stored for the period and region, then reloads the list from the local table.
     */
    public class RefreshPmListManagerTask extends AsyncTask<Void, Void, Boolean> {
        PMOrderAPI pmOrderAPI;
        ViewPMOrderStaffDAO pmOrderStaffDAO;
        PMOrderMetadataAPI pmOrderMetadataAPI;
        PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;
        ProgressDialog dialog;

        /**
         * Shadows the outer field of the same name, so the assignment in onPostExecute does not
         * reach the button's click listener; the later initBtnSetPlanPic call reloads the outer
         * field.
         */
        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();

        private int limit = 0;
        private int offset = 0;

        public RefreshPmListManagerTask(int limit, int offset) {
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            // The outer list is emptied before the fetch; onPostExecute refills it only for level
            // "3".
            pmOrderStaffList = new ArrayList<>();
            pmOrderAPI = new PMOrderAPI(getActivity());
            pmOrderMetadataAPI = new PMOrderMetadataAPI(getActivity());
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(getActivity());
            pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());

            // The list is disabled and the spinner shown until onPostExecute, so taps cannot act
            // on rows that are about to be replaced.
            pmListView.setEnabled(false);
            swipeContainer.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (userSession == null)
                userSession = new UserSession(getActivity());

            if (userSession.getKeyLevelId().equals("3")) {
                ViewPMOrderStaffDAO pmOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                // The offset is the number of rows already stored locally; for example 100 stored
                // rows ask the server for rows 100 to 149, whatever offset the constructor
                // received.
                offset = pmOrderStaffDAO.countPmListSpv(
                        pmOrderPeriodId,
                        userSession.getRegion()
                );
                // The page size is fixed at 50 here; the limit passed to the constructor is not
                // used.
                if (!pmOrderAPI.getPMOrderListByUserSupervisorLimit(
                        pmOrderPeriodId,
                        userSession.getRegion(),
                        50,
                        offset))
                    return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) {
                Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }
            // The list is read back from the local table rather than from the API result, so it
            // shows every stored row of the period and region.
            if (userSession.getKeyLevelId().equals("3")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdAndRegionComplete(pmOrderPeriodId, userSession.getRegion());
                pmOrderStaffListNew = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());
                if(pmOrderStaffListNew.size() == 0) {
                    btnSetPicPlanDate.setVisibility(View.GONE);
                } else {
                    btnSetPicPlanDate.setVisibility(View.VISIBLE);
                }
            }

            pmListAdapter = new PmListAdapter(getActivity(), pmOrderStaffList);
            pmListAdapter.notifyDataSetChanged();
            try {
                pmListView.setAdapter(pmListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the flag lets the next scroll to the bottom start another page fetch.
            isReachedEnd = false;
            swipeContainer.setRefreshing(false);
            pmListView.setEnabled(true);

            initBtnSetPlanPic();
            setFilterPmList();
            // Restoring after the new adapter is set brings back the position saved during
            // scrolling, so loading a page does not jump to the top.
            if (stateListView != null) {
                pmListView.onRestoreInstanceState(stateListView);
            }
            // Re-applies the current search text, so searchView must exist by now;
            // onCreateOptionsMenu creates it.
            filterListViewInRoute(searchView.getQuery() + "|" + popMenuPosition);
            // The count shown is the number of rows stored locally for the period and region after
            // the fetch.
            Toast.makeText(getActivity(), "PM list updated! Count: "+ pmOrderStaffDAO.countPmListSpv(
                    pmOrderPeriodId,
                    userSession.getRegion()
            ), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Waits for a GPS fix before opening an order for level "1", then passes the coordinates to
     * PmListDetailActivity.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private PMOrderStaff pmOrderDetail;
        private GPSTracker gps;

        public GetLatLongTask(PMOrderStaff pmOrderDetail) {
            this.pmOrderDetail = pmOrderDetail;
        }

        @Override
        protected void onPreExecute() {
            //Get current location user
            dialog = new ProgressDialog(getActivity());
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Cancelling the dialog cancels the task, which ends the polling loop in
            // doInBackground and leads to onCancelled instead of onPostExecute.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel( DialogInterface dialog ) {
                    GetLatLongTask.this.cancel(true);
                }
            });

            dialog.show();

            // The tracker is created and started on the main thread, before doInBackground begins
            // reading its coordinates.
            gps = new GPSTracker(getActivity(), getActivity());
            gps.getLocation();
        }

        @Override
        protected void onProgressUpdate( Void... values ) {
            super.onProgressUpdate( values );
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Loops with no pause until both coordinates are non-zero or the task is cancelled; a
            // fix at exactly latitude 0 or longitude 0 is treated as no fix.
            boolean isGpsExist = false;
            // Poll until a fix arrives or the user cancels the dialog
            while (!isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                if(latitude != 0 && longitude != 0) {
                    isGpsExist = true;
                    break;
                }

            }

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
                Toast.makeText(getActivity(), "Current Location: " +
                        String.valueOf(latitude) + " - " + String.valueOf(longitude), Toast.LENGTH_LONG).show();
                // Saves the scroll position before leaving, although startActivity below gives
                // this fragment no result, so onActivityResult does not restore it.
                stateListView = pmListView.onSaveInstanceState();
                Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
                Bundle b = new Bundle();
                if (pmOrderDetail.getExpDate() != null)
                    b.putString("exp_date", pmOrderDetail.getExpDate());
                b.putString("pm_order_period_id", pmOrderPeriodId);
                b.putString("site_id", pmOrderDetail.getSiteId());
                b.putString("site_name", pmOrderDetail.getSiteName());
                b.putString("order_id", pmOrderDetail.getPmOrderId());
                b.putString("pm_periode_id", pmOrderDetail.getPmPeriodeID());
                b.putString("status_pm", pmOrderDetail.getPmStatus());
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));

                intent.putExtras(b);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }
    /**
     * Refreshes the list for level "1" users: fetches their orders by user id, then reloads the
     * complete period list from the local table.
     */
    public class RefreshPmListStaffTask extends AsyncTask<Void, Void, Boolean> {
        PMOrderAPI pmOrderAPI;
        ViewPMOrderStaffDAO pmOrderDAO;
        PMOrderMetadataDAO pmOrderMetadataDAO;
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO;
        ProgressDialog dialog;
        SwipeRefreshLayout thisSwipeRefresh;
        private ArrayList<PMOrderStaff> pmOrderStaffListNew = new ArrayList<>();
        public RefreshPmListStaffTask(SwipeRefreshLayout swipeContainer) {
            thisSwipeRefresh = swipeContainer;
        }
        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(getActivity());
            pmOrderMetadataDAO = new PMOrderMetadataDAO(getActivity());
            pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(getActivity());
            pmOrderDAO = new ViewPMOrderStaffDAO(getActivity());

            pmListView.setEnabled(false);

            // With a swipe layout its spinner shows progress; with null a blocking progress dialog
            // is shown instead, and onPostExecute dismisses whichever was used.
            if (thisSwipeRefresh == null) {
                dialog = new ProgressDialog(getActivity());
                dialog.show();
                dialog.setMessage("Loading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (userSession == null)
                userSession = new UserSession(getActivity());

            // Only level "1" calls the server; any other level returns true and just rebuilds the
            // adapter from the current list.
            if (userSession.getKeyLevelId().equals("1") &&
                    !pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId())) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if(!res) {
                Toast.makeText(getActivity(), R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }
            // Progress is stopped before the list is rebuilt, whether or not the fetch succeeded.
            if (thisSwipeRefresh != null) {
                thisSwipeRefresh.setRefreshing(false);
            } else {
                dialog.dismiss();
            }

            // On a failed fetch the local table is still read, so the list shows whatever was
            // stored before.
            if (userSession.getKeyLevelId().equals("1")) {
                pmOrderStaffList = viewPMOrderStaffDAO.getPmOrderListByPmOrderPeriodIdComplete(pmOrderPeriodId);
            }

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
            // Restores the position saved before the refresh, so the list does not jump to the top
            // after reloading.
            if (stateListView != null)
                pmListView.onRestoreInstanceState(stateListView);
        }
    }
}
