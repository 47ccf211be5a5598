/*
 * Shows the current user's doctors in a pull-to-refresh list and opens record, visit and survey
 * screens for each one. initDatas posts the user's uid; on a status code of 1 it parses the data
 * array with Gson into doctorEntities and installs a new ListViewAdapter, and other codes show the
 * server's message. getView reads rows straight from doctorEntities, fills a recycled ViewHolder
 * and wires six click targets. Four of them go through startIntent, which passes the doctor id,
 * name, department id and chat type to the next screen.
 */
package com.alvatia.sufferer.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvatia.sufferer.R;
import com.alvatia.sufferer.httpUtils.JsonObjectRequest;
import com.alvatia.sufferer.httpUtils.ReqUrl;
import com.alvatia.sufferer.model.DoctorEntity;
import com.alvatia.sufferer.ui.adapter.ListViewBaseAdapter;
import com.alvatia.sufferer.ui.base.BaseActivity;
import com.alvatia.sufferer.ui.widget.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoredoctorsActivity extends BaseActivity {
    private ListViewAdapter adapter;
    @Bind(R.id.doctor_refresh_list)
    PullToRefreshListView doctorRefreshList;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.l_set_back)
    LinearLayout lSetBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Starts empty and is swapped for the parsed list on success; getView indexes this field
     * directly, so it must stay the same list the adapter was built with.
     */
    private List<DoctorEntity> doctorEntities = new ArrayList<DoctorEntity>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_doctor_more);
        initDatas();
        tvTitle.setText("我的医生");
    }

    private void initDatas() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("uid", "" + mUser.getUser().getUid());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "patientNumberApi_searchPatientInHospitalByUidNew.action", this, mParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject1 = null;
                try {
                    // The reply nests code and msg under result's status, and the list under
                    // result's data; result and status are themselves JSON strings, hence the
                    // re-parse with new JSONObject at each level. Any missing key throws
                    // JSONException, which is only printed, leaving the list as it was.
                    jsonObject1 = new JSONObject(response.getString("result"));
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("status"));
                    if (jsonObject2.getInt("code") == 1) {
                        // The data field is read as a string and handed to Gson with a TypeToken,
                        // so the generic ArrayList<DoctorEntity> type survives erasure.
                        String s = new JSONObject(response.getString("result")).getString("data");
                        Type type = new TypeToken<ArrayList<DoctorEntity>>(){}.getType();
                        Gson gson = new Gson();
                        doctorEntities = gson.fromJson(s, type);
                        // A fresh adapter is built over the new list rather than notifying the old
                        // one, so the field and the adapter point at the same list.
                        adapter = new ListViewAdapter(doctorEntities);
                        doctorRefreshList.setAdapter(adapter);

                    } else {
                        toast(new JSONObject(new JSONObject(response.getString("result")).getString("status")).getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as no connection, a timeout or an HTTP failure, only
                // shows a fixed network-failure toast; the list is left unchanged.
                toast("网络连接失败！");
            }
        }, true);
        queue.add(request);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.l_set_back)
    public void onClick() {
        finish();
    }

    /**
     * Defaults the target to ReturnVisitRecordActivity; item_sfjl calls it with chatType 1 and
     * item_fzjl with 0.
     */
    private void startIntent(DoctorEntity doctorEntity, int chatType) {
        startIntent(doctorEntity, chatType, ReturnVisitRecordActivity.class);
    }

    /**
     * Chooses whose id and name to pass: a zystatus 3 entry with a callOnDoctor uses that doctor,
     * and every other entry uses getDoctor(). For example, zystatus 3 with callOnDoctor set sends
     * the callOnDoctor's doctid, while zystatus 3 without it, or zystatus 1 or 2, sends
     * getDoctor()'s. The department id always comes from getBranch(), and all three values are
     * sent as strings alongside the int chatType.
     */
    private void startIntent(DoctorEntity doctorEntity, int chatType, Class aclass) {
        Intent intent = new Intent(this, aclass);
        String doctid;
        String doctname;
        String ksid;

        if (doctorEntity.getZystatus() == 3) {
            if (doctorEntity.getCallOnDoctor() != null) {
                doctid = doctorEntity.getCallOnDoctor().getDoctid();
                doctname = doctorEntity.getCallOnDoctor().getDoctname();
                ksid = doctorEntity.getBranch().getKsid() + "";
            } else {
                doctid = doctorEntity.getDoctor().getDoctid() + "";
                doctname = doctorEntity.getDoctor().getDoctname();
                ksid = doctorEntity.getBranch().getKsid() + "";
            }
        } else {
            doctid = doctorEntity.getDoctor().getDoctid() + "";
            doctname = doctorEntity.getDoctor().getDoctname();
            ksid = doctorEntity.getBranch().getKsid() + "";
        }
        intent.putExtra("doctid", doctid);
        intent.putExtra("doctname", doctname);
        intent.putExtra("ksid", ksid);
        intent.putExtra("chatType", chatType);
        startActivity(intent);
    }

    /**
     * Rows are drawn from the activity's doctorEntities field rather than the list given to the
     * constructor; the two are the same list because initDatas builds the adapter from that field.
     */
    private class ListViewAdapter extends ListViewBaseAdapter {

        public ListViewAdapter(List datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and bound once, with its ViewHolder stored as the tag, and a
            // reused row gets its holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(MoredoctorsActivity.this, R.layout.item_doctor, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DoctorEntity doctorEntity = doctorEntities.get(position);
            // Without getDoctor(), the avatar and job title are not set, and a recycled row keeps
            // its earlier values; the name is set only from a zystatus 3 callOnDoctor.
            if (doctorEntity.getDoctor() != null) {
                // The avatar URL is IMG_URL, the doctor's name and the head file joined with
                // slashes; if loading fails, the default touxiang drawable is shown.
                Glide.with(MoredoctorsActivity.this).load(ReqUrl.IMG_URL + "/" + doctorEntity.getDoctor().getDoctname() + "/" + doctorEntity.getDoctor().getHead()).error(R.drawable.touxiang).into(viewHolder.touxiang);
                if (doctorEntity.getZystatus() == 3) {
                    if (doctorEntity.getCallOnDoctor() != null) {
                        viewHolder.tvDoctorName.setText(doctorEntity.getCallOnDoctor().getDoctname());
                    } else {
                        viewHolder.tvDoctorName.setText(doctorEntity.getDoctor().getDoctname());
                    }
                } else {
                    viewHolder.tvDoctorName.setText(doctorEntity.getDoctor().getDoctname());
                }

                // Title codes 1 to 4 map to chief, associate chief, resident and attending
                // physician; any other value, including null, leaves the text from a recycled row
                // in place.
                if ("1".equalsIgnoreCase(doctorEntity.getDoctor().getTitle())) {
                    viewHolder.tvDoctorJob.setText("主任医师");
                } else if ("2".equalsIgnoreCase(doctorEntity.getDoctor().getTitle())) {
                    viewHolder.tvDoctorJob.setText("副主任医师");
                } else if ("3".equalsIgnoreCase(doctorEntity.getDoctor().getTitle())) {
                    viewHolder.tvDoctorJob.setText("住院医师");
                } else if ("4".equalsIgnoreCase(doctorEntity.getDoctor().getTitle())) {
                    viewHolder.tvDoctorJob.setText("主治医师");
                }
            } else if (doctorEntity.getZystatus() == 3 && doctorEntity.getCallOnDoctor() != null) {
                viewHolder.tvDoctorName.setText(doctorEntity.getCallOnDoctor().getDoctname());
            }
            // getBranch() here and getHospital() below are read for every row with no null check,
            // so each entity needs both.
            viewHolder.tvDoctorDepartment.setText(doctorEntity.getBranch().getKsname());

            // zystatus 1, 2 and 3 select the in-department, consultation and follow-up labels with
            // matching icons; any other value keeps the recycled row's label.
            if (doctorEntity.getZystatus() == 1) {
                viewHolder.tvDoctor.setText("科内医生");
                Drawable drawable = getResources().getDrawable(R.drawable.kenei);
                // setCompoundDrawables draws with the bounds already set on the drawable, so each
                // icon is sized to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvDoctor.setCompoundDrawables(drawable, null, null, null);
            } else if (doctorEntity.getZystatus() == 2) {
                viewHolder.tvDoctor.setText("会诊医生");
                Drawable drawable = getResources().getDrawable(R.drawable.huizhen);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvDoctor.setCompoundDrawables(drawable, null, null, null);
            } else if (doctorEntity.getZystatus() == 3) {
                viewHolder.tvDoctor.setText("随访医生");
                Drawable drawable = getResources().getDrawable(R.drawable.suifang);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tvDoctor.setCompoundDrawables(drawable, null, null, null);
            }
            viewHolder.tvHospitalName.setText(doctorEntity.getHospital().getHospitalname());

            // Listeners are reassigned on every call and capture this position's doctorEntity, so
            // a recycled row never opens the previous item's doctor.
            viewHolder.item_sfjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIntent(doctorEntity, 1);
                }
            });
            viewHolder.item_fzjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIntent(doctorEntity, 0);
                }
            });
            // The two survey items pass only the department id, not the doctor.
            viewHolder.item_cymyd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MoredoctorsActivity.this, OutPatientDiaoChaBiaoActivity.class);
                    intent.putExtra("ksid", doctorEntity.getBranch().getKsid() + "");
                    startActivity(intent);
                }
            });
            viewHolder.item_tnb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MoredoctorsActivity.this, TangNiaoBingDiaoChaBiaoActivity.class);
                    intent.putExtra("ksid", doctorEntity.getBranch().getKsid() + "");
                    startActivity(intent);
                }
            });
            // tv_fuzhen and tv_suifang open ReturnVisitActivity with chatType 0 and 1, the same
            // chat types the record items send to ReturnVisitRecordActivity.
            viewHolder.tv_fuzhen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIntent(doctorEntity, 0, ReturnVisitActivity.class);
                }
            });

            viewHolder.tv_suifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIntent(doctorEntity, 1, ReturnVisitActivity.class);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the thirteen views of one item_doctor row; the constructor binds them all from the
     * inflated view, so a holder is created once per inflated row and reused through the view tag.
     */
    class ViewHolder {

        @Bind(R.id.touxiang)
        CircleImageView touxiang;
        @Bind(R.id.tv_doctor_name)
        TextView tvDoctorName;
        @Bind(R.id.tv_doctor_job)
        TextView tvDoctorJob;
        @Bind(R.id.tv_doctor_department)
        TextView tvDoctorDepartment;
        @Bind(R.id.tv_doctor)
        TextView tvDoctor;
        @Bind(R.id.tv_fuzhen)
        TextView tv_fuzhen;
        @Bind(R.id.tv_suifang)
        TextView tv_suifang;
        @Bind(R.id.item_sfjl)
        TextView item_sfjl;
        @Bind(R.id.item_fzjl)
        TextView item_fzjl;
        @Bind(R.id.item_cymyd)
        TextView item_cymyd;
        @Bind(R.id.item_tnb)
        TextView item_tnb;
        @Bind(R.id.tv_InformationDoctor)
        TextView tvInformationDoctor;
        @Bind(R.id.tv_HospitalName)
        TextView tvHospitalName;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }

    }
}
