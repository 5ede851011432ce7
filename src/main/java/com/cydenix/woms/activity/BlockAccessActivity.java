/*
 * Shows the block-access photo evidence for one PM or CM order and lets the user submit it.
 * onCreate reads the order type and ids from the intent, loads the order's status and remark from
 * the local DAOs, and decides whether the screen is read-only. Managers get the evidence rows from
 * the server through GetBlockAccessManagerTask; everyone else gets them from BlockAccessDAO, with
 * at least one empty row. A capture runs cameraIntent, then onActivityResult, then GetLatLongTask,
 * then onCaptureImageResult, and these steps share the position and photoURI fields. Submitting
 * saves the rows locally, then SubmitToServer replaces the server evidence, updates the order
 * status, adds a history entry and sends a notification, stopping at the first failure.
 */
package com.cydenix.woms.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.BlockAccessAdapter;
import com.cydenix.woms.api.BlockAccessAPI;
import com.cydenix.woms.bean.BlockAccess;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.AddCmHistoryResp;
import com.cydenix.woms.bean.resp.AddPmHistoryResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.UpdateCMStatus;
import com.cydenix.woms.bean.resp.UpdatePmStatus;
import com.cydenix.woms.bean.resp.UploadImageResp;
import com.cydenix.woms.dao.BlockAccessDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.GPSTracker;
import com.cydenix.woms.utility.MyScrollListener;
import com.cydenix.woms.utility.NotificationHelper;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Most state lives in fields rather than being passed between methods, so the capture and submit
 * steps depend on earlier steps having set those fields.
 */
public class BlockAccessActivity extends AppCompatActivity {

    /**
     * Recreated in onCreate, onStart and onResume, then read for the level id that decides manager
     * mode and for the user id sent with every status update.
     */
    UserSession userSession;
    public Bitmap bmpPicture;
    /**
     * Index in pictureList of the row waiting for a photo. cameraIntent sets it and
     * onCaptureImageResult reads it after the GPS task finishes, so it must not change while a
     * capture is in progress.
     */
    public int position;
    /**
     * True for level "3" users or when the order is already blocked. It disables the remark and
     * submit button and hides the add-picture menu item.
     */
    boolean viewReport=false;

    ListView picListView;
    EditText remark;
    private Toolbar myToolbar;

    MenuItem itemAdd;

    /**
     * Public Pictures/WOMS folder where capture files are created; getOutputMediaFileUri creates
     * it on demand.
     */
    private File mediaStorageDir;

    /**
     * Coordinates passed in by the caller as strings and copied into every new BlockAccess row.
     * They are separate from the device reading GetLatLongTask takes for each photo.
     */
    private String latitude, longitude;
    /**
     * File Uri of the capture in progress. It is saved and restored across activity recreation
     * because the camera app may be in front while this activity is destroyed; GetLatLongTask
     * replaces it with the compressed image's Uri.
     */
    public Uri photoURI;

    /**
     * type selects CM handling only when it equals "cm"; any other value follows the PM path.
     */
    private String type,pmCmId, siteId, siteName;

    Button btnSubmit;

    /**
     * pictureList backs the adapter and is edited in place by add, capture and delete.
     * pictureListNew is a snapshot of adapter.getResult() taken at submit time, and it is what
     * SubmitToServer reads.
     */
    ArrayList<BlockAccess> pictureList = new ArrayList<>();
    ArrayList<BlockAccess> pictureListNew = new ArrayList<>();

    BlockAccessAdapter adapter;
    BlockAccessDAO blockAccessDAO;

    /**
     * Passed to every BlockAccessAdapter created here so the rows know the order is already
     * blocked.
     */
    private boolean isBlocked = false;
    /**
     * Starts as an empty string so the remark box is blank when no local order row is found; a
     * found order may still supply null, hence the null check before use.
     */
    private String remarkValue = "";
    /**
     * Captured on the UI thread in saveLocal so SubmitToServer's background work never reads the
     * EditText itself.
     */
    private String stringRemark;

