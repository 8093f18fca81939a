/*
 * Starts AppServer and launches LoginActivity, then checks that the application object is App and
 * that the login screen and the terms dialog show their texts. It prints those texts and saves a
 * picture of the screen with the dialog drawn over it; NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package com.talbebex.jz;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the stand-in server, then the app with its launcher LoginActivity. Prints the texts on
 * the screen and writes target/login.png (the screen with the terms dialog over it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        Host.server();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        View screen = activity.getWindow().getDecorView();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = Host.texts(screen);
        // The dialog has its own window, so its texts come from its own decor view.
        texts.addAll(Host.texts(dialog));
        System.out.println("Login screen: " + texts);
        assertTrue(texts.contains("登录"));
        assertTrue(texts.contains("服务协议和隐私政策"));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Centres the dialog: a 1080-pixel-wide screen and a 900-pixel-wide dialog give an x
        // offset of (1080 - 900) / 2 = 90.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream fails unless the
        // target folder already exists.
        File png = new File("target/login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
