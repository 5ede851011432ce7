/*
 * Shows the maintenance checklist for one site, or for one tenant of an order. A spinner of parent
 * questions picks which child questions the list shows, and each child's answer is a
 * PMOrderMetadata row kept in local storage. The intent extras set the mode: a tenant id switches
 * every step to the tenant DAOs, the tenant API and section "t" parents. They also set the order,
 * the period and whether the screen is view-only. Picking a parent auto-saves the previous page
 * when it is editable, then builds a new adapter from stored answers or from blank rows. The save
 * button, back navigation and photo flows all share answerList and isSaved, and a photo answer
 * goes from camera to GPS wait to compression to the row update.
 */
package com.cydenix.woms.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.PmQuestionAdapter;
import com.cydenix.woms.api.PMOrderMetadataAPI;
import com.cydenix.woms.api.PMOrderMetadataTenantAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.Question;
import com.cydenix.woms.bean.QuestionAnswerJoinMasterQuestion;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.dao.PMOrderMetadataDAO;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;
import com.cydenix.woms.dao.QuestionAnswerDAO;
import com.cydenix.woms.dao.QuestionDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.TenantDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.MyScrollListener;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * All state below is shared by the spinner listener, the save and back handlers and the photo
 * tasks, so each one sees the others' changes through these fields rather than through parameters.
 */
public class PmQuestionActivity extends AppCompatActivity {
    private Toolbar myToolbar;
    /**
     * Only read back through getBitmap; nothing shown here assigns it.
     */
    public Bitmap bmpPicture;
    /**
     * Target file of the current camera capture; GetLatLongTask replaces it with the Uri that
     * Util.compressImage returns, and it is saved across activity recreation.
     */
    public Uri photoURI;
    /**
     * Row index remembered by cameraIntent so onCaptureImageResult knows which row and which
     * on-screen child to update once the camera returns.
     */
    public int position;
    /**
     * Answer row remembered by cameraIntent for the pending photo; deleteImageAnswer also
     * overwrites it with the row being cleared.
     */
    public PMOrderMetadata answer;

    /**
     * siteId and siteName come from the intent and are also stamped onto compressed photos;
     * pmOrderId filters stored answers and is written into new blank rows.
     */
    private String siteId;
    private String siteName;
    private String pmOrderId;

    private Spinner spinnerQuestionParent;
    public ListView pmQuestionListView;
    private PmQuestionAdapter listViewAdapter;
    private ArrayAdapter spinnerAdapter;
    /**
     * Every question-answer mapping for the site and period, as returned by the DAO;
     * questionChildList below is a copy that the spinner listener filters per parent.
     */
    private ArrayList<QuestionAnswerJoinMasterQuestion> questionList;
    /**
     * questionParentList and questionParentIDList are parallel: index i of the spinner's labels
     * matches index i of the ids, which is how onItemSelected turns a position into a parent id.
     */
    private ArrayList<String> questionParentList = new ArrayList<>();
    private ArrayList<String> questionParentIDList = new ArrayList<>();
    private ArrayList<QuestionAnswerJoinMasterQuestion> questionChildList = new ArrayList<>();
    /**
     * Answers for the page currently shown; it is replaced by the adapter's list before saving, so
     * edits made in the rows only reach storage through that copy.
     */
    ArrayList<PMOrderMetadata> answerList = new ArrayList<PMOrderMetadata>();

    //save state listview
    private Parcelable stateListView;

    private Button btnSave;
    private File mediaStorageDir;
    private String latitude;
    private String longitude;

    private Site site = new Site();
    /**
     * A non-null value selects tenant mode everywhere: parent filter, title, answer source, save
     * target, metadata download and server image delete.
     */
    private String tenantId = null;
    private String pmPeriodId = null;
    private String pmOrderPeriodId = null;
    /**
     * Stays null when the extra is absent; "4" and "5" make the screen read-only.
     */
    private String statusPM = null;

    private UserSession userSession;

    /**
     * Id of the parent whose children are shown, taken from questionParentIDList at the selected
     * spinner position.
     */
    String questionParentSelected = "";
    /**
     * Starts true so the first spinner selection does not auto-save; becomes false as soon as a
     * page is loaded and true again after saveMetadata, which drives both auto-save and the back
     * confirmation.
     */
    private Boolean isSaved = true;
    /**
     * True for level id "3" or status "4"/"5"; while true, changing parent never auto-saves.
     */
    private Boolean isViewReport = false;

    //flag buat notif
    Boolean mandatoryIsEmpty = false;
    /**
     * Set together with questionParentId when the caller opens the screen on one specific
     * question; used to preselect its parent and scroll to it.
     */
    String questionId = null;
    String questionParentId = null;
    /**
     * Set only for level id "3"; makes onCreate download metadata from the server before calling
     * initialize.
     */
    private boolean isManager = false;

    //flag buat nandain parent apakah sudah punya metadata atau belum
    private boolean isParentHaveMetadata = false;

