/*
 * Runs the report form for one corrective-maintenance order: a self-safety-equipment photo, before
 * and after picture sets, a remark, a case-actual text, a yes/no handling choice and case category
 * and subcategory spinners. onCreate reads the order from the intent extras and the local DAOs. In
 * fill mode it loads or builds the answer rows at once through initialize. In view mode a
 * milestone spinner drives initialize instead, and managers first fetch metadata from the server
 * in GetMetadataManagerTask. Answers sit in public static fields, so they outlive the instance
 * that is finished and restarted after a save. A photo goes from the camera intent to
 * onActivityResult, then GetLatLongTask waits for a GPS fix, compression stamps it, and
 * onCaptureImageResult stores it.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.api.CMOrderMetadataAPI;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.bean.CaseCategory;
import com.cydenix.woms.bean.CaseSubCategory;
import com.cydenix.woms.bean.TTRootCause;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.dao.CaseCategoryDAO;
import com.cydenix.woms.dao.CaseSubCategoryDAO;
import com.cydenix.woms.dao.TTRootCauseDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Question ids used throughout: "1" is the self-safety photo, "2" a before picture, "3" an after
 * picture, "4" the remark and "5" the case-actual text. initialize, saveReportToLocalDB and the
 * delete handlers all branch on these string ids.
 */
