/*
 * Saves site records in tmaster_site and rebuilds Site beans from them, one row per site.
 * insertOrUpdateSite copies all twenty-seven columns from the bean into ContentValues and replaces
 * the row. getSiteBySiteId and getAllSite read rows back by column name through the matching
 * setters. The column constants, the put calls and the setter calls have to stay in step: a column
 * added to one and not to the others is never written, or is left unset on read.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Site;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/*
 * SITE DATA ACCESS OBJECT (DAO)
 */
public class SiteDAO extends DBHelper {
    /**
     * DB FIELDS
     */
    public static final String SITE_TABLE = "tmaster_site";
    /**
     * Each column name is used once in insertOrUpdateSite and once in each read method.
     */
    public static final String SITE_ID = "SITE_ID";
    public static final String SITE_NAME = "SITE_NAME";
    public static final String SITE_ADDRESS = "SITE_ADDRESS";
    public static final String PROVINCE = "PROVINCE";
    public static final String COUNTRY = "COUNTRY";
    /**
     * The NOM_ pair and the plain LATITUDE/LONGITUDE pair are separate columns that are written
     * and read independently; no value is derived from another.
     */
    public static final String NOM_LATITUDE = "NOM_LATITUDE";
    public static final String NOM_LONGITUDE = "NOM_LONGITUDE";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String REGION = "REGION";
    public static final String CMI_REGION = "CMI_REGION";
    public static final String CITY = "CITY";
    public static final String RTC = "RTC";
    public static final String SITE_TYPE = "SITE_TYPE";
    public static final String TOWER_TYPE = "TOWER_TYPE";
    public static final String TOWER_HEIGHT = "TOWER_HEIGHT";
    public static final String BUILDING_HEIGHT = "BUILDING_HEIGHT";
    public static final String QUANTITY = "QUANTITY";
    public static final String POLE = "POLE";
    public static final String HEIGHT_STACKING = "HEIGHT_STACKING";
    public static final String GROUND_LEASE = "GROUND_LEASE";
    public static final String PROJECT_SOURCE = "PROJECT_SOURCE";
    public static final String PROJECT_CATEGORY = "PROJECT_CATEGORY";
    public static final String HAND_OVER_OPERATIONS = "HAND_OVER_OPERATIONS";
    public static final String AX_CODE = "AX_CODE";
    public static final String WF_TRX_ID = "WF_TRX_ID";
    /**
     * Unlike the other column names, REMARK is private, so code outside this class cannot refer to
     * it.
     */
    private static final String REMARK = "REMARK";

    public SiteDAO(Context context) {
        super(context);
    }

