package dev.fenbebex.csgohub.classes;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Counts down to an absolute end time in System.currentTimeMillis terms, held in mBase. It ticks
 * through its own Handler loop: start, stop, setBase and setFormat here never call the superclass
 * versions.
 */
public class CountdownChronometer extends Chronometer {

    private static final String TAG = "CountdownChronometer";

    private static final int TICK_WHAT = 3;
    private static final char TIME_SEPARATOR = ':';
    private static final char TIME_PADDING = '0';

    private long mBase;
    private boolean mVisible;
    private String mFormat;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private String mChronoFormat;
    private Locale mFormatterLocale;
    /**
     * One-element argument array reused for the %s substitution, so no array is allocated on each
     * tick.
     */
    private Object[] mFormatterArgs = new Object[1];
    private OnChronometerTickListener mOnChronometerTickListener;
    private OnChronometerTickListener mOnCountdownCompleteListener;
    private boolean mRunning;
    private boolean mStarted;
    /**
     * Builder shared with the fast formatters, which clear it first on every call. Callers keep
     * only the String copied out by toString.
     */
    private StringBuilder mRecycle = new StringBuilder(8);

    private static final String FAST_FORMAT_HMMSS = "%1$02d:%2$02d:%3$02d";
    private static final String FAST_FORMAT_DHHMMSS = "%1$02d:%2$02d:%3$02d:%4$02d";
    private static final String FAST_FORMAT_MMSS = "%1$02d:%2$02d";
    /**
     * Makes an illegal format string log once rather than on every tick.
     */
    private boolean mLogged;

    public CountdownChronometer(Context context) {
        this(context, null, 0, 0L);
    }

