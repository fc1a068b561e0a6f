/* Stand-in for the Google Maps SDK's PatternItem, with its Dot and Gap kinds: pieces of a line's stroke pattern. */
package com.google.android.gms.maps.model;

public class PatternItem {
}
