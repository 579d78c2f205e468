// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not served): names
// an API a GoogleApiClient is built with; the only one here is LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
