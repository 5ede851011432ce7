/*
 * Starts the server on the port taken from APIClient's base URL and builds MainActivity. It
 * follows the first activity that MainActivity starts, renders that screen, and walks its views to
 * print their texts. The server is stopped in finally whatever happens, and the run passes only
 * when the first screen is LoginActivity.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.rest.APIClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.WomsServer;

/**
 * The start command of the README (mvn -B test -Dtest=StartApp): the stand-in server with
 * stubs/server/data.json on the port of the app's server setting, then the launcher as Android
 * starts it, under Robolectric. Writes target/first-screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends InstalledAppTest {

    @Test
    public void start() throws Exception {
        // URL.getPort gives -1 when the base URL names no explicit port.
        int port = new URL(APIClient.getClient().baseUrl().toString()).getPort();
        WomsServer server = WomsServer.start(new File("stubs/server/data.json"), port);
        try {
            // The launcher is only created; the screen it forwards to is read from its next
            // started intent, and an intent that starts nothing would be null here.
            Activity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // setup runs the activity through create, start and resume with the launcher's intent,
            // so its extras reach it.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

            View root = screen.getWindow().getDecorView();
            // No real window lays the views out, so they are measured and laid out by hand at 480
            // by 800; draw needs those sizes.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("First screen: " + screen.getClass().getSimpleName() + " (target/first-screen.png)");
            printTexts(root);
            assertEquals("LoginActivity", screen.getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // TextView is checked first, so EditText and Button print their text and are not walked as
        // groups.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            if (view instanceof EditText && text.getHint() != null) {
                // An EditText's hint is put in brackets before its text, so an empty field with
                // hint Username prints "[Username] ".
                shown = "[" + text.getHint() + "] " + shown;
            }
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
