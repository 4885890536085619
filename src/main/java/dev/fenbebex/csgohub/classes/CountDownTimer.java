package dev.fenbebex.csgohub.classes;

/**
 * The platform's android.os.CountDownTimer, whose start() returns this class so that callers can
 * keep the started timer. cancel() may be called from any thread.
 */
public abstract class CountDownTimer {

    private final android.os.CountDownTimer timer;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public void cancel() {
        timer.cancel();
    }

    public CountDownTimer start() {
        timer.start();
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
