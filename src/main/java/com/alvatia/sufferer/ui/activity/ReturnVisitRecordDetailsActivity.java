/*
 * Shows one follow-up or return-visit conversation as a read-only chat list. Intent extras supply
 * the doctor, the record ids and chatType. chatType 1 selects the follow-up title, request URL and
 * download base, and any other value selects the return-visit ones. initView calls initDatas,
 * which reads the extras, builds the progress dialog and voice helper, sets up the pull-to-refresh
 * list and requests the messages. Each response is parsed into listR, which the inner adapter
 * renders, telling doctor rows from patient rows by sender id and text, image or voice rows by
 * message type. Voice files are downloaded on first tap, then played locally.
 */
package com.alvatia.sufferer.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.alvatia.sufferer.model.DoctorEntity;
import com.alvatia.sufferer.model.ReturnVisitApi_getgetReturnVisitMessages;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.StringUtils;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReturnVisitRecordDetailsActivity extends BaseActivity {
    /**
     * Filled by the ViewBinder and assigned again in initView by findViewById on the same id.
     */
    PullToRefreshListView chart_recyclerview;

    ImageView ivBack;

    /**
     * Built lazily by getOptions2 and shared by the list images and the preview dialog.
     */
    private DisplayImageOptions options;
    LinearLayout lSetBack;
    TextView tvTitle;
    RelativeLayout rlTitle;


    public void onClick() {
        finish();
    }

    private MyMsgAdapter myMsgAdapter;

    /**
     * Stays "" when the intent has no "doctid" extra. getView then sends every message to the
     * patient side, unless a sender id is also "".
     */
    private String doctid = "";
    private String doctname = "";
    private String rtid = "";
    private String sfID = "";
    private String uid = "";
    /**
     * Stays 0 unless the intent carries "chatType". Every value other than 1 is treated as a
     * return visit.
     */
    private int chatType;
    private String pantientname = "";


    /**
     * Shared by parseData and MyMsgAdapter. Each successful parse replaces its whole contents, so
     * the list never accumulates across refreshes.
     */
    private List<ReturnVisitApi_getgetReturnVisitMessages> listR = new ArrayList<>();
    private ListView recyclerview;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initDatas must come after setContentView, because initView inside it looks up the list
        // view in this layout.
        setContentView(R.layout.activity_returnvisitrecord);
        initDatas();
        if (chatType == 1) {
            tvTitle.setText("随访记录");

        } else {

            tvTitle.setText("复诊记录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceRecorderHelper != null) {
            voiceRecorderHelper.releaseWAV();
            voiceRecorderHelper.releaseAAC();
        }
    }

    private VoiceRecorderHelper voiceRecorderHelper;
    private ProgressDialog progressDialog;

    private void initDatas() {
        // The patient name comes from the cached user only when "doctid" is present. It labels
        // every message not sent by doctid.
        if (getIntent() != null && getIntent().hasExtra("doctid")) {
            doctid = getIntent().getStringExtra("doctid");
            doctname = getIntent().getStringExtra("doctname");
            rtid = StringUtils.getString(getIntent().getStringExtra("rtid"));
            UserBean user = UserInfoCache.init().getUser();
            pantientname = user.getName();
            uid = user.getUid() + "";
        }
        // sfID is read only alongside chatType. Without that extra, the request sends
        // StringUtils.getString of "" as "id".
        if (getIntent() != null && getIntent().hasExtra("chatType")) {
            chatType = getIntent().getIntExtra("chatType", 0);
            sfID = StringUtils.getString(getIntent().getStringExtra("id"));
        }


        // The null check means the dialog is created once per activity instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(null);
            progressDialog.setMessage("请稍后....");
        }
        // When the helper reports a String rather than a File, the rows are redrawn.
        // yinYueBoFangImg then shows or drops the playing icon according to the helper's current
        // playback state.
        voiceRecorderHelper = new VoiceRecorderHelper(this, new OnBackInterface() {
            @Override
            public Object onBackData(Object arg) {
                if (!(arg instanceof File) && arg instanceof String) {
                    setAdapterOrNotify();
                }
                return null;
            }
        });
        initView();
        // The argument is ignored. Every load fetches the complete message list.
        getData("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void initView() {
        chart_recyclerview = (PullToRefreshListView) findViewById(R.id.chart_recyclerview);

        // Only pulling down from the top triggers onRefresh, which re-requests the entire list.
        chart_recyclerview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chart_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData("");
            }
        });
        // The inner ListView receives the adapter and the scroll-to-bottom selections.
        recyclerview = chart_recyclerview.getRefreshableView();
    }

    /**
     * pager is not passed on. Initial loads and pull-to-refresh issue the same request.
     */
    public void getData(String pager) {
        returnVisitApi_getgetReturnVisitMessages();
    }

    /**
     * 获取随访或复诊记录
     */
    private void returnVisitApi_getgetReturnVisitMessages() {
        // Both endpoints receive the same two parameters, rtid and id. Only the URL depends on
        // chatType.
        String url = "";
        if (chatType == 1) {
            url = ReqUrl.patientVisitApi_getPatientVisitMessages;
        } else {
            url = ReqUrl.returnVisitApi_getgetReturnVisitMessages;
        }
        Map<String, String> param = new HashMap<>();
        param.put("rtid", StringUtils.getString(rtid));
        param.put("id", StringUtils.getString(sfID));
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, this, param, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The response must look like {result:{status:{code,msg},data}}. Code 1 parses
                    // data, and any other code shows status.msg as a toast. A missing key throws
                    // JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(response.getString("result"));
                    JSONObject jsonObjectStatus = new JSONObject(jsonObject.getString("status"));
                    if (jsonObjectStatus.getInt("code") == 1) {

                        //解析数据
                        String s = new JSONObject(response.getString("result")).getString("data");
                        parseData(s);
                    } else {
                        toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs on every outcome, including bad JSON, so the pull-to-refresh spinner
                // always stops.
                setAdapterOrNotify();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络连接失败！");
                // A network failure also ends the refresh. The existing rows stay on screen.
                setAdapterOrNotify();
            }
        }, true);


        queue.add(jsonReq);
    }


    /**
     * 解析数据
     *
     * @param data
     */
    private void parseData(String data) {
        // This date pattern is used for any Date fields of the message model that Gson fills.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy h:mm:ss a").create();
        List<ReturnVisitApi_getgetReturnVisitMessages> listData = gson.fromJson(data, new TypeToken<ArrayList<ReturnVisitApi_getgetReturnVisitMessages>>() {
        }.getType());
        // Clearing happens before the null check. A data value that Gson turns into null, such as
        // "null", leaves the list empty.
        listR.clear();
        if (listData != null) {
            listR.addAll(listData);
            setAdapterOrNotify();
            if (myMsgAdapter != null && recyclerview != null && listR.size() > 0) {
                // Jumps to the newest message. For example, with 5 messages the selection is index
                // 4, so the list opens at the bottom.
                recyclerview.setSelection(listR.size() - 1);
            }
        }

    }


    /**
     * Fired only when setAdapterOrNotify receives isDown true. It performs the scroll-to-bottom
     * from the main looper after the adapter has taken the new data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            recyclerview.setSelection(listR.size() - 1);
        }
    };

    /**
     * The first call creates the adapter and attaches it. Later calls only notify, so the same
     * adapter keeps reading listR. The refresh indicator is closed in both cases.
     */
    private void setAdapterOrNotify(boolean isDown) {
        if (null == myMsgAdapter) {
            myMsgAdapter = new MyMsgAdapter();
            recyclerview.setAdapter(myMsgAdapter);
        } else {
            myMsgAdapter.notifyDataSetChanged();
        }
        chart_recyclerview.onRefreshComplete();
        if (myMsgAdapter != null && recyclerview != null && listR.size() > 0 && isDown) {
            handler.sendEmptyMessage(0);
        }
    }

    private void setAdapterOrNotify() {
        setAdapterOrNotify(false);
    }

    /**
     * Reads listR directly, so listR must change only on the main thread, followed by a notify.
     * The Volley callbacks that change it run there.
     */
    class MyMsgAdapter extends BaseAdapter {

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
            // Reuses recycled rows. The holder is created once per inflated row and kept in the
            // view's tag.
            View view = convertView;
            MyViewHolder myViewHolder;
            if (view == null) {
                view = LayoutInflater.from(ReturnVisitRecordDetailsActivity.this).inflate(R.layout.layout_chat_view_item, parent, false);
                myViewHolder = new MyViewHolder(view);
                view.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) view.getTag();
            }
            ReturnVisitApi_getgetReturnVisitMessages returnVisitApi_getgetReturnVisitMessages = listR.get(position);
            // A recycled row may still show the previous message's parts, so all five are reset.
            // The text views use INVISIBLE, which keeps their space, and the images use GONE.
            myViewHolder.msg1.setVisibility(View.INVISIBLE);
            myViewHolder.msg2.setVisibility(View.INVISIBLE);
            myViewHolder.msg3.setVisibility(View.INVISIBLE);
            myViewHolder.img1.setVisibility(View.GONE);
            myViewHolder.img2.setVisibility(View.GONE);
            // A sender id equal to doctid puts the row on the doctor side, with doctname in msg1.
            // Type "2" is an image and "3" is a voice clip. Anything else is shown as left-aligned
            // text in msg3.
            if (returnVisitApi_getgetReturnVisitMessages.getSendid().equals(doctid)) {//医生
                myViewHolder.msg1.setVisibility(View.VISIBLE);
                myViewHolder.msg1.setText(doctname);
                if (returnVisitApi_getgetReturnVisitMessages.getType().equals("2")) {

                    myViewHolder.img1.setVisibility(View.VISIBLE);
                    String httpUrl = getHttpUrl(returnVisitApi_getgetReturnVisitMessages.getContent());
                    ImageLoader.getInstance().displayImage(httpUrl, myViewHolder.img1, getOptions2());
                    setOnclick(myViewHolder.img1, httpUrl);
                } else if (returnVisitApi_getgetReturnVisitMessages.getType().equals("3")) {
                    myViewHolder.img1.setVisibility(View.VISIBLE);
                    myViewHolder.img1.setImageResource(R.mipmap.yuyin_you);
                    yinYueBoFangImg(myViewHolder.img1, returnVisitApi_getgetReturnVisitMessages.getContent());
                    String httpUrl = getHttpUrl(returnVisitApi_getgetReturnVisitMessages.getContent());
                    setOnclickYuYin(myViewHolder.img1, httpUrl, returnVisitApi_getgetReturnVisitMessages.getContent());
                } else {
                    myViewHolder.msg3.setVisibility(View.VISIBLE);
                    myViewHolder.msg3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    myViewHolder.msg3.setText(returnVisitApi_getgetReturnVisitMessages.getContent());
                }
            } else {//病人
                // Mirrors the doctor branch on the patient side. It uses msg2, img2, the left
                // voice icon and right-aligned text in msg3.
                myViewHolder.msg2.setVisibility(View.VISIBLE);
                myViewHolder.msg2.setText(pantientname);
                if (returnVisitApi_getgetReturnVisitMessages.getType().equals("2")) {//图片

                    myViewHolder.img2.setVisibility(View.VISIBLE);
                    String httpUrl = getHttpUrl(returnVisitApi_getgetReturnVisitMessages.getContent());
                    ImageLoader.getInstance().displayImage(httpUrl, myViewHolder.img2, getOptions2());
                    setOnclick(myViewHolder.img2, httpUrl);
                } else if (returnVisitApi_getgetReturnVisitMessages.getType().equals("3")) {//音频
                    myViewHolder.img2.setVisibility(View.VISIBLE);
                    myViewHolder.img2.setImageResource(R.mipmap.yuyin_zuo);
                    yinYueBoFangImg(myViewHolder.img2, returnVisitApi_getgetReturnVisitMessages.getContent());
                    String httpUrl = getHttpUrl(returnVisitApi_getgetReturnVisitMessages.getContent());
                    setOnclickYuYin(myViewHolder.img2, httpUrl, returnVisitApi_getgetReturnVisitMessages.getContent());
                } else {//文本
                    myViewHolder.msg3.setVisibility(View.VISIBLE);
                    myViewHolder.msg3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    myViewHolder.msg3.setText(returnVisitApi_getgetReturnVisitMessages.getContent());
                }
            }
            return view;
        }
    }

    /**
     * Caches the five child view lookups of one chat row, so getView does not search the row again
     * on reuse.
     */
    class MyViewHolder {
        TextView msg1;
        TextView msg2;
        TextView msg3;
        ImageView img1;
        ImageView img2;

        public MyViewHolder(View v) {
            msg1 = (TextView) v.findViewById(R.id.msg1);
            msg2 = (TextView) v.findViewById(R.id.msg2);
            msg3 = (TextView) v.findViewById(R.id.msg3);
            img1 = (ImageView) v.findViewById(R.id.img1);
            img2 = (ImageView) v.findViewById(R.id.img2);
        }
    }

    /**
     * A file name containing ".aac" anywhere is checked against the AAC state, and every other
     * name against the WAV state. The playing icon replaces the static one only if the helper's
     * current temp name contains this file name and that player is running.
     */
    private void yinYueBoFangImg(ImageView img, String fileName) {
        if (fileName.contains(".aac")) {
            if (voiceRecorderHelper.getTempAAC().contains(fileName) && voiceRecorderHelper.isPlayingAAC()) {
                img.setImageResource(R.mipmap.yinyue_bofang);
            }
        } else {
            if (voiceRecorderHelper.getTempWAV().contains(fileName) && voiceRecorderHelper.isPlayingWAV()) {
                img.setImageResource(R.mipmap.yinyue_bofang);
            }

        }

    }

    /**
     * Tapping a voice row plays the local copy under the audio folder if it exists. Otherwise the
     * file is downloaded from fileHttp first and played when the download succeeds.
     */
    private void setOnclickYuYin(ImageView img, final String fileHttp, final String fileName) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_path = "/sufferer/audio/";
                File file = new File(FileUtils.getRootPath() + file_path + "/" + fileName);
                // If fileName resolves outside the audio folder, for example through ".."
                // segments, the tap does nothing.
                if (!isInsideFolder(new File(FileUtils.getRootPath() + file_path), file)) {
                    return;
                }
                if (file.exists()) {
                    if (file.getAbsolutePath().contains(".aac")) {
                        voiceRecorderHelper.playAAC(file);//播放aac格式音频
                    } else {
                        voiceRecorderHelper.playWAV(file);//播放wav格式音频
                    }
                } else {
                    // The dialog is shown only for downloads. It is dismissed in onFinished, which
                    // xUtils calls once the request ends.
                    progressDialog.show();
                    // The download is saved to the path that FileUtils.createFile returns for this
                    // folder and name.
                    File file_down = FileUtils.createFile(file_path, fileName);
                    RequestParams params = new RequestParams(fileHttp);
                    params.setSaveFilePath(file_down.getAbsolutePath());
                    x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File result) {
                            // The player is chosen from the saved file's absolute path, using the
                            // same ".aac" test as for local files.
                            if (result.getAbsolutePath().contains(".aac")) {
                                voiceRecorderHelper.playAAC(result);//播放aac格式音频
                            } else {
                                voiceRecorderHelper.playWAV(result);//播放wav格式音频
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {

                        }
                    });


                }

            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The trailing separator stops
     * "/root/audio2/x" from matching the base "/root/audio". If either path cannot be resolved,
     * the method returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For example, chatType 1 with "a.jpg" yields chat_down_suifang + "/a.jpg". Any other chatType
     * uses chat_down_fuzhen with the same suffix.
     */
    private String getHttpUrl(String fileName) {
        String httpUrl = "";
        if (chatType == 1) {
            httpUrl = ReqUrl.chat_down_suifang;
        } else {

            httpUrl = ReqUrl.chat_down_fuzhen;
        }
        return httpUrl + "/" + fileName;

    }

    /**
     * Built once and reused. Images are cached on disk but not in memory.
     */
    private DisplayImageOptions getOptions2() {
        if (options != null) {
            return options;
        }
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    /**
     * The URL is captured for each call, so a recycled row's image always opens its current
     * message's picture.
     */
    private void setOnclick(ImageView img, final String url) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImg(url);
            }
        });
    }

    /**
     * Opens the image in a dialog, loaded with the same options as the list. Tapping the picture
     * closes the dialog.
     */
    private void showImg(String url) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_img_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.look_img);
        ImageLoader.getInstance().displayImage(url, imageView, getOptions2());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setView(view);
        mDialog.show();
    }


    private List<DoctorEntity> doctorEntities = new ArrayList<>();


}
