/*
 * Builds the dashboard screen. It shows the user's name with a role label and today's date, loads
 * PM, CM and PW order lists from the DAOs, and attaches an expandable list whose headers and rows
 * come from the constructor. A child tap or a group expand goes through displayView, which opens
 * the matching activity with extras taken from the DAO list at the same position and then posts a
 * MessageEvent. Swipe-to-refresh hands the work to the host MainActivity when a network is
 * available. prevPos, shared by the expand and collapse listeners, keeps at most one group open.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.CmActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.MaterialActivity;
import com.cydenix.woms.activity.PmListActivity;
import com.cydenix.woms.activity.PoiActivity;
import com.cydenix.woms.adapter.ExpandableListAdapter;
import com.cydenix.woms.bean.MessageEvent;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.SeverityDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses non-default constructors to hand in the host activity and list data; a fragment the system
 * recreates through the no-arg constructor gets null header and child data.
 */
@SuppressLint("ValidFragment")
public class MainFragment extends Fragment{

    /**
     * Holds the inflated dashboard layout, which the getView override below returns.
     */
    private View view;
    private Intent myIntent;
    private Bundle myBundle;

    private ViewPMOrderStaffDAO pmOrderDAO;
    private SeverityDAO severityDAO;
    private ViewCMOrderDAO cmOrderDAO;

    /**
     * Child positions in group 0 index into this list, so its order must match the PM rows shown
     * in the expandable list.
     */
    private ArrayList<PMOrderStaff> listPMorder;
    /**
     * Indexed by child position of group 1, as the PW list below is for group 2; both start empty
     * so a null level id still leaves them non-null.
     */
    private ArrayList<ViewCMOrder> listCMOrder = new ArrayList<>();
    private ArrayList<ViewCMOrder> listPWOrder = new ArrayList<>();
    private ArrayList<Severity> listSeverity = new ArrayList<>();

    // swipe refresh layout
    private SwipeRefreshLayout swipeContainer;

    // Expandable List View with adapter and hasHmap
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    // This overall map for group
    HashMap<String, ArrayList<PMOrderStaff>> listDataChildPM;

    TextView dashboardDate;
    TextView userName;

    private UserSession userSession;

    SearchView sv;
    TabLayout tabLayout;

    /**
     * Index of the currently expanded group, or -1 when none is open.
     */
    int prevPos = -1;
    private Activity activity;
    /**
     * Header and child data reach the adapter only through the three-argument constructor.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Leaves activity, listDataHeader and listDataChild null.
     */
    public MainFragment(){

    }

    @SuppressLint("ValidFragment")
    public MainFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The header and child collections are stored as given and passed to the adapter in
     * onCreateView.
     */
    public MainFragment(Activity activity, List<String> listDataHeader, HashMap<String, List<String>> listDataChild){
        this.activity = activity;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        userName = (TextView) view.findViewById(R.id.user_name);
        dashboardDate = (TextView) view.findViewById(R.id.dashboard_date);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandList);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        userSession = new UserSession(getActivity());
        // Stays empty for any level other than "1" or "3", and also for a null level; the name is
        // then shown without a suffix.
        String levelUser = "";
        if(userSession.getKeyLevelId() != null){
            if(userSession.getKeyLevelId().equals("1")){
                levelUser = "Staff";
            } else if(userSession.getKeyLevelId().equals("3")){
                levelUser = "Coordinator";
            }
        }
        // For example, level "3" and full name "Ana" produce "Ana (Coordinator) ", including the
        // trailing space.
        if(!levelUser.equals(""))
            userName.setText(userSession.getFullName() +" ("+ levelUser +") ");
        else
            userName.setText(userSession.getFullName());

        dashboardDate.setText(DateUtil.getFriendlyDate());

        pmOrderDAO = new ViewPMOrderStaffDAO(getActivity());
        // Starts empty so that displayView's size check has a list to test when the level id is
        // null and no DAO call runs.
        listPMorder = new ArrayList<>();

        cmOrderDAO = new ViewCMOrderDAO(getActivity());
        // Level "1" loads orders by the user's id; any other non-null level loads them by the
        // user's region.
        if(userSession.getKeyLevelId() != null){
            if(userSession.getKeyLevelId().equals("1")){
                listPMorder = pmOrderDAO.getPmOrder();
                listCMOrder = cmOrderDAO.getCmOrderByUserId(userSession.getKeyUserId());
                listPWOrder = cmOrderDAO.getPwOrderByUserId(userSession.getKeyUserId());
            } else{
                listPMorder = pmOrderDAO.getPmOrderByRegion(userSession.getRegion());
                listCMOrder = cmOrderDAO.getCmOrderByRegion(userSession.getRegion());
                listPWOrder = cmOrderDAO.getPwOrderByRegion(userSession.getRegion());
            }
        }

