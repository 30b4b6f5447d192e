/*
 * Three-level region tree: each Province has a list of City, and each City has a list of Area.
 * Every level carries an id and a name field.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省及其市、区（assets/city2.json）
 */
public class Province implements Serializable {
    private String id;
    private String name;
    /**
     * May be null if the data has no entry for it; nothing here defaults it to an empty list.
     */
    private List<City> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public static class City implements Serializable {
        private String id;
        private String city;
        private List<Area> arealist;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public List<Area> getArealist() {
            return arealist;
        }

        public static class Area implements Serializable {
            private String id;
            private String area;

            public String getId() {
                return id;
            }

            public String getArea() {
                return area;
            }
        }
    }
}
