package com.bramezo.common.core.interfaces;

/**
 * Interface for leaderboard or high score functionality
 */
public interface Leaderboard {
    /**
     * Check if the player has already logged in
     * @return true, if logged in
     */
    public boolean isSignedIn();

    /**
     * Attempt to sign into the leaderboard
     */
    void login();

    /**
     * Check if it is possible to sign out
     * @return true, if it is possible
     */
    public boolean canSignOut();

    public void logOut();

    /**
     * leaderboard is the identifier of the board that receives the score.
     */
    public void submitScore(String leaderboard, long score);

    public void showScores(String leaderboard);

    public void showLeaderboards();

    /**
     * Registers the listener that is told whether sign-in succeeded or failed.
     */
    public void setLeaderboardListener(LeaderboardListener leaderboardListener);
}
