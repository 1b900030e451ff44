/*
 * Lets the user set a countdown length with hour and minute spinners, then start, stop and reset
 * it through the ClockWindow service. The timer switch sets timer mode in ClockWindow's static
 * flags and unlocks the start toggle, which starts the countdown from the service's stored
 * remaining milliseconds or cancels it. Spinner picks and reset both recompute the length in
 * milliseconds, store it in the service and, in timer mode, write it on the clock text. The
 * fragment keeps only the chosen hour and minute; the remaining time lives in the service.
 */
package com.norlaria.watchoutapp;

import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.concurrent.TimeUnit;

public class TabFragmentDesign extends Fragment  implements AdapterView.OnItemSelectedListener{


    private static final String TAG = "mai";
    private ToggleButton timerToggleButton;
    private SwitchCompat timerOn;
    private AppCompatButton resetButton;
    private AppCompatSpinner hourSpinner;
    private AppCompatSpinner minuteSpinner;
    /**
     * Last picked hour and minute, both 0 until the spinners first report; every recompute uses
     * both, so changing one keeps the other.
     */
    private long clockHour;
    private long clockMinute;
    private int countForReset=0;

    private final static String FORMAT = "%02d:%02d:%02d";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_design, container,
                false);

        populateViews(view);



        return view;

    }

    public void populateViews(View view){

        timerOn = (SwitchCompat)view.findViewById(R.id.switchTimer);

        // Turning timer mode on calls newTimer with the service's stored milliseconds before the
        // toggle is pressed; turning it off only clears the flag and locks the toggle, and does
        // not cancel a countdown.
        timerOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ClockWindow.setTimerMode(true);
                    Log.i(TAG, "is timer mode : " + Boolean.toString(ClockWindow.isTimerMode()));
                    MainActivity.getClockWindowService().newTimer(MainActivity.getClockWindowService().getMilSecondsTilFinish());
                    timerToggleButton.setEnabled(true);
                }
                if (isChecked == false)
                {   ClockWindow.setTimerMode(false);
                    Log.i(TAG, "is timer mode : " + Boolean.toString(ClockWindow.isTimerMode()));
                    timerToggleButton.setEnabled(false);
                }
            }
        });

        timerToggleButton = (ToggleButton) view.findViewById(R.id.timerToggleButton);
        // Disabled until the timer switch is on, so a countdown cannot be started outside timer
        // mode.
        timerToggleButton.setEnabled(false);
        timerToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starting locks both spinners, because a pick made while running would overwrite
                // the remaining time, and it enables reset. Stopping cancels the service's
                // countdown and unlocks the spinners; the next start passes whatever remaining
                // milliseconds the service then holds to newTimer.
                if (isChecked){
                    ClockWindow.setTimerRunning(true);
                    MainActivity.getClockWindowService().newTimer(MainActivity.getClockWindowService().getMilSecondsTilFinish());
                    Log.i(TAG, "is timer running mode : " + Boolean.toString(ClockWindow.isTimerRunning()));
                    Log.i(TAG, "onChecked  - Seconds till finish : " + MainActivity.getClockWindowService().getMilSecondsTilFinish());
                    hourSpinner.setEnabled(false);
                    minuteSpinner.setEnabled(false);
                    resetButton.setEnabled(true);
                    if (countForReset == 0){
                        resetButton.setEnabled(true);
                        countForReset++;
                    }
                }
                if (isChecked == false)
                {
                    MainActivity.getClockWindowService().getCdTimer().cancel();
                    ClockWindow.setTimerRunning(false);
                    Log.i(TAG, " is timer running mode : " + Boolean.toString(ClockWindow.isTimerRunning()));
                    Log.i(TAG, "onNotChecked  - Seconds till finish : " + MainActivity.getClockWindowService().getMilSecondsTilFinish());
                    hourSpinner.setEnabled(true);
                    minuteSpinner.setEnabled(true);
                }
            }
        });

        // On KitKat and older, the filter multiplies the background's color channels by zero and
        // adds the given color, so the toggle's background shows that one color.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            timerToggleButton.getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFF0288D1));}



        resetButton = (AppCompatButton)view.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getClockWindowService().getCdTimer().cancel();
                ClockWindow.setTimerRunning(false);
                // Rebuilds the full length from the current picks, for example 2 h 15 min gives
                // 15*60000 + 2*3600000 = 8,100,000 ms, and stores it as the remaining time.
                long time = clockMinute * 60 * 1000 + clockHour * 60 * 60 * 1000;
                writeOnClock(time, FORMAT);
                MainActivity.getClockWindowService().setMilSecondsTilFinish(time);
                resetButton.setEnabled(false);
                // setChecked runs the toggle's listener only if the toggle was checked, which
                // repeats its stop branch and unlocks the spinners; if it is already unchecked,
                // nothing runs.
                timerToggleButton.setChecked(false);

            }
        });
        // Reset stays off until the first start.
        resetButton.setEnabled(false);

        hourSpinner = (AppCompatSpinner) view.findViewById(R.id.hourSpinner);
        ArrayAdapter<CharSequence> hourAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.hourArray,
                android.R.layout.simple_spinner_dropdown_item);
        hourSpinner.setAdapter(hourAdapter);
        hourSpinner.setOnItemSelectedListener(this);


        minuteSpinner = (AppCompatSpinner) view.findViewById(R.id.minuteSpinner);
        ArrayAdapter<CharSequence> minuteAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.minuteArray,
                android.R.layout.simple_spinner_dropdown_item);
        minuteSpinner.setAdapter(minuteAdapter);
        minuteSpinner.setOnItemSelectedListener(this);

    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.hourSpinner){

            String selectedHour = parent.getItemAtPosition(position).toString();
            // Long.parseLong throws NumberFormatException on any entry that is not a plain
            // integer, so the hourArray and minuteArray resources must hold only such numbers.
            clockHour = Long.parseLong(selectedHour);
            long time = clockMinute * 60 * 1000 + clockHour * 60 * 60 * 1000;
            Log.i(TAG,"time - " + time);
            writeOnClock(time,FORMAT);
            MainActivity.getClockWindowService().setMilSecondsTilFinish(time);
            Log.i(TAG, "mils Til finish - " + MainActivity.getClockWindowService().getMilSecondsTilFinish());
        }

        if (parent.getId() == R.id.minuteSpinner){
            String selectedMinute = parent.getItemAtPosition(position).toString();
            clockMinute = Long.parseLong(selectedMinute);
            long time = clockMinute * 60 * 1000 + clockHour * 60 * 60 * 1000;
            Log.i(TAG,"time - " + time);
            writeOnClock(time,FORMAT);
            MainActivity.getClockWindowService().setMilSecondsTilFinish(time);
            Log.i(TAG, "mils Til finish - " + MainActivity.getClockWindowService().getMilSecondsTilFinish());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void writeOnClock(long time, String format){
        // Writes only in timer mode: picks made with the switch off still store the time in the
        // service but leave the clock text alone. Each field subtracts the larger units, so
        // 5,400,000 ms gives 1 hour, 90 - 60 = 30 minutes and 5400 - 5400 = 0 seconds, shown as
        // 01:30:00.
        if (ClockWindow.isTimerMode()){
            ClockWindow.getTextViewClock().setText(String.format(format,
                    TimeUnit.MILLISECONDS.toHours(time),
                    TimeUnit.MILLISECONDS.toMinutes(time) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                    TimeUnit.MILLISECONDS.toSeconds(time) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
        }
    }
}
