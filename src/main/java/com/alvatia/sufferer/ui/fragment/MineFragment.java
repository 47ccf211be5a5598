/*
 * Shows the signed-in user's profile page and sends each row tap to its own screen or dialog. The
 * avatar flow runs from a gallery or camera pick, through a 1:1 crop into the fixed file imageUri,
 * to an upload whose reply gives the new head name, which is saved on mUser and loaded with
 * Picasso. The add-mode row stores the chosen index of items under "add_mode" in shared
 * preferences. The tv_dw6001 dialog loads the bound SIM number and then binds or unbinds one
 * through POST requests. The button's label doubles as the bound state: when it equals jieBang,
 * the next save unbinds.
 */
package com.alvatia.sufferer.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.httpUtils.UploadFileTask;
import com.alvatia.sufferer.httpUtils.UploadListener;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.ui.activity.AboutUsActivity;
import com.alvatia.sufferer.ui.activity.ArchivesActivity;
import com.alvatia.sufferer.ui.activity.InspectionReportActivity;
import com.alvatia.sufferer.ui.activity.LoginActivity;
import com.alvatia.sufferer.ui.activity.UpdataPwdActivity;
import com.alvatia.sufferer.ui.activity.VersionUpdateActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.DeviceScanActivity;
import com.alvatia.sufferer.ui.base.BaseFragment;
import com.alvatia.sufferer.ui.utils.PicturePickerFragment;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.utils.ToastUtil;
import com.alvatia.sufferer.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The ViewBinder sets these view fields before initWidget reads them and nulls them on unbind.
	 */
	TextView tv_updata_pwd;
	TextView tv_mobile, 
	 tv_name;
	CircleImageView iv_icon;
	TextView tv_exit, tv_archives, tv_about_us, tv_version_up,tv_jcbgao;
	TextView tv_dw6001;
	UserBean userBean;
	@Override
	public int getViewId() {
		return R.layout.fragment_mine;
	}
	
	RelativeLayout rlAddMode;
	TextView tvAddMode;
	/**
	 * The index into this array is the value saved as "add_mode": 0 opens the device scan, and 1
	 * only records the choice.
	 */
	private final String[] items = {"蓝牙设备", "手工输入"};
	@Override
	public void initWidget(View parentView) {
		findView(parentView);
		picturePicker = PicturePickerFragment.init(this);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在上传....");
		// userBean is read once here, so the avatar upload reads mUser again instead of this copy.
		userBean = mUser.getUser();
		
		tv_name.setText(userBean.getName());
		tv_mobile.setText(userBean.getMobile());
		// With an empty head nothing is loaded and iv_icon keeps what the layout gives it.
		if (!TextUtils.isEmpty(userBean.getHead())) {
			// The URL is IMG_URL, then the username, a slash and the head name; username "u1" and
			// head "a.png" give IMG_URL + "u1/a.png".
			String imgurl = ReqUrl.IMG_URL + mUser.getUser().getUsername()
					+ "/" + userBean.getHead();
			Log.e("tag", imgurl);
			Picasso.with(getActivity()).load(imgurl).into(iv_icon);
		}
		rlAddMode.setOnClickListener(this);

		initListener();
		// With nothing saved the default is items.length - 1 = 1, so the row starts on the second
		// entry. Saved values come only from Dialistener, which gets 0 or 1 for two items.
		int addModeType = SharedPreferencesUtils.getInt(getActivity(), "add_mode", items.length - 1);
		tvAddMode.setText(items[addModeType]);

	}
	
	private void initListener()
	{
		iv_icon.setOnClickListener(this);
		tv_dw6001.setOnClickListener(this);
		tv_updata_pwd.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		tv_archives.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_version_up.setOnClickListener(this);
		tv_jcbgao.setOnClickListener(this);
	}

	private void showModeSelect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择添加方式：");
		builder.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_dialog, items), Dialistener);
		builder.show();
	}
	
	/**
	 * Saves the picked index before showing it, so the choice persists even when which is 1 and no
	 * screen opens.
	 */
	private DialogInterface.OnClickListener Dialistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferencesUtils.saveInt(getActivity(), "add_mode", which);
			tvAddMode.setText(items[which]);
			if (which == 0) {
				Intent intent = new Intent(getActivity(), DeviceScanActivity.class);
				startActivity(intent);
			}
		}
	};
	
	PicturePickerFragment picturePicker = null;
	/**
	 * The crop writes its output to this fixed file and the upload reads the same path, so each
	 * new crop overwrites the last.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	private File file = null;
	/**保存在SD卡中的头像文件命名 */
	public static final String PHOTO_FILE_NAME = "icon.png";
	private ProgressDialog progressDialog;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_updata_pwd:
			jump(UpdataPwdActivity.class);
			break;
		// Clears the stored user, opens login and sets the push alias to an empty string with a
		// callback that ignores its result. It then finishes the hosting activity.
		case R.id.tv_exit:
			mUser.clearUser();
			jump(LoginActivity.class);
			JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			getActivity().finish();
			break;
		case R.id.tv_archives:
			jump(ArchivesActivity.class);
			break;
		case R.id.tv_about_us:
			Intent intent = new Intent(getActivity(), AboutUsActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.tv_version_up:
			Intent intent1 = new Intent(getActivity(), VersionUpdateActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_jcbgao:
			jump(InspectionReportActivity.class);
			break;
		case R.id.iv_icon:
			// The permission request does not block, so the picker dialog opens in the same tap
			// whatever the user answers.
			getPermission();
			picturePicker.showPickDialog(getActivity());
			break;
		case R.id.tv_dw6001:
			showZhiKongMiMaDialog();
			break;
		case R.id.rl_add_mode:
			showModeSelect();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取权限
	 */
	private void getPermission() {

		// Asks for the whole set at once if any one check is not granted, with request code 1.
		if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			// 缺少权限时请求权限
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
							"android.permission.READ_EXTERNAL_STORAGE",
							"android.permission.MOUNT_UNMOUNT_FILESYSTEMS" },
					1);
		}
	}
	private File tempFile;
	/**
	 * 图片剪切
	 */
	private void crop(Uri uri) {
		// With return-data false the cropped image goes to imageUri (EXTRA_OUTPUT) instead of
		// coming back in the intent. The result returns under request code 125.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(intent, 125);
	}
	/**
	 * Drives the progress dialog around the upload. A successful result is the new head file name;
	 * it is stored on the user, written back through setUser and shown at once. On error the
	 * dialog only closes.
	 */
	UploadListener listener = new UploadListener() {
		@Override
		public void onPreExecute(String taskUrl) {
			progressDialog.show();
		}

		@Override
		public void onFinishExecute(String taskUrl, String result) {
			com.alvatia.sufferer.ui.utils.Log.e(result);
			progressDialog.dismiss();
			UserBean user = mUser.getUser();
			user.setHead(result);
			mUser.setUser(user);
			String imgurl = ReqUrl.IMG_URL + user.getUsername() + "/" + result;
			Log.e("tag", "imgurl=" + imgurl);
			Picasso.with(getActivity()).load(imgurl).into(iv_icon);

		}

		@Override
		public void onError(String taskUrl, String error) {
			progressDialog.dismiss();
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result is cropped whenever data is non-null; resultCode is not checked here.
		if (requestCode == PicturePickerFragment.REQUEST_GALLERY) {
			if (data != null) {
				crop(data.getData());
			}
		}else if (requestCode == PicturePickerFragment.REQUEST_CAMERA) {
			// The camera path needs RESULT_OK and mounted external storage, then crops
			// PHOTO_FILE_NAME from the storage root.
			if (resultCode == Activity.RESULT_OK) {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					toast("未找到存储卡，无法存储照片！");
				}
			}
		}else if (requestCode == 125) {
			if(null != data){
				// imageUri has the file scheme, so getRealFilePath returns its path
				// "/sdcard/temp.jpg".
				pictureUrl = getRealFilePath(getActivity(), imageUri);
				UploadFileTask task = new UploadFileTask("patientNumberApi_updateHeadImg.action", listener);
				task.setAddParams("uid", mUser.getUser().getUid()+"");
				task.execute(pictureUrl);
			}
		}
		// The parent class still receives every result after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 检查是否存在SDCard
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount or no card gives false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	private String pictureUrl = "";
	private String picUrl = "";
	/**
	 * 根据Uri获取文件的真实路径
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		String filePath = null;
		if (scheme == null) {
			filePath = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			filePath = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1)
						filePath = cursor.getString(index);
				}
				// Closes the cursor after any query that returned one, found a row or not.
				cursor.close();
			}
		}
		return filePath;
	}

	/* 通信密码 */
	private void showZhiKongMiMaDialog() {
		
		// Builds the bind/unbind dialog, shows it at a fixed height from x550, then calls GetData
		// to fill in the current number.
		final AlertDialog addDialog = new AlertDialog.Builder(getContext()).create();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dw6001, null, false);

		final ProgressBar bar = view.findViewById(R.id.progressBar);
		final EditText edittextview = view.findViewById(R.id.edittextview);
		final Button save_btn = view.findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input does nothing. Otherwise Type_Sim is 0 (unbind) when the label equals
				// jieBang and 1 (add) in every other case.
				int Type_Sim = 0;
				if (!edittextview.getText().toString().equals("")) {
					if (!save_btn.getText().toString().equals(jieBang)) {
						Type_Sim = 1;
					}
					
					sendGetData(addDialog, save_btn, edittextview.getText().toString(), Type_Sim);
				}
			}
		});

		addDialog.setView(view);
		addDialog.show();
		addDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				(int) getResources().getDimension(R.dimen.x550));
		GetData(edittextview, save_btn);
	}
	
	//添加或解绑sim号码
	protected void sendGetData(final AlertDialog addDialog, final Button button, final String simNumber, final int Type_Sim) {

		Map<String, String> params = new HashMap<>();
		String api_str = "";
		params.put("uid", mUser.getUser().getUid() + "");
		if (Type_Sim == 0) {
			api_str = ReqUrl.patientNumberApi_deletesimnumber;
		}else {
			api_str = ReqUrl.patientNumberApi_addsimnumber;
			params.put("simnumber", simNumber);
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, api_str, getActivity(),
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jsonResult = response.getJSONObject("result");
							// Reading "data" throws if the key is absent, so that reply reaches
							// the catch and shows nothing.
							jsonResult.getString("data");
							JSONObject jsonStatus = jsonResult.getJSONObject("status");
							int status = jsonStatus.getInt("code");
							String msg = jsonStatus.getString("msg");

							if (status == 1) {
								addDialog.dismiss();
								if (Type_Sim == 0) {
									ToastUtil.showToast("解绑成功");
									button.setText("保存");
								}else {
									ToastUtil.showToast("保存成功");
									button.setText(jieBang);
								}

							} else {

								ToastUtil.showToast(StringUtils.getString(msg));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Network failure leaves the dialog open and the label as it was.
						toast("网络连接失败！");

					}
				}, true);
		queue.add(request);

	}
	/**
	 * This label is both the button text and the bound flag that the save handler compares
	 * against.
	 */
	private String jieBang = "解绑";
    //加载已绑定的sim号码和解绑按钮
	protected void GetData(final EditText editText, final Button button) {
		Map<String, String> params = new HashMap<>();

		params.put("uid", mUser.getUser().getUid() + "");
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				ReqUrl.patientNumberApi_getsimnumber, getActivity(), params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jsonResult = response.getJSONObject("result");
							JSONObject jsonStatus = jsonResult.getJSONObject("status");
							int status = jsonStatus.getInt("code");
							String msg = jsonStatus.getString("msg");
							if (status == 1) {
								JSONObject jsonData = jsonResult.getJSONObject("data");
								String simNumber = jsonData.getString("simnumber");
								editText.setText(StringUtils.getString(simNumber));
								button.setText(jieBang);

							} else {
								ToastUtil.showToast(StringUtils.getString(msg));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						toast("网络连接失败！");
					}
				}, true);
		queue.add(request);
	}

}
