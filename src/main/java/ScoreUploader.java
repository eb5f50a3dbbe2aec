/*
 * Reports scores and achievements to an online service through Bridge and draws the upload
 * outcome. uploadScore and unlockAchievements each start a worker thread and return at once. The
 * workers write response, finished, achievementUnlocked and achievementTitle, and paintResult
 * reads these on later frames to switch from a waiting message to the result. unlocked is static,
 * so its flags are shared by all instances and cleared by each constructor.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import app.bridge.Bridge;
import app.bridge.MessageListener;

/**
 * 用于处理游戏对外链接通信，用于上传用户的得分数据
 *
 */
public class ScoreUploader implements MessageListener {

	//游戏标题信息
	String title = "熊猫人串串烧";
	int applicationId = 0;
	String signKey = "YOUR_APP_ID";
	String encodeKey = "YOUR_APP_SIGNATURE";
	String iconPath = "/icon.png";
	int softKeyLeft = -6;
	int softKeyRight = -7;
	boolean pendingExit = false;
	//用于保存云端查询结果
	volatile String[] response;
	/**
	 * Volatile, so the painting thread sees writes made by the worker threads.
	 */
	volatile boolean finished;
	//游戏云端成就状态
	public static boolean[] unlocked = new boolean[6];
	boolean achievementUnlocked = false; 
	String achievementTitle;
	
	public ScoreUploader() {
		//设置Bridge的参数信息
		Bridge.setAppKeys(applicationId, signKey, encodeKey);
		Bridge.setSoftKeyCodes(softKeyLeft, softKeyRight);
		for (int i = 0; i < 6; i++) unlocked[i] = false;
	}
	
	public void login() {
		Bridge.loginWithRetry();
	}
	
	/**
	 * 以当前对象作为监听器初始化Bridge
	 * @param midlet 当前的MIDlet对象
	 */
	public void openCommunity(MIDlet midlet) {
		if(!Bridge.hasUser()) login();
		Bridge.initWithListener(midlet,this);
	}
	public void openGameList(MIDlet midlet) {
		if(!Bridge.hasUser()) login();
		Bridge.launch(midlet);
	}
	//在子线程中上传得分
	public void uploadScore(final int score) {
		// Reset before the thread starts, so paintResult shows the waiting text until this upload
		// ends.
		response = null;
		finished = false;
		//另外开启一个线程处理联网流程
		Runnable r = new Runnable() {
			public void run() {
				try {
					//判断用户登录状态
					if(!Bridge.hasUser()) login();
					// While a challenge is active the score goes to the challenge instead, and the
					// challenge is cleared only after a reply whose first element is "0".
					if(Bridge.hasChallenger()){
						response = Bridge.uploadChallengeScore(score);
					    if("0".equals(response[0])) Bridge.clearChallenger();
					} else {
						response = Bridge.uploadScore(score);
					}
				} catch(Exception e) {}
				// Set even when an exception was swallowed, so the screen always leaves the
				// waiting state; if the exception came before a reply, response stays null and
				// failure is shown.
				finished = true;
			}
		};
		(new Thread(r)).start();
	}
	
	//判断用户是否登录
	public boolean isLoggedIn() {
		if (Bridge.hasUser()) {
			return true;
		}
		return false;
	}
	
	public void paintResult(Graphics g, Font f) {
		GameScreen.fillScreen(g,0);
		g.setColor(0xffffff);
		if (!finished) {
			g.drawString("本次得分上传中", GameScreen.screenWidth/2 - f.stringWidth("本次得分上传中")/2,  GameScreen.screenHeight/2, 0);
		} else {
			// Success requires a non-null reply whose first element is "0"; any other reply shows
			// failure.
			String prompt = (response != null && "0".equals(response[0]) ? "得分上传成功" : "得分上传失败");
			// Text is centred by subtracting half its width from the screen centre; rows above the
			// centre are spaced by font height plus 3 pixels.
			g.drawString(prompt, GameScreen.screenWidth/2 - f.stringWidth(prompt)/2,  GameScreen.screenHeight/2 - 2*(f.getHeight()+3), 0);
			if (achievementUnlocked) {
				g.drawString("恭喜您获得了新成就！",
						GameScreen.screenWidth/2 - f.stringWidth("恭喜您获得了新成就！")/2, GameScreen.screenHeight/2 - (f.getHeight()+3), 0);
				g.drawString(achievementTitle, GameScreen.screenWidth/2 - f.stringWidth(achievementTitle)/2, GameScreen.screenHeight/2, 0);
			}
			g.drawString("继续游戏", 3, GameScreen.screenHeight - f.getHeight() - 3, 0);
		}
	}
	
	//检查用户当前的得分有没有达到一定的成就
	public String unlockAchievements(final int score) {
		achievementUnlocked = false;
		achievementTitle = "";
		Runnable r = new Runnable() {
			public void run() {
				if(!Bridge.hasUser()) login();
				// Only the first branch whose condition holds runs, so one call tries at most one
				// achievement: a score of 12000 tries "2021" while unlocked[0] is false, and tries
				// "2022" only once it is true.
				if(score >= 5000 && unlocked[0] == false) {
					if ("0".equals(Bridge.unlockAchievement("2021")[0])) {
						unlocked[0] = true;
						achievementUnlocked = true;
						achievementTitle = "料理学徒";
					}
				} else if(score >= 10000 && unlocked[1] == false) {
					if ("0".equals(Bridge.unlockAchievement("2022")[0])) {
						unlocked[1] = true;
						achievementUnlocked = true;
						achievementTitle = "烧烤厨师";
					}
				} else if(score >= 15000 && unlocked[2] == false) {
					if ("0".equals(Bridge.unlockAchievement("2023")[0])) {
						unlocked[2] = true;
						achievementUnlocked = true;
						achievementTitle = "料理高手";
					}
				} else if(score >= 20000 && unlocked[3] == false) {
					if ("0".equals(Bridge.unlockAchievement("2024")[0])) {
						unlocked[3] = true;
						achievementUnlocked = true;
						achievementTitle = "料理大师";
					}
				} else if(score >= 25000 && unlocked[4] == false) {
					if ("0".equals(Bridge.unlockAchievement("2025")[0])) {
						unlocked[4] = true;
						achievementUnlocked = true;
						achievementTitle = "特级厨师";
					}
				} else if(score >= 30000 && unlocked[5] == false) {
					if("0".equals(Bridge.unlockAchievement("2026")[0])) {
						unlocked[5] = true;
						achievementUnlocked = true;
						achievementTitle = "超级厨神";
					}
				}
			}
		};
		(new Thread(r)).start();
		GameScreen.saveProgress();
		// Returns achievementTitle as it stands right after the thread starts, without waiting for
		// the worker; paintResult reads the fields again later.
		return achievementTitle;
	}
	public void applyPendingExit() {
		Bridge.setPendingExit(pendingExit);
	}
	public void onMessage(String message) {
		// Ignores the message text and always switches the game to stage 99 in the game state.
		GameScreen.stage = 99;
		GameScreen.state = GameScreen.STATE_GAME;
	}
}
