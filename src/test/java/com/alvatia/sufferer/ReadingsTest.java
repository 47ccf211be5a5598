/*
 * Drives the app end to end under Robolectric against a local HospitalServer. Before each test a
 * new server is started, the app is pointed at it, the login screen is filled and submitted, and
 * the test waits until the main screen has stored a hospital id. Tests then add readings through
 * the monitor-tab dialogs or through faked meter results, and check the text on the service tab
 * and on the day and month history screens. The helpers share the main and server fields. add and
 * meter both submit through fill, and waitFor turns a timeout into a failure that prints the
 * screen's text and the latest toast.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatia.sufferer.model.BlueDeviceBean;
import com.alvatia.sufferer.ui.activity.LoginActivity;
import com.alvatia.sufferer.ui.activity.MoreBloodSugarTwoActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.AddSugarByTaidoc;
import com.alvatia.sufferer.ui.activity.bluetooth.DeviceScanActivity;
import com.alvatia.sufferer.ui.activity.bluetooth.yukangandjiakangnew.AddXueYangActivity;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.alvatia.sufferer.ui.utils.SharedPreferencesUtils;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Readings added on the monitor tab by hand or from a meter's screen, shown on the service tab
 * and in the histories.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {
    /**
     * A new server is started before each test and stopped after it; some tests stop it early so
     * that requests fail.
     */
    private HospitalServer server;
    /**
     * The screen that login hands over to; every tab and add-button helper works on it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at this server before the login screen is built, so the login request
        // goes to it.
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        AppRun.stepDevice();
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_uname)).setText("13800000000");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once the login has been answered; only then can follow return
        // the screen it started.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        main = AppRun.follow(login);
        // the main screen's doctor list names the hospital that a new reading is filed under
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits until an id is stored, since a reading added before then could
                // not be filed under a hospital.
                return !SharedPreferencesUtils.getString(main, "hospitalHospitalid", "").isEmpty();
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sugarAddedByHandShowsOnServiceTabAndInDayAndMonthHistory() throws Exception {
        // Spinner position 3 selects the meal label that is checked below, with its 4.4-7.0 range.
        add(R.id.btn_add_sugar, 3, "7.7");
        tab(R.id.btn_service);
        waitFor(main, "7.7");
        // sent with the hospital, department and doctor of the latest stay
        List<JsonObject> sugars = AppRun.rows(server, "sugars");
        // The last row of the server's sugars table is taken as the one this test has just sent.
        JsonObject sugar = sugars.get(sugars.size() - 1);
        // The three ids are joined into one string, so a failure shows all of them at once.
        assertEquals("1 3 7", sugar.get("hospitalid").getAsString() + " " + sugar.get("ksid").getAsString() + " " + sugar.get("doctid").getAsString());
        assertTrue(text(main).contains("午餐前\n7.7\n4.4-7.0"));
        Activity day = open(main, R.id.tv_sugar_more);
        waitFor(day, "7.7");
        // The day history heads its rows with today's date, followed by a line break.
        assertTrue(text(day).contains(MyTime.getDate() + "\n"));
        assertTrue(text(day).contains("午餐前\n7.7\n4.4-7.0"));
        // The right-hand icon switches the day history to the month table, which opens as a new
        // screen.
        day.findViewById(R.id.iv_tv_right).performClick();
        Activity month = AppRun.follow(day);
        assertTrue(month instanceof MoreBloodSugarTwoActivity);
        waitFor(month, "7.7");
        // substring(5) drops the year and its dash from the yyyy-MM-dd date, which leaves month
        // and day, the form that labels the month table's rows.
        assertTrue(text(month).contains(MyTime.getDate().substring(5) + "\n"));
    }

    @Test
    public void pressureAddedByHandShowsOnServiceTabAndInHistory() throws Exception {
        // The three values fill the dialog's fields in layout order; the third is the field that
        // the empty-field test leaves blank.
        add(R.id.btn_add_pressure, 0, "145", "95", "70");
        tab(R.id.btn_service);
        waitFor(main, "145\n95\n70");
        Activity history = open(main, R.id.tv_pressure_more);
        waitFor(history, "145");
        assertTrue(text(history).contains("145\n95\n70\n90-139/60-89"));
    }

    @Test
    public void temperatureAddedByHandShowsOnServiceTabAndInHistory() throws Exception {
        add(R.id.btn_add_temperature, 5, "37.9");
        tab(R.id.btn_service);
        // On the service tab the type label of a temperature comes before its value.
        waitFor(main, "自测\n37.9");
        Activity history = open(main, R.id.tv_tw_more);
        waitFor(history, "37.9");
        assertTrue(text(history).contains("自测\n37.9\n36.1-37.2"));
    }

    @Test
    public void oxygenAddedByHandIsSavedAsTodaysSignsAndShows() throws Exception {
        add(R.id.btn_add_oxygen, 0, "93", "88");
        tab(R.id.btn_service);
        waitFor(main, "93\n88");
        Activity history = open(main, R.id.tv_xuey_more);
        waitFor(history, "93\n88");
        assertTrue(text(history).contains(MyTime.getDate()));
    }

    @Test
    public void serviceTabShowsTheDoctorOfTheLatestStay() throws Exception {
        tab(R.id.btn_service);
        // The doctor's name appears only after the service tab's request has been answered, so the
        // test waits for it before reading the rest.
        waitFor(main, "李明");
        String shown = text(main);
        assertTrue(shown, shown.contains("市第一人民医院") && shown.contains("主任医师") && shown.contains("内分泌科")
                && shown.contains("科内医生"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_fuzhen).getVisibility());
    }

    @Test
    public void dateArrowsMoveTheDayHistory() throws Exception {
        tab(R.id.btn_service);
        // 11.8 and 5.6 are readings that the server holds already, for today and for yesterday, as
        // the arrow checks below show.
        waitFor(main, "11.8");
        final Activity day = open(main, R.id.tv_sugar_more);
        waitFor(day, "11.8");
        assertFalse(text(day).contains("5.6"));
        day.findViewById(R.id.rl_date_left).performClick();
        waitFor(day, "5.6");
        assertFalse(text(day).contains("11.8"));
        // The left arrow moves the header one day back, and only that day's readings are listed.
        assertTrue(text(day).contains(MyTime.getDate(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) + "\n"));
        day.findViewById(R.id.rl_date_right).performClick();
        waitFor(day, "11.8");
        assertTrue(text(day).contains(MyTime.getDate() + "\n"));
        // a day picked a year back, then the left arrow: the day before the picked one
        day.findViewById(R.id.tv_date).performClick();
        // Tapping the date opens the wheel date picker as the latest dialog.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // A drag of one row earlier on the year wheel moves to last year, with month and day kept.
        drag(picker.findViewById(R.id.datepicker).findViewById(R.id.year), 1);
        picker.findViewById(R.id.save_btn).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertEquals(MyTime.getDate(c.getTime()), ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        // Pending main-thread work runs first, so the left-arrow click that follows is accepted.
        shadowOf(Looper.getMainLooper()).idle();
        day.findViewById(R.id.rl_date_left).performClick();
        // lets ButterKnife's click debouncer (static) enable clicks again, for the next test too
        shadowOf(Looper.getMainLooper()).idle();
        // The expected date is one day before the picked day, not one day before today.
        c.add(Calendar.DATE, -1);
        assertEquals(MyTime.getDate(c.getTime()), ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void dayPickerOffersTheDaysOfThePickedMonthAndYear() throws Exception {
        tab(R.id.btn_service);
        Activity day = open(main, R.id.tv_sugar_more);
        waitFor(day, "11.8");
        Calendar now = Calendar.getInstance();
        // February, then one step back to January: the last day is the 31st
        day.findViewById(R.id.tv_date).performClick();
        View wheels = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datepicker);
        // The month wheel is moved from the current month to February: in May this is 5 - 2 = 3
        // rows earlier, and in January it is -1, which means one row later.
        drag(wheels.findViewById(R.id.month), now.get(Calendar.MONTH) + 1 - 2);
        // One more row earlier gives January, so the day wheel must now offer 31 days.
        drag(wheels.findViewById(R.id.month), 1);
        // 31 rows later goes past the end, and the assertion expects the wheel to rest on the
        // month's last day.
        drag(wheels.findViewById(R.id.day), -31);
        wheels.getRootView().findViewById(R.id.save_btn).performClick();
        assertEquals(now.get(Calendar.YEAR) + "-01-31", ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        // February of 2025, then one step back to 2024: the last day is the 29th
        shadowOf(Looper.getMainLooper()).idle();
        day.findViewById(R.id.tv_date).performClick();
        wheels = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datepicker);
        // The picker reopens on the January just saved, so one row later is February.
        drag(wheels.findViewById(R.id.month), -1);
        // The year wheel is moved to 2025 (current year minus 2025 rows earlier) and then one row
        // back to 2024, a leap year, so February must offer day 29.
        drag(wheels.findViewById(R.id.year), now.get(Calendar.YEAR) - 2025);
        drag(wheels.findViewById(R.id.year), 1);
        drag(wheels.findViewById(R.id.day), -31);
        wheels.getRootView().findViewById(R.id.save_btn).performClick();
        assertEquals("2024-02-29", ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        // lets ButterKnife's click debouncer (static) enable clicks again, for the next test too
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyFieldIsRefusedAndNetworkFailureIsTold() throws Exception {
        main.findViewById(R.id.btn_add_pressure).performClick();
        // The third field is left empty, and submitting is refused with a toast before any request
        // is sent.
        fill(ShadowAlertDialog.getLatestAlertDialog(), 0, "145", "95", "");
        assertEquals("请输入脉率(次/分)", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next submit fails, and the failure message must appear on
        // the main screen.
        server.stop();
        main.findViewById(R.id.btn_add_temperature).performClick();
        fill(ShadowAlertDialog.getLatestAlertDialog(), 0, "37.9");
        waitFor(main, "网络连接失败！");
    }

    @Test
    public void addModeChosenOnMineTabSendsBluetoothModeToThePairedMeter() throws Exception {
        // Bluetooth mode is chosen with no meter paired, so the sugar button only shows a toast.
        chooseMode(0);
        assertEquals("蓝牙设备", ((TextView) main.findViewById(R.id.tv_add_mode)).getText().toString());
        tab(R.id.btn_jc);
        main.findViewById(R.id.btn_add_sugar).performClick();
        assertEquals("未绑定血糖设备，请在“我的”中选择蓝牙设备", ShadowToast.getTextOfLatestToast());
        // The queue of started screens is empty, so no meter screen was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        // In hand-entry mode the same button opens the sugar dialog instead.
        chooseMode(1);
        assertEquals("手工输入", ((TextView) main.findViewById(R.id.tv_add_mode)).getText().toString());
        tab(R.id.btn_jc);
        main.findViewById(R.id.btn_add_sugar).performClick();
        assertEquals("血糖", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void meterReadingIsSentWithItsTestTime() throws Exception {
        // A selected sugar meter of type 1 is stored, so that the sugar button opens the meter
        // screen.
        pair(1, "TD4279");
        chooseMode(0);
        tab(R.id.btn_jc);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 15);
        // The faked meter result is dated yesterday at 09:15, so the time shown can only come from
        // the meter's test_time and not from the clock.
        Intent result = new Intent().putExtra("result", "8.3").putExtra("test_time", c.getTimeInMillis());
        Intent screen = meter(R.id.btn_add_sugar, result);
        assertEquals(AddSugarByTaidoc.class.getName(), screen.getComponent().getClassName());
        // The meter screen is told the paired device's type, which is 1 here.
        assertEquals(1, screen.getIntExtra("deviceType", 0));
        // The name comes from the logged-in account that the server returned.
        assertEquals("张伟", screen.getStringExtra("userName"));
        tab(R.id.btn_service);
        waitFor(main, "8.3");
        // The service tab shows the test time as month-day and hour:minute, then the label the app
        // gave to a 09:15 reading, then the value.
        assertTrue(text(main).contains(MyTime.getDate(c.getTime(), "MM-dd") + " 09:15\n睡前\n8.3"));
    }

    @Test
    public void oximeterReadingGoesToItsFields() throws Exception {
        // A type-4 oximeter is stored as the selected device.
        pair(4, "SPO2");
        chooseMode(0);
        tab(R.id.btn_jc);
        // as AddXueYangActivity returns a frame with pulse 80 (0x50) and saturation 98 (0x62)
        Intent screen = meter(R.id.btn_add_oxygen, new Intent().putExtra("xyNum", "98").putExtra("mlNum", "80"));
        assertEquals(AddXueYangActivity.class.getName(), screen.getComponent().getClassName());
        tab(R.id.btn_service);
        // Saturation is shown before pulse, in the fields the two extras went to.
        waitFor(main, "98\n80");
    }

    @Test
    public void monthTableTakesTheLeapDayOfAnotherYear() throws Exception {
        pair(1, "TD4279");
        chooseMode(0);
        tab(R.id.btn_jc);
        Calendar c = Calendar.getInstance();
        // Only the fields named here are set, so the seconds and milliseconds stay those of now,
        // which has no effect on the day.
        c.set(2024, Calendar.FEBRUARY, 29, 10, 0);
        meter(R.id.btn_add_sugar, new Intent().putExtra("result", "9.1").putExtra("test_time", c.getTimeInMillis()));
        tab(R.id.btn_service);
        Activity day = open(main, R.id.tv_sugar_more);
        day.findViewById(R.id.iv_tv_right).performClick();
        Activity month = AppRun.follow(day);
        waitFor(month, MyTime.getDate().substring(5) + "\n"); // the first load's late reply would replace the picked month's
        // as if opened on a 31st: the screen's calendar holds that day
        Field opened = MoreBloodSugarTwoActivity.class.getDeclaredField("calendar");
        opened.setAccessible(true);
        ((Calendar) opened.get(month)).set(Calendar.DAY_OF_MONTH, 31);
        month.findViewById(R.id.tv_date).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View wheels = picker.findViewById(R.id.datepicker2);
        Calendar now = Calendar.getInstance();
        // The year wheel is moved back to 2024, the current year minus 2024 rows earlier.
        drag(wheels.findViewById(R.id.year), now.get(Calendar.YEAR) - 2024);
        // The month wheel is moved to February with the same arithmetic as in the day picker test.
        drag(wheels.findViewById(R.id.month), now.get(Calendar.MONTH) + 1 - 2);
        picker.findViewById(R.id.save_btn).performClick();
        // The leap-day row label shows only once the picked month's readings have loaded.
        waitFor(month, "02-29\n");
        assertTrue(text(month).contains("2024-02\n"));
        assertTrue(text(month).contains("9.1"));
        // the right arrow steps from the picked month
        month.findViewById(R.id.rl_date_right).performClick();
        // The next month is counted from the picked month, not from the month the screen opened
        // on.
        assertEquals("2024-03", ((TextView) month.findViewById(R.id.tv_date)).getText().toString());
        // Pending work runs so that the click debouncer is cleared for the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers ----

    /** Taps a monitor-tab button and fills and submits its dialog; waits for the server's answer. */
    private void add(int button, int type, String... values) throws Exception {
        // The button opens the dialog at once, so it is the latest dialog when fill reads it.
        main.findViewById(button).performClick();
        fill(ShadowAlertDialog.getLatestAlertDialog(), type, values);
        // The success text shows only after the server has accepted the reading.
        waitFor(main, "添加成功");
    }

    /** Sets the dialog's fields (values == null keeps what it shows) and spinner, then taps 提交. */
    private static void fill(AlertDialog dialog, int type, String... values) {
        // The views are gathered parent-first in layout order, so values go to the EditTexts in
        // the order they appear; values needs an entry for each EditText.
        List<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), views);
        int i = 0;
        for (View v : views) {
            // When values is null the EditTexts are skipped, but the spinner is still set to type.
            if (v instanceof EditText && values != null) {
                ((EditText) v).setText(values[i++]);
            } else if (v instanceof Spinner) {
                ((Spinner) v).setSelection(type);
            }
        }
        // The positive button submits the dialog, and idling runs the work that submitting posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The walk is pre-order and depth-first: each view is added before its children.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A meter of that type paired and in use, as the scan screen leaves it. */
    private static void pair(int type, String name) {
        // The device is marked selected and saved, the state the tests that call this expect the
        // monitor buttons to find.
        BlueDeviceBean device = new BlueDeviceBean();
        device.type = type;
        device.devicetype = name;
        device.setIsSelect(1);
        device.save();
    }

    /** Mine tab: the add-mode row and its list (0 Bluetooth, 1 by hand); the scan screen is not followed. */
    private void chooseMode(int row) throws Exception {
        tab(R.id.btn_mine);
        main.findViewById(R.id.rl_add_mode).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        // Row 0 opens the scan screen and row 1 opens nothing; the started intent is checked and
        // then dropped, not followed.
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(row == 0 ? DeviceScanActivity.class.getName() : null,
                scan == null ? null : scan.getComponent().getClassName());
    }

    /** Taps a monitor button in Bluetooth mode, answers the meter screen with result, submits the filled dialog. */
    private Intent meter(int button, Intent result) throws Exception {
        main.findViewById(button).performClick();
        // The meter screen is started for a result, and its intent is kept so that the result can
        // be matched to it.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The same start is also drained from the plain started queue, so later
        // getNextStartedActivity checks see only newer starts.
        shadowOf(main).getNextStartedActivity();
        // The faked result is delivered as if the meter screen had returned RESULT_OK.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog(); // before a late reply's progress dialog
        shadowOf(Looper.getMainLooper()).idle();
        // With null values the dialog keeps the meter's numbers; only the spinner is set, to
        // position 0.
        fill(dialog, 0, (String[]) null);
        waitFor(main, "添加成功");
        return started.intent;
    }

    /** Drags a wheel down by rows (a positive count picks an earlier row). */
    private static void drag(View wheel, int rows) {
        // A wheel row is treated as 40 dp tall, so at density 1.5 a drag of 3 rows moves 3 * 60 =
        // 180 px.
        float step = wheel.getResources().getDisplayMetrics().density * 40;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are sent at one point in time, with only the vertical position
        // changing by rows times step.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + rows * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + rows * step, 0));
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Switching tabs posts work to the main looper, and idling runs it before the tab's views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a "more" link and returns the screen it opens. */
    private static Activity open(Activity from, int link) throws Exception {
        from.findViewById(link).performClick();
        // follow returns the screen that the link started.
        return AppRun.follow(from);
    }

    private static String text(Activity screen) {
        // The window's texts are joined with line breaks, so tests can match neighbouring views as
        // one string such as "145\n95\n70".
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    private static void waitFor(final Activity screen, final String text) throws Exception {
        // AppRun.until ends with an AssertionError when its condition stays false; that error is
        // caught and thrown again with the whole screen text and the latest toast, so the message
        // shows what was on screen.
        try {
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return text(screen).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in:\n" + text(screen) + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
