/*
 * Lists the PM orders of one order period for the user's region so that an FLM and a plan date can
 * be set on each, then sends the eligible ones to the server. On create and on every resume,
 * GetPMOrderLastMonthTask fetches the previous month's or quarter's orders, chosen by the period
 * id's first letter. Its onPostExecute then calls initializePMListAdapter, which loads the local
 * rows and binds them, with the previous-period list, to the adapter. The submit button counts
 * eligible rows, asks for confirmation and runs SubmitPlanDatePicTask, which walks the same
 * pmOrderStaffList the adapter shows. EventBus delivery is live only between onStart and onStop.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.PmSetPicPlanAdapter;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrder;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.resp.AddPmHistoryResp;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.bean.resp.SendNotificationResp;
import com.cydenix.woms.dao.PMOrderDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class PmSetPicPlanDateActivity extends AppCompatActivity {

    private ArrayList<PMOrder> pmOrderList;
    /**
     * Rows read from ViewPMOrderStaffDAO; the adapter and SubmitPlanDatePicTask both use this same
     * list instance. It stays null until the first load finishes, which is why every loop over it
     * checks for null first.
     */
    private ArrayList<PMOrderStaff> pmOrderStaffList;
    private PmSetPicPlanAdapter pmSetPicPlanAdapter;
    private ListView listViewPM;
    private PMOrderDAO pmOrderDAO;
    private Activity activity;
    private Button btnSubmitPlanPic;
    private TextWatcher generalTextwatcher;
    private String pmOrderPeriodId;
    /**
     * pmPeriod holds only the first character of pmOrderPeriodId and decides which previous-period
     * list GetPMOrderLastMonthTask requests.
     */
    private String pmPeriodId, pmPeriod;
    private UserSession userSession;
    private ViewPMOrderStaffDAO viewPMOrderStaffDAO;

    /**
     * Filled by GetPMOrderLastMonthTask and handed to the adapter. It stays null if the period
     * letter is neither "M" nor "Q", and keeps its old value if a later fetch throws.
     */
    private ArrayList<PMOrderStaff> pmOrderLastPeriodList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_set_pic_plan_date);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Set FLM and Plan Date");

        // The caller passes both ids as extras under these keys; pmPeriodId is only stored here
        // and exposed through getPmPeriodId.
        Bundle b = getIntent().getExtras();
        pmOrderPeriodId = b.getString("pm_order_period_id");
        pmPeriodId = b.getString("pm_periode_id");
        listViewPM = (ListView) findViewById(R.id.list_pm);
        btnSubmitPlanPic = (Button) findViewById(R.id.btnSubmitPlanPic);
        pmOrderDAO = new PMOrderDAO(this);

        pmOrderList = new ArrayList<>();
        // For example, a period id "Q12" gives pmPeriod "Q", so the quarterly list is fetched.
        if (pmOrderPeriodId != null) pmPeriod = String.valueOf(pmOrderPeriodId.charAt(0));

        userSession = new UserSession(this);
        new GetPMOrderLastMonthTask().execute();
        viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        btnSubmitPlanPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row counts as submittable when it has no expiry date but has a service date,
                // or when its expiry date has not passed, it has a service date, and
                // DateUtil.isComparedDateExpired does not flag that service date against the
                // expiry. A row with expiry in the future but no service date is not counted. This
                // rule is repeated in SubmitPlanDatePicTask.
                int countSubmit = 0;
                if (pmOrderStaffList != null){
                    for (PMOrderStaff pmOrder:pmOrderStaffList){
                        boolean isSubmit;
                        if (pmOrder.getExpDate() != null) {
                            if (DateUtil.isExpired(pmOrder.getExpDate())) {
                                isSubmit = false;
                            } else {
                                isSubmit = true;
                                if (pmOrder.getPmServiceDate() != null){
                                    if (DateUtil.isComparedDateExpired(pmOrder.getPmServiceDate(),pmOrder.getExpDate())){
                                        isSubmit = false;
                                    }
                                } else {
                                    isSubmit = false;
                                }
                            }
                        } else {
                            if (pmOrder.getPmServiceDate() != null){
                                isSubmit = true;
                            } else {
                                isSubmit = false;
                            }
                        }

                        if (isSubmit){
                            countSubmit++;
                        }

                    }
                }
                // Zero eligible rows shows a toast instead of the confirmation dialog, so the task
                // never starts with nothing to send.
                if (countSubmit > 0){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PmSetPicPlanDateActivity.this);
                    alertDialogBuilder.setMessage("Are you sure want to submit "+countSubmit+" PM FLM and plan date?");
                    alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // On API 11 and later the thread pool executor is used, so this task
                            // does not queue behind another AsyncTask running on the default
                            // serial executor.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new SubmitPlanDatePicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                new SubmitPlanDatePicTask().execute();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    Toast.makeText(PmSetPicPlanDateActivity.this,"There is no PM to submit, please set plan date first!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initializePMListAdapter() {
        // Rows for this period and the session's region are reloaded from the local store on each
        // call, replacing any previous list.
        pmOrderStaffList = viewPMOrderStaffDAO.getNewPmOrderListByPmOrderPeriodIdAndRegion(pmOrderPeriodId, userSession.getRegion());

        //check expdate
        boolean isExistNotExpiredPm = false;
        // The submit button is hidden when every row has an expiry date that has already passed.
        // One row with no expiry date, or with an unexpired one, is enough to keep it visible.
        if (pmOrderStaffList.size() != 0) {
            for (PMOrderStaff pmOrder : pmOrderStaffList){
                if (pmOrder.getExpDate()==null) {
                    isExistNotExpiredPm=true;
                    break;
                }else if(!DateUtil.isExpired(pmOrder.getExpDate())){
                    isExistNotExpiredPm=true;
                    break;
                }
            }
            if (isExistNotExpiredPm==false){
                btnSubmitPlanPic.setVisibility(View.GONE);
            }


        } else {
            btnSubmitPlanPic.setVisibility(View.GONE);
            Toast.makeText(PmSetPicPlanDateActivity.this, getString(R.string.empty_pm_task), Toast.LENGTH_LONG).show();
        }
        // A new adapter is built on every load, so rows from the previous load are dropped along
        // with their on-screen state.
        pmSetPicPlanAdapter = new PmSetPicPlanAdapter(this, pmOrderStaffList, pmOrderLastPeriodList);
        pmSetPicPlanAdapter.notifyDataSetChanged();
        try {
            listViewPM.setAdapter(pmSetPicPlanAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPmPeriodId() {
        return pmPeriodId;
    }

    /**
     * Marks every loaded row with status "1", the current DateUtil time and the session user id,
     * in memory only; an empty or null list is left unchanged.
     */
    private void initializePMOrderList() {
        if (pmOrderStaffList != null) {
            if (pmOrderStaffList.size() > 0) {
                for (int i = 0; i < pmOrderStaffList.size(); i++) {
                    pmOrderStaffList.get(i).setPmStatus("1");
                    pmOrderStaffList.get(i).setPmUpdatedDate(DateUtil.getCurrentDateTimeWIB());
                    pmOrderStaffList.get(i).setPmUpdatedBy(userSession.getKeyUserId());
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation returns RESULT_OK with an empty intent, the same result the back
                // button gives.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    public void setPmOrderListPic(int pos, String userIdPic) {

        pmOrderList.get(pos).setPmVendorPic(userIdPic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is rebuilt and the list reloaded on each resume, so rows changed while the
        // activity was hidden are shown fresh.
        userSession = new UserSession(this);
        new GetPMOrderLastMonthTask().execute();
    }


    /**
     * Sends each eligible row to the server in list order and stops at the first failure; rows
     * already sent before that point are not rolled back.
     */
    private class SubmitPlanDatePicTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog submitDialog;
        ApiInterface mInterfaceService;
        boolean res = false;
        ViewPMOrderStaffDAO viewPMOrderStaffDAO;
        SendNotificationResp resp;
        AddPmHistoryResp addPmHistoryResp;
        Resp respo;
        boolean isPMExpired = false;
        /**
         * Used both as the row remark in the approval call and as the remark of the history entry.
         */
        String initialRemark="Initial PM pic & plan date ";
        int indexSubmit=0;
        int countSubmit=0;

        @Override
        protected void onPreExecute() {
            // The eligible rows are counted again with the button's rule so the progress bar
            // maximum matches the number of rows that will actually be sent.
            if (pmOrderStaffList != null){
                for (PMOrderStaff pmOrder:pmOrderStaffList){
                    boolean isSubmit;
                    if (pmOrder.getExpDate() != null) {
                        if (DateUtil.isExpired(pmOrder.getExpDate())) {
                            isSubmit = false;
                        } else {
                            isSubmit = true;
                            if (pmOrder.getPmServiceDate() != null){
                                if (DateUtil.isComparedDateExpired(pmOrder.getPmServiceDate(),pmOrder.getExpDate())){
                                    isSubmit = false;
                                }
                            } else {
                                isSubmit = false;
                            }
                        }
                    } else {
                        if (pmOrder.getPmServiceDate() != null){
                            isSubmit = true;
                        } else {
                            isSubmit = false;
                        }
                    }

                    if (isSubmit){
                        countSubmit++;
                    }

                }
            }
            submitDialog = new ProgressDialog(PmSetPicPlanDateActivity.this);
            submitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            submitDialog.setMessage("Submitting data...");

            submitDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by touch or back, so the screen stays blocked until
            // onPostExecute dismisses it.
            submitDialog.setCancelable(false);
            submitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            submitDialog.show();
            Window window = submitDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(PmSetPicPlanDateActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            submitDialog.setProgress(indexSubmit);
            submitDialog.setMax(countSubmit);
            if (pmOrderStaffList != null){
                for (PMOrderStaff pmOrder:pmOrderStaffList){
                    boolean isSubmit;
                    // Same eligibility rule as the button, except that a row whose service date is
                    // flagged against its expiry ends the whole run at once and sets isPMExpired.
                    if (pmOrder.getExpDate() != null) {
                        if (DateUtil.isExpired(pmOrder.getExpDate())) {
                            isSubmit = false;
                        } else {
                            isSubmit = true;
                            if (pmOrder.getPmServiceDate() != null){
                                if (DateUtil.isComparedDateExpired(pmOrder.getPmServiceDate(),pmOrder.getExpDate())){
                                    isSubmit = false;
                                    isPMExpired = true;
                                    return false;
                                }
                            } else {
                                isSubmit = false;
                            }
                        }
                    } else {
                        if (pmOrder.getPmServiceDate() != null){
                            isSubmit = true;
                        } else {
                            isSubmit = false;
                        }
                    }

                    // These four fields are written to every row reached, eligible or not, before
                    // the eligibility check. Only eligible rows are then sent and saved.
                    pmOrder.setPmRemark(initialRemark);
                    pmOrder.setPmStatus("3");
                    pmOrder.setPmUpdatedDate(DateUtil.getCurrentDateTimeWIB());
                    pmOrder.setPmUpdatedBy(userSession.getKeyUserId());

                    if (isSubmit){
                        // Step one of three remote calls per row: the approval request carries the
                        // row's dates, FLM, status "3", the remark and the session user.
                        Call<SendNotificationResp> mService = mInterfaceService.pmOrderSubmitApproval(pmOrder.getPmOrderId(), pmOrder.getPmStatus(), pmOrder.getPmServiceDate(), pmOrder.getPmDeadlineDate(), pmOrder.getPmUpdatedDate(), pmOrder.getPmUpdatedBy(), pmOrder.getPmVendorPic(), pmOrder.getPmRemark(), userSession.getKeyUserId());
                        try {
                            resp = mService.execute().body();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        if (resp == null) {
                            return false;
                        }
                        // The server signals success with the string "true" in the status field;
                        // anything else, or a null body, stops the run.
                        if (!resp.getStatus().equals("true")) {
                            return false;
                        }

                        // The local row is updated only after the server accepted it, so a failed
                        // approval call leaves the local copy unchanged.
                        res = viewPMOrderStaffDAO.updatePMOrder(pmOrder);
                        if (!res) return false;

                        // The history entry uses a fresh timestamp, which can differ from the
                        // updated date sent in the approval call.
                        Call<AddPmHistoryResp> call = mInterfaceService.addPmHistory(pmOrder.getPmOrderId(), userSession.getKeyUserId(), DateUtil.getCurrentDateTimeWIB(), pmOrder.getPmStatus(), initialRemark);
                        try {
                            addPmHistoryResp = call.execute().body();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                        // Last step per row; only after it succeeds does the progress bar move
                        // forward.
                        Call<Resp> callSend = mInterfaceService.pmOrderSendMailOnSetPIC(pmOrder.getPmOrderId());
                        try {
                            respo = callSend.execute().body();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                        if (respo == null) {
                            return false;
                        }
                        if (!respo.getStatus().equals("true")) {
                            return false;
                        }
                        indexSubmit = indexSubmit +1;
                        submitDialog.setProgress(indexSubmit);
                    }

                }
            }
            // True means every eligible row passed all steps; zero eligible rows also returns
            // true.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            submitDialog.dismiss();
            // When a row failed the expiry check the activity stays open so the date can be
            // corrected; in every other case it closes after the toast, whether the run succeeded
            // or not.
            if (isPMExpired){
                Toast.makeText(PmSetPicPlanDateActivity.this,"Deadline date cannot be more than expired date!",Toast.LENGTH_LONG).show();
            } else {
                if (res) {
                    Toast.makeText(PmSetPicPlanDateActivity.this, getString(R.string.submit_succeed), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PmSetPicPlanDateActivity.this, getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }
    }
    /**
     * Fetches the previous period's orders for the session region, then builds the list on the
     * main thread.
     */
    private class GetPMOrderLastMonthTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog submitDialog;
        ApiInterface mInterfaceService;

        @Override
        protected void onPreExecute() {
            submitDialog = new ProgressDialog(PmSetPicPlanDateActivity.this);
            submitDialog.show();
            submitDialog.setMessage("Loading...");
            submitDialog.setCanceledOnTouchOutside(false);
            Window window = submitDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only "M" and "Q" issue a request; any other letter returns true without touching
            // pmOrderLastPeriodList.
            switch (pmPeriod){
                case "M":
                    Call<ArrayList<PMOrderStaff>> call = mInterfaceService.getPMOrderLastMonthByRegion(userSession.getRegion());
                    try {
                        pmOrderLastPeriodList = call.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
                case "Q":
                    Call<ArrayList<PMOrderStaff>> callQuarterly = mInterfaceService.getPMOrderLastQuarterByRegion(userSession.getRegion());
                    try {
                        pmOrderLastPeriodList = callQuarterly.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            submitDialog.dismiss();
            // The adapter is built even when the fetch failed, using whatever
            // pmOrderLastPeriodList currently holds.
            initializePMListAdapter();
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event){
        // The incoming event's message is stored in the shared Util.isNotif field.
        Util.isNotif = event.message;
    }
    @Override
    protected void onStart() {
        super.onStart();
        userSession = new UserSession(this);
        // Registration here is paired with unregister in onStop, so events posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


}
