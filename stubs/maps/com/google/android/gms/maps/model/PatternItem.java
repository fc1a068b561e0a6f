/* Stand-in for the Google Maps SDK's PatternItem: one piece of a stroke pattern. */
package com.google.android.gms.maps.model;

public class PatternItem {
}
