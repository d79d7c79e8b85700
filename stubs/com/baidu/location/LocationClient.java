// Stand-in for the Baidu location client: hands on the last position Android's LocationManager knows (GPS, else network), with the address Android's Geocoder gives for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts the client; the first fix goes to the listeners. */
	public void start() {
		if (!started) {
			started = true;
			deliver();
		}
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix for the listeners: 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	/** The fix (null when the device knows no position) reaches the listeners on the main looper. */
	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentLocation() {
		Location fix = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// no location permission: no position
		}
		if (fix == null) {
			return null;
		}
		Address address = null;
		if (option.isNeedAddress) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0);
				}
			} catch (Exception e) {
				// no geocoder answer: a position without address
			}
		}
		if (address == null) {
			return new BDLocation(fix.getLatitude(), fix.getLongitude(), null, null, null, null);
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), addressLine(address),
				address.getAdminArea(), address.getLocality(), address.getSubLocality());
	}

	/** The first address line, else the known parts joined from province down to street. */
	private static String addressLine(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			return address.getAddressLine(0);
		}
		StringBuilder line = new StringBuilder();
		for (String part : new String[] { address.getAdminArea(), address.getLocality(),
				address.getSubLocality(), address.getThoroughfare() }) {
			if (part != null) {
				line.append(part);
			}
		}
		return line.length() > 0 ? line.toString() : null;
	}
}
