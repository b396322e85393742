/*
 * Hosts a delegate inside an activity: a caller stores the delegate in the static field c before
 * launching, and onCreate takes it once and clears c. From then on, each lifecycle callback, back
 * press and menu selection is forwarded to it. Without a delegate or a launching intent, the
 * activity finishes at once.
 */
package com.my.target.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyTargetActivity extends Activity {

    /**
     * Read and cleared in onCreate, so each stored delegate is taken by a single activity
     * instance.
     */
    @Nullable
    public static a_2 c;

    @Nullable
    private a_2 a;
    @Nullable
    private FrameLayout b;

    @Override
    public void onBackPressed() {
        // Default back handling runs only when there is no delegate or its c() returns true.
        if (a == null || a.c())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        a = c;
        c = null;

        if (a == null || intent == null) {
            finish();
            return;
        }

        b = new FrameLayout(this);
        a.a(this, intent, b);

        setContentView(b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (a != null)
            a.d();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the delegate's a(item) returns true, this returns false without calling the
        // superclass; otherwise the superclass decides.
        return (a == null || !a.a(item)) && super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (a != null)
            a.e();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (a != null)
            a.f();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (a != null)
            a.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (a != null)
            a.b();
    }

    public interface a_2 {

        void a(@NonNull MyTargetActivity activity, @NonNull Intent intent, @NonNull FrameLayout container);

        boolean a(MenuItem item);

        void e();

        void f();

        void b();

        void d();

        void a();

        boolean c();
    }
}
