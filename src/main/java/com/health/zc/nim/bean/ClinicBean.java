/*
 * Holds one record as plain fields with accessors, plus a list of Drug entries under bills that
 * carry per-item fields; the class does no computation or validation. Every field, outer and
 * nested, carries @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation maps all of
 * them, with keys equal to field names under default naming. No serialVersionUID is declared, so
 * the JVM derives one from the class structure, and adding or removing fields makes earlier
 * Java-serialized instances unreadable.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ClinicBean implements Serializable {

    /**
     * The identifiers are Long, so each is null until set, whereas gender and age are primitives
     * that can never be null.
     */
    @Expose
    private Long id;
    @Expose
    private Long memberId;
    @Expose
    private String name;
    /**
     * Starts at 3, not 0, for instances made with new, so getGender returns 3 when nothing else
     * was set; age starts at 0.
     */
    @Expose
    private int gender = 3;
    @Expose
    private int age;
    @Expose
    private String diseaseDescription;
    @Expose
    private String assessmentcontent;
    @Expose
    private String handlingOpinions;
    @Expose
    private String mainsuit;
    /**
     * Here clinicId is a nullable Long with matching accessors, unlike CFMsgBean's primitive
     * field.
     */
    @Expose
    private Long clinicId;
    /**
     * Holds ClinicBean.Drug, a type distinct from CFMsgBean.Drug despite the shared simple name,
     * so a list of one cannot be assigned to the other.
     */
    @Expose
    private List<Drug> bills;
    /**
     * images is one String; this class neither splits nor checks it.
     */
    @Expose
    private String images;
    @Expose
    private String hospitalName;
    @Expose
    private String dept;
    @Expose
    private String operator;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public void setDiseaseDescription(String diseaseDescription) {
        this.diseaseDescription = diseaseDescription;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public void setAssessmentcontent(String assessmentcontent) {
        this.assessmentcontent = assessmentcontent;
    }

    public String getHandlingOpinions() {
        return handlingOpinions;
    }

    public void setHandlingOpinions(String handlingOpinions) {
        this.handlingOpinions = handlingOpinions;
    }

    public String getMainsuit() {
        return mainsuit;
    }

    public void setMainsuit(String mainsuit) {
        this.mainsuit = mainsuit;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Accepts any int; no range check is made.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public List<Drug> getBills() {
        return bills;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getBills.
     */
    public void setBills(List<Drug> bills) {
        this.bills = bills;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Non-static inner class: every Drug keeps a reference to the ClinicBean that created it and
     * needs bean.new Drug() to construct. When Java-serialized, it writes that enclosing bean as
     * well.
     */
    public class Drug implements Serializable {

        /**
         * drugId is a primitive long, so it reads 0 when unset; all other Drug fields are Strings
         * that stay null until set.
         */
        @Expose
        private long drugId;
        @Expose
        private String itemspec;
        @Expose
        private String billtype;
        @Expose
        private String itemcode;
        @Expose
        private String itemdose;
        @Expose
        private String itemsingledose;
        @Expose
        private String itemroute;
        @Expose
        private String itemperiod;
        @Expose
        private String itemfrequency;
        @Expose
        private String itemname;
        @Expose
        private String medicalAdvice;
        /**
         * Units are kept in fields apart from the amounts in itemdose and itemsingledose, and the
         * class does not tie each pair together, so setting one does not touch the other.
         */
        @Expose
        private String itemdoseunit;
        @Expose
        private String itemsingledoseunit;
        @Expose
        private String manufacturer;

        public long getDrugId() {
            return drugId;
        }

        public void setDrugId(long drugId) {
            this.drugId = drugId;
        }

        public String getItemspec() {
            return itemspec;
        }

        public void setItemspec(String itemspec) {
            this.itemspec = itemspec;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getBilltype() {
            return billtype;
        }

        public void setBilltype(String billtype) {
            this.billtype = billtype;
        }

        public String getItemcode() {
            return itemcode;
        }

        public void setItemcode(String itemcode) {
            this.itemcode = itemcode;
        }

        public String getItemdose() {
            return itemdose;
        }

        public void setItemdose(String itemdose) {
            this.itemdose = itemdose;
        }

        public String getItemsingledose() {
            return itemsingledose;
        }

        public void setItemsingledose(String itemsingledose) {
            this.itemsingledose = itemsingledose;
        }

        public String getItemroute() {
            return itemroute;
        }

        public void setItemroute(String itemroute) {
            this.itemroute = itemroute;
        }

        public String getItemperiod() {
            return itemperiod;
        }

        public void setItemperiod(String itemperiod) {
            this.itemperiod = itemperiod;
        }

        public String getItemfrequency() {
            return itemfrequency;
        }

        public void setItemfrequency(String itemfrequency) {
            this.itemfrequency = itemfrequency;
        }

        public String getMedicalAdvice() {
            return medicalAdvice;
        }

        public void setMedicalAdvice(String medicalAdvice) {
            this.medicalAdvice = medicalAdvice;
        }

        public String getItemdoseunit() {
            return itemdoseunit;
        }

        public void setItemdoseunit(String itemdoseunit) {
            this.itemdoseunit = itemdoseunit;
        }

        public String getItemsingledoseunit() {
            return itemsingledoseunit;
        }

        public void setItemsingledoseunit(String itemsingledoseunit) {
            this.itemsingledoseunit = itemsingledoseunit;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }
    }
}
