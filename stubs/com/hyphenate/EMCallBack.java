// Stand-in for the IM SDK's EMCallBack: the answer to an asynchronous sign-in.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
