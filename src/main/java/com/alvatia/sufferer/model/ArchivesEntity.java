/*
 * Models a nested record: the outer object holds one result, which carries a status, an encoding
 * string and a list of entries. Each entry links a patient object, three doctor objects, a
 * hospital and a branch, alongside int flags and String times. Every type is a plain mutable
 * holder with getters and setters and no logic, and no reference is initialised. A caller
 * therefore walks result, then data, then each entry's sub-objects, checking for null at each
 * level.
 */
package com.alvatia.sufferer.model;

import java.util.List;

public class ArchivesEntity {

    /**
     * Null until setResult runs, and getResult does not create one, so check it before reading
     * status or data.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The list passed to setData is stored as the same reference, so later changes to the caller's
     * list show through getData.
     */
    public static class ResultBean {

        /**
         * Null until set, so getStatus().getCode() on a result without a status throws
         * NullPointerException.
         */
        private StatusBean status;
        private String encoding;
        /**
         * Null, not empty, when never set, so iterate only after a null check.
         */
        private List<DataBean> data;

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * code is an int that defaults to 0 when unset. The top-level
         * com.alvatia.sufferer.model.StatusBean holds code as a String, so the two types cannot be
         * used in place of each other.
         */
        public static class StatusBean {

            private int code;
            private String msg;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * int fields default to 0 and object or String fields to null, so a part that was never
         * set reads as 0 or null instead of failing.
         */
        public static class DataBean {

            /**
             * uhid and id are separate int keys with their own accessors, and neither is derived
             * from the other.
             */
            private int uhid;

            private int id;

            /**
             * outhostime is a String on this entry, whereas DoctorApi_getYaoPinListBean.BranchBean
             * holds outhostime as a Date, so values move between them only by parsing or
             * formatting.
             */
            private String outhostime;
            /**
             * Here patientNumber is an object, while AddBloodPressureBean keeps patientNumber as a
             * String, and neither class converts between the two.
             */
            private PatientNumberBean patientNumber;
            private String inhosnumber;
            private String bednumber;
            /**
             * doctor, callOnDoctor and operatInHospitalDoctor use three distinct nested types with
             * identical fields, so one cannot be assigned to another; copy doctid, doctrole and
             * doctname one at a time.
             */
            private DoctorBean doctor;
            private CallOnDoctorBean callOnDoctor;
            private OperatInHospitalDoctorBean operatInHospitalDoctor;
            /**
             * zystatus and nowzt default to 0 when unset.
             */
            private int zystatus;
            private int nowzt;
            /**
             * hospital and branch stay null unless their setters run; the setters' parameter names
             * differ from the fields, but each still assigns its own field.
             */
            private HospitalBean hospital;
            private String addtime;

            private BranchBean branch;
            /**
             * shift, kstype and kshisid are ints that default to 0, so a missing value reads as 0.
             */
            private int shift;
            private int kstype;
            private int kshisid;

            public String getOuthostime() {
                return outhostime;
            }

