/*
 * Lets a user edit, save locally and submit a material request: a free-text remark plus photo
 * evidence rows, keyed by the tt_no passed in the launching intent. onCreate reads the intent
 * extras and loads the stored Spmk and its detail rows from the local DAOs, or builds a blank
 * record. It then wires the text field and the two buttons, both of which lead into saveToLocal.
 * saveToLocal writes the record and its evidence rows to the local database and, for a submit,
 * starts SubmitSpmkTask on a background thread. That task creates or updates the server record,
 * reconciles and uploads evidence images, and asks the server to send a notification. The detail
 * list and the site fields are static, so they outlive any one instance and are readable through
 * the static getters and getEvidenceList.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.SpmkDetailAdapter;
import com.cydenix.woms.api.SpmkAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.bean.SubmitSpmkResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.UploadImageResp;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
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

public class SpmkActivity extends AppCompatActivity {

    /**
     * Read-only flag: it is set true for a level "3" user and false when a new record is built,
     * and onBackPressed skips its unsaved-changes prompt when it is true. Because it is static,
     * opening an existing record as another user assigns nothing, so the value left by the
     * previous instance stays in effect.
     */
    public static boolean viewReport = false;

    TextView txtSiteId, txtSiteName, txtTtNo;
    EditText txtMaterial;
    Button btnSubmit, btnSave;

    /**
     * Working copy of the request. onCreate replaces it with the DAO result or with a fresh record
     * from createNewSpmk, and saveToLocal and SubmitSpmkTask read and write its fields.
     */
    private Spmk spmk = new Spmk();
    /**
     * Static evidence list shared by init (badge count), saveToLocal (local persistence),
     * SubmitSpmkTask (uploads) and the evidence accessors. onCreate either swaps in the list
     * loaded by the DAO or clears it in place to a single blank entry.
     */
    public static ArrayList<SpmkDetail> spmkDetailList = new ArrayList<>();

    private SpmkDAO spmkDAO;
    private SpmkDetailDAO spmkDetailDAO;
    SpmkDetailAdapter adapter;
    private UserSession userSession;

    Toolbar myToolbar;
    LayerDrawable icon;
    /**
     * ttNo stays "" unless the intent carries a site_id, because it is only read from the extras
     * inside that branch.
     */
    String ttNo = "";
    /**
     * Holds the remark with "\n" line breaks while the user edits. saveToLocal rewrites this same
     * field to the "<br>" form before comparing and storing it.
     */
    String remark = "";
    /**
     * Number of detail rows with non-empty evidence, shown as the badge on the camera menu icon.
     */
    int count = 0;
    /**
     * Becomes false on any text edit or setEvidenceList call and true after a local write.
     * onBackPressed uses it to decide whether to ask before leaving, and saveToLocal to let a
     * submit with changed photos through. It is static, as the evidence screen calls
     * setEvidenceList on an instance of its own, and onCreate sets it back to true.
     */
    private static Boolean isSaved = true;
    /**
     * Set by SubmitSpmkTask when a submit fails. While it is true, saveToLocal skips its "no
     * changes" check, so the same remark can be submitted again.
     */
    private boolean submitFailed = false;
    /**
     * Static site values come from the intent extras only when site_id is present; otherwise they
     * keep whatever an earlier instance stored.
     */
    private static String siteId, siteName, longitude, latitude;

    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spmk);

        userSession = new UserSession(this);
        isSaved = true;

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Request Material");

        txtSiteId = (TextView) findViewById(R.id.site_id);
        txtSiteName = (TextView) findViewById(R.id.site_name);
        txtTtNo = (TextView) findViewById(R.id.tt_no);
        txtMaterial = (EditText) findViewById(R.id.txtMaterial);

        btnSave = (Button) findViewById(R.id.save_local);
        btnSubmit = (Button) findViewById(R.id.save_server);

        // The launching intent must carry extras, since b is dereferenced without a null check.
        // The presence of site_id decides whether the site, coordinates and tt no are read at all.
        Bundle b = getIntent().getExtras();
        if (b.getString("site_id") != null) {
            siteId = b.getString("site_id");
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
            ttNo = b.getString("tt_no");

            SiteDAO siteDAO = new SiteDAO(this);
            // The site name is resolved from the local site table by id rather than passed in the
            // intent.
            siteName = siteDAO.getSiteBySiteId(siteId).getSiteName();
        }

        spmkDAO = new SpmkDAO(this);
        // The check below treats a returned Spmk whose tt no is null as "nothing stored yet".
        spmk = spmkDAO.getSpmkByTtNo(ttNo);

