/*
 * Keeps the same eight-column answer rows as the other answer DAO, but in the separate
 * tpm_order_metadata_tenant table, and reuses the PMOrderMetadata bean both ways. Writes go
 * through openWriteDataBase and getDb with an insert-or-replace. Reads open the database with
 * getWritableDatabase and copy each cursor row into a new bean. Besides order-wide queries, it
 * offers lookups, a count and existence checks filtered by both order id and tenant id. Each
 * method other than the constructor and deleteTable catches every exception, prints it, returns
 * false, zero or an empty list, and closes the helper in finally. The not-submitted count relies
 * on the v_pm_list_staff view in the same database.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class PMOrderMetadataTenantDAO extends DBHelper {
    /**
     * The table name and these column strings are used directly in the SQL and in getColumnIndex
     * lookups, so they must match the real schema.
     */
    public static final String PM_ORDER_METADATA_TENANT_TABLE = "tpm_order_metadata_tenant";
    public static final String TENANT_ID = "TENANT_ID";
    public static final String QUESTION_ANSWER_MAPPING_ID = "QUESTION_ANSWER_MAPPING_ID";
    public static final String TPM_ORDER_ID = "TPM_ORDER_ID";
    public static final String ANSWER = "ANSWER";
    public static final String ANSWER_LATITUDE = "ANSWER_LATITUDE";
    public static final String ANSWER_LONGITUDE = "ANSWER_LONGITUDE";
    public static final String ANSWER_DATE = "ANSWER_DATE";
    public static final String SEQUENCE_NUMBER = "SEQUENCE_NUMBER";

    public PMOrderMetadataTenantDAO(Context context) {
        super(context);
    }

    /**
     * Inserts one row, or replaces a row that clashes under the table's unique or primary-key
     * constraints, through SQLiteDatabase.replace. True means replace returned a row id; its own
     * -1 failure and any thrown exception both give false.
     */
    public boolean insertOrUpdatePMOrderMetadataTenant(PMOrderMetadata data) {
        boolean isValid = false;
        long result = -1;
        try {
            openWriteDataBase();
            ContentValues contentValues = new ContentValues();
            // A null tenant id or sequence number leaves that column out, so it takes the column
            // default, including on replacement, because REPLACE deletes the old row instead of
            // merging into it.
            if (data.getTenantId() != null)
                contentValues.put(TENANT_ID, data.getTenantId());
            if (data.getSequenceNumber() != null)
                contentValues.put(SEQUENCE_NUMBER, data.getSequenceNumber());
            contentValues.put(QUESTION_ANSWER_MAPPING_ID, data.getQuestionAnswerMappingId());
            contentValues.put(TPM_ORDER_ID, data.getTpmOrderId());
            contentValues.put(ANSWER_LATITUDE, data.getAnswerLatitude());
            contentValues.put(ANSWER_LONGITUDE, data.getAnswerLongitude());
            contentValues.put(ANSWER_DATE, data.getAnswerDate());
            contentValues.put(ANSWER, data.getAnswer());
            result = getDb().replace(PM_ORDER_METADATA_TENANT_TABLE, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        if (result != -1) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns all rows sorted ascending by question-answer mapping id, each copied whole into a
     * new bean. No rows, or an error, yields an empty list.
     */
    public ArrayList<PMOrderMetadata> getPMOrderMetadataTenant() {
        ArrayList<PMOrderMetadata> pmOrderMetadataTenant = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE + " ORDER BY " + QUESTION_ANSWER_MAPPING_ID + " ASC";
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderMetadata metadataTenant = new PMOrderMetadata();
                    metadataTenant.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    metadataTenant.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    metadataTenant.setTpmOrderId(res.getString(res.getColumnIndex(TPM_ORDER_ID)));
                    metadataTenant.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                    metadataTenant.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                    metadataTenant.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                    metadataTenant.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                    metadataTenant.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));

                    pmOrderMetadataTenant.add(metadataTenant);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrderMetadataTenant;
    }

    /**
     * Returns rows for one order across all tenants, in SQLite's unspecified order because there
     * is no ORDER BY. A null id makes rawQuery's string binding throw; that is caught here and the
     * result is empty.
     */
    public ArrayList<PMOrderMetadata> getPMOrderMetadataTenantByPmOrderId(String pmOrderId) {
        ArrayList<PMOrderMetadata> pmOrderMetadataTenant = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE + " WHERE "
                    + TPM_ORDER_ID + " = ? ";
            Cursor res = db.rawQuery(selectQuery, new String[]{pmOrderId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderMetadata metadataTenant = new PMOrderMetadata();
                    metadataTenant.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    metadataTenant.setTpmOrderId(res.getString(res.getColumnIndex(TPM_ORDER_ID)));
                    metadataTenant.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                    metadataTenant.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                    metadataTenant.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                    metadataTenant.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                    metadataTenant.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    metadataTenant.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    pmOrderMetadataTenant.add(metadataTenant);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrderMetadataTenant;
    }

    /**
     * Narrows the order lookup to one tenant. The argument array must follow the placeholder
     * order, order id first and then tenant id. If an order has answers from tenants T1 and T2,
     * passing T1 returns only the T1 rows.
     */
    public ArrayList<PMOrderMetadata> getPMOrderMetadataTenantByPmOrderIdAndTenantId(String pmOrderId, String tenantId) {
        ArrayList<PMOrderMetadata> pmOrderMetadataTenant = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE + " WHERE "
                    + TPM_ORDER_ID + " = ? AND " + TENANT_ID + " = ?";
            Cursor res = db.rawQuery(selectQuery, new String[]{pmOrderId, tenantId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderMetadata metadataTenant = new PMOrderMetadata();
                    metadataTenant.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    metadataTenant.setTpmOrderId(res.getString(res.getColumnIndex(TPM_ORDER_ID)));
                    metadataTenant.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                    metadataTenant.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                    metadataTenant.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                    metadataTenant.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                    metadataTenant.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    metadataTenant.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    pmOrderMetadataTenant.add(metadataTenant);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrderMetadataTenant;
    }

    /**
     * Counts rows matching both the order id and the tenant id, reading the value through the
     * alias count. An aggregate without GROUP BY always returns exactly one row, so the loop runs
     * once: three answers for the pair give 3, and no match gives 0. A failure also returns 0.
     */
    public int getCountPMOrderMetadataTenantByPmOrderIdAndTenantId(String pmOrderId, String tenantId) {
        int metadataSize = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT COUNT(tpm_order_id) AS count FROM " + PM_ORDER_METADATA_TENANT_TABLE + " WHERE "
                    + TPM_ORDER_ID + " = ? AND " + TENANT_ID + " = ?";
            Cursor res = db.rawQuery(selectQuery, new String[]{pmOrderId, tenantId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    metadataSize= res.getInt(res.getColumnIndex("count"));
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return metadataSize;
    }

    /**
     * Uses the same filter as the count but only tests whether any row exists. The boxed Boolean
     * starts false and is only ever set to true, so this method never returns null.
     */
    public Boolean isMetadataByTenantExist(String pmOrderId, String tenantId) {
        Boolean isExisting = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE + " WHERE "
                    + TPM_ORDER_ID + " = ? AND " + TENANT_ID + " = ?";
            Cursor res = db.rawQuery(selectQuery, new String[]{pmOrderId, tenantId});
            if (res.getCount() != 0) {
                isExisting = true;
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return isExisting;
    }

    /**
     * Counts the distinct order ids in this table whose v_pm_list_staff row has pm_status 3. An
     * order with five tenant answers counts once. Lowercase tpm_order_id matches TPM_ORDER_ID
     * because SQLite ignores identifier case. Errors return 0.
     */
    public int getCountNotSubmittedMetadataTenant() {
        int count  = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT DISTINCT(tpm_order_id) FROM " + PM_ORDER_METADATA_TENANT_TABLE + " metadata \n" +
                    "INNER join v_pm_list_staff pm on metadata.tpm_order_id = pm.pm_order_id" +
                    "\nWHERE pm.pm_status = 3 ";
            Cursor res = db.rawQuery(selectQuery, null);
            count = res.getCount();
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Empties the table without dropping it. With no try block, errors propagate to the caller and
     * the db.close call is skipped.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ PM_ORDER_METADATA_TENANT_TABLE + " ");
        db.close();
    }

    /**
     * Returns one bean per order id through GROUP BY over SELECT *. SQLite takes the other
     * columns, tenant id included, from an unspecified row of each group, so only the order id is
     * reliable. An order with answers from two tenants still appears once.
     */
    public ArrayList<PMOrderMetadata> getPMOrderMetadataTenantGroupByPmOrderId() {
        ArrayList<PMOrderMetadata> pmOrderMetadata = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE  + " GROUP BY "+ TPM_ORDER_ID;
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderMetadata metadata = new PMOrderMetadata();
                    metadata.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    metadata.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    metadata.setTpmOrderId(res.getString(res.getColumnIndex(TPM_ORDER_ID)));
                    metadata.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                    metadata.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                    metadata.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                    metadata.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                    metadata.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    pmOrderMetadata.add(metadata);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrderMetadata;
    }

    /**
     * Removes every tenant's rows for the order. delete returns the count of removed rows, never
     * -1, so only a thrown exception gives false. An order with no rows returns 0 and reports
     * true.
     */
    public boolean deleteMetadataTenantByPmOrderId(String  tpmOrderId) {
        boolean isValid = false;
        long result = -1;
        String tableName = PM_ORDER_METADATA_TENANT_TABLE;
        String whereClause = TPM_ORDER_ID + "= ?";
        String[] whereArgs = new String[]{tpmOrderId};
        try {
            openWriteDataBase();
            result = getDb().delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        if (result != -1) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * True when a row matches the order id and the mapping id regardless of tenant, so an answer
     * saved under any tenant counts. Errors report false.
     */
    public boolean isPMOrderMetadataTenantExist(String tpmOrderId, String  questionAnswerMappingId) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + PM_ORDER_METADATA_TENANT_TABLE + " WHERE "
                    +  TPM_ORDER_ID + " = ? AND "
                    +  QUESTION_ANSWER_MAPPING_ID + " = ?";
            Cursor res = db.rawQuery(selectQuery, new String[]{tpmOrderId, questionAnswerMappingId});
            if (res.getCount() != 0) {
                result = true;
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }
}
