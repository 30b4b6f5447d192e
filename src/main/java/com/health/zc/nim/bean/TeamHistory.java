package com.health.zc.nim.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a contract team chat: object.list, oldest first.
 */
public class TeamHistory implements Serializable {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private List<TeamBodyBean> list;

        public List<TeamBodyBean> getList() {
            return list;
        }
    }
}