            public void setOuthostime(String outhostime) {
                this.outhostime = outhostime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUhid() {
                return uhid;
            }

            public void setUhid(int uhid) {
                this.uhid = uhid;
            }

            public PatientNumberBean getPatientNumber() {
                return patientNumber;
            }

            public void setPatientNumber(PatientNumberBean patientNumber) {
                this.patientNumber = patientNumber;
            }

            public HospitalBean getHospital() {
                return hospital;
            }

            public void setHospital(HospitalBean hospitalBean) {
                this.hospital = hospitalBean;
            }

            public BranchBean getBranch() {
                return branch;
            }

            public void setBranch(BranchBean branchBean) {
                this.branch = branchBean;
            }

            public String getInhosnumber() {
                return inhosnumber;
            }

            public void setInhosnumber(String inhosnumber) {
                this.inhosnumber = inhosnumber;
            }

            public String getBednumber() {
                return bednumber;
            }

            public void setBednumber(String bednumber) {
                this.bednumber = bednumber;
            }

            public DoctorBean getDoctor() {
                return doctor;
            }

            public void setDoctor(DoctorBean doctor) {
                this.doctor = doctor;
            }

            public CallOnDoctorBean getCallOnDoctor() {
                return callOnDoctor;
            }

            public void setCallOnDoctor(CallOnDoctorBean callOnDoctor) {
                this.callOnDoctor = callOnDoctor;
            }

            public OperatInHospitalDoctorBean getOperatInHospitalDoctor() {
                return operatInHospitalDoctor;
            }

            public void setOperatInHospitalDoctor(OperatInHospitalDoctorBean operatInHospitalDoctor) {
                this.operatInHospitalDoctor = operatInHospitalDoctor;
            }

            public int getZystatus() {
                return zystatus;
            }

            public void setZystatus(int zystatus) {
                this.zystatus = zystatus;
            }

            public int getNowzt() {
                return nowzt;
            }

            public void setNowzt(int nowzt) {
                this.nowzt = nowzt;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public int getShift() {
                return shift;
            }

            public void setShift(int shift) {
                this.shift = shift;
            }

            public int getKstype() {
                return kstype;
            }

            public void setKstype(int kstype) {
                this.kstype = kstype;
            }

            public int getKshisid() {
                return kshisid;
            }

            public void setKshisid(int kshisid) {
                this.kshisid = kshisid;
            }


            /**
             * uid is an int here while AddBloodSugarBean keeps uid as a String; age is also a
             * String, so any arithmetic on it needs parsing by the caller.
             */
            public static class PatientNumberBean {

                private int uid;
                private String username;
                private String name;
                private String age;
                private String sex;
                /**
                 * The four double fields default to 0.0, so an unset value is indistinguishable
                 * from a real 0.0.
                 */
                private double yjcqsmall;
                private double yjcqbig;
                private double yjchsmall;
                private double yjchbig;

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public double getYjcqsmall() {
                    return yjcqsmall;
                }

                public void setYjcqsmall(double yjcqsmall) {
                    this.yjcqsmall = yjcqsmall;
                }

                public double getYjcqbig() {
                    return yjcqbig;
                }

                public void setYjcqbig(double yjcqbig) {
                    this.yjcqbig = yjcqbig;
                }

                public double getYjchsmall() {
                    return yjchsmall;
                }

                public void setYjchsmall(double yjchsmall) {
                    this.yjchsmall = yjchsmall;
                }

                public double getYjchbig() {
                    return yjchbig;
                }

                public void setYjchbig(double yjchbig) {
                    this.yjchbig = yjchbig;
                }
            }

            /**
             * This type is separate from DoctorApi_getYaoPinListBean.DoctorBean, which has title
             * and an account object instead of doctrole, so the simple name DoctorBean needs its
             * outer class to pick the right one.
             */
            public static class DoctorBean {

                private int doctid;
                private int doctrole;
                private String doctname;

                public int getDoctid() {
                    return doctid;
                }

                public void setDoctid(int doctid) {
                    this.doctid = doctid;
                }

                public int getDoctrole() {
                    return doctrole;
                }

                public void setDoctrole(int doctrole) {
                    this.doctrole = doctrole;
                }

                public String getDoctname() {
                    return doctname;
                }

                public void setDoctname(String doctname) {
                    this.doctname = doctname;
                }
            }

            /**
             * Same fields as DoctorBean and OperatInHospitalDoctorBean, but a separate type, and
             * also unrelated to DoctorApi_getYaoPinListBean.CallOnDoctorBean, whose shape differs.
             */
            public static class CallOnDoctorBean {

                private int doctid;
                private int doctrole;
                private String doctname;

                public int getDoctid() {
                    return doctid;
                }

                public void setDoctid(int doctid) {
                    this.doctid = doctid;
                }

                public int getDoctrole() {
                    return doctrole;
                }

                public void setDoctrole(int doctrole) {
                    this.doctrole = doctrole;
                }

                public String getDoctname() {
                    return doctname;
                }

                public void setDoctname(String doctname) {
                    this.doctname = doctname;
                }
            }

            /**
             * Has the same two fields as DoctorApi_getYaoPinListBean.HospitalBean but is a
             * distinct type; hospitalid is an int here, while AddBloodSugarBean holds hospitalid
             * as a String.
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
             * Backs DataBean's operatInHospitalDoctor field and has the same shape as DoctorBean,
             * with doctid and doctrole defaulting to 0.
             */
            public static class OperatInHospitalDoctorBean {

                private int doctid;
                private int doctrole;
                private String doctname;

                public int getDoctid() {
                    return doctid;
                }

                public void setDoctid(int doctid) {
                    this.doctid = doctid;
                }

                public int getDoctrole() {
                    return doctrole;
                }

                public void setDoctrole(int doctrole) {
                    this.doctrole = doctrole;
                }

                public String getDoctname() {
                    return doctname;
                }

                public void setDoctname(String doctname) {
                    this.doctname = doctname;
                }
            }

            /**
             * Unlike DoctorApi_getYaoPinListBean.BranchBean, this one has no outhostime field,
             * because the entry's outhostime sits on DataBean; ksid is an int here but a String in
             * AddBloodSugarBean.
             */
            public static class BranchBean {

                private int ksid;
                private String ksname;

                public int getKsid() {
                    return ksid;
                }

                public void setKsid(int ksid) {
                    this.ksid = ksid;
                }

                public String getKsname() {
                    return ksname;
                }

                public void setKsname(String ksname) {
                    this.ksname = ksname;
                }
            }
        }
    }
}
