package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One yes/no question of the ride feedback form.
 */
public class Res_Feedback_Questions extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String question = "";
    /**
     * The rider's answer, ticked in the form; set by the app, not sent by the server.
     */
    private boolean answer = false;

    public String getId() {
        return replaceDotZero(id);
    }

    public String getQuestion() {
        return question;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }
}
