/*
 * Opens the satisfaction and diabetes surveys from a doctor row in MoredoctorsActivity, fills them
 * in and submits them. The test then reads the rows HospitalServer kept under "surveys" to check
 * the report fields. It also checks the answer list, which is stored as JSON text under "content".
 * Each test runs on its own server with a stored user set before any screen opens. The helpers tap
 * a radio or check button by its child index in a group, type into edit fields, and submit. To
 * submit they tap the submit button, then wait until the latest toast equals the expected text. A
 * refused report and a stopped server are told through their own toasts.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.alvatia.sufferer.model.UserBean;
import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.activity.MoredoctorsActivity;
import com.alvatia.sufferer.ui.activity.OutPatientDiaoChaBiaoActivity;
import com.alvatia.sufferer.ui.activity.TangNiaoBingDiaoChaBiaoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surveys opened from a doctor's row, sent with returnVisitApi_addReport. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        // Fresh server per test, so onlySurvey sees only this test's report.
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        // The stored user supplies the patient id and name the reports are checked against.
        AppRun.storedUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void satisfactionSurveyFromDoctorRowIsStored() throws Exception {
        final Activity survey = openFromDoctorRow(R.id.item_cymyd);
        assertTrue(survey instanceof OutPatientDiaoChaBiaoActivity);
        // Index 0 of the qenti_1 group is its first child.
        check(survey, R.id.qenti_1, 0);
        check(survey, R.id.qenti_3, 4);
        type(survey, R.id.edit_3_1, "入院须知讲得太快");
        check(survey, R.id.qenti_5, 3);
        type(survey, R.id.edit_5_2, "解释太少");
        check(survey, R.id.qenti_16, 0);
        type(survey, R.id.edit_17_1, "内分泌科");
        submit(survey);

        // A successful submit leaves the survey screen open.
        assertFalse(survey.isFinishing());
        JsonObject report = onlySurvey();
        assertEquals("2", report.get("type").getAsString());
        // ksid "3" comes from the doctor row that opened the survey; patientid and pantientname
        // come from the stored user.
        assertEquals("3", report.get("ksid").getAsString());
        assertEquals("12", report.get("patientid").getAsString());
        assertEquals("张伟", report.get("pantientname").getAsString());
        // content is a JSON array carried as a string inside the report, so it is parsed a second
        // time.
        JsonArray content = JsonParser.parseString(report.get("content").getAsString()).getAsJsonArray();
        // One entry per question, 17 here, including unanswered ones; entry 1 was not touched and
        // holds "".
        assertEquals(17, content.size());
        assertEquals("满意", daan(content, 0));
        assertEquals("", daan(content, 1));
        // The typed text follows the question's fixed prompt, e.g. prompt "不满意的具体表现在哪些方面:" plus
        // "入院须知讲得太快".
        assertEquals("不满意的具体表现在哪些方面:入院须知讲得太快", daan(content, 2));
        assertEquals("医生不太满意，具体原因是:解释太少", daan(content, 4));
        assertEquals("清楚", daan(content, 15));
        // Only the start is checked, since more text follows the semicolon.
        assertTrue(daan(content, 16).startsWith("您住院科室是:内分泌科;"));
    }

    @Test
    public void diabetesSurveySendsTheCheckedTexts() throws Exception {
        Activity survey = openFromDoctorRow(R.id.item_tnb);
        assertTrue(survey instanceof TangNiaoBingDiaoChaBiaoActivity);
        // typeIn fills the first edit field inside the group.
        typeIn(survey, R.id.linearlayout1, "2015年");
        check(survey, R.id.linearlayout2, 0);
        // Two boxes in one group: entry 2 joins their texts, each followed by "；", giving
        // "高血压；高血脂；".
        check(survey, R.id.linearlayout3, 1);
        check(survey, R.id.linearlayout3, 2);
        // The typed "10" comes back with its unit as "10年" in entry 14.
        typeIn(survey, R.id.linearlayout_2_8, "10");
        submit(survey);

        JsonObject report = onlySurvey();
        assertEquals("1", report.get("type").getAsString());
        assertEquals("3", report.get("ksid").getAsString());
        JsonArray content = JsonParser.parseString(report.get("content").getAsString()).getAsJsonArray();
        // 31 entries; each carries a section-and-number label in "xuhao", such as "一-1" for the
        // first.
        assertEquals(31, content.size());
        assertEquals("一-1", content.get(0).getAsJsonObject().get("xuhao").getAsString());
        assertEquals("2015年", daan(content, 0));
        assertEquals("有", daan(content, 1));
        assertEquals("高血压；高血脂；", daan(content, 2));
        assertEquals("10年", daan(content, 14));
        assertEquals("", daan(content, 16));
    }

    /** The server's refusal is shown with its message and nothing is kept; a lost server shows the network failure. */
    @Test
    public void refusedOrLostReportIsToldAndNotKept() throws Exception {
        // A user with uid 99 replaces the stored one, and the server answers "用户不存在" for it.
        UserBean stranger = new UserBean();
        stranger.setUid(99);
        stranger.setUhid("0");
        stranger.setName("无名");
        UserInfoCache.init().setUser(stranger);
        Intent intent = new Intent().putExtra("ksid", "3");
        // Opened directly with the ksid extra instead of through the doctors list.
        Activity survey = Robolectric.buildActivity(OutPatientDiaoChaBiaoActivity.class, intent).setup().get();
        check(survey, R.id.qenti_1, 0);
        submit(survey, "用户不存在");
        // A refused report leaves no row.
        assertTrue(AppRun.rows(server, "surveys").isEmpty());

        // With the server gone, the same screen must show the network-failure toast.
        server.stop();
        submit(survey, "网络连接失败！");
    }

    private Activity openFromDoctorRow(int button) throws Exception {
        final Activity doctors = Robolectric.buildActivity(MoredoctorsActivity.class).setup().get();
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, where the rows
        // live.
        final ListView list = ((PullToRefreshListView) doctors.findViewById(R.id.doctor_refresh_list)).getRefreshableView();
        // The first row's satisfaction button appearing means the doctors list has loaded,
        // whichever button is tapped next.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.item_cymyd) != null;
            }
        });
        // findViewById returns the first match, so the first doctor row's button is tapped.
        list.findViewById(button).performClick();
        return AppRun.follow(doctors);
    }

    /**
     * getChildAt counts every child of the group, so index must point at a CompoundButton or the
     * cast fails.
     */
    private static void check(Activity screen, int group, int index) {
        ((CompoundButton) ((ViewGroup) screen.findViewById(group)).getChildAt(index)).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills only the first EditText child and returns; a group without one is left untouched and
     * raises no error.
     */
    private static void typeIn(Activity screen, int group, String text) {
        ViewGroup g = (ViewGroup) screen.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof EditText) {
                ((EditText) g.getChildAt(i)).setText(text);
                return;
            }
        }
    }

    private void submit(Activity survey) throws Exception {
        // The success toast is what a normal submit waits for.
        submit(survey, "提交成功！");
    }

    private void submit(Activity survey, final String toast) throws Exception {
        // Cleared before the tap, so a toast from an earlier submit cannot satisfy the wait.
        ShadowToast.reset();
        survey.findViewById(R.id.tijiao).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The answer text of entry i.
     */
    private static String daan(JsonArray content, int i) {
        return content.get(i).getAsJsonObject().get("daan").getAsString();
    }

    /**
     * Fails unless exactly one report was kept, then returns it.
     */
    private JsonObject onlySurvey() throws Exception {
        List<JsonObject> rows = AppRun.rows(server, "surveys");
        assertEquals(1, rows.size());
        return rows.get(0);
    }
}
