/*
 * Hosts the app's tabbed settings screen and keeps a binding to the ClockWindow service while the
 * activity lives. onCreate starts the bind, then builds a ViewPager with the tab fragments and
 * ties a sliding tab strip to it. When the connection arrives, the service instance goes into a
 * static field, and the fragments read it through getClockWindowService to push their settings.
 * The back key sends the task to the background instead of finishing, so the binding and the
 * service stay alive; only a final onDestroy unbinds, stops the service and exits the process.
 */
package com.norlaria.watchoutapp;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.norlaria.watchoutapp.stab.SlidingTabLayout;

public class MainActivity extends AppCompatActivity{
    private MainActivity mainInstance;
    /**
     * Static so the fragments can reach the service without a reference to this activity; it is
     * null until onServiceConnected first runs, and neither disconnect nor destroy clears it.
     */
    static ClockWindow clockWindowService;
    private Typeface RobotoThin;
    private final static String TAG = "mai2";
    /**
     * True from onServiceConnected until onServiceDisconnected; here it is only read for logging.
     */
    boolean isServiceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous: the service reference is set later, when onServiceConnected
        // runs on the main thread, not during this call.
        bindMethod();
        Log.i(TAG, "--Activity onCreate--");
        RobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Thin.ttf");
        setContentView(R.layout.activity_main);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.action_bar_icon);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager adapter supplies the tab fragments and is handed the fragment manager that
        // will own them.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), MainActivity.this));
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean consumed;
        int id = item.getItemId();

        // Settings returns true so the item counts as handled, with no other action; About builds
        // a new dialog from the about layout on each click; any other id goes to the superclass.
        if (id == R.id.action_settings) {
            consumed = true;
        } else if (id == R.id.action_about){
            final Dialog dialog = new Dialog(this);
            dialog.setTitle("About");
            dialog.setContentView(R.layout.about);
            dialog.closeOptionsMenu();
            dialog.show();

            consumed = true;
        }else{
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
     * binding lasts.
     */
    public void bindMethod() {
        Log.i(TAG, "bindMethod");
        Intent intent = new Intent(this, ClockWindow.class);
        bindService(intent, sc, BIND_AUTO_CREATE);
    }

    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "isServiceBound = " + Boolean.toString(isServiceBound));
            Log.i(TAG, "onServiceConnected");
            // The cast needs the binder to be a ClockWindow.LocalBinder, which a service in this
            // process returns; any other binder type throws ClassCastException here.
            ClockWindow.LocalBinder binder = (ClockWindow.LocalBinder) service;
            clockWindowService = binder.getService();
            isServiceBound = true;
            Log.i(TAG, "isServiceBound = " + Boolean.toString(isServiceBound));
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.i(TAG, "Activity says: Service is disconnected");
            isServiceBound = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity is only recreated for a configuration change, it keeps its binding, as
        // unbinding the last client would destroy the service. The new activity binds again and
        // Android then drops the old connection. Otherwise the service is unbound and stopped, and
        // System.exit(0) ends the process, so nothing placed after it runs.
        if (isChangingConfigurations()) return;
        unbindService(sc);
        stopService(new Intent(MainActivity.this, ClockWindow.class));
        Log.i(TAG, "OnDestroy");
        Log.i(TAG, "isServiceBound = " + isServiceBound);
        System.exit(0);
    }

    public static ClockWindow getClockWindowService() {
        return clockWindowService;
    }

    public MainActivity getMainInstance() {
        return mainInstance;
    }

    public void setMainInstance(MainActivity mainInstance) {
        this.mainInstance = mainInstance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // Only the first down event of a back press sends the task back; moveTaskToBack(true)
        // works even when this is not the root activity, and since the activity is not finished,
        // onDestroy does not run and the service keeps running. Held-key repeats and other keys
        // get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            moveTaskToBack(true);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
