/*
 * Reports how a login ended: success with a name and data map, error, or cancellation.
 */
package com.alvatia.sufferer.interfac;

import java.util.HashMap;

public interface OnThridLoginListener {

    void onLogin(String platName, HashMap<String, Object> userData);

    void onError(Throwable throwable);

    void onCancel();

}
