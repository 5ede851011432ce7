/*
 * Downloads all answer combo entries and upserts them into the local table through
 * QuestionAnswerComboDAO. The fetch assigns the response to answerComboList, which
 * saveQuestionAnswerComboList then iterates, so the save relies on the fetch running first.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.AnswerCombo;
import com.cydenix.woms.dao.QuestionAnswerComboDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class QuestionAnswerComboAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<AnswerCombo> answerComboList;

    public QuestionAnswerComboAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public  boolean getAllQuestionAnswerCombo() {
        boolean res = true;
        answerComboList = new ArrayList<>();
        Call<List<AnswerCombo>> call = mInterfaceService.getAllQuestionAnswerComboAPI();
        try {
            // Blocking call; a null body skips the save but still returns true, and only an
            // IOException makes it false.
            answerComboList = (ArrayList<AnswerCombo>) call.execute().body();
            if (answerComboList != null) {
                saveQuestionAnswerComboList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveQuestionAnswerComboList() {
        QuestionAnswerComboDAO questionAnswerComboDAO = new QuestionAnswerComboDAO(activity);
        // Ends at the first combo the DAO fails to insert; remaining combos are not written and no
        // error is returned.
        for (AnswerCombo answerCombo : answerComboList) {
            if (!questionAnswerComboDAO.insertOrUpdateAnswerCombo(answerCombo)) {
                break;
            }
        }
    }
}
