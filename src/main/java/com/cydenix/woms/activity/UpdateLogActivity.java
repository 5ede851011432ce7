/*
 * Shows the update log (TT history entries) for the ticket of one CM order and lets the user post
 * a new remark to it. On open and on every pull-to-refresh, GetTTHistoryTask clears the local TT
 * history table and refills it from the API by TT number. It then reads the table back, looks up
 * one user per entry and binds both lists to an UpdateLogAdapter. Submitting a non-empty remark
 * runs SubmitTTHistoryTask, which sends the entry and then a notification to the server through
 * Retrofit. Only when both calls return a body is the entry stored locally and added to the shown
 * list. One ProgressDialog covers the first load and every submit.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.UpdateLogAdapter;
import com.cydenix.woms.api.TTHistoryAPI;
import com.cydenix.woms.api.UserAPI;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.TTHistory;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.dao.TTHistoryDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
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

public class UpdateLogActivity extends AppCompatActivity {

    private Toolbar myToolbar;

    private Button btnSubmit;

    private TextView txtTtNo;

    private String cmOrderId;
    /**
     * Site id and name come from the intent and are used only in the notification request sent
     * after a successful submit.
     */
    private String siteId;
    private String siteName;

    private ViewCMOrder cmOrder;

    private EditText remark;

    private UserSession userSession;

    /**
     * One dialog is shared by the first load and by submits. Each task's onPostExecute dismisses
     * it.
     */
    private ProgressDialog TTHistoryDialog;

    private SwipeRefreshLayout swipeContainer;

    private TTHistoryDAO ttHistoryDAO;
    /**
     * Filled by GetTTHistoryTask and extended by successful submits; userList is built from it one
     * lookup per entry.
     */
    private ArrayList<TTHistory> ttHistoryList = new ArrayList<>();

    private UserAPI userAPI;
    private ArrayList<User> userList = new ArrayList<>();

    private ListView listview;

    private TTHistoryAPI ttHistoryAPI;

    private UpdateLogAdapter adapter;

    /**
     * The "cm_order_id" extra is required, and its order must exist locally because getTtNo() is
     * read from it below.
     */
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_log);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userSession = new UserSession(this);

        Bundle b = getIntent().getExtras();
        cmOrderId = b.getString("cm_order_id");
        siteId = b.getString("site_id");
        siteName = b.getString("site_name");

        ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(this);
        cmOrder = viewCMOrderDAO.getCmOrderByCmOrderId(cmOrderId);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        listview = (ListView) findViewById(R.id.list_update_log);
        remark = (EditText) findViewById(R.id.remark);
        btnSubmit = (Button) findViewById(R.id.submit);

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Updates Log");

        txtTtNo = (TextView) findViewById(R.id.tt_no);
        // The TT number shown here is also the key used to fetch history and to tag new entries.
        txtTtNo.setText(cmOrder.getTtNo());

        TTHistoryDialog = new ProgressDialog(this);
        TTHistoryDialog.setMessage("Loading...");
        TTHistoryDialog.setCanceledOnTouchOutside(false);
        Window window = TTHistoryDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // With no network nothing is loaded, so the list stays unbound until a later swipe
        // succeeds.
        if (Util.isNetworkConnected(this)) {
            TTHistoryDialog.show();

            if (Build.VERSION.SDK_INT >= 11) {
                new GetTTHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new GetTTHistoryTask().execute();
            }
        }else{
            Toast.makeText(UpdateLogActivity.this, this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            swipeContainer.setRefreshing(false);
        }

        // Leaving the remark field hides the soft keyboard; the list click handler below relies on
        // this.
        remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    Util.hideKeyboard(UpdateLogActivity.this,v);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a log row moves focus off the remark field, which fires the focus
                // listener above and hides the keyboard.
                remark.clearFocus();
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    submitTTHistory();
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Util.isNetworkConnected(UpdateLogActivity.this)) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        new GetTTHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        new GetTTHistoryTask().execute();
                    }
                } else {
                    Toast.makeText(UpdateLogActivity.this, UpdateLogActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        // The colours cycle in the pull-to-refresh spinner.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow closes the screen the same way as back. All items are reported as
                // handled.
                super.onBackPressed();
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    public void submitTTHistory(){
        // An empty remark is silently ignored: no entry is built and no message is shown.
        if(remark.getText().length()<=0){
            //ignore
        }else{
            // The entry gets fixed values: source "CM", status "3", type "INTERNAL" and an empty
            // attachment. The user field holds the session's full name and the date comes from
            // DateUtil.getCurrentDateTimeWIB().
            TTHistory ttHistory = new TTHistory();

            ttHistory.setTtNo(cmOrder.getTtNo());
            ttHistory.setTtHSource("CM");
            ttHistory.setTtHUser(userSession.getFullName());
            ttHistory.setTtHDate(DateUtil.getCurrentDateTimeWIB());
            ttHistory.setTtHStatus("3");
            ttHistory.setTtHRemark(remark.getText().toString());
            ttHistory.setTtHAttachment("");
            ttHistory.setTtHType("INTERNAL");

            // The network is checked before the task starts; offline, a toast is shown and the
            // typed remark is kept.
            if (Util.isNetworkConnected(this)) {
                if (Build.VERSION.SDK_INT >= 11) {
                    new SubmitTTHistoryTask(ttHistory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    new SubmitTTHistoryTask(ttHistory).execute();
                }
            }else{
                Toast.makeText(this, this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends one TTHistory in two blocking Retrofit calls on a worker thread: the entry first, then
     * a notification. A false result, from an IOException or a null body in either call, shows the
     * submit-failed toast and leaves the local table and the list unchanged.
     */
    public class SubmitTTHistoryTask extends AsyncTask<Void, Void, Boolean> {

        Resp resp;
        TTHistory ttHistory;
        ApiInterface mInterfaceService;

        public SubmitTTHistoryTask(TTHistory ttHistory){
            this.ttHistory = ttHistory;
        }

        @Override
        protected void onPreExecute() {
            // The DAO is created here because onPostExecute uses it to store the entry once the
            // server has accepted it.
            ttHistoryDAO = new TTHistoryDAO(UpdateLogActivity.this);
            userAPI = new UserAPI(UpdateLogActivity.this);
            TTHistoryDialog.show();
            mInterfaceService = APIClient.getClient().create(ApiInterface.class);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Call<Resp> call = mInterfaceService.submitTTHistory(ttHistory.getTtNo(), ttHistory.getTtHSource(), ttHistory.getTtHUser(), ttHistory.getTtHDate(),
                    ttHistory.getTtHStatus(), ttHistory.getTtHRemark(), ttHistory.getTtHAttachment(), ttHistory.getTtHType());

            try {
                // execute() blocks, which is allowed here only because doInBackground runs off the
                // UI thread.
                resp = call.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            if(resp == null){
                return false;
            }else{
                // The notification carries the TT number, the session's user id key, and the site
                // id and name from the intent.
                Call<Resp> callNotif = mInterfaceService.sendNotifTTHistory(ttHistory.getTtNo(), userSession.getKeyUserId(), siteId, siteName);

                try {
                    resp = callNotif.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                // A null notification body also returns false, so nothing is stored locally even
                // though the first call already returned a body.
                if(resp == null){
                    return false;
                }else{
                    userList.add(userAPI.getUserByUserId(ttHistory.getTtHUser()));
                    return true;
                }
            }

        }

        @Override
        protected void onPostExecute(final Boolean res) {
            if(!res){
                Toast.makeText(UpdateLogActivity.this, UpdateLogActivity.this.getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
            }else{
                // The entry is stored locally and appended in memory instead of being reloaded, so
                // the list updates without another server round trip.
                ttHistoryDAO.insertOrUpdateTTHistory(ttHistory);
                ttHistoryList.add(ttHistory);
                if (adapter == null) {
                    adapter = new UpdateLogAdapter(UpdateLogActivity.this, ttHistoryList, userList);
                    listview.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                remark.setText("");
                // Scrolls to the last row, where the new entry was appended.
                listview.smoothScrollToPosition(ttHistoryList.size()-1);
            }

            // The dialog is dismissed on both outcomes so a failed submit does not leave the
            // screen blocked.
            TTHistoryDialog.dismiss();
        }
    }

    /**
     * Reloads the whole log for this ticket. The API, DAO and user lookup objects are rebuilt on
     * the UI thread before the background fetch.
     */
    public class GetTTHistoryTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            ttHistoryAPI = new TTHistoryAPI(UpdateLogActivity.this);
            ttHistoryDAO = new TTHistoryDAO(UpdateLogActivity.this);
            userAPI = new UserAPI(UpdateLogActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // getTTHistoryList() takes no ticket argument, so the table is emptied first; that way
            // the read below returns only rows fetched for this TT number.
            ttHistoryAPI.clearTable();
            ttHistoryAPI.getTTHistoryByTtNo(cmOrder.getTtNo());
            ttHistoryList =  ttHistoryDAO.getTTHistoryList();

            // userList is rebuilt from scratch with one lookup per history entry, in the same
            // order, so the adapter receives two lists of equal length.
            userList = new ArrayList<>();
            for(TTHistory tt: ttHistoryList){
                userList.add(userAPI.getUserByUserId(tt.getTtHUser()));
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean res) {
            // The adapter receives both the entries and their looked-up users.
            adapter = new UpdateLogAdapter(UpdateLogActivity.this, ttHistoryList, userList);

            try {
                listview.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens the list at its newest, last entry.
            listview.smoothScrollToPosition(ttHistoryList.size()-1);

            TTHistoryDialog.dismiss();
            // Both indicators are cleared because a load may have started from onCreate (dialog)
            // or from a swipe (spinner).
            swipeContainer.setRefreshing(false);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The message is copied into the static Util.isNotif flag and nothing else is done.
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();

        userSession = new UserSession(this);
        // Pairs with the unregister in onStop, so events arrive only while the screen is started.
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
        // The session object is replaced each time the screen resumes, so later session reads go
        // through a freshly built UserSession.
        userSession = new UserSession(this);
    }

}
