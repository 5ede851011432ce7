/*
 * Keeps the selectable answer values for question-answer mappings in tpm_master_answer_combo. One
 * method writes a bean by replace. Two read beans back, either every row or only the rows whose
 * QUESTION_ANSWER_MAPPING_ID equals a given value, so a caller can load the choices for one mapped
 * answer. Each method opens the database and closes it in finally before returning.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.AnswerCombo;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class QuestionAnswerComboDAO extends DBHelper {

    public static final String ANSWER_COMBO_TABLE = "tpm_master_answer_combo";
    public static final String ANSWER_TYPE_COMBO_ID = "ANSWER_TYPE_COMBO_ID";
    public static final String ANSWER_TYPE_COMBO_VALUE = "ANSWER_TYPE_COMBO_VALUE";
    public static final String QUESTION_ANSWER_MAPPING_ID = "QUESTION_ANSWER_MAPPING_ID";

    public QuestionAnswerComboDAO(Context context) {
        super(context);
    }

    /**
     * True when replace gives a row id, false when it gives -1 or an exception is caught and
     * printed; a row matching an existing unique key is replaced.
     */
    public boolean insertOrUpdateAnswerCombo(AnswerCombo answerCombo) {
        long rowInserted = -1L;
        try {
            openWriteDataBase();

            ContentValues values = new ContentValues();
            values.put(ANSWER_TYPE_COMBO_ID, answerCombo.getAnswerTypeComboId());
            values.put(QUESTION_ANSWER_MAPPING_ID, answerCombo.getQuestionAnswerMappingId());
            values.put(ANSWER_TYPE_COMBO_VALUE, answerCombo.getAnswerTypeComboValue());
            rowInserted = getDb().replace(ANSWER_COMBO_TABLE, null, values);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowInserted != -1;
    }

    /**
     * Reads the whole table in cursor order, one bean per row with all three columns copied as
     * strings; an empty table or a caught failure yields an empty list.
     */
    public ArrayList<AnswerCombo> getQuestionAnswerCombo() {
        ArrayList<AnswerCombo> questionComboList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            String query = "SELECT * FROM " + ANSWER_COMBO_TABLE;
            Cursor res = db.rawQuery(query, null);

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    AnswerCombo answerCombo = new AnswerCombo();
                    answerCombo.setAnswerTypeComboId(res.getString(res.getColumnIndex(ANSWER_TYPE_COMBO_ID)));
                    answerCombo.setAnswerTypeComboValue(res.getString(res.getColumnIndex(ANSWER_TYPE_COMBO_VALUE)));
                    answerCombo.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));

                    questionComboList.add(answerCombo);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return questionComboList;
    }

    /**
     * Same row-to-bean mapping as getQuestionAnswerCombo, filtered by mapping id: "7" returns only
     * rows whose QUESTION_ANSWER_MAPPING_ID is 7, and no match gives an empty list.
     */
    public ArrayList<AnswerCombo> getQuestionAnswerComboByAnswerMappingId(String answerMappingId) {
        ArrayList<AnswerCombo> questionComboList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            String query = "SELECT * FROM " + ANSWER_COMBO_TABLE + " WHERE " + QUESTION_ANSWER_MAPPING_ID + " = ?";
            // The id is bound as a parameter, not concatenated into the SQL. String.valueOf on a
            // null id yields the text "null", so a null argument matches only rows holding that
            // text instead of throwing.
            Cursor res = db.rawQuery(query, new String[]{String.valueOf(answerMappingId)});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    AnswerCombo answerCombo = new AnswerCombo();
                    answerCombo.setAnswerTypeComboId(res.getString(res.getColumnIndex(ANSWER_TYPE_COMBO_ID)));
                    answerCombo.setAnswerTypeComboValue(res.getString(res.getColumnIndex(ANSWER_TYPE_COMBO_VALUE)));
                    answerCombo.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));

                    questionComboList.add(answerCombo);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return questionComboList;
    }
}
