/*
 * Writes one period-to-question link with its sequence into tpm_period_question_mapping by
 * replace, opening the database through the inherited helper and closing it in finally even on
 * failure.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;

import com.cydenix.woms.bean.PeriodQuestionMapping;
import com.cydenix.woms.utility.DBHelper;

public class PeriodQuestionMappingDAO extends DBHelper {
    public static final String PERIOD_QUESTION_TABLE = "tpm_period_question_mapping";
    public static final String PERIOD_ID = "PERIOD_ID";
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String SEQUENCE = "SEQUENCE";

    public PeriodQuestionMappingDAO(Context context) {
        super(context);
    }

    /**
     * Returns false when replace yields -1 or an exception is caught, as rowInserted keeps its -1
     * start; any row id such as 3 gives true. A row clashing on a unique key is replaced rather
     * than rejected.
     */
    public boolean insertOrUpdatePeriodQuestionMapping(PeriodQuestionMapping periodQuestionMapping) {
        long rowInserted = -1L;
        try {
            openWriteDataBase();

            ContentValues values = new ContentValues();
            values.put(PERIOD_ID, periodQuestionMapping.getPeriodId());
            values.put(QUESTION_ID, periodQuestionMapping.getQuestionId());
            values.put(SEQUENCE, periodQuestionMapping.getSequence());

            rowInserted = getDb().replace(PERIOD_QUESTION_TABLE, null, values);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowInserted != -1;
    }

}
