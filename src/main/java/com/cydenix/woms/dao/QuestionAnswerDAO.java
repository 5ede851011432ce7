/*
 * Stores question-to-answer-type mappings in tpm_question_answer_mapping and reads them back
 * joined with tpm_master_question, so each result bean carries both the question text and how its
 * answer is entered. The write path maps one QuestionAnswer bean to a row by replace. The three
 * readers share one SELECT shape and one row-to-bean mapping and differ only in filtering. The
 * first returns all questions. The second returns questions linked to a site, PM period and order
 * period through the period mapping and the v_pm_list_staff view. The third narrows those links to
 * one answer mapping id. Every method opens the database and closes it in finally.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.QuestionAnswer;
import com.cydenix.woms.bean.QuestionAnswerJoinMasterQuestion;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class QuestionAnswerDAO extends DBHelper {

    public static final String QUESTION_ANSWER_TABLE = "tpm_question_answer_mapping";
    /**
     * Column names used for both tables: QUESTION_DESC, QUESTION_LEVEL, QUESTION_PARENT_ID,
     * QUESTION_SECTION, SEQUENCE_NUMBER and MANDATORY are only read, from tpm_master_question
     * through master_question.*, while the mapping columns are also written here.
     */
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String QUESTION_DESC = "QUESTION_DESC";
    public static final String QUESTION_LEVEL = "QUESTION_LEVEL";
    public static final String QUESTION_PARENT_ID = "QUESTION_PARENT_ID";
    public static final String QUESTION_SECTION = "QUESTION_SECTION";
    public static final String SEQUENCE_NUMBER = "SEQUENCE_NUMBER";
    public static final String MANDATORY = "MANDATORY";
    public static final String QUESTION_ANSWER_MAPPING_ID = "QUESTION_ANSWER_MAPPING_ID";
    public static final String SEQ_NO = "SEQ_NO";
    public static final String ANSWER_TYPE_ID = "ANSWER_TYPE_ID";
    public static final String ANSWER_INPUT_TYPE = "ANSWER_INPUT_TYPE";
    public static final String ANSWER_INPUT_SUGGEST = "ANSWER_INPUT_SUGGEST";


    public QuestionAnswerDAO(Context context) {
        super(context);
    }

    /**
     * Returns true when replace gives a row id and false when it gives -1 or an exception is
     * caught, since rowInserted keeps its -1 start. SEQ_NO is written here, but no reader in this
     * class copies it back.
     */
    public boolean insertOrUpdateQuestionAnswer(QuestionAnswer questionAnswer) {
        long rowInserted = -1L;
        try {
            openWriteDataBase();

            ContentValues values = new ContentValues();
            values.put(QUESTION_ID, questionAnswer.getQuestionId());
            values.put(QUESTION_ANSWER_MAPPING_ID, questionAnswer.getQuestionAnswerMappingId());
            values.put(ANSWER_TYPE_ID, questionAnswer.getAnswerTypeId());
            values.put(ANSWER_INPUT_TYPE, questionAnswer.getAnswerInputType());
            values.put(ANSWER_INPUT_SUGGEST, questionAnswer.getAnswerInputSuggest());
            values.put(SEQ_NO, questionAnswer.getSeqNo());

            // INSERT OR REPLACE: a row clashing with an existing one on a unique or primary key is
            // removed and the new values are written, so resending a row with the same key updates
            // it.
            rowInserted = getDb().replace(QUESTION_ANSWER_TABLE, null, values);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowInserted != -1;
    }

    /**
     * Returns one bean per master question and mapping pair. A master question with no mapping
     * still appears once, and its four mapping fields come from NULL columns.
     */
    public ArrayList<QuestionAnswerJoinMasterQuestion> getAllQuestionAnswerMappingJoinMasterQuestion() {
        ArrayList<QuestionAnswerJoinMasterQuestion> questionArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            // Only four mapping columns are selected beside master_question.*, so QUESTION_ID and
            // the other question columns resolve to the master table without a name clash. SQLite
            // sorts NULLs first in ascending order, so unmapped questions come before mapped ones.
            String query = "SELECT master_question.*, question_mapping.QUESTION_ANSWER_MAPPING_ID, question_mapping.ANSWER_TYPE_ID, question_mapping.ANSWER_INPUT_TYPE, question_mapping.ANSWER_INPUT_SUGGEST FROM tpm_master_question master_question  " +
                    "LEFT JOIN tpm_question_answer_mapping question_mapping  " +
                    "ON master_question.question_id = question_mapping.question_id " +
                    "ORDER BY question_mapping.QUESTION_ANSWER_MAPPING_ID ASC";

            Cursor res = db.rawQuery(query, null);

            // An empty result skips the loop and the list is returned empty. An exception inside
            // the loop is caught, so the list may hold only the rows read before it.
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    QuestionAnswerJoinMasterQuestion question = new QuestionAnswerJoinMasterQuestion();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    question.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    question.setAnswerTypeId(res.getString(res.getColumnIndex(ANSWER_TYPE_ID)));
                    question.setAnswerInputType(res.getString(res.getColumnIndex(ANSWER_INPUT_TYPE)));
                    question.setAnswerInputSuggest(res.getString(res.getColumnIndex(ANSWER_INPUT_SUGGEST)));

                    questionArrayList.add(question);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return questionArrayList;
    }

    /**
     * Selects questions whose parent question is linked in tpm_period_question_mapping to the PM
     * period. It keeps them only where v_pm_list_staff has a row with that period, site and order
     * period. Each matching view row and mapping row yields its own result row, so the same
     * question can be returned more than once.
     */
    public ArrayList<QuestionAnswerJoinMasterQuestion> getAllQuestionAnswerMappingJoinMasterQuestionBySiteAndPeriod(String siteId, String pmPeriodId, String pmOrderPeriodId) {
        ArrayList<QuestionAnswerJoinMasterQuestion> questionArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            String[] params = new String[]{siteId, pmPeriodId};
            // Questions are reached through question_parent_id, not their own id: a parent 10
            // linked to the period brings in every question whose parent id is 10.
            String query = "SELECT master_question.*, question_mapping.QUESTION_ANSWER_MAPPING_ID, question_mapping.ANSWER_TYPE_ID, question_mapping.ANSWER_INPUT_TYPE, question_mapping.ANSWER_INPUT_SUGGEST FROM tpm_master_question master_question " +
                    "LEFT JOIN tpm_question_answer_mapping question_mapping " +
                    "ON master_question.question_id = question_mapping.question_id " +
                    "INNER JOIN tpm_period_question_mapping question_period " +
                    "ON question_period.question_id = master_question.question_parent_id " +
                    "INNER JOIN v_pm_list_staff pm ON pm.pm_period_id = question_period.period_id " +
                    "WHERE pm.site_id = ? AND pm.pm_period_id = ? AND pm.PM_ORDER_PERIOD_ID = ? " +
                    "ORDER BY question_mapping.QUESTION_ANSWER_MAPPING_ID ASC";

            // The three values fill the placeholders in order: site, PM period, order period. A
            // null argument becomes the text "null" through String.valueOf and matches only that
            // text.
            Cursor res = db.rawQuery(query, new String[]{String.valueOf(siteId), String.valueOf(pmPeriodId), String.valueOf(pmOrderPeriodId)});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    QuestionAnswerJoinMasterQuestion question = new QuestionAnswerJoinMasterQuestion();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    question.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    question.setAnswerTypeId(res.getString(res.getColumnIndex(ANSWER_TYPE_ID)));
                    question.setAnswerInputType(res.getString(res.getColumnIndex(ANSWER_INPUT_TYPE)));
                    question.setAnswerInputSuggest(res.getString(res.getColumnIndex(ANSWER_INPUT_SUGGEST)));

                    questionArrayList.add(question);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return questionArrayList;
    }

    /**
     * Uses the same joins as the site-and-period reader but filters on one answer mapping id
     * instead of the order period. Because the WHERE tests a mapping column, unmapped questions
     * drop out despite the LEFT JOIN, since a NULL mapping id never equals the bound value.
     */
    public ArrayList<QuestionAnswerJoinMasterQuestion> getQuestionPerQuestionAnswerMappingId(String siteId, String pmPeriodId, String QuestionAnswerMappingId) {
        ArrayList<QuestionAnswerJoinMasterQuestion> questionArrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            String[] params = new String[]{siteId, pmPeriodId};
            String query = "SELECT master_question.*, question_mapping.QUESTION_ANSWER_MAPPING_ID, question_mapping.ANSWER_TYPE_ID, question_mapping.ANSWER_INPUT_TYPE, question_mapping.ANSWER_INPUT_SUGGEST FROM tpm_master_question master_question " +
                    "LEFT JOIN tpm_question_answer_mapping question_mapping " +
                    "ON master_question.question_id = question_mapping.question_id " +
                    "INNER JOIN tpm_period_question_mapping question_period " +
                    "ON question_period.question_id = master_question.question_parent_id " +
                    "INNER JOIN v_pm_list_staff pm ON pm.pm_period_id = question_period.period_id " +
                    "WHERE pm.site_id = ? AND pm.pm_period_id = ? AND question_mapping.QUESTION_ANSWER_MAPPING_ID = ? " +
                    "ORDER BY question_mapping.QUESTION_ANSWER_MAPPING_ID ASC";

            // Bound in order to site, PM period and mapping id. With ("S1", "P2", "7"), rows for
            // mapping 7 come back only when the view has a row for site S1 with period P2.
            Cursor res = db.rawQuery(query, new String[]{String.valueOf(siteId), String.valueOf(pmPeriodId), String.valueOf(QuestionAnswerMappingId)});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    QuestionAnswerJoinMasterQuestion question = new QuestionAnswerJoinMasterQuestion();
                    question.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                    question.setQuestionDesc(res.getString(res.getColumnIndex(QUESTION_DESC)));
                    question.setQuestionLevel(res.getString(res.getColumnIndex(QUESTION_LEVEL)));
                    question.setMandatory(res.getString(res.getColumnIndex(MANDATORY)));
                    question.setSequenceNumber(res.getString(res.getColumnIndex(SEQUENCE_NUMBER)));
                    question.setQuestionParentId(res.getString(res.getColumnIndex(QUESTION_PARENT_ID)));
                    question.setQuestionSection(res.getString(res.getColumnIndex(QUESTION_SECTION)));
                    question.setQuestionAnswerMappingId(res.getString(res.getColumnIndex(QUESTION_ANSWER_MAPPING_ID)));
                    question.setAnswerTypeId(res.getString(res.getColumnIndex(ANSWER_TYPE_ID)));
                    question.setAnswerInputType(res.getString(res.getColumnIndex(ANSWER_INPUT_TYPE)));
                    question.setAnswerInputSuggest(res.getString(res.getColumnIndex(ANSWER_INPUT_SUGGEST)));

                    questionArrayList.add(question);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return questionArrayList;
    }
}