    public CountdownChronometer(Context context, long base) {
        this(context, null, 0, base);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0L);
    }

    /**
     * A base of 0 is already in the past, so a timer built without one shows zero until setBase is
     * called.
     */
    public CountdownChronometer(Context context, AttributeSet attrs, int defStyle, long base) {
        super(context, attrs, defStyle);
        init(base);
    }

    private void init(long time) {
        mBase = time;
        // Renders the text at once so the view is not blank before start.
        updateText(System.currentTimeMillis());
    }

    /**
     * Set the time that the count-down timer is based on.
     *
     * @param base the {@link System#currentTimeMillis} time at which the count-down ends.
     */
    public void setBase(long base) {
        mBase = base;
        // The tick listener runs before the text is refreshed, and even when the timer is stopped.
        dispatchChronometerTick();
        updateText(System.currentTimeMillis());
    }

    /**
     * Return the base time as set through {@link #setBase}.
     */
    public long getBase() {
        return mBase;
    }

    /**
     * Sets the format string used for display.  The CountdownChronometer will display
     * this string, with the first "%s" replaced by the current timer value.
     *
     * If the format string is null, the CountdownChronometer will simply display the
     * current timer value.
     *
     * @param format the format string "%s left" for example
     */
    public void setFormat(String format) {
        mFormat = format;
        // The builder is created only once and reused by later formats; the Formatter is built
        // around it lazily in updateText.
        if (format != null && mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Returns the format string set through {@link #setFormat}.
     */
    public String getFormat() {
        return mFormat;
    }


    /**
     * <p>Time format string passed to {@link String#format} with the remaining days, hours,
     * minutes and seconds as long arguments, in that order.</p>
     * 
     * <p>If the format string is null, the CountdownChronometer will display the current
     * timer in "MM:SS", "H:MM:SS" or "D:HH:MM:SS" form.</p>
     * 
     * @param format the custom format string
     */
    public void setCustomChronoFormat(String format) {
        mChronoFormat = format;
    }
    
    /**
     * Returns the custom format string set through {@link #setCustomChronoFormat}.
     */
    public String getCustomChronoFormat() {
        return mChronoFormat;
    }

    /**
     * Set the listener to be called when the CountdownChronometer changes.
     *
     * @param listener The listener.
     */
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    /**
     * @return The listener (may be null) that is listening for chronometer change 
     *         events.
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    /**
     * Set the listener to be called when the count-down reaches zero.
     *
     * @param listener The listener.
     */
    public void setOnCompleteListener(OnChronometerTickListener listener) {
        mOnCountdownCompleteListener = listener;
    }

    /**
     * @return The listener (may be null) that is listening for chronometer complete
     * events.
     */
    public OnChronometerTickListener getOnCompleteListener() {
        return mOnCountdownCompleteListener;
    }

    /**
     * Start counting down
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * Stop the count-down (if currently ticking).
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    /**
     * The same as calling {@link #start} or {@link #stop}.
     *
     * @param running true to start, false to stop
     */
    public void setStarted(boolean running) {
        mStarted = running;
        updateRunning();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Ticking pauses while the window is hidden and resumes when it is visible, if started.
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * Returns false once the end time is reached or passed. Negative remainders clamp to zero, so
     * an expired timer shows 00:00.
     */
    private synchronized boolean updateText(long now) {
        long seconds = mBase - now;
        // Integer division truncates, so 59,999 ms remaining shows 00:59 and 999 ms shows 00:00.
        seconds /= 1000;
        boolean continueUpdating = true;
        if (seconds <= 0) {
            seconds = 0;
            continueUpdating = false;
        }
        
        String text = formatRemainingTime(mRecycle, seconds);
        
        if (mFormat != null) {
            Locale loc = Locale.getDefault();
            // Rebuilds the Formatter when the default locale has changed since the last tick.
            if (mFormatter == null || !loc.equals(mFormatterLocale)) {
                mFormatterLocale = loc;
                mFormatter = new Formatter(mFormatBuilder, loc);
            }
            // Clears the previous output, because the Formatter appends into the same builder.
            mFormatBuilder.setLength(0);
            mFormatterArgs[0] = text;
            try {
                mFormatter.format(mFormat, mFormatterArgs);
                text = mFormatBuilder.toString();
            } catch (IllegalFormatException ex) {
                if (!mLogged) {
                    Log.w(TAG, "Illegal format string: " + mFormat);
                    mLogged = true;
                }
            }
        } 
        setText(text);
        return continueUpdating;
    }

    /**
     * Acts only when visible && started actually changes, so repeated start calls never queue a
     * second tick message.
     */
    private void updateRunning() {
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                boolean continueUpdating = updateText(System.currentTimeMillis());
                if (continueUpdating) {
                    dispatchChronometerTick();
                    Message m = mHandler.obtainMessage(TICK_WHAT);
                    mHandler.sendMessageDelayed(m, 1000);
                } else {
                    // Starting an already expired timer leaves it not running and fires no
                    // complete event; only the handler dispatches that.
                    running = false;
                    mHandler.removeMessages(TICK_WHAT);
                }
            } else {
                mHandler.removeMessages(TICK_WHAT);
            }
            mRunning = running;
        }
    }

    /**
     * Each tick schedules the next one 1000 ms after it is handled. The text is recomputed from
     * the clock every time, so a late message delays the refresh but never skews the value shown.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            // Ignores a message that arrives after the timer stopped.
            if (mRunning) {
                boolean continueUpdating = updateText(System.currentTimeMillis());
                if (continueUpdating) {
                    dispatchChronometerTick();
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT),     1000);
                } else {
                    dispatchCountdownCompleteEvent();
                    // stop clears mStarted, so the timer stays stopped after completion, even if
                    // the window becomes visible again, until start is called.
                    stop();
                }
            }
        }
    };

    void dispatchChronometerTick() {
        if (null != mOnChronometerTickListener) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    /**
     * The complete listener uses the tick interface and fires once each time a running countdown
     * hits zero.
     */
    void dispatchCountdownCompleteEvent() {
        if (null != mOnCountdownCompleteListener) {
            mOnCountdownCompleteListener.onChronometerTick(this);
        }
    }

    /**
     * Construct the string that represents the remaining time in days, hours, minutes and seconds, based on an interval elapsed in seconds.
     * 
     * If a custom chrono format is set, it is used with days, hours, minutes and seconds.
     * If interval reaches 24 hours, will return days:hours:minutes:seconds
     * If interval reaches 1 hour but less than 24 hours, will return hours:minutes:seconds
     * Otherwise returns minutes:seconds
     * @param recycle builder reused for the fast formats, may be null
     * @param interval remaining time in seconds
     * @return String
     */
    private String formatRemainingTime(StringBuilder recycle, long interval) {
        
        long secondsCount = interval;
        long minutesCount = 0;
        long hoursCount = 0;
        long daysCount = 0;
        
        // Example: 90061 s is 1 day, 1 hour, 1 minute and 1 second, shown as 1:01:01:01.
        if (secondsCount >= 86400) {
            daysCount = secondsCount / 86400;
            secondsCount = secondsCount - (86400 * daysCount);
        }
        
        if (secondsCount >= 3600) {
            hoursCount = secondsCount / 3600;
            secondsCount = secondsCount - (3600 * hoursCount);
        }
        
        if (secondsCount >= 60) {
            minutesCount = secondsCount / 60;
            secondsCount = secondsCount - (60 * minutesCount);
        }      

        String string = "";
        // A custom chrono format always receives all four values, even when days or hours are
        // zero.
        if (mChronoFormat != null)
            string = formatRemainingTime(recycle, mChronoFormat, daysCount, hoursCount, minutesCount, secondsCount);
        else if (daysCount > 0)
            string =  formatRemainingTime(recycle, FAST_FORMAT_DHHMMSS, daysCount, hoursCount, minutesCount, secondsCount);        
        else if (hoursCount > 0)
            string = formatRemainingTime(recycle, FAST_FORMAT_HMMSS, hoursCount, minutesCount, secondsCount);
        else
            string = formatRemainingTime(recycle, FAST_FORMAT_MMSS, minutesCount, secondsCount);
  
        return string;
    }
    
    /**
     * Return remaining time string in the "d:HH:MM:SS" format or the given custom format.
     * @string format to use
     * @daysCount remaining days
     * @hoursCount remaining hours
     * @minutesCount remaining minutes
     * @secondsCount remaining seconds
     */
    private static String formatRemainingTime(StringBuilder recycle,
            String string, long daysCount, long hoursCount, long minutesCount, long secondsCount) {
        
        String result = "";
        
        // shortcut if we are using "dHHMMSS" format and we need this the most (SPEED)
        if (FAST_FORMAT_DHHMMSS.equals(string)) {
            // The hand-built path replaces FAST_FORMAT_DHHMMSS, but days are not zero-padded: one
            // day shows "1:", where %02d would give "01:".
            if (recycle == null) {
                recycle = new StringBuilder(8);
            } else {
                recycle.setLength(0);
            }
            // d:HH:MM:SS
            recycle.append(daysCount);
            recycle.append(TIME_SEPARATOR);
            // The two-digit fields rely on the breakdown above, which keeps hours at 0–23 and
            // minutes and seconds at 0–59.
            if (hoursCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(hoursCount / 10));
            recycle.append(toDigitChar(hoursCount % 10));
            recycle.append(TIME_SEPARATOR);
            if (minutesCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(minutesCount / 10));
            recycle.append(toDigitChar(minutesCount % 10));
            recycle.append(TIME_SEPARATOR);
            if (secondsCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(secondsCount / 10));
            recycle.append(toDigitChar(secondsCount % 10));
            
            result = recycle.toString();
        } else {
            // A custom format gets days, hours, minutes and seconds as long arguments, formatted
            // in the default locale.
            result = String.format(string, daysCount, hoursCount, minutesCount, secondsCount);
        }
   
        return result;
    }
    
    /**
     * Return remaining time string in the "H:MM:SS" format or the given custom format.
     * @string custom format if any
     * @hoursCount remaining hours
     * @minutesCount remaining minutes
     * @secondsCount remaining seconds
     */
    private static String formatRemainingTime(StringBuilder recycle,
            String string, long hoursCount, long minutesCount, long secondsCount) {

        String result = "";
        
        // shortcut if we are using "HH:MM:SS" format (SPEED)
        if (FAST_FORMAT_HMMSS.equals(string)) {
            // Hours are not padded here: 3725 s shows 1:02:05.
            if (recycle == null) {
                recycle = new StringBuilder(8);
            } else {
                recycle.setLength(0);
            }
            // H:MM:SS
            recycle.append(hoursCount);
            recycle.append(TIME_SEPARATOR);
            if (minutesCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(minutesCount / 10));
            recycle.append(toDigitChar(minutesCount % 10));
            recycle.append(TIME_SEPARATOR);
            if (secondsCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(secondsCount / 10));
            recycle.append(toDigitChar(secondsCount % 10));
            
            result = recycle.toString();
        } else {
            result = String.format(string, hoursCount, minutesCount, secondsCount);
        }
        
        return result;
    }
    
    /**
     * Render remaining time string in the "mm:ss" format.
     * @string custom format if any
     * @minutesCount remaining minutes
     * @secondsCount remaining seconds
     */
    private static String formatRemainingTime(StringBuilder recycle,
            String string, long minutesCount, long secondsCount) {
        
        String result = "";
        
        // shortcut if we are using "MM:SS" format (SPEED)
        if (FAST_FORMAT_MMSS.equals(string)) {
            if (recycle == null) {
                recycle = new StringBuilder(8);
            } else {
                recycle.setLength(0);
            }
            // Minutes stay at 0–59 here because anything larger moves into hours.
            if (minutesCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(minutesCount / 10));
            recycle.append(toDigitChar(minutesCount % 10));
            recycle.append(TIME_SEPARATOR);
            if (secondsCount < 10) recycle.append(TIME_PADDING);
            else recycle.append(toDigitChar(secondsCount / 10));
            recycle.append(toDigitChar(secondsCount % 10));
            
            result = recycle.toString();
        } else {
            result = String.format(string, minutesCount, secondsCount);
        }
        
        return result;
    }
    
    /**
     * Converts a long to a char using the number as a digit.
     * @param digit the number 0 to 9
     * @return the char
     */
    private static char toDigitChar(long digit) {
        // Correct only for 0–9; any other value yields a non-digit character.
        return (char) ('0' + digit);
    }      
}
