/*
 * Tests the News tab and article search against a HospitalServer started fresh for each test.
 * setUp stores a signed-in user, clears the cached search history and writes uid 12 to
 * preferences, so history checks start empty. The tab tests read the three category pages from the
 * pager and count rows through the adapter, always below the pull-to-refresh header. The search
 * tests drive ArtSearchActivity and use restartProcess to drop the in-memory user cache while
 * stored data stays. The static helpers pull, clickRow, rows and titles are shared with
 * MessageTest.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.ArtSearchActivity;
import com.alvatia.sufferer.ui.activity.WebActivity;
import com.alvatia.sufferer.ui.fragment.NewsFragment;
import com.alvatia.sufferer.ui.utils.SPUtil;
import com.alvatia.sufferer.ui.view.WaitWebView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The News tab, reading an article, searching articles and the search history. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Started per test and stopped in tearDown.
     */
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
        AppRun.storedUser();
        // The search history lives in the UserInfoCache singleton and would otherwise carry over
        // from an earlier test in the same JVM; 792 expects exact history.
        UserInfoCache.init().clearSearchBean();
        SPUtil.write(RuntimeEnvironment.getApplication(), "app", "uid", "12");
        AppRun.stepDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newsTabShowsEachCategoryAndPullReloads() throws Exception {
        // Edits the server's article rows before the tab loads, so article 2 arrives with an empty
        // listimg.
        for (JsonObject article : AppRun.rows(server, "articles")) {
            if (article.get("id").getAsInt() == 2) {
                article.addProperty("listimg", ""); // 如何正确监测血糖 comes without a picture
            }
        }
        ViewPager pager = openNews();
        // The three category tab labels, joined by newlines.
        assertEquals("健康资讯\n疾病知识\n医院动态\n", AppRun.texts(pager.getRootView().findViewById(R.id.news_fragment_tab)));
        // The array is final so the anonymous condition can read it; the wait ends only when every
        // page has its 2 rows.
        final PullToRefreshListView[] pages = new PullToRefreshListView[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = page(pager, i);
        }
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(pages[0]) == 2 && rows(pages[1]) == 2 && rows(pages[2]) == 2;
            }
        });
        assertEquals("糖尿病患者的饮食原则 如何正确监测血糖", titles(pages[0]));
        assertEquals("高血压患者的日常运动 家庭测量血压的注意事项", titles(pages[1]));
        assertEquals("出院后如何按时复诊 冬季老年人护理要点", titles(pages[2]));
        // a row reused for the article without a picture shows none
        ListView rows = pages[0].getRefreshableView();
        // Position 1 is the first article, which has a picture. Its view is reused for position 2,
        // article 2, and the picture must be cleared rather than left from the old row.
        View row = rows.getAdapter().getView(2, rows.getAdapter().getView(1, null, rows), rows);
        assertNull(((ImageView) row.findViewById(R.id.iv_image)).getDrawable());

        // A finished reload sets a new adapter, so comparing references tells the reload apart
        // from the first load.
        final ListAdapter before = pages[1].getRefreshableView().getAdapter();
        pull(pages[1]);
        // The gesture did start a refresh.
        assertTrue(pages[1].isRefreshing());
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return pages[1].getRefreshableView().getAdapter() != before && !pages[1].isRefreshing();
            }
        });
        assertEquals("高血压患者的日常运动 家庭测量血压的注意事项", titles(pages[1]));
    }

    @Test
    public void newsPagesShowAgainWhenTheScreenIsRebuilt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btn_news).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreating can leave more than one NewsFragment in the manager; the loop at 713 keeps
        // the last one.
        controller.recreate(); // as when the phone is turned
        controller.get().findViewById(R.id.btn_news).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewsFragment news = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                news = (NewsFragment) f; // the news tab added last, the one on top
            }
        }
        final View pager = news.getView().findViewById(R.id.news_fragment_pager);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.texts(pager).contains("糖尿病患者的饮食原则");
            }
        });
    }

    @Test
    public void unreachableServerIsToldAndAPullLoadsOnceItAnswers() throws Exception {
        // Nothing listens on port 1, so the first load fails, shows the toast and leaves 0 rows.
        AppRun.apiPort(1);
        ViewPager pager = openNews();
        final PullToRefreshListView page = page(pager, 0);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return "网络连接失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, rows(page));

        // Back on the real port, a pull alone must load the page.
        AppRun.apiPort(server.apiPort());
        pull(page);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(page) == 2 && !page.isRefreshing();
            }
        });
    }

    @Test
    public void articleRowOpensTheArticlePage() throws Exception {
        ViewPager pager = openNews();
        final PullToRefreshListView page = page(pager, 0);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(page) == 2;
            }
        });
        // Position 2 is the second article, because the header takes position 0; it has id 2 with
        // type 1.
        clickRow(page, 2);
        Intent intent = shadowOf((Activity) pager.getContext()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(2, intent.getIntExtra("id", 0));
        assertArticleShown(intent, "如何正确监测血糖", "按时记录空腹和餐后两小时血糖");
    }

    @Test
    public void searchRefusesEmptyKeyKeepsHistoryAndOpensResults() throws Exception {
        ViewPager pager = openNews();
        pager.getRootView().findViewById(R.id.iv_search).performClick();
        final Activity search = AppRun.follow((Activity) pager.getContext());
        assertTrue(search instanceof ArtSearchActivity);

        // Searching with an empty field only shows the refusal toast.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());

        final PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.refresh_list);
        searchFor(search, "糖尿病");
        searchFor(search, "血压");
        // Waits for the second search's results, which replace the first's.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return titles(results).equals("高血压患者的日常运动 家庭测量血压的注意事项");
            }
        });
        // The second result, again past the header at position 0.
        clickRow(results, 2);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        assertArticleShown(intent, "家庭测量血压的注意事项", "袖带与心脏同高");

        // the history is shown again when the field is emptied, newest first
        ((EditText) search.findViewById(R.id.et_serarch_key)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_his_LL).getVisibility());
        assertEquals("血压 糖尿病", historyOf(search));
    }

    @Test
    public void historySurvivesARestartAndClearingEmptiesIt() throws Exception {
        Activity search = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        searchFor(search, "糖尿病");
        searchFor(search, "血压");
        // Only stored history can survive this, because the cache is dropped.
        restartProcess();

        search = Robolectric.buildActivity(ArtSearchActivity.class).setup().get();
        assertEquals("血压 糖尿病", historyOf(search));
        ListView history = (ListView) search.findViewById(R.id.his_search_listview);
        // Position 1 is the older key, because the newest comes first; clicking it fills the
        // field.
        history.performItemClick(null, 1, 0);
        assertEquals("糖尿病", ((EditText) search.findViewById(R.id.et_serarch_key)).getText().toString());

        search.findViewById(R.id.tv_clear).performClick();
        // Clearing empties the list at once.
        assertEquals("", historyOf(search));
        // a search right after clearing: the history list holds the new key
        searchFor(search, "胰岛素");
        // After a clear, only the new key is listed.
        assertEquals("胰岛素", historyOf(search));
        search.findViewById(R.id.tv_clear).performClick();
        // Clearing must also erase the stored history, or the new screen at 812 would show it.
        restartProcess();
        assertEquals("", historyOf(Robolectric.buildActivity(ArtSearchActivity.class).setup().get()));
    }

    // ---- helpers ----

    private ViewPager openNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_news).performClick();
        // Runs the work posted by the tab click, so the pager exists for the lookup at 821.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ViewPager) main.findViewById(R.id.news_fragment_pager);
    }

    private static PullToRefreshListView page(ViewPager pager, int i) {
        // Reads the view of the fragment that getItem returns for page i; if that fragment has no
        // view yet, getView returns null and this throws.
        return (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                .findViewById(R.id.news_refresh_list);
    }

    private static void searchFor(final Activity search, String key) throws Exception {
        ((EditText) search.findViewById(R.id.et_serarch_key)).setText(key);
        search.findViewById(R.id.tv_search).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // The history panel hides once a search runs, so this marks the search as done.
                return search.findViewById(R.id.search_his_LL).getVisibility() == View.GONE;
            }
        });
    }

    private static String historyOf(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.his_search_listview);
        StringBuilder sb = new StringBuilder();
        // Keys joined by spaces, newest first as the adapter orders them; "" when there are none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.tv_key)).getText());
        }
        return sb.toString();
    }

    /** A new process: the app's in-memory user cache is gone, what it stored stays. */
    private static void restartProcess() throws Exception {
        // mUserInfoCache is a static field, so set takes null as its target and null as its new
        // value.
        java.lang.reflect.Field f = UserInfoCache.class.getDeclaredField("mUserInfoCache");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void assertArticleShown(Intent intent, String title, String text) throws Exception {
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web view must load the test server's article page, not another host.
        String url = shadowOf(((WaitWebView) web.findViewById(R.id.web_view)).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.apiPort() + "/Imgive/api/articalApi_articalUI.action?"));
        // Fetches the same URL and checks the HTML holds the title in an h3 and the expected body
        // text.
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("<h3>" + title + "</h3>") && html.contains(text));
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(PullToRefreshListView view) {
        // Every event uses the same time t. The finger goes down at y 10, moves in 20-pixel steps
        // to 800 (40 moves) and lifts there. The list must be at its top for the pull to count.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    /** Taps the data row at the given 1-based position (the pull header is row 0). */
    static void clickRow(PullToRefreshListView view, int position) {
        ListView list = view.getRefreshableView();
        // Position counts the header, so 1 is the first data row; the view comes from a fresh
        // getView call.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // A list with no adapter yet counts as 0 rows; otherwise header and footer views are left
        // out.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The titles the rows show, in order. */
    static String titles(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(view); i++) {
            // Titles joined by single spaces, built with null convertViews so every row is read.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            sb.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.tv_title)).getText());
        }
        return sb.toString();
    }
}
