/*
 * Shows a chat between the signed-in patient and one doctor, with text, images and voice clips
 * that are loaded from and sent to the server over Volley. Intent extras pick the doctor and
 * chatType: chatType 1 uses the patientVisitApi endpoints, and any other value uses the
 * returnVisitApi ones. Each send or upload ends by reloading the whole message list into listR,
 * which MyMsgAdapter renders and the handler scrolls to the end. Images and recordings are
 * uploaded first with UploadFileTask. The shared listener then posts the returned name as a
 * message, whose type is read from chat_type at that moment.
 */
package com.alvatia.sufferer.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.httpUtils.UploadFileTask;
import com.alvatia.sufferer.httpUtils.UploadListener;
import com.alvatia.sufferer.model.DoctorEntity;
import com.alvatia.sufferer.model.ReturnVisitApi_getgetReturnVisitMessages;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.ImageFactory;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.PicturePickerFragment;
import com.alvatia.sufferer.ui.utils.VoiceRecorderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReturnVisitActivity extends BaseActivity {

    private RelativeLayout chart_relative;
    @Bind(R.id.chart_recyclerview)
    PullToRefreshListView chart_recyclerview;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.l_set_back)
    LinearLayout lSetBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    private ListView recyclerview;
    private TextView chart_fasong;
    private EditText edit_txt;
    private RelativeLayout yuyin, jiahao;
    /**
     * Filled from intent extras in initDatas. They stay empty when no doctid extra is passed, and
     * requests then carry empty ids.
     */
    private String doctid = "", doctname = "", ksid = "";
    private String uhid = "";
    private String uid = "";
    private String pantientname = "";
    /**
     * Type of the message the next finished upload will post: "3" is set before a voice upload and
     * "2" before an image upload. Text sends pass "1" directly and never touch this field.
     */
    private String chat_type = "1";
    private PicturePickerFragment picturePicker = null;
    private final static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    /**
     * Output target for the crop intent. onActivityResult with request code 125 uploads the file
     * behind this Uri.
     */
    private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);//The Uri to store the big bitmap
    public static final String PHOTO_FILE_NAME = "icon.png";//头像文件名称
    private List<DoctorEntity> doctorEntities = new ArrayList<>();

    private VoiceRecorderHelper voiceRecorderHelper;
    /**
     * Stays 0 when no chatType extra is passed, which takes the non-1 branch in every endpoint and
     * URL choice.
     */
    private int chatType;//1， 随访； 2， 复诊；

    /**
     * Wired by the ViewBinder to the l_set_back click. It closes the chat screen.
     */
    public void onClick() {
        finish();
    }

    /**
     * The layout is set before initDatas, because initDatas goes on to find views and attach
     * listeners on it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_returnvisit);
        initDatas();

        tvTitle.setText("我的医生-" + doctname);
    }

    /**
     * User fields come from UserInfoCache only when a doctid extra exists. View setup and the
     * first message load run in either case.
     */
    private void initDatas() {
        if(getIntent()!=null && getIntent().hasExtra("doctid")){
            doctid = getIntent().getStringExtra("doctid");
            doctname = getIntent().getStringExtra("doctname");
            ksid = getIntent().getStringExtra("ksid");

            UserBean userBean = UserInfoCache.init().getUser();
            pantientname = userBean.getName();
            uhid = userBean.getUhid();
            uid = userBean.getUid() + "";
        }
        if(getIntent()!=null && getIntent().hasExtra("chatType")){
            chatType = getIntent().getIntExtra("chatType",0);
        }
        initView();
        getData("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the WAV and the AAC player are released, since either format may have been played.
        if(voiceRecorderHelper!=null){
            voiceRecorderHelper.releaseWAV();
            voiceRecorderHelper.releaseAAC();
        }
    }

    /**
     * Looks up the input views and wires them. The plus button opens the image popup, the voice
     * button records while held, the send button and editor actions send text, and a pull at the
     * list bottom reloads.
     */
    private void initView() {
        chart_relative = (RelativeLayout) findViewById(R.id.chart_relative);
        chart_recyclerview = (PullToRefreshListView) findViewById(R.id.chart_recyclerview);
        chart_fasong = (TextView) findViewById(R.id.chart_fasong);
        yuyin = (RelativeLayout) findViewById(R.id.yuyin);
        edit_txt = (EditText) findViewById(R.id.edit_txt);
        jiahao = (RelativeLayout) findViewById(R.id.jiahao);

        // Created once and shared by the voice upload, image upload and audio download paths,
        // which show and dismiss it.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(null);
            progressDialog.setMessage("请稍后....");
        }
        jiahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(jiahao);
            }
        });
        // Must run before the touch listener below can fire, since that listener calls
        // voiceRecorderHelper directly.
        initVoiceHelper();
        yuyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up each return true so the view keeps receiving the rest of the
                // gesture after ACTION_DOWN. Any other action returns false.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voiceRecorderHelper.Action_Down(v, event);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        voiceRecorderHelper.Action_Move(v, event);
                        return true;
                    case MotionEvent.ACTION_UP:
                        voiceRecorderHelper.Action_Up(v, event);
                        return true;
                    default:
                        return false;
                }
            }
        });
        edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends only when the editor action arrives with a key event. Returning false
                // leaves the default editor handling in place.
                if(event!=null) sendContent();
                return false;
            }
        });
        chart_fasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContent();
            }
        });
        // Pulling past the end of the list reloads the full message list; it does not page older
        // messages.
        chart_recyclerview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        chart_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The argument is ignored by getData.
                getData("");
            }
        });
        recyclerview = chart_recyclerview.getRefreshableView();
    }

    private void initVoiceHelper() {
        // RECORD_AUDIO is requested up front with request code 1. The helper callback receives a
        // File when a recording is ready, and a String in other cases.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        voiceRecorderHelper = new VoiceRecorderHelper(this, new OnBackInterface() {
            @Override
            public Object onBackData(Object object) {
                if (object instanceof File){
                    // runOnUiThread posts the show to the main thread, so it works whichever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });

                    File recordFile  = (File) object;
                    // Set before the upload starts, because the listener reads chat_type when the
                    // upload finishes and posts the result as a voice message.
                    chat_type = "3";
                    String url = "";
                    if(chatType == 1) {
                        url = ReqUrl.patientVisitApi_sendImg;
                    } else {
                        url = ReqUrl.returnVisitApi_sendImg;
                    }
                    new UploadFileTask(url,listener).execute(recordFile.getPath());
                } else if (object instanceof String){
                    // A String only refreshes the rows, which re-runs yinYueBoFangImg so the play
                    // icons follow the helper's current state.
                    setAdapterOrNotify();
                }
                return null;
            }
        });
    }

    public void getData(String pad) {
        // Always reloads the whole list and replaces what is shown.
        returnVisitApi_getReturnVisitMessage();
    }

    /**
     * 发送
     */
    private void sendContent() {
        // Empty input sends nothing. Text made only of spaces is still sent as type "1".
        if(edit_txt.getText().toString().equals("")){
            return;
        }
        returnVisitApi_sendmessage(edit_txt.getText().toString(), "1");
    }

    /**
     * 复诊消息的接口
     */
    private void returnVisitApi_getReturnVisitMessage() {
        Map<String, String> params = new HashMap<String, String>();
        String reqUrl;
        // For chatType 1 the request carries uid and doctid. Other values carry uhid, uid as
        // patientid, and doctid.
        if(chatType == 1) {
            reqUrl = ReqUrl.patientVisitApi_getMessages;
            params.put("uid", uid);
            params.put("doctid", doctid);
        } else {
            reqUrl = ReqUrl.returnVisitApi_getMessagelist;
            params.put("uhid", uhid);
            params.put("patientid", uid);
            params.put("doctid", doctid);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, reqUrl, this, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjects) {
                        try {
                            // The response nests JSON inside strings. "result" holds object text
                            // whose "status" is itself object text with code and msg. Code 1 means
                            // success, and then "data" holds the message array.
                            org.json.JSONObject result = new org.json.JSONObject(jsonObjects.getString("result"));
                            org.json.JSONObject status = new org.json.JSONObject(result.getString("status"));
                            if (1 == status.getInt("code")) {
                                String data = result.getString("data");
                                parseData(data);
                            } else {
                                toast(new JSONObject(result.getString("status")).getString("msg"));
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, a server error code and a parse failure alike, so
                        // the pull indicator always stops.
                        setAdapterOrNotify();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络连接失败！");
                // Network failure keeps the current list and only ends the refresh.
                setAdapterOrNotify();
            }
        }, true);

        queue.add(request);
    }

    /**
     * 回复消息的接口
     */
    private void returnVisitApi_sendmessage(String content, String type) {
        // Posts one message, where type "1" is text and "2" or "3" carries an uploaded image or
        // voice file name as content. The non-1 branch also sends both names, ksid and state "0".
        String reqUrl;
        Map<String, String> params = new HashMap<String, String>();
        if(chatType == 1) {
            reqUrl = ReqUrl.patientVisitApi_createFollowUpMessage;
            params.put("uid", uid + "");
            params.put("doctid", doctid);
            params.put("sendid", uid);
            params.put("pihid", uhid);
            params.put("content", content);
            params.put("type", type);
        } else {
            params.put("patientid", uid + "");
            params.put("pantientname", pantientname);
            params.put("doctid", doctid);
            params.put("doctname", doctname);
            params.put("state", "0");
            params.put("sendid", uid);

            params.put("uhid", uhid);
            params.put("content", content);
            params.put("type", type);

            params.put("ksid", ksid);
            reqUrl = ReqUrl.returnVisitApi_sendmessage;
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, reqUrl, this, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjects) {
                        try {
                            org.json.JSONObject result = new org.json.JSONObject(jsonObjects.getString("result"));
                            org.json.JSONObject status = new org.json.JSONObject(result.getString("status"));
                            if (1 == status.getInt("code")) {
                                // On success the input is cleared and the list is reloaded, so the
                                // new message appears from the server's copy instead of being
                                // added locally.
                                edit_txt.setText("");
                                returnVisitApi_getReturnVisitMessage();
                            } else {
                                toast(new JSONObject(result.getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setAdapterOrNotify();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                toast("网络连接失败！");
                setAdapterOrNotify();
            }
        }, true);

        queue.add(request);
    }
    //解析的消息
    private void parseData(String netContent) {
        // Replaces listR with the parsed array. The Gson date format applies to any Date fields of
        // the message model.
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy h:mm:ss a")
                .create();
        List<ReturnVisitApi_getgetReturnVisitMessages> lista = gson.fromJson(netContent, new TypeToken<ArrayList<ReturnVisitApi_getgetReturnVisitMessages>>() {
        }.getType());
        // Cleared before the null check, so a reload never mixes old and new messages. A JSON null
        // leaves the list empty and skips the scroll.
        listR.clear();
        if (lista != null) {
            listR.addAll(lista);
            setAdapterOrNotify(true);
        }
    }

    //消息的列表集合
    private List<ReturnVisitApi_getgetReturnVisitMessages> listR = new ArrayList<>();
    private void setAdapterOrNotify() {
        setAdapterOrNotify(false);
    }
    /**
     * Creates and attaches the adapter on the first call and only notifies it afterwards. Only
     * parseData passes end as true, and then, with at least one message, the scroll to the last
     * row is requested.
     */
    private void setAdapterOrNotify(boolean end) {
        if (myMsgAdapter == null) {
            myMsgAdapter = new MyMsgAdapter();
            recyclerview.setAdapter(myMsgAdapter);
        } else {
            myMsgAdapter.notifyDataSetChanged();
        }
        chart_recyclerview.onRefreshComplete();
        if(myMsgAdapter!=null && recyclerview!=null && listR.size()>0 && end){
            // The scroll is queued on the main-thread Handler, so setSelection runs after the
            // current callback returns instead of inline.
            handler.sendEmptyMessage(0);
        }
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Selects the last index; for example, 12 messages select position 11.
            recyclerview.setSelection(listR.size() - 1);
        }
    };
    private MyMsgAdapter myMsgAdapter;
    /**
     * 列表适配器
     */
    class MyMsgAdapter extends BaseAdapter {
        /**
         * Reads listR directly, so the count seen by the list changes as soon as listR does, and
         * it shows up on the next notify.
         */
        @Override
        public int getCount() {
            return listR.size();
        }
        @Override
        public Object getItem(int position) {
            return listR.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder vh1;
            // The holder is kept as the row's tag, so recycled rows reuse their looked-up views.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReturnVisitActivity.this).inflate(
                        R.layout.layout_chat_view_item, parent, false);
                vh1 = new MyViewHolder(convertView);
                convertView.setTag(vh1);
            } else {
                vh1 = (MyViewHolder) convertView.getTag();
            }
            ReturnVisitApi_getgetReturnVisitMessages returnVisitApi = listR.get(position);

            // All five views are reset first, because a recycled row still has the visibility of
            // the message it showed before.
            vh1.msg1.setVisibility(View.INVISIBLE);
            vh1.msg2.setVisibility(View.INVISIBLE);
            vh1.msg3.setVisibility(View.INVISIBLE);
            vh1.img1.setVisibility(View.GONE);
            vh1.img2.setVisibility(View.GONE);

            // A row whose sendid equals doctid is drawn on the doctor side with msg1 and img1.
            // Every other sender goes on the patient side with msg2 and img2. msg3 holds text on
            // both sides, aligned left or right.
            if(returnVisitApi.getSendid().equals(doctid)) {
                vh1.msg1.setVisibility(View.VISIBLE);
                vh1.msg1.setText(doctname); //医生名字

                // Type "2" is an image and "3" a voice clip, both named by content and fetched
                // through getHttpUrl. Any other type shows content as text.
                if (returnVisitApi.getType().equals("2")) {//图片
                    vh1.img1.setVisibility(View.VISIBLE);
                    String httpStr = getHttpUrl(returnVisitApi.getContent());
                    ImageLoader.getInstance().displayImage(httpStr, vh1.img1, getOptions2());
                    setOnclick(vh1.img1,httpStr);
                } else if(returnVisitApi.getType().equals("3")){//语音
                    vh1.img1.setVisibility(View.VISIBLE);
                    // The idle voice icon is set first. yinYueBoFangImg then swaps in the playing
                    // icon if this clip is the one currently playing.
                    vh1.img1.setImageResource(R.mipmap.yuyin_you);
                    yinYueBoFangImg(vh1.img1,returnVisitApi.getContent());
                    String httpStr = getHttpUrl(returnVisitApi.getContent());
                    setOnclickYuYin(vh1.img1,httpStr, returnVisitApi.getContent());
                } else {//文字消息
                    vh1.msg3.setVisibility(View.VISIBLE);
                    vh1.msg3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    String str = returnVisitApi.getContent();
                    // Content holding the _#_#_#_ marker is an appointment notice reworded for the
                    // patient. For example, "已为患者成功预约X复诊时间！_#_#_#_" becomes "已为您成功预约X复诊时间，请按时到达".
                    if(str.contains("_#_#_#_")){
                        str = "已为您成功预约" + str.replace("已为患者成功预约", "").replace("复诊时间！","").replace("_#_#_#_","") + "复诊时间，请按时到达";
                    }
                    vh1.msg3.setText(str);
                }
            } else {
                vh1.msg2.setVisibility(View.VISIBLE);
                vh1.msg2.setText(pantientname);//患者名字

                if(returnVisitApi.getType().equals("2")){
                    vh1.img2.setVisibility(View.VISIBLE);
                    final String httpStr = getHttpUrl(returnVisitApi.getContent());
                    ImageLoader.getInstance().displayImage(httpStr, vh1.img2, getOptions2());
                    setOnclick(vh1.img2,httpStr);
                } else if(returnVisitApi.getType().equals("3")){//语音
                    vh1.img2.setVisibility(View.VISIBLE);
                    vh1.img2.setImageResource(R.mipmap.yuyin_zuo);
                    yinYueBoFangImg(vh1.img2,returnVisitApi.getContent());
                    String httpStr = getHttpUrl(returnVisitApi.getContent());
                    setOnclickYuYin(vh1.img2,httpStr,returnVisitApi.getContent());
                } else {
                    vh1.msg3.setVisibility(View.VISIBLE);
                    vh1.msg3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    vh1.msg3.setText(returnVisitApi.getContent());
                }
            }
            return convertView;
        }
    }

    class MyViewHolder {
        TextView msg1, msg2, msg3;
        ImageView img1, img2;
        public MyViewHolder(View view){
            msg1 = (TextView) view.findViewById(R.id.msg1);
            msg2 = (TextView) view.findViewById(R.id.msg2);
            msg3 = (TextView) view.findViewById(R.id.msg3);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
        }
    }
    /**
     * 得到文件的下载地址
     */
    private String getHttpUrl(String content){
        // Joins the download base for the chat kind with the file name. For example, content
        // "a.aac" with chatType 1 gives chat_down_suifang + "/a.aac".
        if(chatType == 1) {
            return ReqUrl.chat_down_suifang + "/" + content;
        } else {
            return ReqUrl.chat_down_fuzhen + "/" + content;
        }
    }

    private DisplayImageOptions options;
    private DisplayImageOptions getOptions2() {
        // Built once and reused for every image. It caches on disk only, so decoded images are not
        // held in the memory cache.
        if (options != null) return options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        return options;
    }
    //设置点击查看图片
    private void setOnclick(ImageView view, final String httpStr){
        // The URL is captured per call, so each recycled row's listener opens the image of its
        // current message.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImg(httpStr);
            }
        });
    }
    /**
     * 查看图片
     */
    private void showImg(String httpStr) {
        // Shows the full image in a dialog, and tapping the image closes it.
        final AlertDialog mDialog = new AlertDialog.Builder(ReturnVisitActivity.this).create();
        LayoutInflater inflaters2 = LayoutInflater.from(ReturnVisitActivity.this);
        View view2 = inflaters2.inflate(R.layout.layout_img_view, null);
        ImageView img = (ImageView) view2.findViewById(R.id.look_img);
        ImageLoader.getInstance().displayImage(httpStr, img, getOptions2());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setView(view2);
        mDialog.show();
    }

    private void yinYueBoFangImg(ImageView mImageView, String fileName) {
        // The .aac check on the name picks which player to ask. The playing icon is shown only
        // when that player's current temp path contains fileName and the player is playing.
        if(fileName.contains(".aac")){
            if(voiceRecorderHelper.getTempAAC().contains(fileName) && voiceRecorderHelper.isPlayingAAC()){
                mImageView.setImageResource(R.mipmap.yinyue_bofang);
            }
        } else {
            if(voiceRecorderHelper.getTempWAV().contains(fileName) && voiceRecorderHelper.isPlayingWAV()){
                mImageView.setImageResource(R.mipmap.yinyue_bofang);
            }
        }
    }

    /**
     * Plays the local copy when it exists. Otherwise it downloads the clip with xUtils into the
     * same folder and plays it on success.
     */
    private void setOnclickYuYin(ImageView imageView, final String httpStr, final String fileName) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = FileUtils.getRootPath() + "/sufferer/audio//" + fileName;
                final File file = new File(filePath);
                // The file name comes from message content, so the resolved path must lie inside
                // the audio folder. A name such as "../x" resolves outside it and the click does
                // nothing.
                if(!isInsideFolder(new File(FileUtils.getRootPath() + "/sufferer/audio/"), file)){
                    return;
                }
                if(file.exists()){
                    if(file.getAbsolutePath().contains(".aac")){
                        voiceRecorderHelper.playAAC(file);
                    } else {
                        voiceRecorderHelper.playWAV(file);
                    }
                } else {
                    // 下载这个文件
                    progressDialog.show();
                    // Saved under the same /sufferer/audio/ folder that is checked above, so the
                    // next tap finds the file and plays it without downloading.
                    final File tmpFile = FileUtils.createFile("/sufferer/audio/", fileName);
                    RequestParams requestParams=new RequestParams(httpStr);
                    requestParams.setSaveFilePath(tmpFile.getAbsolutePath());
                    x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File result) {
                            // The extension of the saved file picks the AAC or the WAV player, as
                            // in the local branch.
                            if(result.getAbsolutePath().contains(".aac")){
                                voiceRecorderHelper.playAAC(result);
                            } else {
                                voiceRecorderHelper.playWAV(result);
                            }
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {}
                        @Override
                        public void onCancelled(Callback.CancelledException cex) {}
                        // xUtils calls onFinished after success, error or cancel, so the dialog is
                        // dismissed in every case.
                        @Override
                        public void onFinished() {
                            progressDialog.dismiss();
                        }
                        @Override
                        public void onWaiting() {}
                        @Override
                        public void onStarted() {}
                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {}
                    });
                }
            }
        });
    }


    /**
     * Compares canonical paths, which resolve "." and ".." segments and repeated separators. The
     * trailing separator stops a sibling such as audio2 from matching audio. An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private ProgressDialog progressDialog;
    //显示popWindow
    private void showPopupWindow(View anchor) {
        // Inflates the popup offering the image picker, with its width taken from the x150
        // dimension.
        View contentView = LayoutInflater.from(ReturnVisitActivity.this).inflate(R.layout.layout_fuzhen_and_suifang_view, null);
        TextView txt1 = (TextView) contentView.findViewById(R.id.txt_1);
        int width =(int) getResources().getDimension(R.dimen.x150);
        final PopupWindow mPopWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                文件的操作
                getPermission();
                // The picker is created once and reused, and its result returns through
                // onActivityResult.
                if(picturePicker==null) picturePicker = PicturePickerFragment.init(ReturnVisitActivity.this);
                picturePicker.showPickDialog(ReturnVisitActivity.this);
                mPopWindow.dismiss();
            }
        });
        // The content is measured unconstrained to learn its height before showing. With h 120 and
        // an anchor 50 high, the y offset is -120 - 100 = -220, which places the popup above the
        // plus button.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        PopupWindowCompat.showAsDropDown(mPopWindow, anchor, -10, -h - anchor.getHeight()*2, Gravity.END);
    }
    //获取权限
    private void getPermission() {
        // When any of camera, write-storage or read-storage is missing, the whole set is requested
        // with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 1);
        }
    }
    /**
     * Asks a crop activity for a square 600x600 image written to imageUri instead of returned
     * inline. Its result arrives with request code 125.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//The save path of crop file
        startActivityForResult(intent, 125);
    }
    private void shengChengFileThread(final File photo) {
        // Runs shengChengFile on a new thread so that decoding and compressing the bitmap do not
        // block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                shengChengFile(photo);
            }
        }).start();
    }
    /**
     * Decodes the photo and writes a compressed copy under /sufferer/img/, named from the current
     * date-time with spaces and colons turned into underscores. It then uploads the copy as an
     * image message.
     */
    private void shengChengFile(final File photo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        String filePath = photo.getPath();
        Bitmap mBitmap = ImageFactory.getBitmap(filePath);
        Log.d("filePath","1:" + filePath);
        File file2;
        String dateTime = MyTime.getDateTime().replace(" ","_").replace(":","_");
        // A name containing PNG in any letter case keeps a .png name. Every other name becomes
        // .jpg.
        if(photo.getName().toUpperCase().contains("PNG")){
            file2 = FileUtils.createFile("/sufferer/img/", dateTime + ".png" );
        } else {
            file2 = FileUtils.createFile("/sufferer/img/", dateTime + ".jpg" );
        }
        ImageFactory.compressBmpToFile(mBitmap, file2);
        Log.d("filePath","2:"+ filePath);

        String url = "";
        if(chatType == 1){
            url = ReqUrl.patientVisitApi_sendImg;
        } else {
            url = ReqUrl.returnVisitApi_sendImg;
        }
        // Set before the upload starts, because the listener reads chat_type when the upload ends.
        chat_type = "2";
        new UploadFileTask(url,listener).execute(file2.getPath());
    }
    /**
     * Shared by image and voice uploads. On success the server's result string becomes the content
     * of a new message of type chat_type. On error the dialog closes and nothing is sent.
     */
    UploadListener listener = new UploadListener(){
        @Override
        public void onPreExecute(String tag) {
        }
        @Override
        public void onFinishExecute(String tag, String result) {
            // Dismissal goes through runOnUiThread, so it works whichever thread calls the
            // listener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            returnVisitApi_sendmessage(result, chat_type);
            Log.d("tag","result="+result + ";tag="+tag);
        }
        @Override
        public void onError(String tag, String errMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            Log.d("tag","errMsg="+errMsg + ";tag="+tag);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 135 carries a picked content Uri; null data means nothing was picked. A Uri with no
        // file path behind it is told.
        if (requestCode == PicturePickerFragment.REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                String realFilePath = getRealFilePath(this, uri);
                if (realFilePath != null) {
                    shengChengFileThread(new File(realFilePath));
                } else {
                    toast("无法读取所选图片！");
                }
            }
        } else if (requestCode == PicturePickerFragment.REQUEST_CAMERA) {
            // Only RESULT_OK is handled. A missing picker or a missing photo file shows the
            // storage toast.
            if (resultCode == RESULT_OK) {
                if (picturePicker != null) {
                    File file = picturePicker.getUriPhoto();
                    if (file.exists()) {
                        shengChengFileThread(file);
                        return;
                    }
                }
                toast("未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == 125) {
            // Uploads the crop output behind imageUri directly, without the compression step used
            // for picked or captured photos.
            if (data != null) {
                String realFilePath = getRealFilePath(this, imageUri);
                String url = "";
                if(chatType == 1){
                    url = ReqUrl.patientVisitApi_sendImg;
                } else {
                    url = ReqUrl.returnVisitApi_sendImg;
                }
                chat_type = "2";
                new UploadFileTask(url,listener).execute(realFilePath);
            }
        }
    }
    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * Maps a Uri to a file path. Null gives null, no scheme or a file scheme gives the Uri's path,
     * and a content scheme reads the MediaStore DATA column of the first row. Any other scheme, or
     * an empty or missing cursor, gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // Closed after reading, whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
}
