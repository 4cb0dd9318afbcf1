/*
 * Holds one question and answer pair read by Gson; fields are filled only by deserialisation,
 * since there are no setters or constructor.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry: {"question":"...","answer":"..."}.
 */
public class FaqResponse {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
