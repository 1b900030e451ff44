/*
 * Turns the general tab's switches, toggle, seek bar and spinners into calls on the bound
 * ClockWindow service, reached through MainActivity's static getter. The fragment keeps no
 * settings of its own: each listener forwards the new value at once, and the service applies it to
 * the clock window. The spinners share one onItemSelected, which tells them apart by view id.
 * Every handler expects the service connection to have arrived already, because the getter returns
 * null until then.
 */
package com.norlaria.watchoutapp;

import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

public class TabFragmentGeneral extends Fragment implements AdapterView.OnItemSelectedListener{

    private SwitchCompat switchOnFullscreen;
    private SwitchCompat switchAmPm;
    private SwitchCompat switchSeconds;
    private ToggleButton toggleOnOFF;
    private SeekBar alphaSeekBar;
    private AppCompatSpinner sizeSpinner;
    private AppCompatSpinner colorSpinner;
    private AppCompatSpinner fontSpinner;
    private AppCompatSpinner shadowColorSpinner;
    private AppCompatSpinner styleSpinner;

    private static final String TAG = "mai";
    boolean isServiceBound = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_general, container,
                false);

        populateViews(view);

        return view;

    }

    public void populateViews(View view){

        switchOnFullscreen = (SwitchCompat)view.findViewById(R.id.switchOnFullscreen);
        // The switch state is passed straight through, and every change reaches the service,
        // including one made when the switch restores its saved state.
        switchOnFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    MainActivity.getClockWindowService().setVisibleOnlyWhenFullscreen(true);
                }
                if (isChecked == false)
                {
                    MainActivity.getClockWindowService().setVisibleOnlyWhenFullscreen(false);
                }
            }
        });
        // Read through a static getter on ClockWindow rather than through the bound service
        // instance.
        switchOnFullscreen.setTypeface(ClockWindow.getRobotoMedium());
        
        switchAmPm= (SwitchCompat)view.findViewById(R.id.switchAmPm);
        switchAmPm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends the string AM and unchecked sends PM; the service's setClockFormat
                // decides what each string selects.
                if (isChecked){
                    MainActivity.getClockWindowService().setClockFormat("AM");
                }
                if (isChecked == false)
                {
                    MainActivity.getClockWindowService().setClockFormat("PM");
                }
            }
        });

        switchSeconds= (SwitchCompat)view.findViewById(R.id.switchSeconds);
        switchSeconds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    MainActivity.getClockWindowService().setShowSeconds(true);
                }
                if (isChecked == false) {
                    MainActivity.getClockWindowService().setShowSeconds(false);
                }
            }
        });

        toggleOnOFF = (ToggleButton) view.findViewById(R.id.toggleOnOFF);
        toggleOnOFF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked calls showClock and unchecked calls hideClock; no other settings are
                // sent with them.
                if (isChecked){
                    MainActivity.getClockWindowService().showClock();
                }
                if (isChecked == false) {
                    MainActivity.getClockWindowService().hideClock();
                }
            }
        });
        // Same KitKat-and-older tint as the timer toggle: the filter zeroes the background's color
        // channels and adds the fixed color.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            toggleOnOFF.getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFF0288D1));}

        alphaSeekBar = (SeekBar) view.findViewById(R.id.AlphaSeekBar);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress and the bar's maximum go to the service, which does the
                // scaling, for example 128 of 255. The call runs on every change whether or not
                // fromUser is set, so moves made in code also reach the service.
                progressValue = progress;
                MainActivity.getClockWindowService().changeTextAlpha(progressValue, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // All four spinners share this fragment as listener, which is why onItemSelected checks
        // the spinner's view id.
        sizeSpinner = (AppCompatSpinner) view.findViewById(R.id.sizeSpinner);
        ArrayAdapter<CharSequence> sizeAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.textSizeArray,
                android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(sizeAdapter);
        sizeSpinner.setOnItemSelectedListener(this);


        colorSpinner = (AppCompatSpinner) view.findViewById(R.id.textColorSpinner);
        ArrayAdapter<CharSequence> colorAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.colorArray,
                android.R.layout.simple_spinner_dropdown_item);
        colorSpinner.setAdapter(colorAdapter);
        colorSpinner.setOnItemSelectedListener(this);

        fontSpinner = (AppCompatSpinner) view.findViewById(R.id.fontSpinner);
        ArrayAdapter<CharSequence> fontAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.fontArray,
                android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setOnItemSelectedListener(this);

        shadowColorSpinner = (AppCompatSpinner) view.findViewById(R.id.shadowColorSpinner);
        ArrayAdapter<CharSequence> shadowColorAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.shadowColorArray,
                android.R.layout.simple_spinner_dropdown_item);
        shadowColorSpinner.setAdapter(shadowColorAdapter);
        shadowColorSpinner.setOnItemSelectedListener(this);
    }


    /**
     * Each spinner reports its first entry when laid out, so the defaults reach the service as the
     * tab is created. The entry's text is forwarded unchanged, so the string array entries are
     * exactly the values the service receives. It is read from the adapter, as a spinner restored
     * after a configuration change reports its entry before it has a view.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // R.id values are distinct, so at most one of these checks matches a given spinner, and
        // any other id is ignored.
        if (parent.getId() == R.id.sizeSpinner) {
            String selectedSize = parent.getItemAtPosition(position).toString();
            MainActivity.getClockWindowService().changeTextSize(selectedSize);
        }
        if (parent.getId() == R.id.textColorSpinner) {
            String selectedColor = parent.getItemAtPosition(position).toString();
            MainActivity.getClockWindowService().changeTextColor(selectedColor);
        }
        if (parent.getId() == R.id.fontSpinner) {
            String selectedFont = parent.getItemAtPosition(position).toString();
            MainActivity.getClockWindowService().changeTextFont(selectedFont);
        }
        if (parent.getId() == R.id.shadowColorSpinner) {
            String selectedShadowColor = parent.getItemAtPosition(position).toString();
            MainActivity.getClockWindowService().changeShadowColor(selectedShadowColor);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
