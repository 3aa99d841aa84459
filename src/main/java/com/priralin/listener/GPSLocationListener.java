/*
 * Location callbacks that report a provider status change with its extras Bundle, a new Location,
 * and an int GPS provider status.
 */
package com.priralin.listener;

import android.location.Location;
import android.os.Bundle;

public interface GPSLocationListener {

	void UpdateStatus(String provider, int status, Bundle extras);

	void UpdateLocation(Location location);

	void UpdateGPSProviderStatus(int gpsStatus);
}
