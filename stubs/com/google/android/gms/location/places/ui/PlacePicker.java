// Stand-in for the places library's PlacePicker (the picker is a screen of the Google Play services app).
// IntentBuilder.build gives the intent with ACTION_PICK_PLACE; whatever answers it returns RESULT_OK with a
// result intent carrying the picked place in these extras, read by getPlace:
//   "name" and "address" (CharSequence, e.g. String), "latitude" and "longitude" (double, degrees).
// getPlace returns null when the intent is null or lacks the latitude or longitude.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra("latitude") || !data.hasExtra("longitude")) return null;
        final CharSequence name = data.getCharSequenceExtra("name");
        final CharSequence address = data.getCharSequenceExtra("address");
        final LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return new Place() {
            public CharSequence getName() { return name; }

            public CharSequence getAddress() { return address; }

            public LatLng getLatLng() { return latLng; }
        };
    }

    public static class IntentBuilder {
        public Intent build(Activity activity) {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
