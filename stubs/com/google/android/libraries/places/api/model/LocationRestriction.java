// Stand-in for the Places SDK's location restriction type
// (com.google.android.libraries.places.api.model.LocationRestriction), which the registry does not
// serve.
package com.google.android.libraries.places.api.model;

public interface LocationRestriction {
}
