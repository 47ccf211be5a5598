package com.alvatia.sufferer.model;

/**
 * One hospital stay of patientNumberApi_searchPatientInHospitalByUidNew with its doctors.
 * Read by plain Gson too, so it holds no Date field.
 */
public class DoctorEntity {
    /** 1 科内医生, 2 会诊医生, 3 随访医生. */
    private int zystatus;
    private DoctorBean doctor;
    private CallOnDoctorBean callOnDoctor;
    private BranchBean branch;
    private HospitalBean hospital;

    public int getZystatus() {
        return zystatus;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public CallOnDoctorBean getCallOnDoctor() {
        return callOnDoctor;
    }

    public BranchBean getBranch() {
        return branch;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    public static class DoctorBean {
        private int doctid;
        private String doctname;
        /** "1" 主任医师, "2" 副主任医师, "3" 住院医师, "4" 主治医师. */
        private String title;
        private String head;

        public int getDoctid() {
            return doctid;
        }

        public String getDoctname() {
            return doctname;
        }

        public String getTitle() {
            return title;
        }

        public String getHead() {
            return head;
        }
    }

    public static class CallOnDoctorBean {
        private String doctid;
        private String doctname;

        public String getDoctid() {
            return doctid;
        }

        public String getDoctname() {
            return doctname;
        }
    }

    public static class BranchBean {
        private int ksid;
        private String ksname;

        public int getKsid() {
            return ksid;
        }

        public String getKsname() {
            return ksname;
        }
    }

    public static class HospitalBean {
        private String hospitalname;

        public String getHospitalname() {
            return hospitalname;
        }
    }
}
