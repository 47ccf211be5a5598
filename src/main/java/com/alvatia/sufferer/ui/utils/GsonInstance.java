/*
 * Hands out one Gson object, built once when the class loads.
 */
package com.alvatia.sufferer.ui.utils;

import com.google.gson.Gson;

public class GsonInstance {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
