/*
 * Robolectric tests that create ClockWindow directly and check its clock through the static text
 * view and that view's root window. They cover the windows added on create, the periodic text
 * update in each format, dragging, the long-press launch, orientation tracking, typefaces and the
 * outline view. ClockWindow keeps state in statics that carry over from test to test, so setup
 * resets the show flag before building the service. The update checks wait just over a second of
 * wall time and then run the main looper before reading the text.
 */
package com.norlaria.watchoutapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norlaria.watchoutapp.stab.DrawingTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;

/**
 * The overlay clock on the real ClockWindow. Its onDestroy ends the process, so no test calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWindowTest {
    private ClockWindow service;
    private AppCompatTextView clock;
    private View clockWindow;

    @Before
    public void startService() {
        // A fresh process starts with the clock off; the statics outlive a test here.
        ClockWindow.setClockSupposedToShow(false);
        // create() runs onCreate, which adds the windows that the first test counts, and the clock
        // view is only available after it.
        service = Robolectric.buildService(ClockWindow.class).create().get();
        clock = ClockWindow.getTextViewClock();
        clockWindow = clock.getRootView();
    }

    /**
     * Waits 1.1 s of wall time, then runs every task due on the main looper, so an update has
     * landed before the caller reads the text.
     */
    private void loopPass() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onCreateAddsProbeAndHiddenClockThenTheLoopWritesTheTimeInEachFormat() throws Exception {
        WindowManager wm = (WindowManager) service.getSystemService(Application.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertTrue(windows.contains(clockWindow));
        // Expects two windows, the clock and a probe. The clock starts invisible with black text
        // until showClock is called.
        assertEquals(2, windows.size());
        assertEquals(View.INVISIBLE, clock.getVisibility());
        assertEquals(Color.BLACK, clock.getCurrentTextColor());

        service.showClock();
        // The hour is taken once here, and the 24-hour rows expect the loop to print this same
        // hour.
        String hour24 = String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // Each row holds a clock format, a show-seconds flag and the expected pattern: "PM" must
        // give 24-hour text such as 14:05, and "AM" must give 12-hour text such as 02:05:09 PM.
        String[][] formats = {
                {"PM", "false", hour24 + ":\\d\\d"},
                {"PM", "true", hour24 + ":\\d\\d:\\d\\d"},
                {"AM", "false", "(0[1-9]|1[0-2]):\\d\\d [AP]M"},
                {"AM", "true", "(0[1-9]|1[0-2]):\\d\\d:\\d\\d [AP]M"},
        };
        for (String[] format : formats) {
            service.setClockFormat(format[0]);
            ClockWindow.setShowSeconds(Boolean.parseBoolean(format[1]));
            // Clearing the text first means a match can only come from a pass made under the new
            // settings.
            clock.setText("");
            loopPass();
            assertTrue(clock.getText() + " ~ " + format[2], clock.getText().toString().matches(format[2]));
            assertEquals(View.VISIBLE, clock.getVisibility());
        }
        // The last row is 12-hour, so its suffix must agree with the real half of the day.
        boolean afternoon = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
        assertTrue(clock.getText().toString().endsWith(afternoon ? " PM" : " AM"));
    }

    private void touch(int action, float x, float y) {
        clockWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragMovesTheWindowByTheFingersTravel() {
        // These are the window's own layout params, so reading their fields after the move shows
        // whether the drag handler changed this object.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) clockWindow.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // The finger goes from (400,300) to (460,280), so the window must move +60 in x and -20 in
        // y, following the finger's travel.
        touch(MotionEvent.ACTION_DOWN, 400, 300);
        touch(MotionEvent.ACTION_MOVE, 460, 280);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 60, params.x);
        assertEquals(y - 20, params.y);
        int[] location = new int[2];
        // Also checks that the on-screen x position follows the new params.
        clockWindow.getLocationOnScreen(location);
        assertEquals(x + 60, location[0]);
    }

    /**
     * Presses at (100,100), optionally moves, holds for holdMillis of wall time, releases, and
     * returns the activity started meanwhile or null. Clearing first keeps one call's launch from
     * being read by the next call.
     */
    private Intent pressAndRelease(float endX, float endY, long holdMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        if (endX != 100 || endY != 100) {
            touch(MotionEvent.ACTION_MOVE, endX, endY);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(holdMillis);
        touch(MotionEvent.ACTION_UP, endX, endY);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void longPressWithoutDragOpensMainActivityButTapsAndSlowDragsDoNot() throws Exception {
        // A 750 ms hold without moving opens MainActivity, reordered to the front. A zero hold, or
        // a 60 px move along either axis with the same hold, opens nothing.
        Intent opened = pressAndRelease(100, 100, 750);
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        assertNull(pressAndRelease(100, 100, 0));
        assertNull(pressAndRelease(160, 100, 750));
        assertNull(pressAndRelease(100, 160, 750));
    }

    @Test
    public void turningTheDeviceSetsAndClearsTheLandscapeFlag() {
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        assertTrue(ClockWindow.isLandScape());
        config.orientation = Configuration.ORIENTATION_UNDEFINED;
        service.onConfigurationChanged(config);
        assertTrue(ClockWindow.isLandScape());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(config);
        assertFalse(ClockWindow.isLandScape());
    }

    /**
     * The legacy typeface shadow records the asset path as the family name, so the path shows
     * which font file was loaded.
     */
    private String fontAsset() {
        return ((ShadowLegacyTypeface) Shadow.extract(clock.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void stylesAndFontsSetTheFacesFromTheAssets() {
        // Each style name maps to an asset file: Normal loads the thin face, Bold the regular face
        // and Italic the medium italic face.
        String[][] styles = {
                {"Normal", "fonts/Roboto/Roboto-Thin.ttf"},
                {"Bold", "fonts/Roboto/Roboto-Regular.ttf"},
                {"Italic", "fonts/Roboto/Roboto-MediumItalic.ttf"},
        };
        for (String[] style : styles) {
            ClockWindow.changeTextStyle(style[0]);
            assertEquals(style[1], fontAsset());
        }
        // Bold-Italic is checked by the typeface's style flag rather than by an asset path.
        ClockWindow.changeTextStyle("Bold-Italic");
        assertEquals(Typeface.BOLD_ITALIC, clock.getTypeface().getStyle());

        String[][] fonts = {
                {"Regular", "fonts/Roboto/Roboto-Regular.ttf"},
                {"Thin", "fonts/Roboto/Roboto-Thin.ttf"},
                {"Bold", "fonts/Roboto/Roboto-Bold.ttf"},
                {"Italic", "fonts/Roboto/Roboto-MediumItalic.ttf"},
                {"Noto", "fonts/Noto/NotoSerif-Regular.ttf"},
                {"LCD", "fonts/LiquidCrystal-Normal.otf"},
        };
        for (String[] font : fonts) {
            ClockWindow.changeTextFont(font[0]);
            assertEquals(font[1], fontAsset());
        }
    }

    @Test
    public void drawingTextViewOutlinesTheClock() {
        // Lays the clock out at (10,20)-(110,50). A DrawingTextView built afterwards must stroke a
        // rectangle at exactly those bounds, in black with a 2 px line.
        clock.layout(10, 20, 110, 50);
        DrawingTextView outline = new DrawingTextView(service);
        Canvas canvas = new Canvas();
        outline.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent drawn = ((ShadowCanvas) Shadow.extract(canvas)).getLastDrawnRect();
        assertEquals(10f, drawn.left, 0);
        assertEquals(20f, drawn.top, 0);
        assertEquals(110f, drawn.right, 0);
        assertEquals(50f, drawn.bottom, 0);
        assertEquals(Color.BLACK, drawn.paint.getColor());
        assertEquals(Paint.Style.STROKE, drawn.paint.getStyle());
        assertEquals(2f, drawn.paint.getStrokeWidth(), 0);
    }
}
