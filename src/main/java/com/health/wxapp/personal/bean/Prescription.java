/*
 * Data holder for one prescription and its order as Gson maps them: order number and payment type,
 * patient name, age, gender, ID card and phone, doctor, department and hospital, review and
 * signature status text, a mailing address, and a list of RpListBean drug lines. Every field
 * carries @Expose and both classes implement Serializable, so a whole prescription, lines
 * included, can go into an Intent extra if the list's own class is serializable. Nothing here
 * validates or converts values, and each getter returns its stored field unchanged.
 */
package com.health.wxapp.personal.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Prescription implements Serializable {
    /**
     * Ids are boxed Longs, so a key absent from the JSON leaves null. The int fields ibuyMedicine,
     * gender, age and statusCode fall back to 0 and cannot tell absence from a real 0.
     */
    @Expose
    private Long orderId;
    @Expose
    private String paytypeName;//处方支付方式
    @Expose
    private String orderNumber;//订单编号
    /**
     * This is an int, not a boolean, so any code in the JSON is kept; the class gives no meaning
     * to its values.
     */
    @Expose
    private int ibuyMedicine;//是否需要配药
    @Expose
    private int gender;//性别
    @Expose
    private int age;//年龄
    /**
     * statusCode and the two status strings further down are separate fields, and nothing here
     * keeps them in step.
     */
    @Expose
    private int statusCode;
    /**
     * doctor, doctorName and qdDocname are three independent strings, each filled only from its
     * own JSON key.
     */
    @Expose
    private String doctor;
    @Expose
    private String name;//患者姓名
    @Expose
    private String hospitalName;
    @Expose
    private String doctorName;//医生姓名
    @Expose
    private String qdDocname;//开单医生name
    @Expose
    private String clinicNumber;//就诊单号
    @Expose
    private String rxNumber;//处方单号
    @Expose
    private String doctorDeptName;//科室
    /**
     * assessmentcontent and createtime are plain strings; the time is never parsed into a date and
     * keeps whatever format the JSON had.
     */
    @Expose
    private String assessmentcontent;
    @Expose
    private String createtime;
    @Expose
    private String idcard;//患者身份证
    @Expose
    private String prescriptionReview;//处方审核状态
    @Expose
    private String prescriptionSignature;//处方状态
    /**
     * Null when the JSON has no rpList key and empty for an empty array; getRpList hands out this
     * same list object, so changes made through it show here.
     */
    @Expose
    private List<RpListBean> rpList;
    /**
     * doctorId, clinicId, rxId and examineId are numeric keys, while clinicNumber and rxNumber
     * above hold their numbers as strings.
     */
    @Expose
    private Long doctorId;
    @Expose
    private Long clinicId;
    @Expose
    private Long rxId;
    @Expose
    private Long examineId;
    @Expose
    private String telephone;
    @Expose
    private String address;//邮寄地址

    /**
     * One drug line of the prescription. Its rxId and clinicId are stored apart from the parent's
     * fields of the same names, and nothing checks that they match.
     */
    public static class RpListBean implements Serializable {
        @Expose
        private Long id;
        @Expose
        private Long drugId;
        @Expose
        private Long rxId;
        /**
         * Every item field is a String, numeric ones included: the sample dose 1.00000009 is kept
         * as text exactly as received, so callers must parse it before arithmetic and handle text
         * that is not a number.
         */
        @Expose
        private String itemcode;//1961,
        @Expose
        private String itemname;//海克罗宁片 0.56mg*24片,
        @Expose
        private String itemspec;//0.56mg*24片,
        @Expose
        private String itemdose;//1.00000009,
        /**
         * Each unit is stored apart from its amount, so itemdose goes with itemdoseunit and
         * itemsingledose with itemsingledoseunit when shown.
         */
        @Expose
        private String itemdoseunit;//片,
        @Expose
        private String itemsingledose;//1,
        @Expose
        private String itemsingledoseunit;//片,
        @Expose
        private String itemroute;//口服,
        /**
         * itemperiod and itemfrequency are kept as text, so this class works out no schedule or
         * interval from them.
         */
        @Expose
        private String itemperiod;//10,
        @Expose
        private String itemfrequency;//5X/12h,
        @Expose
        private String manufacturer;
        @Expose
        private Long clinicId;//100,
        /**
         * manufacturer and medicalAdvice stay null when the JSON lacks them, like every String
         * field here.
         */
        @Expose
        private String medicalAdvice;


        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getRxId() {
            return rxId;
        }

        public void setRxId(Long rxId) {
            this.rxId = rxId;
        }

        public Long getDrugId() {
            return drugId;
        }

        public void setDrugId(Long drugId) {
            this.drugId = drugId;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemcode() {
            return itemcode;
        }

        public void setItemcode(String itemcode) {
            this.itemcode = itemcode;
        }

        public String getItemspec() {
            return itemspec;
        }

        public void setItemspec(String itemspec) {
            this.itemspec = itemspec;
        }

        public String getItemdose() {
            return itemdose;
        }

        public void setItemdose(String itemdose) {
            this.itemdose = itemdose;
        }

        public String getItemdoseunit() {
            return itemdoseunit;
        }

        public void setItemdoseunit(String itemdoseunit) {
            this.itemdoseunit = itemdoseunit;
        }

        public String getItemsingledose() {
            return itemsingledose;
        }

        public void setItemsingledose(String itemsingledose) {
            this.itemsingledose = itemsingledose;
        }

        public String getItemsingledoseunit() {
            return itemsingledoseunit;
        }

        public void setItemsingledoseunit(String itemsingledoseunit) {
            this.itemsingledoseunit = itemsingledoseunit;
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

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public Long getClinicId() {
            return clinicId;
        }

        public void setClinicId(Long clinicId) {
            this.clinicId = clinicId;
        }

        public String getMedicalAdvice() {
            return medicalAdvice;
        }

        public void setMedicalAdvice(String medicalAdvice) {
            this.medicalAdvice = medicalAdvice;
        }
    }

    /**
     * The accessors below are plain: each getter returns its field, and each setter overwrites it
     * with no null or range check.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getPaytypeName() {
        return paytypeName;
    }

    public void setPaytypeName(String paytypeName) {
        this.paytypeName = paytypeName;
    }

    public int getIbuyMedicine() {
        return ibuyMedicine;
    }

    public void setIbuyMedicine(int ibuyMedicine) {
        this.ibuyMedicine = ibuyMedicine;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Long getExamineId() {
        return examineId;
    }

    public void setExamineId(Long examineId) {
        this.examineId = examineId;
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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public void setAssessmentcontent(String assessmentcontent) {
        this.assessmentcontent = assessmentcontent;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPrescriptionReview() {
        return prescriptionReview;
    }

    public void setPrescriptionReview(String prescriptionReview) {
        this.prescriptionReview = prescriptionReview;
    }

    public String getPrescriptionSignature() {
        return prescriptionSignature;
    }

    public void setPrescriptionSignature(String prescriptionSignature) {
        this.prescriptionSignature = prescriptionSignature;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this
     * prescription.
     */
    public List<RpListBean> getRpList() {
        return rpList;
    }

    /**
     * Keeps the given reference as is, so later changes to the caller's list show here too.
     */
    public void setRpList(List<RpListBean> rpList) {
        this.rpList = rpList;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getQdDocname() {
        return qdDocname;
    }

    public void setQdDocname(String qdDocname) {
        this.qdDocname = qdDocname;
    }

    public String getClinicNumber() {
        return clinicNumber;
    }

    public void setClinicNumber(String clinicNumber) {
        this.clinicNumber = clinicNumber;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public String getDoctorDeptName() {
        return doctorDeptName;
    }

    public void setDoctorDeptName(String doctorDeptName) {
        this.doctorDeptName = doctorDeptName;
    }

    public Long getRxId() {
        return rxId;
    }

    /**
     * Only the parent's rxId changes here; the rxId on each RpListBean keeps its old value.
     */
    public void setRxId(Long rxId) {
        this.rxId = rxId;
    }
}
