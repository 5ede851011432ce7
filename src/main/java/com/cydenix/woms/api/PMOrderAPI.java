/*
 * Downloads preventive-maintenance order rows for a staff member or a supervisor region and stores
 * them in the local view table through ViewPMOrderStaffDAO. It also fetches order counts, and
 * pushes a status change to the server and then to the local row. Each fetch method stores the
 * response body in the shared pmOrderListStaff field and then calls a save method that iterates
 * that field. The staff fetch replaces the whole table, while the supervisor fetches merge into
 * it. Every call uses the blocking execute(), so callers must run these methods off the Android
 * main thread.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.PMOrder;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.bean.resp.PmCountResp;
import com.cydenix.woms.bean.resp.UpdatePmStatus;
import com.cydenix.woms.dao.ViewPMOrderStaffDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMOrderAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<PMOrder> pmOrderList;
    /**
     * Shared between the fetch and save methods: a fetch replaces it with the response body, and
     * the save methods iterate whatever it holds then, so they must run after a fetch has set it
     * to a non-null list.
     */
    private ArrayList<PMOrderStaff> pmOrderListStaff;
    private ArrayList<PMOrderMetadata> pmOrderMetaDataList;

    public PMOrderAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    // Custom get list pm order staff
    public boolean getPMOrderListByUserStaff(String userID) {
        boolean res = true;
        pmOrderListStaff = new ArrayList<>();
        Call<List<PMOrderStaff>> call = mInterfaceService.getPMOrderListByUserStaff(userID);
        try {
            // body() is null for a non-success HTTP response; that case returns false before
            // clearTable(), so the table keeps its previous rows.
            pmOrderListStaff = (ArrayList<PMOrderStaff>) call.execute().body();
            if (pmOrderListStaff == null) {
                return false;
            }
            // Insert data into local
            clearTable();
            if (pmOrderListStaff != null && pmOrderListStaff.size() > 0) {
                savePMOrderListStaffToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void savePMOrderListStaffToDB() {
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(activity);
        // Inserts in response order and stops at the first insert the DAO reports as failed; e.g.
        // with 10 orders and a failure on the 4th, only the first 3 are stored and nothing is
        // reported.
        for (PMOrderStaff pmOrderStaff : pmOrderListStaff) {
            if (!viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff)) {
                break;
            }
        }
    }
    //Custom get list pm order supervisor
    public boolean getPMOrderListByUserSupervisor(String region) {
        boolean res = true;
        pmOrderListStaff = new ArrayList<>();
        Call<List<PMOrderStaff>> call = mInterfaceService.getPMOrderListByUserSupervisor(region);
        try {
            // Unlike the staff fetch this does not clear the table, so rows are merged into what
            // is stored, and a null body still returns true.
            pmOrderListStaff = (ArrayList<PMOrderStaff>) call.execute().body();
            // insert data into local
            if (pmOrderListStaff != null) {
                savePMOrderListSupervisorToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void savePMOrderListSupervisorToDB() {
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(activity);
        for (PMOrderStaff pmOrderStaff : pmOrderListStaff) {
            if (!viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff)) {
                break;
            }
        }
    }

    public void clearTable(){
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(activity);
        viewPMOrderStaffDAO.deleteTable();
    }

    public boolean getPMOrderListByUserSupervisorLimit(String pmOrderPeriodId,String region,int limit,int offset) {
        boolean res = true;
        pmOrderListStaff = new ArrayList<>();
        // Same merge-without-clear behaviour as the region fetch, narrowed to one period, with
        // limit and offset passed straight to the server.
        Call<List<PMOrderStaff>> call = mInterfaceService.getPMOrderListByUserSupervisorLimit(pmOrderPeriodId,region,limit,offset);
        try {
            pmOrderListStaff = (ArrayList<PMOrderStaff>) call.execute().body();
            // insert data into local
            if (pmOrderListStaff != null) {
                savePMOrderListSupervisorToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public int getPMOrderCountByUserSupervisor(String region) {
        int pmCount = 0;
        PmCountResp pmCountResp = new PmCountResp();
        Call<PmCountResp> call = mInterfaceService.getPMOrderCountByUserSupervisor(region);
        try {
            pmCountResp = call.execute().body();
            if(pmCountResp!=null && pmCountResp.getCount()!=null){
                // Returns 0 when the call fails or the body or its count is null; only IOException
                // is caught, so a non-numeric count string reaches the caller as
                // NumberFormatException.
                pmCount = Integer.parseInt(pmCountResp.getCount());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pmCount;
    }

    public int getCountPMListSupervisorPerPmOrderPeriodId(String region,String pmOrderPeriodId){
        int pmCount = 0;
        PmCountResp pmCountResp = new PmCountResp();
        // Takes the same region and period id pair as the limited fetch, with the same 0 fallback
        // and parsing rules as the region count.
        Call<PmCountResp> call = mInterfaceService.getCountPMListSupervisorPerPmOrderPeriodId(region,pmOrderPeriodId);
        try {
            pmCountResp = call.execute().body();
            if(pmCountResp!=null && pmCountResp.getCount()!=null){
                pmCount = Integer.parseInt(pmCountResp.getCount());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pmCount;
    }


    public boolean updatePmOrderStatusServer(String pmOrderId,String status,String updateDate,String updateBy,String remark){
        UpdatePmStatus pmStatus = new UpdatePmStatus();
        Call<UpdatePmStatus> call = mInterfaceService.updatePmStatus(pmOrderId,status,updateDate,updateBy,remark);
        try {
            pmStatus = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If execute throws, pmStatus is still the empty instance made above and goes through
        // these checks. The local row is changed here only when the server status is exactly the
        // string true (case-sensitive), so this path never updates locally without a server
        // acknowledgement.
        if(pmStatus==null){
            return false;
        }else if(pmStatus.getStatus()==null){
            return false;
        }else if(!pmStatus.getStatus().equals("true")){
            return false;
        }else{
            return updatePmOrderStatusLocal(pmOrderId,status);
        }
    }

    public boolean updatePmOrderStatusLocal(String pmOrderId,String status){
        ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(activity);
        return viewPMOrderStaffDAO.updateViewPMOrderStatus(pmOrderId,status);
    }


    public boolean updatePMOrderWfTrxByPMOrderId(String pmOrderId) {

        List<PMOrderStaff> pmOrderStaffList = new ArrayList<>();
        PMOrderStaff pmOrderStaff = null;
        boolean res = false;
        Call<List<PMOrderStaff>> call = mInterfaceService.getPMOrderByiD(pmOrderId);
        try {
            // Only the first element is used; a failed call, a null body or an empty list leaves
            // pmOrderStaff null, and the method returns false without touching the database.
            pmOrderStaffList = call.execute().body();
            if(pmOrderStaffList!=null && !pmOrderStaffList.isEmpty()){
                pmOrderStaff = pmOrderStaffList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(pmOrderStaff!=null){
            ViewPMOrderStaffDAO viewPMOrderStaffDAO = new ViewPMOrderStaffDAO(activity);
            // Upserts this one row and leaves other stored orders in place; the DAO result becomes
            // the return value.
            res = viewPMOrderStaffDAO.insertOrUpdatePMOrderStaff(pmOrderStaff);
        }
        return res;
    }
}
