/*
 * Reads and writes question rows in the tpm_master_question table, converting between cursor rows
 * and Question beans. insertOrUpdateQuestion opens the inherited write handle, builds a
 * ContentValues from the bean's getters and replaces the row. Each read method runs one query for
 * rows whose QUESTION_LEVEL is '0' and copies every column of each row into a new Question through
 * the same seven setters. Every method opens and closes the database itself, so callers only need
 * to construct the DAO with a Context.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Question;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/*
 * QUESTION DATA ACCESS OBJECT (DAO)
 */

public class QuestionDAO extends DBHelper {

    /**
     * DB FIELDS
     */
    public static final String QUESTION_TABLE = "tpm_master_question";
    /**
     * Column names are used both as ContentValues keys on write and as cursor lookups on read, so
     * each must match the table schema exactly.
     */
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String QUESTION_PARENT_ID = "QUESTION_PARENT_ID";
    public static final String QUESTION_DESC = "QUESTION_DESC";
    public static final String QUESTION_LEVEL = "QUESTION_LEVEL";
    public static final String MANDATORY = "MANDATORY";
    public static final String SEQUENCE_NUMBER = "SEQUENCE_NUMBER";
    public static final String QUESTION_SECTION = "QUESTION_SECTION";


    /**
     * Passes the Context to DBHelper, which supplies the database handle and the open and close
     * methods used below.
     */
    public QuestionDAO(Context context) {
        super(context);
    }

    /**
     * INSERT OR UPDATE QUESTION TABLE
     */
    public boolean insertOrUpdateQuestion(Question question) {
        // Starts at -1 so that an exception before the replace call keeps the failure value and
        // the method returns false.
        long res = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(QUESTION_ID, question.getQuestionId());
            cv.put(QUESTION_PARENT_ID, question.getQuestionParentId());
            cv.put(QUESTION_DESC, question.getQuestionDesc());
            cv.put(QUESTION_LEVEL, question.getQuestionLevel());
            cv.put(MANDATORY, question.getMandatory());
            cv.put(SEQUENCE_NUMBER, question.getSequenceNumber());
            cv.put(QUESTION_SECTION, question.getQuestionSection());

            // replace stores the row in place of any row that conflicts with it on a unique key,
            // so saving the same question again updates it; it returns the row ID, or -1 on error.
            res = getDb().replace(QUESTION_TABLE, null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the handle opened above is released even when
            // put or replace throws.
            close();
        }
        return res != -1;
    }

    /**
     * GET ALL PARENT QUESTION LIST
     */
    public ArrayList<Question> getAllParentQuestion() {
        ArrayList<Question> parentQuestionList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Keeps only rows whose level is the text '0', ordered by the stored SEQUENCE_NUMBER
            // value.
            String selectQuery = "SELECT * from tpm_master_question where QUESTION_LEVEL = '0' ORDER BY SEQUENCE_NUMBER ASC";
            Cursor res = db.rawQuery(selectQuery, null);
            // With no rows the loop is skipped and an empty list is returned, never null.
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    // A new bean is built for each row, and columns are found by name, so the
                    // column order in the table does not matter.
                    Question question = new Question();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    parentQuestionList.add(question);
                }
            }
            res.close();
            this.close();

        } catch (Exception e) {
            // An exception is only printed, and the list collected up to that point is still
            // returned, so a partial result looks the same as a complete one.
            e.printStackTrace();
        } finally {
            this.close();
        }
        return parentQuestionList;
    }

    /**
     * GET ALL PARENT QUESTION BY PERIOD ID
     */
    public ArrayList<Question> getAllParentQuestionByPmPeriodId(String pmPeriodId) {
        ArrayList<Question> parentQuestionList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Joins each question to its period mapping rows, keeps those for the given period at
            // level '0', and orders by the mapping's sequence rather than the question's
            // SEQUENCE_NUMBER; the CAST sorts numerically, so '2' comes before '10'.
            String selectQuery = "SELECT * FROM tpm_master_question question" +
                    " INNER JOIN tpm_period_question_mapping mapping" +
                    " ON question.question_id = mapping.question_id" +
                    " WHERE mapping.period_id = ?" +
                    " AND QUESTION_LEVEL = '0'" +
                    " ORDER BY CAST(mapping.sequence as INT) ASC";
            Cursor res = db.rawQuery(selectQuery, new String[]{pmPeriodId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Question question = new Question();
                    // QUESTION_ID exists in both joined tables, but the ON condition makes the two
                    // copies equal, so this read gets the same ID from either one.
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    parentQuestionList.add(question);
                }
            }
            res.close();
            this.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return parentQuestionList;
    }

    /**
     * GET ALL PARENT QUESTION SITE
     */

    public ArrayList<Question> getAllParentQuestionSite() {
        ArrayList<Question> parentQuestionList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Same level '0' query as getAllParentQuestion, narrowed to rows whose
            // QUESTION_SECTION is exactly 'g'.
            String selectQuery = "SELECT * from tpm_master_question where QUESTION_LEVEL = '0' AND QUESTION_SECTION = 'g' ORDER BY SEQUENCE_NUMBER ASC";
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Question question = new Question();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    parentQuestionList.add(question);
                }
            }
            res.close();
            this.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return parentQuestionList;
    }

    /**
     * GET ALL PARENT QUESTION TENANT
     */
    public ArrayList<Question> getAllParentQuestionTenant() {
        ArrayList<Question> parentQuestionList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Matches QUESTION_SECTION 't'; a level '0' row with any other section value is
            // returned by neither section query, only by getAllParentQuestion.
            String selectQuery = "SELECT * from tpm_master_question where QUESTION_LEVEL = '0' AND QUESTION_SECTION = 't' ORDER BY SEQUENCE_NUMBER ASC";
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Question question = new Question();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    parentQuestionList.add(question);
                }
            }
            res.close();
            this.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close may already have run inside the try; the finally also closes the helper when
            // the query or a column read throws.
            this.close();
        }
        return parentQuestionList;
    }


}
