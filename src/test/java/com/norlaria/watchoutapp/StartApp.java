/*
 * Launches MainActivity under Robolectric with native graphics and lets the main looper run three
 * seconds of simulated time. It then draws the decor view into an ARGB bitmap and writes that
 * bitmap as a PNG. The bitmap takes the decor view's laid-out size, so setup must have run layout
 * before createBitmap, or zero sizes would make it throw.
 */
package com.norlaria.watchoutapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does and draws its screen into target/watchout.png. Not part of
 * the test run: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/watchout.png");
        // PNG is lossless, so quality 100 has no effect. Try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("WatchOut's screen: " + picture.getAbsolutePath());
    }
}
