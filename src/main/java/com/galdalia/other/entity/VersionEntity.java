package com.galdalia.other.entity;

/**
 * The newest app version the backend offers: versioncode is compared with the installed one, url is the APK.
 */
public class VersionEntity {
    /**
     * versioncode is text; parse it to an int before comparing with the installed code, since as
     * text "10" orders before "9".
     */
    private String versioncode;
    private String versionname;
    private String url;

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getUrl() {
        return url;
    }
}
