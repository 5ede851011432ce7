/*
 * Shows one maintenance order with its site, lets a field user act on it, and pushes the results
 * to the server through Retrofit calls that are mirrored into local DAOs. onCreate loads the site
 * and order from local storage by the ids in the launching intent, fills two tabs and a map
 * marker, and initialize wires the buttons according to the user's level and the order's status
 * and current action. Accepting runs SubmitResponseTask, while filling a report runs
 * GetLatLongTask, which opens CmQuestionActivity only inside the site radius. Submitting collects
 * the answers into cmOrderAnswerMetadataList, runs UploadImageCmTask first when local pictures
 * exist, and that task chains into SubmitAnswerCmTask. The tasks share submitApprvDialog,
 * notificationSync and isPictureUploaded, and a successful task restarts the activity with its own
 * intent so onCreate reloads the updated order.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cydenix.woms.R;
import com.cydenix.woms.adapter.CmTabDetailAdapter;
import com.cydenix.woms.api.CMOrderAPI;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.TTRootCause;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.AddCmHistoryResp;
import com.cydenix.woms.bean.resp.CreateCMWorkflowResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.SendNotificationResp;
import com.cydenix.woms.bean.resp.SubmitReportResp;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.bean.resp.UploadImageResp;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.dao.CMOrderMilestoneDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.TTRootCauseDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.fragment.SlidingTabLayout;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.NotificationHelper;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The activity registers itself as a map callback type, but onCreate passes an anonymous callback
 * to getMapAsync, so the map drawn on screen comes from that inner callback. Location and status
 * are held in static fields, so they stay visible to other code after this screen closes, and each
 * new instance overwrites them in onCreate.
 */
