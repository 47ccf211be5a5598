/*
 * Carries a version-check reply: encoding, status, and a data part with version code, description,
 * download address, iosop and a forced-update flag.
 */
package com.alvatia.sufferer.model;

import java.io.Serializable;

public class VersionApi_getInfoBean implements Serializable {
    public String encoding;
    public StatusBean status;
    public VersionApi_getInfo data;
    public  class VersionApi_getInfo{

        public String code;              //  版本号
        public String description;       //  描述
        public String appUrl;            //  下载地址
        public String iosop;
        public String ifmust;            //  是否强制更新
    }
}
