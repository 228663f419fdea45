/*
 * Runs the app inside Robolectric to show its first real screen. It starts MitaoServer, resolves
 * the package's launch intent, and passes it to follow, which walks through every activity each
 * screen starts until none is pending. The activity left on screen has its visible, non-empty
 * texts printed. Its decor view is then drawn into a bitmap and saved as a PNG. Idling the main
 * looper after each setup lets posted work and redirects run before the next started intent is
 * read.
 */
package com.brasanix.mitao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.server.MitaoServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in (MitaoServer), launches the manifest's launcher activity under Robolectric, follows
 * the activities it opens, prints the texts on screen and writes target/screenshots/start.png.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("== backend stand-in: " + MitaoServer.start().url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = follow(launch);
        System.out.println("== on screen: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView(), "  ");
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero width
        // or height, so the window must already be measured by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // The folder is relative to the working directory; mkdirs' result is ignored, so a folder
        // that already exists is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== window " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getAbsolutePath());
    }

    /** Starts the intent's activity, then each activity it starts in turn; returns the last one that stays. */
    static Activity follow(Intent intent) throws Exception {
        Activity current = null;
        while (intent != null) {
            // The intent must name an explicit component, whose class is loaded by name;
            // asSubclass throws ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            // Runs everything posted to the main looper, so a screen that redirects from a posted
            // task has already called startActivity when the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finishes itself is passed over unless nothing is kept yet, so current
            // is never null after the first pass. Example: A starts B and finishes, and B stays;
            // current becomes A, then B.
            if (!next.isFinishing() || current == null) {
                current = next;
            }
            intent = shadowOf(next).getNextStartedActivity();
        }
        return current;
    }

    /**
     * Walks the tree depth first and skips a hidden view along with all its children. It prints
     * every TextView whose text is not empty. The indent is passed down unchanged, so all lines
     * share one prefix.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
