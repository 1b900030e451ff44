/*
 * Runs a floating clock as a Service that draws over other apps through WindowManager. onCreate
 * adds two windows: an invisible top-right probe view, whose screen position tells whether the
 * status bar is showing, and a draggable text view holding the clock. A background HandleClock
 * thread wakes every refreshPeriod ms and posts a Message to MyHandler, which was created on the
 * main thread and formats the time and shows or hides the text there. Settings live in static
 * fields, so other code changes the clock through the static setters and change* methods, which
 * need onCreate to have assigned textViewClock first. A CountDownTimer can take over the text
 * while timer mode is on.
 */
package com.norlaria.watchoutapp;

import android.app.ActionBar;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Lifetime runs from onCreate, which builds both overlay windows and starts the loop, to
 * onDestroy, which ends the whole process.
 */
public class ClockWindow extends Service {

    private static final String TAG = "mai2";
    /**
     * Points at the running service from onCreate until onDestroy sets it back to null.
     */
    private static ClockWindow instance = null;
    private static boolean isLandScape = false;
    BroadcastReceiver broadcastReceiver;
    private static boolean isDragged = false;
    private static boolean isClockTouched = false;
    private final IBinder binder = new LocalBinder();
    /**
     * "PM" makes MyHandler write 24-hour text such as 15:07, and "AM" makes it write 12-hour text
     * with an AM or PM suffix; setClockFormat accepts only these two values.
     */
    private static String clockFormat = "PM";
    /**
     * An instance field that the HandleClock thread reads on each pass; when true, the clock is
     * hidden while the app in front is not fullscreen.
     */
    private boolean visibleOnlyWhenFullscreen;
    private static boolean showSeconds = true;
    private static AppCompatTextView textViewClock;
    private static WindowManager wm;

    private static WindowManager.LayoutParams params;
    private static WindowManager.LayoutParams checkWindowManagerParams;
    private static GestureDetector gestureDetector;
    private static ActionBar actionbar;
    private static Calendar calendar;
    private static Date date;
    private static float clockAlpha;
    /**
     * Milliseconds the loop sleeps between passes; onCreate sets 1000, so the displayed seconds
     * advance about once per pass.
     */
    private static int refreshPeriod;
    private static Handler handler;
    private static int shadowColor;
    private Thread handleClockThread;
    private View clockLayoutView;
    private static View checkView;
    int seconds, minutes;
    private Runnable HandleStatusBar;
    private static WindowManager checkWindowManager;
    private CountDownTimer cdTimer;
    private long milSecondsTilFinish;
    private static int systemUI;
    private static int previousSystemUI;
    private static MyHandler myHandler;
    /**
     * The clock visibility the user asked for, set only by showClock and hideClock; the loop asks
     * for a show only while it is true.
     */
    private static boolean ClockSupposedToShow;
    private static boolean shadowVisibilty;
    private static boolean timerMode;
    private static boolean timerRunning;
    /**
     * Countdown text as hours, minutes and seconds, each padded to two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    private static Typeface RobotoThin;
    private static Typeface RobotoMedium;
    private static Typeface RobotoMediumItalic;
    private static Typeface RobotoBold;
    private static Typeface Noto;
    private static Typeface LCDFont;
    private static int clockColor;
    /**
     * The most recently formatted clock string, shared between onCreate and MyHandler.
     */
    private static String time;

    public static boolean isClockTouched() {
        return isClockTouched;
    }

    public static void setIsClockTouched(boolean isClockTouched) {
        ClockWindow.isClockTouched = isClockTouched;
    }

    public static int getSystemUI() {
        return systemUI;
    }

