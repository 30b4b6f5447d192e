/*
 * Stores one demand record: column and demand ids, title, introduction, play status, start, end,
 * live and about times, playback and share addresses, a reason, and doctor id, name, hospital,
 * department, icon and profile text. It also stores two prices, a head image, a participant count
 * and a live form code. All fields are @Expose-marked, so a Gson instance restricted to exposed
 * fields maps each one to and from a JSON key of the same name. The accessors only copy values in
 * and out; nothing is derived, checked or kept consistent between fields.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Java serialization computes the serialVersionUID from this class's shape, so any field change
 * breaks reading instances written before it.
 */
public class Demand implements Serializable {
    @Expose
    private Long columnId;
    /**
     * demandId and columnId are boxed Long, so they are null rather than 0 when the JSON leaves
     * them out.
     */
    @Expose
    private Long demandId;
    @Expose
    private String introduce;
    /**
     * playStatus, participants and liveForm are primitives, so a missing JSON key leaves them at
     * 0, which cannot be told apart from a 0 that was sent.
     */
    @Expose
    private int playStatus;
    /**
     * Every time field is a String, so no format or order between start, end, live and about times
     * is enforced. Comparing them as text orders them correctly only if the producer uses
     * fixed-width values; for example "9:00" sorts after "10:00" because '9' is greater than '1'.
     */
    @Expose
    private String startTime;
    @Expose
    private String endTime;
    @Expose
    private String liveTime;
    @Expose
    private String playbackAddress;
    @Expose
    private String reason;
    @Expose
    private String title;
    /**
     * doctorId is a boxed Long that is null when absent, while the doctor's name, hospital,
     * department, icon and text fields are plain strings copied without trimming or checks.
     */
    @Expose
    private Long doctorId;
    @Expose
    private String doctorName;
    @Expose
    private String hospitalName;
    @Expose
    private String deptName;

    @Expose
    private String docIcon;
    @Expose
    private String personalIntroduction;
    @Expose
    private String doctorGood;
    @Expose
    private String aboutStartTime;

    @Expose
    private String aboutEndTime;
    /**
     * The prices are boxed Double, so getOriginalPrice() and getDiscountPrice() may return null,
     * and unboxing that into a double throws NullPointerException. The two prices are not checked
     * against each other, so a discount above the original price is stored as given. Double also
     * rounds in binary: 0.1 + 0.2 gives 0.30000000000000004.
     */
    @Expose
    private Double originalPrice;
    @Expose
    private Double discountPrice;
    @Expose
    private String headImg;
    @Expose
    private int participants;
    /**
     * shareAddress and headImg are stored as raw strings, and nothing checks that they form a
     * valid address.
     */
    @Expose
    private String shareAddress;
    @Expose
    private int liveForm;


    public Long getDemandId() {
        return demandId;
    }

    public void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getPlaybackAddress() {
        return playbackAddress;
    }

    public void setPlaybackAddress(String playbackAddress) {
        this.playbackAddress = playbackAddress;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }


    public String getDocIcon() {
        return docIcon;
    }

    public void setDocIcon(String docIcon) {
        this.docIcon = docIcon;
    }

    public String getPersonalIntroduction() {
        return personalIntroduction;
    }

    public void setPersonalIntroduction(String personalIntroduction) {
        this.personalIntroduction = personalIntroduction;
    }

    public String getDoctorGood() {
        return doctorGood;
    }

    public void setDoctorGood(String doctorGood) {
        this.doctorGood = doctorGood;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAboutStartTime() {
        return aboutStartTime;
    }

    public void setAboutStartTime(String aboutStartTime) {
        this.aboutStartTime = aboutStartTime;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }


    public String getAboutEndTime() {
        return aboutEndTime;
    }

    public void setAboutEndTime(String aboutEndTime) {
        this.aboutEndTime = aboutEndTime;
    }

    public String getShareAddress() {
        return shareAddress;
    }

    public void setShareAddress(String shareAddress) {
        this.shareAddress = shareAddress;
    }

    public int getLiveForm() {
        return liveForm;
    }

    public void setLiveForm(int liveForm) {
        this.liveForm = liveForm;
    }
}