public class CmQuestionActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; a grant sets cameraPermission to 1.
     */
    private static final int PERMISSIONS_GRANTED = 1;
    private String cmOrderId = null;
    /**
     * Starts as an empty order and is replaced by the DAO lookup only when the intent carries
     * "cm_order_id". createCMOrderMetadata and the GPS and save paths read its order id and ticket
     * number.
     */
    private ViewCMOrder cmOrder = new ViewCMOrder();
    static Activity activity;
    /**
     * Public Pictures/WOMS directory; getOutputMediaFileUri creates it on demand and names camera
     * output files inside it.
     */
    private File mediaStorageDir;

    //Widget
    private Button btnCamera;
    private Button btnSave;
    private ImageButton cameraBefore, cameraAfter;
    private TextView countPicBefore, countPicAfter, lblRemark;
    private TextView currActionBefore, currActionAfter;
    private RadioGroup radioGrup;
    private RadioButton rbYes, rbNo;
    private EditText txtCaseActual, txtRemark;
    private Toolbar myToolbar;
    private Spinner spCaseCategory, spSubCategory, spMilestone;
    private LinearLayout spLayout;
    private ProgressBar loading;

    //Picture
    public Uri photoURI;
    public Bitmap bmpPicture;
    private ImageView thumbnail;

    //Variable
    private static String latitude, longitude, siteId, siteName;
    /**
     * Parallel lists: index i of listMilestoneId and listMilestoneValue describe the same
     * milestone spinner entry, so a spinner position maps back to its id.
     */
    private ArrayList<String> listMilestoneId = new ArrayList<>();
    private ArrayList<String> listMilestoneValue = new ArrayList<>();
    private ArrayAdapter milestoneAdapter, caseCategoryAdapter, subCategoryAdapter;
    /**
     * categoryName is built from categoryList in the same order, so a spinner position indexes
     * both lists; the two subcategory lists keep the same pairing.
     */
    private ArrayList<CaseCategory> categoryList = new ArrayList<>();
    private ArrayList<String> categoryName = new ArrayList<>();
    private ArrayList<CaseSubCategory> subCategoryList = new ArrayList<>();
    private ArrayList<String> subCategoryName = new ArrayList<>();

    /**
     * Rows being edited for the current order and milestone. They are either loaded by
     * getCMOrderMetadata or built fresh by createCMOrderMetadata, and saveReportToLocalDB writes
     * them back.
     */
    public static ArrayList<CMOrderMetadata> cmOrderMetadataList = new ArrayList<>();
    public static ArrayList<CMOrderMetadata> pictureBeforeList = new ArrayList<>();
    public static ArrayList<CMOrderMetadata> pictureAfterList = new ArrayList<>();
    public static String remark = null;
    public static String caseActual = null;
    /**
     * Handling choice written as the question group of every saved row: 2 when Yes ("Restore and
     * Resolve" together), 1 when No, and 0 after clearPictureArrayList resets it before a choice
     * is made.
     */
    public static int comboHandling = 0;

    /**
     * Current milestone id: displayDetailQuestion labels "0" as Response, "1" as Restore and "2"
     * as Resolve.
     */
    public static String cmCurrAction = null;
    public static String cmCaseActual = null;
    private String selfSafetyEquipmentPicPath;
    private static String caseCatId = null;
    private static String caseCatName = null;
    private static String subCatId = null;

    /**
     * Set by getCMOrderMetadata when the stored rows belong to another milestone with a group
     * other than 2. The form then locks the category, case-actual and radio inputs,
     * clearPictureArrayList keeps caseActual and comboHandling, and the delete handlers leave the
     * local image file in place.
     */
    static boolean isResolve = false;
    /**
     * isSaved turns false on any picture-list, remark or photo change and is read by
     * onBackPressed; a restart after saving builds a new instance, so it starts true again.
     */
    boolean metadataExist = false, viewReport = false, isSaved = true, isManager = false;

    CMOrderMetadataDAO cmOrderMetadataDAO = new CMOrderMetadataDAO(this);
    private UserSession userSession;

    private TTRootCauseDAO rootCauseDAO;

    /**
     * maxQuestion is the number of rows createCMOrderMetadata builds, with ids "1" through "5".
     */
    private int cameraPermission = 0, maxQuestion = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_question);

        rootCauseDAO = new TTRootCauseDAO(this);

        userSession = new UserSession(this);
        // Level id "3" marks a manager. Managers and the global VIEW_REPORT flag both open the
        // read-only view, but only managers load metadata from the server first.
        if(userSession.getKeyLevelId().equals("3") || Constants.VIEW_REPORT){
            if(userSession.getKeyLevelId().equals("3")){
                isManager = true;
            }
            viewReport = true;
        }

        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WOMS");

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if(viewReport){
            getSupportActionBar().setTitle("View Report");
        }else{
            getSupportActionBar().setTitle("Fill Report");
        }

        btnCamera = (Button) findViewById(R.id.btn_camera);
        thumbnail = (ImageView) findViewById(R.id.thumbnail_picture);
        loading = (ProgressBar) findViewById(R.id.progressBar);
        txtCaseActual = (EditText) findViewById(R.id.txtCaseActual);
        spCaseCategory = (Spinner) findViewById(R.id.spCaseCategory);
        spSubCategory = (Spinner) findViewById(R.id.spSubCategory);
        radioGrup = (RadioGroup) findViewById(R.id.radioGrup);
        rbYes = (RadioButton) findViewById(R.id.rbYes);
        rbNo = (RadioButton) findViewById(R.id.rbNo);
        currActionBefore = (TextView) findViewById(R.id.cur_action_before);
        currActionAfter = (TextView) findViewById(R.id.cur_action_after);
        cameraBefore = (ImageButton) findViewById(R.id.btn_camera_before);
        cameraAfter = (ImageButton) findViewById(R.id.btn_camera_after);
        lblRemark = (TextView) findViewById(R.id.labelRemark);
        txtRemark = (EditText) findViewById(R.id.cm_remark_question);
        countPicBefore = (TextView) findViewById(R.id.count_pic_before);
        countPicAfter = (TextView) findViewById(R.id.count_pic_after);
        btnSave = (Button) findViewById(R.id.save_result);
        spLayout = (LinearLayout) findViewById(R.id.spLayout);
        spMilestone = (Spinner) findViewById(R.id.spMilestone);

        Bundle b = getIntent().getExtras();
        // The order, site, coordinates and milestone fields are loaded only when "cm_order_id" is
        // present; otherwise cmOrder stays the empty default.
        if (b.getString("cm_order_id") != null) {
            cmOrderId = b.getString("cm_order_id");
            siteId = b.getString("site_id");
            siteName = b.getString("site_name");
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
            cmCurrAction = b.getString("cm_curr_action");
            cmCaseActual = b.getString("cm_case_actual");

            ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(this);
            cmOrder = viewCMOrderDAO.getCmOrderByCmOrderId(cmOrderId);
            // A root cause already saved for this ticket takes priority over the intent's
            // categories, so the spinners reopen on what saveReportToLocalDB stored last. Its
            // getTtCaseActual holds the subcategory id, matching how the save writes it.
            TTRootCause rootCause = rootCauseDAO.getRootCauseByTtNo(cmOrder.getTtNo());
            if(rootCause.getTtCaseCategoryId() != null){
                caseCatId = rootCause.getTtCaseCategoryId();
                subCatId = rootCause.getTtCaseActual();
            }else{
                caseCatId = b.getString("case_category");
                subCatId = b.getString("sub_case_category");
            }
        }

        // View mode disables every input, hides Save and shows the milestone spinner; the
        // milestone selection then fills the form.
        if (viewReport) {
            spCaseCategory.setEnabled(false);
            spSubCategory.setEnabled(false);
            txtRemark.setEnabled(false);
            txtCaseActual.setEnabled(false);
            rbYes.setClickable(false);
            rbNo.setClickable(false);
            btnCamera.setEnabled(false);
            btnSave.setVisibility(View.GONE);
            spLayout.setVisibility(View.VISIBLE);

            // For managers, isViewReport runs only after the server fetch succeeds, in
            // GetMetadataManagerTask.onPostExecute; other viewers build the milestone spinner at
            // once from local data.
            if(isManager){
                if (!Util.isNetworkConnected(this)) {
                    Util.showAlertNotConnected(this);
                } else {
                    // From Honeycomb on, executeOnExecutor with the thread pool keeps this task
                    // from queuing behind other AsyncTasks on the default serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetMetadataManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new GetMetadataManagerTask().execute();
                    }
                }
            }else{
                isViewReport();
            }
        }else{
            // Fill mode loads the stored rows for the order, or builds a blank set, before the
            // spinners and listeners below are set up.
            initialize();
        }

        /*
            Case Category
        */
        CaseCategoryDAO caseCategoryDAO = new CaseCategoryDAO(this);
        categoryList = caseCategoryDAO.getAllCaseCategory();
        for(CaseCategory category : categoryList){
            categoryName.add(category.getCaseCatName());
        }

        caseCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryName);
        caseCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            spCaseCategory.setAdapter(caseCategoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preselects the saved category by id. The loop does not break, so with duplicate ids the
        // last match wins. The spinner reports its selection after layout, so the listener
        // attached below still receives this position and loads the subcategories.
        if (caseCatId != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getCaseCatId().equals(caseCatId)) {
                    spCaseCategory.setSelection(i);
                }
            }
        }

        spCaseCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips everything when no categories were loaded. The selected text is set to
                // size 14 and greyed when the spinner is disabled, as in view mode.
                if (categoryList.size() > 0) {
                    if (spCaseCategory.getSelectedView() != null) {
                        ((TextView) spCaseCategory.getSelectedView()).setTextSize(14);
                        if (!spCaseCategory.isEnabled()) {
                            ((TextView) spCaseCategory.getSelectedView()).setTextColor(getResources().getColor(R.color.secondaryText));
                        }
                    }
                    // Records the chosen id and name, which saveReportToLocalDB copies into the
                    // root cause, then reloads the dependent subcategory spinner.
                    caseCatId = categoryList.get(position).getCaseCatId();
                    caseCatName = categoryName.get(position);

                    setSubCategory();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
            }
        });

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenImageView(getString(R.string.self_safety_equipment));
            }
        });

        cameraBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture screen for before pictures, tagged with evidence type "1"; the
                // after button below uses "2".
                Intent intent = new Intent(CmQuestionActivity.this, CmQuestionPictureActivity.class);
                Bundle b = new Bundle();
                b.putString("Evidence Type", "1");
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        cameraAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CmQuestionActivity.this, CmQuestionPictureActivity.class);
                Bundle b = new Bundle();
                b.putString("Evidence Type", "2");
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // The static value is set before the watcher is attached, so restoring it does not fire
        // the watcher.
        txtCaseActual.setText(caseActual);
        txtCaseActual.addTextChangedListener(new TextWatcher() {

            // Holds the text captured in onTextChanged until afterTextChanged copies it out.
            String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // caseActual is updated directly and, unlike the remark, does not clear isSaved;
                // the row for question "5" receives it only on save.
                caseActual = text;
            }
        });

        txtCaseActual.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.hideKeyboard(CmQuestionActivity.this, v);
                }
            }
        });

        txtRemark.setText(remark);
        txtRemark.addTextChangedListener(new TextWatcher() {

            String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Goes through setRemark so that editing the remark marks the form unsaved.
                setRemark(text);
            }
        });

        txtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.hideKeyboard(CmQuestionActivity.this, v);
                }
            }
        });

        radioGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes maps to 2 and No to 1; any other checked id keeps the previous value before
                // the labels and counts are refreshed.
                if (checkedId == rbYes.getId()) {
                    comboHandling = 2;
                } else if (checkedId == rbNo.getId()) {
                    comboHandling = 1;
                }
                displayDetailQuestion(comboHandling);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is required: a null or empty remark only shows a toast, and a
                // non-empty one asks for confirmation before saving.
                if(remark != null && !remark.equals("")){
                    new AlertDialog.Builder(CmQuestionActivity.this)
                            .setTitle("Confirmation")
                            .setMessage("Are you sure you want to save report?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    saveReportToLocalDB();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_warning)
                            .show();
                }else{
                    Toast.makeText(CmQuestionActivity.this, "Remark cannot be empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Rebuilds the subcategory spinner for the current caseCatId on every category selection.
     * subCatId is kept from before, so it is preselected only if it exists in the new category;
     * otherwise the spinner reports position 0 and its listener replaces subCatId with that
     * entry's id.
     */
    public void setSubCategory(){
        subCategoryList.clear();
        subCategoryName.clear();

        CaseSubCategoryDAO caseSubCategoryDAO = new CaseSubCategoryDAO(this);
        subCategoryList = caseSubCategoryDAO.getSubCategoryByCategoryId(caseCatId);
        for(CaseSubCategory category : subCategoryList){
            subCategoryName.add(category.getCaseName());
        }

        subCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, subCategoryName);
        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            spSubCategory.setAdapter(subCategoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with categories, the loop has no break, so the last matching subcategory id decides
        // the selection.
        if (subCatId != null) {
            for (int i = 0; i < subCategoryList.size(); i++) {
                if (subCategoryList.get(i).getCaseId().equals(subCatId)) {
                    spSubCategory.setSelection(i);
                }
            }
        }

        spSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (subCategoryList.size() > 0) {
                    if (spSubCategory.getSelectedView() != null) {
                        ((TextView) spSubCategory.getSelectedView()).setTextSize(14);
                        if (!spSubCategory.isEnabled()) {
                            ((TextView) spSubCategory.getSelectedView()).setTextColor(getResources().getColor(R.color.secondaryText));
                        }
                    }
                    subCatId = subCategoryList.get(position).getCaseId();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the view-mode milestone spinner. When cmCaseActual is "2" there is a single combined
     * entry "Restore and Resolve" with id "2"; otherwise Restore ("1") and Resolve ("2") are
     * listed separately. The entry matching cmCurrAction is preselected.
     */
    public void isViewReport(){
        if(cmCaseActual.equals(String.valueOf(2))){
            listMilestoneId.add("2");
            listMilestoneValue.add("Restore and Resolve");
        }else{
            listMilestoneId.add("1");
            listMilestoneId.add("2");

            listMilestoneValue.add("Restore");
            listMilestoneValue.add("Resolve");
        }

        milestoneAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listMilestoneValue);
        milestoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            spMilestone.setAdapter(milestoneAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cmCurrAction != null) {
            for (int i = 0; i < listMilestoneId.size(); i++) {
                if (listMilestoneId.get(i).equals(cmCurrAction)) {
                    spMilestone.setSelection(i);
                }
            }
        }

        spMilestone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection sets cmCurrAction and reloads the form. The combined entry means
                // milestone "2" for managers and "1" for everyone else, so the same entry can load
                // different rows depending on the viewer.
                if (listMilestoneValue.get(position).equals("Restore and Resolve")) {
                    if(isManager){
                        cmCurrAction = "2";
                    }else{
                        cmCurrAction = "1";
                    }
                } else if (listMilestoneValue.get(position).equals("Resolve")) {
                    cmCurrAction = "2";
                } else{
                    cmCurrAction = "1";
                }
                initialize();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * getCMOrderMetadata must run first because it sets metadataExist, isResolve and, in the
     * resolve case, comboHandling and caseActual as side effects. Everything after it branches on
     * those values.
     */
    public void initialize(){
        cmOrderMetadataList = getCMOrderMetadata();
        if (metadataExist) {
            clearPictureArrayList();

            // saveReportToLocalDB writes the same question group to every row, so the first row's
            // group stands for the whole saved report.
            comboHandling = Integer.parseInt(cmOrderMetadataList.get(0).getQuestionGroup());
            if (comboHandling == 2) {
                rbYes.setChecked(true);
            } else {
                rbNo.setChecked(true);
            }

            for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
                if (cmOrderMetadata.getQuestionId().equals("1")) {
                    if (cmOrderMetadata.getAnswer() != null && !cmOrderMetadata.getAnswer().equals("")) {
                        selfSafetyEquipmentPicPath = cmOrderMetadata.getAnswer();
                        isPictureTaken(true, cmOrderMetadata.getAnswer());
                    } else {
                        isPictureTaken(false, null);
                    }
                }
                if (cmOrderMetadata.getQuestionId().equals("2")) {
                    pictureBeforeList.add(cmOrderMetadata);
                }
                if (cmOrderMetadata.getQuestionId().equals("3")) {
                    pictureAfterList.add(cmOrderMetadata);
                }
                // Null answers leave the values reset by clearPictureArrayList in place, so a
                // stored row without text shows an empty field.
                if (cmOrderMetadata.getQuestionId().equals("4") && cmOrderMetadata.getAnswer() != null) {
                    remark = cmOrderMetadata.getAnswer();
                }
                if (cmOrderMetadata.getQuestionId().equals("5") && cmOrderMetadata.getAnswer() != null) {
                    caseActual = cmOrderMetadata.getAnswer();
                }
            }
            // In onCreate this runs before the text watchers exist. When it is reached from the
            // milestone spinner, the watchers fire, and the remark watcher's setRemark clears
            // isSaved.
            txtCaseActual.setText(caseActual);
            txtRemark.setText(remark);
        } else if (!metadataExist) {
            clearPictureArrayList();
            // No rows for this milestone: five blank rows are built. Their "2" and "3" rows become
            // the single placeholders in the picture lists that saveReportToLocalDB recognises by
            // their null answer.
            cmOrderMetadataList = createCMOrderMetadata();
            for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
                if (cmOrderMetadata.getQuestionId().equals("2")) {
                    pictureBeforeList.add(cmOrderMetadata);
                }
                if (cmOrderMetadata.getQuestionId().equals("3")) {
                    pictureAfterList.add(cmOrderMetadata);
                }
            }
            // A new form defaults to Yes. In the resolve case getCMOrderMetadata has already set
            // comboHandling to 1, and clearPictureArrayList kept it.
            if (!isResolve) {
                rbYes.setChecked(true);
                comboHandling = 2;
            }
        }
        // Resolve state locks the inputs carried over from the earlier milestone, while the remark
        // and the pictures stay editable.
        if (isResolve) {
            spCaseCategory.setEnabled(false);
            spSubCategory.setEnabled(false);
            txtCaseActual.setEnabled(false);
            rbYes.setClickable(false);
            rbNo.setClickable(false);
        }
        displayDetailQuestion(comboHandling);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_GRANTED: {
                // Only the first result is checked; cameraPermission is the only state this
                // changes.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermission = 1;
                } else {
                    Toast.makeText(this, "Permission not granted! Failed to open camera!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public static String getSiteId() {
        return siteId;
    }

    public static String getSiteName() {
        return siteName;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    /**
     * Saves in two steps: the root cause for the ticket first, then every question row with the
     * current handling group and a fresh answer timestamp. Picture rows are written from the
     * picture lists, not from cmOrderMetadataList, because those lists hold every picture for the
     * question.
     */
    private void saveReportToLocalDB() {
        int beforeCount = 0, afterCount = 0;

        TTRootCause rootCause = new TTRootCause();
        rootCause.setTtNo(cmOrder.getTtNo());
        rootCause.setTtCaseCategoryId(caseCatId);
        rootCause.setTtCaseCategoryName(caseCatName);
        rootCause.setTtCaseActual(subCatId);

        rootCauseDAO.insertOrUpdateTTRootCause(rootCause);

        for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
            cmOrderMetadata.setQuestionGroup(String.valueOf(comboHandling));
            cmOrderMetadata.setAnswerDate(DateUtil.getCurrentDateTimeWIB());
            if (cmOrderMetadata.getQuestionId().equals("1")) {
                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata);

            } else if (cmOrderMetadata.getQuestionId().equals("2")) {
                beforeCount++;
                // A before list holding only one picture-less entry means no before pictures were
                // taken, so the placeholder row itself is written. If the list is empty, nothing
                // is written for this question.
                if(pictureBeforeList.size() == 1 && pictureBeforeList.get(0).getAnswer() == null) {
                    cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata);
                }else{
                    // Pictures are written only on the first "2" row met. With three loaded "2"
                    // rows and three before pictures, beforeCount 1 saves all three and counts 2
                    // and 3 write nothing, so nothing is saved twice. Entries with a null answer
                    // are skipped.
                    if(beforeCount == 1) {
                        for(CMOrderMetadata pictureBefore : pictureBeforeList){
                            if(pictureBefore.getAnswer() != null) {
                                pictureBefore.setQuestionGroup(String.valueOf(comboHandling));
                                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(pictureBefore);
                            }
                        }
                    }
                }
            } else if (cmOrderMetadata.getQuestionId().equals("3")) {
                afterCount++;
                // Same rule for after pictures: one picture-less placeholder is saved as is;
                // otherwise all pictured entries are saved once, on the first "3" row.
                if(pictureAfterList.size() == 1 && pictureAfterList.get(0).getAnswer() == null) {
                    cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata);
                }else{
                    if(afterCount == 1){
                        for(CMOrderMetadata pictureAfter : pictureAfterList){
                            if(pictureAfter.getAnswer() != null) {
                                pictureAfter.setQuestionGroup(String.valueOf(comboHandling));
                                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(pictureAfter);
                            }
                        }
                    }
                }
            } else if (cmOrderMetadata.getQuestionId().equals("4")) {
                // The remark and case-actual rows take the current static text only here, at save
                // time.
                cmOrderMetadata.setAnswer(remark);
                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata);

            } else if (cmOrderMetadata.getQuestionId().equals("5")) {
                cmOrderMetadata.setAnswer(caseActual);
                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata);
            }
        }

        Toast.makeText(this, R.string.save_succeed, Toast.LENGTH_SHORT).show();

        //refresh page
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Resets the shared answers before a reload. In resolve state caseActual and comboHandling
     * stay, because getCMOrderMetadata has just set them from the earlier milestone's rows and
     * initialize calls this afterwards.
     */
    private void clearPictureArrayList() {
        pictureBeforeList.clear();
        pictureAfterList.clear();
        remark = null;
        if (!isResolve) {
            caseActual = null;
            comboHandling = 0;
        }
    }

    /**
     * Fill mode reads every row of the order. View mode reads the rows for the current milestone
     * and falls back to milestone "2" when there are none. Each row is then classified, and
     * metadataExist and isResolve end up with the values set for the last row examined; isResolve
     * starts false for each order, so a value left by the order opened before is not kept.
     */
    private ArrayList<CMOrderMetadata> getCMOrderMetadata() {
        ArrayList<CMOrderMetadata> answerList = new ArrayList<>();
        ArrayList<CMOrderMetadata> answerListFinal = new ArrayList<>();
        isResolve = false;
        if (!viewReport) {
            answerList = cmOrderMetadataDAO.getCMOrderMetadataByCmOrderId(cmOrderId);
        } else {
            answerList = cmOrderMetadataDAO.getCMOrderMetadataByCmOrderIdAndMilestone(cmOrderId, cmCurrAction);
            if(answerList.size() == 0){
                answerList = cmOrderMetadataDAO.getCMOrderMetadataByCmOrderIdAndMilestone(cmOrderId, "2");
            }
        }
        if (answerList.size() != 0) {
            for (int i = 0; i < answerList.size(); i++) {
                // Rows of the current milestone are kept, and so are rows with group 2, since a
                // combined Restore-and-Resolve report applies to either milestone.
                if (answerList.get(i).getMilestone().equals(cmCurrAction)) {
                    //metadata berdasarkan milestone
                    answerListFinal.add(answerList.get(i));
                    metadataExist = true;
                } else if (answerList.get(i).getQuestionGroup().equals(String.valueOf(2))) {
                    answerListFinal.add(answerList.get(i));
                    metadataExist = true;
                    isResolve = false;
                } else {
                    // A row from another milestone with a group other than 2 is not kept. Only its
                    // case actual and safety photo are carried over, and the state switches to
                    // resolve with handling 1. Example: milestone "2" with only milestone "1",
                    // group "1" rows returns an empty list, so initialize builds fresh milestone
                    // "2" rows but keeps the case actual and the photo.
                    if (answerList.get(i).getQuestionId().equals("5")) {
                        caseActual = answerList.get(i).getAnswer();
                    }
                    if (answerList.get(i).getQuestionId().equals("1")) {
                        if (answerList.get(i).getAnswer() != null && !answerList.get(i).getAnswer().equals("")) {
                            selfSafetyEquipmentPicPath = answerList.get(i).getAnswer();
                            isPictureTaken(true, answerList.get(i).getAnswer());
                        } else {
                            isPictureTaken(false, null);
                        }
                    }
                    comboHandling = 1;
                    metadataExist = false;
                    isResolve = true;
                }
            }
        } else {
            // No stored rows at all: a fresh form that is not in resolve state.
            metadataExist = false;
            isResolve = false;
        }
        return answerListFinal;
    }

    /**
     * Builds one blank row for each question id from "1" to maxQuestion, tied to the order,
     * ticket, order coordinates and current milestone. None of them gets a metadataId.
     */
    private ArrayList<CMOrderMetadata> createCMOrderMetadata() {
        ArrayList<CMOrderMetadata> answerListFinal = new ArrayList<>();
        for (int i = 1; i <= maxQuestion; i++) {
            CMOrderMetadata answer = new CMOrderMetadata();
            answer.setQuestionId(String.valueOf(i));
            answer.setTcmOrderId(cmOrder.getCmOrderId());
            answer.setTtNo(cmOrder.getTtNo());
            answer.setAnswerLatitude(latitude);
            answer.setAnswerLongitude(longitude);
            answer.setMilestone(cmCurrAction);
            // A photo already set, for example by isPictureTaken when getCMOrderMetadata carried
            // over the earlier milestone's safety picture, is copied into question "1" so that it
            // is saved with the new rows.
            if (photoURI != null && answer.getQuestionId().equals("1")) {
                answer.setAnswer(photoURI.getPath());
            }
            answerListFinal.add(answer);
        }
        return answerListFinal;
    }

    /**
     * The parameter shadows the static field of the same name. Handling 2 always shows the
     * combined label. Otherwise the label follows cmCurrAction, and values other than "0", "1" and
     * "2" leave the labels unchanged.
     */
    private void displayDetailQuestion(int comboHandling) {
        if (comboHandling == 2) {
            rbYes.setChecked(true);
            currActionBefore.setText("Restore and Resolve");
            currActionAfter.setText("Restore and Resolve");
            lblRemark.setText("Corrective Action");
            txtRemark.setHint("Corrective Action");
        } else {
            rbNo.setChecked(true);
            if (cmCurrAction != null) {
                if (cmCurrAction.equals("1")) {
                    currActionBefore.setText("Restore");
                    currActionAfter.setText("Restore");
                    lblRemark.setText("Remark");
                    txtRemark.setHint("Remark");
                } else if (cmCurrAction.equals("2")) {
                    currActionBefore.setText("Resolve");
                    currActionAfter.setText("Resolve");
                    lblRemark.setText("Corrective Action");
                    txtRemark.setHint("Corrective Action");
                } else if (cmCurrAction.equals("0")) {
                    currActionBefore.setText("Response");
                    currActionAfter.setText("Response");
                    lblRemark.setText("Remark");
                    txtRemark.setHint("Remark");
                }
            }
        }
        // Badges count only entries with a non-empty answer. A before list of [placeholder, a.jpg,
        // b.jpg] shows 2; zero pictures or an empty list hides the badge.
        int countBefore = 0;
        if (pictureBeforeList.size() >= 1) {
            for (CMOrderMetadata picture : pictureBeforeList) {
                if (picture.getAnswer() != null && !picture.getAnswer().equals("")) {
                    countBefore++;
                }
            }
            if (countBefore != 0) {
                countPicBefore.setText(String.valueOf(countBefore));
                countPicBefore.setVisibility(View.VISIBLE);
            } else {
                countPicBefore.setVisibility(View.GONE);
            }
        } else {
            countPicBefore.setVisibility(View.GONE);
        }

        int countAfter = 0;
        if (pictureAfterList.size() >= 1) {
            for (CMOrderMetadata picture : pictureAfterList) {
                if (picture.getAnswer() != null && !picture.getAnswer().equals("")) {
                    countAfter++;
                }
            }
            if (countAfter != 0) {
                countPicAfter.setText(String.valueOf(countAfter));
                countPicAfter.setVisibility(View.VISIBLE);
            } else {
                countPicAfter.setVisibility(View.GONE);
            }
        } else {
            countPicAfter.setVisibility(View.GONE);
        }
    }

    public ArrayList<CMOrderMetadata> getPictureBeforeList() {
        return pictureBeforeList;
    }

    /**
     * Copies into the existing static list rather than replacing it, so every holder of the list
     * sees the new contents; marks the form unsaved.
     */
    public void setPictureBeforeList(ArrayList<CMOrderMetadata> list) {
        pictureBeforeList.clear();
        pictureBeforeList.addAll(list);
        isSaved = false;
    }

    public ArrayList<CMOrderMetadata> getPictureAfterList() {
        return pictureAfterList;
    }

    public void setPictureAfterList(ArrayList<CMOrderMetadata> list) {
        pictureAfterList.clear();
        pictureAfterList.addAll(list);
        isSaved = false;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String text) {
        remark = text;
        isSaved = false;
    }

    public String getCmCurrAction() {
        return cmCurrAction;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only fill mode with unsaved changes can prompt. The prompt appears only if some row
        // already holds a non-null answer; typed remark or case-actual text reaches the rows only
        // on save, so it does not count here.
        if (!viewReport) {
            if (!isSaved) {
                Boolean state = false;
                if(cmOrderMetadataList != null){
                    for (int i = 0; i < cmOrderMetadataList.size(); i++) {
                        if (cmOrderMetadataList.get(i).getAnswer() != null) {
                            state = true;
                            break;
                        }
                    }
                }

                if (state) {
                    new AlertDialog.Builder(this)
                            .setTitle("Warning")
                            .setMessage(R.string.confirmation_back)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_warning)
                            .show();
                } else {
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing when no app can handle the capture intent. The camera writes its output to the
     * file from getOutputMediaFileUri, and request code 0 sends the result to the GPS step.
     */
    public void cameraIntent() {
        //Opening Camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            photoURI = getOutputMediaFileUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Returns null when the directory is missing and cannot be created. Names have second
     * resolution ("WOMS" plus yyyyMMdd_HHmmss plus ".jpg"), so two captures within the same second
     * get the same file name.
     */
    public Uri getOutputMediaFileUri() {
        Uri uri = null;
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("WOMS", "Oops! Failed create WOMS directory");
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                File mediaFile;
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "WOMS" + timeStamp + ".jpg");
                uri = Uri.fromFile(mediaFile);
            }
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile;
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "WOMS" + timeStamp + ".jpg");
            uri = Uri.fromFile(mediaFile);
        }
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 0 is a finished capture, which still needs a location before compression. Code
            // 1 comes back from the full-screen viewer's delete action; the position extra is
            // read, but the deletion always targets question "1".
            if (requestCode == 0) {//hasil foto
                new GetLatLongTask().execute();
            }
            if (requestCode == 1) {//hapus foto
                int position = data.getIntExtra("position", 0);
                deleteImageAnswer(position);
            }
        }
    }

    /**
     * Runs after compression has replaced photoURI. It shows the thumbnail, writes the new path
     * into the question "1" row, asks the media scanner to index the file and marks the form
     * unsaved.
     */
    private void onCaptureImageResult() {
        if (photoURI != null) {
            isPictureTaken(true, photoURI.getPath());

            for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
                if (cmOrderMetadata.getQuestionId().equals("1")) {
                    cmOrderMetadata.setAnswer(photoURI.getPath());
                }
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(photoURI.getPath());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            isSaved = false;
        }
    }

    /**
     * false clears the photo state and brings back the camera button. true points photoURI at the
     * path and, whatever the outcome, swaps the camera button for the thumbnail, so another photo
     * can be taken only after deleting this one.
     */
    private void isPictureTaken(boolean state, String picturePath) {
        if (!state) {
            bmpPicture = null;
            photoURI = null;
            btnCamera.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
        } else {
            File file = new File(picturePath);
            photoURI = Uri.fromFile(file);

            // Paths containing "assets" are treated as server paths and loaded remotely with
            // spaces encoded as %20, without cache, resized to 60x60. The progress bar is hidden
            // when loading ends, whether it succeeded or failed.
            if(photoURI.getPath().contains("assets")){
                String imgPath = (APIClient.getFilesUrl() + picturePath).replaceAll(" ", "%20");
                loading.setVisibility(View.VISIBLE);
                Picasso.Builder builder = new Picasso.Builder(this);
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.build()
                    .load(imgPath)
                    .error(R.drawable.ic_error_not_found)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resize(60, 60)
                    .into(thumbnail, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                btnCamera.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
            }else{
                // A local path whose file is gone shows the error icon; an existing file is
                // decoded and scaled to 60 through Util.createScaledBitmap.
                if(!file.exists()) {
                    Bitmap bmpError = BitmapFactory.decodeResource(getResources(), R.drawable.ic_error_not_found);
                    thumbnail.setImageBitmap(bmpError);
                    btnCamera.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                }else {
                    try {
                        bmpPicture = BitmapFactory.decodeFile(photoURI.getPath());
                        bmpPicture = Util.createScaledBitmap(bmpPicture, 60);
                        thumbnail.setImageBitmap(bmpPicture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    btnCamera.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showImageLargeDialog() {
        final Dialog showDialog;

        showDialog = new Dialog(this);
        showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog.setContentView(R.layout.dialog_expanded_image);
        showDialog.setCanceledOnTouchOutside(true);
        showDialog.setCancelable(true);
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView image = (ImageView) showDialog.findViewById(R.id.imgPictureLarge);
        Button close = (Button) showDialog.findViewById(R.id.btn_close);
        Button remove = (Button) showDialog.findViewById(R.id.btn_remove);

        if(viewReport){
            remove.setVisibility(View.GONE);
        }

        String imgPath;
        if(selfSafetyEquipmentPicPath != null){
            imgPath = selfSafetyEquipmentPicPath;
        }else{
            imgPath = photoURI.getPath();
        }
        imgPath = imgPath.replaceAll(" ", "%20");

        if(imgPath.contains("assets")){
            Picasso.with(this).load(APIClient.getFilesUrl() + imgPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(image);
        }else{
            Bitmap bmpPictureLarge = BitmapFactory.decodeFile(photoURI.getPath());
            image.setImageBitmap(bmpPictureLarge);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CmQuestionActivity.this)
                        .setTitle("Delete Picture")
                        .setMessage("Are you sure you want to delete this picture?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isPictureTaken(false, null);

                                String imagePath = null;
                                for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
                                    if (cmOrderMetadata.getQuestionId().equals("1")) {
                                        imagePath = cmOrderMetadata.getAnswer();
                                        cmOrderMetadata.setAnswer(null);

                                        if (cmOrderMetadata.getMetadataId() != null) {
                                            CMOrderMetadataDAO dao = new CMOrderMetadataDAO(CmQuestionActivity.this);
                                            dao.insertOrUpdateCMOrderMetadata(cmOrderMetadata);
                                        }
                                        break;
                                    }
                                }
                                dialog.dismiss();
                                showDialog.dismiss();
                                if(!isResolve) {
                                    if (imagePath != null) {
                                        if (!imagePath.toLowerCase().contains("assets/uploads")) {
                                            Util.deleteImage(CmQuestionActivity.this, imagePath);
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_delete_black_24dp)
                        .show();
            }
        });

        showDialog.show();
    }

    /**
     * Viewing is read-only in view mode. A path loaded from stored rows takes priority over
     * photoURI. Request code 1 sends a delete from the viewer back through onActivityResult.
     */
    private void showFullScreenImageView(String imageDesc){
        boolean canDelete = true;

        if(viewReport){
            canDelete = false;
        }
        String imgPath;
        if(selfSafetyEquipmentPicPath != null){
            imgPath = selfSafetyEquipmentPicPath;
        }else{
            imgPath = photoURI.getPath();
        }

        Intent i = new Intent(this, FullScreenViewActivity.class);
        i.putExtra("tipe_image", "single");
        i.putExtra("canDelete", canDelete);
        i.putExtra("imagePath", imgPath);
        i.putExtra("imageDesc", imageDesc);
        startActivityForResult(i, 1);
    }

    /**
     * After confirmation, this clears the thumbnail and nulls the question "1" answer. The change
     * is written at once only when the row has a metadataId; rows from createCMOrderMetadata have
     * none and wait for the save.
     */
    public void deleteImageAnswer(int position){
        new AlertDialog.Builder(this)
            .setTitle("Delete Picture")
            .setMessage("Are you sure you want to delete this picture?")
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isPictureTaken(false, null);

                    String imagePath = null;
                    for (CMOrderMetadata cmOrderMetadata : cmOrderMetadataList) {
                        if (cmOrderMetadata.getQuestionId().equals("1")) {
                            imagePath = cmOrderMetadata.getAnswer();
                            cmOrderMetadata.setAnswer(null);

                            if (cmOrderMetadata.getMetadataId() != null) {
                                CMOrderMetadataDAO dao = new CMOrderMetadataDAO(CmQuestionActivity.this);
                                dao.insertOrUpdateCMOrderMetadata(cmOrderMetadata);
                            }
                            break;
                        }
                    }
                    dialog.dismiss();

                    // The file is deleted only outside resolve state, where the picture belongs to
                    // the current milestone, and only when its path is not under "assets/uploads".
                    if(!isResolve) {
                        if (imagePath != null) {
                            if (!imagePath.toLowerCase().contains("assets/uploads")) {
                                Util.deleteImage(CmQuestionActivity.this, imagePath);
                            }
                        }
                    }
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setIcon(R.drawable.ic_delete_black_24dp)
            .show();
    }

    public void deleteImageServer(String path){
        if (!Util.isNetworkConnected(this)) {
            Util.showAlertNotConnected(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the pending capture target if the activity is recreated while the camera app is in
        // front, so onActivityResult still finds the file.
        outState.putParcelable("file_uri", photoURI);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        photoURI = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onResume() {
        super.onResume();

        userSession = new UserSession(this);
        // Refreshes labels and picture badges from the static lists each time the screen returns
        // to the foreground, including after the picture screen closes.
        displayDetailQuestion(comboHandling);
    }

    /**
     * Calls the metadata API on a background thread behind a non-cancelable progress dialog. On
     * success isViewReport builds the milestone spinner, whose selection reads rows through the
     * local DAO.
     */
    public class GetMetadataManagerTask extends AsyncTask<Void, Void, Boolean> {

        private CMOrderMetadataAPI cmOrderMetadataAPI;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            cmOrderMetadataAPI = new CMOrderMetadataAPI(CmQuestionActivity.this);
            dialog = new ProgressDialog(CmQuestionActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting CM Metadata...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!cmOrderMetadataAPI.getCMMetadataByCMOrderId(cmOrder.getCmOrderId())) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean params) {
            if (params) {
                isViewReport();
                Toast.makeText(CmQuestionActivity.this, R.string.get_cm_metadata_success, Toast.LENGTH_LONG).show();
            } else {
                // On failure, Yes retries with a new task instance, because an AsyncTask runs only
                // once, and No closes the screen.
                new AlertDialog.Builder(CmQuestionActivity.this)
                        .setTitle("Warning")
                        .setCancelable(false)
                        .setMessage(R.string.get_cm_metadata_failed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!Util.isNetworkConnected(CmQuestionActivity.this)) {
                                    Util.showAlertNotConnected(CmQuestionActivity.this);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new GetMetadataManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new GetMetadataManagerTask().execute();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon(R.drawable.ic_warning)
                        .show();
            }
            // This is the task's progress dialog field; the click handlers above get their own
            // dialog parameter, which shadows it.
            dialog.dismiss();
        }
    }

    /**
     * Takes the location fix that is stamped on a new photo. Its latitude and longitude fields
     * shadow the activity's static order coordinates, so the compressed image carries the device
     * fix, not the order's location.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private GPSTracker gps;
        double latitude;
        double longitude;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(CmQuestionActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            // Cancelling the dialog cancels the task; onCancelled then runs instead of
            // onPostExecute and stops GPS use.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            dialog.show();

            // The location is requested and read on the UI thread, before the background wait
            // starts; the wait reads it again until a fix comes.
            gps = new GPSTracker(CmQuestionActivity.this, CmQuestionActivity.this);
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
            Boolean isGpsExist = false;
            while (!isGpsExist && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // Success needs both coordinates to be non-zero; a reading of exactly 0 on either
                // axis counts as no fix.
                if (longitude != 0 && latitude != 0) {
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
                // Compression returns a new URI stamped with site id, site name, the current time
                // and the fix; it replaces photoURI before onCaptureImageResult writes the path
                // into question "1".
                photoURI = Util.compressImage(photoURI, siteId, siteName, DateUtil.getCurrentDateTimeWIB(), String.valueOf(latitude), String.valueOf(longitude));
                onCaptureImageResult();
            } else {
                Toast.makeText(CmQuestionActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }

    private class deleteImageServerTask extends AsyncTask<Void, String, Boolean> {

        UpdateCMStatus updateResp;
        ApiInterface mInterfaceService;
        ProgressDialog dialog;
        String path;

        public deleteImageServerTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            dialog = new ProgressDialog(CmQuestionActivity.this);
            dialog.setMessage("Deleting images...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            dialog.dismiss();
        }
    }
}
