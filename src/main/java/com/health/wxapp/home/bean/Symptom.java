/*
 * One symptom under a body part, held as a single string.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 部位下的症状
 */
public class Symptom {
    @Expose
    private String symptom;

    public String getSymptom() {
        return symptom;
    }
}
