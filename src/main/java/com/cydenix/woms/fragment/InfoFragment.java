/*
 * Shows one PM order's site details, map, tenants, dates, remark and vendor PIC from local DAOs,
 * then init enables controls by session level id, the blocked flag and statusPM. From status "0"
 * or "2" a picked service date yields a deadline, and SetFLMPlanDateTask moves the order to "3" on
 * the server, then locally. From "3" or "6", fill report needs a GPS fix near the site, and submit
 * runs CheckSubmitTask, which chains UploadImagesTask and SubmitReportTask, both resumable from
 * saved indexes. From "4", ResultApprovalTask sends "5" or "6". Each success finishes the host
 * activity and reopens PmListDetailActivity with the new status.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cydenix.woms.R;
import com.cydenix.woms.activity.PmListDetailActivity;
import com.cydenix.woms.activity.PmQuestionActivity;
import com.cydenix.woms.api.PMOrderAPI;
import com.cydenix.woms.bean.MasterPeriod;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.Question;
import com.cydenix.woms.bean.QuestionAnswerJoinMasterQuestion;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.bean.resp.AddPmHistoryResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.SendNotificationResp;
import com.cydenix.woms.bean.resp.SubmitReportResp;
import com.cydenix.woms.bean.resp.UploadImageResp;
import com.cydenix.woms.dao.MasterPeriodDAO;
import com.cydenix.woms.dao.PMOrderMetadataDAO;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;
import com.cydenix.woms.dao.QuestionAnswerDAO;
import com.cydenix.woms.dao.QuestionDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.TenantDAO;
import com.cydenix.woms.dao.UserDAO;
import com.cydenix.woms.dao.VendorSitePicDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.NotificationHelper;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;

/**
 * The lint suppression is needed because the class has constructors with arguments. When the
 * platform recreates the fragment it uses the no-argument constructor, so those values survive
 * only through the keys written in onSaveInstanceState and read back in onCreate.
 */
@SuppressLint("ValidFragment")
public class InfoFragment extends Fragment implements OnMapReadyCallback {

    private View rootview;
    /**
     * Set only by the argument constructor; the rest of the class reaches the host through
     * getActivity() instead.
     */
    private Activity activity;
    private TextView anchorTenant, siteId ,  status , region, province , city
            , address , siteHeight, towerType, totalTenant, cmVendorName,deadlineDate;

    /**
     * Deadline in "yyyy-MM-dd" form, computed by the service date watcher from serviceDateValue
     * plus the period's range days. It stays null until a date is picked, and setFLMPlanDateServer
     * sends whatever it holds.
     */
    private  String deadlineDateValue;

    /**
     * serviceDate loses its key listener in every branch of init, so its text changes only through
     * the date picker (updateLabel) or through init itself.
     */
    private EditText remark,serviceDate;
    /**
     * submitApproval sits in btnLayout1, while fillReport and submitReport sit in btnLayout2. Each
     * branch of init hides one of the two layouts, so only one group is visible at a time.
     */
    private Button submitApproval, fillReport ,submitReport ;
    private GoogleMap mMap;
    private MapView mMapView;
    private RelativeLayout mapsLayout;
    private UserSession userSession;
    private PMOrderStaff pmOrderStaff;
    private PMOrderAPI pmOrderAPI;
    private Site site;
    /**
     * vendorPic holds the user id chosen in the spinner and stays null until onItemSelected finds
     * a matching name. pmOrderPeriodId is re-read from the activity intent on every onCreateView
     * instead of being saved with the others.
     */
    private String siteID,siteName,pmOrderId,statusPM,periodID, pmOrderPeriodId,vendorPic;
    /**
     * Picked service date in "yyyy-MM-dd" with Locale.US digits. The watcher and both server calls
     * rely on this exact format.
     */
    private String serviceDateValue ;
    /**
     * Comes from the "exp_date" intent extra. When it is null, the submit handler skips all expiry
     * checks and only requires a picked date.
     */
    private String expiredDate;
    private Spinner spVendorPic;
    private int totalTenantCount = 0;
    private ArrayAdapter spinnerAdapter;
    private ArrayList<Tenant> tenantArrayList;
    /**
     * Start as the constructor's parsed strings or the saved values. GetLatLongTask overwrites
     * them with the device fix, and every later bundle and radius check uses that fix.
     */
    private Double latitude, longitude;
    /**
     * True only when the stored order status is "9". It overrides statusPM in both level branches
     * of init and leaves every control read-only.
     */
    private boolean isBlocked = false;
    private String isBlockedRemark;
    private LinearLayout btnLayout1,btnLayout2;
    /**
     * Supplies the period's maintenance range days that the watcher adds to the service date.
     */
    private MasterPeriod masterPeriod;
    /**
     * Replaced by each UploadImagesTask and SubmitReportTask in onPreExecute, so progress and
     * completion always update the notification of the most recent task.
     */
    private NotificationHelper notificationSync;
    /**
     * One dialog field is shared by SetFLMPlanDateTask, UploadImagesTask and SubmitReportTask.
     * Each replaces it before running and dismisses it in onPostExecute, so two of them must not
     * run at once.
     */
    private ProgressDialog   submitApprvDialog;
    /**
     * Reset on each onCreateView and set after every picture upload succeeds. A later submit from
     * the same view then goes straight to SubmitReportTask.
     */
    private boolean isPictureUploaded;
    SendNotificationResp respo;
    /**
     * Built fresh by CheckSubmitTask.doInBackground from site answers followed by tenant answers.
     * UploadImagesTask and SubmitReportTask iterate it, and their saved indexes point into it, so
     * they must run after a check.
     */
    private ArrayList<PMOrderMetadata> pmOrderAnswerMetadataList;

    /**
     * Describe the first empty mandatory question found by isMandatoryEmpty.
     * CheckSubmitTask.onPostExecute reads them to build its message and to open that question;
     * tenantId stays null for site questions.
     */
    String questionId = null;
    String questionParentId = null;
    String questionDesc = null;
    String questionType = null;
    String tenantId = null;

    /**
     * userList collects the vendor's users and any site PIC users. listVendorName and listVendorId
     * hold only the eligible users and stay index-aligned with the spinner entries.
     */
    private ArrayList<User> userList = new ArrayList<User>();
    private ArrayList<String> listVendorName = new ArrayList<String>();
    private ArrayList<String> listVendorId = new ArrayList<String>();
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    SupportMapFragment map;

    /**
     * Index-aligned pair filled by isMandatoryEmpty: entry i of questionList is the question
     * behind answer i of answerList.
     */
    ArrayList<PMOrderMetadata> answerList = new ArrayList<PMOrderMetadata>();
    ArrayList<QuestionAnswerJoinMasterQuestion> questionList = new ArrayList<QuestionAnswerJoinMasterQuestion>();

    private Context myContext;

    private TextWatcher generalTextwatcher;

    /**
     * Used by the platform on recreation. All ids then come from savedInstanceState in onCreate,
     * except pmOrderPeriodId and expiredDate, which come from the intent.
     */
    public InfoFragment() {

    }

    /**
     * Double.valueOf throws NumberFormatException for non-numeric coordinates and
     * NullPointerException for null ones, so callers must pass both as parseable strings.
     */
    @SuppressLint("ValidFragment")
    public InfoFragment(FragmentActivity activity, String siteID, String siteName, String statusPM, String periodID, String pmOrderId, String latitude, String longitude) {
        this.activity = activity;
        this.siteID = siteID;
        this.siteName = siteName;
        this.statusPM = statusPM;
        this.periodID = periodID;
        this.pmOrderId = pmOrderId;
        this.latitude = Double.valueOf(latitude);
        this.longitude = Double.valueOf(longitude);
    }

    /**
     * Sets only myContext and leaves every id null, so the DAO lookups in onCreateView would run
     * with null keys.
     */
    public InfoFragment(Context myContext) {
        this.myContext = myContext;
    }