    /**
     * INSERT OR UPDATE SITE TABLE
     */
    public boolean insertOrUpdateSite(Site site){
        // Stays -1 when an exception is thrown before replace, so the method returns false.
        long res = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(SITE_ID, site.getSiteId());
            cv.put(SITE_NAME, site.getSiteName());
            cv.put(SITE_ADDRESS, site.getSiteAddress());
            cv.put(PROVINCE, site.getProvince());
            cv.put(COUNTRY, site.getCountry());
            cv.put(NOM_LATITUDE, site.getNomLatitude());
            cv.put(NOM_LONGITUDE, site.getNomLongitude());
            cv.put(LATITUDE, site.getLatitude());
            cv.put(LONGITUDE, site.getLongitude());
            cv.put(REGION, site.getRegion());
            cv.put(CMI_REGION, site.getCmiRegion());
            cv.put(CITY, site.getCity());
            cv.put(RTC, site.getRtc());
            cv.put(SITE_TYPE, site.getSiteType());
            cv.put(TOWER_TYPE, site.getTowerType());
            cv.put(TOWER_HEIGHT, site.getTowerHeight());
            cv.put(BUILDING_HEIGHT, site.getBuildingHeight());
            cv.put(QUANTITY, site.getQuantity());
            cv.put(POLE, site.getPole());
            cv.put(HEIGHT_STACKING, site.getHeightStacking());
            cv.put(GROUND_LEASE, site.getGroundLease());
            cv.put(PROJECT_SOURCE, site.getProjectSource());
            cv.put(PROJECT_CATEGORY, site.getProjectCategoty());
            cv.put(HAND_OVER_OPERATIONS, site.getHandOverOperations());
            cv.put(AX_CODE, site.getAxCode());
            cv.put(WF_TRX_ID, site.getWfTrxId());
            cv.put(REMARK, site.getRemark());

            // replace writes the site as one row and displaces any row that conflicts with it on a
            // unique key, so saving a site again updates it; a result of -1 means failure.
            res = getDb().replace(SITE_TABLE, null, cv);

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closes the helper whether or not replace succeeded.
            close();
        }
        return res != -1;
    }

    /**
     * GET SITE BY SITE ID
     */
    public Site getSiteBySiteId(String siteId){
        // Built up front so the method never returns null; when no row matches or the query
        // throws, the caller gets a Site whose fields were never set.
        Site site = new Site();
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * from tmaster_site where SITE_ID = ?";
            // siteId is bound as a query argument; a null ID becomes the text "null" through
            // String.valueOf.
            Cursor res = db.rawQuery( selectQuery, new String[]{String.valueOf(siteId)} );
            // A count of zero skips the copy and leaves the returned Site empty.
            if(res.getCount()!=0){
                // Only the first row is read if several share the ID.
                res.moveToFirst();
                site.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                site.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                site.setSiteAddress(res.getString(res.getColumnIndex(SITE_ADDRESS)));
                site.setProvince(res.getString(res.getColumnIndex(PROVINCE)));
                site.setCountry(res.getString(res.getColumnIndex(COUNTRY)));
                site.setNomLatitude(res.getString(res.getColumnIndex(NOM_LATITUDE)));
                site.setNomLongitude(res.getString(res.getColumnIndex(NOM_LONGITUDE)));
                site.setLatitude(res.getString(res.getColumnIndex(LATITUDE)));
                site.setLongitude(res.getString(res.getColumnIndex(LONGITUDE)));
                site.setRegion(res.getString(res.getColumnIndex(REGION)));
                site.setCmiRegion(res.getString(res.getColumnIndex(CMI_REGION)));
                site.setCity(res.getString(res.getColumnIndex(CITY)));
                site.setRtc(res.getString(res.getColumnIndex(RTC)));
                site.setSiteType(res.getString(res.getColumnIndex(SITE_TYPE)));
                site.setTowerType(res.getString(res.getColumnIndex(TOWER_TYPE)));
                site.setTowerHeight(res.getString(res.getColumnIndex(TOWER_HEIGHT)));
                site.setBuildingHeight(res.getString(res.getColumnIndex(BUILDING_HEIGHT)));
                site.setQuantity(res.getString(res.getColumnIndex(QUANTITY)));
                site.setPole(res.getString(res.getColumnIndex(POLE)));
                site.setHeightStacking(res.getString(res.getColumnIndex(HEIGHT_STACKING)));
                site.setGroundLease(res.getString(res.getColumnIndex(GROUND_LEASE)));
                site.setProjectSource(res.getString(res.getColumnIndex(PROJECT_SOURCE)));
                site.setProjectCategoty(res.getString(res.getColumnIndex(PROJECT_CATEGORY)));
                site.setHandOverOperations(res.getString(res.getColumnIndex(HAND_OVER_OPERATIONS)));
                site.setAxCode(res.getString(res.getColumnIndex(AX_CODE)));
                site.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                site.setRemark(res.getString(res.getColumnIndex(REMARK)));
            }
            res.close();
            // Closed here on success and again in finally, which also covers a cursor or column
            // read that throws.
            this.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            this.close();
        }
        return site;
    }

    /**
     * GET ALL SITE LIST
     */
    public ArrayList<Site> getAllSite(){
        ArrayList<Site> siteArrayList = new ArrayList<>();
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // Unfiltered and unordered: every site in the table is loaded, in the order SQLite
            // returns them.
            String selectQuery = "SELECT * from tmaster_site ";
            Cursor res = db.rawQuery( selectQuery, null );
            if(res.getCount()!=0){
                // Each pass builds a new Site from the current row, so each list entry is a
                // separate object.
                while (res.moveToNext()){
                Site site = new Site();
                site.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                site.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                site.setSiteAddress(res.getString(res.getColumnIndex(SITE_ADDRESS)));
                site.setProvince(res.getString(res.getColumnIndex(PROVINCE)));
                site.setCountry(res.getString(res.getColumnIndex(COUNTRY)));
                site.setNomLatitude(res.getString(res.getColumnIndex(NOM_LATITUDE)));
                site.setNomLongitude(res.getString(res.getColumnIndex(NOM_LONGITUDE)));
                site.setLatitude(res.getString(res.getColumnIndex(LATITUDE)));
                site.setLongitude(res.getString(res.getColumnIndex(LONGITUDE)));
                site.setRegion(res.getString(res.getColumnIndex(REGION)));
                site.setCmiRegion(res.getString(res.getColumnIndex(CMI_REGION)));
                site.setCity(res.getString(res.getColumnIndex(CITY)));
                site.setRtc(res.getString(res.getColumnIndex(RTC)));
                site.setSiteType(res.getString(res.getColumnIndex(SITE_TYPE)));
                site.setTowerType(res.getString(res.getColumnIndex(TOWER_TYPE)));
                site.setTowerHeight(res.getString(res.getColumnIndex(TOWER_HEIGHT)));
                site.setBuildingHeight(res.getString(res.getColumnIndex(BUILDING_HEIGHT)));
                site.setQuantity(res.getString(res.getColumnIndex(QUANTITY)));
                site.setPole(res.getString(res.getColumnIndex(POLE)));
                site.setHeightStacking(res.getString(res.getColumnIndex(HEIGHT_STACKING)));
                site.setGroundLease(res.getString(res.getColumnIndex(GROUND_LEASE)));
                site.setProjectSource(res.getString(res.getColumnIndex(PROJECT_SOURCE)));
                site.setProjectCategoty(res.getString(res.getColumnIndex(PROJECT_CATEGORY)));
                site.setHandOverOperations(res.getString(res.getColumnIndex(HAND_OVER_OPERATIONS)));
                site.setAxCode(res.getString(res.getColumnIndex(AX_CODE)));
                site.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                site.setRemark(res.getString(res.getColumnIndex(REMARK)));
                siteArrayList.add(site);
                }
            }
            res.close();
            this.close();

        }catch (Exception e){
            // Errors are only printed; sites read before the failure stay in the returned list.
            e.printStackTrace();
        }finally {
            this.close();
        }
        return siteArrayList;
    }
}
