/*
 * Tracks the device position through Android's LocationManager and forwards each fix to
 * JLocationManager. The constructor picks one enabled provider, and Start clears JLocationManager
 * and registers the listener on the UI thread. Each fix is stored locally and passed on as floats.
 * The listener removes itself once JLocationManager reports it has been updated, and the Return
 * methods expose the last fix and the provider state.
 */
package com.valdalin.nest.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.valdalin.nest.utility.NestDebug;

public class AndroidLocationTracer
{
	private double _latitude;
	private double _longitude;
	private double _altitude;
	private String mProvider;
	private LocationManager mLocMan;
	private boolean _isAvaliable;
	private Activity _activity;
	
	public AndroidLocationTracer(Activity activity)
	{
		mLocMan = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly set to true picks among enabled providers only, and
		// yields null if none is enabled. The choice is made once here, so a provider enabled
		// later is not used.
		mProvider = mLocMan.getBestProvider(new Criteria(), true);
		
		_activity = activity;
	}
	
	public void Start()
	{
		JLocationManager.Clear();
		
		if(mProvider == null)
			NestDebug.Log("Can't use the location update service.");
		else
		{			
			// requestLocationUpdates delivers listener callbacks on the calling thread's Looper,
			// so the call is posted to the UI thread, which has one; updates come at most every
			// 1000 ms and after at least 1 m of movement.
			_activity.runOnUiThread(
					new Runnable()
					{
						@Override
						public void run()
						{
							mLocMan.requestLocationUpdates(mProvider, 1000, 1, mListener);
						}
					}
				);

		}
	}
	
	public void Stop()
	{
		mLocMan.removeUpdates(mListener);
	}
	
	LocationListener mListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location loc)
		{
			_latitude = loc.getLatitude();
			_longitude = loc.getLongitude();
			_altitude = loc.getAltitude();
					
			NestDebug.Log("lat:" + _latitude + ", lon:" + _longitude);
			
			// The coordinates are narrowed to float here, so JLocationManager receives less
			// precision than the Return getters give.
			JLocationManager.DidUpdatedToLocation((float)loc.getLatitude(), (float)loc.getLongitude());
			if(JLocationManager.IsUpdated() == true)
				Stop();
		}
	
		@Override
		public void onProviderDisabled(String provider)
		{
			// _isAvaliable starts false and changes only in these two callbacks, not when Start
			// runs.
			_isAvaliable = false;
		}
	
		@Override
		public void onProviderEnabled(String provider)
		{
			_isAvaliable = true;
		}
	
		@Override public void onStatusChanged(String provider, int status, Bundle extras) { }
	};
	
	public boolean ReturnAvaliable()
	{
		return _isAvaliable;
	}
	
	/**
	 * Returns 0.0 until the first fix arrives.
	 */
	public double ReturnLatitude()
	{
		return _latitude;
	}
	
	public double ReturnLongitude()
	{
		return _longitude;
	}
	
	public double ReturnAltitude()
	{
		return _altitude;
	}
}