    /**
     * Restores the values written by onSaveInstanceState when the fragment is rebuilt through the
     * no-argument constructor. The keys must match those in onSaveInstanceState exactly. The
     * coordinates go through getSerializable so boxed Double values, including null, round-trip
     * unchanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            siteID = savedInstanceState.getString("site_id");
            siteName = savedInstanceState.getString("site_name");
            statusPM = savedInstanceState.getString("status_pm");
            periodID = savedInstanceState.getString("pm_periode_id");
            pmOrderId = savedInstanceState.getString("order_id");
            latitude = (Double) savedInstanceState.getSerializable("latitude");
            longitude = (Double) savedInstanceState.getSerializable("longitude");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("site_id", siteID);
        outState.putString("site_name", siteName);
        outState.putString("status_pm", statusPM);
        outState.putString("pm_periode_id", periodID);
        outState.putString("order_id", pmOrderId);
        outState.putSerializable("latitude", latitude);
        outState.putSerializable("longitude", longitude);
    }

    /**
     * Every view lookup and DAO load happens before init, because init dereferences site and
     * pmOrderStaff directly. A missing site row or order row therefore fails in init and not here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_info, container, false);

        // Keeps the soft keyboard closed on entry even though remark and serviceDate are editable
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userSession = new UserSession(getActivity());
        siteId = (TextView) rootview.findViewById(R.id.siteID);
        status = (TextView) rootview.findViewById(R.id.status);
        mapsLayout = (RelativeLayout) rootview.findViewById(R.id.mapsLayout);
        region = (TextView) rootview.findViewById(R.id.region);
        province = (TextView) rootview.findViewById(R.id.prvince);
        city = (TextView) rootview.findViewById(R.id.city);
        address = (TextView) rootview.findViewById(R.id.address);
        siteHeight = (TextView) rootview.findViewById(R.id.siteHeight);
        towerType = (TextView) rootview.findViewById(R.id.towerType);
        anchorTenant = (TextView) rootview.findViewById(R.id.anchorTenant);
        totalTenant = (TextView) rootview.findViewById(R.id.totalTenant);
        cmVendorName = (TextView) rootview.findViewById(R.id.cmVendorName);
        deadlineDate = (TextView) rootview.findViewById(R.id.deadline_date);
        serviceDate = (EditText) rootview.findViewById(R.id.service_date);
        remark = (EditText) rootview.findViewById(R.id.remark);
        spVendorPic = (Spinner) rootview.findViewById(R.id.pm_vendor_pic);
        mMapView = (MapView) rootview.findViewById(R.id.mapView);
        // MapView needs the host's lifecycle calls forwarded. onCreate gets the saved state, and
        // onResume runs here so the map draws at once; onResume, onPause, onDestroyView and
        // onLowMemory continue the forwarding.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        isPictureUploaded = false;

        SiteDAO siteDAO = new SiteDAO(getActivity());
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
        MasterPeriodDAO masterPeriodDAO = new MasterPeriodDAO(getActivity());

        site = siteDAO.getSiteBySiteId(siteID);
        masterPeriod = masterPeriodDAO.getMasterPeriodById(periodID);
        pmOrderStaff = viewPMOrderStaffDAO.getPmOrderbyOrderID(pmOrderId);

        // The map callback runs only when a site row exists. The site's coordinate strings are
        // parsed inside it, and it falls back to 0,0 when either one is missing.
        if (site != null) {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;

                    LatLng latLngSite = new LatLng(0, 0);
                    if (site.getLatitude() != null && site.getLongitude() != null) {
                        latLngSite = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                    }

                    mMap.addMarker(new MarkerOptions().position(latLngSite).title(site.getSiteName()));

                    // Zoom level 16 centres the camera close in on the site marker.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngSite, 16.0f));
                }
            });
        }

        // Assumes the host intent always carries extras, because getExtras() is dereferenced
        // without a check; only the "exp_date" value itself may be absent.
        if (getActivity().getIntent().getExtras().getString("exp_date") != null) {
            expiredDate = getActivity().getIntent().getExtras().getString("exp_date");
        }

        pmOrderPeriodId = getActivity().getIntent().getExtras().getString("pm_order_period_id");

        TenantDAO tenantDAO = new TenantDAO(getActivity());
        // The tenant count is taken once here. Both the total label and the per-tenant check in
        // isAllMetadataTenantAnswered use this same list.
        tenantArrayList = tenantDAO.getTenantListBySiteId(siteID);
        totalTenantCount = tenantArrayList.size();

        btnLayout1 = (LinearLayout) rootview.findViewById(R.id.btnLayout1);
        submitApproval = (Button) rootview.findViewById(R.id.submit_apprv);

        btnLayout2 = (LinearLayout) rootview.findViewById(R.id.btnLayout2);
        fillReport = (Button) rootview.findViewById(R.id.fill_report);
        submitReport = (Button) rootview.findViewById(R.id.report_submit);

        // isBlocked keeps its default of false when the order row is missing, although init then
        // fails on that missing row.
        if (pmOrderStaff != null) {
            isBlocked = pmOrderStaff.getPmStatus().equals("9");
        }

        init();
        // Closes the keyboard when the remark field loses focus, because the window was set to
        // keep the keyboard hidden.
        remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.hideKeyboard(getActivity(), v);
                }
            }
        });

        return rootview;
    }

    /**
     * Fills the labels, builds the vendor PIC spinner, then picks one control layout. The choice
     * depends first on the session level id ("3" or "1"), then on isBlocked, then on statusPM. Any
     * other level id leaves the buttons without handlers.
     */
    private void init() {
        siteId.setText(site.getSiteId());
        // Maps status codes to labels, for example "3" shows "In Progress" and "9" shows "Block
        // Access" in red. Unknown codes show " - ", and a null status leaves the label as
        // inflated.
        if (statusPM != null) {
            if (statusPM.equals("0")) {
                status.setText("New");
            } else if(statusPM.equals("1")) {
                status.setText("Scheduled Request Approval");
            } else if(statusPM.equals("2")) {
                status.setText("Scheduled Rejected");
            } else if(statusPM.equals("3")) {
                status.setText("In Progress");
            } else if(statusPM.equals("4")) {
                status.setText("Result Request Approval Coordinator");
            } else if(statusPM.equals("5")) {
                status.setText("Result Request Approval Service Manager");
            } else if (statusPM.equals("6")) {
                status.setText("Result Request Rejected");
            } else if (statusPM.equals("7")) {
                status.setText("Close Complete");
            } else if(statusPM.equals("9")) {
                status.setText("Block Access");
                status.setTextColor(Color.RED);
            } else {
                status.setText(" - ");
            }
        }

        region.setText(site.getRegion());
        province.setText(site.getProvince());
        city.setText(site.getCity());
        address.setText(site.getSiteAddress());
        siteHeight.setText(site.getTowerHeight());
        towerType.setText(site.getTowerType());
        cmVendorName.setText(pmOrderStaff.getVendorName());

        UserDAO userDAO = new UserDAO(getActivity());
        // Starts from the users of the order's vendor. The loop below adds site PIC users whose
        // ids are not already listed, so each user id appears once. For example, vendor users [A,
        // B] plus site PICs [B, C] give [A, B, C].
        userList = userDAO.getUserByVendorId(pmOrderStaff.getVendorId());

        // get from vendor site pic
        VendorSitePicDAO vendorSitePicDAO = new VendorSitePicDAO(getActivity());
        ArrayList<VendorSitePic> vendorSitePicList = vendorSitePicDAO.getVendorSitePicByVendorId(pmOrderStaff.getVendorId());
        if (vendorSitePicList != null && vendorSitePicList.size() > 0) {
            for (VendorSitePic vendorSitePic : vendorSitePicList) {
                User user = userDAO.getUserByUserId(vendorSitePic.getPicUserId());

                // A PIC row whose user has no id is skipped. The lookup result itself is
                // dereferenced, so getUserByUserId must return a non-null User.
                if (user.getUserId() != null && userList != null) {
                    boolean exist = false;
                    for (User userExist : userList) {
                        if (user.getUserId().equals(userExist.getUserId())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        userList.add(user);
                    }
                }
            }
        }

        // Only users with level id "1" and type "m" become spinner entries. Names and ids are
        // appended together, so position j in the spinner maps to listVendorId.get(j).
        if (userList.size() > 0) {
            for (User user : userList) {
                if (user.getUserLevelId().equals("1") && user.getUserType().equals("m")) {
                    listVendorName.add(user.getUserName());
                    listVendorId.add(user.getUserId());
                }
            }
        }

        spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listVendorName);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            spVendorPic.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preselects the stored PIC by matching its id against listVendorId. If the stored PIC is
        // not eligible, the spinner keeps its first entry.
        if (pmOrderStaff.getPmVendorPic() != null) {
            for (int j = 0; j < listVendorId.size(); j++) {
                if (listVendorId.get(j).equals(pmOrderStaff.getPmVendorPic())) {
                    spVendorPic.setSelection(j);
                }
            }
        }
        // Spinner also reports its initial or preselected entry, so vendorPic gets a value even
        // when the user never touches the spinner.
        spVendorPic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userList.size() > 0) {
                    if (spVendorPic.getSelectedView() != null) {
                        ((TextView) spVendorPic.getSelectedView()).setTextSize(14);
                        ((TextView) spVendorPic.getSelectedView()).setTextColor(getResources().getColor(R.color.secondGray));

                        // The user id is found by name, not by position, so if two users share a
                        // display name the last one in userList wins.
                        String vendorPIC = spVendorPic.getItemAtPosition(position).toString();

                        for (User user : userList) {
                            if (user.getUserName().equals(vendorPIC)) {
                                vendorPic = user.getUserId();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stored remarks use "<br>" for line breaks; they are turned back into newlines for
        // editing here.
        if (pmOrderStaff.getPmRemark() != null) {
            String value2 = pmOrderStaff.getPmRemark().replace("<br>", "\n");
            remark.setText(value2);
        }

        // The first tenant in the DAO's order is shown as the anchor tenant, and "-" is shown when
        // the site has no tenants.
        if (tenantArrayList != null && tenantArrayList.size() > 0) {
            anchorTenant.setText(tenantArrayList.get(0).getTenantName());
        } else {
            anchorTenant.setText("-");
        }

        totalTenant.setText(totalTenantCount + "");

        // The all-zero date-time string is treated like null, showing an empty service date and a
        // " - " deadline. A ParseException from DateUtil leaves any label not yet set unchanged.
        try {
            if (pmOrderStaff.getPmServiceDate() != null && !pmOrderStaff.getPmServiceDate().equals("0000-00-00 00:00:00")) {
                serviceDate.setText(DateUtil.getFriendlyDate(pmOrderStaff.getPmServiceDate()));
            } else {
                serviceDate.setText("");
            }

            if (pmOrderStaff.getPmDeadlineDate() != null && !pmOrderStaff.getPmDeadlineDate().equals("0000-00-00 00:00:00")) {
                deadlineDate.setText(DateUtil.getFriendlyDate(pmOrderStaff.getPmDeadlineDate()));
            } else {
                deadlineDate.setText(" - ");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (userSession.getKeyLevelId().equals("3")) {
            // Blocked orders become fully read-only. submitApproval is relabelled "VIEW REPORT"
            // but the later setEnabled(false) leaves it disabled with no click handler.
            if (isBlocked) {
                btnLayout2.setVisibility(View.INVISIBLE);
                remark.setEnabled(false);
                spVendorPic.setEnabled(false);
                serviceDate.setKeyListener(null);
                serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                submitApproval.setEnabled(true);
                submitApproval.setClickable(true);
                submitApproval.setBackgroundResource(R.drawable.border_gray);
                submitApproval.setText("VIEW REPORT");
                submitApproval.setEnabled(false);
                submitApproval.setBackgroundResource(R.drawable.border_gray);
            } else {
                // status create or rejected
                if (statusPM.equals("0") || statusPM.equals("2")) {
                    btnLayout2.setVisibility(View.INVISIBLE);
                    remark.setEnabled(true);
                    spVendorPic.setEnabled(true);
                    serviceDate.setEnabled(true);
                    serviceDate.setClickable(true);
                    submitApproval.setEnabled(true);

                    // An expired period overrides the editable state just set: fields are
                    // disabled, the date shows "Expired" in red and submitApproval greys out. This
                    // setText runs before the watcher is attached, so it does not trigger a
                    // deadline computation.
                    if (expiredDate != null && DateUtil.isExpired(expiredDate)) {
                        remark.setEnabled(false);
                        spVendorPic.setEnabled(false);
                        serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        serviceDate.setText("Expired");
                        serviceDate.setTextColor(Color.RED);
                        serviceDate.setEnabled(false);
                        serviceDate.setClickable(false);
                        submitApproval.setEnabled(false);
                        submitApproval.setBackgroundResource(R.drawable.border_gray);
                    }

                    // Without a key listener the field cannot be typed into; setDeliveryDate's
                    // click handler opens a picker instead.
                    serviceDate.setKeyListener(null);

                    if (statusPM.equals("2")) {
                        serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // Must run before any date is picked, because it creates the myCalendar that
                    // onDateSet writes into.
                    setDeliveryDate();

                    // Recomputes the deadline whenever serviceDate's text changes, which in
                    // practice means after updateLabel. It reads serviceDateValue rather than the
                    // displayed text, because the display uses DateUtil's friendly format. If
                    // parsing fails, the calendar keeps the current time. For example, day N plus
                    // range days 7 gives day N+7, with Calendar rolling the month and year over.
                    generalTextwatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String dt = serviceDateValue;

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar c = Calendar.getInstance();

                            try {
                                c.setTime(sdf.parse(dt));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            int days = 0;
                            // A missing range value gives a deadline equal to the service date. A
                            // non-numeric value throws NumberFormatException from parseInt.
                            if (masterPeriod.getPeriodMaintRangeDays() == null) {
                                days = 0;
                            } else {
                                days = Integer.parseInt(masterPeriod.getPeriodMaintRangeDays());
                            }
                            c.add(Calendar.DATE, days);

                            dt = sdf.format(c.getTime());
                            deadlineDateValue = dt;

                            try {
                                deadlineDate.setText(DateUtil.getFriendlyDate(deadlineDateValue));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (deadlineDateValue != null || serviceDateValue != null) {

                                String strDlYear = deadlineDateValue.substring(deadlineDateValue.length() - 2, deadlineDateValue.length());
                                String strDlMonth = deadlineDateValue.substring(deadlineDateValue.length() - 5, deadlineDateValue.length() - 3);
                                String strSrvMonth = serviceDateValue.substring(serviceDateValue.length() - 5, serviceDateValue.length() - 3);
                                // The deadline resets to gray on every change and turns red only
                                // when DateUtil reports it past expiredDate, so picking an earlier
                                // date clears the warning.
                                deadlineDate.setTextColor(getResources().getColor(R.color.secondGray));

                                if (expiredDate != null && DateUtil.isComparedDateExpired(deadlineDateValue, expiredDate)) {
                                    deadlineDate.setTextColor(Color.RED);
                                }
                            }

                            serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        }
                    };

                    // Attached only after the initial setText calls above, so loading stored dates
                    // and the "Expired" text never overwrite deadlineDateValue.
                    serviceDate.addTextChangedListener(generalTextwatcher);

                    // Replaces the friendly date set earlier with DateUtil's friendly date-time
                    // for the stored deadline. A later date pick replaces it again through the
                    // watcher.
                    try {
                        if (pmOrderStaff.getPmDeadlineDate() != null && !pmOrderStaff.getPmDeadlineDate().equals("0000-00-00 00:00:00")) {
                            deadlineDate.setText(DateUtil.getFriendlyDateTime(pmOrderStaff.getPmDeadlineDate()));
                        } else {
                            deadlineDate.setText(" - ");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // There are two submit paths. When expiredDate is known, the handler checks
                    // the period again, rejects a " - " deadline and one beyond the expiry date,
                    // then confirms. Without it, the handler only needs a picked date before
                    // confirming.
                    submitApproval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expiredDate != null) {
                                if (!DateUtil.isExpired(expiredDate)) {

                                    // " - " means neither a stored deadline nor a computed one
                                    // exists, because the watcher always writes a friendly date.
                                    if (deadlineDate.getText().equals(" - ")) {
                                        Toast.makeText(getActivity(), "Service date cannot be empty!", Toast.LENGTH_LONG).show();
                                    } else if (deadlineDateValue != null || serviceDateValue != null) {

                                        String strDlYear = deadlineDateValue.substring(deadlineDateValue.length() - 2, deadlineDateValue.length());
                                        String strDlMonth = deadlineDateValue.substring(deadlineDateValue.length() - 5, deadlineDateValue.length() - 3);
                                        String strSrvMonth = serviceDateValue.substring(serviceDateValue.length() - 5, serviceDateValue.length() - 3);

                                        if (DateUtil.isComparedDateExpired(deadlineDateValue, expiredDate)) {
                                            try {
                                                Toast.makeText(getActivity(), "Deadline date cannot be more than " +
                                                        DateUtil.getFriendlyDate(expiredDate), Toast.LENGTH_LONG).show();
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // The network check runs before the confirmation
                                            // dialog, so the user is never asked to confirm
                                            // something that cannot be sent.
                                            if (!Util.isNetworkConnected(getActivity())) {
                                                Util.showAlertNotConnected(getActivity());
                                            } else {
                                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(v.getContext());

                                                alertDialogBuilder.setMessage("Are you sure want to send this approval?");
                                                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The dialog is shown before the task starts and is
                                                        // dismissed only in
                                                        // SetFLMPlanDateTask.onPostExecute. It is not
                                                        // cancelable, so the user waits for both server
                                                        // calls.
                                                        submitApprvDialog = new ProgressDialog(getActivity());
                                                        submitApprvDialog.show();
                                                        submitApprvDialog.setMessage("Sending data...");
                                                        submitApprvDialog.setCanceledOnTouchOutside(false);
                                                        submitApprvDialog.setCancelable(false);
                                                        Window window = submitApprvDialog.getWindow();
                                                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        window.setGravity(Gravity.CENTER);

                                                        // On Honeycomb and later, the thread-pool executor
                                                        // lets this task run without queueing behind other
                                                        // AsyncTasks on the default serial executor.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                            new SetFLMPlanDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        } else {
                                                            new SetFLMPlanDateTask().execute();
                                                        }
                                                    }
                                                });
                                                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                alertDialogBuilder.show();
                                            }
                                        }
                                    }
                                } else {
                                    // The period expired after the screen was built. The button is
                                    // greyed and made unclickable so further taps do nothing.
                                    Toast.makeText(getActivity(), "PM order task for period " + pmOrderPeriodId + " is expired!", Toast.LENGTH_LONG).show();
                                    submitApproval.setClickable(false);
                                    submitApproval.setBackgroundResource(R.drawable.border_gray);
                                }
                            } else {
                                // With no expiry date, only the presence of a picked date is
                                // checked; no deadline limit applies.
                                if (deadlineDateValue == null && serviceDateValue == null) {
                                    Toast.makeText(getActivity(), "You have to select service date first!", Toast.LENGTH_LONG).show();
                                } else {
                                    String strDlYear = deadlineDateValue.substring(deadlineDateValue.length() - 2, deadlineDateValue.length());
                                    String strDlMonth = deadlineDateValue.substring(deadlineDateValue.length() - 5, deadlineDateValue.length() - 3);
                                    String strSrvMonth = serviceDateValue.substring(serviceDateValue.length() - 5, serviceDateValue.length() - 3);

                                    if (!Util.isNetworkConnected(getActivity())) {
                                        Util.showAlertNotConnected(getActivity());
                                    } else {
                                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(v.getContext());

                                        alertDialogBuilder.setMessage("Are you sure want to send this approval?");
                                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                submitApprvDialog = new ProgressDialog(getActivity());
                                                submitApprvDialog.show();
                                                submitApprvDialog.setMessage("Sending data...");
                                                submitApprvDialog.setCanceledOnTouchOutside(false);
                                                submitApprvDialog.setCancelable(false);
                                                Window window = submitApprvDialog.getWindow();
                                                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                window.setGravity(Gravity.CENTER);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new SetFLMPlanDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                } else {
                                                    new SetFLMPlanDateTask().execute();
                                                }

                                            }
                                        });
                                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        alertDialogBuilder.show();
                                    }
                                }
                            }
                        }
                    });
                } else if (statusPM.equals("4")) {
                    // Status "4" under level id "3": the remark stays editable for the reviewer,
                    // fill report becomes a view link, and submit report becomes the approve or
                    // reject entry point.
                    btnLayout1.setVisibility(View.INVISIBLE);
                    remark.setEnabled(true);
                    spVendorPic.setEnabled(false);
                    serviceDate.setKeyListener(null);
                    serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    fillReport.setEnabled(true);
                    fillReport.setClickable(true);
                    fillReport.setBackgroundResource(R.drawable.border_button);
                    fillReport.setText("VIEW REPORT");
                    fillReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PmQuestionActivity.class);

