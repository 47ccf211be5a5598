/*
 * Screen that lists one day's temperature readings, lets the user move the day with arrows or a
 * date picker, and reloads the list on each change. The year, month and day fields together with
 * curDate and calendar hold the chosen day; updateDateDisplay turns them into yyyy-MM-dd text, and
 * every date change calls initdatas, which posts a query and, on success, refills sugarEntities
 * and installs a new adapter. The adapter and ViewHolder render each reading with its measure
 * time, value, a label picked by test type, and a fixed normal range.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.config.Constant;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.model.TemperatureBean;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.app.App;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.pickerview.MyDatePicker;
import com.alvatia.sufferer.ui.utils.ArrayComparator;
import com.alvatia.sufferer.ui.utils.IntentHelper;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreTempratureActivity extends BaseActivity {
	// Views are bound by MoreTempratureActivity$$ViewBinder
	PullToRefreshListView sugarRefreshList;
	ImageView ivBack;
	LinearLayout lSetBack;
	TextView tvTitle;
	RelativeLayout rlTitle;
	ImageView dateLeft;
	RelativeLayout rlDateLeft;
	TextView tvDate;
	ImageView dateRight;
	RelativeLayout rlDateRight;
	RelativeLayout rlTop;
	ImageView iv_tv_right;
	private String yjcqsmall,yjcqbig,yjchsmall,yjchbig;
	private List<TemperatureBean> sugarEntities = new ArrayList<>();
	private ListViewAdapter adapter;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Indexed by the zero-based Calendar month in getYearAndmonth, so the array needs at least
	 * twelve entries; it is filled once when the class loads.
	 */
	public static String[] monthText = UIUtils.getResources().getStringArray(R.array.time);
	/**
	 * Starts at the moment the activity is created; the arrow handlers and the date picker move
	 * it, and the arrows always step from its current value.
	 */
	private Date curDate = new Date();
	private String mDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private MyDatePicker datePicker;
	private AlertDialog mDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_bloodsugar);
		yjcqsmall = SPUtil.readString(this, "app", "yjcqsmall");
		yjcqbig = SPUtil.readString(this, "app", "yjcqbig");
		yjchsmall = SPUtil.readString(this, "app", "yjchsmall");
		yjchbig = SPUtil.readString(this, "app", "yjchbig");

		// The first initdatas call passes an empty string, so the request carries no "time" key.
		tvTitle.setText("体温");
		iv_tv_right.setVisibility(View.GONE);
		setDateTime();
		initdatas("");

		tvDate.setText(mDate);
	}

	/**
	 * 设置显示的当前日期
	 */
	private void setDateTime() {
		initDateTime();
		updateDateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Builds a zero-padded yyyy-MM-dd text from the zero-based mMonth and mDay, e.g. mMonth 0
		// and mDay 5 give the year followed by -01-05.
		String dateText = mYear + "-";
		if (mMonth + 1 < 10) {
			dateText = dateText + "0" + (mMonth + 1);
		} else {
			dateText = dateText + String.valueOf(mMonth + 1);
		}
		dateText += "-";
		if (mDay < 10) {
			dateText += "0" + mDay;
		} else {
			dateText += mDay;
		}
		tvDate.setText(dateText);
		// mDate keeps the same text for the date picker's reload.
		mDate = tvDate.getText().toString().trim();
	}

	/**
	 * 初始化日期
	 */
	private void initDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
	}

	/**
	 * Posts a query for one day's readings. When date is empty, the "time" key is left out of the
	 * request.
	 */
	private void initdatas(String date) {
		Map<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(date))
			map.put("time", date);
		map.put("uid", mUser.getUser().getUid() + "");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				"thermometerApi_searchThermometerByDateAndUidNew.action", this, map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The "result" and "status" values come back as JSON text, so each is
							// parsed again into a JSONObject before its fields are read.
							JSONObject result = new JSONObject(response.getString("result"));
							JSONObject status = new JSONObject(result.getString("status"));
							int code = status.getInt("code");
							// Only code 1 refreshes the list; any other code shows the server's
							// msg, and on a JSONException the list stays as it was.
							if (code == 1) {
								String data = new JSONObject(response.getString("result")).getString("data");
								// The date pattern lets Gson read dates in text form such as a
								// month name, day, year, 12-hour time and AM/PM marker.
								Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
								List<TemperatureBean> list = gson.fromJson(data,
										new TypeToken<ArrayList<TemperatureBean>>() {
										}.getType());
								if (list != null) {
									// The old entries are replaced only when the parse yields a
									// list, and readings with a null or empty value are dropped.
									sugarEntities.clear();
									for (TemperatureBean temperatureBean : list) {
										if (temperatureBean.value != null && !temperatureBean.value.equals(""))
											sugarEntities.add(temperatureBean);
									}
									Collections.sort(sugarEntities, new ArrayComparator());
									// A new adapter over the same sugarEntities list is set each
									// time, so the list view shows the new data.
									adapter = new ListViewAdapter(sugarEntities);
									sugarRefreshList.setAdapter(adapter);
								}

							} else {
								toast(new JSONObject(new JSONObject(response.getString("result")).getString("status"))
										.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures only show a toast; the current list stays on screen.
				toast("网络连接失败！");
			}
		}, true);

		queue.add(request);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.l_set_back:
			finish();
			break;
		case R.id.rl_date_left:
			// clickLeftDay moves curDate back one day and also writes the yyyy-MM-dd text into
			// tvDate; the text it returns then replaces it, and the same string goes into the
			// App-wide time and the reload.
			String date = clickLeftDay();
			tvDate.setText(date);
			App.getInstance().setTime(date);
			initdatas(date);
			break;
		case R.id.rl_date_right:
			// Same as the left arrow but one day forward; here the App time is set before the
			// label.
			String date2 = clickRightDay();
			App.getInstance().setTime(date2);
			tvDate.setText(date2);
			initdatas(date2);
			break;
		case R.id.tv_date:
			showDatePicker();
			break;
			case R.id.iv_tv_right:
				IntentHelper.jump(this, MoreBloodSugarTwoActivity.class);
				finish();
				break;
		default:
			break;
		}
	}

	class ViewHolder {
		// Views are bound by MoreTempratureActivity$ViewHolder$$ViewBinder
		TextView tvSugarTime;
		TextView tvMonitorTime;
		TextView tvSugarValue;
		TextView tvSugarRange;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private class ListViewAdapter extends ListViewBaseAdapter {
		public ListViewAdapter(List entites) {
			super(entites);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses rows: a new row inflates item_sugar and keeps its ViewHolder as the tag, and
			// a recycled row gets its holder back from that tag.
			if (convertView == null) {
				convertView = View.inflate(MoreTempratureActivity.this, R.layout.item_sugar, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads from sugarEntities directly, which is the list the adapter was built over in
			// initdatas.
			TemperatureBean listEntity = sugarEntities.get(position);
			holder.tvSugarTime.setText(MyTime.getDate(listEntity.getTesttime(), "MM-dd HH:mm"));// 测量时间
			holder.tvSugarValue.setTextColor(getResources().getColor(R.color.color_999999));
			if(listEntity.value != null)
				holder.tvSugarValue.setText(listEntity.value + "");// 体温值
			else
				holder.tvSugarValue.setText("");
			try {
				// testType is one-based, so "2" shows Constant.twStr[1]; text that is not a number
				// or an index out of range is caught and leaves the label blank.
				holder.tvMonitorTime.setText(Constant.twStr[Integer.parseInt(listEntity.getTestType()) - 1]);// 监测时间
			} catch (Exception e) {
				e.printStackTrace();
				holder.tvMonitorTime.setText("");
			}
			holder.tvSugarRange.setText("36.1-37.2");
			return convertView;
		}
	}

	/**
	 * 根据当前日期减一天
	 */
	public String clickLeftDay() {
		// curDate moves through the shared calendar, so a date chosen in the picker is where the
		// next arrow step starts.
		calendar.setTime(curDate);
		calendar.add(Calendar.DATE, -1);
		curDate = calendar.getTime();
		View view = new View(this);
		view.invalidate();
		return getYearAndmonth();
	}

	/**
	 * 根据当前日期加一天
	 */
	public String clickRightDay() {
		calendar.setTime(curDate);
		calendar.add(Calendar.DATE, 1);
		curDate = calendar.getTime();
		View view = new View(this);
		view.invalidate();
		return getYearAndmonth();
	}

	/**
	 * Copies curDate into mYear, mMonth and mDay and refreshes tvDate; the returned text uses the
	 * monthText entry for the month and pads the day to two digits.
	 */
	public String getYearAndmonth() {
		calendar.setTime(curDate);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DATE);
		updateDateDisplay();
		return mYear + "-" + monthText[mMonth] + "-" + (mDay < 10 ? "0" + mDay : mDay);
	}

	private void showDatePicker() {

		// A dialog that is still open is closed before a new one is built, so only one picker is
		// shown at a time.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = new AlertDialog.Builder(this).create();

		View customView = View.inflate(this, R.layout.dialog_date_picker, null);

		datePicker = (MyDatePicker) customView.findViewById(R.id.datepicker);
		tvTitle = (TextView) customView.findViewById(R.id.tv_title);
		tvTitle.setText(mYear + UIUtils.getString(R.string.year) + (mMonth + 1) + UIUtils.getString(R.string.month)
				+ mDay + UIUtils.getString(R.string.day));

		// The picker starts at the currently shown day, and the dialog title follows each
		// selection change.
		datePicker.setCurDate(mYear, mMonth, mDay);

		datePicker.setOnSelectingListener(new MyDatePicker.OnSelectingListener() {
			@Override
			public void selected(boolean selected) {
				int y = datePicker.getYear();
				int m = datePicker.getMonth();
				int d = datePicker.getDayOfMonth();

				// The live title uses the picker's month as given, while Save subtracts one from
				// it to store Calendar's zero-based month.
				tvTitle.setText(y + UIUtils.getString(R.string.year) + m + UIUtils.getString(R.string.month) + d
						+ UIUtils.getString(R.string.day));
			}
		});

		Button btnSave = (Button) customView.findViewById(R.id.save_btn);
		Button btnCancel = (Button) customView.findViewById(R.id.cancel_btn);

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (datePicker != null) {
					mYear = datePicker.getYear();
					// mMonth is zero-based like Calendar.MONTH, so the picker's month value is
					// reduced by one before it is stored.
					mMonth = datePicker.getMonth() - 1;
					mDay = datePicker.getDayOfMonth();
					calendar.set(mYear, mMonth, mDay);
					curDate = calendar.getTime();
					updateDateDisplay();
					// Reloads with mDate, the yyyy-MM-dd text just built; the arrows step from it.
					initdatas(mDate);
				}
				// The dialog closes whether or not a date was applied.
				mDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 显示date picker
		customView.setBackgroundColor(Color.WHITE);
		mDialog.setView(customView, 0, 0, 0, 0);
		mDialog.show();

	}

}
