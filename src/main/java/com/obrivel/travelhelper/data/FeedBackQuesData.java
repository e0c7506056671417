package com.obrivel.travelhelper.data;

/**
 * The user's answer to one POI feedback question. current is the chosen answer (1 to 3) or
 * NO_ANSWER (1000) while the question is unanswered.
 */
public class FeedBackQuesData {

    /** Value of current while no answer is chosen. */
    private static final int NO_ANSWER = 1000;

    private String questionID;
    private int current = NO_ANSWER;

    public FeedBackQuesData(String questionID) {
        this.questionID = questionID;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
