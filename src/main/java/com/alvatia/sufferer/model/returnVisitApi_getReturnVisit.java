/*
 * Models a return-visit list reply that groups DealBean entries into three lists: dealling, deal
 * and nodeal. Each list is null until set, and setters and getters pass the same list through.
 * Each DealBean holds one visit's doctor, patient, department and state, plus uhid and rtid, all
 * as strings.
 */
package com.alvatia.sufferer.model;

import java.util.List;

/**
 * 回访
 */
public class returnVisitApi_getReturnVisit {
    private List<DealBean> dealling;

    public List<DealBean> getDealling() {
        return dealling;
    }

    public void setDealling(List<DealBean> dealling) {
        this.dealling = dealling;
    }

    public List<DealBean> getDeal() {
        return deal;
    }

    public void setDeal(List<DealBean> deal) {
        this.deal = deal;
    }

    public List<DealBean> getNodeal() {
        return nodeal;
    }

    public void setNodeal(List<DealBean> nodeal) {
        this.nodeal = nodeal;
    }

    private List<DealBean> deal;
    private List<DealBean> nodeal;

    /**
     * Static nested, so entries can be created without an enclosing returnVisitApi_getReturnVisit
     * instance.
     */
    public static class DealBean {

        private String doctname;
        private String doctid;
        /**
         * A plain string, unlike the Date fields in the other models, so no date parsing happens
         * here.
         */
        private String addtime;
        /**
         * The pantientname spelling is shared by the field, getter and setter; renaming only one
         * of them breaks the matching bean property.
         */
        private String pantientname;
        private String patientid;
        private String uhid;
        private String ksid;
        /**
         * Free text; nothing here checks it against which of the three lists holds the entry.
         */
        private String state;
        private String rtid;

        public String getDoctname() {
            return doctname;
        }

        public void setDoctname(String doctname) {
            this.doctname = doctname;
        }

        public String getDoctid() {
            return doctid;
        }

        public void setDoctid(String doctid) {
            this.doctid = doctid;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getPatientid() {
            return patientid;
        }

        public void setPatientid(String patientid) {
            this.patientid = patientid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUhid() {
            return uhid;
        }

        public void setUhid(String uhid) {
            this.uhid = uhid;
        }

        public String getRtid() {
            return rtid;
        }

        public void setRtid(String rtid) {
            this.rtid = rtid;
        }

        public String getPantientname() {
            return pantientname;
        }

        public void setPantientname(String pantientname) {
            this.pantientname = pantientname;
        }

        public String getKsid() {
            return ksid;
        }

        public void setKsid(String ksid) {
            this.ksid = ksid;
        }
    }
}
