/*
 * Pulls the question master list from the REST service and upserts it through QuestionDAO.
 * getAllQuestion keeps the reply in questionList for saveQuestionList to write.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Question;
import com.cydenix.woms.dao.QuestionDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MasterQuestionAPI {

    private Activity activity;

    private ArrayList<Question> questionList;
    private ApiInterface mInterfaceService;

    public MasterQuestionAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. An error status yields a null body, which skips the
     * save but still returns true. Existing questions are never deleted here.
     */
    public boolean getAllQuestion() {
        boolean res = true;
        questionList = new ArrayList<>();

        Call<List<Question>> call = mInterfaceService.getAllQuestionAPI();


        try {
            Response<List<Question>> response = call.execute();
            questionList = (ArrayList<Question>) response.body();
            if(questionList != null) {
                saveQuestionList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveQuestionList() {
        QuestionDAO questionDAO = new QuestionDAO(activity);
        // Ends at the first question the DAO fails to write; the following ones are not saved.
        for(Question question: questionList) {
            if(!questionDAO.insertOrUpdateQuestion(question)) {
               break;
            }
        }
    }
}
