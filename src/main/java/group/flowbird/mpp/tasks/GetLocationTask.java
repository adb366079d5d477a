/*
 * Geocodes a place name through the Google Geocoding web service on a background thread, then
 * reports to every registered GeoCodingListener on the UI thread. doInBackground builds the query
 * and reads the whole body when the status is 200. It then fills the address field from the first
 * result. onPostExecute reads only that field to choose between the success and failure callbacks,
 * so any path that leaves it null ends as a failure. The listener list is read only in
 * onPostExecute.
 */
package group.flowbird.mpp.tasks;

import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;

import group.flowbird.mpp.tasks.GeocodingTask.GeoCodingListener;
import group.flowbird.mpp.utils.BkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationTask extends AsyncTask<String, Void, Void>
{

	private JSONObject jsonObject;

	private List<GeoCodingListener> listeners = new ArrayList<GeoCodingListener>();

	private Address address;

	public void addListener(GeoCodingListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(GeoCodingListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	protected Void doInBackground(String... sPlace)
	{
		// The place name is percent-encoded: "Rue de Paris" becomes "Rue%20de%20Paris", and
		// reserved characters are escaped as well.
		StringBuilder urlToGetLocation = new StringBuilder("https://maps.googleapis.com/maps/api/geocode/json?address=");
		String string = sPlace[0];
		string = Uri.encode(string);
		urlToGetLocation.append(string).append("&sensor=false");
		BkLog.v("GetLocationTask", "Geocoding " + sPlace[0] + "; the query is : " + urlToGetLocation.toString());

		// Starting from null means a non-200 status or an IOException leaves no address, and
		// onPostExecute reports a failure.
		address = null;
		AbstractHttpClient httpClient = new DefaultHttpClient();
		HttpGet getLocationRequest = new HttpGet(urlToGetLocation.toString());
		HttpResponse getLocationResponse = null;
		StringBuilder getLocationBuilder = new StringBuilder();

		try
		{
			getLocationResponse = httpClient.execute(getLocationRequest);
			int getLocationStatusCode = getLocationResponse.getStatusLine().getStatusCode();
			InputStream getLocationContent;
			if (getLocationStatusCode == 200)
			{
				HttpEntity getLocationEntity = getLocationResponse.getEntity();
				getLocationContent = getLocationEntity.getContent();
				int c;
				while ((c = getLocationContent.read()) != -1)
					getLocationBuilder.append((char) c);

				JSONArray array;
				JSONObject temp;

				try
				{
					// Invalid JSON throws here, before the address exists. Address then stays
					// null, jsonObject stays unset, and the coordinate lookup below is skipped.
					jsonObject = new JSONObject(getLocationBuilder.toString());
					address = new Address(Locale.getDefault());
					// Only the first result is used. Its address_components are read by fixed
					// position rather than searched by type.
					array = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONArray("address_components");
					// Index 0 becomes the locality only when its first listed type is exactly
					// locality; otherwise the locality stays unset.
					if (((JSONArray) (((JSONObject) array.get(0)).get("types"))).getString(0).compareTo("locality") == 0)
					{
						temp = (JSONObject) array.get(0);
						String locality = temp.getString("long_name");
						address.setLocality(locality);
					}
					// Positions 2 and 3 are checked for the region and the country. If the array
					// is shorter, get throws a JSONException and the remaining fields are skipped.
					// For example, three components set the locality and the region, then fail at
					// index 3.
					if (((JSONArray) (((JSONObject) array.get(2)).get("types"))).getString(0).compareTo("administrative_area_level_1") == 0)
					{
						temp = (JSONObject) array.get(2);
						String adminArea = temp.getString("long_name");
						address.setAdminArea(adminArea);
					}
					if (((JSONArray) (((JSONObject) array.get(3)).get("types"))).getString(0).compareTo("country") == 0)
					{
						temp = (JSONObject) array.get(3);
						String countryName = temp.getString("long_name");
						address.setCountryName(countryName);
					}
				}
				catch (JSONException e)
				{
					// The address already exists here, so a short component list still ends as a
					// success with whatever fields were set, if the coordinates below can be read.
					BkLog.e("GetLocationTask", "", e);
				}

				// When lat or lng cannot be read (no result, or no JSON), there is no address and
				// listeners are told of the failure.
				Double longitude = 0.0;
				// These 0.0 defaults survive only when jsonObject is null, and then address is
				// also null, so they are never reported.
				Double latitude = 0.0;
				try
				{
					if (jsonObject != null)
					{
						longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

						latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
					}
				}
				catch (JSONException e)
				{
					BkLog.e("GetLocationTask", "", e);
					// Clearing the address here also discards any locality, region or country
					// already set above.
					address = null;
				}

				if (address != null)
				{
					address.setLatitude(latitude);
					address.setLongitude(longitude);
				}
			}

		}
		catch (IOException e)
		{
			BkLog.e("GetLocationTask", "", e);
		}

		// The outcome travels to onPostExecute through the address field, not through this return
		// value.
		return null;
	}

	@Override
	protected void onPostExecute(Void v)
	{
		// This task never detects an unavailable service, so failures always report false.
		boolean serviceUnavailable = false;
		if (address == null)
		{
			for (GeoCodingListener listener : listeners)
				listener.onGeoCodingFailed(serviceUnavailable);
		}
		else
		{
			// Coordinates are narrowed to float to match the GeoCodingListener signature shared
			// with GeocodingTask.
			for (GeoCodingListener listener : listeners)
				listener.onGeoCodingSucceeded((float) address.getLatitude(), (float) address.getLongitude());
		}
	}

}
