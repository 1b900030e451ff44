/*
 * Robolectric tests that launch MainActivity through its full setup lifecycle and drive its
 * widgets, then read the effects from the bound ClockWindow's static clock view. They cover the
 * tabs, the clock toggle, the format switches, the fullscreen option, the transparency slider, the
 * size, colour, font and shadow spinners, the timer, the menu, the back key and rotation.
 * ClockWindow's statics survive between tests, so setup clears the show flag first. The click and
 * select helpers run the main looper afterwards, so posted work has happened before each
 * assertion.
 */
package com.norlaria.watchoutapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlaria.watchoutapp.stab.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;

/**
 * The settings screen as the launcher starts it, with the real ClockWindow bound. Its closing
 * onDestroy ends the process, so no test finishes the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppCompatTextView clock;

    @Before
    public void launch() {
        // A fresh process starts with the clock off; the statics outlive a test here.
        ClockWindow.setClockSupposedToShow(false);
        // setup() runs create, start and resume, so the service is bound and the static getters
        // below return it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // This is the one clock view held by the service, and every check in this class reads it.
        clock = ClockWindow.getTextViewClock();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loopPass() throws InterruptedException {
        Thread.sleep(1100);
        idle();
    }

    /**
     * After performClick the looper is idled, so handlers that post work have finished before the
     * caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Finds the spinner entry by its displayed text and selects it. Advancing 100 ms lets the
     * selection listener run. An entry missing from the list fails the test instead of doing
     * nothing.
     */
    private void select(int spinnerId, String item) {
        AppCompatSpinner spinner = (AppCompatSpinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    @Test
    public void openingShowsTheActionBarTheTwoTabsAndBindsTheClock() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        // Two titles, in adapter order, taken from the string resources.
        assertEquals(2, tabs.getChildCount());
        assertEquals("General", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Timer", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Binding has completed within setup, and the service shares the activity's application
        // context.
        assertTrue(activity.isServiceBound);
        assertNotNull(MainActivity.getClockWindowService());
        assertSame(MainActivity.getClockWindowService().getApplicationContext(), activity.getApplicationContext());
        assertNotNull(activity.findViewById(R.id.toggleOnOFF));
    }

    @Test
    public void tappingOrSwipingShowsThePageAndMarksItsTitle() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        // Tab 0 is marked at the start by setViewPager. Tapping tab 1 and then setting the pager
        // back both reach markSelected through the page-change listener.
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        pager.setCurrentItem(0);
        idle();
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void clockToggleShowsTheTimeAndHidesIt() throws Exception {
        // The first click turns the clock on. Clearing the text then forces the next pass to
        // rewrite it in the default HH:mm form.
        click(R.id.toggleOnOFF);
        assertEquals(View.VISIBLE, clock.getVisibility());
        clock.setText("");
        loopPass();
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d.*"));
        click(R.id.toggleOnOFF);
        assertEquals(View.INVISIBLE, clock.getVisibility());
        // A later pass after switching off must leave the clock hidden, so the loop must not show
        // it again.
        loopPass();
        assertEquals(View.INVISIBLE, clock.getVisibility());
    }

    @Test
    public void hourAndSecondSwitchesChooseTheFormat() throws Exception {
        click(R.id.toggleOnOFF);
        // With both switches on the text is 12-hour with seconds; clicking both again returns it
        // to 24-hour without seconds.
        click(R.id.switchAmPm);
        click(R.id.switchSeconds);
        loopPass();
        assertTrue(clock.getText().toString().matches("(0[1-9]|1[0-2]):\\d\\d:\\d\\d [AP]M"));
        click(R.id.switchAmPm);
        click(R.id.switchSeconds);
        loopPass();
        String hour24 = String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertTrue(clock.getText().toString().matches(hour24 + ":\\d\\d"));
    }

    @Test
    public void onlyOverFullscreenHidesTheClockWhileTheAppInFrontIsNotFullscreen() throws Exception {
        click(R.id.toggleOnOFF);
        click(R.id.switchOnFullscreen);
        assertTrue(MainActivity.getClockWindowService().isVisibleOnlyWhenFullscreen());
        // The probe sits at the top of the screen while the app in front is fullscreen; a status
        // bar above it moves it down.
        View probe = null;
        // The probe is the window whose class is exactly View, because the other windows are
        // subclasses.
        Object wm = activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.getClass() == View.class) {
                probe = window;
            }
        }
        assertTrue(MainActivity.getClockWindowService().checkFullscreen());
        // Moving the probe down 24 px stands in for a status bar above it, and checkFullscreen
        // then answers false.
        probe.offsetTopAndBottom(24);
        assertFalse(MainActivity.getClockWindowService().checkFullscreen());
        idle();
        Thread.sleep(1100);
        // Each earlier test left its own loop running (there is no process end here), so the
        // passes are read one at a time: this service's own pass hides the clock.
        boolean hidden = false;
        // hidden is OR-ed over every task, so a later task that shows the clock again cannot undo
        // what this service's pass did.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            ShadowLooper.runMainLooperOneTask();
            hidden |= clock.getVisibility() == View.INVISIBLE;
        }
        assertTrue(hidden);
    }

    @Test
    public void transparencySliderSetsTheClocksAlpha() {
        SeekBar alpha = (SeekBar) activity.findViewById(R.id.AlphaSeekBar);
        // Progress maps to alpha as 1 - progress/max: a quarter of max gives 0.75, and max gives
        // 0, which is fully transparent.
        alpha.setProgress(alpha.getMax() / 4);
        assertEquals(0.75f, clock.getAlpha(), 0.001f);
        alpha.setProgress(alpha.getMax());
        assertEquals(0f, clock.getAlpha(), 0.001f);
    }

    @Test
    public void sizeSpinnerSetsTheTextSize() {
        // Large, Medium and Small map to 25, 20 and 13 sp. The expected pixels use the same
        // display metrics as the view, so the density cancels out.
        float[] sizes = {25, 20, 13};
        String[] names = {"Large", "Medium", "Small"};
        for (int i = 0; i < names.length; i++) {
            select(R.id.sizeSpinner, names[i]);
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[i],
                    activity.getResources().getDisplayMetrics());
            assertEquals(names[i], px, clock.getTextSize(), 0.01f);
        }
    }

    @Test
    public void colourSpinnerStartsBlackAndSetsTheTextColour() {
        assertEquals(Color.BLACK, clock.getCurrentTextColor());
        // Red here is the shade #e51c23, not Color.RED.
        select(R.id.textColorSpinner, "Red");
        assertEquals(Color.parseColor("#e51c23"), clock.getCurrentTextColor());
    }

    @Test
    public void fontSpinnerLoadsTheFaceFromTheAssets() {
        // Choosing LCD loads its face from the assets, and the shadow records that path as the
        // family name.
        select(R.id.fontSpinner, "LCD");
        assertEquals("fonts/LiquidCrystal-Normal.otf",
                ((ShadowLegacyTypeface) Shadow.extract(clock.getTypeface())).getFontDescription().getFamilyName());
    }

    @Test
    public void shadowSpinnerColoursOrClearsTheShadow() {
        assertEquals(Color.TRANSPARENT, clock.getShadowColor());
        // Choosing a colour also sets a 2 px shadow radius, and "No Shadow" goes back to
        // transparent.
        select(R.id.shadowColorSpinner, "Blue");
        assertEquals(Color.BLUE, clock.getShadowColor());
        assertEquals(2f, clock.getShadowRadius(), 0);
        select(R.id.shadowColorSpinner, "No Shadow");
        assertEquals(Color.TRANSPARENT, clock.getShadowColor());
    }

    private String clockText() {
        return clock.getText().toString();
    }

    @Test
    public void timerCountsDownPausesResumesResetsAndEnds() {
        // The start button stays disabled until timer mode is switched on. Picking 0 h and 1 min
        // shows 00:01:00 at once, before any tick.
        assertFalse(activity.findViewById(R.id.timerToggleButton).isEnabled());
        click(R.id.switchTimer);
        assertTrue(ClockWindow.isTimerMode());
        select(R.id.hourSpinner, "0");
        select(R.id.minuteSpinner, "1");
        assertEquals("00:01:00", clockText());

        click(R.id.timerToggleButton);
        assertFalse(activity.findViewById(R.id.minuteSpinner).isEnabled());
        // idleFor advances Robolectric's clock, so 20 s from 1:00 leaves 40 s. The pattern also
        // accepts 39 in case a tick lands on the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        String running = clockText();
        assertTrue(running, running.matches("00:00:(39|40)"));

        // The second click pauses, and 30 s later the text has not moved. The third click resumes,
        // and 10 more seconds bring it to 30 or 29.
        click(R.id.timerToggleButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(running, clockText());

        click(R.id.timerToggleButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(clockText(), clockText().matches("00:00:(29|30)"));

        // Reset restores the chosen 1 min, unchecks the button and enables the spinners again.
        click(R.id.resetButton);
        assertEquals("00:01:00", clockText());
        assertFalse(((CompoundButton) activity.findViewById(R.id.timerToggleButton)).isChecked());
        assertTrue(activity.findViewById(R.id.minuteSpinner).isEnabled());

        click(R.id.timerToggleButton);
        // Running 61 s from a full minute passes zero, so the text ends as "Time's Up!".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Time's Up!", clockText());
    }

    @Test
    public void aboutOpensItsDialogAndSettingsIsConsumed() {
        // Settings only has to be consumed. About must open a dialog whose visible title reads
        // "About" and whose first content child holds the about string.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        TextView title = (TextView) about.findViewById(android.R.id.title);
        assertEquals("About", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), text.getText().toString());
    }

    @Test
    public void backMovesTheTaskBackAndKeepsTheClockRunning() {
        click(R.id.toggleOnOFF);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed by moving the task to the background instead of finishing, so the
        // service stays bound and the clock keeps showing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertTrue(activity.isServiceBound);
        assertEquals(View.VISIBLE, clock.getVisibility());
    }

    @Test
    public void turningTheDeviceRedrawsTheScreenAndKeepsTheClock() {
        click(R.id.toggleOnOFF);
        ClockWindow service = MainActivity.getClockWindowService();
        // recreate() destroys and rebuilds the activity as rotation does. The new instance must
        // bind to the same ClockWindow object, and the clock must stay visible.
        MainActivity turned = controller.recreate().get();
        idle();
        assertNotSame(activity, turned);
        assertTrue(turned.isServiceBound);
        assertSame(service, MainActivity.getClockWindowService());
        assertNotNull(turned.findViewById(R.id.sliding_tabs));
        assertEquals(View.VISIBLE, clock.getVisibility());
    }
}
