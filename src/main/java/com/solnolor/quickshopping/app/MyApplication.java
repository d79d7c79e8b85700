package com.solnolor.quickshopping.app;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.NetState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the open activities, the location client, the push registration and a
 * file cache of the last loaded lists.
 */
public class MyApplication extends Application {

	public static final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication instance;

	private List<Activity> activityStack = new LinkedList<Activity>();

	private LocationClient mLocationClient;

	// The one listener that receives fixes; a new one replaces it
	private BDLocationListener mLocationListener;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The saved "no pictures without wifi" setting applies from the start, as SettingActivity
		// applies it when changed.
		ImageLoader.getInstance().denyNetworkDownloads(
				new AppSharedPreferences(this).get_imageMode() && !NetState.isWifi(this));

		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public void addToApplicationActivityStack(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes every activity that was added, which leaves the app.
	 */
	public void exit() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * Asks for a fresh fix, starting the location client on first use.
	 */
	public void location() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * Sends the next fixes to listener instead of the one registered before.
	 */
	public void location(BDLocationListener listener) {
		if (mLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		mLocationListener = listener;
		mLocationClient.registerLocationListener(listener);
		location();
	}

	public void pushManagerInite() {
		PushManager.getInstance().initialize(getApplicationContext());
	}

	/**
	 * Registers this phone's push client id for the logged-in user.
	 */
	public void pushAddClientId() {
		sendPushClientId("add");
	}

	/**
	 * Removes this phone's push client id, so no more notifications are sent to it.
	 */
	public void pushDeleteClientId() {
		sendPushClientId("del");
	}

	// Nothing is sent while the push client has not given out an id
	private void sendPushClientId(String opType) {
		String clientId = PushManager.getInstance().getClientid(getApplicationContext());
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		AppSession session = AppSession.getInstance();
		session.setPushClientId(clientId);
		Request req = ReqFactory.getInstance().newPushClientidRequest(session.getToken(), clientId,
				opType, new AppSharedPreferences(this).get_musicMode());
		AppController.customRequest(this, req, Rsp.class, AppController.dSuccessListener,
				AppController.dErrorListener);
	}

	/**
	 * The object that updateCache saved under key, or null when none is saved or it cannot be
	 * read.
	 */
	public Object readObject(String key) {
		File file = new File(getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "readObject " + key + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Saves object under key in the cache folder, replacing what was saved before.
	 */
	public void updateCache(Serializable object, String key) {
		File file = new File(getCacheDir(), key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} catch (Exception e) {
			Log.e(TAG, "updateCache " + key + ": " + e);
			file.delete();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
