package com.alvatia.sufferer.httpUtils;

import com.alvatia.sufferer.ui.utils.GsonInstance;

/**
 * The reply envelope that VolleyFactory reads: resultCode "0000" with success means OK.
 */
public class BaseReq {
    public String resultCode;
    public boolean success;
    public Object returnData;
    public String message;

    public <T> T getValue(Class<T> cls) {
        return GsonInstance.gson().fromJson(GsonInstance.gson().toJson(returnData), cls);
    }
}
