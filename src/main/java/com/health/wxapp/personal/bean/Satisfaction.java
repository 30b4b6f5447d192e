/*
 * Answers to a ten-question survey, held as read-only strings subject1 to subject10, plus a
 * free-text opinion.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 满意度问卷的答案：subject1..subject10 为 A-D，opinion 为意见
 */
public class Satisfaction implements Serializable {
    private String opinion;
    /**
     * There is one field per question rather than a list, so adding a question needs a new field
     * and getter.
     */
    private String subject1;
    private String subject2;
    private String subject3;
    private String subject4;
    private String subject5;
    private String subject6;
    private String subject7;
    private String subject8;
    private String subject9;
    private String subject10;

    public String getOpinion() {
        return opinion;
    }

    public String getSubject1() {
        return subject1;
    }

    public String getSubject2() {
        return subject2;
    }

    public String getSubject3() {
        return subject3;
    }

    public String getSubject4() {
        return subject4;
    }

    public String getSubject5() {
        return subject5;
    }

    public String getSubject6() {
        return subject6;
    }

    public String getSubject7() {
        return subject7;
    }

    public String getSubject8() {
        return subject8;
    }

    public String getSubject9() {
        return subject9;
    }

    public String getSubject10() {
        return subject10;
    }
}
