/*
 * Single-method callback that takes any object and returns any object.
 */
package com.alvatia.sufferer.myinterface;

public interface CallBackListener {
    Object onCallBackListener(Object data);
}