    /**
     * Reads the extras, loads questions, builds the filtered parent list and then either
     * initializes at once or, for level "3", downloads metadata first; the save button handler is
     * wired last but only works once a page has an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_question);

        // The bundle is read without a null check, so the launching intent must carry extras.
        Bundle b = getIntent().getExtras();
        siteId = b.getString("site_id");
        siteName = b.getString("site_name");
        pmOrderId = b.getString("order_id");
        pmPeriodId = b.getString("pm_periode_id");
        pmOrderPeriodId = b.getString("pm_order_period_id");
        SiteDAO siteDAO = new SiteDAO(this);
        // The site record supplies the prefilled answers for the four fixed question ids in
        // initializeAnswerList.
        site = siteDAO.getSiteBySiteId(siteId);
        latitude = b.getString("latitude");
        longitude = b.getString("longitude");

        userSession = new UserSession(this);

        // The picture directory is created up front; getOutputMediaFileUri tries again if it is
        // still missing when a photo is taken.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "WOMS");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        if (b.getString("tenant_id") != null) {
            tenantId = b.getString("tenant_id");
        }

        //cek yang mandatory
        if (b.getString("questionId") != null) {
            // A questionId extra means the screen is opened to show one unanswered mandatory
            // question: initialize preselects its parent, the list scrolls to it and saving no
            // longer moves to the next parent.
            mandatoryIsEmpty = true;
            questionId = b.getString("questionId");
            questionParentId = b.getString("questionParentId");
        }

        QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(this);
        questionList = questionAnswerDAO.getAllQuestionAnswerMappingJoinMasterQuestionBySiteAndPeriod(siteId, pmPeriodId, pmOrderPeriodId);

        // questionChildList holds the same elements as questionList; only questionChildList is
        // used from here on.
        for (int i=0; i<questionList.size(); i++) {
            questionChildList.add(questionList.get(i));
        }

        QuestionDAO questionDAO = new QuestionDAO(this);
        ArrayList<Question> tempParentQuestionList = questionDAO.getAllParentQuestionByPmPeriodId(pmPeriodId);

        //filter pilihan question di spinner sesuai dengan tenant atau tidak
        boolean questionEmpty = false;
        // A parent is kept only when some child points to it and its section fits the mode, "t"
        // for tenant and "g" for site; the inner break adds each parent once. Example: parents A
        // ("g") and B ("t") with children only under A give [A] for a site and an empty spinner
        // for a tenant, though questionEmpty stays false in that case.
        if(tempParentQuestionList != null && tempParentQuestionList.size() > 0){
            for (Question questionParent : tempParentQuestionList) {
                if (questionChildList != null && questionChildList.size() > 0) {
                    for (QuestionAnswerJoinMasterQuestion questionChild : questionChildList) {
                        if (questionParent.getQuestionId().equals(questionChild.getQuestionParentId())) {
                            if (tenantId != null) { //jika layout tenant, hanya ambil parent section "t"
                                if (questionParent.getQuestionSection().equals("t")) {
                                    questionParentList.add(questionParent.getQuestionDesc());
                                    questionParentIDList.add(questionParent.getQuestionId());
                                    break;
                                }
                            } else { //ini untuk site, hanya parent section "g"
                                if (questionParent.getQuestionSection().equals("g")) {
                                    questionParentList.add(questionParent.getQuestionDesc());
                                    questionParentIDList.add(questionParent.getQuestionId());
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    // An empty child list stops the scan at the first parent and triggers the
                    // reload prompt below.
                    questionEmpty = true;
                    break;
                }
            }
        }else{
            questionEmpty = true;
        }

        if(questionEmpty){

            // Yes closes the screen; No leaves it open with whatever the spinner holds, possibly
            // nothing.
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("There was an error when load the question! Please synchronize first.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.drawable.ic_warning)
                    .show();
        }

        //set action bar
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        spinnerQuestionParent = (Spinner) findViewById(R.id.spQuestionParent);
        pmQuestionListView = (ListView) findViewById(R.id.item_list_question);
        btnSave = (Button) findViewById(R.id.save_result);

        // The rows handle their own input, so the list itself takes no clicks or focus.
        pmQuestionListView.setClickable(false);
        pmQuestionListView.setFocusable(false);

        pmQuestionListView.setOnScrollListener(new MyScrollListener(this));

        // Level id "3" hides saving entirely and makes every page view-only.
        if(userSession.getKeyLevelId().equals("3")){
            btnSave.setVisibility(View.GONE);
            isManager = true;
            isViewReport = true;
        }

        if (b.getString("status_pm") != null) {
            statusPM = b.getString("status_pm");
            // A status of "4" or "5" greys out save and sets view-only; back navigation then
            // closes the screen without prompting.
            if (statusPM.equals("4") || statusPM.equals("5")) {
                btnSave.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.border_gray);
                isViewReport = true;
            }
        }

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //getmetadata dari server jika manager login
        if (isManager) {
            // Level "3" needs fresh server data before initialize builds any page; without a
            // network connection it only shows the alert and the spinner stays empty.
            if (!Util.isNetworkConnected(PmQuestionActivity.this)) {
                Util.showAlertNotConnected(PmQuestionActivity.this);
            } else {

                // On API 11 and later execute() runs tasks one at a time, so the thread pool
                // executor is chosen to let this task run alongside others.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new GetMetadataManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new GetMetadataManagerTask().execute();
            }
        }else{
            //lanjutkan initialize
            initialize();
        }

        // Saves only when at least one row has a non-null answer, after a confirmation dialog.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean state = false;
                try {
                    // With no page loaded the adapter is null; the exception is caught and
                    // answerList keeps its previous contents.
                    answerList = listViewAdapter.getAnswerList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getAnswer() != null) {
                        state = true;
                        break;
                    }
                }

                if (state) {
                    new AlertDialog.Builder(PmQuestionActivity.this)
                            .setTitle("Confirmation")
                            .setMessage("Are you sure you want to save report?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // saveMetadata sets isSaved to true, so the parent change
                                    // below does not save the same page again from onItemSelected.
                                    saveMetadata();
                                    Toast.makeText(PmQuestionActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();

                                    //untuk next parent question (jika ada)
                                    if (!mandatoryIsEmpty) {
                                        // Moves to the next parent unless the screen is focused on
                                        // a mandatory question. Example: with three parents,
                                        // saving at position 1 selects position 2, while saving at
                                        // position 2 stays there.
                                        int pos = spinnerQuestionParent.getSelectedItemPosition();
                                        if (pos < questionParentList.size() - 1) {
                                            spinnerQuestionParent.setSelection(pos + 1);
                                        }
                                    }

                                    //untuk refresh data
                                    refreshListViewAdapter();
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
                    Toast.makeText(PmQuestionActivity.this, R.string.nothing_to_save, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Downloads the order's metadata through the site or tenant API, chosen by tenantId. On
     * success it calls initialize; on failure it offers a retry or closes the screen.
     */
    public class GetMetadataManagerTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;

