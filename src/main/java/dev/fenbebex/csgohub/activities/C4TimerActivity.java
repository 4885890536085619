/*
 * A bomb countdown screen. Its 45- or 35-second timer starts either when the user taps the timer
 * text or when a SoundMeter, polled every 500 ms, reports an amplitude above the threshold from
 * the seek bar. Starting a countdown stops the polling loop, and cancelTimer, reached on finish or
 * on a tap of the progress bar, starts it again if voice activation is checked. timerStart,
 * mRunning and countdown are shared by the click handlers, the poll task and the lifecycle
 * methods. onResume starts the sensor, while onPause, onStop and onDestroy stop it. Checkbox and
 * seek bar changes are written to SecurePreferences.
 */
package dev.fenbebex.csgohub.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.securepreferences.SecurePreferences;

import dev.fenbebex.csgohub.R;
import dev.fenbebex.csgohub.Utils;
import dev.fenbebex.csgohub.classes.SoundMeter;

public class C4TimerActivity extends ActionBarActivity {

    @InjectView(R.id.tvTimer) TextView tvTimer;
    @InjectView(R.id.tvThreshold) TextView tvThreshold;
    @InjectView(R.id.cbNormalMMTime) CheckBox cbNormalMMTime;
    @InjectView(R.id.cbVoiceActivator) CheckBox cbVoiceActivator;
    @InjectView(R.id.pbTimer) ProgressBar pbTimer;
    @InjectView(R.id.sbThreshold) SeekBar sbThreshold;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    Utils utils;
    /**
     * Writes the checkbox and threshold choices under the keys used in the listeners below, while
     * utils supplies the values they start with.
     */
    SecurePreferences sp;
    private static final int POLL_INTERVAL = 500;
    /**
     * Set true only in onResume and cancelTimer, to avoid a second start there, and cleared by
     * stopSensor. The checkbox listener calls startSensor without setting it.
     */
    private boolean mRunning = false;
    /**
     * The amplitude must be strictly greater than this value. The default of 4 is replaced by the
     * stored preference in onCreate and later by the seek bar.
     */
    private int mThreshold = 4;
    private Handler mHandler = new Handler();
    private SoundMeter mSensor;
    private boolean timerStart = false;
    CountDownTimer countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        sp = new SecurePreferences(this);
        setContentView(R.layout.activity_c4timer);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("C4 Timer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The checkboxes are restored before their listeners are attached, so restoring them
        // neither writes preferences nor starts the sensor. onResume starts the sensor instead.
        cbNormalMMTime.setChecked(utils.getPreferenceC4Seconds());
        cbVoiceActivator.setChecked(utils.getPreferenceC4SoundActivator());
        cbVoiceActivator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("c4_sound_activator", isChecked).commit();
                sbThreshold.setEnabled(isChecked);
                if (isChecked)
                    startSensor();
                else
                    stopSensor();
            }
        });
        cbNormalMMTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("c4_seconds",isChecked).commit();
            }
        });
        // The progress is set before the seek bar listener is attached, so it is not written back
        // to preferences here.
        sbThreshold.setProgress(utils.getPreferenceC4Threshold());
        tvThreshold.setText("" + utils.getPreferenceC4Threshold());
        mThreshold = utils.getPreferenceC4Threshold();
        sbThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvThreshold.setText(Integer.toString(progress));
                mThreshold = progress;
                sp.edit().putInt("c4_sound_threshold", progress).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mSensor = new SoundMeter();
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a countdown runs. A running countdown is stopped by
                // tapping the progress bar.
                if (!timerStart) {
                    pbTimer.setVisibility(View.VISIBLE);
                    if (cbNormalMMTime.isChecked())
                        startCountdown(45);
                    else
                        startCountdown(35);
                }
            }
        });
    }

    public void startCountdown(final int s) {
        stopSensor();
        if (timerStart)
            countdown.cancel();
        // The countdown lasts s seconds and ticks every 1000 ms. timerStart becomes true on the
        // first tick.
        countdown = new CountDownTimer(s * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                timerStart = true;
                long seconds = millisUntilFinished / 1000;
                // millisUntilFinished / 1000 is integer division. With s = 45 and 44,990 ms left,
                // seconds is 44 and 44 / 45 * 100 = 97.8, which the ceiling turns into 98.
                double barVal = (double) seconds / s * 100;
                pbTimer.setMax(100);
                pbTimer.setProgress((int) Math.ceil(barVal));
                tvTimer.setText("" + millisUntilFinished / 1000);

                // The device vibrates for 375 ms on the tick whose whole-second count is 10.
                if (seconds == 10) {
                    try {
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (v != null)
                            v.vibrate(375);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The same cancel handler is attached again on every tick.
                pbTimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelTimer();
                    }
                });
            }

            // Finishing uses the same reset as a manual cancel, so voice polling resumes.
            public void onFinish() {
                cancelTimer();
            }
        }.start();

    }

    /**
     * countdown must already exist, which holds because this is reached only from inside a started
     * countdown. The screen returns to its idle text and hides the bar.
     */
    private void cancelTimer() {
        countdown.cancel();
        pbTimer.setVisibility(View.GONE);
        tvTimer.setText("Tap Anywhere to Start Timer");
        timerStart = false;
        if (cbVoiceActivator.isChecked() && !mRunning) {
            mRunning = true;
            startSensor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes here only if it is not already marked as running.
        if (cbVoiceActivator.isChecked() && !mRunning) {
            mRunning = true;
            startSensor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopSensor();
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            startSensor();
        }
    };
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            // !timerStart keeps a loud sound from restarting a countdown that is already running.
            if (amp > mThreshold && !timerStart) {
                pbTimer.setVisibility(View.VISIBLE);
                if (cbNormalMMTime.isChecked())
                    startCountdown(45);
                else
                    startCountdown(35);
                // startCountdown stopped the sensor, so the loop ends here; cancelTimer starts it
                // again when the countdown ends.
                return;
            }
            // Reschedules itself. Only removeCallbacks in stopSensor or a started countdown ends
            // the loop.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    private void startSensor() {
        mSensor.start();
        // The first amplitude read happens 500 ms after the meter starts, and mPollTask then
        // schedules each later read.
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running countdown is cancelled first, so that its onFinish cannot start the sensor
        // again on a closed screen.
        if (countdown != null)
            countdown.cancel();
        stopSensor();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSensor();
    }

    /**
     * Null checks let this run safely from any lifecycle method. Exceptions from stopping the
     * meter are printed and do not propagate. Clearing mRunning lets onResume or cancelTimer start
     * polling again.
     */
    private void stopSensor() {
        if (mHandler != null && mSleepTask != null)
            mHandler.removeCallbacks(mSleepTask);
        if (mHandler != null && mPollTask != null)
            mHandler.removeCallbacks(mPollTask);
        if (mSensor != null)
            try {
                mSensor.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        mRunning = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
