// Stand-in for the places library's Places: its two Api objects, built on the real play-services-base
// classes so that GoogleApiClient.Builder.addApi takes them. Their client never reaches a service: without
// the Google Play services app the connection fails and Play services shows its own dialog.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = api("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = api("Places.PLACE_DETECTION_API");

    private static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                return new Client(context, looper, settings, callbacks, listener);
            }
        }, new Api.ClientKey<Client>());
    }

    private static final class Client extends GmsClient<IInterface> {
        Client(Context context, Looper looper, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks,
               GoogleApiClient.OnConnectionFailedListener listener) {
            super(context, looper, 0, settings, callbacks, listener);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.location.places.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.location.places.IPlacesService";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return () -> binder;
        }
    }
}
