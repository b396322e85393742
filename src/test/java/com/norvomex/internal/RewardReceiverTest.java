/*
 * Checks that a reward broadcast carrying another app's package name reaches the a_2 listener as
 * code -502 with that name, while the app's own package, an empty name or a different action reach
 * nothing.
 */
package com.norvomex.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvomex.f.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();

    {
        // Set in an instance initializer so each test's fresh instance registers its own list;
        // tearDown clears it so no later test inherits a listener.
        a_2.b = (code, text) -> got.add(code + " " + text);
    }

    @After
    public void tearDown() {
        a_2.b = null;
    }

    private void send(String packageName) {
        context.sendBroadcast(new Intent(RewardReceiver.ACTION_REWARD).putExtra("package_name", packageName));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardFromAnotherAppReachesTheListener() {
        send("com.other.app");
        assertEquals(List.of("-502 com.other.app"), got);
    }

    @Test
    public void ownEmptyOrOtherActionReachNothing() {
        send(context.getPackageName());
        send("");
        // Called directly, so the receiver's own action check is exercised rather than broadcast
        // delivery.
        new RewardReceiver().onReceive(context, new Intent("com.norvomex.action.OTHER").putExtra("package_name", "com.other.app"));
        assertTrue(got.isEmpty());
    }
}
