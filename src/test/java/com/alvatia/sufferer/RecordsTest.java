/*
 * Tests the hospital archive list and the lab report list against a local HospitalServer. They
 * drive pull-to-refresh paging by calling the listeners that the list view holds, read through
 * reflection, instead of sending touches. Before each test a server is started, the app is pointed
 * at it, and AppRun.storedUser is called. rows counts list items without headers and footers, and
 * rowsBecome and the other waits poll through AppRun.until. Failures come from stopping the server
 * or from pointing the API at port 1, after which a test waits for the network-failure toast and
 * for the pull to end.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.alvatia.sufferer.ui.activity.ArchivesActivity;
import com.alvatia.sufferer.ui.activity.InspectionReportActivity;
import com.alvatia.sufferer.ui.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hospital archive and the lab reports, opened from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * A new server is started before each test and stopped after it; some tests stop it early to
     * make requests fail.
     */
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        AppRun.storedUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void archiveFromMineTabPagesThroughStays() throws Exception {
        Activity archives = fromMineTab(R.id.tv_archives);
        assertTrue(archives instanceof ArchivesActivity);
        PullToRefreshListView list = (PullToRefreshListView) archives.findViewById(R.id.refresh_list);
        // The first page holds three stays.
        rowsBecome(list, 3);
        String first = AppRun.texts(list);
        assertTrue(first, first.contains("市第一人民医院 内分泌科\n住院中\n"));
        assertTrue(first, first.contains("心内科\n会诊\n主管医生：\n赵强\n"));

        // a pull-up that cannot reach the server leaves that page to the next pull-up
        AppRun.apiPort(1);
        // This pull-up goes to port 1 and fails.
        pullUp(list);
        untilFailureToldAndPullEnded(list);
        AppRun.apiPort(server.apiPort());
        // With the real port back, the same pull-up loads the page that failed, and two more stays
        // are added to the three.
        pullUp(list);
        rowsBecome(list, 5);
        String all = AppRun.texts(list);
        // The stay runs from 24 days back to 10 days back, so its length is 24 - 10 = 14 days.
        assertTrue(all, all.contains("市第一人民医院 内分泌科\n已出院\n主管医生：\n李明\n入院日期：\n" + day(-24)
                + "\n出院日期：\n" + day(-10) + "\n住院天数：\n14天\n"));
    }

    /** Past the last page nothing is added and the pull ends; pulling down starts over at page 1. */
    @Test
    public void lastPageEndsPagingAndPullDownReloads() throws Exception {
        // The archive screen is built directly, without going through the Mine tab.
        Activity archives = Robolectric.buildActivity(ArchivesActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) archives.findViewById(R.id.refresh_list);
        rowsBecome(list, 3);
        pullUp(list);
        rowsBecome(list, 5);
        // The third pull-up goes past the last page; the test waits for the pull to end, and the
        // count stays at 5.
        pullUp(list);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !list.isRefreshing();
            }
        });
        assertEquals(5, rows(list));

        list.setRefreshing(false);
        // Pulling down through the pager reloads page 1, so the five rows are replaced by the
        // first page's three.
        pager(list).onPullDownToRefresh(list);
        rowsBecome(list, 3);
    }

    @Test
    public void labReportsFromMineTab() throws Exception {
        Activity reports = fromMineTab(R.id.tv_jcbgao);
        assertTrue(reports instanceof InspectionReportActivity);
        final PullToRefreshListView list = (PullToRefreshListView) reports.findViewById(R.id.refresh_list);
        rowsBecome(list, 4);
        String shown = AppRun.texts(reports.getWindow().getDecorView());
        // The newest report, from 4 days back, comes first, and the oldest, from 23 days back,
        // comes last.
        assertTrue(shown, shown.startsWith("返回\n检查报告\n空腹血糖\n6.8\n3.9-6.1\n" + day(-4) + "\n"));
        assertTrue(shown, shown.endsWith("肌酐\n88\n57-111\n" + day(-23) + "\n"));

        // pulling down reloads: the rows are replaced, not added to
        pullDown(list);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !list.isRefreshing();
            }
        });
        // The reload replaces the rows, so the count stays at 4 instead of rising to 8.
        assertEquals(4, rows(list));

        // with the server lost, the pull ends too
        server.stop();
        pullDown(list);
        untilFailureToldAndPullEnded(list);
    }

    /** A lost server is told as a network failure, and the pull ends so that it can be pulled again. */
    @Test
    public void lostServerIsToldAndPullEnds() throws Exception {
        Activity archives = Robolectric.buildActivity(ArchivesActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) archives.findViewById(R.id.refresh_list);
        rowsBecome(list, 3);
        server.stop();
        pullUp(list);
        untilFailureToldAndPullEnded(list);
        // The failed pull leaves the three loaded rows in place.
        assertEquals(3, rows(list));
    }

    private Activity fromMineTab(int item) throws Exception {
        // The same stepDevice call as in the readings setup is made before the welcome screen is
        // built.
        AppRun.stepDevice();
        // follow returns the screen the welcome screen starts, and the Mine tab is opened on it.
        Activity main = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        main.findViewById(R.id.btn_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(item).performClick();
        return AppRun.follow(main);
    }

    private static void pullUp(PullToRefreshListView list) throws Exception {
        // Any refreshing state is cleared before the listener is called directly, so the later
        // !isRefreshing waits depend on what the screen does.
        list.setRefreshing(false);
        pager(list).onPullUpToRefresh(list);
    }

    /** Pulls down a list that has a plain refresh listener (no pager). */
    @SuppressWarnings("unchecked")
    private static void pullDown(PullToRefreshListView list) throws Exception {
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener(list, "mOnRefreshListener")).onRefresh(list);
    }

    private static void untilFailureToldAndPullEnded(final PullToRefreshListView list) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> pager(PullToRefreshListView list) throws Exception {
        // PullToRefreshBase keeps a two-way listener in mOnRefreshListener2, whose pull-up and
        // pull-down calls the screens use for paging and reloading.
        return (PullToRefreshBase.OnRefreshListener2<ListView>) listener(list, "mOnRefreshListener2");
    }

    /** The listener the view calls when a pull is released. */
    private static Object listener(PullToRefreshListView list, String name) throws Exception {
        // The listener fields are private to PullToRefreshBase, so they are read through
        // reflection from that class, not from the subclass.
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(list);
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // ListView's count includes header and footer views, so these are subtracted to leave only
        // data rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void rowsBecome(final PullToRefreshListView list, final int n) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // The count is polled until it equals n exactly, so a list that grows past n keeps
                // the wait from ending.
                return rows(list) == n;
            }
        });
    }

    /**
     * Returns today moved by offset days, as yyyy-MM-dd in the default time zone; day(-24) is the
     * date 24 days back.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
