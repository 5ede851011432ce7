/*
 * Writes tenant rows to tmaster_tenant and reads them back, either one by TENANT_ID or all tenants
 * linked to a site through tmaster_site_tenant. Writing is an SQLite replace of the three tenant
 * columns; the site link table is only read here, so a tenant appears in a site's list only when a
 * matching site_tenant row exists. Each method gets and closes its own handle and prints errors
 * instead of throwing them, returning false, an empty list or a blank Tenant.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/**
 * Class Name 	: {@link TenantDAO}<Br/>
 * Description	: DAO class for table tmaster_tenant <br/>
 */
public class TenantDAO extends DBHelper {
    /**
     * The two tables joined in getTenantListBySiteId; only the first is written by this class.
     */
    public static final String TENANT_TABLE = "tmaster_tenant";
    public static final String SITE_TENANT_TABLE = "tmaster_site_tenant";

    public static final String TENANT_ID = "TENANT_ID";
    public static final String TENANT_NAME = "TENANT_NAME";
    public static final String LEGAL_NAME = "LEGAL_NAME";
    /**
     * SITE_ID is a column of tmaster_site_tenant, used only in the join's WHERE clause; the other
     * three are read from and written to tmaster_tenant, and TENANT_ID also links the two tables.
     */
    public static final String SITE_ID = "SITE_ID";

    /**
     * Constructor for {@link TenantDAO}
     *
     * @param context android.content.Context : context of the calling activity
     */
    public TenantDAO(Context context) {
        super(context);

    }

    /**
     * Writes the three tenant columns with replace, so a tenant whose values clash with a unique
     * key of the table overwrites the old row; returns false if replace gave -1 or an exception
     * was caught.
     */
    public boolean insertOrUpdateTenant(Tenant tenant) {
        long result = -1;
        try {
            openWriteDataBase();

            ContentValues params = new ContentValues();
            params.put(TENANT_ID, tenant.getTenantID());
            params.put(TENANT_NAME, tenant.getTenantName());
            params.put(LEGAL_NAME, tenant.getLegalName());

            result = getDb().replace(TENANT_TABLE, null, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return (result != -1);

    }

    public ArrayList<Tenant> getTenantListBySiteId(String siteId) {
        ArrayList<Tenant> listTenant = new ArrayList<Tenant>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Inner join: a tenant with no site_tenant row for this site is left out, and a tenant
            // linked to the same site by two rows appears twice in the list.
            String query = "SELECT * from " + TENANT_TABLE + " tenant" +
                    " INNER JOIN " + SITE_TENANT_TABLE + " site_tenant" +
                    " ON tenant." + TENANT_ID + " = site_tenant." + TENANT_ID +
                    " where site_tenant." + SITE_ID + " = ?";

            Cursor res = db.rawQuery(query, new String[]{String.valueOf(siteId)});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Tenant tenant = new Tenant();
                    tenant.setTenantID(res.getString(res.getColumnIndex(TENANT_ID)));
                    tenant.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    tenant.setLegalName(res.getString(res.getColumnIndex(LEGAL_NAME)));
                    listTenant.add(tenant);
                }
            }

            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return listTenant;
    }

    /**
     * Returns a Tenant even when no row matches or the query throws, so callers check its fields
     * instead of testing for null.
     */
    public Tenant getTenantById(String tenantId) {
        Tenant tenant = new Tenant();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * from " + TENANT_TABLE +
                    " where " + TENANT_ID + " = ? ";

            Cursor res = db.rawQuery(query, new String[]{String.valueOf(tenantId)});

            if (res.getCount() != 0) {
                // Loops over every match, overwriting the same Tenant each time, so if two rows
                // share a TENANT_ID the values of the last row read are the ones returned.
                while (res.moveToNext()) {

                    tenant.setTenantID(res.getString(res.getColumnIndex(TENANT_ID)));
                    tenant.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    tenant.setLegalName(res.getString(res.getColumnIndex(LEGAL_NAME)));

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return tenant;
    }
}
