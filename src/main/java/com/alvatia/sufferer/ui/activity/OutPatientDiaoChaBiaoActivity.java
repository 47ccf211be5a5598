/*
 * Shows a discharged-patient satisfaction survey, gathers the answers to its 17 questions and
 * posts them as JSON together with the current user's details. initView sets the layout and title,
 * reads the optional "ksid" extra, wires the submit button and builds radioGroupList so that index
 * i-1 holds question i's radio group. A tap on submit runs getContent, which walks that list,
 * turns each question into a DiaoChaWenTi using getDaan or plain text fields, and serialises the
 * list with Gson. returnVisitApi_addReport sends the string with Volley and reports the server's
 * status code and message through a toast.
 */
package com.alvatia.sufferer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class OutPatientDiaoChaBiaoActivity extends BaseActivity {

    ImageView ivBack;
    LinearLayout lSetBack;
    TextView tvTitle;
    RelativeLayout rlTitle;
    TextView sdsd;
    RadioGroup qenti_1;
    EditText edit_1_1;
    RadioGroup qenti_2;
    EditText edit_2_1;
    RadioGroup qenti_3;
    EditText edit_3_1;
    EditText edit_4_1;
    EditText edit_4_2;
    EditText edit_4_3;
    EditText edit_4_4;
    EditText edit_4_5;
    EditText edit_4_6;
    EditText edit_4_7;
    EditText edit_4_8;
    RadioGroup qenti_5;
    EditText edit_5_1;
    EditText edit_5_2;
    RadioGroup qenti_6;
    EditText edit_6_1;
    RadioGroup qenti_7;
    EditText edit_7_1;
    RadioGroup qenti_8;
    EditText edit_8_1;
    EditText edit_8_2;
    RadioGroup qenti_9;
    RadioGroup qenti_10;
    EditText edit_10_1;
    RadioGroup qenti_11;
    EditText edit_11_1;
    RadioGroup qenti_12;
    RadioGroup qenti_13;
    RadioGroup qenti_14;
    EditText edit_14_1;
    RadioGroup qenti_15;
    RadioGroup qenti_16;
    EditText edit_17_1;
    EditText edit_17_2;
    EditText edit_17_3;
    Button tijiao;

    /**
     * radioGroupList has 17 entries, one per question. Its size is what drives getContent's loop.
     */
    private List<RadioGroup> radioGroupList = new ArrayList<>();
    /**
     * diaoChaWenTiList is rebuilt from scratch on every submit.
     */
    private List<DiaoChaWenTi> diaoChaWenTiList = new ArrayList<>();

    /**
     * ksid stays "" unless the launching intent carries a "ksid" extra, and that value is sent
     * with the report unchanged.
     */
    private String ksid = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_cyhzmyddcb);

        tvTitle.setText("出院患者满意度调查表");

        qenti_1.getCheckedRadioButtonId();

        sdsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //提交
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answers are read when the button is tapped, so the submitted content is
                // whatever the form shows at that moment.
                String daan = getContent();
                Log.d("daan", daan);
                returnVisitApi_addReport(daan);
            }
        });
        // A missing extra leaves ksid at ""; a present extra replaces it, even when its value is
        // null.
        if(getIntent() != null && getIntent().hasExtra("ksid")){
            ksid = getIntent().getStringExtra("ksid");
        }
        // 第4题和第17题没有单选组，用null占位，保证下标与题号对应
        radioGroupList.clear();
        // getContent's cases 4 and 17 never pass their list entry to getDaan, and getDaan calls
        // methods on the group without a null check. So only those two slots can hold null.
        radioGroupList.add(qenti_1);
        radioGroupList.add(qenti_2);
        radioGroupList.add(qenti_3);
        radioGroupList.add(null);

        radioGroupList.add(qenti_5);
        radioGroupList.add(qenti_6);
        radioGroupList.add(qenti_7);
        radioGroupList.add(qenti_8);
        radioGroupList.add(qenti_9);
        radioGroupList.add(qenti_10);
        radioGroupList.add(qenti_11);
        radioGroupList.add(qenti_12);
        radioGroupList.add(qenti_13);
        radioGroupList.add(qenti_14);
        radioGroupList.add(qenti_15);
        radioGroupList.add(qenti_16);
        radioGroupList.add(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind runs after super.onCreate, which lets the fields be filled from the view hierarchy
        // that is set by then. initView uses those fields, so it relies on bind having run before
        // it touches them.
        ButterKnife.bind(this);
    }

    /**
     * 新增回访患者报告
     */
    private void returnVisitApi_addReport(String content){
        // With no cached user, the method returns without sending anything and without telling the
        // user.
        UserBean userBean = UserInfoCache.init().getUser();
        if (userBean == null){
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The uid is concatenated with "" to turn it into a String, because the params map only
        // holds strings.
        params.put("patientid",userBean.getUid()+"");
        params.put("uhid",userBean.getUhid());
        params.put("type","2");
        params.put("pantientname",userBean.getName());
        params.put("content",content);
        params.put("ksid",ksid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.returnVisitApi_addReport, this,  params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // result and status are read with getString and then parsed again.
                            // org.json's getString also returns the text of a nested object, so
                            // this works whether the server sends them as JSON strings or as
                            // objects.
                            JSONObject jsonObjectResult = new JSONObject(response.getString("result"));
                            JSONObject jsonObjectStatus = new JSONObject(jsonObjectResult.getString("status"));
                            // Only code 1 counts as success. Any other code shows the server's msg
                            // text.
                            if (jsonObjectStatus.getInt("code") == 1){
                                toast("提交成功！");

                            }else {
                                toast(new JSONObject(jsonObjectResult.getString("status")).getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on any request error, including an error status from the
                // server, and all of them show the same connection-failure toast.
                toast("网络连接失败！");

            }
        },true);
        // Nothing is sent until the request is added to the queue.
        queue.add(request);
    }

    /**
     * 标题点击事件
     */
    public void onClick() {
        // The binder's debounced listener on lSetBack calls this, so tapping the title's back area
        // closes the screen.
        finish();
    }

    /**
     * 获取答案
     * @return 返回的结果
     */
    private String getContent(){
        // Clearing first keeps a second submit from adding a second copy of every answer.
        diaoChaWenTiList.clear();
        // The loop counts from 1 so that i equals the question number in the switch, and it reads
        // entry i-1 of the 0-based list.
        for (int i = 1; i <= radioGroupList.size(); i++) {
            RadioGroup radioGroup = radioGroupList.get(i-1);
            switch (i) {
                case 1:
                    diaoChaWenTiList.add(new DiaoChaWenTi("1","您对我院的整体服务和工作是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_1_1,null,null)));
                    break;
                case 2:
                    diaoChaWenTiList.add(new DiaoChaWenTi("2","您对我院就医流程的便捷程度是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_2_1,null,null)));
                    break;
                case 3:
                    diaoChaWenTiList.add(new DiaoChaWenTi("3","入院时您对医护人员详细介绍住院的有关事项是否满意：",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_3_1,null,null)));
                    break;
                case 4:
                    // Question 4 has no radio group. Its answer is part a (fields 1 to 3 joined by
                    // 、, then field 4 after 其他，请注明), a newline, and part b built the same way from
                    // fields 5 to 8. Empty fields leave empty slots between the separators.
                    String daan4 = "a、以上选项中，该院在哪些项目上做得最好(最多选3项):" + edit_4_1.getText().toString() + "、" + edit_4_2.getText().toString()
                            + "、" + edit_4_3.getText().toString() + "其他，请注明" + edit_4_4.getText().toString() + "\n"
                            + "b、以上选项中，该院在哪些项目上存在问题〈最多选3项):" + edit_4_5.getText().toString() + "、"
                            + edit_4_6.getText().toString() + "、" + edit_4_7.getText().toString() + "其他，请注明" + edit_4_8.getText().toString();
                    diaoChaWenTiList.add(new DiaoChaWenTi("4","请您根据以下选项进行评价，把符合的选项的序号填在横线上:\n1、综合医疗水平 2、医生技术  3、护士技术  4、医护人员服务态度 5、医护人员与患者沟通  6、住院环境 7、就诊等候时间 8、后勤或物业服务门 9、膳食服务\n",daan4));
                    break;
                case 5:
                    diaoChaWenTiList.add(new DiaoChaWenTi("5","您对主管医生的服务是否满意:",
                            getDaan(radioGroup,"如果不满意，您对:",edit_5_1,"医生不太满意，具体原因是:",edit_5_2)));
                    break;
                case 6:
                    diaoChaWenTiList.add(new DiaoChaWenTi("6","您对主管医生介绍病情、决定治疗方案时，详细说明并询问患者意见是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_6_1,null,null)));
                    break;
                case 7:
                    diaoChaWenTiList.add(new DiaoChaWenTi("7","您对医生在进行特殊检查或使用贵重药、自费药时征求患者(或家属〉意见是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_7_1,null,null)));
                    break;
                case 8:
                    diaoChaWenTiList.add(new DiaoChaWenTi("8","您对责任护士的服务是否满意:",
                            getDaan(radioGroup,"如果不满意，您对:",edit_8_1,"护士不太满意，具体原因是:",edit_8_2)));
                    break;
                case 9:
                    diaoChaWenTiList.add(new DiaoChaWenTi("9","您对一日清单有疑问时，医护人员的解释您是否满意？",
                            getDaan(radioGroup,null,null,null,null)));
                    break;
                case 10:
                    diaoChaWenTiList.add(new DiaoChaWenTi("10","您对患者有需要时，医护人员及时到位情况是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_10_1,null,null)));
                    break;
                case 11:
                    diaoChaWenTiList.add(new DiaoChaWenTi("11","您对医护人员尊重病人方面是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_11_1,null,null)));
                    break;
                case 12:
                    diaoChaWenTiList.add(new DiaoChaWenTi("12","您对病室环境清洁是否满意？",
                            getDaan(radioGroup,null,null,null,null)));
                    break;
                case 13:
                    diaoChaWenTiList.add(new DiaoChaWenTi("13","您对病人被褥清洁度是否满意",
                            getDaan(radioGroup,null,null,null,null)));
                    break;
                case 14:
                    diaoChaWenTiList.add(new DiaoChaWenTi("14","您对医院整体就医环境的干净、安静程度是否满意:",
                            getDaan(radioGroup,"不满意的具体表现在哪些方面:",edit_14_1,null,null)));
                    break;
                case 15:
                    diaoChaWenTiList.add(new DiaoChaWenTi("15","您对医院就医标识明确方面是否满意:",
                            getDaan(radioGroup,null,null,null,null)));
                    break;
                case 16:
                    diaoChaWenTiList.add(new DiaoChaWenTi("16","在就医过程中，如果有问题出现，您是否清楚与哪个部门沟通协调:",
                            getDaan(radioGroup,null,null,null,null).replace("满意","清楚")));
                    break;
                case 17:
                    String daan17 = "您住院科室是:" + edit_17_1.getText().toString() + ";您住院期间的主管医生是:" + edit_17_2.getText().toString()
                            + ";您住院期间的责任护士是:" + edit_17_3.getText().toString();
                    // Question 17 is sent with empty question text; its labels are built into the
                    // answer string instead.
                    diaoChaWenTiList.add(new DiaoChaWenTi("17","",daan17));
                    break;


            }
        }
        // Gson writes the 17 entries in question order, because the loop adds them by ascending i.
        return new Gson().toJson(diaoChaWenTiList);
    }

    /**
     * 获取选项的内容，未选择时返回空字符串
     * @param radioGroup 选项
     * @return 选项的内容
     */
    private String getDaan(RadioGroup radioGroup,String daan2, EditText ed2, String daan3, EditText ed3){
        // pos is the position of the child whose id matches the checked id. If no child matches,
        // it stays -1. Positions count every child of the group, so the mapping below only holds
        // while the five options are its children in that order.
        int childCount = radioGroup.getChildCount();
        int checkId = radioGroup.getCheckedRadioButtonId();
        int pos = -1;
        for (int i = 0; i < childCount; i++){
            if(radioGroup.getChildAt(i).getId() == checkId){
                pos = i;
                break;
            }
        }
        // The answer defaults to "", so no selection, or a position above 4, yields an empty
        // answer.
        String daan = "";
        switch (pos){
            case 0:
                daan = "满意";
                break;
            case 1:
                daan = "比较满意";
                break;
            case 2:
                daan = "一般";
                break;
            case 3:
                // Only questions 5 and 8 pass ed3. For question 5 with "态度" typed into edit_5_2,
                // position 3 gives "医生不太满意，具体原因是:态度". Every other question yields the plain
                // "不太满意".
                daan = ed3 != null ? daan3 + ed3.getText().toString() : "不太满意";
                break;
            case 4:
                // For question 1 with "排队久" typed into edit_1_1, position 4 gives
                // "不满意的具体表现在哪些方面:排队久". Questions that pass null, such as 9, get "不满意".
                daan = ed2 != null ? daan2 + ed2.getText().toString() : "不满意";
                break;

        }
        return daan;
    }
}
