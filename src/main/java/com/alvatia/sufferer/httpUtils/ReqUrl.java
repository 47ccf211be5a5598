/*
 * Holds the server addresses and endpoint paths the app's network code uses. getIP and getPORT
 * pick the host and port: when IS_Local is true they read the values saved under "LOCATION"
 * through SPUtil and fall back to BaseRoot and Port when those are empty, otherwise they return
 * the built-in defaults. The URL fields are built from these once, when the class is loaded, so
 * after the saved host or port changes initFields must be called to rebuild them. Endpoint
 * constants are relative paths that VolleyFactory.post appends to ROOT_URL.
 */
package com.alvatia.sufferer.httpUtils;

import com.alvatia.sufferer.config.HOSPITAL;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.utils.SPUtil;

/***
 * 做网络请求的时候要配置的东西
 * 
 */
public class ReqUrl {

    public static final String Login = "patientNumberApi_loginNew.action";

    /*****
     * 如果想访问远程服务器，请改为false.
     */
    public static boolean IS_Local = true;
    public static boolean IS_Test;


    /***
     * 医院参数配置.
     ****/
    public static final String BaseRoot = HOSPITAL.DEFAULT.IP;
    public static final String http_Pr = "http://";
    /**
     * Default port, used when IS_Local is false or no port has been saved.
     */
    public static final String Port = "4431";
    /**
     * Static fields are initialized in textual order, so BaseRoot and http_Pr are already set when
     * getIP runs here; the suffix is ":3389" only when the resolved host contains the default
     * hospital IP, and any other host gets no port suffix.
     */
    public static String NGINXPORT = getIP().contains(HOSPITAL.DEFAULT.IP) ? ":3389" : "";

    /*****
     * 默认请求
     */
    public static boolean printErrorLog = true;// 打印错误信息.
    /**
     * Built from the bare host with no port, unlike the getROOT-based URLs; this and every other
     * non-final URL field is a snapshot taken at class load.
     */
    public static String ImageRoot = getIP() + "/upload/artical/title/";
    public static String Imgive_URL = getROOT() + "/Imgive";
    public static String chat_down_fuzhen = getIP() + NGINXPORT + "/upload/returnvisit";
    public static String chat_down_suifang = getIP() + NGINXPORT + "/upload/patientvisit";
    /****
     * 应用软件升级的网址
     ****/
    public static String APK_Update_url = getROOT() + "/Imgive/api//versionApi_getInfo.action";

    public static String APK_Down_url = getIP() + NGINXPORT + "/upload/app/";//  APK下载
    public static String getROOT() {
        // 根路径.
        return getIP() + ":" + getPORT();
    }

    public static String getIP() {
        // Remote mode ignores anything saved and uses the built-in host.
        if (!IS_Local) {
            return http_Pr + BaseRoot;
        }
         // Also called from the static initializers, so App.getContext() must already give a
         // usable context when ReqUrl is first loaded.
         String ip = SPUtil.readString(App.getContext(), "LOCATION", "ip");
        // An empty saved value means none was set, so the built-in host is used.
        return http_Pr + (ip.equals("") ? BaseRoot : ip);
    }

    public static String getPORT() {
        if (!IS_Local) {
            return Port;
        }

        String port = SPUtil.readString(App.getContext(), "LOCATION", "port");
        // Same fallback rule as getIP: an empty saved port yields Port.
        return port.equals("") ? Port : port;
    }

    /**
     * Prefix for every endpoint path; stale until initFields runs after a host or port change.
     */
    public static String ROOT_URL = getROOT() + "/Imgive/api/";
    public static String IMG_URL = getIP() + "/upload/patientNumber/";
    public static String NEWS_IMG_URL = getROOT() + "/Imgive/upload/artical/title/";

    /****
     * 改变ip
     ****/
    public static void initFields() {
        // Rebuilds each URL field from the current getIP and getPORT values; call it after the
        // saved "LOCATION" values or IS_Local change, or requests keep going to the old address.
        ImageRoot = getIP() + "/upload/artical/title/";
        Imgive_URL = getROOT() + "/Imgive";

        // Recomputed before the lines below that append it, so they pick up the suffix for the new
        // host rather than the old one.
        NGINXPORT = getIP().contains(HOSPITAL.DEFAULT.IP) ? ":3389" : "";
        APK_Update_url = getROOT() + "/Imgive/api//versionApi_getInfo.action";
        APK_Down_url = getIP() + NGINXPORT + "/upload/app/";// APK下载
        ROOT_URL = getROOT() + "/Imgive/api/";
        IMG_URL = getIP() + "/upload/patientNumber/";
        NEWS_IMG_URL = getROOT() + "/Imgive/upload/artical/title/";
        chat_down_fuzhen = getIP() + NGINXPORT + "/upload/returnvisit";
        chat_down_suifang = getIP() + NGINXPORT + "/upload/patientvisit";

    }


