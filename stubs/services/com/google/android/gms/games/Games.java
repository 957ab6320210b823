package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games services' entry point (Google Play services cannot be had here).
 * Unlocked achievements and submitted scores are kept in memory; the screens are intents whose
 * action names them. Every call needs a connected client, as the real service does.
 */
public final class Games {

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        // Only the connection is checked; the real call also signs the player out and returns a
        // pending result.
        requireConnected(client);
    }

    static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static class AchievementsApi {
        public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

        /** Achievement ids in the order they were unlocked. */
        public final List<String> unlocked = new ArrayList<String>();

        public void unlock(GoogleApiClient client, String id) {
            requireConnected(client);
            // Repeated unlocks of one id are each recorded here, though the real service unlocks
            // an achievement only once.
            unlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            requireConnected(client);
            return new Intent(ACTION_SHOW);
        }
    }

    public static class LeaderboardsApi {
        public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        /** The best score submitted to each leaderboard. */
        public final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            requireConnected(client);
            Long best = scores.get(leaderboardId);
            if (best == null || score > best) {
                scores.put(leaderboardId, score);
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            requireConnected(client);
            return new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }
}
