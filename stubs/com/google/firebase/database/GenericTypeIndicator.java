// Part of the stand-in for the Firebase Realtime Database: names a generic type to read a value as
// (the real GeoFire reads its locations through it).
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
