// Stand-in for the server-side Firebase Tasks type: the real GeoFire (geofire-common) was built
// against the server-side database API, whose writes return this type. Nothing reads it; the
// stand-in database applies each write at once.
package com.google.firebase.tasks;

public class Task<TResult> {
}
