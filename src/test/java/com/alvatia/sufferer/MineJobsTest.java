/*
 * Tests the Mine tab of a signed-in MainActivity: profile text and About us, a profile photo
 * picked from the gallery and cropped, binding and unbinding a family SIM number, and the version
 * check. A fresh HospitalServer is started for each test. Some tests restart it, either with file
 * ports that the photo upload and the APK download need, or on an edited copy of the seed named by
 * the server.data system property. tearDown stops whichever server is current and clears that
 * property. Login, clicks and waits come from AccountJobsTest helpers. Results are confirmed both
 * on screen and through direct GET calls to the server API in api().
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatia.sufferer.model.UserInfoCache;
import com.alvatia.sufferer.ui.MainActivity;
import com.alvatia.sufferer.ui.activity.AboutUsActivity;
import com.alvatia.sufferer.ui.activity.VersionUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.HospitalServer;

import static com.alvatia.sufferer.AccountJobsTest.click;
import static com.alvatia.sufferer.AccountJobsTest.loggedInMain;
import static com.alvatia.sufferer.AccountJobsTest.shown;
import static com.alvatia.sufferer.AccountJobsTest.toastIs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: profile, photo, family SIM number, update, about us. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Replaced by restartWithFilePorts; tearDown stops whichever instance is current.
     */
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = HospitalServer.start(0);
        AppRun.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // Without this, a seed edited by one test would carry into the servers that later tests
        // start.
        System.clearProperty("server.data");
    }

    @Test
    public void mineTabShowsProfileAndOpensAboutUs() throws Exception {
        MainActivity main = mineTab();
        String texts = AppRun.texts(main.findViewById(R.id.fragment_container));
        // texts joins the tab's texts with newlines, so the name and phone must appear as
        // consecutive entries.
        assertTrue(texts, texts.contains("张伟\n13800000000\n"));
        assertEquals("手工输入", ((TextView) main.findViewById(R.id.tv_add_mode)).getText().toString());

        click(main, R.id.tv_about_us);
        // The activity started from main by the About us click.
        Activity about = AppRun.follow(main);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).contains("关于我们"));
    }

    @Test
    public void changeProfilePhotoFromGallery() throws Exception {
        // Restarts the server so it also serves files on port 80, as the photo upload needs.
        restartWithFilePorts(80);
        MainActivity main = mineTab();
        click(main, R.id.iv_icon);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        // nextForResult passes over any other started intents until it reaches the gallery pick.
        ShadowActivity.IntentForResult pick = nextForResult(main, Intent.ACTION_PICK);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        picked.getParentFile().mkdirs();
        // An 800x640 image, so the icon check at 425 can tell it apart from the 600-wide crop.
        writeJpeg(picked, 800, 640);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop app writes its 600x600 result where the app asked for it
        ShadowActivity.IntentForResult crop = nextForResult(main, "com.android.camera.action.CROP");
        // The crop request must operate on the picked file.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // madeFolder records whether the test created the folder, so the finally block removes
        // only a folder it made.
        boolean madeFolder = cropped.getParentFile().mkdirs();
        try {
            writeJpeg(cropped, 600, 600);
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            final ImageView icon = (ImageView) main.findViewById(R.id.iv_icon);
            // Waits until the icon is a bitmap 600 pixels wide, which means the cropped file is
            // shown and not the original pick.
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return icon.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 600;
                }
            });
            // The head name the app cached must match what login returns, and the uploaded file on
            // the server must match the crop byte for byte.
            String head = UserInfoCache.init().getUser().getHead();
            assertTrue(api("patientNumberApi_loginNew", "username=13800000000&password=123456").contains("\"head\":\"" + head + "\""));
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(
                    new File("target/server-files/upload/patientNumber/13800000000/" + head).toPath()));
        } finally {
            cropped.delete();
            if (madeFolder) {
                cropped.getParentFile().delete();
            }
        }
    }

    @Test
    public void bindReadAndUnbindFamilySimNumber() throws Exception {
        MainActivity main = mineTab();
        // Opening the dialog asks the server for the number; while none is bound it shows the
        // toast awaited at 447.
        Dialog dialog = simDialog(main);
        AppRun.until(toastIs("未绑定号码"));
        ((EditText) dialog.findViewById(R.id.edittextview)).setText("13900000000");
        // A successful save also closes the dialog.
        dialog.findViewById(R.id.save_btn).performClick();
        AppRun.until(toastIs("保存成功"));
        assertFalse(dialog.isShowing());

        dialog = simDialog(main);
        // Once the stored number arrives, the same button turns into the unbind button.
        final Button button = (Button) dialog.findViewById(R.id.save_btn);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return "解绑".equals(button.getText().toString());
            }
        });
        // The field is filled with the number saved above.
        assertEquals("13900000000", ((EditText) dialog.findViewById(R.id.edittextview)).getText().toString());
        button.performClick();
        AppRun.until(toastIs("解绑成功"));
        assertFalse(dialog.isShowing());
        // After unbinding, the server reports no bound number again.
        assertTrue(api("patientNumberApi_getsimnumber", "uid=12").contains("未绑定号码"));
    }

    @Test
    public void versionCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        restartWithFilePorts(3389); // APK_Down_url uses :3389 for the default host 127.0.0.1
        MainActivity main = mineTab();
        click(main, R.id.tv_version_up);
        final Activity screen = AppRun.follow(main);
        assertTrue(screen instanceof VersionUpdateActivity);
        // Waits for the new-version text, so the checks at 479 and 480 see the server's answer.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, R.id.version_check_str).startsWith("发现新版本");
            }
        });
        assertEquals("发现新版本：2", text(screen, R.id.version_check_str));
        // The update notes come from the seed, one note per line.
        assertEquals("修复已知问题\n优化血糖记录页面", text(screen, R.id.version_state));

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the server's file is a small zip, not a signed APK: it downloads, then fails the signature check
        AppRun.until(toastIs("下载出现问题,请稍后再试"));
        // Where the app saves the download; it must equal the server's file byte for byte.
        File apk = new File(Environment.getExternalStorageDirectory(), "sufferer/apk/sufferer-2.apk");
        assertArrayEquals(Files.readAllBytes(new File("target/server-files/upload/app/sufferer-2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // The offer dialog is closed after the failed check.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void versionCheckSaysUpToDateWhenServerHasNoNewerVersion() throws Exception {
        // Removes the first `, "version": {...}` object from the seed. [^}]* stops at the first
        // closing brace, so this works only while that object holds no nested braces.
        restartWithSeedEdited(",\\s*\"version\"\\s*:\\s*\\{[^}]*\\}", "");
        MainActivity main = mineTab();
        click(main, R.id.tv_version_up);
        final Activity screen = AppRun.follow(main);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, R.id.version_check_str).startsWith("已是新版本");
            }
        });
        assertEquals("已是新版本：1", text(screen, R.id.version_check_str)); // the manifest's versionCode
    }

    @Test
    public void versionCheckPassesOverVersionCodeThatIsNoNumber() throws Exception {
        // Only an exact "code": "2" with this spacing is replaced; if the seed spelled it
        // differently, the copy would be unchanged.
        restartWithSeedEdited("\"code\": \"2\"", "\"code\": \"2.0\"");
        MainActivity main = mineTab(); // the login screen's forced-update check has read it too
        click(main, R.id.tv_version_up);
        final Activity screen = AppRun.follow(main);
        // The dialog shown last here is the checking dialog; the test waits for it to close.
        final Dialog checking = ShadowDialog.getLatestDialog();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !checking.isShowing();
            }
        });
        // The unparsable code neither closes the screen nor fills in a version text.
        assertFalse(screen.isFinishing());
        assertEquals("", text(screen, R.id.version_check_str));
    }

    private MainActivity mineTab() throws Exception {
        // loggedInMain signs in; the wait for tv_name makes sure the tab has drawn the profile
        // before tests read it.
        MainActivity main = loggedInMain();
        click(main, R.id.btn_mine);
        AppRun.until(shown(main, R.id.tv_name));
        return main;
    }

    /** Restarts the server on a copy of its seed with the first match of regex replaced. */
    private void restartWithSeedEdited(String regex, String replacement) throws Exception {
        File data = File.createTempFile("data", ".json");
        // The copy is removed when the JVM exits.
        data.deleteOnExit();
        String seed = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // replaceFirst changes only the first match, and the pattern is a regex, so a literal
        // pattern must not contain regex metacharacters.
        Files.write(data.toPath(), seed.replaceFirst(regex, replacement).getBytes(StandardCharsets.UTF_8));
        // The restarted server reads this copy until tearDown clears the property.
        System.setProperty("server.data", data.getPath());
        restartWithFilePorts();
    }

    /** Restarts the server with the given file ports (waiting while another run holds them). */
    private void restartWithFilePorts(int... ports) throws Exception {
        // Stopping first frees this run's ports before binding again.
        server.stop();
        // Only BindException is retried, every 500 ms for up to 60000 ms; after that it is
        // rethrown, and any other exception propagates at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                server = HospitalServer.start(0, ports);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        // The new server has its own API port, so the app must be pointed at it again.
        AppRun.pointAt(server);
    }

    private static Dialog simDialog(MainActivity main) {
        click(main, R.id.tv_dw6001);
        // The isShowing check skips SIM dialogs closed earlier; the edittextview check skips other
        // dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.edittextview) != null) {
                return d;
            }
        }
        throw new AssertionError("no SIM dialog");
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult next;
        do {
            // Each pass runs queued main-looper work, then takes the next started intent. Intents
            // for other actions are consumed and dropped. If none is left, the test fails with "no
            // " plus the action.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no " + action, next);
        } while (!action.equals(next.intent.getAction()));
        return next;
    }

    private static void writeJpeg(File f, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // A black image with one red pixel at its centre; ImageIO.write returns false when no JPEG
        // writer is found, which fails the assertion.
        img.setRGB(w / 2, h / 2, 0xff0000);
        assertTrue(ImageIO.write(img, "jpg", f));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String api(String action, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.apiPort()
                + "/Imgive/api/" + action + ".action?" + query).openConnection();
        InputStream in = c.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
