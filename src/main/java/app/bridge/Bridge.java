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

	public static void saveAll() {
		GameManager.clearChallenger();
	}

	public static void setEnabled(boolean b) {
		GameManager.pendingExit = b;
	}

	public static boolean isReady() {
		return GameManager.hasChallenger();
	}

	public static void init(MIDlet midlet) {
		GameManager.launch(midlet);
	}

	public static String[] readRecordsDefault(int userId) {
		return GameManager.uploadScore(userId, "0");
	}

	public static String[] splitRecords(String s) {
		return GameManager.unlockAchievement(s);
	}

	public static String[] readRecords(int userId, String totalScore) {
		return GameManager.uploadScore(userId, totalScore);
	}

	public static void logLine(String item) {
		GameManager.setCallingLineId(item);
	}

	public static String[] readList(int userId) {
		return GameManager.uploadChallengeScore(userId);
	}

	public static void clearAll() {
		GameManager.loginWithRetry();
	}

	public static void storeRecord(int userId, String key, String value) {
		GameManager.setAppKeys(userId, key, value);
	}

	public static void setIndex(int userId, int mode) {
		GameManager.setSoftKeyCodes(userId, mode);
	}

}
