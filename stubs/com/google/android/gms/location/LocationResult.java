// Stand-in for Play services' LocationResult; no member is called.
package com.google.android.gms.location;

public class LocationResult {
}
