package stubs;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game services sign-in service (leaderboards and achievements): always signed
 * in, it keeps the achievements with their percent, the best score per leaderboard and the
 * dashboard last opened.
 */
public class GameServices {

	public final Map<String, Float> achievements_ = new HashMap<String, Float>();
	public final Map<String, Long> bestScores_ = new HashMap<String, Long>();
	public String dashboard_ = null;

	public boolean isSignedIn() {
		return true;
	}

	public void unlockAchievement(String achievementId, float percentComplete) {
		achievements_.put(achievementId, percentComplete);
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores_.get(leaderboardId);
		if (best == null || score > best)
			bestScores_.put(leaderboardId, score);
	}

	public void showLeaderboard(String leaderboardId) {
		dashboard_ = "leaderboard " + leaderboardId;
	}

	public void showAchievements() {
		dashboard_ = "achievements";
	}
}
