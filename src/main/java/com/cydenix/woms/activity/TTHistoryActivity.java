/*
 * Shows the milestone history of one CM order as a list, under a header holding the order's TT
 * number. The order id arrives as an intent extra. Sessions whose level id is "1" read the
 * milestones straight from the local DAO. Other sessions, and every pull-to-refresh, run
 * GetCMMilestoneTask, which reloads the local milestone table from the API and reads it back. The
 * task replaces the shared list field on its worker thread and rebuilds the adapter on the UI
 * thread. An EventBus subscription, registered only between onStart and onStop, copies incoming
 * messages into Util.isNotif.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.TTHistoryAdapter;
import com.cydenix.woms.api.CMOrderMilestoneAPI;
import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.CMOrderMilestoneDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TTHistoryActivity extends AppCompatActivity {

    Toolbar myToolbar;

    TextView txtTtNo;

    private String cmOrderId;

    private ViewCMOrder cmOrder;

    private UserSession userSession;

    private SwipeRefreshLayout swipeContainer;

    private boolean isLoading;

    CMOrderMilestoneDAO cmOrderMilestoneDAO;

    /**
     * Each load replaces this reference with a new list from the DAO rather than filling it. The
     * adapter is rebuilt afterwards to pick up the new list.
     */
    ArrayList<CMOrderMilestone> cmOrderMilstoneList = new ArrayList<>();

    ListView listview;

    TTHistoryAdapter adapter;

    View emptyView;

    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tt_history);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        userSession = new UserSession(this);

        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras with a "cm_order_id" entry; getExtras() returning
        // null would throw here.
        cmOrderId = b.getString("cm_order_id");

        ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(this);
        // The header below calls getTtNo() on this result, so the order must already exist in the
        // local view table.
        cmOrder = viewCMOrderDAO.getCmOrderByCmOrderId(cmOrderId);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        listview = (ListView) findViewById(R.id.list_tt_history);

        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("TT History");

        txtTtNo = (TextView) findViewById(R.id.cm_tt_no);
        txtTtNo.setText(cmOrder.getTtNo());

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listview.setClickable(false);
        // The view with id "empty" is shown in place of the list whenever the adapter has no rows.
        listview.setEmptyView(findViewById(R.id.empty));
        // The level id picks the data source. Level "1" shows only what is already stored locally.
        // Any other level fetches from the server, and only if a network is available.
        if(userSession.getKeyLevelId().equals("1")){
            cmOrderMilestoneDAO = new CMOrderMilestoneDAO(this);
            cmOrderMilstoneList = cmOrderMilestoneDAO.getCMOrderMilestoneByCmOrderId(cmOrderId);
            adapter = new TTHistoryAdapter(this, cmOrderMilstoneList);

            try {
                listview.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if(Util.isNetworkConnected(this)){
                // From API 11 the task runs on the shared thread pool, so it does not queue behind
                // other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    new GetCMMilestoneTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    new GetCMMilestoneTask().execute();
                }
            }else{
                Toast.makeText(TTHistoryActivity.this, this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }


        // A swipe always goes to the server, whatever the session level, so a level "1" user can
        // also pull fresh data this way.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load already under way stops the spinner itself when it finishes.
                if (isLoading) {
                    return;
                }
                if (Util.isNetworkConnected(TTHistoryActivity.this)) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        new GetCMMilestoneTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        new GetCMMilestoneTask().execute();
                    }
                } else {
                    Toast.makeText(TTHistoryActivity.this, TTHistoryActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    // The spinner is stopped by hand here because no task will run to stop it.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Steps run in AsyncTask order: DAO and API objects are built on the UI thread, the fetch runs
     * on a worker thread, and list binding happens back on the UI thread.
     */
    public class GetCMMilestoneTask extends AsyncTask<Void, Void, Boolean> {

        private CMOrderMilestoneAPI cmOrderMilestoneAPI;
        ViewCMOrderDAO cmOrderDAO;

        @Override
        protected void onPreExecute() {
            isLoading = true;
            cmOrderDAO = new ViewCMOrderDAO(TTHistoryActivity.this);
            cmOrderMilestoneAPI = new CMOrderMilestoneAPI(TTHistoryActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The fetch replaces this order's stored milestones once the server answers, so the DAO
            // read below returns what this request stored, or what was stored before a failure.
            cmOrderMilestoneAPI.getCMOrderMilestoneByOrderId(cmOrderId);
            cmOrderMilestoneDAO  = new CMOrderMilestoneDAO(TTHistoryActivity.this);
            cmOrderMilstoneList = cmOrderMilestoneDAO.getCMOrderMilestoneByCmOrderId(cmOrderId);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean res) {
            // A new adapter is built each time because doInBackground swapped in a new list
            // object.
            adapter = new TTHistoryAdapter(TTHistoryActivity.this, cmOrderMilstoneList);

            try {
                listview.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This clears the refresh spinner for swipe-started loads; for the load started in
            // onCreate it has no visible effect.
            swipeContainer.setRefreshing(false);
            isLoading = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Both the toolbar Up arrow and the back behaviour close this screen. Every menu
                // item is reported as handled, because the method returns true.
                super.onBackPressed();
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The event's message is copied into a static shared flag in Util; this method does
        // nothing else.
        Util.isNotif = event.message;
    }

    @Override
    protected void onStart() {
        super.onStart();

        userSession = new UserSession(this);
        // Registration is paired with the unregister in onStop, so events reach this screen only
        // while it is started.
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
}
