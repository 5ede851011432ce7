/*
 * Writes site tenant rows into tmaster_site_tenant from SiteTenant beans; the class has no read
 * methods. insertOrUpdateSiteTenant copies fourteen bean fields into ContentValues, replaces the
 * row, and reports whether replace returned a row ID.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;

import com.cydenix.woms.bean.SiteTenant;
import com.cydenix.woms.utility.DBHelper;

/*
 * SITE TENANT DATA ACCESS OBJECT (DAO)
 */
public class SiteTenantDAO extends DBHelper {
    /**
     * DB FIELDS
     */
    public static final String SITE_TENANT_TABLE = "tmaster_site_tenant";
    public static final String SITE_ID = "SITE_ID";
    public static final String TENANT_ID = "TENANT_ID";
    public static final String LINE_NUM = "LINE_NUM";
    public static final String TENANT_NUM = "TENANT_NUM";
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String TECHNICAL_TYPE = "TECHNICAL_TYPE";
    public static final String CUSTOMER_SITE_ID = "CUSTOMER_SITE_ID";
    public static final String CUSTOMER_SITE_NAME = "CUSTOMER_SITE_NAME";
    public static final String ELECTRICITY_SOURCE = "ELECTRICITY_SOURCE";
    public static final String KVA = "KVA";
    public static final String ELECTRICITY_ID = "ELECTRICITY_ID";
    public static final String STATUS = "STATUS";
    public static final String HAND_OVER_DATE = "HAND_OVER_DATE";
    public static final String HAND_OVER_STATUS = "HAND_OVER_STATUS";

    public SiteTenantDAO(Context context) {
        super(context);
    }

    /**
     * INSERT OR UPDATE SITE TENANT TABLE
     */
    public boolean insertOrUpdateSiteTenant(SiteTenant siteTenant){
        // Starts at -1 so a thrown exception gives a false result.
        long res = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(SITE_ID, siteTenant.getSiteId());
            cv.put(TENANT_ID, siteTenant.getTenantId());
            cv.put(LINE_NUM, siteTenant.getLineNum());
            cv.put(TENANT_NUM, siteTenant.getTenantNum());
            cv.put(PRODUCT_TYPE, siteTenant.getProductType());
            cv.put(TECHNICAL_TYPE, siteTenant.getTechnicalType());
            cv.put(CUSTOMER_SITE_ID, siteTenant.getCustomerSiteId());
            cv.put(CUSTOMER_SITE_NAME, siteTenant.getCustomerSiteName());
            cv.put(ELECTRICITY_SOURCE, siteTenant.getElectricitySource());
            cv.put(KVA, siteTenant.getKva());
            cv.put(ELECTRICITY_ID, siteTenant.getElectricityId());
            cv.put(STATUS, siteTenant.getStatus());
            cv.put(HAND_OVER_DATE, siteTenant.getHandOverDate());
            cv.put(HAND_OVER_STATUS, siteTenant.getHandOverStatus());

            // replace stores the tenant row in place of any row that conflicts with it on a unique
            // key, and returns -1 on failure.
            res = getDb().replace(SITE_TENANT_TABLE, null, cv);

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Releases the write handle on every path, including after an exception.
            close();
        }
        // True for any row ID other than -1.
        return res != -1;
    }
}
