package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games services, which Maven Central does not serve: the leaderboard
 * keeps in memory the best score submitted for each leaderboard id, and sends nothing. Like the
 * real one, it refuses a client that is not connected.
 */
public final class Games {

	public static final Object API = new Object();

	public static final class Leaderboards {

		private static final Map<String, Long> best = new HashMap<String, Long>();

		public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if(!client.isConnected())
				throw new IllegalStateException("the client is not connected");
			Long old = best.get(leaderboardId);
			if(old == null || score > old)
				best.put(leaderboardId, score);
		}

		/** The best score submitted under leaderboardId, or null when none was. */
		public static synchronized Long bestScore(String leaderboardId) {
			return best.get(leaderboardId);
		}
	}
}
