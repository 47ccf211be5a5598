/*
 * Fills three private strings from the constructor, with the first argument stored in xuhao.
 */
package com.alvatia.sufferer.model;

public class DiaoChaWenTi {
    private String wenti;
    private String xuhao;
    private String daan;

    public DiaoChaWenTi(String xuhao, String wenti, String daan) {
        this.xuhao = xuhao;
        this.wenti = wenti;
        this.daan = daan;
    }
}
