/*
 * Callback that receives data as an Object and returns an Object.
 */
package com.alvatia.sufferer.myinterface;

public interface OnBackInterface {
     Object onBackData(Object obj);
}
