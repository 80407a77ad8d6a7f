/*
 * Holds app release details: names, type, description, minimum and maximum version strings, an
 * installation URL and size, a control flag and an md5 text. This bean does not implement
 * Serializable. Only md5 has a setter; code outside the class can only read the other fields.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VersionBean {

    private String vCharacteristics;
    /**
     * appId and installationSize are double, so they default to 0.0. An id held this way is exact
     * only up to 2^53.
     */
    private double appId;
    private String appType;
    /**
     * minVersion and maxVersion are Strings, so comparing them with compareTo is lexical: "10"
     * sorts before "9".
     */
    private String minVersion;
    private String controlFlag;
    private String appName;
    private String installationUrl;
    private String appDesc;
    private double installationSize;
    private String maxVersion;
    private String md5;

    public String getAppDesc() {
        return appDesc;
    }

    public double getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getControlFlag() {
        return controlFlag;
    }

    public double getInstallationSize() {
        return installationSize;
    }

    public String getInstallationUrl() {
        return installationUrl;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getvCharacteristics() {
        return vCharacteristics;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
