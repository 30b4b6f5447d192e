/*
 * Holds one report detail, with one response type serving both kinds of report. A lab report fills
 * wxMemberLis and its result list, and an imaging report fills wxMemberPacs. Whichever part a
 * response leaves out stays null after Gson parsing. Every nested type is Serializable, so the
 * whole object, list included, can be put in an Intent.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 报告详情（findMapByMemberId）：检验报告用 wxMemberLis 与 wxMemberLisDataList，检查报告用 wxMemberPacs
 */
public class InspectionReport implements Serializable {
    /**
     * Null whenever the response leaves it out, so read it only after a null check. The same
     * applies to wxMemberPacs.
     */
    @Expose
    private Lis wxMemberLis;
    @Expose
    private Pacs wxMemberPacs;
    /**
     * Each InspItem is one result row. The list must stay serializable, which Gson's default
     * ArrayList is.
     */
    @Expose
    private List<InspItem> wxMemberLisDataList;

    public Lis getWxMemberLis() {
        return wxMemberLis;
    }

    public Pacs getWxMemberPacs() {
        return wxMemberPacs;
    }

    public List<InspItem> getWxMemberLisDataList() {
        return wxMemberLisDataList;
    }

    /**
     * 检验报告单
     */
    public static class Lis implements Serializable {
        /**
         * All fields are plain strings. mrn is the same report number that Report list items carry
         * to request this detail.
         */
        @Expose
        private String specimen;
        /**
         * The interpretation, observation and assessment are separate free-text fields.
         */
        @Expose
        private String resultsInterpretation;
        @Expose
        private String mrn;
        @Expose
        private String deptapplied;
        @Expose
        private String applier;
        @Expose
        private String inspitem;
        @Expose
        private String observation;
        @Expose
        private String assessment;
        @Expose
        private String reporter;
        @Expose
        private String reviewer;
        @Expose
        private String jydate;

        public String getSpecimen() {
            return specimen;
        }

        public String getResultsInterpretation() {
            return resultsInterpretation;
        }

        public String getMrn() {
            return mrn;
        }

        public String getDeptapplied() {
            return deptapplied;
        }

        public String getApplier() {
            return applier;
        }

        public String getInspitem() {
            return inspitem;
        }

        public String getObservation() {
            return observation;
        }

        public String getAssessment() {
            return assessment;
        }

        public String getReporter() {
            return reporter;
        }

        public String getReviewer() {
            return reviewer;
        }

        public String getJydate() {
            return jydate;
        }
    }

    /**
     * 检查报告单
     */
    public static class Pacs implements Serializable {
        /**
         * Shares mrn, deptapplied, observation and assessment with Lis, but names its staff
         * differently: provider, auditor and signatory.
         */
        @Expose
        private String checkpoint;
        @Expose
        private String examination;
        @Expose
        private String mrn;
        @Expose
        private String deptapplied;
        @Expose
        private String provider;
        @Expose
        private String observation;
        @Expose
        private String assessment;
        @Expose
        private String auditor;
        @Expose
        private String signatory;
        /**
         * Dates here and in Lis are strings, so any ordering or date formatting must parse them
         * first.
         */
        @Expose
        private String datecreated;

        public String getCheckpoint() {
            return checkpoint;
        }

        public String getExamination() {
            return examination;
        }

        public String getMrn() {
            return mrn;
        }

        public String getDeptapplied() {
            return deptapplied;
        }

        public String getProvider() {
            return provider;
        }

        public String getObservation() {
            return observation;
        }

        public String getAssessment() {
            return assessment;
        }

        public String getAuditor() {
            return auditor;
        }

        public String getSignatory() {
            return signatory;
        }

        public String getDatecreated() {
            return datecreated;
        }
    }
}
