package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.MainActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.homepage.MyInfoCell_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the level tests: start, reach the growth center, open started activities, find views. */
final class Level {
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the program and taps the first row, 成长中心, of the home My tab's info cell. */
    static MainActivity toGrowCenter() {
        MainActivity main = StartTest.start();
        ViewGroup rows = MyInfoCell_.build(main).findViewById(R.id.hcMyInfoCellItem);
        rows.getChildAt(0).findViewById(R.id.hcMyInfoCellItemView).performClick();
        return main;
    }

    /** The activity the program asked the host to start, created and resumed, after its answers came. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        return activity;
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** L.isFastClick drops a tap within 500 ms of wall time after the last one. */
    static void waitPastFastClick() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void tap(View view) {
        waitPastFastClick();
        view.performClick();
    }

    /** Taps the growth center row that shows the given name. */
    static void tapRow(Activity activity, String name) {
        ((View) text(activity, name).getParent()).findViewById(R.id.hcMyInfoCellItemView).performClick();
    }

    /** The shown TextView whose text contains the given words, or null. */
    static TextView text(Activity activity, String words) {
        return text(activity.getWindow().getDecorView(), words);
    }

    static TextView text(View root, String words) {
        for (TextView view : all(root, TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().contains(words)) return view;
        }
        return null;
    }
}
