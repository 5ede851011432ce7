/*
 * Downloads a user's full working data set from the server into the local database, then opens the
 * main screen. On creation the activity checks the network: when online it builds a Retrofit
 * service and runs the SynchronizeFromServer task, and when offline it logs the user out and
 * returns to login. The task wipes stored images and tables, then runs a fixed sequence of fetch
 * steps in the background, and the first failing step ends the run. The fetch path depends on the
 * session's level id. Later steps read back rows that earlier steps stored, so the order of steps
 * matters. The outcome is passed to MainActivity as a "1"/"0" string extra.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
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
import com.cydenix.woms.bean.PMListCount;
import com.cydenix.woms.bean.PMOrderPeriod;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.dao.PMListCountDAO;
import com.cydenix.woms.dao.PMOrderPeriodDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.dao.VendorSitePicDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DBHelper;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Screen that starts a sync on creation and is finished as soon as the sync ends or the user
 * leaves after an offline warning.
 */
public class SynchronizeActivity extends Activity {

    /**
     * Session shared with the inner task, which reads the region, user id, company key and level
     * id from it to choose what to fetch; onResume replaces it with a fresh instance.
     */
    private UserSession userSession;
    /**
     * Progress dialog created in onPreExecute and set directly by the task; it stays null until a
     * sync starts, so onPause checks for null.
     */
    private ProgressDialog loadingSync;
    /**
     * Retrofit service, created only on the online path; the task calls it directly for the vendor
     * site PIC list, while the other fetches go through the API helper classes.
     */
    private ApiInterface mInterfaceService;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.userSession = new UserSession(SynchronizeActivity.this);

