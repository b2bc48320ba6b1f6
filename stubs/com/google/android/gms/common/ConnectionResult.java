// Stand-in for Google Play services' ConnectionResult: only the type that onConnectionFailed names.
package com.google.android.gms.common;

public final class ConnectionResult {
}
