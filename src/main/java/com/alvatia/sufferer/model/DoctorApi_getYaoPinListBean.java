/*
 * Holds one record that links a branch, two doctor objects, a hospital and an int zystatus, with
 * each doctor carrying its own account sub-object. All types are plain getters and setters with no
 * logic. Object fields start null and zystatus starts 0, so a caller null-checks each level before
 * reading nested values such as an account's username.
 */
package com.alvatia.sufferer.model;

import java.util.Date;

public class DoctorApi_getYaoPinListBean {

    /**
     * For example, getDoctor().getDoctorAccount().getUsername() throws NullPointerException if
     * either the doctor or its account was never set.
     */
    private BranchBean branch;
    private DoctorBean doctor;
    private CallOnDoctorBean callOnDoctor;
    private HospitalBean hospital;
    /**
     * Defaults to 0 when unset, the same default as the zystatus field in ArchivesEntity's
     * entries.
     */
    private int zystatus;

    public int getZystatus() {
        return zystatus;
    }

    public void setZystatus(int zystatus) {
        this.zystatus = zystatus;
    }

    public CallOnDoctorBean getCallOnDoctor() {
        return callOnDoctor;
    }

    public void setCallOnDoctor(CallOnDoctorBean callOnDoctor) {
        this.callOnDoctor = callOnDoctor;
    }

    public BranchBean getBranch() {
        return branch;
    }

    public void setBranch(BranchBean branch) {
        this.branch = branch;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    public void setHospital(HospitalBean hospital) {
        this.hospital = hospital;
    }


    public DoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorBean doctor) {
        this.doctor = doctor;
    }

    /**
     * Carries outhostime as a Date, while ArchivesEntity keeps outhostime as a String on its
     * entry; the getter returns the stored Date itself, so mutating it changes this bean.
     */
    public static class BranchBean {

        private int ksid;
        private String ksname;
        private Date outhostime;

        public String getKsname() {
            return ksname;
        }

        public void setKsname(String ksname) {
            this.ksname = ksname;
        }

        public Date getOuthostime() {
            return outhostime;
        }

        public void setOuthostime(Date outhostime) {
            this.outhostime = outhostime;
        }

        public int getKsid() {
            return ksid;
        }

        public void setKsid(int ksid) {
            this.ksid = ksid;
        }
    }

    /**
     * Has the same fields as ArchivesEntity's HospitalBean but is a separate type, so moving data
     * between them means copying hospitalid and hospitalname.
     */
    public static class HospitalBean {

        private int hospitalid;
        private String hospitalname;

        public int getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(int hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getHospitalname() {
            return hospitalname;
        }

        public void setHospitalname(String hospitalname) {
            this.hospitalname = hospitalname;
        }
    }

    /**
     * Has title and a doctorAccount object instead of doctrole, so it cannot stand in for
     * ArchivesEntity's DoctorBean despite the same simple name.
     */
    public static class DoctorBean {

        private String doctname;
        private int doctid;
        private String title;
        private DoctorAccountBeanX doctorAccount;

        public String getDoctname() {
            return doctname;
        }

        public void setDoctname(String doctname) {
            this.doctname = doctname;
        }

        public int getDoctid() {
            return doctid;
        }

        public void setDoctid(int doctid) {
            this.doctid = doctid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public DoctorAccountBeanX getDoctorAccount() {
            return doctorAccount;
        }

        public void setDoctorAccount(DoctorAccountBeanX doctorAccount) {
            this.doctorAccount = doctorAccount;
        }

        /**
         * Has the same fields as CallOnDoctorBean.DoctorAccountBean but is a distinct type, so an
         * account cannot move from one doctor type to the other without copying username and dmid.
         */
        public static class DoctorAccountBeanX {

            private String username;
            private int dmid;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getDmid() {
                return dmid;
            }

            public void setDmid(int dmid) {
                this.dmid = dmid;
            }

        }
    }

    /**
     * Matches DoctorBean field for field except for the nested type of its account.
     */
    public static class CallOnDoctorBean {

        private String doctname;
        private int doctid;
        private String title;
        private DoctorAccountBean doctorAccount;

        public String getDoctname() {
            return doctname;
        }

        public void setDoctname(String doctname) {
            this.doctname = doctname;
        }

        public int getDoctid() {
            return doctid;
        }

        public void setDoctid(int doctid) {
            this.doctid = doctid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public DoctorAccountBean getDoctorAccount() {
            return doctorAccount;
        }

        public void setDoctorAccount(DoctorAccountBean doctorAccount) {
            this.doctorAccount = doctorAccount;
        }

        /**
         * When unset, dmid defaults to 0 and username to null.
         */
        public static class DoctorAccountBean {

            private String username;
            private int dmid;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getDmid() {
                return dmid;
            }

            public void setDmid(int dmid) {
                this.dmid = dmid;
            }
        }
    }
}
