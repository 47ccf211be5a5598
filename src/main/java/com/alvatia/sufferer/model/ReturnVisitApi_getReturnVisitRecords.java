package com.alvatia.sufferer.model;

import java.util.Date;

/**
 * One record of returnVisitApi_getReturnVisitRecords (return visit) or
 * patientVisitApi_getFollowupRecords (follow-up).
 */
public class ReturnVisitApi_getReturnVisitRecords {
    private String rtid;
    private String id;
    /** Follow-up: "9" finished, otherwise ongoing. */
    private String visitType;
    /** Return visit: "0" unhandled, "1" handled, otherwise in progress. */
    private String state;
    private Date createDate;
    private Date addtime;

    public String getRtid() {
        return rtid;
    }

    public String getId() {
        return id;
    }

    public String getVisitType() {
        return visitType;
    }

    public String getState() {
        return state;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getAddtime() {
        return addtime;
    }
}
