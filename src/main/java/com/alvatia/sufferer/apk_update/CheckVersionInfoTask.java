/*
 * Checks a server for a newer app version and, if there is one, offers to download and install it.
 * The JSON reply is fetched in the background and read on the UI thread, and its version code is
 * compared with the installed versionCode. The result goes to the UpdateInterFace callback, to an
 * update dialog, or to both. Accepting the dialog opens a progress dialog and starts
 * DownloadFileUtils. Its callback updates that dialog while the download runs and installs the
 * file only if it has the same package name and signatures as this app. The constructor takes an
 * Activity because onPreExecute casts mContext to Activity.
 */
package com.alvatia.sufferer.apk_update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.apk_update.update_interface.UpdateInterFace;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.VersionApi_getInfoBean;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.utils.DownloadFileUtils;
import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.LogUtil;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class CheckVersionInfoTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "CheckVersionInfoTask";
	// 检查更新地址
	private final String VERSION_INFO_URL = ReqUrl.APK_Update_url + "?os=android&type=1";
	/**
	 * Only a prefix: parseJson appends the server's appUrl to it to build the download link.
	 */
	private final String APK_DOWN_URL = ReqUrl.APK_Down_url;
			
	private Context mContext; 
	private UpdateInterFace updateInterFace;
	/**
	 * Also decides whether "no newer version" is reported to the callback in the non-silent branch
	 * of parseJson.
	 */
	private boolean mShowProgressDialog;
	// 是否是提醒更新(强制性的)
	private boolean isNoticingUpdate;
	private ProgressDialog dialog;
	// 更新对话框
	private ProgressDialog mProgress;
	public CheckVersionInfoTask(Activity context, boolean mShowProgressDialog, boolean isNoticingUpdate, UpdateInterFace update) {
		this.mContext = context;
		this.mShowProgressDialog = mShowProgressDialog;
		this.isNoticingUpdate = isNoticingUpdate;
		this.updateInterFace = update;
	}
	@Override
	protected void onPreExecute() {
		// 显示检查更新
		if (mShowProgressDialog) {
			try {
				dialog = new ProgressDialog(mContext);
				dialog.setMessage(mContext.getString(R.string.check_new_version));
				// A finishing Activity only skips show(); the isShowing() check in onPostExecute
				// then skips dismiss().
				if (!(((Activity) mContext).isFinishing()))
				// 显示Dialog
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 在后台检查版本信息
	@Override
	protected String doInBackground(Void... params) {
		return getVersionInfo(VERSION_INFO_URL);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// dialog stays null when mShowProgressDialog is false or the constructor call threw.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			LogUtil.d("dialog.dismiss()", "dialog.dismiss()");
		}
			
		// A null or empty reply ends the check with no callback and no dialog.
		if (!TextUtils.isEmpty(result))
			parseJson(result);
	}
	
	// 返回联网获取的版本信息
	public String getVersionInfo(String urlAdd) {
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlAdd);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them, which
            // still parses as JSON.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } catch (Exception e) {
            // HttpURLConnection's getInputStream throws for error statuses, so those also end here
            // and the method returns null.
            Log.e(TAG, "http post error");
        } finally {
            // 关闭reader
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
            // 关闭in流
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
            // 关闭connect
			if (connection != null) {
				connection.disconnect();
			}
        }
        return null;
    }

	// 解析服务器返回的版本信息
	private void parseJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String result = jsonObject.getString("result");
			// "result" is read as text and parsed again; the status below and the Gson bean are
			// both read from this inner text.
			JSONObject resultObject = new JSONObject(result);
			JSONObject status = new JSONObject(resultObject.getString("status"));
			String code = status.getString("code");
			// Code "0" reports no update with the installed code and returns before any bean field
			// is read.
			if (code.equals("0")) {
				if (updateInterFace != null)
					updateInterFace.onBackUpdateString(false, getCurrentVersionCode(mContext) + "");
				return ;
			}
			Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
			VersionApi_getInfoBean versionInfo = gson.fromJson(result, VersionApi_getInfoBean.class);
			// Example: data.code "12" against an installed versionCode of 11 counts as an update.
			int upgradationCode = Integer.parseInt(versionInfo.data.code);
			int force_update = Integer.parseInt(versionInfo.data.ifmust);

			String announcInfo = versionInfo.data.description;
			String href = APK_DOWN_URL + versionInfo.data.appUrl;

			int currentCode = getCurrentVersionCode(mContext);
			// Silent mode calls no callback and opens a dialog only when the version is newer and
			// ifmust is 1. It passes true as isMustUpdate, so that dialog has no cancel button.
			// The other branch passes false, so even an ifmust of 1 gives a dialog that can be
			// cancelled.
			if (isNoticingUpdate) { //静默更新，只弹出强制性更新对话框
				if (upgradationCode > currentCode && force_update == 1) { 
					showDialog(announcInfo, href, isNoticingUpdate);
				}
			} else {
				if (upgradationCode > currentCode) { // 待选更新对话框
					if (updateInterFace != null)
						updateInterFace.onBackUpdateString(true, upgradationCode + "", announcInfo);
					showDialog(announcInfo, href, isNoticingUpdate);
				} else {
					// "Up to date" is reported only when a progress dialog was requested.
					if (mShowProgressDialog && updateInterFace != null) {
						updateInterFace.onBackUpdateString(false, getCurrentVersionCode(mContext) + "");
					}
				}
			}
				
		} catch (Exception e) {
			// Also a version or ifmust that is no number, a missing data block or a reply that does
			// not fit the bean: the check ends as for unreadable JSON.
			Log.e(TAG, "parse json error");
		}
	}

	// 获取当前应用程序的版本号
	public int getCurrentVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// With 0 as the fallback, any positive server code counts as newer.
		return 0;
	}

	/**
	 * 弹出更新对话框:
	 *  强制性更新对话框：只有确定更新按钮。
	 *  非强制性更新对话框：确定更新和取消按钮。
	 * @param des 更新内容描述
	 * @param downloadUrl 下载地址
	 * @param isMustUpdate  是否强制性更新
	 */
	public void showDialog(String des, final String downloadUrl, final boolean isMustUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_choose_update_title);
		//强制性更新
		if (isMustUpdate) {
			// The description is rendered as HTML.
			builder.setMessage(Html.fromHtml(des))
			.setPositiveButton(R.string.dialog_btn_confirm_download, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDialogUpdate(downloadUrl, isMustUpdate);
				}
			});
		} else {		//非强制性更新
			builder.setMessage(Html.fromHtml(des))
			.setPositiveButton(R.string.dialog_btn_confirm_download, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDialogUpdate(downloadUrl, isMustUpdate);
				}
			})
			.setNegativeButton(R.string.dialog_btn_cancel_download, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside (false);
		// Without setCancelable(false) the back button could close a forced dialog and skip the
		// update.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void goToDownloadApk(String downloadUrl) {
		Intent i = new Intent(mContext, DownloadApkService.class);
		i.putExtra("apkUrl", downloadUrl);
		mContext.startService(i);
	}
	// 显示更新对话框，并显示下载进度
	private void showDialogUpdate(final String url, final boolean isMustUpdate){
		mProgress = new ProgressDialog(mContext);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setTitle("版本更新");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Example: ".../files/app-v2.apk" gives "app-v2.apk". A URL with no slash makes
		// lastIndexOf return -1, and the whole URL becomes the file name.
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		final File apkFile = new File(FileUtils.getApkFile("/sufferer/apk/") + fileName);
		final DownloadFileUtils downloadFileUtils = new DownloadFileUtils(mContext, url, apkFile, new OnBackInterface() {
			@Override
			public Object onBackData(Object data) {
				// An Integer is a progress step. A String is the final outcome: only "1" with a
				// matching signature installs, and any other string shows the error toast. The
				// dialog is dismissed in both cases.
				if (data instanceof Integer) {
					int progress = (Integer)data;
					uodateDialogProgress(progress);
				} else if (data instanceof String) {
					if (data.equals("1") && isSignedLikeCurrentApp(apkFile)) {
						FileUtils.installAPk(mContext, apkFile);
					} else {
						ToastUtil.showToast("下载出现问题,请稍后再试");
					}
					mProgress.dismiss();
				}
				return null;
			}
		});
		//非强制更新才 能取消
		if (!isMustUpdate) {
			mProgress.setButton(DialogInterface.BUTTON_POSITIVE,
					"取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					mProgress.dismiss();
					downloadFileUtils.cancel(true);
				}
			});
		}
		mProgress.setCancelable(false);
		mProgress.show();
		// The download starts only after mProgress is assigned and shown, so the first progress
		// callback finds a live dialog.
		downloadFileUtils.execute();
	}
	
	
	/**
	 * setMax is never called, so the value is measured against ProgressDialog's default maximum of
	 * 100.
	 */
	private void uodateDialogProgress(int progress) {
		mProgress.setProgress(progress);
	}

	// 校验下载的安装包与当前应用包名和签名一致
	private boolean isSignedLikeCurrentApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// null means the file could not be read as an APK; a different package name is also
		// rejected.
		if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo currentInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element in order. The length check
			// stops two empty arrays from counting as a match.
			return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& currentInfo.signatures != null
					&& Arrays.equals(archiveInfo.signatures, currentInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
