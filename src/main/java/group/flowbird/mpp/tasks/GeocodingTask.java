/*
 * Turns an address string into coordinates off the UI thread using the platform Geocoder, then
 * reports the outcome to a single listener. doInBackground asks for at most one match and returns
 * a list holding zero or one LatLng. An IOException whose message mentions the service being
 * unavailable sets a flag. onPostExecute passes that flag to onGeoCodingFailed when the list is
 * empty.
 */
package group.flowbird.mpp.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodingTask extends AsyncTask<String, Void, List<LatLng>>
{
	private Context context;
	private GeoCodingListener listener;
	private boolean serviceUnavailable;

	public GeocodingTask(final Context contextIn, final GeoCodingListener callbackIn)
	{
		context = contextIn;
		listener = callbackIn;
	}

	@Override
	protected List<LatLng> doInBackground(String... location)
	{
		Geocoder fwdGeocoder = new Geocoder(context);
		List<LatLng> result = new ArrayList<>();

		try
		{
			// Only the first argument is geocoded; any further strings are ignored.
			List<Address> geocodeResults = fwdGeocoder.getFromLocationName(location[0], 1); // 1: max one result required
			if (geocodeResults != null && !geocodeResults.isEmpty())
			{
				Address foundAddress = geocodeResults.get(0);
				result.add(new LatLng(foundAddress.getLatitude(), foundAddress.getLongitude()));
			}
		}
		catch (IOException e)
		{
			Log.w("SearchByAddressTask", e);
			if (e.getMessage().contains("Service not Available"))
				serviceUnavailable = true;
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<LatLng> latlng)
	{
		// Coordinates are narrowed from double to float. With a null listener neither branch runs,
		// so nothing is reported.
		if (latlng.size() > 0 && listener != null)
			listener.onGeoCodingSucceeded((float) latlng.get(0).latitude, (float) latlng.get(0).longitude);
		else if (latlng.size() <= 0 && listener != null)
			listener.onGeoCodingFailed(serviceUnavailable);
	}

	public interface GeoCodingListener
	{
		void onGeoCodingSucceeded(float latitude, float longitude);

		void onGeoCodingFailed(boolean serviceUnavailable);
	}
}
