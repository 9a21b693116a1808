package com.talvovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvovo.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host's part for the app under Robolectric. It launches WelcomeActivity, lets the
 * main looper and the unpack run until the screen closes (at most 30 s), and prints what it showed.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The 30 s cap ends the run even if the screen never closes.
     */
    private static final long LIMIT_MILLIS = 30_000;

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        // The unpack runs on its own thread, so the looper has to be pumped repeatedly rather than
        // idled once.
        runUntil(activity::isFinishing);
        System.out.println("== screen texts:");
        for (TextView text : texts(screen)) {
            System.out.println(text.getText());
        }
        // Null when the screen started no activity.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        System.out.println("== installer: " + (installer == null ? "none"
                : installer.getAction() + " " + installer.getData() + " " + installer.getType()));
        System.out.println("== screen closed: " + activity.isFinishing());
    }

    /** Runs the main looper, its clock and the background work until done holds or the time is up. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + LIMIT_MILLIS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock 100 ms forward, so delayed posts such as the
            // three-second close become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A short real sleep lets the background thread make progress between looper
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The text views on the screen, in order. */
    public static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        // Depth-first, so the texts of a group come in child order.
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
