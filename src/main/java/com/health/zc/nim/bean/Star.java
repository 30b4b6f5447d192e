package com.health.zc.nim.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A star level (1 to 5) of the rating dialog with the tags that can be chosen at that level.
 */
public class Star implements Serializable {
    private int starLevel;
    private List<ListBean> list;

    public int getStarLevel() {
        return starLevel;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A tag. The level lists name it "label"; an evaluation's saved tags are read with getLable,
     * which falls back to the same name when the record has no "lable".
     */
    public static class ListBean implements Serializable {
        private Long id;
        private String label;
        private String lable;

        public Long getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getLable() {
            return lable != null ? lable : label;
        }
    }
}
