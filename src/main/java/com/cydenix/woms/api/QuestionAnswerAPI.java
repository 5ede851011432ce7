/*
 * Downloads all question answers and upserts them into the local table through QuestionAnswerDAO.
 * The fetch assigns the response to questionAnswerList, and saveQuestionAnswerList iterates that
 * field, so the save must follow a fetch that set it.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.QuestionAnswer;
import com.cydenix.woms.dao.QuestionAnswerDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class QuestionAnswerAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<QuestionAnswer> questionAnswerList;

    public QuestionAnswerAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public  boolean getAllQuestionAnswer() {
        boolean res = true;
        questionAnswerList = new ArrayList<>();
        Call<List<QuestionAnswer>> call = mInterfaceService.getAllQuestionAnswerAPI();
        try {
            // Blocking call; a null body (non-success response) saves nothing yet returns true,
            // and only an IOException returns false.
            questionAnswerList = (ArrayList<QuestionAnswer>) call.execute().body();
            if (questionAnswerList != null) {
                saveQuestionAnswerList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveQuestionAnswerList() {
        QuestionAnswerDAO questionAnswerDAO = new QuestionAnswerDAO(activity);
        // Stops at the first answer the DAO fails to store, so a mid-list failure leaves only the
        // earlier answers saved.
        for (QuestionAnswer questionAnswer : questionAnswerList) {
            if (!questionAnswerDAO.insertOrUpdateQuestionAnswer(questionAnswer)) {
                break;
            }
        }
    }
}
