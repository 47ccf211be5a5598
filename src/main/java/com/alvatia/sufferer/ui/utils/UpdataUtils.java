/*
 * Uploads files plus form fields as one multipart POST on a background AsyncTask, with a modal
 * progress dialog shown meanwhile. The caller builds the object with a Context, registers an
 * OnUpdataComplete listener, then calls updata. The map of fields is serialized to JSON with Gson
 * and passed through DesUtil.desCrypto before sending. When the task ends, the dialog is
 * dismissed, a success or failure toast is shown, and the listener gets the caller's token back.
 */
package com.alvatia.sufferer.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传工具类
 */

public class UpdataUtils {
    /**
     * Holds the most recently started task; each updata call replaces it.
     */
    private UpdataTask updataTask;
    private Context context;
    /**
     * One dialog is made in the constructor and shared by every task this object starts.
     */
    private ProgressDialog dialog;
    private OnUpdataComplete onUpdataComplete;

    public UpdataUtils(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("正在上传,请稍等...");
        dialog.setCancelable(false);
    }

    /**
     * A fresh task is made each time, because an AsyncTask can be executed only once.
     */
    public void updata(String url, List<String> filePath, Map<String, String> data, String token) {
        updataTask = new UpdataTask(url, filePath, data, token);
        updataTask.execute();
    }

    /**
     * Must be set before a task finishes, since onPostExecute calls the listener unconditionally.
     */
    public void setOnUpdataComplete(OnUpdataComplete onUpdataComplete) {
        this.onUpdataComplete = onUpdataComplete;
    }

    /**
     * Takes no input, publishes no progress, and returns whether the server answered with status
     * 200.
     */
    private class UpdataTask extends AsyncTask<Void, Integer, Boolean> {
        private String url;
        private Map<String, String> mParams;
        private List<String> filePath;
        private String token;

        public UpdataTask(String url, List<String> filePath, Map<String, String> mParams, String token) {
            this.url = url;
            this.mParams = mParams;
            this.filePath = filePath;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // upload.
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each upload makes its own client, so its connections are closed when it ends.
            HttpClient clinet = new DefaultHttpClient();
            try {
                HttpPost post = new HttpPost(url);
                MultipartEntity multipartEntity = new MultipartEntity();
                try {
                    // The appIdent and sign parts are fixed values sent with every upload.
                    multipartEntity.addPart("appIdent", new StringBody("111", Charset.forName("UTF-8")));
                    multipartEntity.addPart("sign", new StringBody("111", Charset.forName("UTF-8")));
                    // With a null map, no data part is added, and the request carries only the
                    // fixed fields and the files.
                    if (mParams != null) {
                        String mapToJson = GsonInstance.gson().toJson(mParams);//转换为json类型
                        String base64Str = DesUtil.desCrypto(mapToJson);

                        multipartEntity.addPart("data", new StringBody(base64Str, Charset.forName("UTF-8")));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Every file goes in a part with the same name, file, so the server receives them
                // as repeated parts. A null list throws here, is caught below and the task returns
                // false.
                for (String FilePath : filePath) {

                    multipartEntity.addPart("file", new FileBody(new File(FilePath)));
                }
                post.setEntity(multipartEntity);
                HttpResponse response = null;
                try {
                    // Protocol and I/O errors are only logged here, so response stays null. Its
                    // status check then throws, which the outer catch turns into false.
                    response = clinet.execute(post);
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    android.util.Log.e("e", e2.getMessage().toString());
                }
                // Only status 200 counts as success; the body is read just for logging and does
                // not change the result.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String str = null;
                    try {
                        str = EntityUtils.toString(response.getEntity());
                        str = str.toString();
                        Log.d(str);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns, so the client's connections are
                // released.
                clinet.getConnectionManager().shutdown();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();
            // Runs on the UI thread after the upload; the token is handed back unchanged, so the
            // listener can tell which upload ended.
            if (aBoolean) {
                ToastUtil.toast(context, "上传成功!");
                onUpdataComplete.updataComplete(token);
            } else {
                ToastUtil.toast(context, "上传失败!");
                onUpdataComplete.updataError(token);
            }
        }
    }

    public interface OnUpdataComplete {
        void updataComplete(String token);

        void updataError(String token);
    }
}
