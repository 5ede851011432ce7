/*
 * Shows and edits one list of evidence pictures, picked by the "Evidence Type" extra ("1" for
 * before, "2" for after) and taken from and handed back to CmQuestionActivity. A capture runs
 * cameraIntent, the camera app writing to a timestamped file, onActivityResult with request code
 * 0, GetLatLongTask waiting for non-zero coordinates, Util.compressImage stamping site and
 * location, and finally onCaptureImageResult storing the path on the row at position. Deletions
 * return under request code 1 and go through a confirmation dialog. Captures clear isSaved, only
 * the save dialog sets it again, and onBackPressed warns while it is false unless the screen is
 * read-only.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.CmQuestionPictureAdapter;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.Constants;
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

public class CmQuestionPictureActivity extends AppCompatActivity {

    Activity activity;
    /**
     * Public Pictures/WOMS folder that receives camera output; getOutputMediaFileUri creates it on
     * first use.
     */
    private File mediaStorageDir;
    ListView picListView;
    CmQuestionPictureAdapter adapter;
    /**
     * Supplies the before/after lists on create and receives the edited list on save through its
     * getters and setters.
     */
    CmQuestionActivity cmQuestionActivity = new CmQuestionActivity();
    String type;
    /**
     * Target of the pending capture; kept across instance-state saves and later replaced by the
     * compressed image's Uri.
     */
    public Uri photoURI;
    /**
     * True when the user's level id is "3" or Constants.VIEW_REPORT is set; hides the save item
     * and skips the unsaved-changes warning.
     */
    boolean viewReport = false;

    /**
     * Working list the adapter displays; every add, clear or removal on it is followed by
     * notifyDataSetChanged.
     */
    ArrayList <CMOrderMetadata> pictureList = new ArrayList<CMOrderMetadata>();
    /**
     * Buffer that is cleared and refilled from the adapter on each save before being handed to
     * CmQuestionActivity.
     */
    ArrayList <CMOrderMetadata> pictureListNew = new ArrayList<CMOrderMetadata>();

    Toolbar myToolbar;
    private String siteId, siteName, latitude, longitude;

    private UserSession userSession;
    public Bitmap bmpPicture;

    /**
     * Starts true so leaving without taking a picture never prompts; a successful capture sets it
     * false.
     */
    private Boolean isSaved = true;
    /**
     * Row index the pending capture will fill; set in cameraIntent before the camera starts.
     */
    public int position;
    public String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_question_picture);
        mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "WOMS");

        userSession = new UserSession(this);
        // getKeyLevelId must return non-null here, or the equals call throws.
        if (userSession.getKeyLevelId().equals("3") || Constants.VIEW_REPORT) {
            viewReport = true;
        }

        myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The "Evidence Type" extra is required; any value other than "1" or "2" leaves
        // pictureList as the empty list and the default title.
        type = this.getIntent().getExtras().getString("Evidence Type");
        if (type.equals("1")){
            pictureList = cmQuestionActivity.getPictureBeforeList();
            getSupportActionBar().setTitle("Evidence Before");
        } else if (type.equals("2")){
            pictureList = cmQuestionActivity.getPictureAfterList();
            getSupportActionBar().setTitle("Evidence After");
        }

        picListView = findViewById(R.id.list_question_picture);
        // The adapter is built on pictureList itself, so the row changes made later in this class
        // show after notifyDataSetChanged.
        adapter =  new CmQuestionPictureAdapter(this,pictureList);
        adapter.notifyDataSetChanged();
        try {
            picListView.setAdapter(adapter);
        } catch(Exception e){
            e.printStackTrace();
        }
        picListView.setClickable(false);
        picListView.setOnScrollListener(new MyScrollListener(this));

        // siteId and siteName are read once here and stamped onto every compressed picture in
        // GetLatLongTask.
        siteId = CmQuestionActivity.getSiteId();
        siteName = CmQuestionActivity.getSiteName();
        latitude = CmQuestionActivity.getLatitude();
        longitude = CmQuestionActivity.getLongitude();
    }

    /**
     * Appends a blank row that copies order id, question id and group, ttNo, answer coordinates
     * and milestone from the first row, leaving the answer empty. pictureList must hold at least
     * one row, or get(0) throws. isSaved is not changed.
     */
    public void addPictureList(){
        CMOrderMetadata pictureNew = new CMOrderMetadata();
        pictureNew.setTcmOrderId(pictureList.get(0).getTcmOrderId());
        pictureNew.setQuestionId(pictureList.get(0).getQuestionId());
        pictureNew.setQuestionGroup(pictureList.get(0).getQuestionGroup());
        pictureNew.setTtNo(pictureList.get(0).getTtNo());
        pictureNew.setAnswerLatitude(pictureList.get(0).getAnswerLatitude());
        pictureNew.setAnswerLongitude(pictureList.get(0).getAnswerLongitude());
        pictureNew.setMilestone(pictureList.get(0).getMilestone());
        pictureList.add(pictureNew);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation, then copies adapter.getResult() into pictureListNew, stamps the
     * current time as answer date on every row that has an answer, and hands the list back to
     * CmQuestionActivity for the current type. The clear before addAll keeps repeated saves from
     * duplicating rows; each save re-stamps all answered rows, not only new ones.
     */
    public void showSaveDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to save pictures?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pictureListNew.clear();
                        pictureListNew.addAll(adapter.getResult());
                        for (CMOrderMetadata pic : pictureListNew) {
                            if(pic.getAnswer()!=null)
                                pic.setAnswerDate(DateUtil.getCurrentDateTimeWIB());
                        }

                        if (type.equals("1")){
                            cmQuestionActivity.setPictureBeforeList(pictureListNew);
                        } else if (type.equals("2")){
                            cmQuestionActivity.setPictureAfterList(pictureListNew);
                        }

                        Toast.makeText(CmQuestionPictureActivity.this, R.string.save_picture_succeed,Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        isSaved = true;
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
     * Returns true for every item, including ones not handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.option_save:
                showSaveDialog();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (!viewReport){
            if (!isSaved) {
                new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Are you sure you want to back? All your unsaved progress will be deleted.")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CmQuestionPictureActivity.this.finish();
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
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is hidden for read-only users, so showSaveDialog can only be reached when
        // viewReport is false.
        getMenuInflater().inflate(R.menu.menu_question_picture, menu);

        MenuItem itemSave = menu.findItem(R.id.option_save);
        if (viewReport) {
            itemSave.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Launches the camera only if some app handles ACTION_IMAGE_CAPTURE; otherwise nothing happens
     * and position is not updated. The row index is stored before launch because the result
     * arrives later with only request code 0 to identify it.
     */
    public void cameraIntent(int position) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go.
            this.position = position;
            photoURI = getOutputMediaFileUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 0);
        }
    }

    /** Create a file Uri for saving an image */
    public Uri getOutputMediaFileUri() {
        Uri result = null;
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("WOMS", "Oops! Failed create WOMS directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "WOMS" + timeStamp + ".jpg");
            result = Uri.fromFile(mediaFile);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 0) {
                //Get Location at background
                new GetLatLongTask().execute();
            }

            if (requestCode == 1) {
                int position1 = data.getIntExtra("position", 0);
                deleteImageAnswer(position1);
            }

        }
    }

    /**
     * Writes the file path into the row at position, asks the media scanner to index the file so
     * it appears in galleries, and marks the screen unsaved. Any exception, such as a stale
     * position, is printed and leaves isSaved unchanged.
     */
    private void onCaptureImageResult() {

        if (photoURI!=null) {
            try {

                pictureList.get(position).setAnswer(photoURI.getPath());
                adapter.notifyDataSetChanged();

                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                File f = new File(photoURI.getPath());
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                isSaved = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save file url in bundle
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
     * Copies the posted message into Util.isNotif; events arrive only between onStart's register
     * and onStop's unregister.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Util.isNotif = event.message;
    }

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
     * Only shows the not-connected alert when CmDetailActivity's status is "5" and there is no
     * network; nothing else is done with the given ids.
     */
    public void deleteImageServer(String metadataId, String questionId, String cmOrderId, String milestone ){
        CmDetailActivity cmDetailActivity = new CmDetailActivity();
        if (cmDetailActivity.getCmStatus().equals("5") && !Util.isNetworkConnected(this)){
            Util.showAlertNotConnected(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        userSession = new UserSession(this);

    }

    /**
     * On confirmation clears the row's answer and description. A row with a metadata id is deleted
     * from the local database when other rows remain, or saved back cleared when it is the last.
     * The row is removed from the list only if others remain: with 3 rows the chosen one
     * disappears, with 1 row it stays as an empty placeholder.
     */
    public void deleteImageAnswer(final int position){
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to delete this picture?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Path is captured before setAnswer(null) so the file can still be deleted
                        // after the row is cleared.
                        final String imagePath = pictureList.get(position).getAnswer();
                        pictureList.get(position).setAnswer(null);
                        pictureList.get(position).setAnswerDesc(null);

                        if (pictureList.get(position).getMetadataId() != null) {
                            //Delete from local database
                            CMOrderMetadataDAO cmOrderMetadataDAO = new CMOrderMetadataDAO(activity);
                            if (pictureList.size() > 1)
                                cmOrderMetadataDAO.deleteCMOrderByMetadataId(pictureList.get(position).getMetadataId());
                            else
                                cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(pictureList.get(position));
                        }

                        if (pictureList.size() > 1) {
                            pictureList.remove(position);
                        }


                        adapter.notifyDataSetChanged();
                        dialog.dismiss();

                        // Paths containing "assets/uploads" are left in place; other local files
                        // are deleted after the list has been refreshed.
                        if (imagePath!=null && !imagePath.toLowerCase().contains("assets/uploads")){
                            Util.deleteImage(CmQuestionPictureActivity.this, imagePath);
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

    /**
     * Sends deleteImageCmAnswer synchronously on the background thread. Success means a non-null
     * body whose status equals "true"; an IOException or null body gives false. onPostExecute
     * dismisses the dialog and refreshes the list whatever the result.
     */
    private class deleteImageServerTask extends AsyncTask<Void, String, Boolean> {
        ProgressDialog dialog;
        ApiInterface mInterfaceService;
        UpdateCMStatus updateResp;
        String metadataId;
        String questionId;
        String cmOrderId;
        String milestone;

        public deleteImageServerTask (String metadataId, String questionId, String cmOrderId, String milestone) {
            this.metadataId = metadataId;
            this.questionId = questionId;
            this.cmOrderId = cmOrderId;
            this.milestone = milestone;
        }

        @Override
        protected void onPreExecute(){
            // The service is created on the UI thread before doInBackground uses it.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            dialog = new ProgressDialog(CmQuestionPictureActivity.this);
            dialog.setMessage("Deleting images...");
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Call<UpdateCMStatus> callDeleteImage = mInterfaceService.deleteImageCmAnswer(metadataId, questionId, cmOrderId, milestone );

            try {
                updateResp = callDeleteImage.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;

            }
            if (updateResp!=null){
                if (!updateResp.getStatus().equals("true")){
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean res) {
            dialog.dismiss();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads a location from GPSTracker on the UI thread in onPreExecute, then doInBackground
     * reads it again until both coordinates are non-zero and returns true. onPostExecute stamps and compresses
     * the photo and attaches it to the row, or shows a toast and leaves the row untouched.
     */
    public class GetLatLongTask
            extends AsyncTask<Void, Void, Boolean> {


        private ProgressDialog dialog;
        double latitude;
        double longitude;
        private GPSTracker gps ;
        protected void onPreExecute() {
            dialog = new ProgressDialog(CmQuestionPictureActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Cancelable so the user can back out of the wait; the cancel listener forwards to
            // cancel(true), which leads to onCancelled stopping GPS.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting GPS Location...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });

            dialog.show();
            gps = new GPSTracker(CmQuestionPictureActivity.this,CmQuestionPictureActivity.this);
            gps.getLocation();
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

        }

        @Override
        protected void onProgressUpdate(Void... value) {
            super.onProgressUpdate(value);
        }

        @Override
        protected Boolean doInBackground(Void... token) {

            boolean isGpsExist = false;
            while (isGpsExist != true && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // A coordinate of exactly 0 counts as no fix; latitude 0.0 with longitude 106.8
                // does not satisfy the check.
                if (longitude != 0 && latitude != 0) {
                    isGpsExist = true;
                    break;
                }
            }
            return isGpsExist;
        }

        protected void onCancelled(){
            gps.stopUsingGPS();
        }

        protected void onPostExecute(final Boolean successful) {
            gps.stopUsingGPS();
            if (successful) {
                // photoURI must be replaced before onCaptureImageResult, which stores photoURI's
                // path on the row.
                photoURI = Util.compressImage(photoURI, siteId, siteName, DateUtil.getCurrentDateTimeWIB(), String.valueOf(latitude), String.valueOf(longitude));
                onCaptureImageResult();
            } else {
                Toast.makeText(CmQuestionPictureActivity.this, "Sorry cannot get your current location!",Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }
}
