/*
 * Static facade over GameManager. Each method either forwards its arguments to a GameManager
 * static method or reads or sets one of its static fields. This lets a MIDlet outside the game
 * package start the game with a message listener, check user and challenger state, log in, set
 * application and soft-key codes, and upload scores or achievements. It keeps no state of its own.
 */
package app.bridge;

import app.game.GameManager;

import javax.microedition.midlet.MIDlet;

public class Bridge {

	public static void initWithListener(MIDlet parent,
			MessageListener listener) {
		GameManager.startWithCallback(parent, listener);
	}

	public static boolean hasUser() {
		return GameManager.currentUser != null;
	}

	public static void clearChallenger() {
		GameManager.clearChallenger();
	}

	public static void setPendingExit(boolean b) {
		GameManager.pendingExit = b;
	}

	public static boolean hasChallenger() {
		return GameManager.hasChallenger();
	}

	public static void launch(MIDlet midlet) {
		GameManager.launch(midlet);
	}

	/**
	 * Without a leaderboard id, the score goes to GameManager with the fixed id "0". The
	 * two-argument overload below passes a caller-chosen id instead.
	 */
	public static String[] uploadScore(int score) {
		return GameManager.uploadScore(score, "0");
	}

	public static String[] unlockAchievement(String achievementId) {
		return GameManager.unlockAchievement(achievementId);
	}

	public static String[] uploadScore(int score, String leaderboardId) {
		return GameManager.uploadScore(score, leaderboardId);
	}

	public static void setCallingLineId(String callingLineId) {
		GameManager.setCallingLineId(callingLineId);
	}

	public static String[] uploadChallengeScore(int score) {
		return GameManager.uploadChallengeScore(score);
	}

	public static void loginWithRetry() {
		GameManager.loginWithRetry();
	}

	public static void setAppKeys(int applicationId, String signKey, String encodeKey) {
		GameManager.setAppKeys(applicationId, signKey, encodeKey);
	}

	public static void setSoftKeyCodes(int leftCode, int rightCode) {
		GameManager.setSoftKeyCodes(leftCode, rightCode);
	}

}
