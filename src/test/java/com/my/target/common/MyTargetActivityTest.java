/*
 * Checks through Robolectric how MyTargetActivity hands its lifecycle to a delegate placed in the
 * static field c: the delegate gets a container inside the content view and every callback in
 * order, and decides whether back finishes the activity; with no delegate the activity finishes at
 * once.
 */
package com.my.target.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyTargetActivityTest {

    /**
     * Appends each callback's name to calls, so one string shows their order; Example reuses this
     * delegate.
     */
    public static class Delegate implements MyTargetActivity.a_2 {
        public final StringBuilder calls = new StringBuilder();
        FrameLayout container;
        public boolean allowBack;

        @Override
        public void a(MyTargetActivity activity, Intent intent, FrameLayout container) {
            calls.append("create ");
            this.container = container;
            TextView text = new TextView(activity);
            text.setText("shown by the delegate");
            container.addView(text);
        }

        @Override public boolean a(MenuItem item) { calls.append("menu "); return true; }
        @Override public void e() { calls.append("pause "); }
        @Override public void f() { calls.append("resume "); }
        @Override public void b() { calls.append("stop "); }
        @Override public void d() { calls.append("destroy"); }
        @Override public void a() { calls.append("start "); }
        @Override public boolean c() { calls.append("back "); return allowBack; }
    }

    @Test
    public void delegateGetsContainerAndCalls() {
        Delegate delegate = new Delegate();
        MyTargetActivity.c = delegate;
        ActivityController<MyTargetActivity> controller = Robolectric.buildActivity(MyTargetActivity.class).setup();
        MyTargetActivity activity = controller.get();

        // The static field is null again after setup, so the activity has taken the delegate and
        // cleared it.
        assertEquals(null, MyTargetActivity.c);
        // The container the delegate got must sit directly inside android.R.id.content.
        assertEquals(activity.findViewById(android.R.id.content), delegate.container.getParent());
        activity.onOptionsItemSelected(new RoboMenuItem());
        activity.onBackPressed();
        assertFalse("back waits for the delegate", activity.isFinishing());
        delegate.allowBack = true;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Both back presses are recorded although only the second finishes; menu and back fall
        // between resume and pause because the controller paused only afterwards.
        assertEquals("create start resume menu back back pause stop destroy", delegate.calls.toString());
    }

    @Test
    public void withoutDelegateTheActivityFinishes() {
        // Cleared explicitly because c is static and another test may have left a delegate in it.
        MyTargetActivity.c = null;
        assertTrue(Robolectric.buildActivity(MyTargetActivity.class).create().get().isFinishing());
    }
}
