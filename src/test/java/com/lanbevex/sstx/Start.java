/*
 * Walks through the app's start. It launches the game and calls Init and Login as the engine
 * would. It then opens each activity the app has started, one after another, and prints every
 * visible TextView on that screen with its resource id, text and hint.
 */
package com.lanbevex.sstx;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;

import org.junit.Test;

/** The README's start: the app boots in Robolectric with the API stand-in; the engine's part calls Init() and Login(). */
public class Start extends JobTestBase {

    @Test
    public void start() throws Exception {
        MainActivity game = startGame();
        game.Init();
        game.Login();
        // The condition is already true, so this only idles the main looper once to let posted
        // starts happen.
        waitFor(() -> true);
        Activity screen;
        // Opening one screen may start another, so the loop runs until no started activity is left
        // queued.
        while ((screen = nextScreen()) != null) {
            System.out.println("Screen shown: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        }
    }

    private Activity nextScreen() throws Exception {
        // peek leaves the intent queued so that open can take it.
        return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() == null ? null : open();
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Only positive ids are looked up by name; a view without an id has a negative one.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println("  [" + v.getClass().getSimpleName() + " " + id + "] " + t.getText() + (t.getHint() == null ? "" : " (" + t.getHint() + ")"));
        }
        // Recurses into visible groups only, because the early return above skips a hidden group
        // together with all its children.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
