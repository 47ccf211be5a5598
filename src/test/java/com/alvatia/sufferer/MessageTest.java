/*
 * Drives the messages screen of MainActivity against a HospitalServer started fresh for each test
 * and stopped after it. setUp points the app at the server, stores a signed-in user, opens the
 * Messages tab and waits for all five seeded messages, so every test starts from the same full
 * list. The tests then filter by type through the header popup, tap an unread badge, and tick and
 * delete rows in edit mode. The helpers read rows straight from the list adapter, below the
 * pull-to-refresh header. serverList asks the server's message API what it now holds, so a change
 * is checked on both the screen and the server.
 */
package com.alvatia.sufferer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatia.sufferer.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Messages tab, its type filter, marking a message read and deleting messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * A new server per test; deletes and read marks made here are gone when tearDown stops it.
     */
    private HospitalServer server;
    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at this server and given its user and step device before the activity
        // is built at 49, so the screen the build opens sees them from the start.
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        AppRun.storedUser();
        AppRun.stepDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab only posts work; the idle at 51 runs it so the message list view exists
        // for the lookup at 52.
        main.findViewById(R.id.btn_message).performClick();
        idle();
        list = (PullToRefreshListView) main.findViewById(R.id.message_refresh_list);
        // waitFor compares the joined rows exactly, with '|' between them, so this is all five
        // seeded messages in the server's order.
        waitFor("血糖预警：您今日早餐后血糖11.8mmol/L，高于目标范围。|李明医生提醒您：请每天按时记录血糖。|"
                + "您的治疗方案已更新，请按新医嘱服药。|血压预警：您的收缩压152mmHg，高于参考范围。|您的复诊时间已安排，请留意医生消息。");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void filterShowsOneTypeOfMessages() throws Exception {
        // After a type is chosen the header label shows that type's name in place of the all-types
        // label, as checked at 66.
        filter(R.id.tv_xtyj);
        waitFor("血糖预警：您今日早餐后血糖11.8mmol/L，高于目标范围。");
        assertEquals("血糖预警", ((TextView) main.findViewById(R.id.tv_all)).getText().toString());

        filter(R.id.tv_jljl);
        // Two messages share this type, so exactly two rows must remain.
        waitFor("李明医生提醒您：请每天按时记录血糖。|您的复诊时间已安排，请留意医生消息。");
        // a pull keeps the chosen type
        NewsTest.pull(list);
        // The pull starts a reload; waiting for the refresh to end makes 77 read the reloaded
        // list, not the one shown before the pull.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !list.isRefreshing();
            }
        });
        // If the reload had dropped the filter, all five messages would be back.
        assertEquals("李明医生提醒您：请每天按时记录血糖。|您的复诊时间已安排，请留意医生消息。", messages());
    }

    @Test
    public void tappingUnreadMarksTheMessageRead() throws Exception {
        // row(0) is the first data row on screen; a visible tv_states badge marks it unread.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_states).getVisibility());
        row(0).findViewById(R.id.tv_states).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // Both the toast and the hidden badge are required, so the server check at 90 runs
                // only after the app has handled the answer.
                return "修改成功".equals(ShadowToast.getTextOfLatestToast()) && row(0).findViewById(R.id.tv_states).getVisibility() == View.GONE;
            }
        });
        // messages 1 and 4 stay unread on the server
        assertEquals(2, serverList().split("\"isRead\":0").length - 1);
    }

    @Test
    public void tickedMessagesAreDeleted() throws Exception {
        // Edit mode shows the clear button and a tick icon on each row; the idle at 96 lets the
        // rows redraw before the checks.
        main.findViewById(R.id.iv_edit).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_clear).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_select).getVisibility());
        // Ticks the first and fourth messages, the two alert messages that the server check at 115
        // expects to be gone.
        row(0).findViewById(R.id.iv_select).performClick();
        row(3).findViewById(R.id.iv_select).performClick();
        // a row reused for another message, as when scrolling, shows that message's tick
        assertEquals(R.drawable.gouxuan, tickShownFor(3, row(1)));
        // Message 1 is unticked, so it must show the empty box even though row 0's view showed a
        // tick.
        assertEquals(R.drawable.weigouxuan, tickShownFor(1, row(0)));
        // Binds rows 0 and 1 back to their own messages, so the views are as they were before
        // clear is pressed; the return values are not needed.
        tickShownFor(0, row(0));
        tickShownFor(1, row(1));
        main.findViewById(R.id.tv_clear).performClick();
        // The three unticked messages remain, in their original order.
        waitFor("李明医生提醒您：请每天按时记录血糖。|您的治疗方案已更新，请按新医嘱服药。|您的复诊时间已安排，请留意医生消息。");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.tv_clear).getVisibility());
        // out of edit mode, the filter and the pull work again
        assertTrue(main.findViewById(R.id.tv_all).isEnabled());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
                ((PullToRefreshListView) main.findViewById(R.id.message_refresh_list)).getMode());
        String stored = serverList();
        // The whole server answer is the assertion message, so a failure shows what is still
        // stored.
        assertFalse(stored, stored.contains("血糖预警") || stored.contains("血压预警"));
    }

    @Test
    public void deletingNeedsATickKeepsTheFilterAndAnEmptyListCannotBeEdited() throws Exception {
        // Only one message has this type.
        filter(R.id.tv_zlzt);
        waitFor("您的治疗方案已更新，请按新医嘱服药。");
        main.findViewById(R.id.iv_edit).performClick();
        // Edit mode disables the type filter.
        assertFalse(main.findViewById(R.id.tv_all).isEnabled());
        main.findViewById(R.id.tv_clear).performClick();
        // With no tick, clear shows this toast and the list stays as it was.
        assertEquals("请选择需要删除的消息", ShadowToast.getTextOfLatestToast());

        // Lets the edit-mode rows redraw with their tick icons before row(0) is read.
        idle();
        row(0).findViewById(R.id.iv_select).performClick();
        main.findViewById(R.id.tv_clear).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // messages() returns "" for zero rows, so this waits until the filtered list is empty.
        waitFor("");
        // The header still names the chosen type after the delete, so the filter was kept.
        assertEquals("治疗状态", ((TextView) main.findViewById(R.id.tv_all)).getText().toString());
        main.findViewById(R.id.iv_edit).performClick();
        // An empty list refuses edit mode with this toast, so the clear button stays hidden.
        assertEquals("无可编辑消息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.tv_clear).getVisibility());
    }

    // ---- helpers ----

    private void filter(int item) {
        // The header click opens the type popup, and getLatestPopupWindow picks the one just
        // shown. The item id must exist in that popup, or findViewById returns null.
        main.findViewById(R.id.tv_all).performClick();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
    }

    private void waitFor(final String shown) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // An exact match, so extra, missing or reordered rows keep the wait going.
                return messages().equals(shown);
            }
        });
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work posted by clicks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The message rows, joined by '|' (scrolled into view one by one). */
    private String messages() {
        ListView lv = list.getRefreshableView();
        StringBuilder sb = new StringBuilder();
        // The count comes from NewsTest.rows, which leaves out header and footer views. Passing a
        // null convertView builds a fresh view for every position, offset past the header, so
        // off-screen rows are read too.
        for (int i = 0; i < NewsTest.rows(list); i++) {
            View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            sb.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.tv_message)).getText());
        }
        return sb.toString();
    }

    /** The on-screen view of data row i (the pull header is row 0 of the list). */
    private View row(int i) {
        ListView lv = list.getRefreshableView();
        // Child indices count from the first visible position. With one header and the list at its
        // top, data row 2 is child 3. Rows that are not on screen give null.
        return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /** Binds message i to an existing row view, as the list does when it reuses one; the tick icon it then shows. */
    private int tickShownFor(int i, View reused) {
        ListView lv = list.getRefreshableView();
        // Passing reused as convertView makes the adapter rebind that view; getCreatedFromResId
        // reports which drawable resource the adapter then set on the tick.
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), reused, lv);
        return shadowOf(((ImageView) row.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
    }

    /** What the server now holds for the user, asked as the app asks. */
    private String serverList() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.apiPort()
                + "/Imgive/api/messageApi_searchMessageByPatient.action").openConnection();
        // setDoOutput with a written body makes this a POST form request.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // Uses uid 12, the patient the other tests sign in. This single answer has to cover both
        // alert types checked at 115.
        out.write("uid=12&msgType=0".getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes the whole body a single token.
        String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return s;
    }
}
