package com.alvatia.sufferer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.alvatia.sufferer.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.HospitalServer;

/**
 * The start command (see README): runs the server replacement on this machine, points the app at
 * it and starts the launcher activity as Android would, following each activity the app starts.
 * It prints the visible texts of the screen it ends on and draws it to target/screen-*.png. With
 * -Dlogin=user:password it then logs in on that screen and shows where that leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HospitalServer server = HospitalServer.start(Integer.getInteger("port", 4431), 80, 3389);
        try {
            AppRun.pointAt(server);
            AppRun.stepDevice();
            final Activity screen = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            show(screen, "screen-1");
            String login = System.getProperty("login");
            if (login != null) {
                ((EditText) screen.findViewById(R.id.ed_uname)).setText(login.split(":")[0]);
                ((EditText) screen.findViewById(R.id.ed_pwd)).setText(login.split(":")[1]);
                screen.findViewById(R.id.btn_login).performClick();
                AppRun.until(new java.util.concurrent.Callable<Boolean>() {
                    public Boolean call() {
                        return screen.isFinishing();
                    }
                });
                show(AppRun.follow(screen), "screen-2");
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppRun.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("=== picture: " + file.getPath() + " ===");
    }
}
