/*
 * Tests the doctor list and both chat kinds of ReturnVisitActivity against a local HospitalServer
 * that also serves chat files on port 3389. chatType 0 is the return-visit chat (returnVisitApi
 * actions) and 1 is the follow-up chat (patientVisitApi actions). Helpers post or upload directly
 * to the server to seed doctor messages and to read back what the app sent. Photos, camera
 * results, recorded voice and played voice are driven through Robolectric shadows for dialogs,
 * popups, activity results, AudioRecord, AudioTrack and MediaPlayer. Replies and audio run on
 * other threads, so checks wait through AppRun.until or hold, which keep the main looper running.
 */
package com.alvatia.sufferer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvatia.sufferer.ui.activity.ReturnVisitActivity;
import com.alvatia.sufferer.ui.activity.ReturnVisitRecordActivity;
import com.alvatia.sufferer.ui.activity.ReturnVisitRecordDetailsActivity;
import com.alvatia.sufferer.ui.activity.WelcomeActivity;
import com.alvatia.sufferer.ui.utils.FileUtils;
import com.alvatia.sufferer.ui.utils.MyTime;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.HospitalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My doctors, the chats with them (text, photo, voice, media) and the chat records. */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        // 3389: the chat files' port for the default host (ReqUrl.chat_down_*)
        server = HospitalServer.start(0, 3389);
        AppRun.pointAt(server);
        AppRun.storedUser();
    }

    @After
    public void tearDown() {
        // The microphone source is static on ShadowAudioRecord, so it is cleared here; otherwise
        // it would feed the next test.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void myDoctorsFromServiceTabOpenChatsAndRecords() throws Exception {
        // With the seed user cached, the welcome screen leads to MainActivity, which binds
        // StepService, so the sensor and service come first.
        AppRun.stepDevice();
        Activity main = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        main.findViewById(R.id.btn_service).performClick();
        // Idles the looper so the service tab is shown; the returned activity is not used and main
        // stays the screen.
        AppRun.follow(main);
        main.findViewById(R.id.tv_doctor_more).performClick();
        final Activity doctors = AppRun.follow(main);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                doctors.findViewById(R.id.doctor_refresh_list)).getRefreshableView();
        // Five data rows are expected: the adapter count less the pull-to-refresh header and
        // footer views.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() == 5;
            }
        });
        // row() builds detached views, so the local texts(), which goes by visibility, is used
        // instead of AppRun.texts, which goes by isShown.
        String first = texts(row(list, 0));
        assertTrue(first, first.contains("李明\n主任医师\n内分泌科") && first.contains("科内医生") && first.contains("市第一人民医院"));
        assertTrue(texts(row(list, 1)).contains("会诊医生"));
        // a follow-up stay with a consulting doctor: name and chat go to that doctor (王芳, 8)
        View third = row(list, 2);
        assertTrue(texts(third).contains("王芳"));
        // tv_suifang opens the follow-up chat (chatType 1) and item_fzjl opens the records
        // (chatType 0), both for doctor 8 with ksid 3, as assertExtras checks.
        third.findViewById(R.id.tv_suifang).performClick();
        assertExtras(shadowOf(doctors).getNextStartedActivity(), ReturnVisitActivity.class, "8", "王芳", 1);
        third.findViewById(R.id.item_fzjl).performClick();
        assertExtras(shadowOf(doctors).getNextStartedActivity(), ReturnVisitRecordActivity.class, "8", "王芳", 0);
    }

    @Test
    public void returnVisitChatSendsText() throws Exception {
        final Activity chat = chat(0, "7", "李明");
        assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("我的医生-李明"));
        ((EditText) chat.findViewById(R.id.edit_txt)).setText("最近空腹血糖偏高");
        // untilSent looks in the conversation list, so text still sitting in the field does not
        // count as sent.
        chat.findViewById(R.id.chart_fasong).performClick();
        untilSent(chat, "最近空腹血糖偏高");
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_txt)).getText().toString());
        // The server's stored message has the patient's uid 12 as sender and type 1, the text
        // type; the tests below use 2 for pictures and 3 for voice.
        JsonObject m = messages("returnVisitApi_getMessagelist", "patientid", "12", "uhid", "105", "doctid", "7").get(0).getAsJsonObject();
        assertEquals("12", m.get("sendid").getAsString());
        assertEquals("1", m.get("type").getAsString());
    }

    @Test
    public void followUpChatShowsDoctorReplyAndSendsText() throws Exception {
        // Seeds a doctor message (sendid 8) before the chat opens, so it arrives with the first
        // load.
        post("patientVisitApi_createFollowUpMessage", "uid", "12", "doctid", "8", "sendid", "8", "pihid", "105",
                "type", "1", "content", "已为患者成功预约2030-03-05复诊时间！_#_#_#_");
        Activity chat = chat(1, "8", "王芳");
        // The app shows this stored doctor text reworded for the patient, as asserted, rather than
        // the raw content.
        untilShown(chat, "已为您成功预约2030-03-05复诊时间，请按时到达");
        ((EditText) chat.findViewById(R.id.edit_txt)).setText("好的，按时到");
        chat.findViewById(R.id.chart_fasong).performClick();
        untilSent(chat, "好的，按时到");
        String shown = AppRun.texts(chat.findViewById(R.id.chart_recyclerview));
        assertTrue(shown, shown.contains("王芳") && shown.contains("张伟"));
        // The server now holds two messages: the seeded one and the reply.
        assertEquals(2, messages("patientVisitApi_getMessages", "uid", "12", "doctid", "8").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command draws so
    public void photoFromGalleryIsUploadedAndSent() throws Exception {
        final Activity chat = chat(0, "7", "李明");
        // The plus button opens a popup; txt_1 opens the photo dialog, whose item 0 takes a photo
        // and item 1 picks from the gallery.
        chat.findViewById(R.id.jiahao).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.txt_1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picked photo whose provider gives no file path is told, and nothing is sent
        shadowOf(chat).callOnActivityResult(135, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/picked/1")));
        assertEquals("无法读取所选图片！", ShadowToast.getTextOfLatestToast());
        // picture() writes a real 40x30 PNG into the app's cache, so this pick resolves to a
        // readable file.
        File photo = picture(new File(chat.getCacheDir(), "IMG_0001.png"));
        // receiveResult matches the earlier pick intent and delivers the file Uri to
        // onActivityResult.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final JsonObject sent = untilMessage("returnVisitApi_getMessagelist", "patientid", "12", "uhid", "105", "doctid", "7");
        assertEquals("2", sent.get("type").getAsString());
        String name = sent.get("content").getAsString();
        assertTrue(name, name.endsWith(".png")); // the picked file's kind is kept in the name
        // the server holds the picture the app recompressed into /sufferer/img/
        File[] made = new File(FileUtils.getRootPath() + "/sufferer/img/").listFiles();
        // Exactly one recompressed file exists, and its bytes must equal what the server serves
        // under /upload/returnvisit/ on the API port.
        assertEquals(1, made.length);
        byte[] served = get(server.apiPort(), "/upload/returnvisit/" + name);
        assertArrayEquals(Files.readAllBytes(made[0].toPath()), served);
        // Bytes 1 to 3 of a PNG are the ASCII letters PNG, so the recompressed upload stayed a
        // PNG.
        assertEquals("PNG", new String(served, 1, 3, "US-ASCII"));
        // img2 becoming visible on the last row means the sent picture appeared in the
        // conversation.
        untilRowImage(chat, R.id.img2);
    }

    @Test
    public void cameraPhotoIsSentAndMissingPhotoIsReported() throws Exception {
        // Registers MediaStoreScan under the media store authority, so the camera path gets a
        // content Uri back for its output file.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        Activity chat = chat(1, "8", "王芳");
        chat.findViewById(R.id.jiahao).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // scanned holds the file path the app passed to the provider's call, which is where the
        // camera would write.
        File output = new File(MediaStoreScan.scanned);
        // the camera app gives up, and the empty file made for it is gone
        assertTrue(output.delete());
        // A camera that writes to EXTRA_OUTPUT returns null data, so the app must look at the file
        // itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        // With a real picture at that path, the same result is sent as type 2 and served with
        // status 200 on the chat files port 3389.
        picture(output);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        JsonObject sent = untilMessage("patientVisitApi_getMessages", "uid", "12", "doctid", "8");
        assertEquals("2", sent.get("type").getAsString());
        assertEquals(200, code(3389, "/upload/patientvisit/" + sent.get("content").getAsString()));
    }

    @Test
    public void croppedPhotoIsUploadedAsIs() throws Exception {
        Activity chat = chat(0, "7", "李明");
        // the crop app's output file (ReturnVisitActivity's imageUri, file:///sdcard/temp.jpg)
        File sdcard = new File("/sdcard");
        // mkdir reports whether /sdcard was created here, so cleanup removes only a directory this
        // test made.
        boolean made = sdcard.mkdir();
        File crop = picture(new File(sdcard, "temp.jpg"));
        try {
            // Request code 125 is delivered directly; the app uploads the crop output file.
            shadowOf(chat).callOnActivityResult(125, Activity.RESULT_OK, new Intent());
            JsonObject sent = untilMessage("returnVisitApi_getMessagelist", "patientid", "12", "uhid", "105", "doctid", "7");
            assertEquals("2", sent.get("type").getAsString());
            // The served bytes equal the file exactly, so the crop result is uploaded without
            // recompression, even though picture() wrote PNG data under the .jpg name.
            assertArrayEquals(Files.readAllBytes(crop.toPath()), get(3389, "/upload/returnvisit/" + sent.get("content").getAsString()));
        } finally {
            crop.delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void heldVoiceIsRecordedUploadedAndSent() throws Exception {
        // The source is installed before the chat opens, so the recorder reads the square wave.
        microphone();
        Activity chat = chat(0, "7", "李明");
        View yuyin = chat.findViewById(R.id.yuyin);
        // Pressing yuyin at y 300 starts recording; hold then keeps the finger down for 1.5 s of
        // real time while the looper runs.
        touch(yuyin, MotionEvent.ACTION_DOWN, 300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the volume dialog
        hold(1500);
        touch(yuyin, MotionEvent.ACTION_UP, 300);
        JsonObject sent = untilMessage("returnVisitApi_getMessagelist", "patientid", "12", "uhid", "105", "doctid", "7");
        assertEquals("3", sent.get("type").getAsString());
        byte[] stored = get(3389, "/upload/returnvisit/" + sent.get("content").getAsString());
        // The upload is a WAV file: the data size at byte 40 must equal the bytes after the
        // 44-byte header, so a 24044-byte file must carry 24000 there.
        assertEquals("RIFF", new String(stored, 0, 4, "ISO-8859-1"));
        assertEquals(stored.length - 44, java.nio.ByteBuffer.wrap(stored, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        // At 8000 two-byte samples per second, half a second is 8000 bytes, and a 1.5 s hold must
        // give more than that.
        assertTrue(stored.length > 44 + 8000); // more than half a second of 8 kHz 16-bit sound
        // The first sample is 1000 because the source's first 16 bytes, which are eight samples,
        // are positive.
        assertEquals(1000, java.nio.ByteBuffer.wrap(stored, 44, 2).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort());
        untilRowImage(chat, R.id.img2);
    }

    @Test
    public void shortOrCancelledRecordingIsNotSent() throws Exception {
        microphone();
        Activity chat = chat(0, "7", "李明");
        View yuyin = chat.findViewById(R.id.yuyin);
        // The first press lasts 300 ms and is released; the second lasts 600 ms, then moves from y
        // 300 to y 100 before release.
        touch(yuyin, MotionEvent.ACTION_DOWN, 300);
        hold(300);
        touch(yuyin, MotionEvent.ACTION_UP, 300);
        touch(yuyin, MotionEvent.ACTION_DOWN, 300);
        hold(600);
        touch(yuyin, MotionEvent.ACTION_MOVE, 100); // swiped 200 px up: cancel
        hold(900);
        touch(yuyin, MotionEvent.ACTION_UP, 100);
        // The wait after release leaves time for any upload to reach the server before the empty
        // check.
        hold(1500);
        assertTrue(new File(FileUtils.getRootPath() + "/sufferer/audio/").list().length > 0); // recorded, not sent
        assertEquals(0, messages("returnVisitApi_getMessagelist", "patientid", "12", "uhid", "105", "doctid", "7").size());
    }

    @Test
    public void doctorPictureOpensAndVoiceIsDownloadedAndPlayed() throws Exception {
        // upload returns the name the server stored each file under; these names become the
        // contents of the doctor's picture (type 2) and voice (type 3) messages.
        String pic = upload("patientVisitApi_sendImg", "x.png", Files.readAllBytes(picture(File.createTempFile("pic", ".png")).toPath()));
        String voice = upload("patientVisitApi_sendImg", "v.aac", new byte[]{0, 0, 0, 1, 2, 3});
        post("patientVisitApi_createFollowUpMessage", "uid", "12", "doctid", "8", "sendid", "8", "pihid", "105", "type", "2", "content", pic);
        post("patientVisitApi_createFollowUpMessage", "uid", "12", "doctid", "8", "sendid", "8", "pihid", "105", "type", "3", "content", voice);
        Activity chat = chat(1, "8", "王芳");
        untilShown(chat, "王芳");
        ListView list = list(chat);
        // Tapping a doctor picture opens a dialog whose look_img gets a drawable once the image
        // has loaded.
        row(list, 0).findViewById(R.id.img1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ImageView look = (ImageView) dialog.findViewById(R.id.look_img);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return look.getDrawable() != null;
            }
        });
        dialog.dismiss();

        // After download, the voice is expected at /sufferer/audio/ under its stored name.
        File local = new File(FileUtils.getRootPath() + "/sufferer/audio/" + voice);
        // ShadowMediaPlayer needs media info for a data source before it can play it; this
        // registers the downloaded path with a 60 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(list, 1).findViewById(R.id.img1).performClick();
        // The row icon switching to yinyue_bofang marks that playback started, and the downloaded
        // file must hold the six uploaded bytes.
        untilRowIcon(chat, 1, R.mipmap.yinyue_bofang);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 2, 3}, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void voiceStartedWhileAnotherPlaysIsPlayedWhole() throws Exception {
        // Both clips are placed locally and posted as doctor voice messages (sendid 7), so playing
        // them needs no download.
        File dir = new File(FileUtils.getRootPath() + "/sufferer/audio/");
        dir.mkdirs();
        for (String name : new String[]{"first.wav", "second.wav"}) {
            // At 8 kHz, 16-bit mono is 16000 bytes per second, so 3200 bytes is 200 ms, or ten
            // 20-ms frames of 320 bytes each.
            Files.write(new File(dir, name).toPath(), new byte[3200]); // ten 20-ms frames
            post("returnVisitApi_sendmessage", "patientid", "12", "doctid", "7", "sendid", "7", "uhid", "105", "type", "3", "content", name);
        }
        final Thread[] players = new Thread[2];
        final int[] secondBytes = {0};
        final CountDownLatch go = new CountDownLatch(1);
        // The first thread that writes to an AudioTrack is taken as the first clip's player and
        // parked in its write until go opens. Any other thread's writes count toward the second
        // clip; each one opens go, then waits up to 15 s for the first player thread to end.
        ShadowAudioTrack.OnAudioDataWrittenListener tracks = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                try {
                    if (players[0] == null || players[0] == Thread.currentThread()) {
                        players[0] = Thread.currentThread();
                        go.await(15, TimeUnit.SECONDS); // the first clip stays in its first frame
                    } else {
                        players[1] = Thread.currentThread();
                        secondBytes[0] += data.length;
                        go.countDown();
                        players[0].join(15000); // the first clip has ended before the second goes on
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        ShadowAudioTrack.addAudioDataListener(tracks);
        try {
            Activity chat = chat(0, "7", "李明");
            untilShown(chat, "李明");
            row(list(chat), 0).findViewById(R.id.img1).performClick();
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return players[0] != null;
                }
            });
            // The second clip is tapped while the first one is parked.
            row(list(chat), 1).findViewById(R.id.img1).performClick();
            // Ready when another AudioTrackThread is BLOCKED, waiting on a monitor while the first
            // clip plays, or when the second clip has already written bytes.
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    for (Thread t : Thread.getAllStackTraces().keySet()) {
                        if (t != players[0] && t.getClass().getName().endsWith("$AudioTrackThread") && t.getState() == Thread.State.BLOCKED) {
                            return true; // waiting for the first clip
                        }
                    }
                    return secondBytes[0] > 0;
                }
            });
            // Releases the first clip so that both clips can run to their end.
            go.countDown();
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return players[1] != null && !players[1].isAlive();
                }
            });
            // All 3200 bytes of the second file reached the track, so it was played whole rather
            // than cut short by starting over the first clip.
            assertEquals(3200, secondBytes[0]);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(tracks);
            new File(dir, "first.wav").delete();
            new File(dir, "second.wav").delete();
        }
    }

    @Test
    public void voiceNamedOutsideAudioFolderIsNeitherFetchedNorPlayed() throws Exception {
        // A voice message whose content climbs out of the audio folder with ../ segments.
        post("returnVisitApi_sendmessage", "patientid", "12", "doctid", "7", "sendid", "7", "uhid", "105", "type", "3",
                "content", "../../evil.aac");
        Activity chat = chat(0, "7", "李明");
        untilShown(chat, "李明");
        row(list(chat), 0).findViewById(R.id.img1).performClick();
        // No download dialog is showing, and no file appears at the root path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no download started
        assertFalse(new File(FileUtils.getRootPath() + "/evil.aac").exists());
    }

    @Test
    public void returnVisitRecordsListAndOpenTranscript() throws Exception {
        // Seeds a return-visit message with state 0; records expects this to show as the first
        // label asserted there.
        post("returnVisitApi_sendmessage", "patientid", "12", "pantientname", "张伟", "doctid", "7", "doctname", "李明",
                "state", "0", "sendid", "12", "uhid", "105", "type", "1", "content", "术后伤口有点疼", "ksid", "3");
        records(0, "复诊记录列表", "(未处理)", "复诊记录", "术后伤口有点疼");
    }

    @Test
    public void followUpRecordsListAndOpenTranscript() throws Exception {
        // Seeds a follow-up message from doctor 8; records expects the follow-up state label for
        // it.
        post("patientVisitApi_createFollowUpMessage", "uid", "12", "doctid", "8", "sendid", "8", "pihid", "105",
                "type", "1", "content", "这周血压怎么样？");
        records(1, "随访记录列表", "(随访中)", "随访记录", "这周血压怎么样？");
    }

    @Test
    public void refusedOrFailedSendIsShownAndEmptyTextIsNotSent() throws Exception {
        // Doctor id 99 is not in the seed data, so the server refuses this chat's sends.
        Activity chat = chat(0, "99", "无名");
        untilShown(chat, "我的医生-无名");
        // With an empty field the send tap does nothing, and after 300 ms no toast has been shown.
        chat.findViewById(R.id.chart_fasong).performClick();
        hold(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) chat.findViewById(R.id.edit_txt);
        edit.setText("在吗");
        chat.findViewById(R.id.chart_fasong).performClick();
        // The server's refusal message is toasted, and the text stays in the field for another
        // try.
        untilToast("患者或医生不存在");
        assertEquals("在吗", edit.getText().toString());
        // With the server stopped, the next send cannot connect and the app shows its network
        // error toast.
        server.stop();
        chat.findViewById(R.id.chart_fasong).performClick();
        untilToast("网络连接失败！");
    }

    // ---- helpers

    /**
     * Android's media store, as far as an app that targets below 30 meets it: the camera intent has
     * its file:// output scanned there and gets the file's content Uri in its place.
     */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * The path the app passed to call(); it is static so the test can read it after the app
         * has used the provider.
         */
        static String scanned;

        /**
         * Answers every call by recording arg and returning the content Uri of external file 1
         * under EXTRA_STREAM; method and extras are ignored.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", 1));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the records screen for one chat kind (doctor 8 for follow-up, 7 for return visit) and
     * checks the title and today's entry with its state label. It then opens the first record's
     * transcript and checks its title and text.
     */
    private void records(int chatType, String title, String state, String detailTitle, String text) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReturnVisitRecordActivity.class)
                .putExtra("doctid", chatType == 1 ? "8" : "7").putExtra("doctname", chatType == 1 ? "王芳" : "李明")
                .putExtra("ksid", "3").putExtra("chatType", chatType);
        Activity records = Robolectric.buildActivity(ReturnVisitRecordActivity.class, intent).setup().get();
        untilShown(records, state);
        String shown = AppRun.texts(records.getWindow().getDecorView());
        // Each entry shows MyTime.getDate()'s date directly followed by the state label.
        assertTrue(shown, shown.contains(title) && shown.contains(MyTime.getDate() + state));
        row(list(records), 0).findViewById(R.id.msg).performClick();
        Activity details = AppRun.follow(records);
        assertTrue(details instanceof ReturnVisitRecordDetailsActivity);
        untilShown(details, text);
        assertTrue(AppRun.texts(details.getWindow().getDecorView()).contains(detailTitle));
    }

    /**
     * Starts the chat screen with the extras the doctors list passes; ksid is always 3 here.
     */
    private static Activity chat(int chatType, String doctid, String doctname) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReturnVisitActivity.class)
                .putExtra("doctid", doctid).putExtra("doctname", doctname).putExtra("ksid", "3").putExtra("chatType", chatType);
        return Robolectric.buildActivity(ReturnVisitActivity.class, intent).setup().get();
    }

    private static void assertExtras(Intent next, Class<?> screen, String doctid, String doctname, int chatType) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(doctid, next.getStringExtra("doctid"));
        assertEquals(doctname, next.getStringExtra("doctname"));
        assertEquals("3", next.getStringExtra("ksid"));
        // The default of -1 makes a missing chatType extra fail the check for both 0 and 1.
        assertEquals(chatType, next.getIntExtra("chatType", -1));
    }

    private static ListView list(Activity a) {
        // The pull-to-refresh wrapper holds the actual ListView.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.chart_recyclerview)).getRefreshableView();
    }

    /** The row the list's own adapter makes for data position i. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row on every call; adding the header
        // count turns data position i into the adapter position.
        View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        // Measured at exactly 480 wide with unbounded height, then laid out at its measured
        // height, so the children get sizes without the row being attached.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, 480, v.getMeasuredHeight());
        return v;
    }

    /** The texts of a row the list has not attached (visible views only). */
    private static String texts(View v) {
        // Uses visibility rather than isShown because a detached row is never shown; GONE or
        // INVISIBLE subtrees contribute nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String s = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            s += texts(((android.view.ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** Waits for a sent text in the conversation (the edit field shows it before it is sent). */
    private static void untilSent(final Activity a, final String text) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.texts(a.findViewById(R.id.chart_recyclerview)).contains(text);
            }
        });
    }

    private static void untilShown(final Activity a, final String text) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.texts(a.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private static void untilToast(final String text) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the last chat row to show a picture or voice icon in the given view. */
    private static void untilRowImage(final Activity chat, final int id) throws Exception {
        final ListView list = list(chat);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // n counts data rows only, so the check looks at the last one, which is the newest
                // message.
                int n = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
                return n > 0 && row(list, n - 1).findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Waits until row i's img1 shows a drawable created from the given resource id.
     */
    private static void untilRowIcon(final Activity chat, final int i, final int icon) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                ImageView img = (ImageView) row(list(chat), i).findViewById(R.id.img1);
                return img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() == icon;
            }
        });
    }

    /**
     * Polls the server until the listing returns at least one message, then returns the first.
     */
    private JsonObject untilMessage(final String action, final String... params) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messages(action, params).size() > 0;
            }
        });
        return messages(action, params).get(0).getAsJsonObject();
    }

    /** The microphone: a 1000-level square wave, delivered at the real rate of 8 kHz 16-bit. */
    private static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each 16-bit sample is written low byte first; the sign flips every 16 bytes
                // (eight samples), a 16-sample period, which is 500 Hz at 8 kHz.
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) ((i / 16) % 2 == 0 ? 1000 : -1000);
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // At 16000 bytes per second a read of size bytes takes size/16 ms, so 3200
                    // bytes sleep 200 ms; the minimum of 1 ms keeps tiny reads paced too.
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    // An interrupt ends the read with zero bytes.
                    return 0;
                }
                return size;
            }
        });
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are 0 and x is 10, so only y varies between the test's events.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        // The event is dispatched to the view directly, then recycled back to MotionEvent's pool.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Keeps the finger down (or waits) for real time, running the main looper meanwhile. */
    private static void hold(long ms) throws Exception {
        // Uses AppRun.until as a timer, so a wait longer than its 15 s limit would throw.
        final long end = System.currentTimeMillis() + ms;
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    private static File picture(File file) throws Exception {
        // A 40x30 RGB image with one red pixel, always written as PNG whatever the file name says.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(5, 5, 0xff0000);
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
        return file;
    }

    private JsonArray messages(String action, String... params) throws Exception {
        // Every listing reply carries its rows at result.data.
        return JsonParser.parseString(post(action, params)).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("data");
    }

    private String post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name and value pairs in order; only the values are URL-encoded, and an odd
        // count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = open(server.apiPort(), "/Imgive/api/" + action + ".action");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Reading the reply sends the request; the body comes back as UTF-8 text.
        return new String(read(c.getInputStream()), "UTF-8");
    }

    private String upload(String action, String fileName, byte[] bytes) throws Exception {
        HttpURLConnection c = open(server.apiPort(), "/Imgive/api/" + action + ".action");
        c.setDoOutput(true);
        // Sends one multipart part named "file" with boundary BB; the reply gives the stored name
        // at result.data.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        OutputStream out = c.getOutputStream();
        out.write(("--BB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.write("\r\n--BB--\r\n".getBytes("UTF-8"));
        String reply = new String(read(c.getInputStream()), "UTF-8");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("data").getAsString();
    }

    private static byte[] get(int port, String path) throws Exception {
        return read(open(port, path).getInputStream());
    }

    private static int code(int port, String path) throws Exception {
        return open(port, path).getResponseCode();
    }

    private static HttpURLConnection open(int port, String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // in.read returns -1 at the end of the stream, which ends the loop before the stream is
        // closed.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
