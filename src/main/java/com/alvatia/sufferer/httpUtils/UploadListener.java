/*
 * Callbacks for a submission, keyed by method: start, finish with the result, and network error.
 */
package com.alvatia.sufferer.httpUtils;

public interface UploadListener {
    
    //开始提交数据时回调
    public void onPreExecute(String method);
    
    //提交完数据后回调
    public void onFinishExecute(String method, String result);
    
    //联网异常处理
    public void onError(String method, String msg);
}