        private PMOrderMetadataAPI pmOrderMetadataAPI;

        private PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;

        @Override
        protected void onPreExecute() {
            // The API helpers and the dialog are created on the UI thread, before doInBackground
            // uses the helpers.
            pmOrderMetadataAPI = new PMOrderMetadataAPI(PmQuestionActivity.this);
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(PmQuestionActivity.this);
            dialog = new ProgressDialog(PmQuestionActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // The dialog cannot be dismissed, so the user waits until the download ends either
            // way.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting PM Metadata...");
            dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns false as soon as the chosen API call reports failure; the boolean each API
            // method returns is the whole result.
            if (tenantId != null)   { //tenant metadata
                if (!pmOrderMetadataTenantAPI.getMetadataTenantByPMOrderId(pmOrderId)) {
                    return false;
                }
            } else {
                if (!pmOrderMetadataAPI.getMetadataSiteByPMOrderId(pmOrderId)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean params) {
            // initialize runs only after a successful download, so the pages are built from
            // whatever the API call stored.
            if (params) { // success getting pm metadata
                initialize();
                Toast.makeText(PmQuestionActivity.this, R.string.get_pm_metadata_success,
                        Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(PmQuestionActivity.this)
                        .setTitle("Warning")
                        .setCancelable(false)
                        .setMessage(R.string.get_pm_metadata_failed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!Util.isNetworkConnected(PmQuestionActivity.this)) {
                                    Util.showAlertNotConnected(PmQuestionActivity.this);
                                } else {
                                    // Retrying builds a new task object because an AsyncTask
                                    // instance can be executed only once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                        new GetMetadataManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    else
                                        new GetMetadataManagerTask().execute();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon(R.drawable.ic_warning)
                        .show();
            }
            // The progress dialog closes on both paths, after the result dialog or toast has been
            // shown.
            dialog.dismiss();
        }

    }

    /**
     * Binds questionParentList to the spinner, preselects the mandatory parent if one was given,
     * and installs the listener that builds each page. Both branches do the same thing: the tenant
     * branch filters stored answers by tenant id and passes tenantId to the adapter, and the site
     * branch prefills site fields and passes null.
     */
    public void initialize() {
        if (tenantId != null) {
            TenantDAO tenantDAO = new TenantDAO(this);
            // The title shows the tenant's name instead of the site's; getTenantById must find the
            // id given in the extras.
            String tenantName = tenantDAO.getTenantById(tenantId).getTenantName();
            getSupportActionBar().setTitle(tenantName);

            spinnerAdapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item,
                    questionParentList);
            // Specify the layout to use when the list of choices appears
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            try {
                spinnerQuestionParent.setAdapter(spinnerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The selection is set before the listener is attached; the spinner still reports its
            // selection to the listener when it lays out, so the first page built is the mandatory
            // question's parent.
            if (mandatoryIsEmpty) {
                for (int i=0; i<questionParentIDList.size(); i++) {
                    if (questionParentIDList.get(i).equals(questionParentId)) {
                        spinnerQuestionParent.setSelection(i);
                        break;
                    }
                }
            }

            spinnerQuestionParent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Auto-saves the page being left, but only when editable and loaded since the
                    // last save; the initial isSaved of true stops a save on the first selection.
                    if (!isViewReport && !isSaved) saveMetadata();
                    questionParentSelected = questionParentIDList.get(pos).toString();

                    //filter untuk child question, sesuai tenant/site
                    ArrayList<QuestionAnswerJoinMasterQuestion> questionChildListPerParent = new ArrayList<>();
                    // Keeps the children of the selected parent, each mapping id once. The counter
                    // runs over the whole child list, so the check is skipped only for the very
                    // first child overall; every later match is added only if its mapping id is
                    // not already in the page.
                    int i = 0;
                    for (QuestionAnswerJoinMasterQuestion question : questionChildList) {
                        if (question.getQuestionParentId().equals(questionParentSelected)) {
                            if (i == 0) {
                                questionChildListPerParent.add(question);
                            } else if (questionChildListPerParent != null) {
                                boolean isQuestionExist = false;
                                for (QuestionAnswerJoinMasterQuestion questionChild : questionChildListPerParent) {
                                    if (questionChild.getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                        isQuestionExist = true;
                                        break;
                                    }
                                }

                                if (!isQuestionExist) {
                                    questionChildListPerParent.add(question);
                                }
                            }
                        }
                        i++;
                    }
                    // Uses the natural ordering that QuestionAnswerJoinMasterQuestion defines, so
                    // rows appear in that order and line up with the sorted answers.
                    Collections.sort(questionChildListPerParent);
                    answerList.clear();
                    // Also sets isParentHaveMetadata, which is read at the end of this method to
                    // colour the spinner.
                    answerList = initializeAnswerListTenant(questionChildListPerParent);
                    try {
                        // A new adapter is made for every selection, so per-row edits live only in
                        // that adapter until getAnswerList is read by a save.
                        listViewAdapter = new PmQuestionAdapter(PmQuestionActivity.this,
                                questionChildListPerParent, answerList, tenantId, statusPM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pmQuestionListView.setDrawSelectorOnTop(false);
                    // Lets the input widgets inside rows take focus even though the list itself is
                    // not focusable.
                    pmQuestionListView.setItemsCanFocus(true);
                    try {
                        pmQuestionListView.setAdapter(listViewAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // From now on this page counts as unsaved, even before any edit, so the next
                    // parent change or back press saves it or prompts.
                    isSaved = false;

                    //untuk auto scroll ke question yang mandatory
                    if (mandatoryIsEmpty) {
                        // Finds the mandatory question on this page, staying at 0 when it is not
                        // here. post delays the scroll until the list has laid out the new
                        // adapter; 100 is the pixel offset from the top.
                        int mandatoryPos = 0;
                        for (i=0; i<questionChildListPerParent.size(); i++) {
                            if (questionChildListPerParent.get(i).getQuestionId().equals(questionId)) {
                                mandatoryPos = i;
                                break;
                            }
                        }
                        final int finalMandatoryPos = mandatoryPos;
                        pmQuestionListView.post(new Runnable() {
                            @Override
                            public void run() {
                                pmQuestionListView.smoothScrollToPositionFromTop(finalMandatoryPos, 100);
                            }
                        });
                    }
                    // Only the selected view is coloured: green when stored answers were found for
                    // this parent, red when blank rows were made. getSelectedView can be null
                    // before layout, hence the checks.
                    if(isParentHaveMetadata){
                        if(spinnerQuestionParent.getSelectedView() != null)
                            ((TextView) spinnerQuestionParent.getSelectedView()).setTextColor(getResources().getColor(R.color.green));
                    }else {
                        if(spinnerQuestionParent.getSelectedView() != null)
                            ((TextView) spinnerQuestionParent.getSelectedView()).setTextColor(getResources().getColor(R.color.red));

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else { //site layout
            // Site mode; unlike the tenant branch, the duplicate check skips null mapping ids and
            // the adapter gets a null tenant.
            getSupportActionBar().setTitle(siteName);

            spinnerAdapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item,
                    questionParentList);
            // Specify the layout to use when the list of choices appears
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            try {
                spinnerQuestionParent.setAdapter(spinnerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mandatoryIsEmpty) {
                for (int i=0; i<questionParentIDList.size(); i++) {
                    if (questionParentIDList.get(i).equals(questionParentId)) {
                        spinnerQuestionParent.setSelection(i);
                        break;
                    }
                }
            }
            spinnerQuestionParent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (!isViewReport && !isSaved) saveMetadata();

                    questionParentSelected = questionParentIDList.get(pos).toString();

                    ArrayList<QuestionAnswerJoinMasterQuestion> questionChildListPerParent = new ArrayList<>();
                    int i = 0;
                    for (QuestionAnswerJoinMasterQuestion question : questionChildList) {
                        if (question.getQuestionParentId().equals(questionParentSelected)) {
                            if (i == 0) {
                                questionChildListPerParent.add(question);
                            } else if (questionChildListPerParent != null) {
                                boolean isQuestionExist = false;
                                for (QuestionAnswerJoinMasterQuestion questionChild : questionChildListPerParent) {
                                    // When either mapping id is null the pair is not treated as a
                                    // duplicate, so every child with a null id is kept.
                                    if (questionChild.getQuestionAnswerMappingId() != null && question.getQuestionAnswerMappingId() != null) {
                                        if (questionChild.getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                            isQuestionExist = true;
                                            break;
                                        }
                                    }
                                }

                                if (!isQuestionExist) {
                                    questionChildListPerParent.add(question);
                                }
                            }
                        }
                        i++;
                    }
                    Collections.sort(questionChildListPerParent);
                    answerList.clear();
                    // Unlike the tenant path, stored rows here are filtered only by order and
                    // mapping id, and blank rows get site values prefilled.
                    answerList = initializeAnswerList(questionChildListPerParent);
                    listViewAdapter = new PmQuestionAdapter(PmQuestionActivity.this,
                            questionChildListPerParent, answerList, null, statusPM);
                    pmQuestionListView.setDrawSelectorOnTop(false);
                    pmQuestionListView.setItemsCanFocus(true);
                    try {
                        pmQuestionListView.setAdapter(listViewAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSaved = false;

                    //untuk auto scroll ke question yang mandatory
                    if (mandatoryIsEmpty) {
                        int mandatoryPos = 0;
                        for (i=0; i<questionChildListPerParent.size(); i++) {
                            if (questionChildListPerParent.get(i).getQuestionId().equals(questionId)) {
                                mandatoryPos = i;
                                break;
                            }
                        }
                        final int finalMandatoryPos = mandatoryPos;
                        pmQuestionListView.post(new Runnable() {
                            @Override
                            public void run() {
                                pmQuestionListView.smoothScrollToPositionFromTop(finalMandatoryPos, 100);
                            }
                        });
                    }

                    if(isParentHaveMetadata){
                        if(spinnerQuestionParent.getSelectedView() != null)
                            ((TextView) spinnerQuestionParent.getSelectedView()).setTextColor(getResources().getColor(R.color.green));
                    }else {
                        if(spinnerQuestionParent.getSelectedView() != null)
                            ((TextView) spinnerQuestionParent.getSelectedView()).setTextColor(getResources().getColor(R.color.red));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Pulls the adapter's current answers, stamps each with the current time from
     * DateUtil.getCurrentDateTimeWIB and writes every row, answered or not, through
     * insertOrUpdate. In tenant mode the tenant id is stamped too and the tenant table is used.
     * With no adapter the exception is caught and whatever answerList already holds is written.
     */
    public void saveMetadata() {
        try {
            answerList = listViewAdapter.getAnswerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tenantId != null) {
            PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(this);
            for (int i=0; i<answerList.size(); i++) {
                // Each row gets its own call to the date helper, so rows saved together may carry
                // slightly different times.
                answerList.get(i).setAnswerDate(DateUtil.getCurrentDateTimeWIB());
                answerList.get(i).setTenantId(tenantId);
                pmOrderMetadataTenantDAO.insertOrUpdatePMOrderMetadataTenant(answerList.get(i));
            }
        } else {
            PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(this);
            for (int i=0; i<answerList.size(); i++) {
                answerList.get(i).setAnswerDate(DateUtil.getCurrentDateTimeWIB());
                pmOrderMetadataDAO.insertOrUpdatePMOrderMetadata(answerList.get(i));
            }
        }
        // Set even when answerList was empty, which stops the back prompt and the auto-save until
        // another page is loaded.
        isSaved = true;
    }

    /**
     * Re-binds the current adapter to the same answers while keeping the scroll position. The list
     * state is captured first because setAdapter sends the list back to the top, and
     * onRestoreInstanceState puts it back.
     */
    public void refreshListViewAdapter() {
        stateListView = pmQuestionListView.onSaveInstanceState();
        ArrayList<PMOrderMetadata> newAnswerList = new ArrayList<>();
        try {
            // The rows are copied into a new list before clearAnswerList, so they survive the
            // clear whichever list the adapter hands back.
            newAnswerList.addAll(listViewAdapter.getAnswerList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(listViewAdapter != null) {
            listViewAdapter.clearAnswerList();
            listViewAdapter.addAnswerList(newAnswerList);

            // adapter notifyDataSetChanged
            listViewAdapter.notifyDataSetChanged();
            try {
                pmQuestionListView.setAdapter(listViewAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pmQuestionListView.onRestoreInstanceState(stateListView);
    }

    /**
     * Re-binds the adapter like the method above, but returns to the old position by
     * smooth-scrolling instead of restoring saved state; the argument is not read.
     */
    public void refreshListViewAdapter(int pos) {
        final int index = pmQuestionListView.getFirstVisiblePosition();
        View v = pmQuestionListView.getChildAt(0);
        // top is the first visible row's pixel offset inside the padding. Example: first visible
        // row 7 with its top at -40 px and padding 0 means scrolling back to row 7 with offset
        // -40.
        final int top = (v == null) ? 0 : v.getTop() - pmQuestionListView.getPaddingTop();

        ArrayList<PMOrderMetadata> newAnswerList = new ArrayList<>();
        try {
            newAnswerList.addAll(listViewAdapter.getAnswerList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(listViewAdapter != null) {
            listViewAdapter.clearAnswerList();
            listViewAdapter.addAnswerList(newAnswerList);

            // adapter notifyDataSetChanged
            listViewAdapter.notifyDataSetChanged();
            try {
                pmQuestionListView.setAdapter(listViewAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The 500 ms delay lets the re-bound list lay out before the scroll is applied.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pmQuestionListView.smoothScrollToPositionFromTop(index, top);
            }
        }, 500);

    }

    /**
     * Returns the answer rows for one site page. Stored rows are kept when their mapping id is on
     * the page and their order id equals pmOrderId; if none match, one blank row per child is
     * built instead. Example: page mappings M1 and M2 with stored rows M1 for order X and M1 for
     * order Y give [M1-X] on order X, while no match gives two blank rows.
     */
    public ArrayList<PMOrderMetadata> initializeAnswerList(ArrayList<QuestionAnswerJoinMasterQuestion> questionChildListPerParent) {
        ArrayList<PMOrderMetadata> tempAnswerListFinal = new ArrayList<>();

        PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(this);
        // Loads every stored site answer and filters it in memory; a large table is scanned fully
        // each time the parent changes.
        ArrayList<PMOrderMetadata> tempAnswerList = pmOrderMetadataDAO.getPMOrderMetadata();

        Boolean state = false;
        if (tempAnswerList.size() != 0) {
            for (int i=0; i<tempAnswerList.size(); i++) {
                // A stored row is added once for each child with its mapping id, so the duplicate
                // check in onItemSelected is what stops it being added twice.
                for (int x=0; x<questionChildListPerParent.size(); x++) {
                    QuestionAnswerJoinMasterQuestion question = questionChildListPerParent.get(x);
                    if (tempAnswerList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())
                            && tempAnswerList.get(i).getTpmOrderId().equals(pmOrderId)) {
                        // Only reached in site mode from the shown callers; in tenant mode a row
                        // must also carry the same tenant id.
                        if (tenantId != null) {
                            if (tempAnswerList.get(i).getTenantId() != null && tempAnswerList.get(i).getTenantId().equals(tenantId)) {
                                tempAnswerListFinal.add(tempAnswerList.get(i));
                                state = true;
                                isParentHaveMetadata = true;
                            }
                        } else {
                            tempAnswerListFinal.add(tempAnswerList.get(i));
                            state = true;
                            isParentHaveMetadata = true;
                        }
                    }
                }
            }
        } else {
            state = false;
        }

        // When any stored row matched, only stored rows are returned, so children with no stored
        // row get no answer row on this page.
        if (!state) {
            isParentHaveMetadata = false;
            for (int i=0; i<questionChildListPerParent.size(); i++) {
                QuestionAnswerJoinMasterQuestion question = questionChildListPerParent.get(i);
                PMOrderMetadata answerMetadata = new PMOrderMetadata();
                answerMetadata.setQuestionAnswerMappingId(question.getQuestionAnswerMappingId());
                answerMetadata.setTpmOrderId(pmOrderId);
                // New rows carry the coordinates from the launching intent, not a fresh GPS
                // reading.
                answerMetadata.setAnswerLatitude(latitude);
                answerMetadata.setAnswerLongitude(longitude);
                answerMetadata.setSequenceNumber(question.getSequenceNumber());
                // These four question ids are prefilled from the site record: site id, name,
                // address and region, in that order.
                if (question.getQuestionId().equals("279")) {
                    answerMetadata.setAnswer(site.getSiteId());
                }
                if (question.getQuestionId().equals("281")) {
                    answerMetadata.setAnswer(site.getSiteName());
                }
                if (question.getQuestionId().equals("282")) {
                    answerMetadata.setAnswer(site.getSiteAddress());
                }
                if (question.getQuestionId().equals("283")) {
                    answerMetadata.setAnswer(site.getRegion());
                }

                tempAnswerListFinal.add(answerMetadata);
            }
        }

        // Sorts by the natural ordering PMOrderMetadata defines, which the adapter relies on to
        // pair rows with the sorted questions.
        if (tempAnswerListFinal.size() != 0) {
            Collections.sort(tempAnswerListFinal);
        }
        return tempAnswerListFinal;
    }

    /**
     * Tenant version of initializeAnswerList: stored rows must match mapping id, order id and
     * tenant id, reading from the tenant table. Blank rows get no prefilled answers.
     */
    public ArrayList<PMOrderMetadata> initializeAnswerListTenant(ArrayList<QuestionAnswerJoinMasterQuestion> questionChildListPerParent) {
        ArrayList<PMOrderMetadata> tempAnswerListFinal = new ArrayList<>();

        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(this);
        ArrayList<PMOrderMetadata> tempAnswerListTenant = pmOrderMetadataTenantDAO.getPMOrderMetadataTenant();

        Boolean state = false;
        if (tempAnswerListTenant.size() != 0) {
            for (int i=0; i<tempAnswerListTenant.size(); i++) {
                for (int x=0; x<questionChildListPerParent.size(); x++) {
                    QuestionAnswerJoinMasterQuestion question = questionChildListPerParent.get(x);
                    if (tempAnswerListTenant.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())
                            && tempAnswerListTenant.get(i).getTpmOrderId().equals(pmOrderId)
                            && tempAnswerListTenant.get(i).getTenantId() != null
                            && tempAnswerListTenant.get(i).getTenantId().equals(tenantId)) {
                        tempAnswerListFinal.add(tempAnswerListTenant.get(i));
                        state = true;
                        isParentHaveMetadata = true;
                    }
                }
            }
        } else {
            state = false;
        }

        if (!state) {
            isParentHaveMetadata = false;
            for (int i=0; i<questionChildListPerParent.size(); i++) {
                QuestionAnswerJoinMasterQuestion question = questionChildListPerParent.get(i);
                PMOrderMetadata answerMetadataTenant = new PMOrderMetadata();
                answerMetadataTenant.setQuestionAnswerMappingId(question.getQuestionAnswerMappingId());
                answerMetadataTenant.setTpmOrderId(pmOrderId);
                answerMetadataTenant.setAnswerLatitude(latitude);
                answerMetadataTenant.setAnswerLongitude(longitude);
                answerMetadataTenant.setSequenceNumber(question.getSequenceNumber());
                tempAnswerListFinal.add(answerMetadataTenant);
            }
        }

        if (tempAnswerListFinal.size() != 0) {
            Collections.sort(tempAnswerListFinal);
        }
        return tempAnswerListFinal;
    }

    /**
     * Starts the camera only when an app can handle the capture intent; otherwise nothing happens
     * and position and answer stay as they were. Request code 0 is what onActivityResult uses to
     * start the GPS step.
     */
    public void cameraIntent(int position, PMOrderMetadata answer) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            this.position = position;
            this.answer = answer;

            try {
                // The camera writes the full image to this file, which is why photoURI, not the
                // returned intent, carries the result.
                photoURI = getOutputMediaFileUri();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 0);
           } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Build the Uri of a new image file, or null if the directory cannot be created */
    public Uri getOutputMediaFileUri(){
        Uri uri;

        // Retries creating the directory made in onCreate; only a failed mkdirs gives a null Uri.
        if (! mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()){
                Log.d("WOMS", "Oops! Failed create " + "WOMS" + " directory");
                uri = null;
            } else {
                // Create a media file name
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

    /**
     * Collects a File for every answer on the current page whose text contains "jpg" in any case.
     * Example: an answer ending in "/WOMS_1.JPG" is included, while a plain text answer is not.
     */
    public ArrayList<File> getFileMedia() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        if (answerList != null) {
            for (PMOrderMetadata metadata : answerList) {
                if (metadata.getAnswer() != null && metadata.getAnswer().toLowerCase().contains("jpg")) {
                    fileArrayList.add(org.apache.commons.io.FileUtils.getFile(metadata.getAnswer()));
                }
            }
        }
        return fileArrayList;
    }

    /**
     * Only RESULT_OK results are handled. Code 0 is a finished camera capture, which waits for a
     * GPS fix before the row is updated; code 1 asks to delete the picture at the "position"
     * extra, which defaults to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                new GetLatLongTask().execute();
            }
            if (requestCode == 1) {
                int position = data.getIntExtra("position", 0);
                deleteImageAnswer(position);
            }
        }
    }

    /**
     * Writes the captured file path as the answer of the remembered row, updates that row on
     * screen and asks the media scanner to index the file. Nothing happens when photoURI is null.
     */
    private void onCaptureImageResult() {
        if (photoURI != null && answer == null && position < answerList.size()) {
            answer = answerList.get(position);
        }
        if (photoURI != null && answer != null) {
            try {
                answer.setAnswer(photoURI.getPath());

                // An answer not yet in the list is appended; one already there was updated in place.
                if (!answerList.contains(answer)) {
                    answerList.add(answer);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only the visible row view is touched here; the answer reaches storage when
            // saveMetadata next reads the adapter's list.
            updateImageView(position, answer);

            //scan photo
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(photoURI.getPath());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Converts an adapter index into a child index of the list. Example: index 12 with first
     * visible row 10 is child 2. An off-screen row has no child, so nothing changes until the
     * adapter draws it again.
     */
    public void updateImageView(int index, PMOrderMetadata answer) {
        View view = pmQuestionListView.getChildAt(index -	pmQuestionListView.getFirstVisiblePosition());

        if (view != null) {
            View warning = view.findViewById(R.id.tower_check);
            Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail_picture);
            RelativeLayout layoutPic = (RelativeLayout) view.findViewById(R.id.layout_pic);

            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                String pathPicture = answer.getAnswer();

                Bitmap bmp = null;
                try {
                    // A failed decode leaves bmp as it was, possibly null, and the thumbnail is
                    // still shown; 60 is passed unchanged to Util.createScaledBitmap.
                    bmp = BitmapFactory.decodeFile(pathPicture);
                    bmp = Util.createScaledBitmap(bmp, 60);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A picture hides the camera button and disables the picture area, so a new
                // capture needs the picture to be deleted first.
                btnCamera.setVisibility(View.INVISIBLE);
                layoutPic.setEnabled(false);
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setImageBitmap(bmp);
            } else {
                // An empty answer restores the red marker and the camera button.
                warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                btnCamera.setVisibility(View.VISIBLE);
                layoutPic.setEnabled(true);
                thumbnail.setVisibility(View.GONE);
                thumbnail.setImageBitmap(null);
            }
        }
    }

    /**
     * Gets coordinates for the photo stamp. GPSTracker is started on the UI thread in onPreExecute
     * and its values are read there first; doInBackground re-reads them until both are non-zero or the task
     * is cancelled.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        private GPSTracker gps;

        /**
         * These doubles hide the activity's String latitude and longitude; only these values are
         * stamped onto the photo.
         */
        double latitude;
        double longitude;

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(PmQuestionActivity.this);

            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // The dialog can be cancelled, which cancels the task and ends the wait loop below.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetLatLongTask.this.cancel(true);
                }
            });
            dialog.show();

            gps = new GPSTracker(PmQuestionActivity.this, PmQuestionActivity.this);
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
            // stop waiting once the user cancels the dialog
            while (!isGpsExist && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // A value of 0 on either axis is treated as having no fix yet.
                if (longitude !=0 && latitude != 0) {
                    isGpsExist = true;
                    break;
                }
            }
            return isGpsExist;
        }

        /**
         * onPostExecute is not called after cancel, so the photo is neither compressed nor
         * attached, but GPS is still stopped.
         */
        @Override
        protected void onCancelled() {
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            if (params) {
                // Compression returns a new Uri that replaces the capture target, and
                // onCaptureImageResult stores that path as the answer.
                photoURI = Util.compressImage(photoURI, siteId, siteName,
                        DateUtil.getCurrentDateTimeWIB(), String.valueOf(latitude), String.valueOf(longitude));

                onCaptureImageResult();
            } else {
                Toast.makeText(PmQuestionActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            gps.stopUsingGPS();
            dialog.dismiss();
        }
    }

    public Bitmap getBitmap() {
        return bmpPicture;
    }

    /**
     * Path of the current capture target; it needs photoURI to be set.
     */
    public String getPath() {
        return photoURI.getPath();
    }

    /**
     * The toolbar Up button follows the same rules as onBackPressed, and the event is always
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Only level "1" on an editable status is asked to confirm; any other level, or
                // status "4"/"5", leaves at once.
                if (userSession.getKeyLevelId().equals("1")) {
                    if ("4".equals(statusPM) || "5".equals(statusPM)) {
                        finish();
                    } else {
                        if (listViewAdapter != null && listViewAdapter.getAnswerList() != null)
                            answerList = listViewAdapter.getAnswerList();
                        boolean state = false;
                        if (answerList != null) {
                            for (int i = 0; i < answerList.size(); i++) {
                                if (answerList.get(i).getAnswer() != null) {
                                    state = true;
                                    break;
                                }
                            }
                        }

                        // The prompt needs both a non-null answer somewhere on the page and no
                        // save since the page was loaded.
                        if (state && !isSaved) {
                            new AlertDialog.Builder(this)
                                    .setTitle("Warning")
                                    .setMessage("Are you sure you want to back? All your unsaved progress will be deleted.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setIcon(R.drawable.ic_warning)
                                    .show();
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Same rule as the Up button: level "1" on an editable status with an answered, unsaved page
     * must confirm before leaving; everyone else leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (userSession.getKeyLevelId().equals("1")) {
            if ("4".equals(statusPM) || "5".equals(statusPM)) {
                finish();
            } else {
                // Reads the adapter's rows so answers typed into the list count toward the unsaved
                // check.
                if (listViewAdapter != null)
                    answerList = listViewAdapter.getAnswerList();
                boolean state = false;
                if (answerList != null)
                    for (int i=0; i<answerList.size(); i++) {
                        if (answerList.get(i).getAnswer() != null) {
                            state = true;
                            break;
                        }
                    }

                if (state && !isSaved) {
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
            }
        } else {
            finish();
        }
    }

    /**
     * The camera app can run while this activity is destroyed; keeping photoURI lets the capture
     * result be processed after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", photoURI);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        photoURI = savedInstanceState.getParcelable("file_uri");
        position = savedInstanceState.getInt("position");
    }

    /**
     * Copies each posted message into Util.isNotif; events only arrive between onStart and onStop.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // userSession is rebuilt here and in onResume, so level checks use a fresh instance after
        // the screen comes back.
        userSession = new UserSession(this);
        // Registering in onStart and unregistering in onStop keeps EventBus registration balanced
        // across every visibility cycle.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userSession = new UserSession(this);
    }

    /**
     * Without a network the user gets the alert and the server copy is left in place; the caller
     * goes on to clear the stored row either way.
     */
    public void deleteImageServer(String path){
        if(!Util.isNetworkConnected(PmQuestionActivity.this)){
            Util.showAlertNotConnected(PmQuestionActivity.this);
        }else{
            deleteImageServerTask deleteImageServerTask = new deleteImageServerTask(path);
            deleteImageServerTask.execute();
        }
    }

    /**
     * Deletes an uploaded image through the Retrofit client, using the tenant endpoint with
     * tenantId in tenant mode. It returns true only when a body arrives and its status is the
     * string "true"; an IOException or an empty body gives false.
     */
    private class deleteImageServerTask extends AsyncTask<Void, String, Boolean> {

        ApiInterface mInterfaceService;
        UpdateCMStatus updateResp;
        ProgressDialog dialog;
        String path;

        public deleteImageServerTask(String path){
            this.path = path;
        }

        @Override
        protected void onPreExecute() {

            // A Retrofit service is created for each task on the UI thread; the synchronous
            // execute calls below then run on the background thread.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            dialog = new ProgressDialog(PmQuestionActivity.this);
            dialog.setMessage("Deleting images...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (tenantId != null) {
                Call<UpdateCMStatus> callDeleteImage = mInterfaceService.deleteImagePmMetadataTenant(path, tenantId);
                try {
                    updateResp = callDeleteImage.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                Call<UpdateCMStatus> callDeleteImage = mInterfaceService.deleteImagePmMetadata(path);
                try {
                    updateResp = callDeleteImage.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            if(updateResp != null){
                if(!updateResp.getStatus().equals("true")){
                    return false;
                }else{
                    return true;
                }
            }else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // The result is not read here; the dialog is closed whatever the outcome.
            dialog.dismiss();
        }
    }

    /**
     * Writes a cleared answer back only when a row already exists for that order and mapping id,
     * so clearing a never-saved row creates no record. The table is chosen by the answer's own
     * tenant id, not by the activity's mode.
     */
    public void refreshDeleteImage(PMOrderMetadata answer){
        PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(PmQuestionActivity.this);
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(PmQuestionActivity.this);

        if(answer.getTenantId() != null){
            if(pmOrderMetadataTenantDAO.isPMOrderMetadataTenantExist(answer.getTpmOrderId(),answer.getQuestionAnswerMappingId())){
                pmOrderMetadataTenantDAO.insertOrUpdatePMOrderMetadataTenant(answer);
            }
        }else{
            if(pmOrderMetadataDAO.isPMOrderMetadataExist(answer.getTpmOrderId(),answer.getQuestionAnswerMappingId())){
                pmOrderMetadataDAO.insertOrUpdatePMOrderMetadata(answer);
            }
        }
    }

    /**
     * Asks before clearing the picture answer at the given row. On yes the row's answer becomes
     * null, the visible row is reset and the file is deleted. A path containing "assets/uploads"
     * goes to the server delete; any other path is deleted locally.
     */
    public void deleteImageAnswer(int position){
        new AlertDialog.Builder(this)
                .setTitle("Delete Picture")
                .setMessage("Are you sure you want to delete this picture?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is taken from answerList, which is only in step with the adapter
                        // after a save or a page load.
                        answer = answerList.get(position);
                        String pathPicture = answer.getAnswer();

                        answer.setAnswer(null);
                        if (position < answerList.size()) {
                            answerList.set(position, answer);
                        } else {
                            answerList.add(answer);
                        }

                        updateImageView(position, answer);

                        dialog.dismiss();

                        // delete file
                        if (pathPicture != null) {
                            if (pathPicture.toLowerCase().contains("assets/uploads")) {
                                // The server call runs asynchronously, so refreshDeleteImage
                                // clears the stored row before the server replies, whatever that
                                // reply turns out to be.
                                deleteImageServer(pathPicture);
                                refreshDeleteImage(answer);
                            } else {
                                Util.deleteImage(PmQuestionActivity.this, pathPicture);
                                refreshDeleteImage(answer);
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
}
