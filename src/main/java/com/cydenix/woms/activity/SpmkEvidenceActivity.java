/*
 * Lets a user attach photo evidence, each with a description, to a list of SpmkDetail rows and
 * hand the edited list back to SpmkActivity. The list comes from SpmkActivity in onCreate and is
 * shown through SpmkEvidenceAdapter. cameraIntent records the row index and a target file, then
 * launches the camera with request code 0. onActivityResult starts GetLatLongTask, which waits for
 * a nonzero GPS fix and passes the photo to Util.compressImage with site and time data;
 * onCaptureImageResult then attaches the result to the remembered row. Saving copies
 * adapter.getResult() back to SpmkActivity, and isSaved decides whether leaving asks for
 * confirmation.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.SpmkEvidenceAdapter;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.dao.SpmkDetailDAO;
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
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Every row holding a picture must have a non-empty description before the user can save or leave;
 * read-only users (viewReport) get no save item and no unsaved-changes prompt.
 */
public class SpmkEvidenceActivity extends AppCompatActivity {

    ListView picListView;
    Toolbar myToolbar;
    SpmkEvidenceAdapter adapter;
    /**
     * Public Pictures/WOMS folder; built in onCreate but only created on disk by
     * getOutputMediaFileUri.
     */
    private File mediaStorageDir;
    /**
     * Set together with position by cameraIntent and read once the camera returns; both photoURI
     * and position survive recreation through onSaveInstanceState.
     */
    public Uri photoURI;
    public int position;
    Activity activity;
    public Bitmap bmpPicture;
    public String picturePath;
    /**
     * Supplies the evidence list in onCreate and receives the saved copy in showSaveDialog.
     */
    SpmkActivity spmkActivity = new SpmkActivity();
    private UserSession userSession;
    /**
     * True only for users whose level id is "3"; it hides the save item, skips the blank starter
     * row and lets back leave without a prompt.
     */
    boolean viewReport = false;
    /**
     * The same list object is given to the adapter, so adds, edits and removals here show once
     * notifyDataSetChanged runs.
     */
    ArrayList<SpmkDetail> evidenceList = new ArrayList<>();
    /**
     * Holds the copy handed to SpmkActivity; it is cleared on each save so repeated saves don't
     * stack rows.
     */
    ArrayList<SpmkDetail> evidenceListNew = new ArrayList<>();
    /**
     * Starts true, turns false when a captured photo is attached and true again after a confirmed
     * save; deleting a picture leaves it unchanged.
     */
    private Boolean isSaved = true;
    /**
     * The GetLatLongTask fields of the same names shadow latitude and longitude inside that task.
     */
    private String latitude;
    private String longitude;
    private String siteId;
    private String siteName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_question_picture);

        mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "WOMS");

        userSession = new UserSession(this);

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Evidence");

        evidenceList = spmkActivity.getEvidenceList();

        // Throws if getKeyLevelId returns null, since equals is called on it.
        if(userSession.getKeyLevelId().equals("3")){
            viewReport = true;
        }else {

            // Editors with no rows get one blank row so there is a slot to capture into;
            // addPictureList also needs index 0 to exist.
            if(evidenceList.size() == 0){
                SpmkDetail spmkDetail = new SpmkDetail();
                evidenceList.add(spmkDetail);
            }
        }

        picListView = (ListView) findViewById(R.id.list_question_picture);
        adapter = new SpmkEvidenceAdapter(this, evidenceList);
        adapter.notifyDataSetChanged();
        try{
            picListView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        picListView.setClickable(false);

        picListView.setOnScrollListener(new MyScrollListener(this));

        // Site id and name are later passed to Util.compressImage with each captured photo.
        siteId = SpmkActivity.getSiteId();
        siteName = SpmkActivity.getSiteName();
        latitude = SpmkActivity.getLatitude();
        longitude = SpmkActivity.getLongitude();
    }

    /**
     * Appends a blank row carrying the first row's spmkTtNo; needs at least one row, or get(0)
     * throws.
     */
    public void addPictureList() {

        SpmkDetail pictureNew = new SpmkDetail();
        pictureNew.setSpmkTtNo(evidenceList.get(0).getSpmkTtNo());
        evidenceList.add(pictureNew);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows without a picture pass the check whatever their description; e.g. rows (photo, "")
     * block saving while (null, "") does not. On confirm the adapter's result, not evidenceList
     * itself, is what gets handed to SpmkActivity.
     */
    public void showSaveDialog(){
        Boolean isCanSave = true;
        // Every picture that has been taken needs a description
        for (SpmkDetail evidence : evidenceList) {

            if (evidence.getEvidence() != null && (evidence.getDesc() == null || evidence.getDesc().equals(""))) {
                isCanSave = false;
                break;
            }
        }

        if(isCanSave) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Are you sure you want to save pictures?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clear before addAll so the handed-over list reflects only the
                            // current save.
                            evidenceListNew.clear();
                            evidenceListNew.addAll(adapter.getResult());
                            spmkActivity.setEvidenceList(evidenceListNew);
                            Toast.makeText(SpmkEvidenceActivity.this, R.string.save_picture_succeed, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // Marks the work saved so a later back press leaves without the
                            // warning.
                            isSaved = true;
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setIcon(R.drawable.ic_warning).show();
        }else
            Toast.makeText(this, R.string.desc_evidence_null, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so even unknown item ids count as handled.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.option_save:
                showSaveDialog();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same description rule as saving, applied in view-report mode too: a described-less
        // picture blocks leaving with the same toast.
        Boolean isCanSave = true;
        for (SpmkDetail evidence : evidenceList) {

            if (evidence.getEvidence() != null && (evidence.getDesc() == null || evidence.getDesc().equals(""))) {
                isCanSave = false;
                break;
            }
        }

        if(isCanSave){
            if(!viewReport){
                // Only an editor with an attached but unsaved photo is asked to confirm;
                // confirming finishes without saving anything.
                if (!isSaved) {
                    new AlertDialog.Builder(SpmkEvidenceActivity.this)
                            .setTitle("Warning")
                            .setMessage("Are you sure you want to back? All your unsaved progress will be deleted.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SpmkEvidenceActivity.this.finish();
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(R.drawable.ic_warning).show();
                } else {
                    // Both the superclass call and finish run; the superclass call already
                    // finishes by default.
                    super.onBackPressed();
                    SpmkEvidenceActivity.this.finish();
                }
            }else {
                super.onBackPressed();
                SpmkEvidenceActivity.this.finish();
            }
        }else
            Toast.makeText(this, R.string.desc_evidence_null, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_question_picture, menu);
        MenuItem itemSave = menu.findItem(R.id.option_save);

        // Read-only users cannot save, so the save item is hidden.
        if (viewReport)
            itemSave.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Does nothing, and leaves position unchanged, if no camera app can handle the intent. Request
     * code 0 routes the result to the GPS task; photoURI is null when the folder cannot be
     * created.
     */
    public void cameraIntent(int position) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            this.position = position;
            photoURI = getOutputMediaFileUri();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, 0);
        }

    }

    public Uri getOutputMediaFileUri() {
        // this check whether directory exist or not
        // if directory not exist create new folder
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("WOMS", "Oops! Failed create "
                        + "WOMS" + " directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "WOMS" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or child activity leaves every row unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                new GetLatLongTask().execute();
            }
            // Request code 1 returns a row index in the "position" extra, defaulting to 0 when
            // absent, and opens the delete confirmation for that row.
            if(requestCode == 1){
                int position = data.getIntExtra("position", 0);
                deleteImageAnswer(position);
            }
        }
    }

    /**
     * Replaces the picture at the remembered row: an existing picture's database record is deleted
     * by its path first, the new file path is stored, and a media-scan broadcast lets the gallery
     * index the file.
     */
    private void onCaptureImageResult() {

        if (photoURI != null) {
            if(evidenceList.get(position).getEvidence() != null){
                SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(this);
                spmkDetailDAO.deleteByEvidence(evidenceList.get(position).getEvidence());
            }
            evidenceList.get(position).setEvidence(photoURI.getPath());
            adapter.notifyDataSetChanged();

            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(photoURI.getPath());

            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            isSaved = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keep the pending photo location across recreation
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated; keeping the Uri lets the
        // returning result still find the file.
        outState.putParcelable("file_uri", photoURI);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        photoURI = savedInstanceState.getParcelable("file_uri");
        position = savedInstanceState.getInt("position");
    }

    /**
     * Shows a cancellable spinner, reads a GPS fix on the UI thread in onPreExecute, then
     * doInBackground reads it again until both coordinates are nonzero or the task is cancelled.
     */
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private GPSTracker gps;
        double latitude;
        double longitude;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(SpmkEvidenceActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // The back key cancels the dialog and, through the listener, the task; a touch outside
            // does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    GetLatLongTask.this.cancel(true);
                }
            });

            dialog.show();

            // The coordinates are read only here; doInBackground never reads the tracker again.
            gps = new GPSTracker(SpmkEvidenceActivity.this, SpmkEvidenceActivity.this);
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
            // A coordinate exactly 0.0 counts as no fix, so both must be nonzero to succeed.
            while (!isGpsExist && !isCancelled()){
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                if (longitude != 0.0 && latitude != 0.0){
                    isGpsExist = true;
                    break;
                }
            }

            return isGpsExist;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel(true), so a cancelled wait never attaches
            // the photo.
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            gps.stopUsingGPS();

            // On success the Uri returned by compressImage replaces photoURI before the row is
            // updated; on failure the captured file stays on disk but no row refers to it.
            if(params){
                photoURI = Util.compressImage(photoURI, siteId, siteName, DateUtil.getCurrentDateTimeWIB(), String.valueOf(latitude), String.valueOf(longitude));
                onCaptureImageResult();
            }
            else {
                Toast.makeText(SpmkEvidenceActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            // Dismissed on both success and failure.
            dialog.dismiss();
        }
    }

    @Subscribe
    public void onMessageEvent (MessageEvent event){
        // Stores the event message in the shared Util.isNotif field.
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart(){
        super.onStart();
        this.userSession = new UserSession(this);
        // Registered in onStart and unregistered in onStop so the two calls always pair up across
        // visibility changes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop(){
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs the delete only when CmDetailActivity's getCmStatus is "5"; offline it shows the
     * not-connected alert instead.
     */
    public void deleteImageServer(String metadataId, String questionId, String cmOrderId, String milestone){
        CmDetailActivity cmDetailActivity = new CmDetailActivity();
        if(cmDetailActivity.getCmStatus().equals("5")){
            if (!Util.isNetworkConnected(this)) {
                Util.showAlertNotConnected(this);
            } else {
                new deleteImageServerTask(metadataId, questionId, cmOrderId, milestone).execute();
            }
        }
    }

    /**
     * Sends the delete request synchronously on the background thread; the result is true only
     * when a body arrives whose status is "true", while an IOException or null body gives false.
     */
    private class deleteImageServerTask extends AsyncTask<Void, String, Boolean> {

        ProgressDialog dialog;
        String metadataId;
        String questionId;
        String cmOrderId;
        String milestone;
        ApiInterface mInterfaceService;
        UpdateCMStatus updateResp;

        public deleteImageServerTask(String metadataId, String questionId, String cmOrderId, String milestone){
            this.metadataId = metadataId;
            this.questionId = questionId;
            this.cmOrderId = cmOrderId;
            this.milestone = milestone;
        }

        @Override
        protected void onPreExecute() {
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            dialog = new ProgressDialog(SpmkEvidenceActivity.this);
            dialog.setMessage("Deleting images...");
            dialog.setCanceledOnTouchOutside(false);
            // Not cancellable, so the user waits for the request to finish.
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Call<UpdateCMStatus> callDeleteImage = mInterfaceService.deleteImageCmAnswer(metadataId, questionId, cmOrderId, milestone);
            try {
                updateResp = callDeleteImage.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if(updateResp != null){
                if(!updateResp.getStatus().equals("true"))
                    return false;
                else
                    return true;
            }else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // The dialog closes and the list refreshes whether or not the server delete
            // succeeded; a failure is reported to the user.
            dialog.dismiss();
            adapter.notifyDataSetChanged();
            if (!res) {
                Toast.makeText(SpmkEvidenceActivity.this, "Failed to delete image from server.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.userSession = new UserSession(this);
    }

    /**
     * On confirm the row's database record is deleted when it has a spmkTtNo, its picture and
     * description are cleared, and the row is removed only if more rows remain; e.g. three rows,
     * delete index 1, leaves two rows, while a single row stays as an empty slot.
     */
    public void deleteImageAnswer(final int position){

        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to delete this picture?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is captured first because the row is cleared before the file is
                        // deleted.
                        String imagePath = evidenceList.get(position).getEvidence();
                            if(evidenceList.get(position).getSpmkTtNo() != null){
                                SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(SpmkEvidenceActivity.this);
                                spmkDetailDAO.deleteByEvidence(evidenceList.get(position).getEvidence());
                            }
                            evidenceList.get(position).setEvidence(null);
                            evidenceList.get(position).setDesc(null);
                            if (evidenceList.size() > 1) {
                                evidenceList.remove(position);
                            }
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        // Pictures already uploaded to the server are not deleted locally
                        if (imagePath != null && !imagePath.toLowerCase().contains("assets/uploads")) {
                            Util.deleteImage(SpmkEvidenceActivity.this, imagePath);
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
