package com.bramezo.common.core.interfaces;

/**
 * Callback for the outcome of a sign-in; register it with Leaderboard.setLeaderboardListener.
 */
public interface LeaderboardListener {
    public void onSignInSucceeded ();
    public void onSignInFailed();
}