//        if there is any spmk, then put it into spmk detail list
        if (spmk.getSpmkTtNo() != null) {
            // Stored remarks use "<br>" for line breaks. They are turned back into "\n" so the
            // EditText shows real lines, which saveToLocal reverses on the next save.
            if (spmk.getSpmkRemark() != null) {
                remark = spmk.getSpmkRemark();
                remark = remark.replace("<br>", "\n");
                txtMaterial.setText(remark);
            }

            spmkDetailDAO = new SpmkDetailDAO(this);
            // The static list reference is replaced by the DAO's list, not filled in place.
            spmkDetailList = spmkDetailDAO.getSpmkDetailBySpmkTtNo(ttNo);
        } else {
//            else then create new SPMK
            spmk = createNewSpmk();
            // A new record gets a detail list holding one blank entry. Its null evidence makes the
            // save and upload loops skip it.
            createNewSpmkDetail();
            viewReport = false;
        }

        // A level "3" session always ends in read-only mode, overriding the false set just above.
        // The field is disabled and both action buttons are hidden.
        if (userSession.getKeyLevelId().equals("3")) {
            viewReport = true;

            txtMaterial.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        // The watcher is attached only after the stored remark has been put into the field.
        // Because of that order, loading the record does not mark it unsaved.
        txtMaterial.addTextChangedListener(new TextWatcher() {

            private String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new text is captured here and copied to remark once the edit completes.
                // Every edit, including deleting all text, marks the screen unsaved.
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = text;
                isSaved = false;
            }
        });
        txtMaterial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hides the soft keyboard as soon as the remark field loses focus.
                    Util.hideKeyboard(SpmkActivity.this, v);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving needs a non-empty remark. Evidence alone is not enough, so a new record
                // with untouched text shows a toast and refocuses the field instead of saving.
                if (!remark.equals("")) {
                    saveToLocal(false);
                } else {
                    Toast.makeText(SpmkActivity.this, getString(R.string.nothing_to_save_spmk), Toast.LENGTH_LONG).show();
                    txtMaterial.requestFocus();
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Network is checked before the confirmation dialog. After confirmation, the same
                // non-empty-remark rule applies before saveToLocal(true) starts the submit.
                if (!Util.isNetworkConnected(SpmkActivity.this)) {
                    Util.showAlertNotConnected(SpmkActivity.this);
                } else {
                    new AlertDialog.Builder(SpmkActivity.this)
                            .setTitle("Warning")
                            .setMessage("Are you sure you want to submit request?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (!remark.equals("")) {
                                        saveToLocal(true);
                                    } else {
                                        Toast.makeText(SpmkActivity.this, getString(R.string.spmk_not_exist), Toast.LENGTH_LONG).show();
                                        txtMaterial.requestFocus();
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
            }
        });

        // Fills the header fields and the badge count. onResume calls init again whenever the
        // screen returns to the front.
        init();
    }
    /**
     * Counts the evidence rows whose path is neither null nor "". For example, entries with
     * evidence null, "" and "/sdcard/a.jpg" give count 1. The badge is redrawn here only once the
     * menu has created icon; before that, onCreateOptionsMenu applies the count itself.
     */
    public void init() {

        txtSiteId.setText(siteId);
        txtSiteName.setText(siteName);
        txtTtNo.setText(ttNo);

        count = 0;
        if (spmkDetailList.size() >= 1) {
            for (SpmkDetail evidence : spmkDetailList) {
                if (evidence.getEvidence() != null && !evidence.getEvidence().equals("")) {
                    count++;
                }
            }
        }

        if (icon != null) {
            Util.setBadgeCount(this, icon, count);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session and the badge count are refreshed on every resume. After returning from
        // another screen, such as the evidence screen, the badge matches the current static list.
        userSession = new UserSession(this);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home routes through onBackPressed so the unsaved-changes prompt still applies, and the
        // camera action opens the evidence screen. True is returned for every item, including
        // unknown ones.
        switch (item.getItemId()) {
            case android.R.id.home: // Back button
                onBackPressed();
                break;
            case R.id.action_camera: // Evidence button
                showSpmkEvidence();
                break;

            default:
                break;
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);

        MenuItem item = menu.findItem(R.id.action_camera);
        // The cast requires the camera menu icon to be a layer-list drawable, which is what the
        // badge helper draws on.
        icon = (LayerDrawable) item.getIcon();

        Util.setBadgeCount(this, icon, count);

        return true;
    }

    public void showSpmkEvidence() {
        Intent intent = new Intent(this, SpmkEvidenceActivity.class);
        startActivity(intent);
    }

    /**
     * In edit mode with unsaved changes, the user must confirm before the activity finishes.
     * Otherwise, and always in read-only mode, the screen closes directly.
     */
    public void onBackPressed() {

        if (!viewReport) {
            if (!isSaved) {
                new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Are you sure you want to back? All your unsaved progress will be deleted.")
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
                super.onBackPressed();
                this.finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    public Spmk createNewSpmk() {
        // A new record starts with status "0", the locally saved state. saveToLocal switches it to
        // "1" when submitting.
        Spmk spmkNew = new Spmk();

        spmkNew.setSpmkTtNo(ttNo);
        spmkNew.setSpmkResult("");
        spmkNew.setSpmkTotal("0");
        spmkNew.setStatus("0");

        return spmkNew;
    }

    public void createNewSpmkDetail() {
        SpmkDetail spmkDetail = new SpmkDetail();

        // The shared list is cleared in place rather than replaced, so any holder of the same list
        // object sees the reset.
        spmkDetailList.clear();
        spmkDetailList.add(spmkDetail);
    }

    public ArrayList<SpmkDetail> getEvidenceList() {
        return spmkDetailList;
    }

    /**
     * The given rows are copied into the existing static list object and the screen is marked
     * unsaved, so leaving afterwards prompts the user.
     */
    public void setEvidenceList(ArrayList<SpmkDetail> list) {
        spmkDetailList.clear();
        spmkDetailList.addAll(list);

        isSaved = false;
    }

//    save spmk to local database
    public void saveToLocal(Boolean submit) {
        // Writes the request and its evidence to the local database, then either reports the local
        // save or starts the server submit. The remark is converted to the stored "<br>" form
        // first, so the comparison with the stored remark is made in the same form. A submit is
        // refused only when no earlier submit failed, the stored status is already "1", the
        // remark is unchanged and nothing, such as the photos, has changed since the last save.
        // For example, resubmitting "2 cables" over a status-"1" record holding "2 cables" with
        // the same photos just shows a toast.
        boolean canSave = true;
        remark = remark.replace("\n", "<br>");

        if (!submitFailed) {
            if (!submit) {
                if (remark.equals(spmk.getSpmkRemark())) {

                }
            } else {
                if (spmk.getStatus().equals("1")) {
                    if (remark.equals(spmk.getSpmkRemark()) && isSaved) {
                        canSave = false;
                        Toast.makeText(this, "There is no changes to submitted!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

//        inserting data into Spmk Table
        if (canSave) {
            // Both the created and the update stamps are overwritten on every save, with the
            // current time and the session user.
            spmk.setSpmkRemark(remark);
            spmk.setCreatedDate(DateUtil.getCurrentDateTimeWIB());
            spmk.setCreatedBy(userSession.getKeyUserId());
            spmk.setUpdateDate(DateUtil.getCurrentDateTimeWIB());
            spmk.setUpdateBy(userSession.getKeyUserId());

            // The status records the last action: "0" for a local save and "1" for a submit.
            if (!submit) {
                spmk.setStatus("0");
            } else {
                spmk.setStatus("1");
            }

            SpmkDAO spmkDAO = new SpmkDAO(this);
            spmkDAO.insertOrUpdateSpmk(spmk);

//        inserting data into SpmkDetail table
            SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(this);
            // Only rows with a non-empty evidence path are persisted, each stamped with this
            // screen's tt no. The blank placeholder row is therefore never stored.
            if (spmkDetailList.size() != 0) {
                for (SpmkDetail ti : spmkDetailList) {
                    if (ti.getEvidence() != null && !ti.getEvidence().equals("")) {
                        ti.setSpmkTtNo(ttNo);
                        spmkDetailDAO.insertOrUpdateSpmkDetail(ti);
                    }
                }
            }

            // The record counts as saved before the upload starts. A failed submit still leaves
            // the local copy in place and does not trigger the back prompt.
            isSaved = true;

            if (submit) {
                SpmkDetailDAO spmkDetail = new SpmkDetailDAO(this);
                // This local list shadows the static one and is re-read from the database. A
                // submit needs at least one stored evidence row, although the task itself iterates
                // the static list.
                ArrayList<SpmkDetail> spmkDetailList = spmkDetail.getSpmkDetailBySpmkTtNo(ttNo);
                if (spmkDetailList.size() != 0) {
                    new SpmkActivity.SubmitSpmkTask().execute();
                } else {
                    Toast.makeText(this, R.string.spmk_evidence_null, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.save_material_local, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the server submit off the UI thread and reports the outcome through onPostExecute. It
     * returns true only if every step succeeds. Any null body, IOException or status other than
     * "true" returns false at once, and the steps already done on the server stay done.
     */
    private class SubmitSpmkTask extends AsyncTask<Void, String, Boolean> {
        SpmkAPI spmkAPI;
        SubmitSpmkResp submitSpmkResp;
        UploadImageResp uploadImageResp;
        ApiInterface mInterfaceService;
        /**
         * Becomes true when the server already holds a request for this tt no. It chooses between
         * the create path and the update path.
         */
        Boolean isUpdate = false;
        /**
         * Marks a failure caused by a local evidence file that no longer exists, so onPostExecute
         * can send the user to the evidence screen.
         */
        boolean bitmapNull = false;
        ArrayList<Spmk> spmkServer = new ArrayList<>();
        ArrayList<SpmkDetail> spmkDetailServer = new ArrayList<>();

        ProgressDialog submitDialog;

        NotificationHelper notificationSync;

        /**
         * index counts successful uploads. count shadows the activity field and holds the number
         * of images this task expects to upload.
         */
        int index = 0;
        int count = 0;
        Resp sendNotifResp, resp;

        @Override
        protected void onProgressUpdate(String... s) {

            // Runs on the UI thread for each publishProgress call and replaces the dialog message
            // with the step name.
            submitDialog.setMessage(s[0]);
        }

        @Override
        protected void onPreExecute() {

            spmkAPI = new SpmkAPI(SpmkActivity.this);
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            //get number of set max on progress dialog
            for (SpmkDetail spmkDetail : spmkDetailList) {
                // An image counts for upload when its path is local (it does not contain
                // "assets/uploads", which marks a file already on the server) and it contains
                // ".jpg". For example, "/sdcard/a.jpg", "assets/uploads/b.jpg", "/sdcard/c.png"
                // and null give count 1.
                if (spmkDetail.getEvidence() != null) {
                    if (!spmkDetail.getEvidence().toLowerCase().contains("assets/uploads")) {
                        if (spmkDetail.getEvidence().toLowerCase().contains(".jpg")) {
                            count++;
                        }
                    }
                }
            }

            submitDialog = new ProgressDialog(SpmkActivity.this);
            submitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitDialog.setTitle("Submit Material Replacement");
            submitDialog.setMessage("Checking data...");
            submitDialog.setCanceledOnTouchOutside(false);

            Window window = submitDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            submitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // The bar switches between a 0–100 step scale and a 0..count scale during uploads. For
            // example, with count 4 and two images sent, it shows 2 of 4.
            submitDialog.setProgress(0);
            submitDialog.setMax(100);

            // The first server call decides create versus update. A null body returns false. A
            // non-empty list whose first element has a tt no switches to the update path.
            Call<List<Spmk>> call = mInterfaceService.getSpmkListByTTNo(ttNo);
            try {
                spmkServer = (ArrayList<Spmk>) call.execute().body();
                if (spmkServer == null) {
                    return false;
                } else {
                    if (spmkServer.size() != 0) {
                        if (spmkServer.get(0).getSpmkTtNo() != null) {
                            isUpdate = true;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if (!isUpdate) {
                publishProgress("Submitting data...");

                submitDialog.setProgress(20);
                submitDialog.setMax(100);

                // The create call sends every field of the local record. A returned spmk id of "0"
                // is treated as a failed insert.
                Call<SubmitSpmkResp> call1 = mInterfaceService.submitSpmk(spmk.getSpmkTtNo(),
                        spmk.getSpmkResult(), spmk.getSpmkTotal(), spmk.getSpmkRemark(),
                        spmk.getCreatedDate(), spmk.getCreatedBy(), spmk.getUpdateDate(),
                        spmk.getUpdateBy(), spmk.getStatus(), 2);
                try {

                    submitSpmkResp = call1.execute().body();

                    if (submitSpmkResp == null) {
                        return false;

                    } else {
                        if (submitSpmkResp.getSpmkId().equals("0")) {
                            return false;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // A system notification mirrors upload progress only when five or more images are
                // due. The later notificationSync calls are guarded by the same test, because the
                // helper exists only then.
                if (count >= 5) {
                    notificationSync = new NotificationHelper(SpmkActivity.this);
                    notificationSync.createNotification(2);
                }

                publishProgress("Uploading Evidence...");

                submitDialog.setProgress(index);
                submitDialog.setMax(count);
                if (count >= 5) {
                    notificationSync.setProgress(index, count);
                }

                // Uploads each local .jpg as a multipart request with four parts: the file under
                // "evidence", the row's own tt no or "", its description or "", and this screen's
                // tt no. A missing file sets bitmapNull and stops the task.
                for (SpmkDetail spmkDetail : spmkDetailList) {

                    if (spmkDetail.getEvidence() != null) {
                        if (!spmkDetail.getEvidence().toLowerCase().contains("assets/uploads")) {

                            if (spmkDetail.getEvidence().toLowerCase().contains(".jpg")) {

                                if (new File(spmkDetail.getEvidence()).exists()) {
                                    File file = FileUtils.getFile(spmkDetail.getEvidence());
                                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                    MultipartBody.Part body = MultipartBody.Part.createFormData("evidence", file.getName(), requestFile);

                                    String spmkTtNo = "";
                                    if (spmkDetail.getSpmkTtNo() != null)
                                        spmkTtNo = spmkDetail.getSpmkTtNo();
                                    RequestBody desc_spmkTtNo = RequestBody.create(MediaType.parse("multipart/form-data"), spmkTtNo);

                                    String desc = "";
                                    if (spmkDetail.getDesc() != null) {
                                        desc = spmkDetail.getDesc();
                                    }
                                    RequestBody desc_desc = RequestBody.create(MediaType.parse("multipart/form-data"), desc);

                                    RequestBody desc_ttno = RequestBody.create(MediaType.parse("multipart/form-data"), ttNo);

                                    Call<UploadImageResp> call2 = mInterfaceService.submitImageSpmkDetail(body, desc_spmkTtNo, desc_desc, desc_ttno);

                                    try {
                                        uploadImageResp = call2.execute().body();
                                        System.out.println("Response : " + uploadImageResp);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                    if (uploadImageResp == null) {
                                        return false;
                                    } else {
                                        if (!uploadImageResp.getStatus().equals("true")) {
                                            return false;
                                        }
                                    }

                                    // Progress advances only after the server confirms the upload
                                    // with status "true".
                                    index++;
                                    submitDialog.setProgress(index);
                                    if (count >= 5) {
                                        notificationSync.setProgress(index, count);
                                    }
                                } else {
                                    bitmapNull = true;
                                    return false;
                                }
                            }
                        }
                    }

                }

                // Both paths end by asking the server to notify about this request, using the
                // session user, tt no, site id and site name.
                publishProgress("Sending Material Replacement Notification...");

                submitDialog.setProgress(80);
                submitDialog.setMax(100);

                Call<Resp> call2 = mInterfaceService.sendNotifSpmk(userSession.getKeyUserId(), ttNo, siteId, siteName);

                try {
                    sendNotifResp = call2.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (sendNotifResp == null) {
                    return false;
                } else {
                    if (!sendNotifResp.getStatus().equals("true")) {
                        return false;
                    }
                }
            } else {
                publishProgress("Submitting data...");
                submitDialog.setProgress(20);
                submitDialog.setMax(100);

                // In the update path, the server record is overwritten with the local fields. Both
                // a null body and a null status count as failure here.
                Call<Resp> call0 = mInterfaceService.updateSpmk(spmk.getSpmkTtNo(), spmk.getSpmkResult(),
                        spmk.getSpmkTotal(), spmk.getSpmkRemark(), spmk.getCreatedDate(), spmk.getCreatedBy(),
                        spmk.getUpdateDate(), spmk.getUpdateBy(), spmk.getStatus(), 2);

                try {
                    resp = call0.execute().body();

                    if (resp == null) {

                        return false;
                    } else {
                        if (resp.getStatus() == null) {

                            return false;
                        } else {
                            if (!resp.getStatus().equals("true")) {
                                return false;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                publishProgress("Checking evidence...");
                submitDialog.setProgress(40);
                submitDialog.setMax(100);

                // Fetches the server's evidence rows, which the two branches below compare against
                // the local list.
                Call<List<SpmkDetail>> call1 = mInterfaceService.getSpmkDetailBySpmkTtNo(ttNo);
                try {
                    spmkDetailServer = (ArrayList<SpmkDetail>) call1.execute().body();
                    if (spmkDetailServer == null) {
                        return false;
                    } else {
                        if (spmkDetailServer.size() != 0) {
                            if (spmkDetailServer.get(0).getSpmkTtNo() != null) {
                                isUpdate = true;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                // The branch depends only on list sizes. The local size includes rows without
                // evidence, so a stored record with a blank row can land in the unequal branch.
                if (spmkDetailServer.size() != spmkDetailList.size()) {
                    publishProgress("Updating evidence...");
                    submitDialog.setProgress(60);
                    submitDialog.setMax(100);

                    // Each server row is kept only when some local row has the same file name (the
                    // text after the last "/") and that local path still points at the server. For
                    // example, server "assets/uploads/x.jpg" against local "/storage/x.jpg"
                    // matches by name, but the local path is not a server path. The server row is
                    // therefore deleted, and the local file is uploaded again by the loop further
                    // down.
                    for (int i = 0; i < spmkDetailServer.size(); i++) {
                        boolean deleteSpmk = true;

                        for (int ii = 0; ii < spmkDetailList.size(); ii++) {

                            String imgServer = "";
                            String imgLocal = "";

                            if (spmkDetailServer.get(i).getEvidence() != null) {
                                if (!spmkDetailServer.get(i).getEvidence().equals("")) {
                                    imgServer = spmkDetailServer.get(i).getEvidence();
                                    imgServer = imgServer.substring(spmkDetailServer.get(i).getEvidence().lastIndexOf("/") + 1);
                                }
                            }
                            if (spmkDetailList.get(ii).getEvidence() != null) {
                                if (!spmkDetailList.get(ii).getEvidence().equals("")) {
                                    imgLocal = spmkDetailList.get(ii).getEvidence();
                                    imgLocal = imgLocal.substring(spmkDetailList.get(ii).getEvidence().lastIndexOf("/") + 1);
                                }
                            }

                            if (imgLocal.equals(imgServer)) {
                                if (spmkDetailList.get(ii).getEvidence().toLowerCase().contains("assets/uploads")) {
                                    deleteSpmk = false;
                                    break;
                                }
                            }
                        }

                        if (deleteSpmk) {
                            Call<Resp> call3 = mInterfaceService.deleteSpmkDetailByEvidence(spmkDetailServer.get(i).getEvidence());
                            try {
                                resp = call3.execute().body();
                                if (resp != null && resp.getStatus() != null) {
                                    if (!resp.getStatus().equals("true")) {

                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }

                    // After deletions, every local .jpg that is not a server path is uploaded,
                    // exactly as in the create path.
                    if (count >= 5) {
                        notificationSync = new NotificationHelper(SpmkActivity.this);
                        notificationSync.createNotification(2);
                    }

                    publishProgress("Uploading Evidence...");

                    submitDialog.setProgress(index);
                    submitDialog.setMax(count);
                    if (count >= 5) {
                        notificationSync.setProgress(index, count);
                    }

                    for (SpmkDetail spmkDetail : spmkDetailList) {
                        if (spmkDetail.getEvidence() != null) {
                            if (!spmkDetail.getEvidence().toLowerCase().contains("assets/uploads")) {

                                if (spmkDetail.getEvidence().toLowerCase().contains(".jpg")) {

                                    if (new File(spmkDetail.getEvidence()).exists()) {
                                        File file = FileUtils.getFile(spmkDetail.getEvidence());
                                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                        MultipartBody.Part body = MultipartBody.Part.createFormData("evidence", file.getName(), requestFile);

                                        String spmkTtNo = "";
                                        if (spmkDetail.getSpmkTtNo() != null)
                                            spmkTtNo = spmkDetail.getSpmkTtNo();
                                        RequestBody desc_spmkTtNo = RequestBody.create(MediaType.parse("multipart/form-data"), spmkTtNo);

                                        String desc = "";
                                        if (spmkDetail.getDesc() != null) {
                                            desc = spmkDetail.getDesc();
                                        }
                                        RequestBody desc_desc = RequestBody.create(MediaType.parse("multipart/form-data"), desc);

                                        RequestBody desc_ttno = RequestBody.create(MediaType.parse("multipart/form-data"), ttNo);

                                        Call<UploadImageResp> call4 = mInterfaceService.submitImageSpmkDetail(body, desc_spmkTtNo, desc_desc, desc_ttno);

                                        try {
                                            uploadImageResp = call4.execute().body();
                                            System.out.println("Response : " + uploadImageResp);

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return false;
                                        }
                                        if (uploadImageResp == null) {
                                            return false;
                                        } else {
                                            if (!uploadImageResp.getStatus().equals("true")) {
                                                return false;
                                            }
                                        }

                                        index++;
                                        submitDialog.setProgress(index);
                                        if (count >= 5) {
                                            notificationSync.setProgress(index, count);
                                        }
                                    } else {
                                        bitmapNull = true;
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // With equal sizes, server row i is paired with local row i by position, not
                    // by name. A row is replaced only when its file names differ and the local
                    // path is not a server path. For example, server "assets/uploads/a.jpg"
                    // against local "/sdcard/b.jpg" deletes a.jpg on the server and uploads b.jpg.
                    publishProgress("Updating evidence...");
                    submitDialog.setProgress(60);
                    submitDialog.setMax(100);

                    for (int i = 0; i < spmkDetailList.size(); i++) {
                        String imgServer = "";
                        String imgLocal = "";
                        boolean isReupload = true;

                        if (spmkDetailServer.get(i).getEvidence() != null) {
                            if (!spmkDetailServer.get(i).getEvidence().equals("")) {
                                imgServer = spmkDetailServer.get(i).getEvidence();
                                imgServer = imgServer.substring(spmkDetailServer.get(i).getEvidence().lastIndexOf("/") + 1);
                            }
                        }
                        if (spmkDetailList.get(i).getEvidence() != null) {
                            if (!spmkDetailList.get(i).getEvidence().equals("")) {
                                imgLocal = spmkDetailList.get(i).getEvidence();
                                imgLocal = imgLocal.substring(spmkDetailList.get(i).getEvidence().lastIndexOf("/") + 1);
                            }
                        }

                        if (imgLocal.equals(imgServer)) {
                            isReupload = false;
                        } else {
                            if (spmkDetailList.get(i).getEvidence() != null && spmkDetailList.get(i).getEvidence().toLowerCase().contains("assets/uploads")) {
                                isReupload = false;
                            }
                        }

                        if (isReupload) {
                            // A local photo whose file is gone stops the task before the server
                            // image it replaces is deleted.
                            if (spmkDetailList.get(i).getEvidence() != null && spmkDetailList.get(i).getEvidence().toLowerCase().contains(".jpg")
                                    && !new File(spmkDetailList.get(i).getEvidence()).exists()) {
                                bitmapNull = true;
                                return false;
                            }
                            // The old server image is deleted before its replacement is uploaded.
                            // If the upload then fails, the server holds neither file for that
                            // row.
                            Call<Resp> call3 = mInterfaceService.deleteSpmkDetailByEvidence(spmkDetailServer.get(i).getEvidence());
                            try {
                                resp = call3.execute().body();
                                if (resp != null && resp.getStatus() != null) {
                                    if (!resp.getStatus().equals("true")) {

                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }

                            if (spmkDetailList.get(i).getEvidence() != null) {
                                if (!spmkDetailList.get(i).getEvidence().toLowerCase().contains("assets/uploads")) {

                                    if (spmkDetailList.get(i).getEvidence().toLowerCase().contains(".jpg")) {

                                        if (new File(spmkDetailList.get(i).getEvidence()).exists()) {
                                            File file = FileUtils.getFile(spmkDetailList.get(i).getEvidence());
                                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                            MultipartBody.Part body = MultipartBody.Part.createFormData("evidence", file.getName(), requestFile);

                                            String spmkTtNo = "";
                                            if (spmkDetailList.get(i).getSpmkTtNo() != null)
                                                spmkTtNo = spmkDetailList.get(i).getSpmkTtNo();
                                            RequestBody desc_spmkTtNo = RequestBody.create(MediaType.parse("multipart/form-data"), spmkTtNo);

                                            String desc = "";
                                            if (spmkDetailList.get(i).getDesc() != null) {
                                                desc = spmkDetailList.get(i).getDesc();
                                            }
                                            RequestBody desc_desc = RequestBody.create(MediaType.parse("multipart/form-data"), desc);

                                            RequestBody desc_ttno = RequestBody.create(MediaType.parse("multipart/form-data"), ttNo);

                                            Call<UploadImageResp> call4 = mInterfaceService.submitImageSpmkDetail(body, desc_spmkTtNo, desc_desc, desc_ttno);

                                            try {
                                                uploadImageResp = call4.execute().body();
                                                System.out.println("Response : " + uploadImageResp);

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return false;
                                            }
                                            if (uploadImageResp == null) {
                                                return false;
                                            } else {
                                                if (!uploadImageResp.getStatus().equals("true")) {
                                                    return false;
                                                }
                                            }
                                        } else {
                                            bitmapNull = true;
                                            return false;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // The update path sends the same notification as the create path once evidence
                // handling has finished.
                publishProgress("Sending Material Replacement Notification...");

                submitDialog.setProgress(80);
                submitDialog.setMax(100);

                Call<Resp> call2 = mInterfaceService.sendNotifSpmk(userSession.getKeyUserId(), ttNo, siteId, siteName);

                try {
                    sendNotifResp = call2.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (sendNotifResp == null) {
                    return false;
                } else {
                    if (!sendNotifResp.getStatus().equals("true")) {
                        return false;
                    }
                }
            }
            submitDialog.setProgress(100);
            return true;
        }

        /**
         * Runs on the UI thread. It always closes the progress dialog, then updates the optional
         * notification and the failure flag to match the result.
         */
        protected void onPostExecute(Boolean res) {
            if (submitDialog != null)
                submitDialog.dismiss();

            if (!res) {
                // the notification exists only if the upload step was reached
                if (count >= 5 && notificationSync != null) {
                    // The notification is marked failed so it does not stay at partial progress.
                    notificationSync.setFailed();
                }

                // A missing evidence file shows a dialog that cannot be cancelled; its OK button
                // opens the evidence screen. Every other failure shows a generic toast.
                if (bitmapNull) {
                    new android.support.v7.app.AlertDialog.Builder(SpmkActivity.this)
                            .setTitle("Warning")
                            .setCancelable(false)
                            .setMessage("There is an error with one of the pictures, please check again your picture evidence!")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(SpmkActivity.this, SpmkEvidenceActivity.class);
                                    startActivity(intent);
                                }
                            }).setIcon(R.drawable.ic_warning)
                            .show();
                } else {
                    Toast.makeText(SpmkActivity.this, getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                }
                // Lets the next submit of an unchanged remark go through, because the server may
                // hold only part of it.
                submitFailed = true;
            } else {
                if (count >= 5 && notificationSync != null) {
                    notificationSync.setCompleted();
                }

                Toast.makeText(SpmkActivity.this, getString(R.string.save_material_succeed), Toast.LENGTH_LONG).show();

                // After a success, the usual "no changes" check applies again to later submits.
                submitFailed = false;
            }
        }
    }

    /**
     * EventBus delivers MessageEvent here only between onStart's register and onStop's unregister.
     * The message is copied into the static Util.isNotif field.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The session is rebuilt before the subscriber is registered, so it is current whenever
        // the screen becomes visible.
        userSession = new UserSession(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // The subscriber is unregistered before super.onStop, matching the register in onStart, so
        // the bus never keeps this instance past a stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Returns the last site id read from an intent with site_id, or null if no instance has read
     * one yet.
     */
    public static String getSiteId() {
        return siteId;
    }

    /**
     * Returns the name looked up through SiteDAO for that site id, with the same lifetime as the
     * id.
     */
    public static String getSiteName() {
        return siteName;
    }

    /**
     * Returns the latitude extra exactly as it was passed, without parsing.
     */
    public static String getLatitude() {
        return latitude;
    }

    /**
     * Returns the longitude extra exactly as it was passed, without parsing.
     */
    public static String getLongitude() {
        return longitude;
    }
}