                            Bundle b = new Bundle();
                            // The ids are forwarded from the host intent's extras rather than from
                            // the fragment's fields, so the question screen sees the same values
                            // the host was started with.
                            b.putString("site_id", site.getSiteId());
                            b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                            b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                            b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                            b.putString("site_name", siteName);
                            b.putString("status_pm", statusPM);

                            intent.putExtras(b);
                            startActivity(intent);

                        }
                    });

                    submitReport.setText("SUBMIT APPROVAL");
                    submitReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            if (!Util.isNetworkConnected(getActivity())) {
                                Util.showAlertNotConnected(getActivity());
                            } else {
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(v.getContext());

                                alertDialogBuilder.setMessage("What would you do with this report?");
                                alertDialogBuilder.setPositiveButton("Approve", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Approve sends status "5" and Reject sends "6". The task
                                        // shows no progress dialog and reports only through toasts
                                        // and by reopening the detail screen.
                                        new ResultApprovalTask("5", "approve").execute();
                                        dialogInterface.dismiss();
                                    }
                                });

                                alertDialogBuilder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        new ResultApprovalTask("6", "reject").execute();
                                        dialogInterface.dismiss();
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        }
                    });


                } else {
                    // Any other status under level id "3" is read-only with a view-report button.
                    // While the status is "3", the button shows the in-progress message instead of
                    // opening the report.
                    btnLayout2.setVisibility(View.INVISIBLE);
                    remark.setEnabled(false);
                    spVendorPic.setEnabled(false);
                    serviceDate.setKeyListener(null);
                    serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    submitApproval.setEnabled(true);
                    submitApproval.setClickable(true);
                    submitApproval.setBackgroundResource(R.drawable.border_button);
                    submitApproval.setText("VIEW REPORT");
                    submitApproval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (statusPM.equals("3")) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.pm_still_in_progress), Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
                                Bundle b = new Bundle();
                                b.putString("site_id", site.getSiteId());
                                b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                                b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                                b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                                b.putString("site_name", siteName);
                                b.putString("status_pm", statusPM);

                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        } else if (userSession.getKeyLevelId().equals("1")) {
            // Blocked orders under level id "1" keep both report buttons visible but disabled, and
            // btnLayout1 is hidden.
            if (isBlocked) {
                btnLayout1.setVisibility(View.INVISIBLE);
                remark.setEnabled(false);
                spVendorPic.setEnabled(false);
                serviceDate.setKeyListener(null);
                serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fillReport.setEnabled(false);
                fillReport.setBackgroundResource(R.drawable.border_gray);
                submitReport.setEnabled(false);
                submitReport.setBackgroundResource(R.drawable.border_gray);
            } else {
                // Statuses "3" and "6" allow filling and submitting the report. Expiry here comes
                // from the order row's own expiry date, not from the intent extra used by the
                // level "3" branch.
                if (statusPM.equals("3") || statusPM.equals("6")) {
                    remark.setEnabled(true);
                    // hide report btn
                    btnLayout1.setVisibility(View.INVISIBLE);

                    if (pmOrderStaff.getExpDate() != null && DateUtil.isExpired(pmOrderStaff.getExpDate())) {
                        remark.setEnabled(false);
                        serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        serviceDate.setText("Expired");
                        serviceDate.setTextColor(Color.RED);
                        serviceDate.setEnabled(false);
                        serviceDate.setClickable(false);
                        submitReport.setBackgroundResource(R.drawable.border_gray);
                        submitReport.setEnabled(false);
                        submitReport.setClickable(false);
                    }

                    // fill report button
                    fillReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Util.isMockLocationSettingsON(getActivity()) &&
                                    Util.isAutomaticDateTimeAndTimeZone(getActivity()) &&
                                    Util.isGPSEnabled(getActivity())) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new GetLatLongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new GetLatLongTask().execute();
                                }
                            }
                        }
                    });

                    // Submit asks for confirmation, then CheckSubmitTask validates the local
                    // answers before anything is sent.
                    submitReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!Util.isNetworkConnected(getActivity())) {
                                Util.showAlertNotConnected(getActivity());
                            } else {
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(v.getContext());

                                alertDialogBuilder.setMessage(getActivity().getString(R.string.submit_confirmation));

                                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        new CheckSubmitTask().execute();

                                    }
                                });
                                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });

                                alertDialogBuilder.show();
                            }

                        }
                    });
                } else {
                    // Statuses "4" and "5" only offer a view-report button, and the remark is
                    // locked. Other statuses fall through with only the common lock-down below.
                    if (statusPM.equals("4") || statusPM.equals("5")) {
                        remark.setEnabled(false);
                        submitApproval.setEnabled(true);
                        submitApproval.setClickable(true);
                        submitApproval.setBackgroundResource(R.drawable.border_button);
                        btnLayout2.setVisibility(View.INVISIBLE);
                        submitApproval.setText("VIEW REPORT");
                        submitApproval.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
                                Bundle b = new Bundle();
                                b.putString("site_id", site.getSiteId());
                                b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                                b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                                b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                                b.putString("status_pm", statusPM);
                                b.putString("site_name", siteName);
                                intent.putExtras(b);
                                startActivity(intent);

                            }
                        });
                    }
                }

                // Runs for every non-blocked level "1" status, so the PIC and service date can
                // never be changed at this level.
                spVendorPic.setEnabled(false);
                serviceDate.setKeyListener(null);
                serviceDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * The picker opens at myCalendar, which keeps the last picked day, and its minimum date is one
     * second before now, so today stays selectable.
     */
    public void setDeliveryDate() {

        myCalendar = Calendar.getInstance();
        serviceDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog myDatePicker = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                myDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                myDatePicker.show();
            }
        });
    }

    Calendar myCalendar;
    /**
     * The picked day is written into myCalendar before validation, so after a rejection the next
     * picker opens on the rejected day.
     */
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Days before today are refused with a dialog. Apache Commons DateUtils.isSameDay lets
            // today through even though myCalendar's time of day may be earlier than now.
            Calendar nowCal = Calendar.getInstance();
            if (myCalendar.before(nowCal) &&
                    !(DateUtils.isSameDay(myCalendar, nowCal))) {

                AlertDialog.Builder alertDialoBuilder = new AlertDialog.Builder(getActivity());
                alertDialoBuilder.setMessage("Service date cannot be earlier than Current date");
                alertDialoBuilder.setCancelable(false);
                alertDialoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialoBuilder.show();

            } else {
                updateLabel();
            }

        }

    };

    /**
     * serviceDateValue must be set before setText, because setText triggers the watcher, which
     * reads serviceDateValue to compute the deadline.
     */
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        serviceDateValue = sdf.format(myCalendar.getTime());

        try {
            serviceDate.setText(DateUtil.getFriendlyDate(serviceDateValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the callback in onCreateView, this one parses the site coordinates with no 0,0
     * fallback and moves the camera without changing the zoom.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker for the site and move the camera
        LatLng latLngSite = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
        mMap.addMarker(new MarkerOptions().position(latLngSite).title(site.getSiteName()));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngSite));

    }

    /**
     * Makes blocking Retrofit calls, so it must run off the main thread; SetFLMPlanDateTask calls
     * it from doInBackground. It first submits the planned dates, PIC and remark, and only after a
     * "true" status sends the PIC mail. It returns true only when both responses say "true"; an
     * IOException or a null body gives false.
     */
    public boolean setFLMPlanDateServer(String status) {
        // Create an instance of the API interface.
        ApiInterface mInterfaceService = APIClient.getClient().create(ApiInterface.class);
        Call<SendNotificationResp> mService = mInterfaceService.pmOrderSubmitApproval(pmOrderId, status, serviceDateValue, deadlineDateValue, DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), vendorPic, remark.getText().toString(), userSession.getKeyUserId());

        try {
            respo = mService.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (respo != null) {
            if (respo.getStatus().equals("true")) {
                Call<Resp> callSend = mInterfaceService.pmOrderSendMailOnSetPIC(pmOrderId);
                Resp resp;
                try {
                    resp = callSend.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return resp != null ? resp.getStatus().equals("true") : false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs on the main thread after the server accepted the plan, and writes the same values to
     * the local order row. finish() only schedules closing, so the activity can still start the
     * detail screen with the new status and coordinates.
     */
    public void setFLMPlanDateLocal(String status) {
        // update sqlite
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
        boolean result = viewPMOrderStaffDAO.updateViewPMOrder(pmOrderId, status, serviceDateValue, deadlineDateValue,
                DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), vendorPic, remark.getText().toString());
        if (result) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.submit_succeed), Toast.LENGTH_LONG).show();

            // finish activity
            getActivity().finish();

            // open detail activity
            Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("site_id", siteID);
            b.putString("site_name", siteName);
            b.putString("order_id", pmOrderId);
            b.putString("pm_periode_id", periodID);
            b.putString("pm_order_period_id", pmOrderPeriodId);
            b.putString("status_pm", status);
            b.putString("latitude", String.valueOf(latitude));
            b.putString("longitude", String.valueOf(longitude));

            intent.putExtras(b);
            getActivity().startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * doInBackground turns any exception from the server calls into false, so onPostExecute always
     * runs and dismisses the dialog created by the submit handler.
     */
    public class SetFLMPlanDateTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            Boolean b = false;

            try {
                b = setFLMPlanDateServer("3") ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                setFLMPlanDateLocal("3");
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
            }

            submitApprvDialog.dismiss();
        }
    }

    /**
     * Reuses the stored service date, deadline and PIC from pmOrderStaff; only the remark comes
     * from the screen. After a "true" status it adds a history entry, and the result follows that
     * entry's status.
     */
    public boolean resultApprovalServer(String status) {
        // Create an instance of the API interface.
        ApiInterface mInterfaceService = APIClient.getClient().create(ApiInterface.class);
        Call<SendNotificationResp> mService = mInterfaceService.pmOrderSubmitApproval(pmOrderId, status, pmOrderStaff.getPmServiceDate(), pmOrderStaff.getPmDeadlineDate(), DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), pmOrderStaff.getPmVendorPic(), remark.getText().toString(), userSession.getKeyUserId());

        try {
            respo = mService.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (respo != null) {
            if (respo.getStatus().equals("true")) {
                Call<AddPmHistoryResp> call = mInterfaceService.addPmHistory(pmOrderId, userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB(), status, remark.getText().toString());
                AddPmHistoryResp addPmHistoryResp;
                try {
                    addPmHistoryResp = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return addPmHistoryResp != null ? addPmHistoryResp.getStatus().equals("true") : false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirrors the server update in the local row with the same stored values. type only picks the
     * approve or reject toast; the new status travels to the reopened detail screen.
     */
    public void resultApprovalLocal(String status, String type) {
        // update sqlite
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
        Boolean result = viewPMOrderStaffDAO.updateViewPMOrder(pmOrderId, status, pmOrderStaff.getPmServiceDate(), pmOrderStaff.getPmDeadlineDate(), DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), pmOrderStaff.getPmVendorPic(), remark.getText().toString());
        if (result) {
            if (type.equalsIgnoreCase("approve")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.result_approve), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.result_reject), Toast.LENGTH_LONG).show();
            }

            // finish activity
            getActivity().finish();
            // open detail activity
            Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("site_id", siteID);
            b.putString("site_name", siteName);
            b.putString("order_id", pmOrderId);
            b.putString("pm_periode_id", periodID);
            b.putString("pm_order_period_id", pmOrderPeriodId);
            b.putString("status_pm", status);
            b.putString("latitude", String.valueOf(latitude));
            b.putString("longitude", String.valueOf(longitude));

            intent.putExtras(b);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.result_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * status is the code sent to the server and stored locally, and type chooses the toast text.
     * Both are fixed at construction by the approve or reject button.
     */
    public class ResultApprovalTask extends AsyncTask<Void, Void, Boolean> {
        String status, type;

        public ResultApprovalTask(String status, String type) {
            this.status = status;
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return resultApprovalServer(status) ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if (res) {
                resultApprovalLocal(status, type);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.result_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs in CheckSubmitTask's background step. It rebuilds answerList as site answers followed
     * by tenant answers and pairs each with the first question row for its mapping id. It then
     * stops at the first mandatory ("Yes") question with a null answer and copies its details into
     * the question fields. For example, with answers [filled, null-and-mandatory-of-type "2"],
     * questionType becomes "Picture" and the method returns true.
     */
    public Boolean isMandatoryEmpty() {
        PMOrderMetadataDAO metadataDAO = new PMOrderMetadataDAO(getActivity());
        PMOrderMetadataTenantDAO metadataTenantDAO = new PMOrderMetadataTenantDAO(getActivity());
        answerList.clear();
        answerList.addAll(metadataDAO.getPMOrderMetadataByPmOrderId(pmOrderId));
        answerList.addAll(metadataTenantDAO.getPMOrderMetadataTenantByPmOrderId(pmOrderId));

        QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(getActivity());
        ArrayList<QuestionAnswerJoinMasterQuestion> questionListTemp = new ArrayList<QuestionAnswerJoinMasterQuestion>();
        questionList.clear();
        for (PMOrderMetadata metadata : answerList) {
            questionListTemp = questionAnswerDAO.getQuestionPerQuestionAnswerMappingId(siteID, periodID, metadata.getQuestionAnswerMappingId());
            // Takes the first row for each mapping id. An answer whose mapping has no question row
            // makes get(0) throw, because the lists must stay index-aligned.
            questionList.add(questionListTemp.get(0));
        }

        boolean isMandatoryEmpty = false;

        for (int i = 0; i < answerList.size(); i++) {
            if (questionList.get(i).getMandatory().equals("Yes")) {
                if (answerList.get(i).getAnswer() == null) {

                    String type = null;
                    // Answer type ids outside "1" to "4" leave questionType null, and the message
                    // then shows "null".
                    switch (questionList.get(i).getAnswerTypeId()) {
                        case "1":
                            type = "Text";
                            break;
                        case "2":
                            type = "Picture";
                            break;
                        case "3":
                            type = "Combo";
                            break;
                        case "4":
                            type = "Radio";
                            break;
                    }

                    questionId = questionList.get(i).getQuestionId();
                    questionParentId = questionList.get(i).getQuestionParentId();
                    questionDesc = questionList.get(i).getQuestionDesc();
                    questionType = type;
                    // tenantId is reset when the found answer is a site answer, so a tenant from
                    // an earlier check is not reported.
                    if (answerList.get(i).getTenantId() != null) {
                        tenantId = answerList.get(i).getTenantId();
                    } else {
                        tenantId = null;
                    }

                    isMandatoryEmpty = true;
                    break;
                }
            }
        }
        return isMandatoryEmpty;
    }

    /**
     * onPreExecute runs on the main thread: it shows a cancelable dialog, starts GPSTracker and
     * reads a first fix. doInBackground polls the tracker until both coordinates are non-zero or
     * the dialog is cancelled, which cancels the task. Either way the tracker is stopped
     * afterwards.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private GPSTracker gps;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(getActivity());
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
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

            gps = new GPSTracker(getActivity(), getActivity());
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

            boolean isGpsExist = false;
            // wait until a location is known or the task is cancelled
            while (!isGpsExist && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // A fix with either coordinate exactly 0 counts as no fix, so polling continues
                // until both are non-zero.
                if (longitude != 0 && latitude != 0) {
                    isGpsExist = true;
                    break;
                }
            }
            return isGpsExist;

        }


        /**
         * A cancelled task gets onCancelled instead of onPostExecute, so stopping GPS here is the
         * only cleanup on that path.
         */
        @Override
        protected void onCancelled() {
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            gps.stopUsingGPS();
            if (params) {
                // The fresh fix must fall within the site's "pm" radius before the question screen
                // opens, and the coordinates are passed along. Outside the radius, fill report
                // stays disabled until the fragment's view is rebuilt.
                if (Util.isWithinRadius(site.getSiteId(), "pm", latitude, longitude, getActivity())) {

                    Toast.makeText(getActivity(), "Current Location: " + String.valueOf(latitude) +
                            " - " +
                            String.valueOf(longitude), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
                    Bundle b = new Bundle();
                    b.putString("site_id", site.getSiteId());
                    b.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                    b.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                    b.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                    b.putString("site_name", siteName);
                    b.putString("status_pm", statusPM);
                    b.putString("latitude", String.valueOf(latitude));
                    b.putString("longitude", String.valueOf(longitude));

                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    Util.showNotWithinRadius(getActivity());
                    fillReport.setBackgroundResource(R.drawable.border_gray);
                    fillReport.setEnabled(false);
                    fillReport.setClickable(false);
                }
            } else {
                Toast.makeText(getActivity(), "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }

            dialog.dismiss();
        }
    }

    /**
     * Compares counts only. Site questions are the mapping rows whose parent id matches one of the
     * site parent questions, and the check fails when fewer site answers than such questions
     * exist. For example, 10 site questions with 9 answers returns false. The answer values are
     * left to isMandatoryEmpty.
     */
    public boolean isAllMetadataSiteAnswered() {
        QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(getActivity());
        QuestionDAO questionDAO = new QuestionDAO(getActivity());
        PMOrderMetadataDAO metadataDAO = new PMOrderMetadataDAO(getActivity());

        ArrayList<PMOrderMetadata> answerSite;
        ArrayList<Question> questionParent;
        ArrayList<QuestionAnswerJoinMasterQuestion> questionChild;
        ArrayList<QuestionAnswerJoinMasterQuestion> questionSite = new ArrayList<>();
        boolean allAnswered = true;

        // get list of site answer
        answerSite = metadataDAO.getPMOrderMetadataByPmOrderId(pmOrderId);

        // get list of question parent for site
        questionParent = questionDAO.getAllParentQuestionSite();

        // get list of question child for site
        questionChild = questionAnswerDAO.getAllQuestionAnswerMappingJoinMasterQuestionBySiteAndPeriod(siteID, periodID, pmOrderPeriodId);
        questionSite.clear();

        if (questionParent != null && questionChild != null) {
            for (QuestionAnswerJoinMasterQuestion child : questionChild) {
                for (Question parent : questionParent) {
                    if (parent.getQuestionId().equals(child.getQuestionParentId())) {
                        questionSite.add(child);
                        break;
                    }
                }
            }
        }

        if (answerSite.size() < questionSite.size()) {
            allAnswered = false;
        }

        return allAnswered;
    }

    /**
     * Checks that every tenant of the site has at least one stored answer, toasting each tenant
     * that has none. It shows toasts, so it must run on the main thread, as it does from
     * CheckSubmitTask.onPostExecute.
     */
    public boolean isAllMetadataTenantAnswered() {
        QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(getActivity());
        QuestionDAO questionDAO = new QuestionDAO(getActivity());
        PMOrderMetadataTenantDAO metadataTenantDAO = new PMOrderMetadataTenantDAO(getActivity());

        ArrayList<QuestionAnswerJoinMasterQuestion> questionParentTenant = new ArrayList<>();
        boolean allAnswered = true;

        for (Tenant tenant : tenantArrayList) {
            boolean isAnswered = metadataTenantDAO.isMetadataByTenantExist(pmOrderId, tenant.getTenantID());
            if (!isAnswered) {
                allAnswered = false;
                Toast.makeText(getActivity(), "Sorry, tenant " + tenant.getTenantName() + " has not been answered yet!", Toast.LENGTH_LONG).show();
            }
        }

        return allAnswered;
    }

    // The last answer's response, kept here so that a retried SubmitReportTask still has it.
    private SubmitReportResp resp;

    /**
     * Two phases. First, every non-picture answer is sent from indexFor onward, then the workflow
     * is created if needed and linked to the order. Second, the status is set to "4", history is
     * added and a notification is requested. A failure returns false, and Continue builds a new
     * task from the saved indexFor, indexPic and hasSubmitted. For example, a failure at item 5
     * after 3 sends resumes as (5, 3, false).
     */
    public class SubmitReportTask extends AsyncTask<Void, String, Boolean> {

        String remarkValue;
        ApiInterface mInterfaceService;
        AddPmHistoryResp addPmHistoryResp;
        /**
         * count is the total to send, indexFor the list position to resume from, indexPic how many
         * have been sent, and progress the percentage shown during the second phase.
         */
        int count = 0;
        int indexFor = 0;
        int indexPic = 0;
        int progress = 0;
        /**
         * Once true, a resumed task skips the answer loop, the workflow creation and the workflow
         * link, and starts again at the status update.
         */
        boolean hasSubmitted = false;

        public SubmitReportTask() {
        }

        public SubmitReportTask(int indexFor, int indexPic, boolean hasSubmitted) {
            this.indexFor = indexFor;
            this.indexPic = indexPic;
            this.hasSubmitted = hasSubmitted;
        }

        Resp workFlowResp = null;
        SendNotificationResp respRequestNotifManagerVendor = null;

        /**
         * count includes null answers and answers without "jpg" in them, matching what the loop
         * sends. For example, ["ok", null, "/x/a.jpg"] gives 2, because pictures go through
         * UploadImagesTask.
         */
        @Override
        protected void onPreExecute() {
            remarkValue = remark.getText().toString();
            pmOrderAPI = new PMOrderAPI(getActivity());

            for (PMOrderMetadata metadata : pmOrderAnswerMetadataList) {
                if (metadata.getAnswer() != null) {
                    if (!metadata.getAnswer().toLowerCase().contains("jpg")) {
                        count++;
                    }
                } else {
                    count++;
                }
            }

            submitApprvDialog = new ProgressDialog(getActivity());
            submitApprvDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitApprvDialog.setTitle(getActivity().getString(R.string.submit_title));
            submitApprvDialog.setMessage(getActivity().getString(R.string.submit_message));
            submitApprvDialog.setCanceledOnTouchOutside(false);
            submitApprvDialog.setCancelable(false);
            submitApprvDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            submitApprvDialog.show();
            Window window = submitApprvDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);


            // Create an instance of the API interface.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            notificationSync = new NotificationHelper(getActivity());
            notificationSync.createNotification(3);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Skipped on a resume after the workflow step has already succeeded.
            if (!hasSubmitted) {

                // The bar starts at indexPic, so a resumed run continues from the earlier count
                // instead of from zero.
                submitApprvDialog.setProgress(indexPic);
                submitApprvDialog.setMax(count);
                notificationSync.setProgress(indexPic, count);


                for (int i = indexFor; i < pmOrderAnswerMetadataList.size(); i++) {

                    PMOrderMetadata metadata = pmOrderAnswerMetadataList.get(i);

                    // Null tenant ids and null answers are sent as empty strings.
                    String tenantId = "";
                    if (metadata.getTenantId() != null) {
                        tenantId = metadata.getTenantId();
                    }

                    String answer = "";
                    if (metadata.getAnswer() != null) {
                        answer = metadata.getAnswer();
                    }

                    if (metadata.getAnswer() != null) {
                        // Answers containing "jpg" are skipped here without touching indexPic,
                        // because UploadImagesTask already sent them.
                        if (!metadata.getAnswer().toLowerCase().contains("jpg")) {
                            Call<SubmitReportResp> call =
                                    mInterfaceService.pmOrderAnswer(
                                            metadata.getQuestionAnswerMappingId(),
                                            tenantId,
                                            metadata.getTpmOrderId(),
                                            metadata.getAnswerLongitude(),
                                            metadata.getAnswerLatitude(),
                                            answer,
                                            metadata.getAnswerDate(),
                                            siteID,
                                            userSession.getKeyUserId(),
                                            metadata.getSequenceNumber());

                            try {
                                resp = call.execute().body();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Each failure stores the current index so Continue resends this
                                // same answer; answers already sent are not repeated.
                                indexFor = i;
                                return false;
                            }

                            if (resp != null) {
                                if (resp.getStatus().equals("true")) {
                                    indexPic++;
                                    submitApprvDialog.setProgress(indexPic);
                                    notificationSync.setProgress(indexPic, count);
                                } else {
                                    indexFor = i;
                                    return false;
                                }
                            } else {
                                indexFor = i;
                                return false;
                            }
                        }
                    } else {
                        // A null answer is sent the same way as text, with an empty answer string.
                        Call<SubmitReportResp> call =
                                mInterfaceService.pmOrderAnswer(
                                        metadata.getQuestionAnswerMappingId(),
                                        tenantId,
                                        metadata.getTpmOrderId(),
                                        metadata.getAnswerLongitude(),
                                        metadata.getAnswerLatitude(),
                                        answer,
                                        metadata.getAnswerDate(),
                                        siteID,
                                        userSession.getKeyUserId(),
                                        metadata.getSequenceNumber());


                        try {
                            resp = call.execute().body();
                        } catch (IOException e) {
                            e.printStackTrace();
                            indexFor = i;
                            return false;
                        }

                        if (resp != null) {
                            if (resp.getStatus().equals("true")) {
                                indexPic++;
                                submitApprvDialog.setProgress(indexPic);
                                notificationSync.setProgress(indexPic, count);
                            } else {
                                indexFor = i;
                                return false;
                            }
                        } else {
                            indexFor = i;
                            return false;
                        }
                    }

                }

                // Only a text answer's response carries the workflow's values, so a report
                // without one fails here, as onPostExecute treats a null response.
                if (resp == null) {
                    // Setting indexFor to the list size makes a Continue skip the answer loop and
                    // retry straight from the workflow steps, using the response kept in resp.
                    indexFor = pmOrderAnswerMetadataList.size();
                    return false;
                }

                // The bar switches from an answer count to a 0–100 percentage for the remaining
                // steps.
                progress = 0;
                submitApprvDialog.setProgress(0);
                submitApprvDialog.setMax(100);
                publishProgress("Creating workflow...");
                ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(getActivity());
                // Reloads the order row by id to read its workflow id. This local exists only
                // inside this block; the notification step below uses the fragment's pmOrderStaff
                // from init.
                PMOrderStaff pmOrderStaff = viewPMOrderStaffDAO.getPmOrderByPmOrderId(pmOrderId);

                // A workflow is created only when the row's workflow id is "0". Its parameters
                // come from the last answer response, which is why a report needs at least one
                // text answer.
                if (pmOrderStaff.getWfTrxID() != null && pmOrderStaff.getWfTrxID().equals("0")) {
                    // pm order workflow creation
                    Call<Resp> callWorkFlow = mInterfaceService.createWorkFlow(resp.getPgName(), resp.getSiteId(),
                            resp.getUserInitiator(), resp.getPrimarykeyvalue(), resp.getDirectLink());
                    // check response workflow

                    try {
                        workFlowResp = callWorkFlow.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        indexFor = pmOrderAnswerMetadataList.size();
                        return false;
                    }

                    if (workFlowResp != null) {
                        // Any non-null status is accepted here, not only "true"; only a missing
                        // body, a missing status or an IOException stops the task.
                        if (workFlowResp.getStatus() == null) {
                            indexFor = pmOrderAnswerMetadataList.size();
                            return false;
                        }
                    } else {
                        indexFor = pmOrderAnswerMetadataList.size();
                        return false;
                    }
                }

                progress = 20;
                submitApprvDialog.setProgress(20);
                // update pm order workflow
                publishProgress("Updating PM Workflow...");
                // Links the workflow to the order using the primary key from the last answer
                // response. A false result retries from this point on Continue.
                if (!pmOrderAPI.updatePMOrderWfTrxByPMOrderId(resp.getPrimarykeyvalue())) {
                    indexFor = pmOrderAnswerMetadataList.size();
                    return false;
                }

                hasSubmitted = true;
            }

            // Runs on first attempts and on every resume; a failure from here on keeps
            // hasSubmitted true so Continue restarts at this step.
            progress = 40;
            submitApprvDialog.setProgress(40);
            submitApprvDialog.setMax(100);
            publishProgress("Updating PM Status...");
            // Status "4" is the code init shows as "Result Request Approval Coordinator", and it
            // is the status the reopened detail screen receives.
            if (!pmOrderAPI.updatePmOrderStatusServer(pmOrderId, "4", DateUtil.getCurrentDateTimeWIB(), userSession.getKeyUserId(), remarkValue)) {
                return false;
            }

            // add PM History
            progress = 60;
            submitApprvDialog.setProgress(60);
            publishProgress("Creating PM History...");
            Call<AddPmHistoryResp> call = mInterfaceService.addPmHistory(pmOrderId, userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB(), "4", remarkValue);
            try {
                addPmHistoryResp = call.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (addPmHistoryResp == null) {
                return false;
            } else {
                if (!addPmHistoryResp.getStatus().equals("true")) {
                    return false;
                }
            }

            progress = 80;
            submitApprvDialog.setProgress(80);
            publishProgress("Sending PM Notification...");
            // This local shadows the task's field for the notification call only.
            ApiInterface mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            Call<SendNotificationResp> call1 = mInterfaceService.pmOrderRequestResultApprovalManagerVendor(
                    pmOrderId,
                    "4",
                    pmOrderStaff.getPmServiceDate(),
                    pmOrderStaff.getPmDeadlineDate(),
                    DateUtil.getCurrentDateTimeWIB(),
                    remarkValue,
                    userSession.getKeyUserId());

            // A failed notification request is logged and ignored; the report still counts as
            // submitted.
            try {
                respRequestNotifManagerVendor = call1.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            progress = 100;
            submitApprvDialog.setProgress(100);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            submitApprvDialog.dismiss();
            // Success also requires resp, which the null check in doInBackground guarantees on a
            // first run. On a resume with hasSubmitted, the fragment field keeps the earlier
            // response.
            if (res && resp != null) {

                notificationSync.setCompleted();

                Toast.makeText(getActivity(), getActivity().getString(R.string.submit_succeed), Toast.LENGTH_LONG).show();

                // finish activity
                getActivity().finish();

                // open detail activity
                Intent intent = new Intent(getActivity(), PmListDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("site_id", siteID);
                b.putString("site_name", siteName);
                b.putString("order_id", pmOrderId);
                b.putString("pm_periode_id", periodID);
                b.putString("pm_order_period_id", pmOrderPeriodId);
                b.putString("status_pm", "4");
                b.putString("latitude", String.valueOf(latitude));
                b.putString("longitude", String.valueOf(longitude));

                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivityForResult(intent, 1);
            } else {
                notificationSync.setFailed();
                Toast.makeText(getActivity(), getActivity().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle("Warning")
                        .setCancelable(false)
                        .setMessage("There was an error when submitting the answer! Do you want to continue your submit progress?")
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // When offline, the warning stays open and nothing restarts, so
                                // the user can tap Continue again once connected.
                                if (!Util.isNetworkConnected(getActivity())) {
                                    Util.showAlertNotConnected(getActivity());
                                } else {
                                    dialog.dismiss();
                                    new SubmitReportTask(indexFor, indexPic, hasSubmitted).execute();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_warning)
                        .show();
            }
        }

        /**
         * Runs on the main thread. It updates the dialog only while it is still showing, and
         * passes the current progress percentage with the step text to the notification.
         */
        @Override
        protected void onProgressUpdate(String... msg) {
            if (submitApprvDialog != null && submitApprvDialog.isShowing()) {
                submitApprvDialog.setMessage(msg[0]);
            }
            notificationSync.setProgress(progress, msg[0]);
        }
    }

    /**
     * Sends each local picture answer as Base64 in list order, skipping answers whose path already
     * contains "assets/uploads". Network or server failures resume from the failing index through
     * Continue. An unreadable or missing file instead sends the user to that question. Full
     * success marks pictures uploaded and starts a fresh SubmitReportTask.
     */
    public class UploadImagesTask extends AsyncTask<Void, Void, Boolean> {
        ApiInterface mInterfaceService;
        UploadImageResp resp;
        int count = 0;
        int indexFor = 0;
        int indexPic = 0;
        /**
         * Marks a failure that a retry cannot fix. questionAnswerMappingId and questionTenantId
         * record which answer it was so onPostExecute can open that question.
         */
        boolean bitmapNull = false;
        String questionAnswerMappingId = null;
        String questionTenantId = null;

        public UploadImagesTask() {
        }

        public UploadImagesTask(int indexFor, int indexPic) {
            this.indexFor = indexFor;
            this.indexPic = indexPic;
        }

        @Override
        protected void onPreExecute() {
            // count includes answers containing "jpg" that are not yet under "assets/uploads",
            // which sets the bar's maximum.
            for (PMOrderMetadata metadata : pmOrderAnswerMetadataList) {
                if (metadata.getAnswer() != null) {
                    if (!metadata.getAnswer().toLowerCase().contains("assets/uploads")) {
                        if (metadata.getAnswer().toLowerCase().contains("jpg")) {
                            count++;
                        }
                    }
                }
            }

            submitApprvDialog = new ProgressDialog(getActivity());
            submitApprvDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitApprvDialog.setTitle(getActivity().getString(R.string.upload_title));
            submitApprvDialog.setMessage(getActivity().getString(R.string.upload_message));
            submitApprvDialog.setCanceledOnTouchOutside(false);
            submitApprvDialog.setCancelable(false);
            submitApprvDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            submitApprvDialog.show();
            Window window = submitApprvDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            // Create an instance of the API interface.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            notificationSync = new NotificationHelper(getActivity());
            notificationSync.createNotification(2);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            submitApprvDialog.setProgress(indexPic);
            submitApprvDialog.setMax(count);
            notificationSync.setProgress(indexPic, count);

            for (int i = indexFor; i < pmOrderAnswerMetadataList.size(); i++) {

                PMOrderMetadata metadata = pmOrderAnswerMetadataList.get(i);

                // check picture or others
                if (metadata.getAnswer() != null) {
                    // check if image already uploaded
                    if (!metadata.getAnswer().toLowerCase().contains("assets/uploads")) {
                        if (metadata.getAnswer().toLowerCase().contains(".jpg")) {

                            // A picture answer holds a local file path; a path that no longer
                            // exists is handled like an undecodable image.
                            File fileImage = new File(metadata.getAnswer());

                            if (fileImage.exists()) {
                                String tenantId = "";
                                if (metadata.getTenantId() != null) {
                                    tenantId = metadata.getTenantId();
                                }

                                try {

                                    // BitmapFactory.decodeFile returns null for a file it cannot
                                    // decode, so that case is recorded as a bad picture instead of
                                    // a retryable error.
                                    Bitmap imgBitmap = BitmapFactory.decodeFile(metadata.getAnswer());
                                    if (imgBitmap == null) {
                                        bitmapNull = true;
                                        questionAnswerMappingId = metadata.getQuestionAnswerMappingId();
                                        questionTenantId = metadata.getTenantId();
                                        return false;
                                    }

                                    String imgEncoded = Util.bitmapToStringBase64(imgBitmap);
                                    Call<UploadImageResp> call =
                                            mInterfaceService.uploadAnswerImageEncoded(
                                                    metadata.getQuestionAnswerMappingId(),
                                                    tenantId,
                                                    metadata.getTpmOrderId(),
                                                    metadata.getAnswerLongitude(),
                                                    metadata.getAnswerLatitude(),
                                                    imgEncoded,
                                                    metadata.getAnswerDate(),
                                                    metadata.getSequenceNumber());

                                    resp = call.execute().body();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    indexFor = i;
                                    return false;
                                }

                                // Only a "true" status advances indexPic. Any other status, or a
                                // null body, stores this index for Continue.
                                if (resp != null) {
                                    if (resp.getStatus().equals("true")) {
                                        indexPic++;
                                        submitApprvDialog.setProgress(indexPic);
                                        notificationSync.setProgress(indexPic, count);
                                    } else {
                                        indexFor = i;
                                        return false;
                                    }
                                } else {
                                    indexFor = i;
                                    return false;
                                }
                            } else {
                                bitmapNull = true;
                                questionAnswerMappingId = metadata.getQuestionAnswerMappingId();
                                questionTenantId = metadata.getTenantId();
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            submitApprvDialog.dismiss();
            if (!res) {
                notificationSync.setFailed();
                if (bitmapNull) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("Warning")
                            .setCancelable(false)
                            .setMessage("There is an error with one of the pictures, please check again your picture answer!")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(getActivity());
                                    // The first question row for the failing mapping gives the
                                    // question and parent ids that the question screen uses to
                                    // jump to it.
                                    ArrayList<QuestionAnswerJoinMasterQuestion> questionListTemp = questionAnswerDAO.getQuestionPerQuestionAnswerMappingId(siteID, periodID, questionAnswerMappingId);
                                    Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("site_id", site.getSiteId());
                                    bundle.putString("site_name", siteName);
                                    bundle.putString("status_pm", statusPM);
                                    bundle.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                                    bundle.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                                    bundle.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                                    bundle.putString("latitude", String.valueOf(latitude));
                                    bundle.putString("longitude", String.valueOf(longitude));
                                    if (questionTenantId != null) {
                                        bundle.putString("tenant_id", questionTenantId);
                                    }
                                    bundle.putString("questionId", questionListTemp.get(0).getQuestionId());
                                    bundle.putString("questionParentId", questionListTemp.get(0).getQuestionParentId());

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            })
                            .setIcon(R.drawable.ic_warning)
                            .show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle("Warning")
                            .setCancelable(false)
                            .setMessage("There was an error when uploading images! Do you want to continue your upload progress?")
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!Util.isNetworkConnected(getActivity())) {
                                        Util.showAlertNotConnected(getActivity());
                                    } else {
                                        dialog.dismiss();
                                        // Resumes at the failed picture; earlier pictures are not
                                        // sent again.
                                        new UploadImagesTask(indexFor, indexPic).execute();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_warning)
                            .show();
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.upload_succeed), Toast.LENGTH_LONG).show();
                notificationSync.setCompleted();
                // The flag is set before the submit starts, so if the submit later fails, a new
                // check from the same view skips uploading again.
                isPictureUploaded = true;
                new SubmitReportTask().execute();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the session on each resume so level and user id checks use the current stored
        // session.
        userSession = new UserSession(getActivity());
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed together with the fragment's view, matching the onCreate call made
        // when the view was built.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * onPreExecute shows the loading dialog. doInBackground loads all answers and checks, in
     * order, that something is answered, that the site count is complete and that no mandatory
     * answer is empty. state names the first check that failed. On success, onPostExecute checks
     * tenants on the main thread and then starts the upload or the submit.
     */
    public class CheckSubmitTask extends AsyncTask<Void, String, Boolean> {

        /**
         * The dialog and DAO are built when the task object is created, so it must be constructed
         * on the main thread while the fragment is attached.
         */
        final ProgressDialog loading = new ProgressDialog(getActivity());
        String state;
        TenantDAO tenantDAO = new TenantDAO(getActivity());

        @Override
        protected void onPreExecute() {
            Window window = loading.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            loading.setCancelable(false);
            loading.setCanceledOnTouchOutside(false);
            loading.setMessage("Checking mandatory...");
            loading.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            // A new list is built on every check, so uploads and submits always work from the
            // latest stored answers, and their indexes start over.
            pmOrderAnswerMetadataList = new ArrayList<>();
            PMOrderMetadataDAO metadataDAO = new PMOrderMetadataDAO(getActivity());
            PMOrderMetadataTenantDAO metadataTenantDAO = new PMOrderMetadataTenantDAO(getActivity());
            pmOrderAnswerMetadataList.addAll(metadataDAO.getPMOrderMetadataByPmOrderId(pmOrderId));
            pmOrderAnswerMetadataList.addAll(metadataTenantDAO.getPMOrderMetadataTenantByPmOrderId(pmOrderId));

            // An order with no stored answers at all is reported as "all", before the site and
            // mandatory checks run.
            if (pmOrderAnswerMetadataList == null ||
                    (pmOrderAnswerMetadataList != null && pmOrderAnswerMetadataList.size() == 0)) {
                state = "all";
                result = false;
            } else if (!isAllMetadataSiteAnswered()) {
                state = "site";
                result = false;
            } else if (isMandatoryEmpty()) {
                state = "mandatory";
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            loading.dismiss();
            if (!res) {
                if (state.equals("all")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.not_answered), Toast.LENGTH_LONG).show();
                } else if (state.equals("site")) {
                    Toast.makeText(getActivity(), "Sorry, answer for site is not complete!", Toast.LENGTH_LONG).show();
                } else if (state.equals("mandatory")) {
                    // Tenant answers name their tenant in the message; site answers show only the
                    // question and its type.
                    if (tenantId != null) {
                        Tenant tenant = tenantDAO.getTenantById(tenantId);
                        String tenantName = tenant.getTenantName();
                        Toast.makeText(getActivity(), "Question : " + questionDesc +
                                "\nQuestion Type : " + questionType + "\nTenant Name : " + tenantName, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Question : " + questionDesc +
                                "\nQuestion Type : " + questionType, Toast.LENGTH_SHORT).show();
                    }

                    AlertDialog.Builder alertDialoBuilder = new AlertDialog.Builder(getActivity());
                    alertDialoBuilder.setMessage("You have to answer mandatory question!");
                    alertDialoBuilder.setCancelable(false);
                    alertDialoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Opening the question requires the current coordinates to be within
                            // the site's radius. They hold the last GPS fix, or the constructor or
                            // saved values if fill report was never used.
                            if (Util.isWithinRadius(site.getSiteId(), "pm", latitude, longitude, getActivity())) {
                                Intent intent = new Intent(getActivity(), PmQuestionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("site_id", site.getSiteId());
                                bundle.putString("site_name", siteName);
                                bundle.putString("status_pm", statusPM);
                                bundle.putString("pm_periode_id", getActivity().getIntent().getExtras().getString("pm_periode_id"));
                                bundle.putString("pm_order_period_id", getActivity().getIntent().getExtras().getString("pm_order_period_id"));
                                bundle.putString("order_id", getActivity().getIntent().getExtras().getString("order_id"));
                                bundle.putString("latitude", String.valueOf(latitude));
                                bundle.putString("longitude", String.valueOf(longitude));
                                if (tenantId != null) {
                                    bundle.putString("tenant_id", tenantId);
                                }
                                bundle.putString("questionId", questionId);
                                bundle.putString("questionParentId", questionParentId);

                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Util.showNotWithinRadius(getActivity());
                            }
                        }
                    });

                    alertDialoBuilder.show();
                }
            } else {
                // A tenant without answers switches the host to tab 1 after the toasts. The cast
                // requires that the host is PmListDetailActivity.
                if (!isAllMetadataTenantAnswered()) {
                    // change tab needed
                    ((PmListDetailActivity) getActivity()).changeTab(1);
                } else {
                    if (!isPictureUploaded) {
                        boolean isPicture = false;
                        for (PMOrderMetadata metadata : pmOrderAnswerMetadataList) {
                            if (metadata.getAnswer() != null) {
                                // A picture still needs uploading when its answer contains "jpg"
                                // but not "assets/uploads/img/rawdata". Otherwise the report goes
                                // straight to SubmitReportTask.
                                if (metadata.getAnswer().toLowerCase().contains("jpg") &&
                                        !metadata.getAnswer().toLowerCase().contains("assets/uploads/img/rawdata")) {
                                    isPicture = true;
                                    break;
                                }
                            }
                        }
                        if (isPicture) {
                            new UploadImagesTask().execute();
                        } else {
                            new SubmitReportTask().execute();
                        }
                    } else {
                        new SubmitReportTask().execute();
                    }
                }
            }
        }
    }
}
