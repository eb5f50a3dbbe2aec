package app.bridge;

import app.game.GameMain;

import javax.microedition.midlet.MIDlet;

public class Bridge {

	public static void initWithListener(MIDlet parent,
			MessageListener listener) {
		GameMain.startWithCallback(parent, listener);
	}

	public static boolean hasUser() {
		return GameMain.currentUser != null;
	}

	public static void saveAll() {
		GameMain.clearChallenger();
	}

	public static void setEnabled(boolean b) {
		GameMain.pendingExit = b;
	}

	public static boolean isReady() {
		return GameMain.hasChallenger();
	}

	public static void init(MIDlet midlet) {
		GameMain.launch(midlet);
	}

	public static String[] readRecordsDefault(int userId) {
		return GameMain.uploadScore(userId, "0");
	}

	public static String[] splitRecords(String s) {
		return GameMain.unlockAchievement(s);
	}

	public static String[] readRecords(int userId, String totalScore) {
		return GameMain.uploadScore(userId, totalScore);
	}

	public static void logLine(String item) {
		GameMain.setCallingLineId(item);
	}

	public static String[] readList(int userId) {
		return GameMain.uploadChallengeScore(userId);
	}

	public static void clearAll() {
		GameMain.loginWithRetry();
	}

	public static void storeRecord(int userId, String key, String value) {
		GameMain.setAppKeys(userId, key, value);
	}

	public static void setIndex(int userId, int mode) {
		GameMain.setSoftKeyCodes(userId, mode);
	}

}
