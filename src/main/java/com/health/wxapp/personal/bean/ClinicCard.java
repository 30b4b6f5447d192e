/*
 * Groups one patient's id, name and ID number with the clinic cards that patient holds; the nested
 * CardsBean describes each card.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 就诊人及其在当前医院的就诊卡（findMedicalCardDto）
 */
public class ClinicCard implements Serializable {
    private Long memberId;
    private String memberName;
    private String idcard;
    /**
     * May be null or empty when the patient has no card; nothing here substitutes an empty list.
     */
    private List<CardsBean> cards;

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getIdcard() {
        return idcard;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    /**
     * 一张就诊卡：patid 为院内ID号
     */
    public static class CardsBean implements Serializable {
        private Long id;
        private String patid;
        private String createTime;

        public Long getId() {
            return id;
        }

        public String getPatid() {
            return patid;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
