/*
 * Holds eight private text fields for one record, each with a plain getter and setter and no
 * checks. time_app, time_stop and time_do are independent strings. The class does not check how
 * they relate to each other, so any required order between them must be enforced by the caller.
 */
package com.galdalia.other.entity;

public class Sunshine {
    /**
     * sele_imid is declared above the other fields together with its accessors; where it sits has
     * no effect on behavior.
     */
    private String sele_imid;

    public String getSele_imid() {
        return sele_imid;
    }

    public void setSele_imid(String sele_imid) {
        this.sele_imid = sele_imid;
    }

    private String id;
    private String time_app;
    private String time_stop;
    private String status;
    private String lau_imid;
    /**
     * Type is free text; no allowed values are enforced.
     */
    private String type;
    private String time_do;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_app() {
        return time_app;
    }

    public void setTime_app(String time_app) {
        this.time_app = time_app;
    }

    public String getTime_stop() {
        return time_stop;
    }

    public void setTime_stop(String time_stop) {
        this.time_stop = time_stop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLau_imid() {
        return lau_imid;
    }

    public void setLau_imid(String lau_imid) {
        this.lau_imid = lau_imid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime_do() {
        return time_do;
    }

    public void setTime_do(String time_do) {
        this.time_do = time_do;
    }
}