    /**
     * Set only for CM orders and sent only with the CM history entry.
     */
    private String currAction;

    /**
     * True only for level "3"; decides whether evidence comes from the server or from the local
     * table.
     */
    private boolean isManager=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_access);

        // Resolved once here so every capture file lands in the same folder.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WOMS");

        userSession = new UserSession(this);

        blockAccessDAO = new BlockAccessDAO(this);

        picListView = (ListView) findViewById(R.id.list_evidence_picture);

        remark = (EditText) findViewById(R.id.block_access_remark);

        btnSubmit = (Button) findViewById(R.id.save_block);

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The launching intent must carry these extras; a missing bundle or missing "Evidence
        // Type" makes the type.equals call below throw.
        Bundle b = getIntent().getExtras();
        type = b.getString("Evidence Type");
        pmCmId = b.getString("pm_cm_id");

        siteId = b.getString("site_id");
        siteName = b.getString("site_name");

        latitude = b.getString("latitude");
        longitude = b.getString("longitude");

        picListView.setClickable(false);
        picListView.setOnScrollListener(new MyScrollListener(this));

        if (type.equals("cm")){
            currAction = b.getString("cm_curr_action");

            getSupportActionBar().setTitle("CM Block Access");

            ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(this);
            ViewCMOrder viewCMOrder = viewCMOrderDAO.getCmOrderByCmOrderId(pmCmId);

            if (viewCMOrder!=null){
                // The order counts as blocked when its CM status is "8"; the PM branch below
                // checks "9". These are the same values SubmitToServer writes into the history
                // entries, so a submitted order reopens read-only.
                isBlocked = viewCMOrder.getCmStatus().equals("8");
                remarkValue = viewCMOrder.getCmRemark();
            }
        }else{
            getSupportActionBar().setTitle("PM Block Access");

            ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(this);
            PMOrderStaff pmOrderStaff = viewPMOrderStaffDAO.getPmOrderbyOrderID(pmCmId);

            if (pmOrderStaff!=null){
                isBlocked = pmOrderStaff.getPmStatus().equals("9");
                remarkValue = pmOrderStaff.getPmRemark();
            }
        }

        // Stored remarks use "<br>" as the line break; it is turned into "\n" so the EditText
        // shows separate lines.
        if (remarkValue != null) {
            if (remarkValue.toLowerCase().contains("<br>")) {
                remarkValue = remarkValue.replace("<br>", "\n");
            }
        }
        remark.setText(remarkValue);

        // Level "3" makes the screen both manager and read-only. A blocked order makes it
        // read-only without manager mode, so a blocked non-manager still sees the locally stored
        // evidence.
        if (userSession.getKeyLevelId().equals("3") || isBlocked){
            if (userSession.getKeyLevelId().equals("3"))
                isManager = true;
            viewReport = true;
        }

        if (viewReport){
            remark.setEnabled(false);
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.border_gray);
        }

        // In manager mode with no network, only an alert is shown and no adapter is set, so the
        // list stays blank.
        if (isManager){
            if (!Util.isNetworkConnected(this)) {
                Util.showAlertNotConnected(this);
            } else {
                // On API 11 and later, executeOnExecutor runs the task on the parallel pool
                // instead of queueing it behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new GetBlockAccessManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetBlockAccessManagerTask().execute();
                }
            }
        }else{
            // A missing or empty local result is replaced by a single blank row carrying type, id
            // and coordinates, so the list always offers a slot for the first photo. For example,
            // a null result becomes a one-row list whose evidence is null.
            pictureList = blockAccessDAO.getBlockAccessListByPmCmOrderId(pmCmId);

            if (pictureList == null || pictureList.size() == 0) {
                if (pictureList == null)
                    pictureList = new ArrayList<>();
                BlockAccess blockAccess = new BlockAccess();
                blockAccess.setType(type);
                blockAccess.setPmCmId(pmCmId);
                blockAccess.setLatitude(latitude);
                blockAccess.setLongitude(longitude);
                pictureList.add(blockAccess);
            }

            adapter = new BlockAccessAdapter(this, pictureList, isBlocked);
            adapter.notifyDataSetChanged();

            try {
                picListView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides the soft keyboard once the remark field loses focus.
        remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.hideKeyboard(BlockAccessActivity.this, v);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit needs at least one row with a photo. A list holding only the blank seed
                // row shows the toast and never reaches the confirmation dialog.
                Boolean stat = false;
                for (BlockAccess blockAccess : pictureList){
                    if (blockAccess.getEvidence() != null) {
                        stat = true;
                        break;
                    }
                }
                if (stat)
                    saveLocal();
                else
                    Toast.makeText(BlockAccessActivity.this, "Photo for evidence cannot be empty!", Toast.LENGTH_LONG).show();
            }
        });
    }

    //Save evidence locally, then submit it to the server
    public void saveLocal() {
        // The local save and the server submit only run after the user confirms; choosing no
        // leaves both the table and the server untouched.
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to submit evidence?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pictureListNew.clear();
                        // The list is cleared first so a second submit does not append the same
                        // rows twice.
                        pictureListNew.addAll(adapter.getResult());
                        for (BlockAccess blockAccess : pictureListNew){
                            if (blockAccess.getEvidence() != null) {
                                // Only rows that have a photo get a timestamp and are upserted, so
                                // blank rows are never written to the table.
                                blockAccess.setDatetime(DateUtil.getCurrentDateTimeWIB());
                                blockAccessDAO.insertOrUpdateBlockAccess(blockAccess);
                            }
                        }

                        stringRemark = remark.getText().toString();

                        // Runs on the default serial executor. Because stringRemark and
                        // pictureListNew are filled just before this call, the task sees this
                        // submission's values.
                        new SubmitToServer().execute();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_warning).show();
    }

    /**
     * A new blank row is added only when the last row already has a photo, so at most one blank
     * row sits at the end. For example, [photo, blank] adds nothing and only scrolls. With an
     * empty list the method does nothing at all.
     */
    public void addPictureEvidence() {

        if (pictureList.size() > 0) {
            if (pictureList.get(pictureList.size() - 1).getEvidence() != null) {
                BlockAccess blockAccessNew = new BlockAccess();
                blockAccessNew.setRemark(null);
                blockAccessNew.setType(type);
                blockAccessNew.setPmCmId(pmCmId);
                blockAccessNew.setLatitude(latitude);
                blockAccessNew.setLongitude(longitude);

                pictureList.add(blockAccessNew);
                adapter.notifyDataSetChanged();
            }

            // The 500 ms delay gives the ListView time to lay out the new row before scrolling to
            // the end.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    picListView.smoothScrollToPosition(picListView.getCount());
                }
            }, 500);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation and the back key both return RESULT_OK, so the caller cannot tell them
        // apart.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.option_add_pic:
                addPictureEvidence();

                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_pic, menu);

        itemAdd = menu.findItem(R.id.option_add_pic);

        // Hidden in read-only mode. SubmitToServer also hides itemAdd after a successful submit,
        // which relies on this menu having been created first.
        if (viewReport)
            itemAdd.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    // Open camera to get picture
    public void cameraIntent(int position) {
        // Nothing happens when no camera app can handle the intent. Otherwise the row index and
        // output Uri are stored before launching, and request code 0 sends the result to the GPS
        // step.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            this.position = position;

            // Can be null when the folder cannot be created; onCaptureImageResult then skips
            // attaching anything because it checks photoURI first.
            photoURI = getOutputMediaFileUri();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Creates the WOMS folder if needed and returns a file Uri named "WOMS" plus a
     * second-resolution timestamp plus ".jpg". The camera app writes the image there through
     * EXTRA_OUTPUT.
     */
    public Uri getOutputMediaFileUri() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("WOMS", "Oops! Failed create WOMS directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "WOMS" + timeStamp + ".jpg");

        return Uri.fromFile(mediaFile);
    }

    // Handle camera capture and picture deletion results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture or delete leaves the rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // A finished capture is not attached yet; GetLatLongTask first waits for a
                // location fix, then calls onCaptureImageResult.
                new GetLatLongTask().execute();
            }
            if (requestCode == 1) {
                // The request code 1 result names the row to delete through its "position" extra,
                // defaulting to row 0.
                int position = data.getIntExtra("position",0);
                deleteImageAnswer(position);
            }
        }
    }

    //Set captured picture as evidence and add it to the media gallery
    private void onCaptureImageResult() {
        // Stores the current photo path on the row chosen in cameraIntent, refreshes the list, and
        // broadcasts a media scan so the gallery picks up the new file.
        if (photoURI != null) {
            pictureList.get(position).setEvidence(photoURI.getPath());
            adapter.notifyDataSetChanged();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(photoURI.getPath());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the uri of the picture being captured
        outState.putParcelable("file_uri", photoURI);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        photoURI = savedInstanceState.getParcelable("file_uri");
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Copies the event message into the shared Util.isNotif flag. Events only arrive between
        // onStart and onStop, while the activity is registered.
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();
        userSession = new UserSession(this);
        // Registration in onStart is paired with unregistration in onStop, so the activity is
        // never registered twice; EventBus throws on a second register.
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
     * Server deletion needs a network connection. Its result is not shown to the user because the
     * task's onPostExecute only dismisses the progress dialog.
     */
    public void deleteImageServer(String path) {
        if (!Util.isNetworkConnected(this)) {
            Util.showAlertNotConnected(this);
        } else {
            new deleteImageServerTask(path).execute();
        }
    }

    /**
     * After confirmation, the row's table entry is removed by evidence path and the row is
     * cleared, or dropped if other rows remain. The file is then deleted: paths containing
     * "assets/uploads" are treated as server files and deleted through the API, anything else is
     * deleted from the device.
     */
    public void deleteImageAnswer(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to delete pictures?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is read before the row is cleared below, because it is needed
                        // afterwards to delete the file.
                        String imagePath = pictureList.get(position).getEvidence();

                        BlockAccessDAO blockAccessDAO = new BlockAccessDAO(BlockAccessActivity.this);
                        blockAccessDAO.deleteBlockAccessByEvidence(pictureList.get(position).getEvidence());

                        pictureList.get(position).setEvidence(null);
                        pictureList.get(position).setRemark(null);
                        // A sole row is kept but emptied so the list still shows a capture slot.
                        // With three rows the chosen one is removed and two remain; with one row
                        // it stays, with no photo or remark.
                        if (pictureList.size() > 1)
                            pictureList.remove(position);

                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        if (imagePath != null) {
                            if (imagePath.toLowerCase().contains("assets/uploads")) {
                                deleteImageServer(imagePath);
                            } else {
                                Util.deleteImage(BlockAccessActivity.this, imagePath);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_delete_black_24dp).show();
    }

    //Task to get GPS Location
    public class GetLatLongTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private GPSTracker gps;
        /**
         * These doubles shadow the activity's string coordinates. They hold the device reading
         * passed to compressImage, while rows keep the coordinates from the intent.
         */
        double longitude;
        double latitude;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(BlockAccessActivity.this);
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
                public void onCancel(DialogInterface dialogInterface) {
                    // Backing out of the dialog cancels the task; isCancelled then ends the wait
                    // loop, and onCancelled runs instead of onPostExecute, so no photo is
                    // attached.
                    cancel(true);
                }
            });
            dialog.show();

            gps = new GPSTracker(BlockAccessActivity.this, BlockAccessActivity.this);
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

            while (!isGpsExist && !isCancelled()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // A coordinate of exactly 0 counts as no fix, so waiting continues until both
                // values differ from 0.
                if (longitude != 0 && latitude != 0){
                    isGpsExist = true;
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }

            return isGpsExist;
        }

        @Override
        protected void onCancelled() {
            // Stops location updates only on cancellation; a successful run never calls
            // stopUsingGPS here.
            gps.stopUsingGPS();
        }

        @Override
        protected void onPostExecute(Boolean params) {
            gps.stopUsingGPS();
            if (params) {
                // compressImage gets the site id and name, the current time and the device
                // coordinates, and returns the Uri whose path onCaptureImageResult stores as the
                // row's evidence.
                photoURI = Util.compressImage(photoURI, siteId, siteName, DateUtil.getCurrentDateTimeWIB(), String.valueOf(latitude), String.valueOf(longitude));
                onCaptureImageResult();
            } else {
                // Without a fix the captured file stays on disk but is not attached to any row.
                Toast.makeText(BlockAccessActivity.this, "Sorry cannot get your current location!", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Sends deleteImageBlockAccess for one server path on a worker thread. It returns true only
     * when the body is non-null and its status is "true", but that result is not used beyond
     * dismissing the dialog.
     */
    private class deleteImageServerTask extends AsyncTask<Void, String, Boolean> {
        ApiInterface mInterfaceService;
        UpdateCMStatus updateResp;

        ProgressDialog dialog;

        String path;

        public deleteImageServerTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            // The API interface is built on the UI thread before doInBackground makes its blocking
            // call.
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            dialog = new ProgressDialog(BlockAccessActivity.this);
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
            Call<UpdateCMStatus> callDeleteImage = mInterfaceService.deleteImageBlockAccess(path);
            try {
                updateResp = callDeleteImage.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if (updateResp != null) {
                if (!updateResp.getStatus().equals("true")) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches the order's evidence through BlockAccessAPI. On success it rebuilds the list from
     * BlockAccessDAO rather than from the call's return value. On failure it offers a retry or
     * closes the screen.
     */
    public class GetBlockAccessManagerTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private BlockAccessAPI blockAccessAPI;

        @Override
        protected void onPreExecute() {
            blockAccessAPI = new BlockAccessAPI(BlockAccessActivity.this);

            dialog = new ProgressDialog(BlockAccessActivity.this);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Getting Block Access Evidence...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setProgress(1);
            dialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Any failure reported by getBlockAccessByPmCmId sends onPostExecute into the retry
            // dialog.
            if (!blockAccessAPI.getBlockAccessByPmCmId(pmCmId))
                return false;

            return true;
        }

        @Override
        protected void onPostExecute(Boolean params) {
            if (params) {
                Toast.makeText(BlockAccessActivity.this, R.string.get_block_access_success, Toast.LENGTH_LONG).show();

                // Unlike onCreate, no blank seed row is added here, so an empty result leaves an
                // empty list.
                pictureList = blockAccessDAO.getBlockAccessListByPmCmOrderId(pmCmId);

                adapter = new BlockAccessAdapter(BlockAccessActivity.this, pictureList, isBlocked);
                adapter.notifyDataSetChanged();

                try {
                    picListView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The non-cancellable dialog forces a choice: yes checks the network again and
                // starts a fresh task, because an AsyncTask instance cannot run twice; no closes
                // the activity.
                new AlertDialog.Builder(BlockAccessActivity.this)
                        .setTitle("Warning")
                        .setCancelable(false)
                        .setMessage(R.string.get_block_access_failed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (!Util.isNetworkConnected(BlockAccessActivity.this)) {
                                    Util.showAlertNotConnected(BlockAccessActivity.this);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new GetBlockAccessManagerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new GetBlockAccessManagerTask().execute();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setIcon(R.drawable.ic_warning).show();
            }
            // The progress dialog is dismissed after either outcome, including after the warning
            // dialog has been shown.
            dialog.dismiss();
        }
    }

    /**
     * Runs the whole submission in order: check the server for existing evidence and delete it,
     * upload each local photo, update the order status on the server and then locally, add a
     * history entry, and send a notification. It returns false at the first failed step, and steps
     * already completed stay completed.
     */
    private class SubmitToServer extends AsyncTask<Void, String, Boolean> {
        ApiInterface mInterfaceService;
        UploadImageResp resp;
        UpdateCMStatus updateCMStatus;
        UpdatePmStatus updatePmStatus;
        AddCmHistoryResp addCmHistoryResp;
        AddPmHistoryResp addPmHistoryResp;
        Resp deleteResp,sendNotifResp;

        ProgressDialog submitDialog;

        NotificationHelper notificationSync;

        /**
         * Set only when a local photo file has gone missing, so onPostExecute shows the picture
         * warning instead of the generic failure toast.
         */
        boolean bitmapNull = false;

        /**
         * count is the number of local photos to upload, fixed in onPreExecute; index counts
         * successful uploads and drives the progress bar.
         */
        int index = 0,count=0;

        /** Set when a row of the list shows evidence already on the server, which is kept there. */
        boolean keepsServerEvidence = false;

        @Override
        protected void onPreExecute() {
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);

            for (BlockAccess blockAccess : pictureListNew){
                // A row counts as a local upload when it has evidence, the path has no
                // "assets/uploads" and it contains "jpg". For example, rows [local .jpg, server
                // path, null] give a count of 1.
                if (blockAccess.getEvidence() != null && !blockAccess.getEvidence().toLowerCase().contains("assets/uploads") && blockAccess.getEvidence().toLowerCase().contains("jpg")){
                    count++;
                } else if (blockAccess.getEvidence() != null && blockAccess.getEvidence().toLowerCase().contains("assets/uploads")) {
                    keepsServerEvidence = true;
                }
            }

            submitDialog = new ProgressDialog(BlockAccessActivity.this);
            submitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitDialog.setTitle("Submit Block Access");
            submitDialog.setMessage("Checking data...");
            submitDialog.setCanceledOnTouchOutside(false);
            submitDialog.setCancelable(false);
            submitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            submitDialog.show();

            Window window = submitDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            // Five or more uploads also show a system notification that tracks progress; smaller
            // batches rely on the dialog alone.
            if (count >= 5) {
                notificationSync = new NotificationHelper(BlockAccessActivity.this);
                notificationSync.createNotification(2);//Notification id = block access id
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The bar starts at 0 of count before any network call is made.
            submitDialog.setProgress(index);
            submitDialog.setMax(count);
            if (count >= 5)
                notificationSync.setProgress(index,count);

            boolean isUploaded = false;
            ArrayList<BlockAccess> blockAccessServerList = new ArrayList<>();
            // A non-empty server list for this order means evidence was uploaded before, so all of
            // it is deleted before the new upload, unless rows of the list still show server
            // evidence: that evidence is kept and the loop sends only the new photos.
            Call<List<BlockAccess>> callCheck = mInterfaceService.getBlockAccessByPmCmId(pmCmId);
            try {
                blockAccessServerList = (ArrayList<BlockAccess>) callCheck.execute().body();

                if (blockAccessServerList != null && blockAccessServerList.size() > 0)
                    isUploaded = true;

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if (isUploaded && !keepsServerEvidence) {
                Call<Resp> callDel = mInterfaceService.deleteBlockAccessByPmCmId(pmCmId);
                try {
                    deleteResp = callDel.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                // The delete must return a body with status "true"; a null body or null status
                // aborts the submission.
                if (deleteResp != null) {
                    if (deleteResp.getStatus() != null) {
                        if (!deleteResp.getStatus().equals("true")) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // publishProgress hands the message to onProgressUpdate on the UI thread to replace
            // the dialog text.
            publishProgress(getString(R.string.upload_message));
            submitDialog.setProgress(index);
            submitDialog.setMax(count);
            if (count >= 5)
                notificationSync.setProgress(index,count);

            for (BlockAccess blockAccess : pictureListNew){
                // Skips rows without a photo and server paths, so photos already on the server are
                // not re-sent.
                if (blockAccess.getEvidence() != null && !blockAccess.getEvidence().toLowerCase().contains("assets/uploads") && blockAccess.getEvidence().toLowerCase().contains(".jpg")) {

                    File file = new File(blockAccess.getEvidence());
                    // A missing local file aborts the loop; photos uploaded earlier in this run
                    // stay on the server.
                    if (!file.exists()){
                        bitmapNull = true;
                        return false;
                    }

                    file = FileUtils.getFile(blockAccess.getEvidence());

                    // The photo goes in the "evidence" part with its file name, and each field
                    // goes in its own text part. A null datetime or remark is sent as an empty
                    // string.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body = MultipartBody.Part.createFormData("evidence", file.getName(), requestFile);

                    // add another part within the multipart request
                    String type = blockAccess.getType();
                    // These locals shadow the activity's type, pmCmId, latitude and longitude
                    // inside the loop, so each upload sends the row's own values. The code after
                    // the loop uses the activity fields again.
                    RequestBody desc_type = RequestBody.create(MediaType.parse("multipart/form-data"), type);

                    String pmCmId = blockAccess.getPmCmId();
                    RequestBody desc_pmCmId = RequestBody.create(MediaType.parse("multipart/form-data"), pmCmId);

                    String latitude = blockAccess.getLatitude();
                    RequestBody desc_latitude = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);

                    String longitude = blockAccess.getLongitude();
                    RequestBody desc_longitude = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);

                    String datetime = "";
                    if (blockAccess.getDatetime() != null) {
                        datetime = blockAccess.getDatetime();
                    }
                    RequestBody desc_datetime = RequestBody.create(MediaType.parse("multipart/form-data"), datetime);

                    String remark = "";
                    if (blockAccess.getRemark() != null) {
                        remark = blockAccess.getRemark();
                    }
                    RequestBody desc_remark = RequestBody.create(MediaType.parse("multipart/form-data"), remark);

                    Call<UploadImageResp> call = mInterfaceService.submitBlockAccess(body, desc_type, desc_pmCmId, desc_datetime, desc_latitude, desc_longitude, desc_remark);
                    try{
                        resp = call.execute().body();
                        System.out.println("Response : "+resp);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                    // An upload succeeds only when the body is non-null and its status is "true";
                    // anything else aborts the remaining uploads.
                    if (resp != null) {
                        if (!resp.getStatus().equals("true")) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    // Counts the successful upload and advances both progress displays. For
                    // example, with count 6, the third success shows 3 of 6.
                    index++;
                    submitDialog.setProgress(index);
                    if (count >= 5)
                        notificationSync.setProgress(index,count);
                }
            }

            // The bar is rescaled to 0–100 for the status steps, which report 20, 40, 60, 80 and
            // 100.
            submitDialog.setProgress(0);
            submitDialog.setMax(100);

            // Compares the lowercased type with "cm"; any other value takes the PM branch.
            if (type.toLowerCase().equals("cm")){
                submitDialog.setProgress(20);
                publishProgress("Submitting data...");
                //Update CM Status
                Call<UpdateCMStatus> call = mInterfaceService.updateCMOrderIsBlocked(pmCmId,"0",DateUtil.getCurrentDateTimeWIB(),userSession.getKeyUserId(),stringRemark);
                // The server update gets the order id, "0", the current time, the user id and the
                // remark; the local update below repeats the same values once the server accepts
                // them.
                try {
                    updateCMStatus = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (updateCMStatus != null) {
                    if (!updateCMStatus.getStatus().equals("true")) {
                        return false;
                    }
                } else {
                    return false;
                }

                submitDialog.setProgress(40);
                publishProgress("Updating CM Status...");
                //Update local CM Status
                ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(BlockAccessActivity.this);
                // The local row changes only after the server has accepted the update; a failed
                // local write aborts before the history entry is made.
                if (!viewCMOrderDAO.updateCMOrderBlockedLocal(pmCmId,"0",DateUtil.getCurrentDateTimeWIB(),userSession.getKeyUserId(),stringRemark)) {
                    return false;
                }

                submitDialog.setProgress(60);
                publishProgress("Creating CM History...");
                //Create CM History
                Call<AddCmHistoryResp> call1 = mInterfaceService.addCMHistoryIsBlocked(pmCmId,userSession.getKeyUserId(),DateUtil.getCurrentDateTimeWIB(),"8",currAction,stringRemark,"1");
                try {
                    // The history entry records "8", the value onCreate checks for a blocked CM
                    // order, together with currAction and the remark.
                    addCmHistoryResp = call1.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (addCmHistoryResp != null) {
                    if (!addCmHistoryResp.getStatus().equals("true")) {
                        return false;
                    }
                } else {
                    return false;
                }
            }else{
                submitDialog.setProgress(20);
                publishProgress("Submitting data...");
                //Update PM Status
                Call<UpdatePmStatus> call = mInterfaceService.updatePMOrderIsBlocked(pmCmId,"0",DateUtil.getCurrentDateTimeWIB(),userSession.getKeyUserId(),stringRemark);
                try {
                    // Same pattern as the CM branch, but the PM status call takes no
                    // current-action argument.
                    updatePmStatus = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (updatePmStatus != null) {
                    if (!updatePmStatus.getStatus().equals("true")) {
                        return false;
                    }
                } else {
                    return false;
                }

                submitDialog.setProgress(40);
                publishProgress("Updating PM Status...");
                //Update local PM Status
                ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(BlockAccessActivity.this);
                if (!viewPMOrderStaffDAO.updatePMOrderBlockedLocal(pmCmId,"0",DateUtil.getCurrentDateTimeWIB(),userSession.getKeyUserId(),stringRemark)) {
                    return false;
                }

                submitDialog.setProgress(60);
                publishProgress("Creating PM History...");
                //Create PM History
                Call<AddPmHistoryResp> call1 = mInterfaceService.addPmHistoryIsBlocked(pmCmId,userSession.getKeyUserId(),DateUtil.getCurrentDateTimeWIB(),"9",stringRemark,"1");
                try {
                    // The PM history entry records "9", the value onCreate checks for a blocked PM
                    // order.
                    addPmHistoryResp = call1.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                if (addPmHistoryResp != null) {
                    if (!addPmHistoryResp.getStatus().equals("true")) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            submitDialog.setProgress(80);
            publishProgress("Sending Block Access Notification...");
            // Uses the activity's type and pmCmId, since the loop's shadowing locals are out of
            // scope here. This call is the last step, so a failure here leaves the order already
            // updated.
            Call<Resp> call = mInterfaceService.sendNotifBlockAccess(userSession.getKeyUserId(),pmCmId,type,siteId,siteName);
            try {
                sendNotifResp = call.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if (sendNotifResp != null) {
                if (!sendNotifResp.getStatus().equals("true")) {
                    return false;
                }
            } else {
                return false;
            }

            submitDialog.setProgress(100);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // On failure, a notification is marked failed only if one was created for five or more
            // uploads. A missing photo then gets the warning dialog; every other failure gets a
            // toast.
            if (submitDialog != null) {
                submitDialog.dismiss();
            }
            if (!res) {
                if (count >= 5) {
                    notificationSync.setFailed();
                }
                if (bitmapNull) {
                    new AlertDialog.Builder(BlockAccessActivity.this)
                            .setTitle("Warning")
                            .setCancelable(false)
                            .setMessage("There is an error with one of the pictures, please check again your picture evidence!")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.ic_warning).show();
                } else {
                    Toast.makeText(BlockAccessActivity.this, getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                if (count >= 5) {
                    notificationSync.setCompleted();
                }
                Toast.makeText(BlockAccessActivity.this, getString(R.string.submit_succeed), Toast.LENGTH_LONG).show();

                // On success the screen is locked the same way as in read-only mode, and
                // adapter.viewReport switches the rows to display only. itemAdd must already
                // exist, since the options menu is created before any submit can happen.
                remark.setEnabled(false);
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.border_gray);
                itemAdd.setVisible(false);
                adapter.viewReport = true;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... msg) {

            // Only the first message is used, and only while the dialog is still showing, so late
            // updates after dismissal are ignored.
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.setMessage(msg[0]);
            }
        }
    }
}
