/*
 * Plain holder filled through setters, with no parsing or checks of its own; fields that are not
 * set stay null. Apart from description, the fields come in pairs of a version and its download
 * address: version with url, version_en with url_en, versionForW02 with url_for_w02,
 * version_for_gns with url_for_gns, and version_for_en with url_for_en.
 */
package com.lanteria.finera.bean;

import java.io.Serializable;

/**
 * Update information from the server's XML (UpdataInfoParser): the app's versions and download
 * addresses, and the firmware versions and download addresses per band model. Cached in AppSP as
 * a serialized object.
 */
public class UpdataInfo implements Serializable {
    /**
     * Fixed serial version: Java serialization refuses a cached object whose stored
     * serialVersionUID differs, so changing this number makes earlier cached copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Versions are kept as text exactly as set; no comparison with the app's version happens in
     * this class.
     */
    private String version;
    private String version_en;
    private String url;
    private String url_en;
    private String description;
    private String versionForW02;
    private String url_for_w02;
    private String version_for_gns;
    private String url_for_gns;
    private String url_for_en;
    private String version_for_en;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_en() {
        return version_en;
    }

    public void setVersion_en(String version_en) {
        this.version_en = version_en;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_en() {
        return url_en;
    }

    public void setUrl_en(String url_en) {
        this.url_en = url_en;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersionForW02() {
        return versionForW02;
    }

    public void setVersionForW02(String versionForW02) {
        this.versionForW02 = versionForW02;
    }

    public String getUrl_for_w02() {
        return url_for_w02;
    }

    public void setUrl_for_w02(String url_for_w02) {
        this.url_for_w02 = url_for_w02;
    }

    public void setVersion_for_gns(String version_for_gns) {
        this.version_for_gns = version_for_gns;
    }

    public void setUrl_for_gns(String url_for_gns) {
        this.url_for_gns = url_for_gns;
    }

    public String getUrl_for_en() {
        return url_for_en;
    }

    public void setUrl_for_en(String url_for_en) {
        this.url_for_en = url_for_en;
    }

    public void setVersion_for_en(String version_for_en) {
        this.version_for_en = version_for_en;
    }
}
