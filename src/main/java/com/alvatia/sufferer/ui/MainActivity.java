/*
 * Hosts the app's five-tab screen and keeps the step count in the first tab current, using a
 * background service. initView loads the layout, asks the server for the user's hospital stay
 * records, builds the tab arrays and shows the first fragment, then makes sure StepService runs
 * and binds to it. Once bound, the activity and the service trade Messenger messages in a loop: a
 * what 0 request goes out, a what 1 reply carries the step count, and a delayed what 2 sends the
 * next request. The stay records schedule follow-up reminders and store hospital, branch and
 * doctor ids in shared preferences.
 */
package com.alvatia.sufferer.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.DoctorApi_getYaoPinListBean;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.fragment.MessageFragment;
import com.alvatia.sufferer.ui.fragment.MineFragment;
import com.alvatia.sufferer.ui.fragment.MonitorFragment;
import com.alvatia.sufferer.ui.fragment.NewsFragment;
import com.alvatia.sufferer.ui.fragment.ServiceFragment;
import com.alvatia.sufferer.ui.service.StepService;
import com.alvatia.sufferer.ui.utils.Log;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.NotificationUtils;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;
import com.alvatia.sufferer.ui.utils.StringUtils;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements Handler.Callback {

    private FragmentManager fm;
    private FragmentTransaction ft;
    Button btnJc;
    Button btnService;
    Button btnNews;
    Button btnMessage;
    Button btnMine;

    /**
     * Both arrays keep the same tab order (0 monitor, 1 service, 2 news, 3 message, 4 mine), which
     * matches the index values onClick assigns.
     */
    private Fragment[] fragments;
    private Button[] btnTabs;
    /**
     * Starts at 0, which matches the monitor fragment that initTab shows and the first button
     * selected in initView.
     */
    private int currentTabIndex;
    /**
     * The tab that onClick has chosen; SwitchSkip reads it right after it is set.
     */
    private int index;
    private RelativeLayout relHead;
    MonitorFragment monitorFragment;
    ServiceFragment serviceFragment;
    NewsFragment newsFrag;

    MessageFragment messageFragment;

    MineFragment minefrag;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        toGetOutHosTime();
        // The handler uses this activity as its callback, so the delayed what 2 messages it queues
        // come back to handleMessage.
        delayHandler = new Handler(this);
        fm = getSupportFragmentManager();
        btnTabs = new Button[5];
        btnTabs[0] = btnJc;
        btnTabs[1] = btnService;
        btnTabs[2] = btnNews;
        btnTabs[3] = btnMessage;
        btnTabs[4] = btnMine;
        btnTabs[0].setSelected(true);

        initTab();
        // Runs after initTab because the service's replies go to monitorFragment.setStep, so the
        // fragment must already exist.
        startServiceForStrategy();
    }

    private void toGetOutHosTime() {
        // Without a logged-in user no request is sent, and the stored ids keep their earlier
        // values.
        if (mUser != null && mUser.getUser() != null) {
            Map<String, String> parm = new HashMap<String, String>();
            parm.put("uid", "" + mUser.getUser().getUid());
            JsonObjectRequest req = new JsonObjectRequest(
                    Request.Method.POST, ReqUrl.patientNumberApi_searchPatientInHospitalByUidNew, MainActivity.this, parm, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The 'result' value is a JSON string, and its 'status' is itself a JSON
                        // string holding 'code' and 'msg'.
                        String status = new JSONObject(
                                response.getString("result")).getString(
                                "status");
                        int code = new JSONObject(status).getInt("code");

                        // Code 1 hands the 'data' string to paserData; any other code shows the
                        // server's 'msg'. Malformed JSON only prints a stack trace, and nothing is
                        // saved.
                        if (code == 1) {
                            String data = new JSONObject(response
                                    .getString("result"))
                                    .getString("data");
                            paserData(data);
                        } else {
                            toast(new JSONObject(new JSONObject(
                                    response.getString("result"))
                                    .getString("status"))
                                    .getString("msg"));
                        }
                    } catch (
                            JSONException e
                            )

                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure shows a toast and leaves the stored ids unchanged.
                    toast("网络连接失败！");
                }
            }, true);
            queue.add(req);
        }
    }

    private void paserData(String data) {
        // Parses the data string as a JSON array of records; dates in it must match the pattern
        // given to Gson.
        List<DoctorApi_getYaoPinListBean> userInfo = new GsonBuilder().setDateFormat(
                "MMM dd,yyyy h:mm:ss a").create().fromJson(
                data,
                new TypeToken<ArrayList<DoctorApi_getYaoPinListBean>>() {
                }.getType());
        String branchKsid = "";
        String hospitalHospitalid = "";
        String doctorDoctid = "";

        // A null or empty list skips the reminders, and the code below then saves empty strings,
        // which overwrites any ids stored before.
        if (userInfo != null && userInfo.size() > 0) {
            // The seed is fixed, so the values added to the current time in the loop come in the
            // same order on every call.
            Random random = new Random(1000000);

            // Existing local notifications are cleared first, so the loop then adds one reminder
            // for each record that still qualifies.
            NotificationUtils.clearLocalNotifications(this);
            for (DoctorApi_getYaoPinListBean userlistBean : userInfo) {
                Date outhostime = userlistBean.getBranch() != null ? userlistBean.getBranch().getOuthostime() : null;
                if (outhostime != null) {
                    Log.d("出院时间", MyTime.getDateTime(outhostime.getTime()));
                    // The reminder time keeps only the date of the discharge time and appends "
                    // 11:00:00". The result goes to MyTime.nextMonth with 1. For a discharge at
                    // 16:30, the hour is dropped and the base becomes 11:00 on that same day.
                    long nextMonth = MyTime.nextMonth(MyTime.getTimeByStr2(MyTime.getDate(outhostime.getTime()) + " 11:00:00"), 1);

                    // Only reminder times still in the future are scheduled; a record whose time
                    // has already passed gets none.
                    if (System.currentTimeMillis() <= nextMonth) {
                        NotificationUtils.addLocalNotification(MainActivity.this, System.currentTimeMillis() + random.nextLong(), "随访提醒", "您已出院一个月,医生通知您应该进行随访了！", nextMonth);
                    }
                }
            }

            // Only the first record supplies the hospital, branch and doctor ids; any part that is
            // missing stays an empty string.
            DoctorApi_getYaoPinListBean userlistBean = userInfo.get(0);

            if (userlistBean.getBranch() != null) {
                branchKsid = StringUtils.getString("" + userlistBean.getBranch().getKsid());
            }
            if (userlistBean.getHospital() != null) {
                hospitalHospitalid = StringUtils.getString("" + userlistBean.getHospital().getHospitalid());
            }
            if (userlistBean.getDoctor() != null) {
                doctorDoctid = StringUtils.getString("" + userlistBean.getDoctor().getDoctid());
            }
        }

        SharedPreferencesUtils.saveString(this, "hospitalHospitalid", hospitalHospitalid);
        SharedPreferencesUtils.saveString(this, "branchKsid", branchKsid);
        SharedPreferencesUtils.saveString(this, "doctorDoctid", doctorDoctid);
    }

    private void startServiceForStrategy() {
        // The service is started only when it is not already running; it is bound in both cases.
        boolean serviceWork = isServiceWork(this, StepService.class.getName());
        if (!serviceWork) {
            setupService(true);
        } else {
            setupService(false);
        }
    }


    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms are needed to leave. For example, a press at time t sets
        // exitTime to t; a second press at t+1500 gives a difference of 1500, so the task moves to
        // the back. Since exitTime starts at 0, the first press always shows the toast.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.toast(this, "再按一次返回键关闭程序");
            exitTime = System.currentTimeMillis();
        } else {
            // The task is sent to the background first, then the default back handling runs.
            moveTaskToBack(true);
            super.onBackPressed();
        }
    }

    private void initTab() {
        monitorFragment = new MonitorFragment();
        serviceFragment = new ServiceFragment();
        messageFragment = new MessageFragment();
        newsFrag = new NewsFragment();
        minefrag = new MineFragment();

        fragments = new Fragment[]{monitorFragment, serviceFragment, newsFrag, messageFragment, minefrag};

        ft = fm.beginTransaction();

        //add and show the first fragment
        ft.add(R.id.fragment_container, monitorFragment);
        // Only the first fragment is added here; SwitchSkip adds each other fragment the first
        // time its tab is chosen.
        ft.show(monitorFragment).commit();
    }

    /**
     * For the service tab, serviceFragment.update() runs after the switch, and also when that tab
     * is already showing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jc:
                index = 0;
                SwitchSkip();
                break;
            case R.id.btn_service:
                index = 1;
                SwitchSkip();
                if (serviceFragment != null) {
                    serviceFragment.update();
                }
                break;
            case R.id.btn_news:
                index = 2;
                SwitchSkip();
                break;
            case R.id.btn_message:
                index = 3;
                SwitchSkip();
                break;
            case R.id.btn_mine:
                index = 4;
                SwitchSkip();
                break;

            default:break;
        }
    }

    /**
     * Nothing changes when the chosen tab is already current. Otherwise the target fragment is
     * added once, the current one is hidden and the target shown, so fragments keep their state
     * across switches. For example, tapping mine from tab 0 sets index 4, adds minefrag if new,
     * hides monitor, shows mine, moves the button selection and sets currentTabIndex to 4.
     */
    private void SwitchSkip() {
        ft = fm.beginTransaction();
        if (currentTabIndex != index) {
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragment_container, fragments[index]);
            }
            ft.hide(fragments[currentTabIndex]).show(fragments[index]).commit();

            btnTabs[currentTabIndex].setSelected(false);
            btnTabs[index].setSelected(true);
            currentTabIndex = index;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in setupService.
        unbindService(conn);
        // The next step request, queued TIME_INTERVAL ms ahead, would keep the polling going.
        delayHandler.removeCallbacksAndMessages(null);
    }

    private void setupService(boolean isStart) {
        // Bind to the service
        Intent intent = new Intent(this, StepService.class);
        // Starting the service before binding keeps it running as a started service after
        // unbindService in onDestroy.
        if (isStart) {
            startService(intent);
        }
        intent.setPackage(getPackageName());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Set in onServiceConnected; a what 2 message is only queued after a reply, and a reply only
     * follows a request sent once this is set.
     */
    private Messenger messenger;

    /**
     * messenger to get Service message
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                monitorFragment.setStep(msg.getData().getInt("step"));
                delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
                break;
            case 2:
                try {
                    Message msgR = Message.obtain(null, 0);
                    msgR.replyTo = mGetReplyMessenger;
                    messenger.send(msgR);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }

        return false;
    }

    /**
     * handler that delays the next request to the service
     */
    private Handler delayHandler;
    /**
     * Delay in milliseconds between a reply and the next request, so requests come about twice a
     * second plus the round-trip time.
     */
    private long  TIME_INTERVAL = 500 ;

    /**
     * On disconnect nothing happens; the old messenger stays set.
     */
    ServiceConnection conn =new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Sends the first request, which starts the what 0 / what 1 / what 2 loop in
                // handleMessage.
                messenger =new Messenger(service);
                Message msg = Message.obtain(null,0);
                msg.replyTo = mGetReplyMessenger ;
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * check whether the service is running
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Only the first 40 running services that ActivityManager reports are compared by class
        // name, so a service past that count reads as not running.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
