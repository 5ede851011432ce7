/*
 * Hosts the main dashboard. On creation it checks the login session, sending a logged-out user to
 * LoginActivity. It then fills an expandable list of headers and child rows, each a "label,count"
 * string, from local DAOs and shows them in MainFragment. SynchronizeFromServer wipes local tables
 * and downloads data in numbered steps, using its progress value as a checkpoint so a failed run
 * can be restarted from the step it reached. RefreshPmCmListTask re-downloads only order lists,
 * GetCountTaskListTask refreshes stored PM counts, and LogoutTask records the logout on the server
 * before clearing the session. After a sync or refresh, prepareListData followed by init rebuilds
 * the list, while a non-null loadingSync marks a running sync so onResume skips reloading.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.api.BlockAccessAPI;
import com.cydenix.woms.api.CMOrderMetadataAPI;
import com.cydenix.woms.api.CaseCategoryAPI;
import com.cydenix.woms.api.CaseSubCategoryAPI;
import com.cydenix.woms.api.ConfigMobileAPI;
import com.cydenix.woms.api.MasterPeriodAPI;
import com.cydenix.woms.api.MasterQuestionAPI;
import com.cydenix.woms.api.PMOrderAPI;
import com.cydenix.woms.api.PMOrderMetadataAPI;
import com.cydenix.woms.api.PMOrderMetadataTenantAPI;
import com.cydenix.woms.api.PMOrderPeriodAPI;
import com.cydenix.woms.api.PeriodQuestionMappingAPI;
import com.cydenix.woms.api.QuestionAnswerAPI;
import com.cydenix.woms.api.QuestionAnswerComboAPI;
import com.cydenix.woms.api.SeverityAPI;
import com.cydenix.woms.api.SiteAPI;
import com.cydenix.woms.api.SiteTenantAPI;
import com.cydenix.woms.api.SpmkAPI;
import com.cydenix.woms.api.SpmkDetailAPI;
import com.cydenix.woms.api.TenantAPI;
import com.cydenix.woms.api.UserAPI;
import com.cydenix.woms.api.VendorAPI;
import com.cydenix.woms.api.ViewCMOrderAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMListCount;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.PMOrderPeriod;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.dao.PMListCountDAO;
import com.cydenix.woms.dao.PMOrderMetadataDAO;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;
import com.cydenix.woms.dao.PMOrderPeriodDAO;
import com.cydenix.woms.dao.SeverityDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.dao.VendorSitePicDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.fragment.MainFragment;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DBHelper;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.NotificationHelper;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Implements the drawer listener so onNavigationItemSelected receives menu taps. The static counts
 * are shared by every instance and can also be set through setPmListCount and setCmListCount.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Back handling reads this. A nonzero value makes Back return to the "main" view, and zero
     * lets Back leave the activity.
     */
    private int fragmentPosition;
    private TextView titleBar;

    /**
     * Created in SynchronizeFromServer.onPreExecute and set back to null in its onPostExecute, so
     * it is non-null only while a sync runs. onResume relies on that to skip reloading the list
     * during a sync.
     */
    private ProgressDialog loadingSync;
    private NotificationHelper notificationSync;
    private UserSession userSession;

    /**
     * Defaults to "1". onCreate replaces it with the "is_sync_succeed" intent extra when that
     * extra is present, and starts a sync when the value is "0".
     */
    private String isSyncSucceed = "1";

    private NavigationView navigationView;
    private DrawerLayout drawer;

    private FloatingActionButton fabSynchronize;

    /**
     * Holds the four header rows in display order, each as label and count joined by a comma, for
     * example "Work Order - Planned Work,7".
     */
    private ArrayList<String> listDataHeader;
    /**
     * Maps each full header string, count included, to its child rows. A header can only be looked
     * up with exactly the string stored in listDataHeader.
     */
    private HashMap<String, List<String>> listDataChild;
    private HashMap<String, ArrayList<PMOrderStaff>> listDataChildPM;
    /**
     * Written by prepareListData and appended to the header strings. When the session has no level
     * id, prepareListData leaves these untouched, so the headers show the last values assigned.
     */
    public static int pmListCount = 0, cmListCount = 0, pwListCount = 0, spmkListCount = 0;

    /**
     * Filled by prepareListData from ViewPMOrderStaffDAO. Each entry becomes one child row under
     * the preventive maintenance header.
     */
    private ArrayList<PMOrderStaff> listPMorder;
    /**
     * CM and PW order lists, read by user id for level "1" and by region otherwise. Their severity
     * ids select the label of each child row.
     */
    private ArrayList<ViewCMOrder> listCMorder, listPWorder;

    public TextView txtNamaHeader,txtEmailHeader;

    private Toolbar toolbar;
    private Activity activity;
    /**
     * Builds the toolbar, drawer and header views first, then checks the session, then loads data.
     * The list is built from local data whether or not the network is up, and init needs
     * prepareListData to have run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // Shows the custom action_bar layout in place of the default title; init later finds the
        // action_bar_title view inside it.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar);
        getSupportActionBar().setTitle(getString(R.string.main_bar_title));
        // The toggle links the toolbar's navigation icon to the drawer, and syncState draws the
        // icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer header is a separate view, so its name and email fields must be looked up
        // through getHeaderView rather than through findViewById on the activity.
        View headerView = navigationView.getHeaderView(0);
        txtNamaHeader = (TextView) headerView.findViewById(R.id.txtNamaHeader);
        txtEmailHeader = (TextView) headerView.findViewById(R.id.txtEmailHeader);

        fabSynchronize = (FloatingActionButton) findViewById(R.id.fabSynchronize);

        userSession = new UserSession(this);
        // This check comes before anything that reads session fields. The return skips the rest of
        // onCreate, so no list is built and no task starts for a logged-out user.
        if (!userSession.isUserLoggedIn()) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
            return;
        }

        // When an earlier screen passes "is_sync_succeed" as "0", a full sync starts at once. A
        // missing key keeps the default "1", and no sync starts.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.getString("is_sync_succeed") != null) {
                isSyncSucceed = b.getString("is_sync_succeed");
            }
            if (isSyncSucceed != null && isSyncSucceed.equals("0")) {
                new SynchronizeFromServer().execute();
            }
        }


        // Only when online: level id "3" refreshes PM counts from the server, other non-null
        // levels do nothing here, and a null level id goes to login. When offline only a toast
        // shows, and the list is still built below from local tables.
        if (Util.isNetworkConnected(this)) {
            if (userSession != null) {
                if (userSession.getKeyLevelId() != null) {
                    if (userSession.getKeyLevelId().equals("3")) {
                        new GetCountTaskListTask().execute();
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

        // The order matters: init passes listDataHeader and listDataChild to MainFragment, so they
        // must be built before init runs.
        prepareListData();
        init();

        // Fills the drawer header from the stored session values.
        txtNamaHeader.setText(userSession.getFullName());
        txtEmailHeader.setText(userSession.getKeyEmail());

        // The floating button always opens the same confirmation dialog. Any extra step that
        // depends on the user level is decided inside showDialogSynchronize.
        fabSynchronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userSession.getKeyLevelId().equals("1")) {
                    showDialogSynchronize();
                } else {
                    showDialogSynchronize();
                }
            }
        });

        // The VM policy detects every VM-level StrictMode violation and only logs it, so a
        // violation never stops the app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectAll();
        builder.penaltyLog();
        StrictMode.setVmPolicy(builder.build());

        // Asks for permissions through Util only when Util's check reports them missing.
        if (!Util.checkPermission(this)) {
            Util.requestPermission(this);
        }
    }

    /**
     * Asks for confirmation before a full sync. Level "1" must confirm a second warning, other
     * levels go straight on. The network is checked when the final Yes is pressed, and a failed
     * check shows Util's not-connected alert instead of starting the task.
     */
    private void showDialogSynchronize() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to synchronize application?")
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The second warning exists because sync step 0 deletes local tables
                        // (deleteSyncTables for level "1") before anything is downloaded.
                        if (userSession.getKeyLevelId().equals("1")) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("Confirmation")
                                    .setMessage("Make sure that you don't have unsubmitted data before synchronizing!")
                                    .setIcon(R.drawable.ic_warning)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Util.isNetworkConnected(MainActivity.this)) {
                                                new SynchronizeFromServer().execute();
                                            } else {
                                                Util.showAlertNotConnected(MainActivity.this);
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            if (Util.isNetworkConnected(MainActivity.this)) {
                                new SynchronizeFromServer().execute();
                            } else {
                                Util.showAlertNotConnected(MainActivity.this);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Finds the title view by resource name at runtime, resets its text, and replaces the
     * R.id.view container with a MainFragment built from the current lists.
     * commitAllowingStateLoss lets this run after the activity state is saved, as can happen from
     * a task's onPostExecute. Any exception, such as a missing title view, is printed and
     * swallowed, leaving the screen as it was.
     */
    public void init() {
        try {
            titleBar = (TextView) findViewById(this.getResources().getIdentifier("action_bar_title", "id", getPackageName()));
            titleBar.setText(R.string.main_bar_title);

            MainFragment mainFragment = new MainFragment(this, listDataHeader, listDataChild);
            getSupportFragmentManager().beginTransaction().replace(R.id.view, mainFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (loadingSync != null) {
        }
    }

    /**
     * Checks in order: an open drawer is closed first; any view other than the dashboard returns
     * to "main" and resets the position; only on the dashboard does the default Back leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentPosition != 0) {
                displayView("main");
                fragmentPosition = 0;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true without inflating any menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed without any action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the dashboard item resets fragmentPosition. Profile and setting open separate
     * activities, and logout asks for confirmation first. The drawer closes in every case, and
     * returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_dashboard) {
            displayView("main");
            fragmentPosition = 0;
        } else if (id == R.id.nav_profile) {
            displayView("profile");
        } else if (id == R.id.nav_setting) {
            displayView("setting");
        } else if (id == R.id.nav_logout) {
            displayView("logout");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (fragmentPosition) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Strings other than the four cases do nothing. For "main", showSyncButton calls init, which
     * replaces the fragment again with one built from the prepared lists, so the bare
     * MainFragment(this) committed first does not stay.
     */
    public void displayView(String view) {
        switch (view) {
            case "main":
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.view, new MainFragment(this)).commitAllowingStateLoss();
                titleBar.setText(R.string.main_bar_title);
                showSyncButton();
                break;

            case "profile":
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                break;

            case "setting":
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case "logout":
                logout();
                break;
        }
    }

    /**
     * Logging out needs the network, because LogoutTask must reach the server before the local
     * session is cleared. When offline, only a toast shows and the user stays logged in.
     */
    public void logout() {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Util.isNetworkConnected(MainActivity.this)) {
                            new LogoutTask().execute();
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_warning)
                .show();
    }

    /**
     * Puts the toolbar into up-arrow mode: hides the sync button, locks the drawer closed, and
     * sends navigation-icon taps to onBackPressed. showSyncButton reverses each of these.
     */
    public void hideSyncButton() {
        fabSynchronize.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Setting the support action bar again and attaching a new toggle restores the drawer icon and
     * behaviour that hideSyncButton replaced. The final init rebuilds the dashboard fragment.
     */
    public void showSyncButton() {
        fabSynchronize.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        init();
    }


    /**
     * Rebuilds every list from local tables only, without any network call. Level "1" reads lists
     * and counts by user id. Other non-null levels read lists by region and take PM counts from
     * PMListCountDAO rows written by a sync or by GetCountTaskListTask. A null level id leaves
     * every child list empty.
     */
    public void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listDataChildPM = new HashMap<>();

        // Covers callers that run before a session was created, so the level checks below can read
        // it.
        if (userSession == null) {
            userSession = new UserSession(this);
        }

        ViewPMOrderStaffDAO pmOrderDAO = new ViewPMOrderStaffDAO(this);
        PMListCountDAO pmListCountDAO = new PMListCountDAO(this);
        if (userSession.getKeyLevelId() != null) {
            if (userSession.getKeyLevelId().equals("1")) {
                listPMorder = pmOrderDAO.getPmOrder();
                pmListCount = pmOrderDAO.countPmList();
            } else {
                listPMorder = pmOrderDAO.getPmOrderByRegion(userSession.getRegion());
                // The "pm list" row holds the region total saved by sync step 10,
                // RefreshPmCmListTask and GetCountTaskListTask. It stays at whatever those last
                // stored.
                pmListCount = pmListCountDAO.getCountValueByName("pm list");
            }
        }

        ViewCMOrderDAO cmOrderDAO = new ViewCMOrderDAO(this);
        if (userSession.getKeyLevelId() != null) {
            if (userSession.getKeyLevelId().equals("1")) {
                listCMorder = cmOrderDAO.getCmOrderByUserId(userSession.getKeyUserId());
                listPWorder = cmOrderDAO.getPwOrderByUserId(userSession.getKeyUserId());
                cmListCount = cmOrderDAO.countWOCMListByUserId(userSession.getKeyUserId());
                pwListCount = cmOrderDAO.countWOPWListByUserId(userSession.getKeyUserId());
            } else {
                listCMorder = cmOrderDAO.getCmOrderByRegion(userSession.getRegion());
                listPWorder = cmOrderDAO.getPwOrderByRegion(userSession.getRegion());
                cmListCount = cmOrderDAO.countWOCMListByRegion(userSession.getRegion());
                pwListCount = cmOrderDAO.countWOPWListByRegion(userSession.getRegion());
            }
        }

        SpmkDAO spmkDAO = new SpmkDAO(this);
        if (userSession.getKeyLevelId() != null) {
            spmkListCount = spmkDAO.getSpmkCount();
        }

        // Adding header data
        listDataHeader.add("Preventive Maintenance," + pmListCount);
        listDataHeader.add("Work Order - Corrective Maintenance," + cmListCount);
        listDataHeader.add("Work Order - Planned Work," + pwListCount);
        listDataHeader.add("Material Replacement," + spmkListCount);

        // Adding child data
        List<String> pm = new ArrayList<>();
        if (userSession.getKeyLevelId() != null) {
            if (userSession.getKeyLevelId().equals("1")) {
                for (int i = 0; i < listPMorder.size(); i++) {
                    // Level "1" counts rows locally per period id. For a period described as
                    // "Monthly" with 3 rows, the child row is "Monthly,3".
                    int countById = pmOrderDAO.countPmListById(listPMorder.get(i).getPmOrderPeriodId());
                    pm.add(listPMorder.get(i).getPmOrderPeriodDesc() + "," + countById + "");
                }
            } else {
                for (int i = 0; i < listPMorder.size(); i++) {
                    // Other levels look up the stored count whose name is the period id, matching
                    // the per-period rows written during sync and refresh.
                    int countById = pmListCountDAO.getCountValueByName(listPMorder.get(i).getPmOrderPeriodId());
                    pm.add(listPMorder.get(i).getPmOrderPeriodDesc() + "," + countById + "");
                }
            }
        }

        List<String> cm = new ArrayList<>();
        List<String> pw = new ArrayList<>();
        if (userSession.getKeyLevelId() != null) {
            // For each order, scans the severity list for entries whose id matches the order's
            // severity. A priority of "-" gives the description alone, and any other value gives
            // "description / priority". Description "High" with priority "P1" and a count of 4
            // gives "High / P1,4". One row is added per matching order, so two orders with the
            // same severity give two identical rows.
            SeverityDAO severityDAO = new SeverityDAO(this);
            ArrayList<Severity> listSeverity = severityDAO.getSeverity();
            if (userSession.getKeyLevelId().equals("1")) {
                for (int i = 0; i < listCMorder.size(); i++) {
                    int countById = cmOrderDAO.countCmListStaffBySeverityId(userSession.getKeyUserId(), listCMorder.get(i).getCmSeverity());
                    for (int x = 0; x < listSeverity.size(); x++) {
                        if (listSeverity.get(x).getSeverityId().equals(listCMorder.get(i).getCmSeverity())) {
                            String severity;
                            if (listSeverity.get(x).getPriority().equals("-")) {
                                severity = listSeverity.get(x).getSeverityDesc();
                            } else {
                                severity = listSeverity.get(x).getSeverityDesc() + " / " + listSeverity.get(x).getPriority();
                            }
                            cm.add(severity + "," + countById);
                        }
                    }
                }
                for (int i = 0; i < listPWorder.size(); i++) {
                    int countById = cmOrderDAO.countPwListStaffBySeverityId(userSession.getKeyUserId(), listPWorder.get(i).getCmSeverity());
                    for (int x = 0; x < listSeverity.size(); x++) {
                        if (listSeverity.get(x).getSeverityId().equals(listPWorder.get(i).getCmSeverity())) {
                            String severity;
                            if (listSeverity.get(x).getPriority().equals("-")) {
                                severity = listSeverity.get(x).getSeverityDesc();
                            } else {
                                severity = listSeverity.get(x).getSeverityDesc() + " / " + listSeverity.get(x).getPriority();
                            }
                            pw.add(severity + "," + countById);
                        }
                    }
                }
            } else {
                // Same labelling as the level "1" branch, but counts come from the region-based
                // manager queries instead of the user-id staff queries.
                for (int i = 0; i < listCMorder.size(); i++) {
                    int countById = cmOrderDAO.countCmListManagerBySeverityId(userSession.getRegion(), listCMorder.get(i).getCmSeverity());
                    for (int x = 0; x < listSeverity.size(); x++) {
                        if (listSeverity.get(x).getSeverityId().equals(listCMorder.get(i).getCmSeverity())) {
                            String severity;
                            if (listSeverity.get(x).getPriority().equals("-")) {
                                severity = listSeverity.get(x).getSeverityDesc();
                            } else {
                                severity = listSeverity.get(x).getSeverityDesc() + " / " + listSeverity.get(x).getPriority();
                            }
                            cm.add(severity + "," + countById);
                        }
                    }
                }
                for (int i = 0; i < listPWorder.size(); i++) {
                    int countById = cmOrderDAO.countPwListManagerBySeverityId(userSession.getRegion(), listPWorder.get(i).getCmSeverity());
                    for (int x = 0; x < listSeverity.size(); x++) {
                        if (listSeverity.get(x).getSeverityId().equals(listPWorder.get(i).getCmSeverity())) {
                            String severity;
                            if (listSeverity.get(x).getPriority().equals("-")) {
                                severity = listSeverity.get(x).getSeverityDesc();
                            } else {
                                severity = listSeverity.get(x).getSeverityDesc() + " / " + listSeverity.get(x).getPriority();
                            }
                            pw.add(severity + "," + countById);
                        }
                    }
                }
            }
        }

        // The material replacement header always gets an empty child list, even though its header
        // shows spmkListCount.
        List<String> mr = new ArrayList<>();

        // The keys are the full header strings built above, counts included, so each list is tied
        // to the exact header text shown.
        listDataChild.put(listDataHeader.get(0), pm); // Header, Child data
        listDataChild.put(listDataHeader.get(1), cm); // Header, Child data
        listDataChild.put(listDataHeader.get(2), pw); // Header, Child data
        listDataChild.put(listDataHeader.get(3), mr); // Header, Child data

    }

    /**
     * Called from onResume when no sync is running. When Util.isNotif is "1", it starts
     * RefreshPmCmListTask with a progress dialog and does not clear the flag itself;
     * setIsNotifNull does that. The list is rebuilt at once from local data without waiting for
     * the tasks. RefreshPmCmListTask rebuilds it again when it ends, while GetCountTaskListTask
     * does not.
     */
    public void loadTaskList() {

        userSession = new UserSession(this);
        if (Util.isNotif != null && Util.isNotif.equals("1")) {
            if (Util.isNetworkConnected(MainActivity.this)) {
                if (userSession.getKeyLevelId().equals("3")) {
                    new GetCountTaskListTask().execute();
                }
                refreshPmCmListData(null, null);
            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }

        // This second check runs whether or not the notification branch ran. For level "3" after a
        // notification, the count task therefore starts twice.
        if (Util.isNetworkConnected(MainActivity.this)) {
            if (userSession.getKeyLevelId().equals("3")) {
                new GetCountTaskListTask().execute();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

        prepareListData();
        init();
    }

    /**
     * A new session is read every time the activity comes back. On first launch this runs right
     * after onCreate, so the list is prepared twice, and it is skipped while a sync dialog exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        userSession = new UserSession(this);
        if (loadingSync == null) {
            loadTaskList();
        }
    }

    /**
     * Clears the flag that makes loadTaskList start a PM/CM refresh, so the next resume reloads
     * only local data.
     */
    public static void setIsNotifNull() {
        Util.isNotif = null;
    }


    /**
     * Runs the full sync as a chain of steps keyed by progress. Each block runs only when progress
     * equals its start value and moves it on when it succeeds. Step 0 deletes tables, steps 2 to 4
     * fetch period and vendor data, steps 5 to 40 depend on the level, and steps 50 to 96 are
     * shared. A failure returns false and leaves progress at the failed step, so a task built with
     * that value skips the finished steps, including the delete.
     */
    public class SynchronizeFromServer extends AsyncTask<Void, String, Boolean> {

        private VendorAPI vendorAPI;
        private UserAPI userAPI;
        private PMOrderAPI pmOrderAPI;
        private ViewCMOrderAPI viewCMOrderAPI;
        private BlockAccessAPI blockAccessAPI;
        private CMOrderMetadataAPI cmOrderMetadataAPI;
        private SiteAPI siteAPI;
        private SiteTenantAPI siteTenantAPI;
        private TenantAPI tenantAPI;
        private ConfigMobileAPI configMobileAPI;
        private MasterPeriodAPI masterPeriodAPI;
        private MasterQuestionAPI masterQuestionAPI;
        private QuestionAnswerComboAPI questionAnswerComboAPI;
        private QuestionAnswerAPI questionAnswerAPI;
        private SeverityAPI severityAPI;
        private CaseCategoryAPI caseCategoryAPI;
        private CaseSubCategoryAPI caseSubCategoryAPI;
        private PeriodQuestionMappingAPI periodQuestionMappingAPI;
        private PMOrderPeriodAPI pmOrderPeriodAPI;
        private SpmkAPI spmkAPI;
        private SpmkDetailAPI spmkDetailAPI;
        private PMOrderMetadataAPI pmOrderMetadataAPI;
        private PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;
        private ApiInterface mInterfaceService;
        private ArrayList<VendorSitePic> vendorSitePicList;
        private VendorSitePicDAO vendorSitePicDAO;
        /**
         * Serves both as the resume checkpoint and as the dialog's progress value, out of a
         * maximum of 100.
         */
        int progress = 0;

        public SynchronizeFromServer() {
        }

        /**
         * Used by showAlertSyncFailed to start again at the step that failed.
         */
        public SynchronizeFromServer(int progress) {
            this.progress = progress;
        }

        /**
         * Runs on the main thread before the background work. The locally stored vendor-site list
         * is loaded here so that a resumed run starting after step 5 still has the entries that
         * level "1" needs at steps 20 and 40. The dialog cannot be cancelled and keeps the screen
         * on for the whole sync.
         */
        @Override
        protected void onPreExecute() {
            vendorSitePicDAO = new VendorSitePicDAO(MainActivity.this);
            vendorSitePicList = vendorSitePicDAO.getVendorSitePicAll();
            vendorAPI = new VendorAPI(MainActivity.this);
            pmOrderAPI = new PMOrderAPI(MainActivity.this);
            siteAPI = new SiteAPI(MainActivity.this);
            tenantAPI = new TenantAPI(MainActivity.this);
            siteTenantAPI = new SiteTenantAPI(MainActivity.this);
            masterPeriodAPI = new MasterPeriodAPI(MainActivity.this);
            masterQuestionAPI = new MasterQuestionAPI(MainActivity.this);
            questionAnswerComboAPI = new QuestionAnswerComboAPI(MainActivity.this);
            questionAnswerAPI = new QuestionAnswerAPI(MainActivity.this);
            severityAPI = new SeverityAPI(MainActivity.this);
            caseCategoryAPI = new CaseCategoryAPI(MainActivity.this);
            caseSubCategoryAPI = new CaseSubCategoryAPI(MainActivity.this);
            configMobileAPI = new ConfigMobileAPI(MainActivity.this);
            spmkAPI = new SpmkAPI(MainActivity.this);
            spmkDetailAPI = new SpmkDetailAPI(MainActivity.this);
            pmOrderMetadataAPI = new PMOrderMetadataAPI(MainActivity.this);
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(MainActivity.this);
            userAPI = new UserAPI(MainActivity.this);
            periodQuestionMappingAPI = new PeriodQuestionMappingAPI(MainActivity.this);
            viewCMOrderAPI = new ViewCMOrderAPI(MainActivity.this);
            cmOrderMetadataAPI = new CMOrderMetadataAPI(MainActivity.this);
            blockAccessAPI = new BlockAccessAPI(MainActivity.this);

            pmOrderPeriodAPI = new PMOrderPeriodAPI(MainActivity.this);

            // Retrofit service used directly for the vendor-site calls in step 5; the other steps
            // go through the API helper classes.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            loadingSync = new ProgressDialog(MainActivity.this);
            loadingSync.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadingSync.setIndeterminate(false);
            loadingSync.setMax(100);
            loadingSync.setCanceledOnTouchOutside(false);
            loadingSync.setCancelable(false);
            loadingSync.setTitle(getString(R.string.sync_title));
            loadingSync.setMessage(getString(R.string.loading_please_wait));
            loadingSync.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadingSync.show();

            notificationSync = new NotificationHelper(MainActivity.this);
            // Progress is mirrored into a notification, so it stays visible outside the dialog.
            notificationSync.createNotification(1);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            userSession = new UserSession(MainActivity.this);
            loadingSync.setProgress(progress);
            if (progress == 0) {
                publishProgress("Deleting all tables...");

                // for deleting tables
                DBHelper dbHelper = new DBHelper(MainActivity.this);

                // Level "1" clears only the tables returned by deleteSyncTables, and other levels
                // clear all tables. Either way progress moves to 2, so a retry never deletes
                // again.
                if (userSession.getKeyLevelId().equals("1")) {
                    dbHelper.deleteSyncTables();
                } else {
                    dbHelper.deleteAllTables();
                }

                // after all table clear
                progress = 2;
            }

            loadingSync.setProgress(progress);
            if (progress == 2) {
                publishProgress("Getting master order period...");
                if (pmOrderPeriodAPI.getAllPeriodOrderMaster()) {
                    progress = 4;
                } else {
                    return false;
                }
            }

            if (progress == 4) {
                publishProgress("Getting cluster data...");
                // A null company id skips the vendor fetch and still moves to step 5.
                if (userSession.getKeyCompany() != null) {
                    if (vendorAPI.getVendorByID(userSession.getKeyCompany())) {
                        progress = 5;
                    } else {
                        return false;
                    }
                } else {
                    progress = 5;
                }
            }

            if (userSession.getKeyLevelId().equals("1")) {
                loadingSync.setProgress(progress);
                if (progress == 5) {
                    publishProgress("Getting FLM per cluster...");

                    // execute() makes a blocking request on this background thread. An IOException
                    // returns false with progress still at 5. A null body leaves vendorSitePicList
                    // null, so the per-vendor loops at steps 20 and 40 run no iterations.
                    Call<List<VendorSitePic>> callPic = mInterfaceService.getVendorSitePicByUserId(userSession.getKeyUserId());

                    try {
                        vendorSitePicList = (ArrayList<VendorSitePic>) callPic.execute().body();
                        if (vendorSitePicList != null) {
                            for (VendorSitePic vendorSitePic : vendorSitePicList) {
                                vendorSitePicDAO.insertOrUpdateVendorSitePic(vendorSitePic);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    progress = 10;
                }

                loadingSync.setProgress(progress);
                if (progress == 10) {
                    publishProgress("Getting preventive maintenance tasks...");
                    // After the staff PM list downloads, locally stored PM metadata and tenant
                    // metadata are purged per PM order id when DateUtil.isDateOverTwoMonth reports
                    // its answer date as older than two months.
                    boolean pmOrderResult = pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId());
                    if (pmOrderResult) {

                        PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(MainActivity.this);
                        ArrayList<PMOrderMetadata> pmMetadataList = pmOrderMetadataDAO.getPMOrderMetadataGroupByPmOrderId();
                        if (pmMetadataList != null && pmMetadataList.size() > 0) {
                            for (PMOrderMetadata pmMetadata : pmMetadataList) {
                                if (DateUtil.isDateOverTwoMonth(pmMetadata.getAnswerDate())) {
                                    pmOrderMetadataDAO.deleteMetadataByPmOrderId(pmMetadata.getTpmOrderId());
                                }
                            }
                        }

                        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(MainActivity.this);
                        ArrayList<PMOrderMetadata> pmMetadataTenantList = pmOrderMetadataTenantDAO.getPMOrderMetadataTenantGroupByPmOrderId();
                        if (pmMetadataTenantList != null && pmMetadataTenantList.size() > 0) {
                            for (PMOrderMetadata pmMetadataTenant : pmMetadataTenantList) {
                                if (DateUtil.isDateOverTwoMonth(pmMetadataTenant.getAnswerDate())) {
                                    pmOrderMetadataTenantDAO.deleteMetadataTenantByPmOrderId(pmMetadataTenant.getTpmOrderId());
                                }
                            }
                        }

                        progress = 20;
                    } else {
                        return false;
                    }
                }

                loadingSync.setProgress(progress);
                if (progress == 20) {
                    publishProgress("Getting corrective maintenance tasks...");

                    // Fetches CM orders once for each vendor-site entry, using its user id and
                    // vendor id. The first failure stops the sync with progress at 20.
                    if (vendorSitePicList != null) {
                        for (VendorSitePic vendorSitePic : vendorSitePicList) {
                            boolean viewCMOrderResult = viewCMOrderAPI.getViewCMOrderListByUserId(vendorSitePic.getPicUserId(), vendorSitePic.getVendorId());

                            if (!viewCMOrderResult)
                                return false;
                        }
                    }
                    progress = 30;
                }

                loadingSync.setProgress(progress);
                if (progress == 30) {
                    publishProgress("Getting user list...");
                    // The user list is fetched by company id, which can be null here because step
                    // 4 lets a null company pass.
                    boolean getUserListByVendor = userAPI.getListUserByVendorId(userSession.getKeyCompany());
                    if (getUserListByVendor) {
                        progress = 40;
                    } else {
                        return false;
                    }
                }

                loadingSync.setProgress(progress);
                if (progress == 40) {
                    publishProgress("Getting master site data...");
                    // Sites are fetched per vendor of each vendor-site entry, so a vendor that
                    // appears in several entries is fetched several times.
                    if (vendorSitePicList != null) {
                        for (VendorSitePic vendorSitePic : vendorSitePicList) {
                            boolean getAllSiteByVendor = siteAPI.getAllSiteByVendor(vendorSitePic.getVendorId());
                            if (!getAllSiteByVendor)
                                return false;
                        }
                    }
                    progress = 50;
                }
            } else {
                loadingSync.setProgress(progress);
                if (progress == 5) {
                    publishProgress("Getting FLM per cluster...");

                    // Same as the level "1" step, but the vendor-site list is fetched by region.
                    Call<List<VendorSitePic>> callPic = mInterfaceService.getVendorSitePicByCmiRegion(userSession.getRegion());

                    try {
                        vendorSitePicList = (ArrayList<VendorSitePic>) callPic.execute().body();
                        if (vendorSitePicList != null) {
                            for (VendorSitePic vendorSitePic : vendorSitePicList) {
                                vendorSitePicDAO.insertOrUpdateVendorSitePic(vendorSitePic);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    progress = 10;
                }

                loadingSync.setProgress(progress);
                if (progress == 10) {
                    publishProgress("Getting preventive maintenance tasks...");
                    // Empties the local PM staff view, then for each local master period counts
                    // local rows for that period and region and requests orders, passing 50 and
                    // that count. On success it stores the server's count for the period under the
                    // period id. Any failed period returns false with the table already emptied.
                    // The region total is then stored under "pm list", and prepareListData reads
                    // it.
                    ArrayList<PMOrderPeriod> pmOrderPeriodList = new ArrayList<>();
                    PMOrderPeriodDAO pmOrderPeriodDAO = new PMOrderPeriodDAO(MainActivity.this);
                    pmOrderPeriodList = pmOrderPeriodDAO.getAllMasterPeriod();
                    ViewPMOrderStaffDAO pmOrderDAO = new ViewPMOrderStaffDAO(MainActivity.this);
                    PMListCountDAO pmListCountDAO = new PMListCountDAO(MainActivity.this);
                    pmOrderDAO.deleteTable();
                    for (PMOrderPeriod pmOrderPeriod : pmOrderPeriodList) {
                        int count = pmOrderDAO.countPmListSpv(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion());
                        boolean pmOrderResult = pmOrderAPI.getPMOrderListByUserSupervisorLimit(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion(), 50, count);
                        if (pmOrderResult) {
                            PMListCount pmListCount = new PMListCount();
                            pmListCount.setPmCountName(pmOrderPeriod.getPmOrderPeriodId());
                            pmListCount.setPmCountValue(pmOrderAPI.getCountPMListSupervisorPerPmOrderPeriodId(userSession.getRegion(), pmOrderPeriod.getPmOrderPeriodId()));
                            pmListCountDAO.insertOrUpdatePmListCount(pmListCount);
                        } else {
                            return false;
                        }
                    }

                    PMListCount pmListCount = new PMListCount();
                    pmListCount.setPmCountName("pm list");
                    pmListCount.setPmCountValue(pmOrderAPI.getPMOrderCountByUserSupervisor(userSession.getRegion()));
                    pmListCountDAO.insertOrUpdatePmListCount(pmListCount);

                    progress = 20;

                }

                loadingSync.setProgress(progress);
                if (progress == 20) {
                    publishProgress("Getting corrective maintenance tasks...");
                    // Region-based CM fetch, a single request instead of the per-vendor loop used
                    // for level "1".
                    boolean viewCMOrderResult = viewCMOrderAPI.getViewCMOrderListByRegion(userSession.getRegion());
                    if (viewCMOrderResult) {
                        progress = 30;
                    } else {
                        return false;
                    }
                }

                loadingSync.setProgress(progress);
                if (progress == 30) {
                    publishProgress("Getting user list...");
                    boolean getUserListByRegion = userAPI.getListUserByRegion(userSession.getRegion());
                    if (getUserListByRegion) {
                        progress = 40;
                    } else {
                        return false;
                    }
                }

                loadingSync.setProgress(progress);
                if (progress == 40) {
                    publishProgress("Getting master site data...");
                    boolean getAllSiteByRegion = siteAPI.getAllSiteByRegion(userSession.getRegion());
                    if (getAllSiteByRegion) {
                        progress = 50;
                    } else {
                        return false;
                    }
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 50) {
                publishProgress("Getting master site tenant...");
                // Site tenants are fetched for each site now stored locally, meaning the sites
                // downloaded at step 40. The first failure stops the sync at 50.
                SiteDAO siteDAO = new SiteDAO(MainActivity.this);
                ArrayList<Site> siteArrayList = siteDAO.getAllSite();
                if (siteArrayList != null) {
                    for (Site site : siteArrayList) {
                        boolean getAllSiteTenant = siteTenantAPI.getAllSiteTenantBySiteId(site.getSiteId());
                        if (!getAllSiteTenant) {
                            return false;
                        }
                    }
                }
                progress = 60;
            }

            loadingSync.setProgress(progress);
            if (progress == 60) {
                publishProgress("Getting master tenant data...");
                boolean getAllTenant = tenantAPI.getAllTenant();
                if (getAllTenant) {
                    progress = 65;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 65) {
                publishProgress("Getting master config...");
                boolean getAllConfig = configMobileAPI.getConfigMobileList();
                if (getAllConfig) {
                    progress = 70;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 70) {
                publishProgress("Getting replacement data...");
                // Replacement records are requested by the tt number of each CM order stored at
                // step 20. An empty CM table skips straight to 75.
                ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(MainActivity.this);
                ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
                if (viewCMOrderList != null && viewCMOrderList.size() > 0) {
                    for (ViewCMOrder viewCMOrder : viewCMOrderList) {
                        boolean getSpmkAllByTTNo = spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo());
                        if (!getSpmkAllByTTNo) {
                            return false;
                        }
                    }
                }
                progress = 75;
            }

            loadingSync.setProgress(progress);
            if (progress == 75) {
                publishProgress("Getting replacement detail...");
                // Details are fetched for each replacement row saved at step 70, keyed by its tt
                // number.
                SpmkDAO spmkDAO = new SpmkDAO(MainActivity.this);
                ArrayList<Spmk> spmkList = spmkDAO.getAllSpmk();
                if (spmkList != null && spmkList.size() > 0) {
                    for (Spmk spmk : spmkList) {
                        boolean getSpmkDetailAllByTTNo = spmkDetailAPI.getSpmkDetailBySpmkTtNo(spmk.getSpmkTtNo());
                        if (!getSpmkDetailAllByTTNo) {
                            return false;
                        }
                    }
                }
                progress = 80;
            }

            // Steps 80 to 96 each make one call for master data. A failure returns false with
            // progress at that step, so a retry starts with that same download.
            loadingSync.setProgress(progress);
            if (progress == 80) {
                publishProgress("Getting master period...");
                boolean getAllPeriodMaster = masterPeriodAPI.getAllPeriodMaster();
                if (getAllPeriodMaster) {
                    progress = 82;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 82) {
                publishProgress("Getting master question...");
                boolean getAllQuestion = masterQuestionAPI.getAllQuestion();
                if (getAllQuestion) {
                    progress = 84;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 84) {
                publishProgress("Getting period question mapping...");
                boolean getAllPeriodQuestionMapping = periodQuestionMappingAPI.getAllPeriodQuestionMapping();
                if (getAllPeriodQuestionMapping) {
                    progress = 86;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 86) {
                publishProgress("Getting question answer combo...");
                boolean getAllQuestionAnswerCombo = questionAnswerComboAPI.getAllQuestionAnswerCombo();
                if (getAllQuestionAnswerCombo) {
                    progress = 88;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 88) {
                publishProgress("Getting question choices...");
                boolean getAllQuestionAnswer = questionAnswerAPI.getAllQuestionAnswer();
                if (getAllQuestionAnswer) {
                    progress = 90;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 90) {
                publishProgress("Getting severities data...");
                boolean getAllSeverity = severityAPI.getAllSeverity();
                if (getAllSeverity) {
                    progress = 93;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 93) {
                publishProgress("Getting categories data...");
                boolean getAllCaseCategory = caseCategoryAPI.getAllCaseCategory();
                if (getAllCaseCategory) {
                    progress = 96;
                } else {
                    return false;
                }
            }

            loadingSync.setProgress(progress);
            if (progress == 96) {
                publishProgress("Getting subcategories data...");
                boolean getAllCaseSubCategory = caseSubCategoryAPI.getAllCaseSubCategory();
                if (getAllCaseSubCategory) {
                    progress = 100;
                } else {
                    return false;
                }
            }

            // Reached only after every step succeeds, so the bar shows 100 here.
            loadingSync.setProgress(progress);

            return true;
        }

        /**
         * Dismisses the dialog and sets it to null so later resumes reload again. The list is
         * rebuilt from whatever data the sync left in both outcomes. Success needs both the true
         * result and progress at 100 or more. Otherwise the notification is marked failed and the
         * retry dialog receives the step reached.
         */
        @Override
        protected void onPostExecute(Boolean params) {
            if (loadingSync != null && loadingSync.isShowing()) {
                loadingSync.dismiss();
            }

            loadingSync = null;

            prepareListData();
            init();

            if (progress >= 100 && params) {
                notificationSync.setCompleted();
                Toast.makeText(MainActivity.this,
                        getString(R.string.sync_succeed),
                        Toast.LENGTH_LONG).show();
            } else {
                notificationSync.setFailed();
                showAlertSyncFailed(MainActivity.this, progress);

            }
        }

        /**
         * Runs on the main thread for each publishProgress call. It shows the step message in the
         * dialog while the dialog is up and always updates the notification with the current
         * progress value.
         */
        @Override
        protected void onProgressUpdate(String... msg) {
            if (loadingSync != null && loadingSync.isShowing()) {
                loadingSync.setMessage(msg[0]);
            }

            notificationSync.setProgress(progress, msg[0]);
        }

    }

    /**
     * The dialog's only button starts a new sync from the failed step. After a failure at the user
     * list (30), for example, the retry skips the delete and steps 2 to 20.
     */
    public void showAlertSyncFailed(Activity activity, final int progress) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.pemberitahuan));
        alert.setMessage(activity.getString(R.string.sync_failed));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new SynchronizeFromServer(progress).execute();
                return;
            }
        });
        alert.show();
    }

    /**
     * Overwrites the shared count; the next prepareListData call replaces it again from local
     * data.
     */
    public static void setPmListCount(int pmListCount) {
        MainActivity.pmListCount = pmListCount;
    }

    public static void setCmListCount(int cmListCount) {
        MainActivity.cmListCount = cmListCount;
    }

    /**
     * Refreshes the stored PM counts from the server: one row per local master period, named by
     * its period id, plus the "pm list" total. It always returns true, and onPostExecute only
     * closes the dialog, so the new counts appear the next time prepareListData runs.
     */
    public class GetCountTaskListTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        private PMOrderAPI pmOrderAPI;

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(MainActivity.this);

            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Loading...");
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ArrayList<PMOrderPeriod> pmOrderPeriodList = new ArrayList<>();
            PMOrderPeriodDAO pmOrderPeriodDAO = new PMOrderPeriodDAO(MainActivity.this);
            pmOrderPeriodList = pmOrderPeriodDAO.getAllMasterPeriod();
            PMListCountDAO pmListCountDAO = new PMListCountDAO(MainActivity.this);
            for (PMOrderPeriod pmOrderPeriod : pmOrderPeriodList) {
                PMListCount pmListCount = new PMListCount();
                pmListCount.setPmCountName(pmOrderPeriod.getPmOrderPeriodId());
                // Reads the activity's userSession field from the background thread, taking
                // whatever session object the field holds at that time.
                pmListCount.setPmCountValue(pmOrderAPI.getCountPMListSupervisorPerPmOrderPeriodId(userSession.getRegion(), pmOrderPeriod.getPmOrderPeriodId()));
                pmListCountDAO.insertOrUpdatePmListCount(pmListCount);
            }

            PMListCount pmListCount = new PMListCount();
            pmListCount.setPmCountName("pm list");
            pmListCount.setPmCountValue(pmOrderAPI.getPMOrderCountByUserSupervisor(userSession.getRegion()));
            pmListCountDAO.insertOrUpdatePmListCount(pmListCount);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the logout time from DateUtil.getCurrentDateTimeWIB() with the user id. Only a
     * response whose status is "true" clears the session and opens LoginActivity. An IOException,
     * a null body or any other status shows the no-internet toast, and the user stays logged in.
     */
    public class LogoutTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        private ApiInterface mInterfaceService;
        private Resp resp;

        @Override
        protected void onPreExecute() {
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("logging out...");
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Call<Resp> call = mInterfaceService.updateUserLastLogout(userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB());

            try {
                resp = call.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // A null body counts as failure, the same as an IOException.
            return resp != null && resp.getStatus().equals("true");
        }

        @Override
        protected void onPostExecute(Boolean res) {
            dialog.dismiss();
            if (res) {
                UserSession userSession = new UserSession(MainActivity.this);
                userSession.logoutUser();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On API 11 and later the task runs on the thread pool rather than the default serial
     * executor, so it is not queued behind other running AsyncTasks. Null arguments make the task
     * use its own progress dialog.
     */
    public void refreshPmCmListData(final SwipeRefreshLayout swipeContainer, final ExpandableListView expandableListView) {
        if (Build.VERSION.SDK_INT >= 11) {
            new RefreshPmCmListTask(swipeContainer, expandableListView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new RefreshPmCmListTask(swipeContainer, expandableListView).execute();
        }
    }

    /**
     * Re-downloads order lists without a full wipe. Other levels repeat the per-period PM download
     * used in sync step 10, fetch CM by region, then clear and refetch replacement rows and their
     * details. Level "1" fetches staff PM orders, clears the CM table and refetches it per stored
     * vendor-site entry, then clears and refetches replacement rows but not their details.
     */
    public class RefreshPmCmListTask extends AsyncTask<Void, Void, Boolean> {
        SwipeRefreshLayout thisSwipeRefresh;
        ExpandableListView thisExpandableListView;
        ProgressDialog dialog;
        PMOrderAPI pmOrderAPI;
        ViewCMOrderAPI viewCMOrderAPI;
        BlockAccessAPI blockAccessAPI;
        CMOrderMetadataDAO cmOrderMetadataDAO;
        ViewCMOrderDAO viewCMOrderDAO;
        ViewPMOrderStaffDAO pmOrderDAO;
        SpmkDAO spmkDAO;
        SpmkDetailDAO spmkDetailDAO;
        PMOrderMetadataDAO pmOrderMetadataDAO;
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO;
        SpmkAPI spmkAPI;
        SpmkDetailAPI spmkDetailAPI;

        /**
         * Either argument may be null; a null swipe container makes the task show its own progress
         * dialog.
         */
        public RefreshPmCmListTask(SwipeRefreshLayout swipeContainer, ExpandableListView expandableListView) {
            thisSwipeRefresh = swipeContainer;
            thisExpandableListView = expandableListView;
        }

        @Override
        protected void onPreExecute() {
            pmOrderAPI = new PMOrderAPI(MainActivity.this);
            viewCMOrderAPI = new ViewCMOrderAPI(MainActivity.this);
            blockAccessAPI = new BlockAccessAPI(MainActivity.this);
            spmkAPI = new SpmkAPI(MainActivity.this);
            spmkDetailAPI = new SpmkDetailAPI(MainActivity.this);
            pmOrderMetadataDAO = new PMOrderMetadataDAO(MainActivity.this);
            pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(MainActivity.this);
            pmOrderDAO = new ViewPMOrderStaffDAO(MainActivity.this);
            viewCMOrderDAO = new ViewCMOrderDAO(MainActivity.this);
            cmOrderMetadataDAO = new CMOrderMetadataDAO(MainActivity.this);
            spmkDAO = new SpmkDAO(MainActivity.this);
            spmkDetailDAO = new SpmkDetailDAO(MainActivity.this);

            // The list takes no input until onPostExecute enables it again.
            if (thisExpandableListView != null) {
                thisExpandableListView.setEnabled(false);
            }

            // The dialog exists only when no swipe container was given, and onPostExecute
            // dismisses it under the same condition, so these two null checks must stay paired.
            if (thisSwipeRefresh == null) {
                dialog = new ProgressDialog(MainActivity.this);
                dialog.show();
                dialog.setMessage("Loading...");
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!userSession.getKeyLevelId().equals("1")) {
                ArrayList<PMOrderPeriod> pmOrderPeriodList = new ArrayList<>();
                PMOrderPeriodDAO pmOrderPeriodDAO = new PMOrderPeriodDAO(MainActivity.this);
                pmOrderPeriodList = pmOrderPeriodDAO.getAllMasterPeriod();
                ViewPMOrderStaffDAO pmOrderDAO = new ViewPMOrderStaffDAO(MainActivity.this);
                PMListCountDAO pmListCountDAO = new PMListCountDAO(MainActivity.this);
                pmOrderDAO.deleteTable();
                for (PMOrderPeriod pmOrderPeriod : pmOrderPeriodList) {
                    int count = pmOrderDAO.countPmListSpv(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion());
                    boolean pmOrderResult = pmOrderAPI.getPMOrderListByUserSupervisorLimit(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion(), 50, count);
                    if (pmOrderResult) {
                        PMListCount pmListCount = new PMListCount();
                        pmListCount.setPmCountName(pmOrderPeriod.getPmOrderPeriodId());
                        pmListCount.setPmCountValue(pmOrderAPI.getCountPMListSupervisorPerPmOrderPeriodId(userSession.getRegion(), pmOrderPeriod.getPmOrderPeriodId()));
                        pmListCountDAO.insertOrUpdatePmListCount(pmListCount);
                    } else {
                        return false;
                    }
                }

                PMListCount pmListCount = new PMListCount();
                pmListCount.setPmCountName("pm list");
                pmListCount.setPmCountValue(pmOrderAPI.getPMOrderCountByUserSupervisor(userSession.getRegion()));
                pmListCountDAO.insertOrUpdatePmListCount(pmListCount);

                boolean viewCMOrderResult = viewCMOrderAPI.getViewCMOrderListByRegion(userSession.getRegion());
                if (viewCMOrderResult) {
                    // The replacement tables are cleared after the CM download succeeds, and each
                    // is refilled from the rows present at that moment: first by CM order tt
                    // number, then by replacement tt number.
                    spmkAPI.clearTable();
                    ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
                    if (viewCMOrderList != null && viewCMOrderList.size() > 0) {
                        for (ViewCMOrder viewCMOrder : viewCMOrderList) {
                            boolean getSpmkAllByTTNo = spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo());
                            if (!getSpmkAllByTTNo) {
                                return false;
                            }
                        }
                    }

                    spmkDetailAPI.clearTable();
                    ArrayList<Spmk> spmkList = spmkDAO.getAllSpmk();
                    if (spmkList != null && spmkList.size() > 0) {
                        for (Spmk spmk : spmkList) {
                            boolean getSpmkDetailAllByTTNo = spmkDetailAPI.getSpmkDetailBySpmkTtNo(spmk.getSpmkTtNo());
                            if (!getSpmkDetailAllByTTNo) {
                                return false;
                            }
                        }
                    }

                } else {
                    return false;
                }
            } else {
                boolean pmOrderResult = pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId());
                if (pmOrderResult) {
                    // The CM table is cleared once, before the loop, and not again for each vendor
                    // entry.
                    viewCMOrderAPI.clearTable();

                    VendorSitePicDAO vendorSitePicDAO = new VendorSitePicDAO(MainActivity.this);
                    ArrayList<VendorSitePic> vendorSitePicList = vendorSitePicDAO.getVendorSitePicAll();
                    if (vendorSitePicList != null) {
                        for (VendorSitePic vendorSitePic : vendorSitePicList) {
                            boolean viewCMOrderResult = viewCMOrderAPI.getViewCMOrderListByUserId(vendorSitePic.getPicUserId(), vendorSitePic.getVendorId());
                            if (!viewCMOrderResult) {
                                return false;
                            }
                        }
                    }

                    spmkAPI.clearTable();
                    ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
                    if (viewCMOrderList != null && viewCMOrderList.size() > 0) {
                        for (ViewCMOrder viewCMOrder : viewCMOrderList) {
                            boolean getSpmkAllByTTNo = spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo());
                            if (!getSpmkAllByTTNo) {
                                return false;
                            }
                        }
                    }

                } else {
                    return false;
                }
            }

            return true;
        }

        /**
         * Stops the swipe spinner or closes the dialog, whichever was used, then enables the list
         * again and rebuilds it from local data on both success and failure.
         */
        @Override
        protected void onPostExecute(Boolean res) {
            if (thisSwipeRefresh != null) {
                thisSwipeRefresh.setRefreshing(false);
            } else {
                dialog.dismiss();
            }

            if (thisExpandableListView != null) {
                thisExpandableListView.setEnabled(true);
            }

            prepareListData();
            init();

            if (res) {
                Toast.makeText(MainActivity.this, R.string.sync_succeed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, R.string.sync_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the event text in Util.isNotif. Events arrive only while registered, between onStart
     * and onStop. The value "1" makes the next loadTaskList start a refresh.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

    /**
     * Registration here pairs with unregistering in onStop. EventBus throws when a subscriber is
     * registered twice, so each start needs a matching stop before the next one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userSession = new UserSession(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
