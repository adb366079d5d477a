// Stand-in for the Places SDK's prediction type filter
// (com.google.android.libraries.places.api.model.TypeFilter), which the registry does not serve.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
