// Stand-in for the Baidu location SDK's LocationClient. It delivers the position Android's
// LocationManager reports: start() and requestLocation() hand the newest last-known fix of the GPS
// and network providers to every registered BDLocationListener on the main thread; when neither
// provider has one yet, the client waits for the next fix either provider reports. One fix is
// delivered per request; requests made while a fix is on its way share it; stop() drops fixes not
// yet delivered.
// Province and city (asked for with LocationClientOption.setIsNeedAddress(true)) come from the
// fix's extras "province" and "city" when it has them, otherwise from android.location.Geocoder
// (looked up off the main thread). Under Robolectric a run sets the position, with the address,
// through ShadowLocationManager, e.g.
//   Location l = new Location(LocationManager.GPS_PROVIDER); l.setLatitude(..); l.setLongitude(..);
//   l.setTime(System.currentTimeMillis());
//   Bundle b = new Bundle(); b.putString("province", "..."); b.putString("city", "..."); l.setExtras(b);
//   shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, l); // or simulateLocation(l)
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	/** A fix has been found and is being delivered. */
	private boolean delivering;
	/** Bumped by stop(), so a fix found before it is not delivered after it. */
	private int session;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (started && !delivering) {
				deliver(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		fetch();
	}

	public void stop() {
		started = false;
		delivering = false;
		session++;
		stopUpdates();
	}

	/**
	 * Asks for one fix. Returns 0 when asked, 1 when the client is not started, 2 when no listener
	 * is registered.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		fetch();
		return 0;
	}

	private void fetch() {
		if (delivering) {
			return;
		}
		Location last = lastKnownLocation();
		if (last != null) {
			deliver(last);
			return;
		}
		for (String provider : PROVIDERS) {
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// provider missing or location permission not granted: wait on the other one
			}
		}
	}

	private Location lastKnownLocation() {
		Location newest = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (RuntimeException e) {
				// provider missing or location permission not granted
			}
		}
		return newest;
	}

	private void stopUpdates() {
		try {
			locationManager.removeUpdates(updates);
		} catch (RuntimeException e) {
			// nothing was registered
		}
	}

	private void deliver(final Location location) {
		delivering = true;
		stopUpdates();
		final int mySession = session;
		final boolean needAddress = option.isNeedAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation fix = toBDLocation(location, needAddress);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mySession != session) {
							return;
						}
						delivering = false;
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(fix);
						}
					}
				});
			}
		}, "LocationClient").start();
	}

	private BDLocation toBDLocation(Location location, boolean needAddress) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		String province = null;
		String city = null;
		if (needAddress) {
			Bundle extras = location.getExtras();
			if (extras != null) {
				province = extras.getString("province");
				city = extras.getString("city");
			}
			if (province == null && city == null && Geocoder.isPresent()) {
				try {
					List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
					if (found != null && !found.isEmpty()) {
						province = found.get(0).getAdminArea();
						city = found.get(0).getLocality();
					}
				} catch (Exception e) {
					// no address service reachable: the fix goes out without an address
				}
			}
		}
		return new BDLocation(lat, lng, province, city);
	}
}
