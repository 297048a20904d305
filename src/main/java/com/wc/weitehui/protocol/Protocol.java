/*
 * Holds the request base URL and an image URL prefix. It converts objects to and from XML through
 * one XStream instance, and to and from JSON through JsonUtil. The constructor builds the XStream
 * once and registers a class alias. The encode and decode methods are synchronized on the
 * instance, so calls on a shared Protocol run one at a time. Decoding wraps any failure, including
 * Errors, in IllegalArgumentException.
 */
package com.wc.weitehui.protocol;

import android.database.CursorJoiner;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.wc.weitehui.uitls.JsonUtil;

public class Protocol {
    private String host;

    private String requestUrl;
    private String requestImageUrl;
    private XStream xstream;

    public Protocol() {
        setup();
    }

    private void setup() {
        if (null == xstream) {
            xstream = new XStream(new DomDriver());
        }
        alias(CursorJoiner.Result.class);
    }

    private void alias(@SuppressWarnings("rawtypes") Class cls) {
        // Registers the class under its simple name, so its XML element is written and read with
        // that short name instead of the fully qualified one.
        xstream.alias(cls.getSimpleName(), cls);
    }

    public XStream xstream() {
        return xstream;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        // host keeps a trailing slash so that getRequestUrl(action) can append the action
        // directly: "srv/api" becomes "srv/api/", and action "login" gives "srv/api/login". host
        // is set only here.
        host = this.requestUrl;
        if (!host.endsWith("/")) {
            host += "/";
        }
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestUrl(String action) {
        return host + action;
    }

    public synchronized String encode(Object msg) {
        return xstream.toXML(msg);
    }

    public synchronized String encodeJson(Object obj) {
        return JsonUtil.toJsonData(obj);
    }

    public synchronized Object decodeJson(String json)
            throws IllegalArgumentException {
        try {
            return JsonUtil.toObject(json, Object.class);
        } catch (Throwable t) {
            throw new IllegalArgumentException(t);
        }
    }

    public synchronized Object decode(String xml) throws IllegalArgumentException {
        try {
            return xstream.fromXML(xml);
        } catch (Throwable t) {
            throw new IllegalArgumentException(t);
        }
    }


    public String getRequestImageUrl(String url) {
        // The prefix is joined to url with no separator added.
        return requestImageUrl + url;
    }

    public void setRequestImageUrl(String requestImageUrl) {
        this.requestImageUrl = requestImageUrl;
    }
}
