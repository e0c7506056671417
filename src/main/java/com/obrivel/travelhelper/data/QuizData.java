package com.obrivel.travelhelper.data;

import com.obrivel.travelhelper.util.ObrivelEOUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A quiz question pushed through GCM and kept in the Quiz table: id, question, type ("O" for
 * options), options JSON, validity (the push's expires_on text, "dd MMM yyyy hh:mm a"), reply
 * time in seconds, the given answer, read flag ("0" unread), image URL and creation time.
 */
public class QuizData {

    /**
     * Creation time format. It sorts as text in time order, which getQuizDetails relies on
     * ("order by createdDate desc").
     */
    private static final String CREATED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Days a quiz stays open when its push carried no usable expiry, as for notifications. */
    private static final int DEFAULT_VALIDITY_DAYS = 7;

    private String quizid;
    private String question;
    private String type;
    private String options;
    private String validity;
    private String time;
    private String answere;
    private String isread;
    private String image_url;
    private String createdDate;

    public String getquizid() {
        return quizid;
    }

    public void setquizid(String quizid) {
        this.quizid = quizid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAnswere() {
        return answere;
    }

    public void setAnswere(String answere) {
        this.answere = answere;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The current time as stored in createdDate, for example "2024-05-01 14:05:09".
     */
    public String getCurrentTimeInFormate() {
        return new SimpleDateFormat(CREATED_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * True once the given validity ("dd MMM yyyy hh:mm a") is reached. A blank or unreadable
     * validity gives the quiz DEFAULT_VALIDITY_DAYS from its creation; if the creation time is
     * unknown too, the quiz counts as expired.
     */
    public boolean isQuizExpire(String validity) {
        Date expiry = null;
        if (!ObrivelEOUtils.isInvalidString(validity)) {
            try {
                expiry = ObrivelEOUtils.getDate(validity.trim());
            } catch (ParseException e) {
                expiry = null;
            }
        }
        if (expiry == null) {
            expiry = getDefaultExpiry();
            if (expiry == null) {
                return true;
            }
        }
        return !new Date().before(expiry);
    }

    private Date getDefaultExpiry() {
        if (ObrivelEOUtils.isInvalidString(createdDate)) {
            return null;
        }
        try {
            Date created = new SimpleDateFormat(CREATED_DATE_FORMAT, Locale.ENGLISH)
                    .parse(createdDate.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(created);
            calendar.add(Calendar.DATE, DEFAULT_VALIDITY_DAYS);
            return calendar.getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
