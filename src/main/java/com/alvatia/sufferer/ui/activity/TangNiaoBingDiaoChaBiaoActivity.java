/*
 * Shows a diabetes patient questionnaire, turns the user's choices into a JSON list of
 * question-and-answer records and posts it as a follow-up report. A tap on the submit button runs
 * getContent, which reads each answer container through getSelectText (and the nine alcohol edit
 * fields directly). It stores one record per question in diaoChaWenTiList and serializes that list
 * with Gson. returnVisitApi_addReport then sends that text with the cached user's details and the
 * ksid from the launching intent, and shows the outcome in a toast. The view fields are filled by
 * ButterKnife.bind in onCreate and read by initView and getContent. The back row closes the screen
 * through onClick.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.DiaoChaWenTi;
import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TangNiaoBingDiaoChaBiaoActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.l_set_back)
    LinearLayout lSetBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.sdsd)
    TextView sdsd;
    @Bind(R.id.tijiao)
    Button tijiao;
    @Bind(R.id.linearlayout1)
    LinearLayout linearlayout1;
    /**
     * Declared as RadioGroup, which extends LinearLayout, so getSelectText reads these the same
     * way as the plain LinearLayout containers.
     */
    @Bind(R.id.linearlayout2)
    RadioGroup linearlayout2;
    @Bind(R.id.linearlayout3)
    LinearLayout linearlayout3;
    @Bind(R.id.linearlayout3_1)
    LinearLayout linearlayout3_1;
    @Bind(R.id.linearlayout4)
    LinearLayout linearlayout4;
    @Bind(R.id.linearlayout5)
    RadioGroup linearlayout5;
    @Bind(R.id.linearlayout6)
    RadioGroup linearlayout6;
    @Bind(R.id.linearlayout7)
    LinearLayout linearlayout7;
    @Bind(R.id.linearlayout_2_1)
    RadioGroup linearlayout_2_1;
    @Bind(R.id.linearlayout_2_2)
    LinearLayout linearlayout_2_2;
    @Bind(R.id.linearlayout_2_3)
    LinearLayout linearlayout_2_3;
    /**
     * Read by getContent one by one, three per drink type, in the order degree, times per week,
     * amount per time.
     */
    @Bind(R.id.edit_2_4_1)
    EditText edit_2_4_1;
    @Bind(R.id.edit_2_4_2)
    EditText edit_2_4_2;
    @Bind(R.id.edit_2_4_3)
    EditText edit_2_4_3;
    @Bind(R.id.edit_2_4_4)
    EditText edit_2_4_4;
    @Bind(R.id.edit_2_4_5)
    EditText edit_2_4_5;
    @Bind(R.id.edit_2_4_6)
    EditText edit_2_4_6;
    @Bind(R.id.edit_2_4_7)
    EditText edit_2_4_7;
    @Bind(R.id.edit_2_4_8)
    EditText edit_2_4_8;
    @Bind(R.id.edit_2_4_9)
    EditText edit_2_4_9;
    @Bind(R.id.linearlayout_2_5_1)
    LinearLayout linearlayout_2_5_1;
    @Bind(R.id.linearlayout_2_5_2)
    LinearLayout linearlayout_2_5_2;
    @Bind(R.id.linearlayout_2_5_3)
    RadioGroup linearlayout_2_5_3;
    @Bind(R.id.linearlayout_2_6)
    RadioGroup linearlayout_2_6;
    @Bind(R.id.linearlayout_2_7)
    RadioGroup linearlayout_2_7;
    @Bind(R.id.linearlayout_2_8)
    LinearLayout linearlayout_2_8;
    @Bind(R.id.linearlayout_2_9)
    RadioGroup linearlayout_2_9;
    @Bind(R.id.linearlayout_2_10)
    LinearLayout linearlayout_2_10;
    @Bind(R.id.linearlayout_2_11)
    RadioGroup linearlayout_2_11;
    @Bind(R.id.linearlayout_2_12)
    RadioGroup linearlayout_2_12;
    @Bind(R.id.linearlayout_2_13)
    RadioGroup linearlayout_2_13;
    @Bind(R.id.linearlayout_2_14)
    RadioGroup linearlayout_2_14;
    @Bind(R.id.linearlayout_2_15)
    RadioGroup linearlayout_2_15;
    @Bind(R.id.linearlayout_2_16)
    RadioGroup linearlayout_2_16;
    @Bind(R.id.linearlayout_2_17)
    RadioGroup linearlayout_2_17;
    @Bind(R.id.linearlayout_2_18)
    RadioGroup linearlayout_2_18;
    @Bind(R.id.linearlayout_2_19)
    RadioGroup linearlayout_2_19;
    @Bind(R.id.linearlayout_2_20)
    RadioGroup linearlayout_2_20;
    @Bind(R.id.linearlayout_2_21)
    RadioGroup linearlayout_2_21;
    @Bind(R.id.linearlayout_2_22)
    RadioGroup linearlayout_2_22;
    @Bind(R.id.linearlayout_2_23)
    RadioGroup linearlayout_2_23;
    @Bind(R.id.linearlayout_2_24)
    RadioGroup linearlayout_2_24;

    /**
     * Empty unless the launching intent has a ksid extra. It is always put into the request
     * parameters, so without the extra an empty value is sent rather than the key being left out.
     */
    private String ksid = "";
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Inflates the survey layout. Every view field in this class refers to a view in this
        // layout.
        setContentView(R.layout.layout_tnbhzdcb);
        // The title text shown reads "diabetes patient questionnaire".
        tvTitle.setText("糖尿病患者调查问卷");

        if(getIntent()!=null && getIntent().hasExtra("ksid")){
            ksid = getIntent().getStringExtra("ksid");
        }

        // Each tap rebuilds the answers from the current state of the views and sends a new
        // request. Nothing checks that any question was answered, so an all-blank form is still
        // submitted.
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String daan=getContent();
                // Logs the full JSON before sending, under the tag "daan".
                Log.d("daan",daan);
                returnVisitApi_addReport(daan);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first; binding comes after so the fields are filled once the
        // activity is set up.
        super.onCreate(savedInstanceState);

        // bind searches the activity's content view, so the layout from setContentView must
        // already be in place or the first required lookup fails.
        ButterKnife.bind(this);
    }

    /**
     * 提交用户回访信息
     */
    private void returnVisitApi_addReport(String msg) {
        // The user comes from the app's cache, not from the intent.
        UserBean user = UserInfoCache.init().getUser();
        // With no cached user the method returns before building the request, so the tap ends with
        // nothing sent and no toast.
        if (user == null) return;
        Map<String, String> params = new HashMap<String, String>();
        // getUid() is joined with an empty string to turn it into the String the parameter map
        // holds.
        params.put("patientid", user.getUid()+"");
        params.put("uhid", user.getUhid());
        // type is always "1" for reports sent from this screen.
        params.put("type", "1");
        params.put("pantientname", user.getName());
        // content is the Gson JSON array built by getContent.
        params.put("content", msg);
        params.put("ksid", ksid);
        // The activity is passed as one of the request's arguments. Volley later calls one of the
        // two listeners below with the reply or the failure.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST, ReqUrl.returnVisitApi_addReport, TangNiaoBingDiaoChaBiaoActivity.this, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply nests JSON inside strings: result holds JSON text, and
                            // status inside it holds more. Each level is therefore parsed again
                            // with new JSONObject.
                            JSONObject result = new JSONObject(response.getString("result"));
                            JSONObject json = new JSONObject(result.getString("status"));
                            // A status code of 1 means success. Any other code shows the server's
                            // own msg text.
                            if (json.getInt("code") == 1) {
                                //正常
                                toast("提交成功！");
                            } else {
                                // Parses status a second time just to read msg. A reply without
                                // msg throws JSONException and ends in the catch below.
                                toast(new JSONObject(result.getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, so in that case the user sees no
                            // toast at all.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Every Volley error, including an HTTP error status from the server, shows the
                // same network-failure message.
                toast("网络连接失败！");
            }
        }, true);
        // Nothing is sent until the request is queued. The listeners run later, when the request
        // completes.
        queue.add(jsonRequest);
    }

    /**
     * Reused across submits; getContent clears it first, so one tap's answers never mix with
     * another's.
     */
    private List<DiaoChaWenTi> diaoChaWenTiList=new ArrayList<>();
    //获取答案
    private String getContent(){
        diaoChaWenTiList.clear();

        // The loop with a switch just adds part one's seven questions in order 0 to 6. The list
        // order becomes the order of the JSON array.
        for(int i=0;i<7;i++) {
            switch (i) {
                case 0:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-1", "您发现血糖异常的时间是：", getSelectText(linearlayout1)));
                    break;
                case 1:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-2", "您有糖尿病家属史吗？", getSelectText(linearlayout2)));
                    break;
                case 2:
                    // Two containers feed one answer with no separator between them. For example,
                    // box A checked in the first and box B in the second give "A；B；".
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-3", "您还有其他慢性病吗？", getSelectText(linearlayout3)+getSelectText(linearlayout3_1)));
                    break;
                case 3:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-4", "您是如何发现血糖异常？", getSelectText(linearlayout4)));
                    break;
                case 4:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-5", "您多久体检一次？", getSelectText(linearlayout5)));
                    break;
                case 5:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-6", "您有没有采取措施来控制血糖？", getSelectText(linearlayout6)));
                    break;
                case 6:
                    diaoChaWenTiList.add(new DiaoChaWenTi("一-7", "您采取了什么措施来控制血糖？（可多选）", getSelectText(linearlayout7)));
                    break;
            }
        }

        // Part two's 24 questions follow part one's, so the finished list always holds 31 records.
        for(int i=0;i<24;i++) {
            switch (i) {
                case 0:
                    String daan_2_1=getSelectText(linearlayout_2_1);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-1", "您目前是否饮酒？(指平均每周饮酒两次或以上，持续一年以上，饮酒但低于此标准的选择“偶尔”)", daan_2_1));
                    break;

                case 1:
                    String daan_2_2=getSelectText(linearlayout_2_2);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-2", "如是，开始饮酒年龄为（周岁）：”)", daan_2_2));
                    break;

                case 2:
                    String daan_2_3=getSelectText(linearlayout_2_3);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-3", "已经饮酒多少年？", daan_2_3));
                    break;
                case 3:
                    // Built from the nine edit fields rather than getSelectText. Empty fields
                    // leave blanks in the fixed template instead of being skipped, so this answer
                    // is never an empty string.
                    String daan_2_4="（1）白酒（度数为："+edit_2_4_1.getText().toString()+"）    "+edit_2_4_2.getText().toString()
                            +"次∕周    "+edit_2_4_3.getText().toString()
                            +"两∕次\n（2）啤酒（度数为："+edit_2_4_4.getText().toString()+"）    "+edit_2_4_5.getText().toString()
                            +"次∕周    "+edit_2_4_6.getText().toString()
                            +"两∕次\n（3）色酒（度数为："+edit_2_4_7.getText().toString()+"）    "+edit_2_4_8.getText().toString()
                            +"次∕周    "+edit_2_4_9.getText().toString()+"两∕次";
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-4", "饮酒种类及量：【未饮用不填】",daan_2_4));
                    break;
                case 4:
                    // Three containers fill one template. An unanswered part leaves its label with
                    // nothing after it.
                    String daan_2_5="（1）是否已经戒烟酒？"+getSelectText(linearlayout_2_5_1)
                            +"\n（2）已经戒酒多少年？"+getSelectText(linearlayout_2_5_2)
                            +"\n（3）戒酒原因："+getSelectText(linearlayout_2_5_3);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-5", "戒酒", daan_2_5));
                    break;
                case 5:
                    String daan_2_6=getSelectText(linearlayout_2_6);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-6", "现在（或曾经）是否吸烟？", daan_2_6));
                    break;
                case 6:
                    String daan_2_7=getSelectText(linearlayout_2_7);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-7", "若吸烟，每天吸烟支数", daan_2_7));
                    break;
                case 7:
                    String daan_2_8=getSelectText(linearlayout_2_8);
                    // The unit is appended only when something was chosen or typed, so an empty
                    // answer stays empty instead of becoming a bare unit. For example, "5" becomes
                    // "5年".
                    if(!daan_2_8.equals(""))daan_2_8=daan_2_8+"年";
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-8", "吸烟年限：", daan_2_8));
                    break;
                case 8:
                    String daan_2_9=getSelectText(linearlayout_2_9);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-9", "在是否戒烟", daan_2_9));
                    break;
                case 9:
                    String daan_2_10=getSelectText(linearlayout_2_10);
                    // Same rule as question two-8: the year unit is added only to a non-empty
                    // answer.
                    if(!daan_2_10.equals("")) daan_2_10=daan_2_10+"年";
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-10", "戒烟年限：", daan_2_10));
                    break;
                case 10:
                    String daan_2_11=getSelectText(linearlayout_2_11);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-11", "您喝牛奶或豆浆吗？如何喝的？", daan_2_11));
                    break;
                case 11:
                    String daan_2_12=getSelectText(linearlayout_2_12);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-12", "您的口味如何？", daan_2_12));
                    break;
                case 12:
                    String daan_2_13=getSelectText(linearlayout_2_13);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-13", "您的一日三餐规律否？能按时吃吗？", daan_2_13));
                    break;
                case 13:
                    String daan_2_14=getSelectText(linearlayout_2_14);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-14", "您早上一般吃早餐吗？", daan_2_14));
                    break;
                case 14:
                    String daan_2_15=getSelectText(linearlayout_2_15);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-15", "您经常在家吃饭吗？", daan_2_15));
                    break;
                case 15:
                    String daan_2_16=getSelectText(linearlayout_2_16);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-16", "您是素食主义者吗？", daan_2_16));
                    break;
                case 16:
                    String daan_2_17=getSelectText(linearlayout_2_17);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-17", "您有没有吃零食的习惯？", daan_2_17));
                    break;
                case 17:
                    String daan_2_18=getSelectText(linearlayout_2_18);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-18", "您吃饭吃几分饱？", daan_2_18));
                    break;
                case 18:
                    String daan_2_19=getSelectText(linearlayout_2_19);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-19", "您的饮食搭配合理吗？", daan_2_19));
                    break;
                case 19:
                    String daan_2_20=getSelectText(linearlayout_2_20);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-20", "您蔬菜、水果吃得如何？", daan_2_20));
                    break;
                case 20:
                    String daan_2_21=getSelectText(linearlayout_2_21);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-21", "如果有吃水果的话，一般在什么时候吃？", daan_2_21));
                    break;
                case 21:
                    String daan_2_22=getSelectText(linearlayout_2_22);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-22", "您进行锻炼吗？", daan_2_22));
                    break;
                case 22:
                    String daan_2_23=getSelectText(linearlayout_2_23);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-23", "您每天保证7-8小时及以上的睡眠吗？", daan_2_23));
                    break;
                case 23:
                    String daan_2_24=getSelectText(linearlayout_2_24);
                    diaoChaWenTiList.add(new DiaoChaWenTi("二-24", "您感觉工作或生活压力很大吗？", daan_2_24));
                    break;
            }
        }
        // Gson writes the list as a JSON array, one object per record in insertion order. The
        // submit listener logs this string and sends it.
        return new Gson().toJson(diaoChaWenTiList);
    }

    //获得LinearLayout控件的选中内容
    private String getSelectText(LinearLayout linearLayout){
        // Only direct children are examined. A button or field nested inside another layout is not
        // seen, and any other kind of child view is ignored.
        int count=linearLayout.getChildCount();
        StringBuffer daan=new StringBuffer();
        for(int i=0;i<count;i++){
            View view=linearLayout.getChildAt(i);
            // A checked RadioButton's text is added with no separator. Inside a RadioGroup only
            // one can be checked, so such a container yields a single text.
            if(view instanceof RadioButton){
                RadioButton radioButton=(RadioButton)view;
                if(radioButton.isChecked()){
                    daan.append(radioButton.getText().toString());
                }
            }else if(view instanceof  CheckBox){
                CheckBox checkBox=(CheckBox)view;
                if(checkBox.isChecked()){
                    // Each checked CheckBox adds its text followed by a full-width semicolon. Two
                    // checked boxes A and B give "A；B；", with the trailing mark included.
                    daan.append(checkBox.getText().toString()+"；");
                }
            }else if(view instanceof EditText){
                EditText editText=(EditText)view;
                // Non-empty edit text is appended exactly as typed. An empty field adds nothing.
                if(!editText.getText().toString().equals("")){
                    daan.append(editText.getText().toString());
                }
            }
        }
        // With nothing checked or typed the result is the empty string, which getContent tests
        // before adding units.
        return daan.toString();
    }

    /**
     * Called by the binder's listener on the back row. It takes no view because it only closes the
     * screen.
     */
    public void onClick() {
        this.finish();
    }
}
