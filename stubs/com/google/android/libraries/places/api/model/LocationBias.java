// Stand-in for the Places SDK's location bias type
// (com.google.android.libraries.places.api.model.LocationBias), which the registry does not serve.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
