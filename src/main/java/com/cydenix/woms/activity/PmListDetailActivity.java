/*
 * Shows a two-tab pager ("Info", "Tenant List") for one PM order whose ids, site and coordinates
 * come from the launching intent, and offers a block-access action that opens BlockAccessActivity.
 * When ViewPMOrderStaffDAO finds the order, its stored status replaces the intent's, and status
 * "9" marks the order blocked, which controls whether the menu item shows. A RESULT_OK from
 * BlockAccessActivity makes this activity finish and relaunch itself with the same extras, so the
 * tabs are rebuilt from fresh data. Leaving through home or Back sets RESULT_OK for the caller.
 */
package com.cydenix.woms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.PmListDetailAdapter;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.fragment.SlidingTabLayout;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PmListDetailActivity extends AppCompatActivity {
	
    private Toolbar myToolbar;
    private PmListDetailAdapter adapter;
    private SlidingTabLayout tabLayout;
    private String pmOrderId, periodId, siteId, siteName, statusPM, pmOrderPeriodId;
    private String latitude, longitude;
    private PMOrderStaff pmOrderStaff;
    private ViewPager viewPager;
    /**
     * Passed to the adapter together with numOfTabs, so both must stay in step at two entries.
     */
    private CharSequence Titles[] = {"Info","Tenant List"};
    private int numOfTabs = 2;
    /**
     * True only when the stored status is "9"; it stays false if the order is not found.
     */
    private boolean isBlocked = false;
    private UserSession userSession;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmlist_detail);
        
        userSession = new UserSession(this);
        
        //Get data from previous intent
        Bundle b = getIntent().getExtras();
        // The launching intent must carry these extras; refreshActivity writes the same keys back
        // when it relaunches.
        siteId = b.getString("site_id");
        siteName = b.getString("site_name");
        pmOrderId = b.getString("order_id");
        statusPM = b.getString("status_pm");
        periodId = b.getString("pm_periode_id");
        pmOrderPeriodId = b.getString("pm_order_period_id");
        latitude = b.getString("latitude");
        longitude = b.getString("longitude");
        
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(this);
        pmOrderStaff = viewPMOrderStaffDAO.getPmOrderbyOrderID(pmOrderId);
        
        // Without a stored order the intent's status is kept and the order is treated as not
        // blocked.
        if(pmOrderStaff != null) {
        	isBlocked = pmOrderStaff.getPmStatus().equals("9");
        	statusPM = pmOrderStaff.getPmStatus();
        }
        
        // Assigning ViewPager View and setting the adapter
        viewPager = (ViewPager) findViewById(R.id.detailPmPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        myToolbar = (Toolbar) findViewById(R.id.toolbar);
        
        // Set toolbar
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
        
		getSupportActionBar().setTitle(siteName);
		
		// The adapter receives every id and the coordinates as strings, in this argument order.
		adapter = new PmListDetailAdapter(this, Titles, numOfTabs, siteId, siteName, statusPM, periodId, pmOrderId, latitude, longitude, pmOrderPeriodId);
		
		try{
    		viewPager.setAdapter(adapter);
		}
    	catch(Exception e){
    		e.printStackTrace();
    	}
        
        // Assigning the Sliding Tab Layout View
        tabLayout.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
            	// Returns the same red for every tab position.
            	return getResources().getColor(R.color.red);
            }
            
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(viewPager);
        // PageListener leaves onPageSelected empty, so page changes trigger nothing.
        viewPager.addOnPageChangeListener(new PageListener());
    }

    private String getSiteId(){
    	return siteId;
    }

    public String getPmPeriodId(){
    	return periodId;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	switch (item.getItemId()) {
    	
	        case android.R.id.home: {
	        	
	        	Intent intent = new Intent();
	    		setResult(RESULT_OK, intent);
	    		finish();
	    		break;
	        }
	        
	        case R.id.option_block_access:{
				// Level "1" must be within the site radius, checked with type "pm" and the
				// intent's coordinates, which must parse as numbers; level "3" opens the screen
				// directly; other levels do nothing.
				if(userSession.getKeyLevelId().equals("1")){
					
					if(Util.isWithinRadius(siteId, "pm", Double.valueOf(latitude), Double.valueOf(longitude), PmListDetailActivity.this))
	        			showBlockAccessDialog();
					else Util.showNotWithinRadius(PmListDetailActivity.this);
				}
				else if(userSession.getKeyLevelId().equals("3")){
					showBlockAccessDialog();
				}
					
				break;
			}
	        
	        default: break;
    	}

        // Returns true for every item, including unhandled ones.
        return true;
    }
    
    @Override
	public void onBackPressed() {
	
    	// The result is set before the base class finishes the screen, so the caller receives it.
    	Intent intent = new Intent();
		setResult(RESULT_OK, intent);

    	super.onBackPressed();
		finish();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	getMenuInflater().inflate(R.menu.menu_block_access, menu);
		
		MenuItem itemBlock = menu.findItem(R.id.option_block_access);
		
		// Level "1" sees the item for status "3" or "6" or when blocked (for example, status "6"
		// shows it); level "3" sees it only when blocked; other levels keep the menu resource's
		// default.
		if(userSession.getKeyLevelId().equals("1")){
			if(statusPM.equals("3") || statusPM.equals("6") || isBlocked) itemBlock.setVisible(true);
	    	else itemBlock.setVisible(false);
		}
		else if(userSession.getKeyLevelId().equals("3")) itemBlock.setVisible(isBlocked);
		
		return super.onCreateOptionsMenu(menu);
    }
    
	public void showBlockAccessDialog(){
		
		Intent intent = new Intent(PmListDetailActivity.this, BlockAccessActivity.class);
		Bundle b = new Bundle();
		// The block-access screen learns from "Evidence Type" that the evidence is for a PM order;
		// request code 1 is not checked in onActivityResult.
		b.putString("Evidence Type", "pm");
		b.putString("pm_cm_id", pmOrderId);
		b.putString("site_id", siteId);
		b.putString("site_name", siteName);
		b.putString("latitude", latitude);
		b.putString("longitude", longitude);
		b.putString("status_pm", statusPM);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Any RESULT_OK triggers a relaunch, whatever the request code.
		if(resultCode == RESULT_OK) refreshActivity();
	}
	
	/**
	 * Finishes first, then starts a new instance carrying the current statusPM, which may be the
	 * stored status rather than the one first received.
	 */
	public void refreshActivity(){
		
		this.finish();
		
		Intent intent = new Intent(PmListDetailActivity.this, PmListDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("site_id", siteId);
		b.putString("site_name", siteName);
		b.putString("order_id", pmOrderId);
		b.putString("pm_periode_id", periodId);
		b.putString("pm_order_period_id", pmOrderPeriodId);
		b.putString("status_pm", statusPM);
		b.putString("latitude", String.valueOf(latitude));
        b.putString("longitude", String.valueOf(longitude));
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

    @Subscribe
    public void onMessageEvent(MessageEvent event){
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
	
	public void changeTab(int position) {
		// Positions 0 and 1 exist, matching the two titles.
		viewPager.setCurrentItem(position);
	}
	
	 /**
     * Handle changes in the viewpager when a view is moved
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        	
        }
    }
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// The session is read again on each resume so level checks reflect the current login.
    	userSession = new UserSession(this);
    }
}