    /*******************************************************************
     *                                                                 *
     * 首 页.                                                           *
     ******************************************************************/
    public static String bloodPressureApi_addOneBloodPressure = "bloodPressureApi_searchBloodPressureByDateAndUidNew.action";// 实时血压监测.
    public static final String patientNumberApi_searchPatientInHospitalByUid = "patientNumberApi_searchPatientInHospitalByUidNew.action";// patient信息.
    public static final String searchBloodPressureByDateAndDoctid = "patientInHospitalApi_searchBloodPressureList.action";// 获取血压集合.
    /**
     * Holds the same path as patientNumberApi_searchPatientInHospitalByUid.
     */
    public static String patientNumberApi_searchPatientInHospitalByUidNew = "patientNumberApi_searchPatientInHospitalByUidNew.action";

    public static String signApi_addSign = "signApi_addSign.action";//上传有创动态血压
    public static String signSetApi_getSignSet = "signSetApi_getSignSet.action";//首页报警设置
    public static String signApi_searchSign = "signApi_searchSign.action";
    public static String signApi_getHeartAndOxygen = "signApi_getHeartAndOxygen.action";

    // 医嘱.
    public static final String searchPatientInHospitalNote = "patientInHospitalApi_searchPatientInHospitalNote.action";//获取医嘱

    //家属绑定
    public static String patientNumberApi_addsimnumber = "patientNumberApi_addsimnumber.action";
    public static String patientNumberApi_deletesimnumber = "/patientNumberApi_deletesimnumber.action";
    public static String patientNumberApi_getsimnumber = "patientNumberApi_getsimnumber.action";
    //血糖报告历史记录
    public static String patientNumberApi_getInspectionReport = "patientNumberApi_getInspectionReport.action";

    /*******************************************************************
     *                                                                 *
     * 病患血压监测                                                       *
     ******************************************************************/
    public static final String addBloodPressure = "bloodPressureApi_addOneBloodPressure.action";//病患血压监测提交数据.
    /*******************************************************************
     *                                                                 *
     * 血糖.                                                            *
     ******************************************************************/
    public static final String addBloodSugar = "bloodSugarApi_addBloodSugarNew.action";//APP血糖信息添加.
    public static final String doctorApi_getBloodSugerByTimeAndBranch = "bloodSugarApi_searchBloodSugarByDateAndUidNew.action";// B查询某个日期的血糖记录.

    /*******************************************************************
     *                                                                 *
     * 消息                                                             *
     ******************************************************************/
    public static final String messageApi_searchMessageByPatient = "messageApi_searchMessageByPatient.action";//根据patient查询消息.
    public static final String messageApi_editMessage = "messageApi_editMessage.action";//编辑消息.
    public static final String messageApi_deleteMessage = "messageApi_deleteMessage.action";//根据patient删除消息.

    /**
     * 体温我的接口
     **/
    public static final String thermometerApi_addForPatient = "thermometerApi_addForPatient.action";// 添加体温.
    public static final String thermometerApi_searchThermometerByDateAndUid = "thermometerApi_searchThermometerByDateAndUidNew.action";// 实时体温.

    /*****************************************************************
     * 文章接口.
     ****************************************************************/
    public static final String articalApi_list = "articalApi_list.action";// 文章列表.
    public static final String articalApi_articalUI = "articalApi_articalUI.action";// 获取文章详情.
    /*****************************************************************
     * 密码修改.
     ****************************************************************/
    public static final String editPatientPasswordByPatientNumber = "patientNumberApi_editPatientPasswordByPatientNumber.action";// 修改密码.
    public static final String updateHeadImg = "patientNumberApi_updateHeadImg.action";// 图片上传.

    /****
     * 胰岛素接口
     ***/
    public static final String addInsulin = "insulinApi_addInsulin.action";

    /*****
     * 在线医生
     *******/
    // 消息提交.
    public static String returnVisitApi_sendmessage = "returnVisitApi_sendmessage.action";
    //获取 复诊消息列表
    public static String returnVisitApi_getMessagelist = "returnVisitApi_getMessagelist.action";
    public static String returnVisitApi_sendImg = "returnVisitApi_sendImg.action";

    //  复诊咨询记录
    public static String returnVisitApi_getReturnVisitRecords = "returnVisitApi_getReturnVisitRecords.action";
    public static String patientVisitApi_getFollowupRecords = "patientVisitApi_getFollowupRecords.action";
    //  获取复诊消息内容
    public static String returnVisitApi_getgetReturnVisitMessages = "returnVisitApi_getgetReturnVisitMessages.action";
    public static String patientVisitApi_getPatientVisitMessages = "patientVisitApi_getPatientVisitMessages.action";
    public static String patientVisitApi_createFollowUpMessage = "patientVisitApi_createFollowUpMessage.action";
    public static String patientVisitApi_getMessages = "patientVisitApi_getMessages.action";
    public static String returnVisitApi_addReport = "returnVisitApi_addReport.action";
    public static String patientVisitApi_sendImg = "patientVisitApi_sendImg.action";
}
