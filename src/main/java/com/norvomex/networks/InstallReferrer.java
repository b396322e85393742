/*
 * Handles an install referrer broadcast by storing the referrer through AppInfo and passing a
 * non-null one to Adjust. It then hands the same intent to each receiver class named in this
 * receiver's manifest meta-data. The two stages sit in separate try blocks, so a failure while
 * storing or sending the referrer still lets forwarding run.
 */
package com.norvomex.networks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvomex.networks.util.AppInfo;
import com.galrero.adjust.sdk.Adjust;

public class InstallReferrer extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			String referrer = extras.getString("referrer");
			AppInfo.saveReferrer(context, referrer);
			// Saving happens before this check, so a null referrer is still stored; only the
			// Adjust call is skipped.
			if (referrer == null) return;
			Adjust.getDefaultInstance().sendReferrer(referrer, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Forward the broadcast to every receiver class listed in this receiver's meta-data
			ComponentName comp = new ComponentName(context, "com.norvomex.networks.InstallReferrer");
			PackageManager pm = context.getPackageManager();
			ActivityInfo info = pm.getReceiverInfo(comp, PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				String keys[] = new String[bundle.keySet().size()];
				bundle.keySet().toArray(keys);
				for (String key : keys) {
					// Each class gets its own try, so a bad class name or a failing constructor
					// does not stop the remaining receivers.
					try {
						String cl = bundle.getString(key);
						if (cl != null) {
							Class<?> cls = Class.forName(cl);
							Object o = cls.newInstance();
							// Values naming classes that are not receivers are still instantiated,
							// then ignored.
							if (o instanceof BroadcastReceiver) {
								BroadcastReceiver br = (BroadcastReceiver) o;
								br.onReceive(context, intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