public class CmDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Tab titles handed to CmTabDetailAdapter in this order; numOfTabs must match the array
     * length, here 2.
     */
    private CharSequence titles[] = { "Site Details", "CM Details" };
    private int numOfTabs = 2;
    private CmTabDetailAdapter cmTabDetailAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private Toolbar myToolbar;

    private MapView mMapView;
    private GoogleMap mMap;

    /**
     * fillReport and submitReport are used together when the user is filling a report, and
     * submitApproval is used alone for accept or view-report, so initialize hides the layout whose
     * buttons the current state does not use.
     */
    private Button fillReport, submitReport, submitApproval;
    private LinearLayout btnLayout1, btnLayout2;

    /**
     * Both fields are shared by all three AsyncTasks, and each task replaces them when it starts.
     * A task that finishes late can therefore dismiss or update a dialog that a newer task
     * created.
     */
    private NotificationHelper notificationSync;
    private ProgressDialog submitApprvDialog;

    /**
     * Sent as the remark on every status, history and current-action update below. It stays null
     * unless setRemark is called first.
     */
    private String remark;
    /**
     * cmCurrAction and cmCaseActual are copied from the loaded order and stay null when no order
     * is found; ttType is the toolbar title and keeps its default unless the order has a ttType.
     */
    private String siteId, siteName, cmOrderId, cmCurrAction = null, cmCaseActual = null, ttType = "Corrective Maintenance";
    /**
     * Filled from the intent extras in onCreate and used for the block-access radius check and as
     * extras for BlockAccessActivity. Because they are static, the last opened instance wins.
     */
    public static String latitude, longitude;
    /**
     * Copied from the order in onCreate and read back through getCmStatus; it stays at its
     * previous static value when the order is missing, because the assignment only happens inside
     * the null check.
     */
    public static String cmStatus = null;
    /**
     * True only when the order's status string is "8"; initialize and onCreateOptionsMenu both
     * branch on it.
     */
    private boolean isBlocked;

    /**
     * Both initial objects are replaced in onCreate by DAO results, which may be null when the ids
     * are not stored locally.
     */
    private Site site = new Site();
    private ViewCMOrder cmOrder = new ViewCMOrder();

    private UserSession userSession;

    /**
     * Rebuilt on every submit click from the DAO rows whose milestone equals cmCurrAction.
     * UploadImageCmTask and SubmitAnswerCmTask both read it and assume it holds at least one
     * element, which the click handler guarantees before starting them.
     */
    private ArrayList<CMOrderMetadata> cmOrderAnswerMetadataList;

    Activity activity;

    private CMOrderMetadataDAO metadataDAO;

    /**
     * Set to true only after UploadImageCmTask succeeds, so a retry after a failed
     * SubmitAnswerCmTask skips the upload step. It lives on the instance, so a restart of the
     * activity resets it to false.
     */
    private boolean isPictureUploaded = false;

    /**
     * Reads the ids from the intent, loads local data, builds the tabs and map, then calls
     * initialize once all views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        userSession = new UserSession(this);
        metadataDAO = new CMOrderMetadataDAO(this);

        cmOrderAnswerMetadataList = new ArrayList<>();

        // The launching intent must carry extras; getExtras returns null without them, and the
        // getString calls that follow would then throw.
        Bundle b = getIntent().getExtras();
        siteId = b.getString("site_id");
        siteName = b.getString("site_name");
        cmOrderId = b.getString("cm_order_id");
        latitude = b.getString("latitude");
        longitude = b.getString("longitude");

        SiteDAO siteDAO = new SiteDAO(this);
        // Returns the stored site or null; a null site skips the map setup below but is still
        // passed to the tab adapter.
        site = siteDAO.getSiteBySiteId(siteId);
        ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(this);
        cmOrder = viewCMOrderDAO.getCmOrderByCmOrderId(cmOrderId);

        // When the order is not stored locally, cmCurrAction, cmCaseActual and isBlocked keep
        // their defaults and initialize configures no buttons.
        if ( cmOrder != null ) {
            cmCurrAction = cmOrder.getCmCurrAction();
            cmCaseActual = cmOrder.getCmCaseActual();
            cmStatus = cmOrder.getCmStatus();
            // The status is compared with equals on the returned value, so an order row without a
            // status would throw here before initialize's own null check is reached.
            isBlocked = cmOrder.getCmStatus().equals("8");

            // "0" selects the corrective title; any other non-null value selects "Planned Work",
            // and null keeps the field default.
            if ( cmOrder.getTtType() != null ) {
                if ( cmOrder.getTtType().equals("0") ) {
                    ttType = "Corrective Maintenance";
                } else {
                    ttType = "Planned Work";
                }
            }
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_cm_detail);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs_cm_detail);
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        mMapView = (MapView) findViewById(R.id.mapView);

        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(ttType);

        cmTabDetailAdapter = new CmTabDetailAdapter(this, titles, numOfTabs, site, cmOrder);

        // Any exception from the adapter is printed and swallowed so the rest of the screen,
        // including map and buttons, is still set up.
        try {
            viewPager.setAdapter(cmTabDetailAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes both tabs share the strip width equally.
        tabLayout.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.red);
            }

        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(viewPager);

        // PageListener overrides onPageSelected with an empty body, so page changes have no effect
        // here.
        viewPager.addOnPageChangeListener(new PageListener());
        // MapView does not follow the activity lifecycle by itself, so onCreate and onResume are
        // forwarded to it explicitly; the saved state is passed so the map can restore its camera.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        if ( site != null ) {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    mMap = googleMap;

                    // Falls back to latitude and longitude 0,0 when either site coordinate is
                    // null; non-numeric strings make parseDouble throw inside the callback. The
                    // camera zooms to level 16 on the marker.
                    LatLng latLngSite = new LatLng(0.0, 0.0);
                    if ( site.getLongitude() != null && site.getLatitude() != null ) {
                        latLngSite = new LatLng(Double.parseDouble(site.getLatitude()), Double
                                .parseDouble(site.getLongitude()));
                    }
                    mMap.addMarker(new MarkerOptions().position(latLngSite).title(site
                            .getSiteName()));

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngSite, 16));

                }
            });
        }

        btnLayout1 	= (LinearLayout) findViewById(R.id.btnLayout1);
        submitApproval = (Button) findViewById(R.id.submit_approval);
        btnLayout2 = (LinearLayout) findViewById(R.id.btnLayout2);
        fillReport 	= (Button) findViewById(R.id.fill_report);
        submitReport = (Button) findViewById(R.id.submit_report);

        // Must run after the button and layout lookups above, because it sets visibility and
        // listeners on those views.
        initialize();
    }

    /**
     * Chooses which buttons are visible and what they do from three inputs: the session level id,
     * isBlocked, and the pair cmStatus plus cmCurrAction. Level "1" can accept, fill and submit;
     * level "3" can only view the report. Any combination not matched below leaves the layout's
     * default buttons without listeners.
     */
    private void initialize() {

        // Nothing is configured when the order or its status is missing, so the buttons keep the
        // layout defaults.
        if ( cmOrder != null && cmOrder.getCmStatus() != null ) {
            if (userSession.getKeyLevelId().equals("1")) {
                // A blocked order hides the accept layout and greys out both report buttons, so a
                // level "1" user can do nothing from this screen except use the menu.
                if ( isBlocked ) {
                    btnLayout1.setVisibility(View.INVISIBLE);
                    fillReport.setEnabled(false);
                    fillReport.setBackgroundResource(R.drawable.border_gray);
                    submitReport.setEnabled(false);
                    submitReport.setBackgroundResource(R.drawable.border_gray);
                } else if (cmStatus.equals("3") || cmStatus.equals("5")) {
                    // Status "3" or "5" with current action "0" offers ACCEPT; actions "1" and "2"
                    // offer fill and submit with identical handlers.
                    if (cmCurrAction.equals("0")) {
                        btnLayout2.setVisibility(View.INVISIBLE);
                        submitApproval.setText("ACCEPT");
                        submitApproval.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The accept task needs the server, so it only starts when a
                                // network connection is reported.
                                if (!Util.isNetworkConnected(CmDetailActivity.this)) {
                                    Util.showAlertNotConnected(CmDetailActivity.this);
                                } else {
                                    new SubmitResponseTask().execute();
                                }
                            }
                        });
                    } else if (cmCurrAction.equals("1")) {
                        btnLayout1.setVisibility(View.INVISIBLE);
                        fillReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // All three device checks must pass before the GPS task starts:
                                // mock locations off, automatic date, time and zone on, and GPS
                                // enabled. If any check fails, the click does nothing further
                                // here.
                                if (!Util.isMockLocationSettingsON(CmDetailActivity.this)) {
                                    if (Util.isAutomaticDateTimeAndTimeZone(CmDetailActivity.this)) {
                                        if (Util.isGPSEnabled(CmDetailActivity.this)) {
                                            // On API 11 and above execute would queue on the
                                            // serial executor behind other AsyncTasks, so the
                                            // thread pool is used to let the GPS wait run
                                            // alongside them.
                                            if (Build.VERSION.SDK_INT >= 11) {
                                                //executeOnExecutor android API min 11, so build.version checkup
                                                new GetLatLongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                new GetLatLongTask().execute();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        submitReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cleared first so repeated clicks do not accumulate answers. Only
                                // rows whose milestone equals the current action are kept; for
                                // example, with action "1" and stored rows for milestones "1" and
                                // "2", only the "1" rows are submitted.
                                cmOrderAnswerMetadataList.clear();
                                ArrayList<CMOrderMetadata> listMetadataTemp;
                                listMetadataTemp = metadataDAO.getCMOrderMetadataByCmOrderId(cmOrderId);
                                for (int i = 0; i < listMetadataTemp.size(); i++) {
                                    if (listMetadataTemp.get(i).getMilestone().equals(cmCurrAction))
                                        cmOrderAnswerMetadataList.add(listMetadataTemp.get(i));
                                }
                                // An empty list means no question for this milestone has been
                                // answered, so the user gets a toast and no task starts.
                                if (cmOrderAnswerMetadataList == null || cmOrderAnswerMetadataList.size() == 0) {
                                    Toast.makeText(CmDetailActivity.this, getString(R.string.not_answered), Toast.LENGTH_LONG).show();
                                } else {
                                    if (!Util.isNetworkConnected(CmDetailActivity.this)) {
                                        Util.showAlertNotConnected(CmDetailActivity.this);
                                    } else {
                                        // Submission only starts after the user confirms with Yes;
                                        // No just closes the dialog.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CmDetailActivity.this);

                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage(getString(R.string.submit_confirmation))
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        // A picture counts as not yet uploaded when its
                                                        // answer contains "jpg" but not the server raw-data
                                                        // upload path. For example, a local path ending in
                                                        // "a.jpg" triggers the upload task, while
                                                        // "assets/uploads/img/rawdata/a.jpg" does not.
                                                        if ( !isPictureUploaded ) {
                                                            boolean isPicture = false;
                                                            for(CMOrderMetadata metadata : cmOrderAnswerMetadataList){
                                                                if ( metadata.getAnswer() != null ) {
                                                                    if ( metadata.getAnswer().toLowerCase().contains("jpg") && !metadata.getAnswer().toLowerCase().contains("assets/uploads/img/rawdata") ) {
                                                                        isPicture = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                            // The upload task starts SubmitAnswerCmTask itself
                                                            // on success, so only one of the two tasks is
                                                            // started here.
                                                            if ( isPicture ) {
                                                                new UploadImageCmTask().execute();
                                                            } else {
                                                                new SubmitAnswerCmTask().execute();
                                                            }
                                                        } else {
                                                            // Pictures were already uploaded in this activity
                                                            // instance, so only the text answers and status
                                                            // updates are sent.
                                                            new SubmitAnswerCmTask().execute();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });

                                        alertDialogBuilder.show();
                                    }
                                }
                            }
                        });
                    } else if (cmCurrAction.equals("2")) {
                        btnLayout1.setVisibility(View.INVISIBLE);
                        // Same handlers as the action "1" branch; SubmitAnswerCmTask decides
                        // milestone numbers and the resulting status from cmCurrAction and the
                        // question group.
                        fillReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!Util.isMockLocationSettingsON(CmDetailActivity.this)) {
                                    if (Util.isAutomaticDateTimeAndTimeZone(CmDetailActivity.this)) {
                                        if (Util.isGPSEnabled(CmDetailActivity.this)) {
                                            if (Build.VERSION.SDK_INT >= 11) {
                                                //executeOnExecutor android API min 11, so build.version checkup
                                                new GetLatLongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                new GetLatLongTask().execute();
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        submitReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cmOrderAnswerMetadataList.clear();
                                ArrayList<CMOrderMetadata> listMetadataTemp;
                                listMetadataTemp = metadataDAO.getCMOrderMetadataByCmOrderId(cmOrderId);
                                for (int i = 0; i < listMetadataTemp.size(); i++) {
                                    if (listMetadataTemp.get(i).getMilestone().equals(cmCurrAction))
                                        cmOrderAnswerMetadataList.add(listMetadataTemp.get(i));
                                }
                                if (cmOrderAnswerMetadataList == null || cmOrderAnswerMetadataList.size() == 0) {
                                    Toast.makeText(CmDetailActivity.this, getString(R.string.not_answered), Toast.LENGTH_LONG).show();
                                } else {
                                    if (!Util.isNetworkConnected(CmDetailActivity.this)) {
                                        Util.showAlertNotConnected(CmDetailActivity.this);
                                    } else {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CmDetailActivity.this);

                                        // set dialog message
                                        alertDialogBuilder
                                                .setMessage(getString(R.string.submit_confirmation))
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        if ( !isPictureUploaded ) {
                                                            boolean isPicture = false;
                                                            for(CMOrderMetadata metadata : cmOrderAnswerMetadataList){
                                                                if ( metadata.getAnswer() != null ) {
                                                                    if ( metadata.getAnswer().toLowerCase().contains("jpg") && !metadata.getAnswer().toLowerCase().contains("assets/uploads/img/rawdata") ) {
                                                                        isPicture = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                            if ( isPicture ) {
                                                                new UploadImageCmTask().execute();
                                                            } else {
                                                                new SubmitAnswerCmTask().execute();
                                                            }
                                                        } else {
                                                            new SubmitAnswerCmTask().execute();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });

                                        alertDialogBuilder.show();
                                    }
                                }
                            }
                        });
                    }
                } else if (cmStatus.equals("4")) {
                    // Status "4" only allows opening the report, so the fill and submit layout is
                    // hidden.
                    btnLayout2.setVisibility(View.INVISIBLE);
                    submitApproval.setText("VIEW REPORT");
                    submitApproval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the question screen with the category extras but without
                            // coordinates, unlike the fill-report path in GetLatLongTask.
                            Intent intent = new Intent(CmDetailActivity.this, CmQuestionActivity.class);
                            Bundle b = new Bundle();
                            b.putString("cm_order_id", cmOrderId);
                            b.putString("cm_curr_action", cmCurrAction);
                            b.putString("cm_case_actual", cmCaseActual);
                            b.putString("case_category", cmOrder.getCaseCatId());
                            b.putString("sub_case_category", cmOrder.getTtCaseActual());
                            intent.putExtras(b);
                            startActivity(intent);

                            // The shared flag is set to true on this path and to false in
                            // GetLatLongTask, so it records which of the two paths opened
                            // CmQuestionActivity last.
                            Constants.VIEW_REPORT = true;
                        }
                    });
                }
            } else if (userSession.getKeyLevelId().equals("3")) {
                // Level "3" users see VIEW REPORT; the click opens the report only when status is
                // "4" and otherwise shows a still-in-progress toast. The status is read at click
                // time from the static field.
                if ( !isBlocked ) {
                    btnLayout2.setVisibility(View.INVISIBLE);
                    submitApproval.setText("VIEW REPORT");
                    submitApproval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cmStatus.equals("4")) {
                                Intent intent = new Intent(CmDetailActivity.this, CmQuestionActivity.class);
                                Bundle b = new Bundle();
                                b.putString("cm_order_id", cmOrderId);
                                b.putString("cm_curr_action", cmCurrAction);
                                b.putString("cm_case_actual", cmCaseActual);
                                b.putString("case_category", cmOrder.getCaseCatId());
                                b.putString("sub_case_category", cmOrder.getTtCaseActual());
                                intent.putExtras(b);
                                startActivity(intent);

                                Constants.VIEW_REPORT = true;
                            } else {
                                Toast.makeText(CmDetailActivity.this, getString(R.string.cm_still_in_progress), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // When the order is blocked, the view button is shown disabled and grey with
                    // no listener.
                    btnLayout2.setVisibility(View.INVISIBLE);
                    submitApproval.setText("VIEW REPORT");
                    submitApproval.setEnabled(false);
                    submitApproval.setBackgroundResource(R.drawable.border_gray);
                }
            }
        }
    }

    /**
     * Parses the site coordinates without a null check and moves the camera without a zoom level,
     * unlike the anonymous callback in onCreate, which guards nulls and zooms to 16.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng latLngSite = new LatLng(Double.parseDouble(site.getLatitude()), Double
                .parseDouble(site.getLongitude()));

        mMap.addMarker(new MarkerOptions().position(latLngSite).title(site
                .getSiteName()));

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngSite));
    }

    /**
     * Attached to the pager in onCreate; its only override has an empty body.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

    }

    /**
     * Returns true for every item, so no selection falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Runs the back behaviour and then finish, closing this screen.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                break;
            case R.id.option_block_access:
                // Level "1" users must be within the site radius computed from the static
                // coordinates taken from the intent; Double.valueOf throws if those extras were
                // missing. Level "3" users open the block screen without a location check, and
                // other levels get no action.
                if ( userSession.getKeyLevelId().equals("1") ) {
                    if (Util.isWithinRadius(siteId, "cm", Double.valueOf(latitude), Double.valueOf(longitude), this)) {
                        showBlockAccessDialog();
                    }
                    else{
                        Util.showNotWithinRadius(this);
                    }
                }
                else if ( userSession.getKeyLevelId().equals("3") ) {
                    showBlockAccessDialog();
                }
                break;
        }
        return true;
    }

    /**
     * Inflates the block-access menu, then sets the item's visibility from the level and the order
     * state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_block_access, menu);

        MenuItem itemBlock = menu.findItem(R.id.option_block_access);
        // For level "1" the item is hidden when status is "4" or "6" or the current action is "0",
        // and shown otherwise. When cmStatus is null the item keeps the visibility set in the menu
        // resource.
        if ( userSession.getKeyLevelId().equals("1") ) {
            if ( cmStatus != null ) {
                if ( cmStatus.equals("4") || cmStatus.equals("6") || cmCurrAction.equals("0") ) {
                    itemBlock.setVisible(false);
                } else {
                    itemBlock.setVisible(true);
                }
            }
        }
        else if ( userSession.getKeyLevelId().equals("3") ) {
            // Level "3" sees the item only on a blocked order.
            if ( isBlocked ) {
                itemBlock.setVisible(true);
            } else {
                itemBlock.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Passes the order, site and location context to BlockAccessActivity and waits for a result
     * with request code 1.
     */
    public void showBlockAccessDialog() {

        Intent intent = new Intent(CmDetailActivity.this, BlockAccessActivity.class);
        Bundle b = new Bundle();
        b.putString("Evidence Type", "cm");
        b.putString("pm_cm_id", cmOrderId);
        b.putString("site_id", siteId);
        b.putString("site_name", siteName);
        b.putString("latitude", latitude);
        b.putString("longitude", longitude);
        b.putString("cm_curr_action", cmCurrAction);
        b.putString("status", cmStatus);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK restarts this screen, whatever the request code, so state changed by the
        // child activity is reloaded from the DAO.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK){
            refreshActivity();
        }
    }

    /**
     * Stores the remark used by the three tasks; it must be called before a task starts for the
     * value to be sent.
     */
    public void setRemark(String aRemark){
        remark = aRemark;
    }

    /**
     * Finishing and then starting the same intent builds a new instance whose onCreate reloads the
     * site and order from local storage.
     */
    public void refreshActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * EventBus only delivers this between onStart and onStop, where the activity is registered;
     * the message is copied into a static flag on Util.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event){
        Util.isNotif = event.message;
    }

    /**
     * A fresh UserSession is created on every start and resume so that level and user id reflect
     * the current session. Registration is paired with unregister in onStop, so the activity is
     * never registered twice.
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

    /**
     * Returns the static status, which another instance's onCreate may have overwritten.
     */
    public String getCmStatus(){
        return cmStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        userSession = new UserSession(this);
    }

    /**
     * Waits for a GPS fix and then opens the question screen if the fix passes the site radius
     * check. latitudeNew and longitudeNew hold the fix that is forwarded to CmQuestionActivity.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        Double   latitudeNew, longitudeNew;
        private ProgressDialog dialog;
        private GPSTracker gps;

        /**
         * Runs on the main thread: shows a cancelable spinner, then reads the location once
         * through GPSTracker. Cancelling the dialog with back calls cancel(true), which leads to
         * onCancelled and stops GPS updates.
         */
        @Override
        protected void onPreExecute() {
            dialog =  new ProgressDialog(CmDetailActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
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

            gps = new GPSTracker(CmDetailActivity.this, CmDetailActivity.this);

            gps.getLocation();

            latitudeNew = gps.getLatitude();
            longitudeNew = gps.getLongitude();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Reads the coordinates again while either is 0.0 and returns true once both are
         * non-zero, or false when the task is cancelled first.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            boolean isGpsExist = false;

            while(!isGpsExist && !isCancelled()){
                latitudeNew = gps.getLatitude();
                longitudeNew = gps.getLongitude();
                if(longitudeNew != 0.0 && latitudeNew != 0.0){
                    isGpsExist = true;
                    break;
                }
            }

            return isGpsExist;
        }

        /**
         * Runs instead of onPostExecute after a cancel, so GPS is stopped here and the spinner has
         * already closed itself through its cancel.
         */
        @Override
        protected void onCancelled() {
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            gps.stopUsingGPS();
            // The radius check and the extras forwarded to CmQuestionActivity use the fresh fix from
            // this task. A failed check disables the fill button for the rest of this screen's life.
            if( params ){
                if (Util.isWithinRadius(site.getSiteId(), "cm", latitudeNew, longitudeNew,
                        CmDetailActivity.this)) {
                    Toast.makeText(CmDetailActivity.this, "Current Location: " + latitudeNew + " - " + longitudeNew, Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(CmDetailActivity.this, CmQuestionActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cm_order_id", cmOrderId);
                    b.putString("cm_curr_action", cmCurrAction);
                    b.putString("latitude", String.valueOf(latitudeNew));
                    b.putString("longitude", String.valueOf(longitudeNew));
                    b.putString("site_id", siteId);
                    b.putString("site_name", siteName);
                    b.putString("case_category", cmOrder.getCaseCatId());
                    b.putString("sub_case_category", cmOrder.getTtCaseActual());
                    intent.putExtras(b);
                    startActivity(intent);

                    // Marks that CmQuestionActivity was opened for filling, the counterpart of the
                    // true set on the view-report paths.
                    Constants.VIEW_REPORT = false;
                }
                else{
                    Util.showNotWithinRadius(CmDetailActivity.this);
                    fillReport.setBackgroundResource(R.drawable.border_gray);
                    fillReport.setEnabled(false);
                    fillReport.setClickable(false);
                }
            }
            else{
                Toast.makeText(CmDetailActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            // The spinner is dismissed on every result, success or not.
            dialog.dismiss();
        }
    }

    /**
     * Sends the text answers, then runs a fixed chain of server updates, each mirrored locally:
     * workflow, milestones, history, trouble ticket times, notification, status, current action
     * and root cause. Any null body, non-"true" status, IOException or local write failure returns
     * false at once. Earlier server changes are left in place, because nothing is rolled back.
     */
    private class SubmitAnswerCmTask extends AsyncTask<Void, String, Boolean> {

        private boolean isTTClose = false;

        ApiInterface mInterfaceService;
        UploadImageResp resp;
        SubmitReportResp submitReportResp;
        CreateCMWorkflowResp workFlowResp = null;
        SendNotificationResp notifResp;
        UpdateCMStatus updateResp;
        Resp sendNotifResp;
        private String milestone, lastSaveDateTimeMetadata;
        /**
         * count is the number of answers this task will submit per milestone pass: null answers
         * plus answers without "jpg". For example, five answers with two pictures give 3, which
         * becomes the dialog's maximum.
         */
        int count = 0, progress = 0;

        @Override
        protected void onPreExecute() {

            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            // The last metadata save time is used as the submitted date for the milestone and the
            // trouble-ticket actual times.
            lastSaveDateTimeMetadata = metadataDAO.getLastSaveDateTimeMetadata(cmOrderId);

            for(CMOrderMetadata metadata : cmOrderAnswerMetadataList) {
                if ( metadata.getAnswer() != null ) {
                    if (!metadata.getAnswer().toLowerCase().contains("jpg"))
                        ++count;
                }
                else{
                    ++count;
                }
            }

            submitApprvDialog = new ProgressDialog(CmDetailActivity.this);
            submitApprvDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitApprvDialog.setProgress(0);
            submitApprvDialog.setMax(count);
            submitApprvDialog.setTitle("Submit Report");
            submitApprvDialog.setMessage("Submitting data...");
            submitApprvDialog.setCanceledOnTouchOutside(false);
            submitApprvDialog.setCancelable(false);
            submitApprvDialog.show();
            Window window = submitApprvDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            notificationSync = new NotificationHelper(CmDetailActivity.this);
            // The notification mirrors the dialog: onProgressUpdate pushes each step to it, and
            // onPostExecute marks it completed or failed.
            notificationSync.createNotification(3);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            int tempCount;

            // When the first answer's question group is "2", every answer is sent twice, as
            // milestone "1" and then "2"; otherwise one pass uses cmCurrAction as the milestone.
            // get(0) relies on the non-empty list guaranteed by the submit click handler.
            if ( cmOrderAnswerMetadataList != null ) {
                tempCount = 1;
                if (cmOrderAnswerMetadataList.get(0).getQuestionGroup().equals(String.valueOf(2))) {
                    tempCount = 2;
                }

                milestone = null;
                for (int countMilestone = 1; countMilestone <= tempCount; ++countMilestone) {

                    if (tempCount == 1) {
                        milestone = cmCurrAction;
                    } else {
                        milestone = String.valueOf(countMilestone);
                    }

                    int i = 0;

                    for (CMOrderMetadata metadata : cmOrderAnswerMetadataList) {

                        String answer = "";
                        String answerDesc = "";

                        // Unanswered questions are still sent, with an empty answer and
                        // description, so the server receives a row for every question of the
                        // milestone.
                        if (metadata.getAnswer() == null) {

                            Call<SubmitReportResp> call = mInterfaceService.submitAnswerCM(userSession
                                            .getKeyUserId(), siteId, metadata.getTcmOrderId(),
                                    metadata.getQuestionId(), metadata.getMetadataId(), metadata.getQuestionGroup(),
                                    milestone, metadata.getTtNo(), answer, answerDesc,
                                    metadata.getAnswerLatitude(), metadata.getAnswerLongitude(),
                                    metadata.getAnswerDate());

                            try {
                                submitReportResp = call.execute().body();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }

                            // Progress is set to i before incrementing, so the bar shows 0 after
                            // the first answer and count minus 1 after the last.
                            submitApprvDialog.setProgress(i++);
                        } else {
                            if (metadata.getAnswerDesc() != null)
                                answerDesc = metadata.getAnswerDesc();
                            // Picture answers are skipped here because UploadImageCmTask sends
                            // them, and they are not part of count.
                            if (!metadata.getAnswer().toLowerCase().contains("jpg")) {

                                answer = metadata.getAnswer();

                                Call<SubmitReportResp> call = mInterfaceService.submitAnswerCM(userSession
                                                .getKeyUserId(), siteId, metadata.getTcmOrderId(),
                                        metadata.getQuestionId(), metadata.getMetadataId(), metadata.getQuestionGroup(),
                                        milestone, metadata.getTtNo(), answer, answerDesc,
                                        metadata.getAnswerLatitude(), metadata.getAnswerLongitude(),
                                        metadata.getAnswerDate());

                                try {
                                    submitReportResp = call.execute().body();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return false;
                                }

                                submitApprvDialog.setProgress(i++);

                            }
                        }
                    }
                    // Only the last response of the pass is checked. If every answer is a picture,
                    // no call runs, submitReportResp stays null and the task returns false.
                    if (submitReportResp == null) {
                        return false;
                    } else if (!submitReportResp.getStatus().equals("true")) {
                        return false;
                    }
                }
            }

            // From here the same dialog shows percentage steps, so its maximum switches from the
            // answer count to 100.
            progress = 0;
            submitApprvDialog.setProgress(0);
            submitApprvDialog.setMax(100);
            publishProgress("Creating CM Workflow...");

            ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(CmDetailActivity.this);
            // Reloads the order from the DAO and shadows the field. When its wfTrxId is "0", a
            // workflow is created from values echoed in the last submit response; otherwise
            // workFlowResp stays null.
            ViewCMOrder cmOrder = viewCMOrderDAO.getCmOrderByCmOrderId(cmOrderId);

            if (cmOrder.getWfTrxId() != null && cmOrder.getWfTrxId().equals("0")) {
                Call<CreateCMWorkflowResp> call = mInterfaceService.createCMWorkFlow(
                        submitReportResp.getPgName(),
                        submitReportResp.getSiteId(),
                        submitReportResp.getUserInitiator(),
                        submitReportResp.getPrimarykeyvalue(),
                        submitReportResp.getDirectLink());

                try {
                    workFlowResp = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (workFlowResp == null) {
                    return false;
                } else if (workFlowResp.getStatus() == null) {
                    return false;
                }
            }

            progress = 20;
            submitApprvDialog.setProgress(20);
            // Milestones use the same one-pass or two-pass rule as the answer loop above, with the
            // same milestone values.
            publishProgress("Creating CM Milestone...");

            tempCount = 1;
            if ( cmOrderAnswerMetadataList != null ) {
                if (cmOrderAnswerMetadataList.get(0).getQuestionGroup()
                        .equals(String.valueOf((2)))) {
                    tempCount = 2;
                }
            }

            milestone = null;
            for (int countMilestone = 1; countMilestone <= tempCount; ++countMilestone) {

                if ( tempCount == 1 ) {
                    milestone = cmCurrAction;
                } else {
                    milestone = String.valueOf(countMilestone);
                }

                // For status "5" the existing milestone is deleted on the server before it is
                // created again.
                if (cmStatus.equals("5")) {
                    Call<UpdateCMStatus> call = mInterfaceService.deleteCMMilestone(cmOrderId, milestone);
                    try {
                        updateResp = call.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (updateResp == null) {
                        return false;
                    } else if (!updateResp.getStatus().equals("true")) {
                        return false;
                    }
                }

                // Creates the milestone with approval 0 and status "6", linked to the workflow
                // transaction id created above, or to the order's own when it already had one; the
                // local row below stores the same values.
                Call<UpdateCMStatus> call = mInterfaceService.createCMMilestone(cmOrderId, milestone, 0, userSession.getKeyUserId(),
                        lastSaveDateTimeMetadata, "6", "", 0, workFlowResp != null ? workFlowResp.getWfTrxId() : cmOrder.getWfTrxId());

                try {
                    updateResp = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                } else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                CMOrderMilestone cmOrderMilestone = new CMOrderMilestone();
                CMOrderMilestoneDAO cmOrderMilestoneDAO = new CMOrderMilestoneDAO(CmDetailActivity.this);
                cmOrderMilestone.setCmOrderId(cmOrderId);
                cmOrderMilestone.setCmMilestone(milestone);
                cmOrderMilestone.setCmMilestoneApproval("0");
                cmOrderMilestone.setCmSubmittedBy(userSession.getKeyUserId());
                cmOrderMilestone.setCmSubmittedDate(lastSaveDateTimeMetadata);
                cmOrderMilestone.setCmStatus("6");
                cmOrderMilestone.setCmResult("");

                if (!cmOrderMilestoneDAO.insertOrUpdateCMOrderMilestone(cmOrderMilestone)) {
                    return false;
                }

                progress = 40;
                submitApprvDialog.setProgress(40);
                publishProgress("Creating CM History...");

                AddCmHistoryResp addCmHistoryResp = new AddCmHistoryResp();

                // An IOException here fails the task, as the calls before it do.
                Call<AddCmHistoryResp> call1 = mInterfaceService.addCmHistory(cmOrderId, userSession.getKeyUserId(),
                        DateUtil.getCurrentDateTimeWIB(), "6", milestone, remark);

                try {
                    addCmHistoryResp= call1.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (addCmHistoryResp == null) {
                    return false;
                }
                else if ( !addCmHistoryResp.getStatus().equals("true") ){
                    return false;
                }

                progress = 50;
                submitApprvDialog.setProgress(50);
                publishProgress("Updating Trouble Ticket...");

                // ttNo stays null when the order has none, and it is passed to the trouble-ticket
                // calls as is.
                String ttNo = null;
                if ( cmOrder.getTtNo() != null ) {
                    ttNo = cmOrder.getTtNo();
                }

                // Milestone "1" records the recover time and milestone "2" the restore time, both
                // using the last metadata save time. A two-pass submission therefore records both
                // times.
                if (milestone.equals("1")) {
                    Call<UpdateCMStatus> call2 = mInterfaceService.updateTTRegistrationRecoverActual(ttNo, lastSaveDateTimeMetadata);
                    try {
                        updateResp = call2.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (updateResp == null) {
                        return false;
                    } else if (!updateResp.getStatus().equals("true")) {
                        return false;
                    }
                }

                if (milestone.equals("2")) {
                    Call<UpdateCMStatus> call2 = mInterfaceService.updateTTRegistrationRestoreActual(ttNo, lastSaveDateTimeMetadata);
                    try {
                        updateResp = call2.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (updateResp == null) {
                        return false;
                    } else if (!updateResp.getStatus().equals("true")) {
                        return false;
                    }
                }
            }

            progress = 60;
            submitApprvDialog.setProgress(60);
            publishProgress("Sending CM Notification...");

            // Uses the milestone left over from the loop, which is "2" after a two-pass run. Only
            // an IOException fails this step; the response body is not checked.
            Call<Resp> call2 = mInterfaceService.sendCMSubmitNotif(userSession.getKeyUserId(), cmOrderId, siteId,
                    siteName, milestone);
            try {
                sendNotifResp = call2.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            progress = 70;
            submitApprvDialog.setProgress(70);
            publishProgress("Updating CM Status...");

            // Shadows the field and is taken from the first answer's question group. Group "2"
            // sets status "4"; group "1" sets "3" when the current action is "1" and "4"
            // otherwise; any other group skips the status update. For example, group "1" with
            // action "2" gives "4".
            String cmCaseActual = "";
            if ( cmOrderAnswerMetadataList != null ) {
                cmCaseActual = cmOrderAnswerMetadataList.get(0).getQuestionGroup();
            }

            Call<UpdateCMStatus> call3;

            if (cmCaseActual.equals(String.valueOf(2))) {
                call3 = mInterfaceService.updateCMStatus(cmOrderId, "4", DateUtil.getCurrentDateTimeWIB(),
                        userSession.getKeyUserId(), remark, cmCaseActual);
                try {
                    updateResp = call3.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                } else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                if (!viewCMOrderDAO.updateCMOrderLocal(cmOrderId, "4", DateUtil.getCurrentDateTimeWIB(),
                        userSession.getKeyUserId(), remark, cmCaseActual)) {
                    return false;
                }

            } else if (cmCaseActual.equals(String.valueOf(1))) {
                String status = "";
                if (cmCurrAction.equals("1")) {
                    status = "3";
                } else {
                    status = "4";
                }
                call3 = mInterfaceService.updateCMStatus(cmOrderId, status, DateUtil.getCurrentDateTimeWIB(),
                        userSession.getKeyUserId(), remark, cmCaseActual);
                try {
                    updateResp = call3.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                } else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                if (!viewCMOrderDAO.updateCMOrderLocal(cmOrderId, status, DateUtil.getCurrentDateTimeWIB(),
                        userSession.getKeyUserId(), remark, cmCaseActual)) {
                    return false;
                }
            }

            progress = 80;
            submitApprvDialog.setProgress(80);
            publishProgress("Update CM Current Action...");

            // Sets the current action to "2" on the server and then in the local order row.
            call3 = mInterfaceService.updateCMCurrAction(cmOrderId, userSession.getKeyUserId(), "2", DateUtil.getCurrentDateTimeWIB(),
                    userSession.getKeyUserId(), remark);
            try {
                updateResp = call3.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (updateResp == null) {
                return false;
            } else if ( !updateResp.getStatus().equals("true") ) {
                return false;
            }

            if ( !viewCMOrderDAO.updateCMOrderResponseLocal(cmOrderId, userSession.getKeyUserId(), "2",
                    DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), remark) ) {
                return false;
            }

            progress = 90;
            submitApprvDialog.setProgress(90);
            publishProgress("Updating Root and Sub Cause...");

            TTRootCauseDAO rootCauseDAO = new TTRootCauseDAO(CmDetailActivity.this);
            // The root cause stored for this order's ticket is sent only when it carries a ttNo,
            // and it is then copied into the local order row.
            TTRootCause rootCause = rootCauseDAO.getRootCauseByTtNo(cmOrder.getTtNo());

            if ( rootCause.getTtNo() != null ) {
                call3 = mInterfaceService.updateTTCaseCategory(rootCause.getTtNo(), rootCause.getTtCaseCategoryId(),
                        rootCause.getTtCaseActual());
                try {
                    updateResp = call3.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                } else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                if (!viewCMOrderDAO.updateTTCaseCategory(rootCause.getTtNo(),
                        rootCause.getTtCaseCategoryId(), rootCause.getTtCaseCategoryName(), rootCause.getTtCaseActual())) {
                    return false;
                }
            }

            progress = 100;
            submitApprvDialog.setProgress(100);

            return true;
        }

        /**
         * Runs on the main thread after every outcome, so the dialog is always dismissed here. On
         * success the activity restarts to reload the order, unless isTTClose is set, in which
         * case it only finishes.
         */
        @Override
        protected void onPostExecute(Boolean res) {

            submitApprvDialog.dismiss();
            if (!res) {
                notificationSync.setFailed();
                Toast.makeText(CmDetailActivity.this, getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
            } else {
                notificationSync.setCompleted();
                Toast.makeText(CmDetailActivity.this, getString(R.string.submit_succeed), Toast.LENGTH_LONG).show();

                if ( isTTClose ) {
                    finish();
                }
                else {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        }

        /**
         * Runs on the main thread with the step text from publishProgress; the notification takes
         * the percentage from the shared progress field, which doInBackground sets just before
         * each publish.
         */
        @Override
        protected void onProgressUpdate(String... msg) {
            if (submitApprvDialog != null && submitApprvDialog.isShowing())
                submitApprvDialog.setMessage(msg[0]);
            notificationSync.setProgress(progress, msg[0]);
        }
    }

    /**
     * Uploads every local picture answer as a multipart request, then starts SubmitAnswerCmTask on
     * success. A missing file stops the task and shows a warning dialog instead of the generic
     * failure toast.
     */
    private class UploadImageCmTask extends AsyncTask<Void, Void, Boolean> {

        ApiInterface mInterfaceService;
        UploadImageResp resp;
        private String milestone;
        int count = 0;
        boolean bitmapNull = false;

        @Override
        protected void onPreExecute() {

            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            // Counts answers that contain "jpg" and are not under the server upload path; that
            // count sets the bar's maximum and also decides whether a notification is shown.
            for(CMOrderMetadata metadata : cmOrderAnswerMetadataList) {
                if ( metadata.getAnswer() != null ) {
                    if ( !metadata.getAnswer().toLowerCase().contains("assets/uploads") && metadata.getAnswer().toLowerCase().contains("jpg")) {
                        ++count;
                    }
                }
            }

            submitApprvDialog = new ProgressDialog(CmDetailActivity.this);
            submitApprvDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitApprvDialog.setProgress(0);
            submitApprvDialog.setMax(count);
            submitApprvDialog.setTitle("Upload Picture");
            submitApprvDialog.setMessage("Uploading picture...");
            submitApprvDialog.setCanceledOnTouchOutside(false);
            submitApprvDialog.setCancelable(false);
            submitApprvDialog.show();
            Window window = submitApprvDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            int tempCount;

            if ( cmOrderAnswerMetadataList != null ) {
                tempCount = 1;
                // Uses the same one-pass or two-pass rule as SubmitAnswerCmTask, so with question
                // group "2" every picture is uploaded once per milestone.
                if (cmOrderAnswerMetadataList.get(0).getQuestionGroup().equals(String.valueOf(2))) {
                    tempCount = 2;
                }

                // The notification is created only for five or more pictures, and every later use
                // of notificationSync in this task is guarded by the same condition.
                if (count >= 5) {
                    notificationSync = new NotificationHelper(CmDetailActivity.this);
                    notificationSync.createNotification(2);
                }

                milestone = null;
                for (int countMilestone = 1; countMilestone <= tempCount; ++countMilestone) {

                    if (tempCount == 1) {
                        milestone = cmCurrAction;
                    } else {
                        milestone = String.valueOf(countMilestone);
                    }

                    int i = 0;

                    if (count >= 5) {
                        notificationSync.setProgress(i, count);
                    }

                    for (CMOrderMetadata metadata : cmOrderAnswerMetadataList) {

                        if (metadata.getAnswer() != null) {
                            if (!metadata.getAnswer().toLowerCase().contains("assets/uploads") && metadata.getAnswer().toLowerCase().contains(".jpg")) {

                                String filePath = metadata.getAnswer();
                                // A local file that no longer exists sets bitmapNull so
                                // onPostExecute shows the picture warning; pictures already
                                // uploaded earlier in the loop stay on the server.
                                if ( !new File(filePath).exists() ) {
                                    bitmapNull = true;
                                    return false;
                                }

                                File file = FileUtils.getFile(filePath);
                                // Every part is sent as multipart form data; the file goes under
                                // the field name "file_pic" with its own file name. Description
                                // and date default to empty strings, while the other values are
                                // passed as stored.
                                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                MultipartBody.Part body = MultipartBody.Part.createFormData("file_pic", file.getName(), requestFile);

                                String cmOrderId = metadata.getTcmOrderId();
                                RequestBody desc_pmOrderId = RequestBody.create(MediaType.parse("multipart/form-data"), cmOrderId);

                                String questionId = metadata.getQuestionId();
                                RequestBody desc_questionId = RequestBody.create(MediaType.parse("multipart/form-data"), questionId);

                                String metadataId = metadata.getMetadataId();
                                RequestBody desc_metadataId = RequestBody.create(MediaType.parse("multipart/form-data"), metadataId);

                                String questionGroup = metadata.getQuestionGroup();
                                RequestBody desc_questionGroup = RequestBody.create(MediaType.parse("multipart/form-data"), questionGroup);

                                RequestBody desc_milestone = RequestBody.create(MediaType.parse("multipart/form-data"), milestone);

                                String ttNo = metadata.getTtNo();
                                RequestBody desc_ttNo = RequestBody.create(MediaType.parse("multipart/form-data"), ttNo);

                                String answerDesc = "";
                                if (metadata.getAnswerDesc() != null)
                                    answerDesc = metadata.getAnswerDesc();
                                RequestBody desc_answerDesc = RequestBody.create(MediaType.parse("multipart/form-data"), answerDesc);

                                String latitude = metadata.getAnswerLatitude();
                                RequestBody desc_latitude = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);

                                String longitude = metadata.getAnswerLongitude();
                                RequestBody desc_longitude = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);

                                String datetime = "";
                                if ( metadata.getAnswerDate() != null ) {
                                    datetime = metadata.getAnswerDate();
                                }

                                RequestBody desc_datetime = RequestBody.create(MediaType.parse("multipart/form-data"), datetime);

                                Call<UploadImageResp> call = mInterfaceService.uploadAnswerImageCM(body, desc_pmOrderId,
                                        desc_questionId,
                                        desc_metadataId, desc_questionGroup, desc_milestone, desc_ttNo, desc_answerDesc,
                                        desc_latitude, desc_longitude, desc_datetime);
                                try {
                                    resp = call.execute().body();
                                    System.out.println("Response : " + resp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return false;
                                }

                                // Pre-increment, so the bar counts 1 up to count during each pass.
                                submitApprvDialog.setProgress(++i);
                                if (count >= 5) {
                                    notificationSync.setProgress(i, count);
                                }
                            }
                        }
                    }
                    // Only the last upload response of each pass is checked. A pass with no
                    // uploads leaves resp as it was, null on the first pass.
                    if (resp == null) {
                        return false;
                    } else if (!resp.getStatus().equals("true")) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            submitApprvDialog.dismiss();

            if (!res) {
                if (count >= 5) {
                    notificationSync.setFailed();
                }
                if ( bitmapNull ) {
                    new AlertDialog.Builder(CmDetailActivity.this)
                            .setTitle("Warning")
                            .setCancelable(false)
                            .setMessage("There is an error with one of the pictures, please check again your picture answer!")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_warning)
                            .show();
                } else {
                    Toast.makeText(CmDetailActivity.this, getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                if (count >= 5) {
                    notificationSync.setCompleted();
                }
                Toast.makeText(CmDetailActivity.this, getString(R.string.upload_succeed), Toast.LENGTH_LONG).show();
                // Recorded before chaining, so if the following submission fails, the next submit
                // click skips the upload.
                isPictureUploaded = true;
                new SubmitAnswerCmTask().execute();
            }
        }
    }

    /**
     * Accepts the order for the current user after confirming with the server that it is still
     * unassigned. If another user already holds it, the task still returns true and onPostExecute
     * shows who holds it.
     */
    private class SubmitResponseTask extends AsyncTask<Void, Void, Boolean> {

        boolean isRespond = false;
        String username = "unknown";
        ApiInterface mInterfaceService;
        UploadImageResp resp;
        SubmitReportResp submitReportResp;
        CreateCMWorkflowResp workFlowResp = null;
        SendNotificationResp notifResp;
        UpdateCMStatus updateResp;
        Resp sendNotifResp;

        private CMOrderAPI cmOrderAPI;
        /**
         * Shadows the outer answer list; this task does not fill or read it.
         */
        private ArrayList<CMOrderMetadata> cmOrderAnswerMetadataList;

        @Override
        protected void onPreExecute() {
            cmOrderAPI = new CMOrderAPI(CmDetailActivity.this);

            submitApprvDialog = new ProgressDialog(CmDetailActivity.this);
            submitApprvDialog.show();
            submitApprvDialog.setMessage("Submitting response...");
            submitApprvDialog.setCanceledOnTouchOutside(false);
            submitApprvDialog.setCancelable(false);

            Window window = submitApprvDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();

            Call<List<ViewCMOrder>> callCheck = mInterfaceService.getViewCMOrderListByOrderId(cmOrderId);
            try {
                cmOrderList = (ArrayList<ViewCMOrder>) callCheck.execute().body();
                if ( cmOrderList == null || cmOrderList.size() <= 0 ) {
                    return false;
                }

                if ( cmOrderList.get(0).getCmCurrAction().equals("0") ){
                    isRespond = true;
                } else {
                    isRespond = false;

                    Call<User> callUser = mInterfaceService.getUserByUserId(cmOrderList.get(0).getCmVendorPic());
                    User user = callUser.execute().body();
                    if ( user != null && user.getUserName() != null )
                        username = user.getUserName();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                return false;
            }

            // Sets the current action to "1" on the server and locally, creates a milestone for
            // cmCurrAction with workflow id "0", notifies with milestone "0", adds history with
            // the current status, and records the response time on the ticket. Steps stop at the
            // first failure without undoing earlier ones.
            if ( isRespond ) {
                Call<UpdateCMStatus> call = mInterfaceService.updateCMCurrAction(cmOrderId, userSession.getKeyUserId(), "1",
                        DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), remark);
                try {
                    updateResp = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (updateResp == null)
                    return false;
                else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(CmDetailActivity.this);
                if (!viewCMOrderDAO.updateCMOrderResponseLocal(cmOrderId, userSession.getKeyUserId(), "1",
                        DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), remark)) {
                    return false;
                }

                // cmCurrAction is "0" here, because the ACCEPT button is only wired when the
                // locally loaded current action is "0".
                Call<UpdateCMStatus> callCreateCMMilestone = mInterfaceService.createCMMilestone(cmOrderId, cmCurrAction, 0, userSession.getKeyUserId(),
                        DateUtil.getCurrentDateTimeWIB(), "6", "", 0, "0");
                try {
                    updateResp = callCreateCMMilestone.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                } else if (!updateResp.getStatus().equals("true")) {
                    return false;
                }

                CMOrderMilestone cmOrderMilestone = new CMOrderMilestone();
                CMOrderMilestoneDAO cmOrderMilestoneDAO = new CMOrderMilestoneDAO(CmDetailActivity.this);
                cmOrderMilestone.setCmOrderId(cmOrderId);
                cmOrderMilestone.setCmMilestone(cmCurrAction);
                cmOrderMilestone.setCmMilestoneApproval("0");
                cmOrderMilestone.setCmSubmittedBy(userSession.getKeyUserId());
                cmOrderMilestone.setCmSubmittedDate(DateUtil.getCurrentDateTimeWIB());
                cmOrderMilestone.setCmStatus("6");
                cmOrderMilestone.setCmResult("");

                if (!cmOrderMilestoneDAO.insertOrUpdateCMOrderMilestone(cmOrderMilestone))
                    return false;

                Call<Resp> call2 = mInterfaceService.sendCMSubmitNotif(userSession.getKeyUserId(), cmOrderId, siteId, siteName, "0");
                try {
                    sendNotifResp = call2.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                AddCmHistoryResp addCmHistoryResp = new AddCmHistoryResp();
                Call<AddCmHistoryResp> call3 = mInterfaceService.addCmHistory(cmOrderId, userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB(),
                        cmStatus, cmCurrAction, remark);

                try {
                    addCmHistoryResp = call3.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (addCmHistoryResp == null)
                    return false;
                else if (!addCmHistoryResp.getStatus().equals("true")) {
                    return false;
                }

                String ttNo = null;
                if ( cmOrder.getTtNo() != null ) {
                    ttNo = cmOrder.getTtNo();
                }

                Call<UpdateCMStatus> call4 = mInterfaceService.updateTTRegistrationResponseActual(ttNo, userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB());
                try {
                    updateResp = call4.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (updateResp == null) {
                    return false;
                }
                else if ( !updateResp.getStatus().equals("true") ) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Three outcomes: failure shows a toast; an order already taken shows a modal dialog whose
         * button closes the screen; a successful accept restarts the screen so the fill and submit
         * buttons appear.
         */
        @Override
        protected void onPostExecute(Boolean res) {
            submitApprvDialog.dismiss();

            if (!res) {
                Toast.makeText(CmDetailActivity.this, getString(R.string.submit_response_failed), Toast.LENGTH_LONG).show();
            }
            else{
                if (!isRespond){
                    AlertDialog.Builder alert = new AlertDialog.Builder(CmDetailActivity.this);
                    // username stays "unknown" when the user lookup returns no user or no name.
                    alert.setMessage("Sorry, WO Task is already taken by " + username);
                    alert.setCancelable(false);
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    alert.show();
                }
                else{
                    Toast.makeText(CmDetailActivity.this, getString(R.string.submit_response_success), Toast.LENGTH_LONG).show();
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        }
    }
}