        // set color swipe refresh layout
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When connected, the swipe container and the list are passed to
                // refreshPmCmListData, and the cast requires the host activity to be a
                // MainActivity.
                if (Util.isNetworkConnected(getActivity())) {
                    ((MainActivity)getActivity()).refreshPmCmListData(swipeContainer, expandableListView);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    // Without a connection, the spinner is stopped here and the list is re-enabled
                    // so the screen stays usable.
                    swipeContainer.setRefreshing(false);
                    expandableListView.setEnabled(true);
                }
            }
        });

        //Expandable view adapter
        expandableListAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        try {
            expandableListView.setAdapter(expandableListAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }

        // This will expand group one at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group 3 has no child routing; expanding it opens the material screen at once.
                if (groupPosition == 3)
                    displayView("mr",0);
                // Collapsing the old group fires the collapse listener first. With prevPos 1 and
                // group 2 expanding, collapseGroup(1) resets prevPos to -1, and then it becomes 2.
                if(prevPos != -1){
                    expandableListView.collapseGroup(prevPos);
                }
                prevPos = groupPosition;
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Only the tracked group clears prevPos; collapsing any other group leaves it
                // unchanged.
                if(prevPos == groupPosition){
                    prevPos = -1;
                }
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Groups 0, 1, 2 and 4 map to pm, cm, pw and poi. Group 3 is handled on expand,
                // and any other group does nothing.
                if (groupPosition == 0) {
                    displayView("pm", childPosition);
                }else if(groupPosition == 1){
                    displayView("cm", childPosition);
                }else if(groupPosition == 2){
                    displayView("pw", childPosition);
                }else if(groupPosition == 4){
                    displayView("poi", childPosition);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        return view;
    }

    @Nullable
    @Override
    public View getView() {
        return view;
    }

    /**
     * Opens the screen for the selected dashboard list item
     * */
    public void displayView(String view, int position) {
        switch (view) {
            case "pm":
                // Both level branches open PmListActivity; a null level id leaves myIntent
                // unassigned by this case.
                if(userSession.getKeyLevelId() != null){
                    if(userSession.getKeyLevelId().equals("1")){
                        myIntent = new Intent(getActivity(), PmListActivity.class);
                    } else{
                        myIntent = new Intent(getActivity(), PmListActivity.class);
                    }
                }
                myBundle = new Bundle();
                // If position is out of range, or the order or its period id is null, the activity
                // still starts, but with an empty bundle.
                if(listPMorder != null && listPMorder.size() > position){
                    if(listPMorder.get(position) != null){
                        if(listPMorder.get(position).getPmOrderPeriodId() != null){
                            myBundle.putString("pm_order_period_id", listPMorder.get(position).getPmOrderPeriodId());
                            myBundle.putString("pm_periode_id", listPMorder.get(position).getPmPeriodeID());
                        }
                    }
                }
                myIntent.putExtras(myBundle);
                startActivity(myIntent);
                break;
            case "cm":
                myIntent = new Intent(getActivity(), CmActivity.class);
                myBundle = new Bundle();
                // CM and PW rows both open CmActivity; the "cm" extra, "cm" or "pw", tells them
                // apart, and it is only set alongside a non-null severity.
                if(listCMOrder != null && listCMOrder.size() > position){
                    if(listCMOrder.get(position) != null){
                        if(listCMOrder.get(position).getCmSeverity() != null){
                            myBundle.putString("cm_severity", listCMOrder.get(position).getCmSeverity());
                            myBundle.putString("cm", "cm");
                        }
                    }
                }
                myIntent.putExtras(myBundle);
                startActivity(myIntent);
                break;
            case "pw":
                myIntent = new Intent(getActivity(), CmActivity.class);
                myBundle = new Bundle();
                if(listPWOrder != null && listPWOrder.size() > position){
                    if(listPWOrder.get(position) != null){
                        if(listPWOrder.get(position).getCmSeverity() != null){
                            myBundle.putString("cm_severity", listPWOrder.get(position).getCmSeverity());
                            myBundle.putString("cm", "pw");
                        }
                    }
                }
                myIntent.putExtras(myBundle);
                startActivity(myIntent);
                break;
            case "mr":
                // Material and POI screens take no extras, so position is ignored for them.
                startActivity(new Intent(getActivity(), MaterialActivity.class));
                break;
            case "poi":
                startActivity(new Intent(getActivity(), PoiActivity.class));
                break;
            default:
                break;
        }
        // Posted after the switch, so it is sent even when no activity was started.
        EventBus.getDefault().post(new MessageEvent("0"));
    }

}