    public static void setSystemUI(int systemUI) {
        ClockWindow.systemUI = systemUI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One second between refreshes, so the seconds display stays current.
        refreshPeriod = 1000;
        checkWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Invisible probe view; its position on screen tells whether the app in front is fullscreen
        checkWindowManagerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        checkWindowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        checkView = new View(this);
        checkView.setEnabled(false);
        // The probe is added before the loop starts, because each pass reads its on-screen
        // location.
        checkWindowManager.addView(checkView, checkWindowManagerParams);
        setVisibleOnlyWhenFullscreen(false);
        Log.i(TAG, "--ClockWindow onCreate--");
        setTimerMode(false);
        setTimerRunning(false);
        // Default countdown length: 110000 ms is 1 min 50 s, shown as 00:01:50.
        setMilSecondsTilFinish(110000);
        initFonts();
        // Built in onCreate, which runs on the main thread, so its messages are handled where
        // views may be changed; it has to exist before the thread starts because the first pass
        // sends at once.
        myHandler = new MyHandler(this);
        handleClockThread = new Thread(new HandleClock());
        handleClockThread.start();
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        // This assignment replaces the one above, so the clock starts centred and params.x and
        // params.y act as offsets from the centre.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
        Log.i(TAG, "height = " + height);
        Log.i(TAG, "y = " + params.y);
        LayoutInflater layoutInflater
                = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clockLayoutView = layoutInflater.inflate(R.layout.clock_layout, null);
        textViewClock = (AppCompatTextView) clockLayoutView.findViewById(R.id.text_view_clock);
        // Starts hidden and becomes visible only through showClock or a show message from the
        // loop.
        textViewClock.setVisibility(View.INVISIBLE);
        changeTextColor("Black");
        setShadowVisibilty(false);
        setShowSeconds(false);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The clock window shares params with the touch listener below, so every drag updates this
        // same layout.
        wm.addView(clockLayoutView, params);
        calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Fills the text with the current time in 24-hour form so the window is not empty before
        // the first refresh.
        time = String.format("%02d:%02d", hour, minute);
        textViewClock.setText(time);
        try {
            clockLayoutView.setOnTouchListener(new View.OnTouchListener() {
                // Aliases the shared params rather than copying them, so a drag position persists
                // in the fields the service uses.
                private WindowManager.LayoutParams paramsF = params;
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                long timeDown = 0;
                int[] locStart = new int[2];
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            // Records where the clock sits at press time; the release check
                            // compares against this to tell a long press from a drag.
                            clockLayoutView.getLocationOnScreen(locStart);
                            timeDown = System.currentTimeMillis();
                            // no break: falls through to the release check
                        case MotionEvent.ACTION_UP:
                            int[] locEnd = new int[2];
                            clockLayoutView.getLocationOnScreen(locEnd);
                            Log.i(TAG,"LocEndX = "+locEnd[0]);
                            long timeUp = System.currentTimeMillis();
                            // On the fall-through pass from ACTION_DOWN this is about 0, so the
                            // 700 ms test can only pass on ACTION_UP. The drift limits hold in both
                            // directions: under 20 px across and under 30 px up or down.
                            long clickDuration = timeUp - timeDown;
                            Log.i(TAG,"locStartX = "+locStart[0]);
                            // A long press without dragging opens the main screen
                            if (clickDuration > 700 && Math.abs(locStart[0]-locEnd[0])<20 && Math.abs(locStart[1]-locEnd[1])<30) {
                                Log.i(TAG, "LONG CLICK --");
                                Intent intent = new Intent(ClockWindow.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves the window by the finger's raw-coordinate change since the
                            // press. With params.x at 0 and a press at rawX 300, a move to rawX
                            // 350 gives x = 50.
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            wm.updateViewLayout(clockLayoutView, paramsF);
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any earlier countdown first, so at most one ticks at a time; the new one ticks every
     * 1000 ms.
     */
    public void newTimer(long milSeconds) {
        if (cdTimer != null)
            cdTimer.cancel();
        cdTimer = new CountDownTimer(milSeconds, 1000) {
            public void onTick(long milliseconds) {
                // The remaining time is stored only while the timer runs, so after a pause it
                // keeps the last running value.
                if (isTimerMode() && isTimerRunning()) {
                    setMilSecondsTilFinish(milliseconds);
                    // Splits the milliseconds into hours, minutes and seconds: 3725000 ms gives 1
                    // h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, shown as 01:02:05.
                    textViewClock.setText(String.format(FORMAT,
                            TimeUnit.MILLISECONDS.toHours(milliseconds),
                            TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                            TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
                }
            }

            public void onFinish() {
                // Runs whether or not timer mode is still on, and replaces whatever text is
                // showing.
                textViewClock.setText("Time's Up!");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        HandleStatusBar = null;
        Log.i(TAG, "Service onDestroy");
        handleClockThread = null;
        textViewClock = null;
        clockLayoutView = null;
        handleClockThread = null;
        wm = null;
        broadcastReceiver = null;
        // Ends the whole process, which also stops the HandleClock loop, since that loop has no
        // exit condition of its own.
        System.exit(0);
    }

    /**
     * Lets clients that bind within the same process get the service object and call its instance
     * methods directly.
     */
    public class LocalBinder extends Binder {
        ClockWindow getService() {
            Log.i(TAG, "LocalBinder");
            return ClockWindow.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Clock onBind");
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait change the flag; any other orientation value leaves the
        // previous setting as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setIsLandScape(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setIsLandScape(false);
        }
    }

    /**
     * Sizes are in scaled pixels, the default unit of setTextSize(float); an unknown name leaves
     * the size unchanged, and a null name throws.
     */
    public static void changeTextSize(String size) {
        if (size.equals("Large")) {
            textViewClock.setTextSize(25);
        }
        if (size.equals("Medium")) {
            textViewClock.setTextSize(20);
        }
        if (size.equals("Small")) {
            textViewClock.setTextSize(13);
        }
    }

    /**
     * "Normal" maps to the thin face, while "Bold-Italic" uses the system sans-serif font with a
     * bold-italic style instead of a loaded asset.
     */
    public static void changeTextStyle(String style) {
        if (style.equals("Normal")) {
            textViewClock.setTypeface(RobotoThin);
        }
        if (style.equals("Bold")) {
            textViewClock.setTypeface(RobotoMedium);
        }
        if (style.equals("Italic")) {
            textViewClock.setTypeface(RobotoMediumItalic);
        }
        if (style.equals("Bold-Italic")) {
            textViewClock.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        }
    }

    /**
     * Matching is exact and case-sensitive, so an unknown name leaves the current colour in place.
     */
    public static void changeTextColor(String color) {
        if (color.equals("White")) {
            textViewClock.setTextColor(Color.WHITE);
        }
        if (color.equals("Lilac")) {
            textViewClock.setTextColor(Color.rgb(200, 162, 200));
        }
        if (color.equals("Black")) {
            textViewClock.setTextColor(Color.BLACK);
        }
        if (color.equals("Blue")) {
            textViewClock.setTextColor(Color.parseColor("#3f51b5"));
        }
        if (color.equals("Red")) {
            textViewClock.setTextColor(Color.parseColor("#e51c23"));
        }
        if (color.equals("Green")) {
            textViewClock.setTextColor(Color.parseColor("#259b24"));
        }
    }

    /**
     * "Regular" uses the face held in RobotoMedium, which initFonts loads from the Roboto-Regular
     * asset.
     */
    public static void changeTextFont(String font) {
        if (font.equals("Regular")) {
            textViewClock.setTypeface(RobotoMedium);
        }
        if (font.equals("Thin")) {
            textViewClock.setTypeface(RobotoThin);
        }
        if (font.equals("Bold")) {
            textViewClock.setTypeface(RobotoBold);
        }
        if (font.equals("Italic")) {
            textViewClock.setTypeface(RobotoMediumItalic);
        }
        if (font.equals("Noto")) {
            textViewClock.setTypeface(Noto);
        }
        if (font.equals("LCD")) {
            textViewClock.setTypeface(LCDFont);
        }
    }

    /**
     * The slider works inversely. Progress 0 gives alpha 1.0 (opaque), 25 of 100 gives 0.75, and
     * progress equal to the maximum gives 0 (invisible). With a maximum of 0 the float division
     * raises no exception but yields a non-finite value.
     */
    public static void changeTextAlpha(int progressValue, int maxProgressValue) {
        float f = progressValue;
        float m = maxProgressValue;
        f = 1.0f - f / m;
        Log.i(TAG, "change Text Alpha: f = " + f);
        textViewClock.setAlpha(f);
        Log.i(TAG, "change Text Alpha: f = " + clockAlpha);
    }

    public boolean isVisibleOnlyWhenFullscreen() {
        return visibleOnlyWhenFullscreen;
    }

    public void setVisibleOnlyWhenFullscreen(boolean visibleOnlyWhenFullscreen) {
        this.visibleOnlyWhenFullscreen = visibleOnlyWhenFullscreen;
    }

    /**
     * The probe sits at the top right, so a y of 0 means nothing above it pushes it down, which
     * this method reads as fullscreen.
     */
    public boolean checkFullscreen() {
        int[] loc = new int[2];
        checkView.getLocationOnScreen(loc);
        if (loc[1] == 0) {
            return true;
        }
        return false;
    }

    /**
     * True only in landscape when the probe's x coordinate is not 0.
     */
    public boolean checkIfNavigationBarAndLandscape() {
        int[] loc = new int[2];
        checkView.getLocationOnScreen(loc);
        if (isLandScape() && loc[0] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Stopping the service leads to onDestroy, and so to the end of the process.
     */
    public void serviceSelfStop() {
        stopSelf();
    }

    public void showClock() {
        Log.i(TAG, "--showClock--");
        textViewClock.setVisibility(View.VISIBLE);
        // The flag is what the loop rechecks each pass, so the clock stays shown across later
        // refreshes.
        setClockSupposedToShow(true);
    }

    public void hideClock() {
        Log.i(TAG, "--hideClock--");
        textViewClock.setVisibility(View.INVISIBLE);
        // Clearing the flag makes the loop send hide messages from now on.
        setClockSupposedToShow(false);
    }

    /**
     * Any other string leaves the current format unchanged.
     */
    public void setClockFormat(String format) {
        if (format.equals("AM")) {
            clockFormat = "AM";
        }
        if (format.equals("PM")) {
            clockFormat = "PM";
        }
    }

    /**
     * Called once from onCreate; createFromAsset throws if an asset path is missing, which would
     * fail onCreate.
     */
    private void initFonts() {
        RobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
        RobotoMediumItalic = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-MediumItalic.ttf");
        RobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Thin.ttf");
        RobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
        Noto = Typeface.createFromAsset(getAssets(), "fonts/Noto/NotoSerif-Regular.ttf");
        LCDFont = Typeface.createFromAsset(getAssets(), "fonts/LiquidCrystal-Normal.otf");
    }

    /**
     * Every choice applies a shadow with radius 2 and offset (2, 2); "No Shadow" applies a
     * transparent shadow rather than removing the layer. Unknown names change neither the view nor
     * the stored colour.
     */
    public void changeShadowColor(String shadowColor) {
        if (shadowColor.equals("No Shadow")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.TRANSPARENT);
            setShadowColor(Color.TRANSPARENT);
        }
        if (shadowColor.equals("White")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.WHITE);
            setShadowColor(Color.WHITE);
        }
        if (shadowColor.equals("Lilac")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.rgb(200, 162, 200));
            setShadowColor(Color.rgb(200, 162, 200));
        }
        if (shadowColor.equals("Black")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);
            setShadowColor(Color.BLACK);
        }
        if (shadowColor.equals("Blue")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLUE);
            setShadowColor(Color.BLUE);
        }
        if (shadowColor.equals("Red")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.RED);
            setShadowColor(Color.RED);
        }
        if (shadowColor.equals("Green")) {
            textViewClock.setShadowLayer(2.0f, 2.0f, 2.0f, Color.GREEN);
            setShadowColor(Color.GREEN);
        }
    }

    public static boolean isLandScape() {
        return isLandScape;
    }

    public static void setIsLandScape(boolean isLandScape) {
        ClockWindow.isLandScape = isLandScape;
    }

    public static float getClockAlpha() {
        return clockAlpha;
    }

    public static void setClockAlpha(float clockAlpha) {
        ClockWindow.clockAlpha = clockAlpha;
    }

    public static boolean isShowSeconds() {
        return showSeconds;
    }

    public static void setShowSeconds(boolean showSeconds) {
        ClockWindow.showSeconds = showSeconds;
    }

    public static String getClockFormat() {
        return clockFormat;
    }

    public static int getShadowColor() {
        return shadowColor;
    }

    public static void setShadowColor(int shadowColor) {
        ClockWindow.shadowColor = shadowColor;
    }

    /**
     * Static, so it holds no strong reference to the service; it works entirely through the static
     * fields.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ClockWindow> weakRef;

        public MyHandler(ClockWindow cw) {
            weakRef = new WeakReference<>(cw);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 == 0: hide the clock, arg1 == 1: refresh and show it
            if (msg.arg1 == 0) {
                hideClockForThread();
            }
            if (msg.arg1 == 1) {
                // 24-hour form straight from HOUR_OF_DAY: 15:07:09 becomes "15:07:09", or "15:07"
                // without seconds.
                if (clockFormat.equals("PM")) {
                    if (showSeconds) {
                        calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        int second = calendar.get(Calendar.SECOND);
                        time = String.format("%02d:%02d:%02d", hour, minute, second);
                    }
                    if (!showSeconds) {
                        calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        time = String.format("%02d:%02d", hour, minute);
                    }
                }
                if (clockFormat.equals("AM")) {
                    if (showSeconds) {
                        calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Afternoon hours drop by 12 except noon. 15:07 gives "03:07 PM" and 12:30
                        // gives "12:30 PM". Midnight's hour shows as 12, so 00:30 gives "12:30 AM".
                        if (hour >= 12) {
                            if (hour != 12) {
                                hour -= 12;
                            }
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);
                            time = String.format("%02d:%02d:%02d", hour, minute, second);
                            time += " PM";
                        } else {
                            if (hour == 0) hour = 12;
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);
                            time = String.format("%02d:%02d:%02d", hour, minute, second);
                            time += " AM";
                        }
                    }
                    // Same 12-hour conversion as above without seconds: 00:30 becomes "12:30 AM".
                    if (!showSeconds) {
                        calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        if (hour >= 12) {
                            if (hour != 12) {
                                hour -= 12;
                            }
                            int minute = calendar.get(Calendar.MINUTE);
                            time = String.format("%02d:%02d", hour, minute);
                            time += " PM";
                        } else {
                            if (hour == 0) hour = 12;
                            int minute = calendar.get(Calendar.MINUTE);
                            time = String.format("%02d:%02d", hour, minute);
                            time += " AM";
                        }
                    }
                }
                // In timer mode the time is still computed but not written, so the countdown text
                // stays on screen; the view is still made visible.
                if (!isTimerMode())
                    textViewClock.setText(time);

                showClockForThread();
            }
        }
    }

    /**
     * Visibility is set again on every show message, so a clock hidden by an earlier pass
     * reappears on the next one.
     */
    private static void showClockForThread() {
        textViewClock.setVisibility(View.VISIBLE);
    }
    private static void hideClockForThread() {
        // While the clock is being touched, hide messages are ignored so it stays visible under
        // the finger.
        if (!isClockTouched)
            textViewClock.setVisibility(View.INVISIBLE);
    }

    /**
     * Every pass sends one message. arg1 is 0 (hide) when fullscreen-only mode is on and the app
     * in front is neither fullscreen nor in the landscape navigation-bar case, and 1 (show) when
     * the clock is otherwise meant to show. Otherwise arg1 stays at the 0 that Message.obtain
     * gives, which also hides.
     */
    class HandleClock implements Runnable {

        @Override
        public void run() {
            while (true) {
                Message msg = Message.obtain();
                if (visibleOnlyWhenFullscreen && isClockSupposedToShow() && !checkFullscreen() && !checkIfNavigationBarAndLandscape()) {
                    msg.arg1 = 0;
                } else if (isClockSupposedToShow()) {
                    msg.arg1 = 1;
                }
                myHandler.sendMessage(msg);
                checkFullscreen();
                try {
                    // sleep is static, so this pauses the loop's own thread for refreshPeriod ms
                    // whatever the reference holds.
                    handleClockThread.sleep(refreshPeriod);
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }
    }

    public static boolean isClockSupposedToShow() {
        return ClockSupposedToShow;
    }

    public static void setClockSupposedToShow(boolean clockSupposedToShow) {
        ClockSupposedToShow = clockSupposedToShow;
    }

    public static boolean isShadowVisibilty() {
        return shadowVisibilty;
    }

    public static void setShadowVisibilty(boolean shadowVisibilty) {
        ClockWindow.shadowVisibilty = shadowVisibilty;
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static AppCompatTextView getTextViewClock() {
        return textViewClock;
    }

    public static boolean isDragged() {
        return isDragged;
    }

    public static void setIsDragged(boolean isDragged) {
        ClockWindow.isDragged = isDragged;
    }

    public static int getPreviousSystemUI() {
        return previousSystemUI;
    }

    public static void setPreviousSystemUI(int previousSystemUI) {
        ClockWindow.previousSystemUI = previousSystemUI;
    }

    public static boolean isTimerMode() {
        return timerMode;
    }

    public static void setTimerMode(boolean timerMode) {
        ClockWindow.timerMode = timerMode;
    }

    public static boolean isTimerRunning() {
        return timerRunning;
    }

    public static void setTimerRunning(boolean timerRunning) {
        ClockWindow.timerRunning = timerRunning;
    }

    public CountDownTimer getCdTimer() {
        return cdTimer;
    }

    public void setCdTimer(CountDownTimer cdTimer) {
        this.cdTimer = cdTimer;
    }

    public long getMilSecondsTilFinish() {
        return milSecondsTilFinish;
    }

    public void setMilSecondsTilFinish(long milSecondsTilFinish) {
        this.milSecondsTilFinish = milSecondsTilFinish;
    }

    public static Typeface getRobotoThin() {
        return RobotoThin;
    }

    public static void setRobotoThin(Typeface robotoThin) {
        RobotoThin = robotoThin;
    }

    public static Typeface getRobotoMedium() {
        return RobotoMedium;
    }

    public static void setRobotoMedium(Typeface robotoMedium) {
        RobotoMedium = robotoMedium;
    }
}