        // The sync runs only when a connection is detected, because every step needs the server
        // and the first step wipes local data.
        if (Util.isNetworkConnected(this)) {
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            // sync with server
            new SynchronizeFromServer().execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(SynchronizeActivity.this);
            alert.setTitle(getString(R.string.pemberitahuan));
            alert.setMessage(getString(R.string.check_your_connection));
            // Offline, the only way out is OK, which logs the session out, opens LoginActivity and
            // finishes this screen, so the user never stays signed in without synced data.
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserSession userSession = new UserSession(getApplicationContext());
                    userSession.logoutUser();
                    startActivity(new Intent(SynchronizeActivity.this, LoginActivity.class));
                    finish();
                }
            });
            alert.show();
        }
    }

    /**
     * Dismisses the progress dialog when the screen pauses; the task keeps running, and
     * onPostExecute still dismisses it and moves on to MainActivity when the task finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadingSync != null) {
            loadingSync.dismiss();
        }
    }

    /**
     * Rebuilds the session object on resume so the task, which reads the outer field, sees the
     * session's current values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userSession = new UserSession(SynchronizeActivity.this);
    }

    /**
     * Background task that does the whole sync: onPreExecute builds helpers and the dialog,
     * doInBackground runs the fetch steps and returns false at the first failure, onProgressUpdate
     * shows step messages, and onPostExecute reports the outcome and opens MainActivity.
     */
    public class SynchronizeFromServer extends AsyncTask<Void, String, Boolean> {

        private PMOrderAPI pmOrderAPI;
        private SiteAPI siteAPI;
        private TenantAPI tenantAPI;
        private SiteTenantAPI siteTenantAPI;
        private VendorAPI vendorAPI;
        private MasterPeriodAPI masterPeriodAPI;
        private MasterQuestionAPI masterQuestionAPI;
        private QuestionAnswerComboAPI questionAnswerComboAPI;
        private QuestionAnswerAPI questionAnswerAPI;
        private SeverityAPI severityAPI;
        private CaseCategoryAPI caseCategoryAPI;
        private CaseSubCategoryAPI caseSubCategoryAPI;
        private ConfigMobileAPI configMobileAPI;
        private SpmkAPI spmkAPI;
        private SpmkDetailAPI spmkDetailAPI;
        private PMOrderMetadataAPI pmOrderMetadataAPI;
        private PMOrderMetadataTenantAPI pmOrderMetadataTenantAPI;
        private UserAPI userAPI;
        private PeriodQuestionMappingAPI periodQuestionMappingAPI;
        private ViewCMOrderAPI viewCMOrderAPI;
        private CMOrderMetadataAPI cmOrderMetadataAPI;
        private BlockAccessAPI blockAccessAPI;
        private PMOrderPeriodAPI pmOrderPeriodAPI;

        private VendorSitePicDAO vendorSitePicDAO;
        /**
         * Vendor site PIC rows from the server; in the staff path it also drives the per-vendor
         * site and CM order fetches, so it must be filled before those loops run.
         */
        private ArrayList<VendorSitePic> vendorSitePicList;
        private Resp resp;
        /**
         * Outcome flag sent to MainActivity as a string, "1" on success and "0" otherwise; it
         * starts at "0".
         */
        private String isSyncSucceed = "0";


        /**
         * Runs on the UI thread before the background work, so every API helper and the DAO exist
         * before doInBackground uses them, and the dialog is showing when it starts.
         */
        @Override
        protected void onPreExecute() {
            vendorSitePicList = new ArrayList<>();
            vendorSitePicDAO = new VendorSitePicDAO(SynchronizeActivity.this);
            vendorAPI = new VendorAPI(SynchronizeActivity.this);
            pmOrderAPI = new PMOrderAPI(SynchronizeActivity.this);
            siteAPI = new SiteAPI(SynchronizeActivity.this);
            tenantAPI = new TenantAPI(SynchronizeActivity.this);
            siteTenantAPI = new SiteTenantAPI(SynchronizeActivity.this);
            masterPeriodAPI = new MasterPeriodAPI(SynchronizeActivity.this);
            masterQuestionAPI = new MasterQuestionAPI(SynchronizeActivity.this);
            questionAnswerComboAPI = new QuestionAnswerComboAPI(SynchronizeActivity.this);
            questionAnswerAPI = new QuestionAnswerAPI(SynchronizeActivity.this);
            severityAPI = new SeverityAPI(SynchronizeActivity.this);
            caseCategoryAPI = new CaseCategoryAPI(SynchronizeActivity.this);
            caseSubCategoryAPI = new CaseSubCategoryAPI(SynchronizeActivity.this);
            configMobileAPI = new ConfigMobileAPI(SynchronizeActivity.this);
            spmkAPI = new SpmkAPI(SynchronizeActivity.this);
            spmkDetailAPI = new SpmkDetailAPI(SynchronizeActivity.this);
            pmOrderMetadataAPI = new PMOrderMetadataAPI(SynchronizeActivity.this);
            pmOrderMetadataTenantAPI = new PMOrderMetadataTenantAPI(SynchronizeActivity.this);
            userAPI = new UserAPI(SynchronizeActivity.this);
            periodQuestionMappingAPI = new PeriodQuestionMappingAPI(SynchronizeActivity.this);
            viewCMOrderAPI = new ViewCMOrderAPI(SynchronizeActivity.this);
            cmOrderMetadataAPI = new CMOrderMetadataAPI(SynchronizeActivity.this);
            blockAccessAPI = new BlockAccessAPI(SynchronizeActivity.this);
            pmOrderPeriodAPI = new PMOrderPeriodAPI(SynchronizeActivity.this);
            // Determinate bar from 0 to 100; doInBackground sets it in steps of ten at fixed
            // points, and onPostExecute later reads the value back.
            loadingSync = new ProgressDialog(SynchronizeActivity.this);
            loadingSync.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadingSync.setIndeterminate(false);
            loadingSync.setProgress(0);
            loadingSync.setMax(100);
            // Not cancelable, so the user cannot dismiss the dialog while the tables are half
            // rebuilt.
            loadingSync.setCancelable(false);
            loadingSync.setTitle(getString(R.string.sync_title));
            loadingSync.setMessage(getString(R.string.loading_please_wait));
            loadingSync.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadingSync.show();
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // delete all image before synchronize
            Util.deleteAllImages(SynchronizeActivity.this);

            // delete all tables
            DBHelper dbHelper = new DBHelper(SynchronizeActivity.this);
            // Clears local images and all tables first, so the DAO reads further down see only
            // rows written during this run.
            dbHelper.deleteAllTables();

            // master period order active
            publishProgress("Getting master order period...");
            // Order periods come first because the supervisor path reads them back from
            // PMOrderPeriodDAO to page PM orders per period.
            if(!pmOrderPeriodAPI.getAllPeriodOrderMaster()){
                return false;
            }

            // vendor
            publishProgress("Getting cluster data...");
            // The vendor fetch is skipped when the session has no company key, and the run still
            // continues.
            if(userSession.getKeyCompany() != null){
                if(!vendorAPI.getVendorByID(userSession.getKeyCompany())){
                    return false;
                }
            }

            // Level id "1" takes the staff path (data keyed by user id and vendor); any other
            // level takes the supervisor path (data keyed by region). Both paths end at progress
            // 40 and then share the common steps.
            if (!userSession.getKeyLevelId().equals("1")) {
                // site pic
                publishProgress("Getting FLM per cluster...");
                // Synchronous Retrofit call inside the background thread; an IOException ends the
                // sync with false, while a null body stores nothing and carries on.
                Call<List<VendorSitePic>> call = mInterfaceService.getVendorSitePicByCmiRegion(userSession.getRegion());
                try {
                    vendorSitePicList = (ArrayList<VendorSitePic>) call.execute().body();
                    if (vendorSitePicList != null) {
                        for (VendorSitePic vendorSitePic : vendorSitePicList) {
                            vendorSitePicDAO.insertOrUpdateVendorSitePic(vendorSitePic);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }

                // site
                loadingSync.setProgress(10);
                publishProgress("Getting master site data...");
                // Region-wide site list; its rows feed the site tenant loop after the branch.
                if (!siteAPI.getAllSiteByRegion(userSession.getRegion())) {
                    return false;
                }

                // pm order
                loadingSync.setProgress(20);
                publishProgress("Getting preventive maintenance order tasks...");
                ArrayList<PMOrderPeriod> pmOrderPeriods = new ArrayList<>();
                PMOrderPeriodDAO pmOrderPeriodDAO = new PMOrderPeriodDAO(SynchronizeActivity.this);
                // Periods are read back from local storage, filled by the first step, and drive
                // one paged PM order request per period.
                pmOrderPeriods = pmOrderPeriodDAO.getAllMasterPeriod();

                ViewPMOrderStaffDAO pmOrderDAO = new ViewPMOrderStaffDAO(SynchronizeActivity.this);
                PMListCountDAO pmListCountDAO = new PMListCountDAO(SynchronizeActivity.this);

                for (PMOrderPeriod pmOrderPeriod : pmOrderPeriods){
                    // The offset is the number of PM rows already stored locally for this period
                    // and region, so each call asks for the next page. For example, with 0 stored
                    // rows the call asks for limit 50 at offset 0, so at most one page per period
                    // is loaded in each run.
                    int offset = pmOrderDAO.countPmListSpv(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion());

                    // Any period whose page request fails ends the whole sync with false.
                    if(!pmOrderAPI.getPMOrderListByUserSupervisorLimit(pmOrderPeriod.getPmOrderPeriodId(), userSession.getRegion(), 50, offset)){
                        return false;
                    }

                    // Stores the server's PM count for this period under the period id as its
                    // name, kept apart from the rows just loaded.
                    PMListCount pmListCount = new PMListCount();
                    pmListCount.setPmCountName(pmOrderPeriod.getPmOrderPeriodId());
                    pmListCount.setPmCountValue(pmOrderAPI.getCountPMListSupervisorPerPmOrderPeriodId(userSession.getRegion(), pmOrderPeriod.getPmOrderPeriodId()));
                    pmListCountDAO.insertOrUpdatePmListCount(pmListCount);
                }

                // Adds the region-wide PM total under the fixed name "pm list", next to the
                // per-period counts.
                PMListCount pmListCount = new PMListCount();
                pmListCount.setPmCountName("pm list");
                pmListCount.setPmCountValue(pmOrderAPI.getPMOrderCountByUserSupervisor(userSession.getRegion()));
                pmListCountDAO.insertOrUpdatePmListCount(pmListCount);

                //cm order

                loadingSync.setProgress(30);
                publishProgress("Getting corrective maintenance tasks...");
                if(!viewCMOrderAPI.getViewCMOrderListByRegion(userSession.getRegion())){
                    return false;
                }

                // user
                loadingSync.setProgress(40);
                publishProgress("Getting user list...");
                if(!userAPI.getListUserByRegion(userSession.getRegion())){
                    return false;
                }

            } else {
                // site pic
                publishProgress("Getting FLM per cluster...");
                // Staff path: PIC assignments are fetched by the logged-in user id instead of by
                // region; errors are handled the same way as in the supervisor path.
                Call<List<VendorSitePic>> call = mInterfaceService.getVendorSitePicByUserId(userSession.getKeyUserId());
                try {
                    vendorSitePicList = (ArrayList<VendorSitePic>) call.execute().body();
                    if (vendorSitePicList != null) {
                        for (VendorSitePic vendorSitePic : vendorSitePicList) {
                            vendorSitePicDAO.insertOrUpdateVendorSitePic(vendorSitePic);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }

                // site
                publishProgress("Getting master site data...");
                // Sites are loaded once for each vendor the user is PIC for; an empty or null list
                // loads no sites, and the later site tenant loop then has nothing to do.
                if(vendorSitePicList != null){
                    for(VendorSitePic vendorSitePic : vendorSitePicList){
                        if(!siteAPI.getAllSiteByVendor(vendorSitePic.getVendorId())){
                            return false;
                        }
                    }
                }

                // pm order
                loadingSync.setProgress(10);
                publishProgress("Getting preventive maintenance order tasks...");
                // The staff path loads PM orders and both metadata sets by user id in one call
                // each, with no paging or stored counts.
                if (!pmOrderAPI.getPMOrderListByUserStaff(userSession.getKeyUserId())) {
                    return false;
                }

                // pm order metadata
                publishProgress("Getting preventive maintenance metadata...");
                if (!pmOrderMetadataAPI.getAllPMOrderMetadataStaff(userSession.getKeyUserId())) {
                    return false;
                }

                // pm order metadata tenant
                if (!pmOrderMetadataTenantAPI.getAllPMOrderMetadataTenantStaff(userSession.getKeyUserId())) {
                    return false;
                }

                // cm order
                loadingSync.setProgress(20);
                publishProgress("Getting corrective maintenance tasks...");
                if(vendorSitePicList  != null){
                    for(VendorSitePic vendorSitePic : vendorSitePicList){
                        // CM orders are fetched once for each PIC and vendor pair, so a user
                        // assigned to two vendors makes two requests.
                        if(!viewCMOrderAPI.getViewCMOrderListByUserId(vendorSitePic.getPicUserId(), vendorSitePic.getVendorId())){
                            return false;
                        }
                    }
                }

                // cm order metadata
                publishProgress("Getting corrective maintenance metadata...");
                if (!cmOrderMetadataAPI.getCMOrderMetadataByUserId(userSession.getKeyUserId())) {
                    return false;
                }

                // block access
                loadingSync.setProgress(30);
                publishProgress("Getting block access data...");
                if(!blockAccessAPI.getBlockAccessByUser(userSession.getKeyUserId())){
                    return false;
                }

                // user staff
                loadingSync.setProgress(40);
                publishProgress("Getting user list...");
                if(!userAPI.getListUserByVendorId(userSession.getKeyCompany())){
                    return false;
                }
            }

            // site tenant
            loadingSync.setProgress(50);
            publishProgress("Getting master site tenant...");
            // Reads back every site stored by either branch and fetches tenants for each one; one
            // failing site ends the sync.
            SiteDAO siteDAO = new SiteDAO(SynchronizeActivity.this);
            ArrayList<Site> siteArrayList = siteDAO.getAllSite();
            if(siteArrayList != null){
                for(Site site : siteArrayList){
                    if(!siteTenantAPI.getAllSiteTenantBySiteId(site.getSiteId())){
                        return false;
                    }
                }
            }

            // tenant
            loadingSync.setProgress(60);
            publishProgress("Getting master tenant data...");
            if (!tenantAPI.getAllTenant()) {
                return false;
            }

            // config mobile
            publishProgress("Getting master config...");
            if(!configMobileAPI.getConfigMobileList()){
                return false;
            }

            // spmk
            loadingSync.setProgress(70);
            publishProgress("Getting replacement data...");
            // Replacement data is requested per CM order ticket stored earlier, so this step must
            // come after both CM order fetches; with no CM orders it makes no requests.
            ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(SynchronizeActivity.this);
            ArrayList<ViewCMOrder> viewCMOrderList = viewCMOrderDAO.getAllCMOrderList();
            if(viewCMOrderList != null && viewCMOrderList.size() > 0) {
                for (ViewCMOrder viewCMOrder : viewCMOrderList) {
                    if (!spmkAPI.getSpmkListByTTNo(viewCMOrder.getTtNo())) {
                        return false;
                    }
                }
            }

            // spmk detail
            publishProgress("Getting replacement detail...");
            // Details are fetched per replacement record written by the step above, which is why
            // the two steps keep this order.
            SpmkDAO spmkDAO = new SpmkDAO(SynchronizeActivity.this);
            ArrayList<Spmk> spmkList = spmkDAO.getAllSpmk();
            if(spmkList != null && spmkList.size() > 0) {
                for (Spmk spmk : spmkList) {
                    if (!spmkDetailAPI.getSpmkDetailBySpmkTtNo(spmk.getSpmkTtNo())) {
                        return false;
                    }
                }
            }

            // master period
            loadingSync.setProgress(80);
            publishProgress("Getting master period...");
            // The remaining steps fetch master data that does not depend on region or user, so
            // they are the same on both paths.
            if (!masterPeriodAPI.getAllPeriodMaster()) {
                return false;
            }

            // master question
            publishProgress("Getting master question...");
            if (!masterQuestionAPI.getAllQuestion()) {
                return false;
            }

            // period question mapping
            publishProgress("Getting period question mapping...");
            if (!periodQuestionMappingAPI.getAllPeriodQuestionMapping()) {
                return false;
            }

            // question answer combo
            publishProgress("Getting question answer combo...");
            if (!questionAnswerComboAPI.getAllQuestionAnswerCombo()) {
                return false;
            }

            // question answer / choices
            publishProgress("Getting question choices...");
            if (!questionAnswerAPI.getAllQuestionAnswer()) {
                return false;
            }

            // severity
            loadingSync.setProgress(90);
            publishProgress("Getting severities data...");
            if (!severityAPI.getAllSeverity()) {
                return false;
            }

            // case category
            publishProgress("Getting categories data...");
            if (!caseCategoryAPI.getAllCaseCategory()) {
                return false;
            }

            // case subcategory
            publishProgress("Getting subcategories data...");
            if (!caseSubCategoryAPI.getAllCaseSubCategory()) {
                return false;
            }

            // progress done
            loadingSync.setProgress(100);

            // Progress reaches 100 only here, just before returning true; any early false leaves
            // it below 100.
            return true;
        }


        /**
         * Runs on the UI thread with the result of doInBackground; the dialog is closed before the
         * toast, and both outcomes lead to MainActivity.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            loadingSync.dismiss();
            // Success needs both a true result and a bar at 100. For example, a failure at the
            // tenant step returns false with progress at 60, so the flag becomes "0" and the retry
            // message is shown.
            if (loadingSync.getProgress() >= 100 && isSuccess) {
                isSyncSucceed = "1";
                Toast.makeText(SynchronizeActivity.this, R.string.sync_succeed, Toast.LENGTH_LONG).show();
            } else {
                isSyncSucceed = "0";
                Toast.makeText(SynchronizeActivity.this, "Data aren't synced successfully! Please synchronize again.", Toast.LENGTH_LONG).show();
            }

            // The flag travels in the bundle under "is_sync_succeed", and this activity finishes
            // so Back does not return to a completed sync.
            Intent intent = new Intent(SynchronizeActivity.this, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("is_sync_succeed", isSyncSucceed);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }


        /**
         * Runs on the UI thread for each publishProgress call and shows only the first string,
         * which names the step now running.
         */
        @Override
        protected void onProgressUpdate(String... msg) {
            loadingSync.setMessage(msg[0]);
        }

    }
}
