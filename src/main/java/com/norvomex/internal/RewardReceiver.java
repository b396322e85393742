/*
 * Handles the reward action broadcast by forwarding the package name from its extra to a_2.c()
 * under event code -502, skipping malformed intents and this app's own package.
 */
package com.norvomex.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvomex.f.a_2;

public class RewardReceiver extends BroadcastReceiver {
    public static final String ACTION_REWARD = "com.norvomex.action.REWARD";
    private static final String TAG = "RewardReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are caught and logged so onReceive never throws.
        try {
            // 判断Intent参数是否合法
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }

            if (!intent.getAction().equals(ACTION_REWARD)) {
                return;
            }

            String packageName = intent.getStringExtra("package_name");
            String localPackageName = context.getPackageName();
            // Null or empty names stop here, as does the app's own package, so only other packages
            // are forwarded.
            if (packageName == null || "".equals(packageName)) {
                return;
            } else {
                if (localPackageName.equals(packageName)) {
                    return;
                }
            }

            // 将来源包名以事件码 -502 转交处理
            a_2.c().a(-502, packageName);
        } catch (Exception e) {
            Log.e(TAG, "Reward RewardReceiver error", e);
        }
    }
}
