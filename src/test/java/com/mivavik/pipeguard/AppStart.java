/*
 * Starts the local BackendServer on the port given by the port system property, then launches
 * whatever activity the manifest registers as launcher, under the manifest's application class. It
 * renders the resulting window, with any showing dialog composited on top, into target/screen.png.
 * Native graphics mode makes the drawing produce real pixels. The finally block stops the server
 * even when launching or drawing fails.
 */
package com.mivavik.pipeguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn -B test -Dtest=AppStart -Dport=8080), not part of the test
 * suite: brings up the backend stand-in, starts the manifest's launcher activity under the
 * manifest's application, and saves the screen it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the -Dport system property and falls back to 8080 when it is
        // absent or not a number.
        BackendServer server = new BackendServer(Integer.getInteger("port", 8080),
                new File("stubs/server/data"), new File("src/main/h5"));
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getPort() + "/");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Takes the first launcher match, and throws IndexOutOfBoundsException if the manifest
            // declares none.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            launcher.setClassName(app, info.activityInfo.name);
            System.out.println("application " + app.getClass().getName() + ", launcher " + info.activityInfo.name);
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            // Runs the work posted during start-up, so dialogs and the first layout exist before
            // drawing.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            // Sized from the decor view, which has a size only after setup laid out the window.
            // createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // a dialog is its own window: dim the screen and draw it centred on top
                canvas.drawColor(Color.argb(0x80, 0, 0, 0));
                View window = dialog.getWindow().getDecorView();
                // Centres the dialog. For example, the 360dp screen at xhdpi is 720 px wide, so a
                // 600 px dialog is offset by (720 - 600) / 2 = 60 px.
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
