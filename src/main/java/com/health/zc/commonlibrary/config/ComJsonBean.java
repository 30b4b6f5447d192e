/*
 * Request envelope built by chained setters, each returning this, and turned into JSON by
 * toString. Defaults are version 2, method "POST" and no params. toString uses a plain new Gson(),
 * which ignores @Expose and omits null fields, so an unset uri, body or params is left out of the
 * JSON.
 */
package com.health.zc.commonlibrary.config;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ComJsonBean implements Serializable {
    @Expose
    private int version = 2;

    @Expose
    private String uri;

    @Expose
    private String method="POST";

    @Expose
    private Object body;

    @Expose
    private Object params=null;

    public static ComJsonBean getInstance() {
        return new ComJsonBean();
    }

    public int getVersion() {
        return version;
    }

    public ComJsonBean setVersion(int version) {
        this.version = version;
        return this;
    }

    public String getUri() {
        return uri;
    }

    public ComJsonBean setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public ComJsonBean setMethod(String method) {
        this.method = method;
        return this;
    }

    public Object getBody() {
        return body;
    }

    public ComJsonBean setBody(Object body) {
        this.body = body;
        return this;
    }

    public Object getParams() {
        return params;
    }

    public ComJsonBean setParams(Object params) {
        this.params = params;
        return this;
    }

    @Override
    public String toString() {
        // For example, getInstance().setUri("/a") serialises to version 2, uri "/a" and method
        // "POST", with no body or params keys.
        return new Gson().toJson(this);
    }
}
