package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' client, which Maven Central does not serve: connect() stands
 * in for a sign-in that succeeds. As with the real client, connect() returns at once and the client
 * is connected on a later turn of the main thread, when the registered callbacks are told.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	private boolean connected;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				connected = true;
				for(ConnectionCallbacks listener : new ArrayList<ConnectionCallbacks>(callbacks))
					listener.onConnected(null);
			}
		});
	}

	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.add(listener);
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.remove(listener);
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
