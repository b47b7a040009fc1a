// Stand-in for iwgang CountdownView (its served build lacks the members the code calls): a TextView that
// counts the given milliseconds down to zero, showing mm:ss and updating every second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private u5657u8db1u657cu640du54f3 config;
    private CountDownTimer timer;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Takes the display settings.
    public void 棞佹掰檅嬚挋戸澀景鑯琿(u5657u8db1u657cu640du54f3 config) {
        this.config = config;
    }

    // Counts down that many milliseconds.
    public void 焅訖醅嵿篧倜禮(long ms) {
        if (timer != null) {
            timer.cancel();
        }
        show(ms);
        timer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        }.start();
    }

    private void show(long ms) {
        long seconds = (Math.max(ms, 0) + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
