package com.obrivel.travelhelper.data;

/**
 * One POI feedback question: its text and the server's question id.
 */
public class FeedBackQuestions {

    private String question;
    private String questionID;

    public FeedBackQuestions(String question, String questionID) {
        this.question = question;
        this.questionID = questionID;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionID() {
        return questionID;
    }
}
