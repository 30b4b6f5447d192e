/*
 * Holds a doctor's profile from the detail response: hospital, title, introduction, skills,
 * experience, ratings, follow state and the departments they work in. Gson fills the fields and
 * only getters exist, so this object cannot record a follow toggle by itself.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 医生详情：follow 1 为已关注；otherDepartments 为医生出诊的科室
 */
public class DoctorDetail {
    /**
     * Boxed Long and Float fields stay null when absent, while ints such as workingYears fall back
     * to 0.
     */
    @Expose
    private Long hospitalId;
    @Expose
    private String hospitalName;
    @Expose
    private String doctorIcon;
    @Expose
    private String doctorName;
    @Expose
    private String title;
    @Expose
    private String deptType;
    @Expose
    private String personalIntroduction;
    @Expose
    private String doctorGood;
    @Expose
    private int workingYears;
    @Expose
    private int answerNumbers;
    /**
     * Unboxing a null rating into a float throws a NullPointerException, so null-check it first.
     */
    @Expose
    private Float averageStart;
    /**
     * A missing follow reads as 0, meaning not followed.
     */
    @Expose
    private int follow;
    /**
     * Null when the response omits the list. Each entry pairs a department id with its name.
     */
    @Expose
    private List<Department> otherDepartments;

    public Long getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getPersonalIntroduction() {
        return personalIntroduction;
    }

    public String getDoctorGood() {
        return doctorGood;
    }

    public int getWorkingYears() {
        return workingYears;
    }

    public int getAnswerNumbers() {
        return answerNumbers;
    }

    public Float getAverageStart() {
        return averageStart;
    }

    public int getFollow() {
        return follow;
    }

    public List<Department> getOtherDepartments() {
        return otherDepartments;
    }

    /**
     * 医生出诊的一个科室
     */
    public static class Department {
        /**
         * A boxed Long, so an absent id stays null.
         */
        @Expose
        private Long departmentId;
        @Expose
        private String department;

        public Long getDepartmentId() {
            return departmentId;
        }

        public String getDepartment() {
            return department;
        }
    }
}
