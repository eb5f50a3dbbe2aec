/*
 * Connects a mobile game to an online service for login, scores, challenges, friends, messages,
 * achievements and settings, and drives the screens that show them. startWithCallback or launch
 * resets shared static state, builds the canvas and the single instance, and hands the display to
 * the canvas; update then steps through loader states until a page is ready. Every request goes
 * through getBytesWithRetry and httpGetBytes, which build a signed GET from applicationId, signKey
 * and encodeKey, so setAppKeys must run before any request. Replies are read either by cutting
 * text between status or message tags or by pull-parsing into model objects, which also overwrites
 * the shared pageCount and currentPage. screenStack holds the current page in slot 0 and a popup
 * in slot 1, and drawContent and update walk it in opposite orders.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.bridge.Bridge;
import app.bridge.MessageListener;
import app.ui.GameCanvas;
import app.ui.LoadingScreen;

/**
 * 弱联网游戏管理器
 */
public final class GameManager extends LoadingScreen implements ActionListener {
	// 游戏签名密钥和加密密钥
	private static String signKey = "";
	/**
	 * Mixed into the text that buildSignature signs, and also forms part of the suffix that
	 * buildSignature strips before signing.
	 */
	private static String encodeKey = "";
	/**
	 * Result of the last autoRegister attempt; its title and uid become the UB and UID headers on
	 * later requests, and onAction overwrites its userName after a nickname change.
	 */
	public static UserInfo currentUser; // 当前登录用户

	// 游戏ID
	private static int applicationId = 0;

	// 管理器是否处于运行状态
	public static boolean running = false;
	// 手机用户识别号
	public static String callingLineId = "";
	/**
	 * Replaced by a new canvas on every start, after resetState has set it to null.
	 */
	public static GameCanvas gameCanvas; // 当前游戏线程
	public static MIDlet midlet;
	/**
	 * Captured just before the canvas becomes current, so restoreDisplay can give the screen back
	 * to whatever was shown before.
	 */
	private static Displayable previousDisplayable; // Canvas之前的界面
	public static MessageListener callback;// 消息通知回调接口

	/**
	 * 排行榜是否按类型分组返回
	 */
	public static boolean rankByType = true;
	/**
	 * True after startWithCallback and false after launch.
	 */
	public static boolean standalone = true;
	public static boolean launched = false;
	// 挑战者id
	public static String challengerId = "-1";
	/**
	 * Sent together with challengerId by uploadChallengeScore, so both must be set before that
	 * call.
	 */
	public static String leaderboardId = "";

	// 模块启用标记
	// 0=leaderboard
	// 1=achievement
	// 2=challenger
	// 3=friend
	// 5=message
	// 6=stroll
	// 7=useraccount
	public static boolean[] modulesEnabled;
	public static boolean pendingExit = false;
	// 主界面
	MomentsScreen mainPage;
	// 次级界面
	GameListScreen secondaryPage;
	/**
	 * Assigned in the constructor and again by the start methods; restoreDisplay,
	 * loadLeaderboardTypes and getInputBox dereference it, so they need a start method to have run
	 * first.
	 */
	public static GameManager instance;
	/**
	 * Two slots: drawContent paints slot 0 then slot 1 so the popup lies on top, while update
	 * gives input to the highest non-null focusable slot first.
	 */
	public static Widget[] screenStack; // 当前界面,0为主界面,1为提示

	// 状态标记
	private int indicatorPos;// 0-4,指示符位置
	/**
	 * Incremented on every painted busy frame; the indicator position advances only on even
	 * counts, so each position is held for two frames.
	 */
	private int indicatorFrame;// 指示符帧计数
	/**
	 * While set, update returns before any widget sees input, and drawContent draws the moving
	 * indicator over the screens.
	 */
	private static boolean busy;// 是否显示指示符

	// 分页信息
	public static int pageCount = 1;
	/**
	 * Reset to 1 at the start of parseResultList and parseMessages, then overwritten from the list
	 * element's attributes, so both values describe only the most recently parsed list.
	 */
	public static int currentPage = 1;
	// 上一次的URL，用于过滤重复请求
	private static String lastUrl = "";
	/**
	 * Query string of the previous request, null when it had none; compared with the next
	 * request's data to drop repeats.
	 */
	private static String lastData = "";
	/**
	 * Stamped before each request is sent, whether it later succeeds or not.
	 */
	private static long lastRequestTime = 0;//上一次请求的时间
	/**
	 * Window in milliseconds: a request with the same path and data as the previous one, started
	 * less than 1000 ms after it, is answered with null instead of being sent.
	 */
	private static long minRequestInterval = 1000;
	// 输入框
	private static InputScreen inputBox;
	/**
	 * Loaded once in the static initializer; the public sprites below are fixed rectangles cut
	 * from it.
	 */
	private static Image spriteSheet;// 图素集合
	public static final Image spriteBadge;
	public static final Image spriteArrow;
	public static final Image spriteBanner;
	public static final Image spriteFrame;
	public static Image spriteCheckOn;
	public static Image spriteCheckOff;
	public static Image spriteButton = null;
	public static Image spriteTitle = null;

	/**
	 * The value is sent as the x-up-calling-line-id header, but only while it is non-null and
	 * non-empty.
	 */
	public static void setCallingLineId(String callingLineId) {
		GameManager.callingLineId = callingLineId;
	}

	static {
		// Runs once when the class is loaded, before either start method, so every screen shares
		// the same cropped images; each crop gives x, y, width and height inside the sheet.
		spriteSheet = GraphicsUtil.loadImage("/res/p.png");
		spriteBadge = GraphicsUtil.cropImage(spriteSheet, 1, 1, 32, 32);
		spriteFrame = GraphicsUtil.cropImage(spriteSheet, 70, 1, 32, 32);
		spriteArrow = GraphicsUtil.cropImage(spriteSheet, 81, 37, 11, 8);
		spriteBanner = GraphicsUtil.cropImage(spriteSheet, 1, 55, 100, 50);
		spriteCheckOn = GraphicsUtil.cropImage(spriteSheet, 103, 17, 15, 15);
		spriteCheckOff = GraphicsUtil.cropImage(spriteSheet, 103, 1, 15, 15);
		spriteButton = GraphicsUtil.cropImage(spriteSheet, 34, 1, 35, 35);
		spriteTitle = GraphicsUtil.cropImage(spriteSheet, 1, 37, 80, 17);
	}

	/**
	 * 启动弱联网游戏
	 */
	public static void startWithCallback(MIDlet midlet, MessageListener callback) {
		// Marks standalone mode, then clears static state left by a previous session, including
		// cached ranking, achievement and message lists, before creating a fresh canvas and
		// manager.
		standalone = true;
		GameManager.callback = callback;
		//清理静态变量
		resetState();

		GameManager.running = true;
		GameManager.midlet = midlet;
		GameManager.launched = true;
		RankingScreen.topRanking = null;
		RankingScreen.selectedUser = null;
		AchieveScreen.pendingList = null;
		AchieveScreen.completedList = null;
		AchieveScreen.achieveList = null;
		MessageScreen.sysMessages = null;
		MessageScreen.newSysMessages = null;
		// The cached lists were just dropped, so a collection here can reclaim them before the new
		// canvas and screens are allocated.
		System.gc();
		GameManager.challengerId = "-1";
		GameManager.gameCanvas = new GameCanvas(GameManager.midlet);
		// The constructor sets pendingState to 99, so the first update starts the main-page
		// loader.
		instance = new GameManager();
		new Thread(GameManager.gameCanvas).start();
		GameCanvas.setScreen(instance);
		// Read before setCurrent replaces it; reading it afterwards would store the canvas itself
		// and restoreDisplay could not return.
		previousDisplayable = Display.getDisplay(GameManager.midlet)
				.getCurrent();
		Display.getDisplay(GameManager.midlet)
				.setCurrent(GameManager.gameCanvas);
	}

	/**
	 * 捆绑下载游戏
	 */
	public static void launch(MIDlet midlet) {
		// Bundled mode: same startup as startWithCallback but cached lists and challengerId are
		// kept.
		standalone = false;
		resetState();
		running = true;
		GameManager.midlet = midlet;
		launched = true;
		GameManager.gameCanvas = new GameCanvas(GameManager.midlet);
		instance = new GameManager();
		// Overrides the constructor's 99, so update takes the branch that starts StartupLoader and
		// later moves to state 7.
		instance.pendingState = 100;
		new Thread(GameManager.gameCanvas).start();
		GameCanvas.setScreen(instance);
		previousDisplayable = Display.getDisplay(GameManager.midlet)
				.getCurrent();
		Display.getDisplay(GameManager.midlet).setCurrent(GameManager.gameCanvas);
	}

	/**
	 * 返回手机运营商界面
	 */
	public static void restoreDisplay() {
		// Requires a prior start, since it uses instance and midlet; pendingState -1 is set and
		// GameCanvas.stopped is raised after the old displayable is restored.
		running = false;
		instance.pendingState = -1;
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
		GameCanvas.stopped = true;
	}

	/**
	 * 清理静态变量
	 */
	private static void resetState() {
		// Clears static fields on LoadingScreen and GameCanvas so a second launch in the same
		// process starts from the same values as the first, with ten loading steps.
		gameCanvas = null;
		previousDisplayable = null;
		//LoadingScreen上静态变量
		LoadingScreen.loaded = 0;
		LoadingScreen.loadSteps = 10;
		//GameCanvas上变量
		GameCanvas.paused = false;
		GameCanvas.stopped = false;
		GameCanvas.dirtyFlag = false;
		GameCanvas.loadedFlag = false;
		GameCanvas.midlet = null;
		GameCanvas.graphics = null;
		GameCanvas.frameStart = 0;
		GameCanvas.frameTime = 0;
		GameCanvas.frameCount = 0;
		GameCanvas.busy = false;
		GameCanvas.buffer = null;

	}

	/**
	 * 构造函数
	 */
	public GameManager() {
		// Allocates a fresh two-slot stack, which drops any page or popup from a previous session,
		// and enables all eight module flags until loadModulesEnabled reads the server's list.
		instance = this;
		screenStack = new Widget[2];
		modulesEnabled = new boolean[8];
		for (int i = 0; i < modulesEnabled.length; i++) {
			modulesEnabled[i] = true;
		}
		pendingState = 99;
	}

	/**
	 * 标记忙状态
	 */
	public static void markBusy() {
		// Sets the same flag that makes update ignore input and drawContent show the indicator.
		busy = true;
	}

	/**
	 * 清除忙标记
	 */
	public static void clearBusy() {
		busy = false;
	}

	/**
	 * 获取专属签名密钥和加密密钥
	 */
	public static void setAppKeys(int _applicationId, String Key, String _encodeKey) {
		// Must be called before any request, because the id is part of every request path and both
		// keys feed the headers and signature; only the id is printed, the keys are masked.
		applicationId = _applicationId;
		signKey = Key;
		encodeKey = _encodeKey;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println("ApplicationId:" + applicationId);
		System.out.println("Key:***");
		System.out.println("EncodeKey:***");
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}

	/**
	 * Stores the key codes on GameCanvas for soft-key handling and echoes them to the console.
	 */
	public static void setSoftKeyCodes(int leftCode, int rightCode) {
		GameCanvas.softKeyLeft = leftCode;
		GameCanvas.softKeyRight = rightCode;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println("leftSoftKeyCode:" + leftCode);
		System.out.println("rightSoftKeyCode:" + rightCode);
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}

	/**
	 * 随机自动注册登录,带3次重操作
	 */
	public static void loginWithRetry() {
		// Makes up to three attempts with a one-second pause before the second and third, stopping
		// as soon as Bridge.hasUser() reports a user; currentUser ends as the last attempt's
		// result, which may be null.
		for (int x = 0; x < 3; x++) {
			if (x != 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			// httpGetBytes also calls loginWithRetry when a reply carries status 1003, so this
			// assignment can happen during any other request.
			currentUser = autoRegister();

			if (Bridge.hasUser()) {
				break;
			}
		}
		System.out.println(currentUser);
	}

	/**
	 * 自动注册
	 */
	private static UserInfo autoRegister() {
		// flag tells which stage failed: it stays 0 if getBytesWithRetry returned null, because
		// new String on null data throws before flag is set, and becomes 1 once bytes were
		// decoded, so later parse failures show the maintenance popup instead of the connection
		// popup.
		int flag = 0;
		try {
			String url = "/op/games/" + applicationId + "/auto_reg";
			byte[] data = getBytesWithRetry(url, null);
			String result = new String(data, "UTF-8");
			flag = 1;
			System.out.println(result);
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			// parseUser reads the whole reply from the start, collecting user fields until a
			// closing user or highScore element or the end of input.
			XmlParser xml = newXmlReader(in);
			UserInfo user = parseUser(xml);
			in.close();

			// The user is returned only when the status text is exactly "0"; any other status
			// shows the server's message and yields null.
			if (extractStatus(result).equals( "0")) {
				//当前用户成功获取到自动注册信息
				return user;
			} else {
				String msg = extractMessage(result);
				showMessage(msg);
			}
			return null;
		} catch (Exception e) {
			//0表示未取得服务器响应, 1表示已取得响应但处理失败
			if (flag == 0) {
				System.out.println("net bad....!!!!!!!!!!");
				showMessage("连接失败,请修改网络设置,采用CMWAP连接");
			} else {
				System.out.println("net ok....!!!!!!!!!!");
				showMessage("系统维护中,请稍后登陆");
			}
			// Every catch block in this class stores its label and exception text in
			// GameCanvas.message in this way.
			GameCanvas.message = "getLoginInfo:" + e.getMessage();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新用户昵称
	 */
	private static boolean updateNickname(String name) {
		// Sends the name as the name parameter; returns true only when the reply's status text is
		// exactly "0", and a null reply or a reply without status tags lands in the catch and
		// returns false.
		try {
			String url = "/op/games/" + applicationId + "/up_nick_name";
			byte[] data = getBytesWithRetry(url, "name=" + name);
			String result = new String(data, "UTF-8");
			System.out.println("upNickName " + result);
			// The server's message is shown whatever the status, so the user sees the outcome of
			// success and failure alike.
			showServerMessage(result);

			return extractStatus(result).equals("0");
		} catch (Exception e) {
			GameCanvas.message = "upNickName:" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 发送消息
	 */
	public static void sendMessage(String friendId, String message) {
		// Returns nothing; the outcome is reported only through the popup or, on failure,
		// GameCanvas.message. A message containing '&' is split at that character by encodeParams
		// and signParams like any other parameter string.
		try {
			System.out.println("sending message to.......");
			String url = "/op/message/send_message";
			byte[] data = getBytesWithRetry(url, "friendId=" + friendId
					+ "&message=" + message);
			String result = new String(data, "UTF-8");
			System.out.println("sendMsgTo " + result);
			showServerMessage(result);

			return;
		} catch (Exception e) {
			GameCanvas.message = "sendMsgTo:" + e.getMessage();
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 删除好友
	 */
	public static boolean deleteFriend(String uid) {
		// Same request pattern as the other friend calls: one friendId parameter, server message
		// shown, true only for status "0".
		try {
			String url = "/op/friend_requests/friend_delete";
			byte[] data = getBytesWithRetry(url, "friendId=" + uid);
			String result = new String(data, "UTF-8");
			System.out.println("deleteUserFriend " + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "deleteUserFriend:" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加好友
	 */
	public static boolean addFriend(String uid) {
		// Sends a friend request for uid and reports success as status "0".
		try {
			String url = "/op/friend_requests/friend_add";
			byte[] data = getBytesWithRetry(url, "friendId=" + uid);
			String result = new String(data, "UTF-8");
			System.out.println("addFriend" + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "addFriend" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 接受好友
	 */
	public static boolean acceptFriend(String uid) {
		// Accepts a pending request from uid; its console and error labels reuse the addFriend
		// text.
		try {
			String url = "/op/friend_requests/friend_accept";
			byte[] data = getBytesWithRetry(url, "friendId=" + uid);
			String result = new String(data, "UTF-8");
			System.out.println("addFriend" + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "addFriend" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 忽略该好友
	 */
	public static boolean ignoreFriend(String uid) {
		// Ignores a pending request from uid; success is status "0".
		try {
			String url = "/op/friend_requests/friend_ignore";
			byte[] data = getBytesWithRetry(url, "friendId=" + uid);
			String result = new String(data, "UTF-8");
			System.out.println("ignoreFriend" + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "ignoreFriend" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传成绩
	 */
	public static String[] uploadScore(int score, String leaderboardId) {
		// Returns a two-element pair: "0" with the server's message on status "0", otherwise "999"
		// with a fixed failure text, and the same "999" pair when the request or parsing throws.
		try {
			// The path ends with a slash; the leaderboard id and score travel as query parameters.
			String url = "/op/games/" + applicationId + "/leaderboards/";
			byte[] data = getBytesWithRetry(url, "leaderboard_id="
					+ leaderboardId + "&score=" + score);
			String result = new String(data, "UTF-8");
			System.out.println("uploadScore " + result);
			String[] ret = null;
			if (extractStatus(result).equals( "0")) {
				ret = new String[2];
				ret[0] = "0";
				ret[1] = extractMessage(result);
			} else {
				ret = new String[2];
				ret[0] = "999";
				ret[1] = "上传成绩失败，请稍后再试";
			}
			System.out.println("+++++++++=+++++"+ret[0]+ret[1]);
			return ret;
		} catch (Exception e) {
			GameCanvas.message = "uploadScore:" + e.getMessage();
			e.printStackTrace();
			return new String[] { "999", "上传成绩失败，请稍后再试" };
		}
	}

	/**
	 * 更新用户配置信息
	 */
	public static boolean updateUserSetting(String settingId, String value) {
		try {
			String url = "/op/user/update_userCfg";
			byte[] data = getBytesWithRetry(url, "config_id=" + settingId
					+ "&config_value=" + value);
			String result = new String(data, "UTF-8");
			System.out.println("updateUserSetting" + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "updateUserSetting" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检查是否有相应的挑战者
	 */
	public static boolean hasChallenger() {
		// "-1" is the sentinel for no challenger, set by startWithCallback and clearChallenger.
		if (challengerId.equals( "-1")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 清除相应挑战者
	 */
	public static void clearChallenger() {
		challengerId = "-1";
	}

	/**
	 * 发起挑战
	 * 
	 * @param experiment_num
	 *            试验次数
	 * @param time_long
	 *            可用时间
	 * @param friendUid
	 *            被挑战者id
	 * @param leaderboardId
	 *            计分板id
	 */
	public static ChallengeInfo sponsorChallenge(int experiment_num,
			String time_long, String friendUid, String leaderboardId) {
		// Returns three kinds of result: a parsed ChallengeInfo with status "0" on success, a bare
		// ChallengeInfo holding the server's status and message on refusal, or null when the
		// request or parsing throws, so callers must check for null before reading status.
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/user_sponsor_challenge";
			byte[] data = getBytesWithRetry(url, "experiment_num="
					+ experiment_num + "&time_long=" + time_long
					+ "&people_num=1" + "&honor_use=0" + "&challenger_type=0"
					+ "&by_challenger_uid=" + friendUid + "&g_leaderboard_id="
					+ leaderboardId);
			String xml = new String(data, "UTF-8");
			System.out.println("sponsor_challenger " + xml);
			ChallengeInfo cur = null;
			String status = extractStatus(xml);
			if ("0".equals(status)) {
				// The same bytes are parsed a second time, now as a pull stream, because the first
				// pass only cut out the status text.
				ByteArrayInputStream in = new ByteArrayInputStream(data);
				XmlParser parser = newXmlReader(in);
				cur = parseChallenger(parser);
				cur.status = "0";
				showMessage("创建挑战成功");
			} else {
				cur = new ChallengeInfo();
				cur.status = status;
				cur.message = extractMessage(xml);
			}
			return cur;
		} catch (Exception e) {
			GameCanvas.message = "sponsor_challenger:" + e.getMessage();
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传挑战结果
	 */
	public static String[] uploadChallengeScore(int score) {
		// Reads the shared challengerId and leaderboardId rather than parameters, so both must be
		// set before the call.
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/upload_challenge_score";
			byte[] data = getBytesWithRetry(url, "challenger_id="
					+ challengerId + "&leaderboard_id=" + leaderboardId
					+ "&challenge_score=" + score);
			String result = new String(data, "UTF-8");
			System.out.println("uploadChallengerResult " + result);
			String[] str = null;
			if (extractStatus(result).equals( "0")) {
				String se[] = new String[3];
				se[0] = "<message>";
				se[1] = "<challengeScore>";
				se[2] = "<challengeRank>";
				String ss[] = new String[3];
				ss[0] = "</message>";
				ss[1] = "</challengeScore>";
				ss[2] = "</challengeRank>";
				String param = "";
				// When the reply contains the text "user" anywhere, the popup text joins the
				// message, the score label with the score, and the rank label with the rank; for
				// message ok, score 120 and rank 3 the result is ok followed by the score label
				// and 120, then the rank label and 3. Each piece is added only if its opening tag
				// is present.
				if (result.indexOf( "user") != -1) {
					if (result.indexOf( se[0]) != -1) {
						param += result.substring(result.indexOf( se[0])
								+ se[0].length(), result.indexOf( ss[0]));
					}
					if (result.indexOf( se[1]) != -1) {
						param += " 您的擂台分数为:";
						param += result.substring(result.indexOf( se[1])
								+ se[1].length(), result.indexOf( ss[1]));
					}
					if (result.indexOf( se[2]) != -1) {
						param += " 擂台排名为:";
						param += result.substring(result.indexOf( se[2])
								+ se[2].length(), result.indexOf( ss[2]));
					}
					str = new String[2];
					str[0] = "0";
					str[1] = param;
				} else {
					// Without "user" in the reply only the message text is returned, and param
					// stays empty if no message tag exists.
					if (result.indexOf( se[0]) != -1) {
						param = result.substring(result.indexOf( se[0])
								+ se[0].length(), result.indexOf( ss[0]));
					}
					str = new String[2];
					str[0] = "0";
					str[1] = param;
				}
			} else {
				str = new String[2];
				str[0] = "999";
				str[1] = "上传游戏挑战成绩失败,请稍后再试";
			}
			System.out.println("++++++++++++++"+str[0]+str[1]);
			return str;
		} catch (Exception e) {
			GameCanvas.message = "uploadChallengerResult:" + e.getMessage();
			e.printStackTrace();
			return new String[] { "999", "上传挑战成绩失败，请稍后再试" };
		}
	}

	/**
	 * 删除挑战
	 */
	public static boolean deleteChallenger(String challengeId) {
		// Deletes the challenge with the given id and reports success as status "0".
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/delete_challenger";
			byte[] data = getBytesWithRetry(url, "challengerId=" + challengeId);
			String result = new String(data, "UTF-8");
			System.out.println("deleteChallenger " + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "deleteChallenger:" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns four slots, in the order documented on parseChallengerResult; slots whose element is
	 * absent stay null, and on any failure all four are null.
	 */
	public static String[] getUserChallenger() {
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/user_challenger";
			byte[] data = getBytesWithRetry(url, null);
			System.out
					.println("getUserChallenger:" + new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseChallengerResult(in);
		} catch (Exception e) {
			GameCanvas.message = "getUserChallenger:" + e.getMessage();
			e.printStackTrace();
			return new String[4];
		}
	}

	/**
	 * 获取好友排行榜
	 */
	public static Vector getFriendsScores(int pageNum, int pageSize) {
		// Like every list getter here, fetches a page, logs it, and parses it with
		// parseResultList, which also updates pageCount and currentPage; any failure, including a
		// null reply, yields an empty Vector.
		try {
			String url = "/op/games/" + applicationId
					+ "/leaderboards/friends_scores";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("friends_scores"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "friends_scores:" + e.getMessage();
			e.printStackTrace();
			return new Vector();

		}
	}

	/**
	 * 获取名人堂
	 */
	public static Vector getHighScores(int pageNum, int pageSize) {
		try {
			String url = "/op/games/" + applicationId
					+ "/leaderboards/high_scores";
			// data_span is fixed at 0 and no leaderboard is named, unlike getLeaderboardHighScores
			// which adds both leaderboard parameters.
			byte[] data = getBytesWithRetry(url, "data_span=0&pageNo="
					+ pageNum + "&pageSize=" + pageSize);
			System.out.println("highScoresTop10"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "highScoresTop10:" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取指定排行榜的名人堂
	 * 
	 * @param leaderboardid
	 *            排行榜编号
	 */
	public static Vector getLeaderboardHighScores(String leaderboardid,
			String leaderboardtype, int pageNum, int pageSize) {
		// Same endpoint as getHighScores with the chosen leaderboard id and type appended to the
		// query.
		try {
			String url = "/op/games/" + applicationId
					+ "/leaderboards/high_scores";
			byte[] data = getBytesWithRetry(url, "data_span=0&" + "pageNo="
					+ pageNum + "&pageSize=" + pageSize + "&leaderboard_id="
					+ leaderboardid + "&leaderboard_type=" + leaderboardtype);
			System.out.println("highScoresTop10"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "highScoresTop10:" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 显示服务器消息
	 */
	private static void showServerMessage(String result) {
		// Takes the text between the first opening and first closing message tag; if either is
		// missing, substring gets a negative or reversed range and throws, which the calling
		// method's catch turns into its failure result.
		String se = "<message>";
		String ss = "</message>";
		String message = result.substring(result.indexOf( se) + se.length(),
				result.indexOf( ss));
		System.out.println("+++message:" + message);
		showMessage(message);
	}

	/**
	 * 获取服务器消息
	 */
	private static String extractMessage(String result) {
		// Same cut as showServerMessage without the popup; for a reply containing a message
		// element holding ok it returns ok.
		String s = "<message>";
		String m = result.substring(result.indexOf( s) + s.length(),
				result.indexOf( "</message>"));
		return m;
	}

	/**
	 * 获取服务器状态
	 */
	private static String extractStatus(String result) {
		// Returns the text inside the first status element, untrimmed, so a reply holding 0 inside
		// status returns "0" while one padded with spaces would fail every equals("0") check; a
		// missing tag throws StringIndexOutOfBoundsException.
		String s = "<status>";
		String m = result.substring(result.indexOf( s) + s.length(),
				result.indexOf( "</status>"));
		return m;
	}

	/**
	 * 查找朋友
	 */
	public static Vector findPlayers(String pNickName, String pTel,
			int pageNum, int pageSize) {
		// Name and phone filters are trimmed and added only when non-null and non-empty; with both
		// empty only the paging parameters are sent.
		try {
			String urlparam = "pageNo=" + pageNum + "&pageSize=" + pageSize;
			if ((pNickName != null) && (!"".equals(pNickName))) {
				urlparam += "&name=" + pNickName.trim();
			}
			if ((pTel != null) && (!"".equals(pTel))) {
				urlparam += "&tel=" + pTel.trim();
			}
			System.out.println("...................."+urlparam);
			String url = "/op/friend_requests/friend_query";
			byte[] data = getBytesWithRetry(url, urlparam);
			System.out.println("findPlayers"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "findPlayers" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}

	}

	/**
	 * 朋友列表
	 */
	public static Vector getFriendList(int pageNum, int pageSize) {
		// Fetches one page of the user's friends.
		try {
			String url = "/op/friend_requests/friend_list";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getFriendList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getFriendList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 近期申请好友列表
	 */
	public static Vector getFriendApplyList(int pageNum, int pageSize) {
		// Fetches one page of pending friend applications.
		try {
			String url = "/op/friend_requests/friend_applyList";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getFriendApplyList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getFriendApplyList" + e.getMessage();
			e.printStackTrace();
			return new Vector();

		}
	}

	/**
	 * Looks at the reply's root element name to decide how rankings are shown: grouped replies set
	 * rankByType and fill RankListScreen.allRecords, flat replies clear rankByType, fill
	 * RankingScreen.topRanking with its paging, and move the manager to state 12. Any other root
	 * throws, and all errors are passed on unchecked instead of being swallowed as in the other
	 * getters.
	 */
	public static void loadLeaderboardTypes() {
		try {
			GameCanvas.message = ".....0";
			String url = "/op/games/" + applicationId
					+ "/leaderboards/game_type_leaderboard_list";
			byte[] data = getBytesWithRetry(url, null);
			GameCanvas.message = ".....00";
			System.out.println("getLeadBoardTypeList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			XmlParser parser = new XmlParser(reader);
			GameCanvas.message = ".....1";
			// Two steps from the start of the stream reach the element that decides the layout.
			parser.next();
			parser.next();
			GameCanvas.message = "++++++++" + parser.getName();
			int status = parser.getEventType();
			// Only event code 2 is handled; any other event leaves rankByType and both stores
			// untouched and returns normally.
			switch (status) {
			case 2:

				if (parser.getName().equals( "gameLeaderboardListResponse")) {
					GameCanvas.message = ".....ranktype";
					rankByType = true;
					// A fresh stream is needed because the first parser has already consumed the
					// opening events.
					RankListScreen.allRecords = parseResultList(new ByteArrayInputStream(
							data));
				} else if (parser.getName().equals( "leaderboardResponse")) {
					GameCanvas.message = ".....rankdouble";
					rankByType = false;
					instance.busy = false;
					RankingScreen.topRanking = parseResultList(new ByteArrayInputStream(
							data));
					// Copied after parseResultList, which is what set pageCount and currentPage
					// for this reply.
					RankingScreen.topPageCount = pageCount;
					RankingScreen.topPage = RankingScreen.topCurrentPage = currentPage;
					instance.pendingState = 12;
				} else {
					throw new Exception();
				}
				break;
			}
		} catch (Throwable t) {
			// rethrowUnchecked lets checked exceptions escape without a throws clause on this
			// method.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * 获取关卡列表
	 */
	public static Vector getGameLevels() {
		// Fetches all game levels in one request; each levels element becomes a ShareInfo through
		// parseLevel.
		try {
			String url = "/op/games/" + applicationId
					+ "/leaderboards/game_levels";
			byte[] data = getBytesWithRetry(url, null);
			System.out.println("getGameLevels"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getGameLevels" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取本游戏动态列表
	 */
	public static Vector getMovementList(int pageNum, int pageSize) {
		// Fetches one page of this game's activity feed; each movement element keeps only its
		// message text.
		try {
			String url = "/op/games/" + applicationId + "/game_movement";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getMovementList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getMovementList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取好友动态列表
	 */
	public static Vector getFriendMovementList(int pageNum, int pageSize) {
		// Fetches one page of friends' activity; its error label reuses the getMovementList text.
		try {
			String url = "/op/games/" + applicationId + "/friend_movement";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getFriendMovementList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getMovementList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取个人新鲜事
	 */
	public static Vector getUserMovementList(String uid, int pageNum,
			int pageSize) {
		// Fetches one page of activity for the given uid.
		try {
			String url = "/op/games/" + applicationId + "/user_movement";
			byte[] data = getBytesWithRetry(url, "uid=" + uid + "&pageNo="
					+ pageNum + "&pageSize=" + pageSize);
			System.out.println("getUserMovementList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getUserMovementList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取个人游戏列表
	 */
	public static Vector getUserGameList(String uid, int pageNum, int pageSize) {
		// Fetches one page of games played by the given uid; its error label reuses the
		// getUserMovementList text.
		try {
			String url = "/op/games/" + applicationId + "/user_game_list";
			byte[] data = getBytesWithRetry(url, "uid=" + uid + "&pageNo="
					+ pageNum + "&pageSize=" + pageSize);
			System.out.println("getUserGameList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getUserMovementList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取成就列表
	 */
	public static Vector getAchievementList() {
		// Fetches the whole achievement list with no paging parameters.
		try {
			String url = "/op/games/" + applicationId + "/achievements";
			byte[] data = getBytesWithRetry(url, null);
			System.out.println("getAchievementList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getAchievementList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取成就排行榜
	 * 
	 * @param all_flag
	 *            作为friend_flag参数发送
	 */
	public static Vector getAchievementRankList(String all_flag, int pageNum,
			int pageSize) {
		// all_flag is sent as friend_flag, choosing between the full and the friends-only ranking.
		try {
			String url = "/op/games/" + applicationId
					+ "/achievement/achievement_leaderboard";
			byte[] data = getBytesWithRetry(url, "friend_flag=" + all_flag
					+ "&pageNo=" + pageNum + "&pageSize=" + pageSize);
			System.out.println("getAchievementRankList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getAchievementRankList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 解锁成就
	 */
	public static String[] unlockAchievement(String achiveId) {
		// The achievement id is sent twice, in the path and as a parameter; the server's own
		// status and message are returned as a pair, and "999" with a fixed text is returned only
		// when something throws.
		try {
			String url = "/op/games/" + applicationId + "/achievements/"
					+ achiveId + "/unlock";
			byte[] data = getBytesWithRetry(url, "achievementId=" + achiveId);
			String result = new String(data, "UTF-8");
			System.out.println("unlockAchievement " + result);
			String status = extractStatus(result);
			String str = extractMessage(result);
			return new String[] { status, str };
		} catch (Exception e) {
			GameCanvas.message = "unlockAchievement" + e.getMessage();
			e.printStackTrace();
			return new String[] { "999", "打开成就失败，请稍后再试" };
		}
	}

	/**
	 * 获取信件列表
	 * 
	 * @param pageNum
	 *            页号
	 * @param pageSize
	 *            每页大小
	 */
	public static Vector getMessageList(int pageNum, int pageSize) {
		// Uses parseMessages rather than parseResultList, so only message elements and the
		// messages paging attributes are read.
		try {
			String url = "/op/message/receive_messages";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getMessageList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseMessages(in);
		} catch (Exception e) {
			GameCanvas.message = "getMessageList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}

	}

	/**
	 * 获取系统消息列表
	 */
	public static Vector getSysMessageList(int pageNum, int pageSize,
			boolean allFlag) {
		try {
			String url = "/op/message/user_sys_msgList";
			byte[] data;
			// With allFlag false no parameters are sent at all, so the server's default page
			// applies and the duplicate filter compares against null data.
			if (allFlag) {
				data = getBytesWithRetry(url, "pageNo=" + pageNum + "&pageSize="
						+ pageSize + "&all_flag=" + "1");
			} else {
				data = getBytesWithRetry(url, null);
			}
			System.out.println("getSysMessageList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseMessages(in);
		} catch (Exception e) {
			GameCanvas.message = "getSysMessageList" + e.getMessage();
			e.printStackTrace();
		}
		// Reached only after an exception, since the try block returns on success.
		return new Vector();
	}

	/**
	 * 删除消息
	 */
	public static boolean deleteMessage(String messageId) {
		// The id travels as msgid; success is status "0" and the server's message is shown either
		// way.
		try {
			String url = "/op/message/delete_message";
			byte[] data = getBytesWithRetry(url, "msgid=" + messageId);
			String result = new String(data, "UTF-8");
			System.out.println("deleteMessage " + result);
			showServerMessage(result);

			return extractStatus(result).equals( "0");
		} catch (Exception e) {
			GameCanvas.message = "deleteMessage" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取精品游戏列表
	 */
	public static Vector getRecommendedGames(int pageNum, int pageSize) {
		// Fetches one page of recommended games, each parsed into a LinkInfo.
		try {
			String url = "/op/games/" + applicationId
					+ "/gameStore/recommended_game_list";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getMoreGame"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getMoreGame" + e.getMessage();
			e.printStackTrace();
			return new Vector();

		}
	}

	/**
	 * 获取挑战及擂台列表
	 */
	public static Vector getChallengerArenaList(int pageNum, int pageSize) {
		// Fetches one page of the user's challenges and arenas, each challenger element parsed
		// into a ChallengeInfo.
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/my_challenge_list";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getChallengerArenaList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getChallengerArenaList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取挑战成绩列表
	 */
	public static Vector getChallengerResultList(int pageNum, int pageSize) {
		// Fetches one page of challenge results through the same list parser.
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/my_challenge_exp";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize);
			System.out.println("getChallengerResultList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getChallengerResultList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取擂台挑战情况
	 */
	public static Vector getChallengerSituationList(int pageNum, int pageSize,
			String challengerId) {
		// The challengerId parameter shadows the static field, so the static one is neither read
		// nor changed here.
		try {
			String url = "/op/games/" + applicationId
					+ "/challenger/challenge_situation";
			byte[] data = getBytesWithRetry(url, "pageNo=" + pageNum
					+ "&pageSize=" + pageSize + "&challenger_id="
					+ challengerId);
			System.out.println("getChallengerSituationList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getChallengerResultList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * 获取配置信息列表
	 */
	public static Vector getSettingList() {
		// Fetches all user settings; each cfgDetails element becomes a CfgDetail.
		try {
			String url = "/op/user/user_cfgDetails_list";
			byte[] data = getBytesWithRetry(url, null);
			System.out.println("getSettingList"
					+ new String(data, "UTF-8"));
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			return parseResultList(in);
		} catch (Exception e) {
			GameCanvas.message = "getSettingList" + e.getMessage();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * Starts from all eight flags enabled on every call, then lets the server switch modules off;
	 * if the request or parsing fails the flags keep whatever was set before the failure.
	 */
	public static void loadModulesEnabled() {
		modulesEnabled = new boolean[8];
		for (int i = 0; i < modulesEnabled.length; i++) {
			modulesEnabled[i] = true;
		}
		System.out.println("getModulesEnabled");
		try {
			String url = "/op/games/" + applicationId
					+ "/product_module_list";
			byte data[] = getBytesWithRetry(url, null);
			System.out.println("getModulesEnabled"
					+ new String(data, "UTF-8"));
			parseModules(new ByteArrayInputStream(data));
		} catch (Exception e) {
			GameCanvas.message = "getMoreGame" + e.getMessage();
			e.printStackTrace();
		}

		// The popup appears only when every flag is false after parsing.
		boolean flag = true;
		for (int i = 0; i < modulesEnabled.length; i++) {
			if (modulesEnabled[i]) {
				flag = false;
				break;
			}
		}

		if (flag) {
			showMessage("弱联网功能未开启");
		}
	}

	/**
	 * Maps element names to flag slots and stores true only when the following text, trimmed, is
	 * exactly "true"; any other text disables the module, and names not listed are ignored. It
	 * returns when next() reports event code 1.
	 */
	private static void parseModules(java.io.InputStream inputstream)
			throws IOException {
		InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
		XmlParser parser = new XmlParser(reader);

		do {
			if (parser.next() == 1) {
				return;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "leaderboard")) {
					parser.next();
					modulesEnabled[0] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "achievement")) {
					parser.next();
					modulesEnabled[1] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "challenger")) {
					parser.next();
					modulesEnabled[2] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "friend")) {
					parser.next();
					modulesEnabled[3] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "message")) {
					parser.next();
					modulesEnabled[5] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "stroll")) {
					parser.next();
					modulesEnabled[6] = "true".equals(parser.getText()
							.trim());
				} else if (parser.getName().equals( "userAccount")) {
					parser.next();
					modulesEnabled[7] = "true".equals(parser.getText()
							.trim());
				}
				break;
			}
		} while (true);
	}

	/**
	 * Resets paging, then walks the whole reply, turning each message element into a RankRecord; a
	 * record that fails to parse is printed and skipped while the loop continues.
	 */
	private static Vector parseMessages(java.io.InputStream inputstream)
			throws IOException {
		pageCount = 1;
		currentPage = 1;
		InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
		XmlParser parser = new XmlParser(reader);
		Vector vecFirstResultModels = new Vector();
		do {
			if (parser.next() == 1) {
				return vecFirstResultModels;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "message")) {
					try {
						vecFirstResultModels.addElement(parseMessage(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "messages")) {
					if (parser.getAttributeCount() >= 2) {
						// Both attributes are parsed with Integer.parseInt, so a non-numeric value
						// throws out of this method and the caller returns an empty Vector.
						pageCount = Integer.parseInt(parser
								.getAttribute( "pagecount"));
						currentPage = Integer.parseInt(parser
								.getAttribute( "currentPage"));
					}
				} else if (parser.getName().equals( "sysMsgList ")) {
					try {
						vecFirstResultModels.addElement(parseMessage(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (parser.getName().equals( "messages")) {
				}
				break;
			}
		} while (true);
	}

	/**
	 * Walks the reply once and dispatches each recognised element name to a parser that consumes
	 * events up to that element's end, so the outer loop resumes after it; results of different
	 * kinds land in one Vector in document order.
	 */
	private static Vector parseResultList(java.io.InputStream inputstream)
			throws IOException {
		pageCount = 1;
		currentPage = 1;
		Vector vecFirstResultModels = new Vector();
		InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
		XmlParser parser = new XmlParser(reader);
		do {
			if (parser.next() == 1) {
				return vecFirstResultModels;
			}
			switch (parser.getEventType()) {
			case 2:
				// A status whose text is anything but exactly "0" stops parsing and returns the
				// items gathered so far, usually none; for a reply with status 1003 the result is
				// an empty Vector.
				if (parser.getName().equals( "status")) {
					try {
						parser.next();
						if ("0".equals(parser.getText())) {

						} else {
							return vecFirstResultModels;
						}
					} catch (Exception e) {
						GameCanvas.message = "parseComment: " + e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "user")
						|| parser.getName().equals( "highScore")) {
					try {
						vecFirstResultModels.addElement(parseUser(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseHighScore: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "movement")) {
					try {
						vecFirstResultModels.addElement(parseMovement(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "userGame")) {
					try {
						vecFirstResultModels.addElement(parseGame(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (parser.getName().equals( "game")) {
					try {
						vecFirstResultModels.addElement(parseGame(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (parser.getName().equals( "levels")) {
					try {
						vecFirstResultModels.addElement(parseLevel(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "achievement")) {
					try {
						vecFirstResultModels.addElement(parseAchievement(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseAchievement: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "gameInfo")) {
					try {
						vecFirstResultModels.addElement(parseGame(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseGameNesting: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "users")
						|| parser.getName().equals( "highScores")
						|| parser.getName().equals( "applyList")
						|| parser.getName().equals( "comments")
						|| parser.getName().equals( "challengers")
						|| parser.getName().equals( "movements")
						|| parser.getName().equals( "gameList")) {
					// Paging is read only from these container elements and only when at least two
					// attributes are present; with fewer, the values stay at 1.
					if (parser.getAttributeCount() >= 2) {
						pageCount = Integer.parseInt(parser
								.getAttribute( "pagecount"));
						currentPage = Integer.parseInt(parser
								.getAttribute( "currentPage"));
					}
				} else if (parser.getName().equals( "leaderboard")) {
					// parseLeaderboard reads attributes from the current element before advancing,
					// so it has to be called while the parser is still on the leaderboard tag.
					try {
						vecFirstResultModels.addElement(parseLeaderboard(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseLeaderBoardType: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "message")) {
					try {
						System.out.println("this is praseXMl");
						vecFirstResultModels.addElement(parseMessage(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseMessageType: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "challenger")) {
					try {
						System.out.println("this is praseXMl");
						vecFirstResultModels.addElement(parseChallenger(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseChallengerInfo: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "challengeUser")) {
					try {
						System.out.println("this is praseXMl");
						vecFirstResultModels.addElement(parseChallengeUser(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseChallengerSituation: "
								+ e.getMessage();
						e.printStackTrace();
					}
				} else if (parser.getName().equals( "cfgDetails")) {
					try {
						System.out.println("cfgDetails");
						vecFirstResultModels.addElement(parseCfgDetail(parser));
					} catch (Exception e) {
						GameCanvas.message = "parseChallengerInfo: "
								+ e.getMessage();
						e.printStackTrace();
					}
				}
				break;
			case 3:

				if (parser.getName().equals( "users")) {

				} else if (parser.getName().equals( "highScores")) {

				}
				break;
			}
		} while (true);
	}

	/**
	 * Wraps the stream in a UTF-8 reader and a fresh parser positioned before the first event.
	 */
	private static XmlParser newXmlReader(final InputStream inputstream)
			throws IOException {
		InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
		XmlParser parser = new XmlParser(reader);
		return parser;
	}

	/**
	 * 
	 * @param inputstream
	 * @return 0,胜利数
	 *         <br>
	 *         1,失败数
	 *         <br>
	 *         2,胜率
	 *         <br>
	 *         3,荣誉点数
	 */
	private static String[] parseChallengerResult(InputStream inputstream)
			throws IOException {
		// Fills the four slots from their elements and returns at a closing userChallengerResponse
		// or at the end of input; elements not present leave their slot null.
		String[] strs = new String[4];

		InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
		XmlParser parser = new XmlParser(reader);
		do {
			if (parser.next() == 1) {
				return strs;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "victoryNum")) {
					parser.next();
					strs[0] = parser.getText();
				} else if (parser.getName().equals( "failureNum")) {
					parser.next();
					strs[1] = parser.getText();
				} else if (parser.getName().equals( "ratio")) {
					parser.next();
					strs[2] = parser.getText();
				} else if (parser.getName().equals( "honorPoints")) {
					parser.next();
					strs[3] = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "userChallengerResponse")) {
					return strs;
				}
				break;
			}
		} while (true);
	}

	/**
	 * configId fills key, configName fills description and configValue fills value; the
	 * description element's own text is read and dropped.
	 */
	private static CfgDetail parseCfgDetail(XmlParser parser)
			throws IOException {
		CfgDetail level = new CfgDetail();
		do {
			if (parser.next() == 1) {
				return level;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "configId")) {
					parser.next();
					level.key = parser.getText();
				} else if (parser.getName().equals( "configName")) {
					parser.next();
					level.description = parser.getText();
				} else if (parser.getName().equals( "description")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "configValue")) {
					parser.next();
					level.value = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "cfgDetails")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Only the message text is kept; uid, name and picture URL are read and dropped.
	 */
	private static TextHolder parseMovement(XmlParser parser)
			throws IOException {
		TextHolder level = new TextHolder();
		do {
			if (parser.next() == 1) {
				return level;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "uid")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "name")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "profilePictureUrl")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "message")) {
					parser.next();
					level.text = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "movement")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * feint is parsed as the point count, so non-numeric text throws and the caller skips this
	 * achievement; unlocked is true only for the exact text "true".
	 */
	private static AchievementInfo parseAchievement(XmlParser parser)
			throws IOException {
		AchievementInfo level = new AchievementInfo();
		do {
			if (parser.next() == 1) {
				return level;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "iconUrl")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "title")) {
					parser.next();
					level.title = parser.getText();
				} else if (parser.getName().equals( "description")) {
					parser.next();
					level.description = parser.getText();
				} else if (parser.getName().equals( "feint")) {
					parser.next();
					level.points = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "isUnlocked")) {
					parser.next();
					level.unlocked = "true".equals(parser.getText());
				} else if (parser.getName().equals( "unlockDate")) {
					parser.next();
					level.unlockDate = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "achievement")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Keeps the id, content, challenger uid, type and leaderboard id; challengerType is parsed as
	 * an integer, and the other listed fields are read and dropped.
	 */
	private static ChallengeInfo parseChallenger(XmlParser parser)
			throws IOException {
		ChallengeInfo level = new ChallengeInfo();
		do {
			if (parser.next() == 1) {
				return level;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "challengerId")) {
					parser.next();
					level.challengerId = parser.getText();
				} else if (parser.getName().equals( "content")) {
					parser.next();
					level.content = parser.getText();
				} else if (parser.getName().equals( "challengerUid")) {
					parser.next();
					level.challengerUid = parser.getText();
				} else if (parser.getName().equals( "ratio")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "honorPoints")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "challengerType")) {
					parser.next();
					level.kind = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "participantNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "score")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "availableTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "startTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "experimentNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "leaderboardId")) {
					parser.next();
					level.leaderboardId = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "challenger")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Fills name, uid, score and rank for one participant; score and rank are parsed as integers,
	 * so bad numbers throw to the caller, which skips the entry.
	 */
	private static UserInfo parseChallengeUser(XmlParser parser)
			throws IOException {
		UserInfo level = new UserInfo();
		do {
			if (parser.next() == 1) {
				return level;
			}

			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "name")) {
					parser.next();
					level.userName = parser.getText();
				} else if (parser.getName().equals( "uid")) {
					parser.next();
					level.uid = parser.getText();
				} else if (parser.getName().equals( "challengeScore")) {
					parser.next();
					level.score = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "challengeRank")) {
					parser.next();
					level.rank = Integer.parseInt(parser.getText());
				}
				break;
			case 3:
				if (parser.getName().equals( "challengeUser")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Fills id, sender id, sender, content, date and numeric status; the other listed fields are
	 * read and dropped. It returns at the first closing message element it meets.
	 */
	private static RankRecord parseMessage(final XmlParser parser)
			throws IOException {
		RankRecord level = new RankRecord();
		do {
			if (parser.next() == 1) {
				return level;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "msgid")) {
					parser.next();
					level.id = parser.getText();
				} else if (parser.getName().equals( "msgfromid")) {
					parser.next();
					level.fromId = parser.getText();
				} else if (parser.getName().equals( "msgfrom")) {
					parser.next();
					level.sender = parser.getText();
				} else if (parser.getName().equals( "content")) {
					parser.next();
					level.content = parser.getText();
				} else if (parser.getName().equals( "dateline")) {
					parser.next();
					level.date = parser.getText();
				} else if (parser.getName().equals( "status")) {
					parser.next();
					level.status = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "msgTitle")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "message")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "type")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "createDate")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "subject")) {
					parser.next();
					parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "message")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Several reply shapes share this reader: name or nickName fill userName, gamerScore or score
	 * fill score, and both gameFeint and feint write gameFeint, the later one winning. ub is kept
	 * as title, which httpGetBytes later sends as the UB header.
	 */
	private static UserInfo parseUser(final XmlParser parser)
			throws IOException {
		UserInfo level = new UserInfo();
		do {
			if (parser.next() == 1) {
				return level;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "uid")) {
					parser.next();
					level.uid = parser.getText();
				} else if (parser.getName().equals( "ub")) {
					parser.next();
					level.title = parser.getText();
				} else if (parser.getName().equals( "gameFeint")) {
					parser.next();
					level.gameFeint = parser.getText();
				} else if (parser.getName().equals( "rank")) {
					parser.next();
					level.rank = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "name")
						|| parser.getName().equals( "nickName")) {
					parser.next();
					level.userName = parser.getText();
				} else if (parser.getName().equals( "gamerScore")
						|| parser.getName().equals( "score")) {
					parser.next();
					level.score = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals( "profilePictureUrl")) {
					parser.next();
					level.profilePictureUrl = parser.getText();
				} else if (parser.getName().equals( "province")) {
					parser.next();
					level.province = parser.getText();
				} else if (parser.getName().equals( "city")) {
					parser.next();
					level.city = parser.getText();
				} else if (parser.getName().equals( "mood")) {
					parser.next();
					level.signature = parser.getText();
				} else if (parser.getName().equals( "feint")) {
					parser.next();
					level.gameFeint = parser.getText();
				} else if (parser.getName().equals( "completeDate")) {
					parser.next();
					level.extraInfo = parser.getText();
				} else if (parser.getName().equals( "achievementNum")) {
					parser.next();
					level.achieveCount = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "user")
						|| parser.getName().equals( "highScore")) {
					return level;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Keeps the product name as title, the image URL, the player count and the details URL; the
	 * other listed fields are read and dropped.
	 */
	private static LinkInfo parseGame(final XmlParser parser)
			throws IOException {
		LinkInfo v = new LinkInfo();
		do {
			if (parser.next() == 1) {
				return v;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "productName")) {
					parser.next();
					v.title = parser.getText();
				} else if (parser.getName().equals( "productId")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "lastDate")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "typeName")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "gameImgUrl")) {
					parser.next();
					v.imageUrl = parser.getText();
				} else if (parser.getName().equals( "userNum")) {
					parser.next();
					v.playerCount = parser.getText();
				} else if (parser.getName().equals( "sharingNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "achievementNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "gameFeint")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "highestScore")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "rank")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "gameDetailsUrl")) {
					parser.next();
					v.detailsUrl = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "gameInfo")
						|| parser.getName().equals( "userGame")) {
					return v;
				}
				break;
			}
		} while (true);
	}

	/**
	 * Leaderboard id and parent come from attributes of the opening tag, title and type from child
	 * elements.
	 */
	private static ShareInfo parseLeaderboard(final XmlParser parser)
			throws IOException {
		ShareInfo v = new ShareInfo();
		v.leaderboardId = parser.getAttribute( "leaderboardId");
		v.parentId = parser.getAttribute( "parent");
		System.out.println("this is parseLeaderBoardFromXml");
		System.out.println(v.parentId);
		do {
			if (parser.next() == 1) {
				return v;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "title")) {
					parser.next();
					v.title = parser.getText();
				} else if (parser.getName().equals( "type")) {
					parser.next();
					v.type = parser.getText();
				} else if (parser.getName().equals( "description")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "startTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals( "endTime")) {
					parser.next();
					parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "leaderboard")) {
					return v;
				}
				break;
			}
		} while (true);
	}

	/**
	 * 解析关卡信息
	 */
	private static ShareInfo parseLevel(final XmlParser parser)
			throws IOException {
		// Fills title and leaderboardId from child elements and returns at the closing levels
		// element.
		ShareInfo v = new ShareInfo();
		do {
			if (parser.next() == 1) {
				return v;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals( "title")) {
					parser.next();
					v.title = parser.getText();
				} else if (parser.getName().equals( "leaderboardId")) {
					parser.next();
					v.leaderboardId = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals( "levels")) {
					return v;
				}
				break;
			}
		} while (true);
	}

	/**
	 * 带重试机制的网络方法获取逻辑
	 */
	private static byte[] getBytesWithRetry(String url, String data) {
		// Retries once after a one-second pause when the first attempt returns null; because the
		// pause equals minRequestInterval and lastRequestTime was stamped before the first
		// attempt, the retry is not dropped as a duplicate.
		byte[] bytes = httpGetBytes(url, data);
		if (bytes == null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			bytes = httpGetBytes(url, data);
		}
		return bytes;
	}

	/**
	 * 网络http请求
	 */
	private static byte[] httpGetBytes(String url, String data) {
		// Sends one signed GET and returns the body only when the response is marked as a byte
		// stream; duplicates, other content types and every exception give null, and the
		// connection and stream are closed in all cases.
		HttpConnection conn = null;
		InputStream input = null;
		try {
            GameCanvas.message="getHttpBytes_data:0";
			// 短时间内的重复请求直接放弃
			if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
				if (data == null) {

					if (lastData == null) {
						if (url.equals(lastUrl)) {
							System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
							System.out.println("url:"+url);
							System.out.println("url_last:"+lastUrl);
							System.out.println("data:"+data);
							System.out.println("data_last:"+lastData);
							System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
							GameCanvas.message="getHttpBytes_data:1";
							return null;
						}
					}
				} else if (data.equals( lastData)) {
					if (url.equals( lastUrl)) {
						System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						System.out.println("url:"+url);
						System.out.println("url_last:"+lastUrl);
						System.out.println("data:"+data);
						System.out.println("data_last:"+lastData);
						System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						GameCanvas.message="getHttpBytes_data:1";
						return null;
					}
				}
			
			}
			// Recorded before the connection opens, so a request that later fails still counts for
			// the duplicate filter.
			lastUrl = url;
			lastData = data;
			lastRequestTime = System.currentTimeMillis();
			StringBuffer urlbuffer = new StringBuffer();
			urlbuffer.append("   ");
			urlbuffer.append(url);

			if (data != null) {
				urlbuffer.append( "?").append(encodeParams(data));
			}
			if (data == null) {
				System.out.println(server() + "/cmgcenter"+url);
				// The request URL is the server base, the fixed cmgcenter prefix, the path and,
				// when data is present, the URL-encoded parameters in their original order.
				conn = (HttpConnection) Connector.open(server() + "/cmgcenter"+url);
			} else {
				conn = (HttpConnection) Connector.open(server() + "/cmgcenter" +
						url+ "?" + encodeParams(data));
			}
			conn.setRequestProperty("X-Online-Host", "    ");
			conn.setRequestMethod( "GET");
			// The signature covers the path and the parameters sorted by signParams and left
			// unencoded, so it does not depend on the order the caller wrote them in.
			conn.setRequestProperty("X-OF-Signature", buildSignature(url, signParams(data)));
			System.out.println(" sig  "+buildSignature(url, data));
			conn.setRequestProperty("X-OF-Key", signKey);
			conn.setRequestProperty("Response-Type", "xml");
			if (callingLineId != null && !callingLineId.equals( "")) {
				conn.setRequestProperty("x-up-calling-line-id", callingLineId);
			}
			if (currentUser != null && currentUser.title != null) {
				conn.setRequestProperty("UB", currentUser.title);
			}
			if (currentUser != null && currentUser.uid != null) {
				conn.setRequestProperty("UID", currentUser.uid);
			}
			conn.setRequestProperty("OS_TYPE", "2");

			GameCanvas.message="getHttpBytes_data:1";
			input = conn.openInputStream();					

			// A missing Content-Type header makes getHeaderField return null, and the resulting
			// exception is caught below and turned into null.
			if (conn.getHeaderField("Content-Type").indexOf( "application/octet-stream") != -1) {
				GameCanvas.message="getHttpBytes_data:2";
				byte[] bytes = readAllBytes(input);
				String result = new String(bytes, "UTF-8");

				// Status 1003 triggers a fresh login before returning, but the caller still
				// receives this 1003 reply and must retry on its own.
				if (extractStatus(result).equals( "1003")) {
					loginWithRetry();
				}
				return bytes;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				try {
					if (input != null) {
						input.close();
					}
					conn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * URL编码
	 */
	private static String encodeParams(String data) {
		// Splits on '&', encodes each piece with UTF-8 and rejoins them, dropping the trailing
		// '&'; for pageNo=1&pageSize=10 two pieces are encoded and joined again. Null or empty
		// input gives an empty string.
		if (data == null || "".equals(data)) {
			return "";
		}
		String str = "";
		String params[] = GraphicsUtil.split(data, "&");
		for (int i = 0; i < params.length; i++) {
			str += UrlEncoder.encode(params[i], "UTF-8") + "&";
		}
		return str.substring(0, str.length() - 1);
	}

	/**
	 * 对签名进行参数排序
	 */
	private static String signParams(String data) {
		// Each piece is split at its first '=': the key is the text before it and the value
		// everything after, so a=b=c gives key a and value b=c. A piece without '=' makes
		// substring run past the end and throw, which httpGetBytes turns into null. Pairs are then
		// sorted with ItemComparator and rejoined with '&'.
		if (data == null || "".equals(data)) {
			return "";
		}
		String params[] = GraphicsUtil.split(data, "&");
		SortedRecord nameValues[] = new SortedRecord[params.length];
		for (int i = 0; i < nameValues.length; i++) {
			String pair[] = GraphicsUtil.split(params[i], "=");
			SortedRecord nameValue = new SortedRecord();
			nameValue.setKey(pair[0]);
			nameValue.setValue(params[i].substring(pair[0].length() + 1));
			nameValues[i] = nameValue;
		}
		MergeSorter.sort(nameValues, new ItemComparator());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < nameValues.length; i++) {
			buffer.append(nameValues[i].getKey());
			buffer.append("=");
			buffer.append(nameValues[i].getValue());
			buffer.append("&");
		}
		String result = buffer.toString();
		return result.substring(0, result.length() - 1);
	}

	/**
	 * Public entry point; delegates the download to loadRemoteImage.
	 */
	public static Image loadImage(String imageUrl) {
		return loadRemoteImage(imageUrl);
	}

	/**
	 * 加载网络图片
	 */
	private static Image loadRemoteImage(String url) {
		// splitUrl yields a host and a path: the path is fetched from server() and the host goes
		// in X-Online-Host. An unsplittable URL or any download or decode failure yields null.
		Image img = null;
		String[] urls = GraphicsUtil.splitUrl(url);
		if (urls == null) {
			return null;
		}
		HttpConnection conn = null;
		InputStream input = null;
		try {
			System.out.println("get img "+url);
			System.out.println(server() + urls[1]);
			System.out.println(urls[0]);
			conn = (HttpConnection) Connector.open(server() + urls[1]);
			conn.setRequestProperty("X-Online-Host", urls[0]);
			conn.setRequestProperty("Accept","*/*");

			input = conn.openInputStream();
			byte[] data = readAllBytes(input);
			img = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					if (input != null) {
						input.close();
					}
					conn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return img;
	}

	/**
	 * 服务器地址: 系统属性 cmgcenter.server,默认 http://10.0.0.172:80
	 */
	private static String server() {
		// The cmgcenter.server system property overrides the built-in default base URL.
		String url = System.getProperty("cmgcenter.server");
		return url == null ? "http://10.0.0.172:80" : url;
	}

	/**
	 * 读取网络内容
	 */
	private static byte[] readAllBytes(InputStream in) throws IOException {
		// Copies the stream in 256-byte chunks until read returns -1, so the whole body is held in
		// memory.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[256];
		int readCount = -1;
		while ((readCount = in.read(bytes)) != -1) {
			out.write(bytes, 0, readCount);
		}
		return out.toByteArray();
	}

	/**
	 * 签名算法
	 */
	private static String buildSignature(String key, String data) {
		// Joins the path, encodeKey and the GET marker with '+' signs and appends the sorted
		// parameters; for path /op/x and parameters a=1 the text is the path, a plus, the key,
		// then +GET+a=1. The encodeKey-and-ampersand suffix is removed before Signer.sign.
		StringBuffer reqTemp = new StringBuffer();
		reqTemp.append(key);
		reqTemp.append("+");
		reqTemp.append(encodeKey);
		if (data != null) {
			reqTemp.append("+GET+");
			reqTemp.append(data);
		} else {
			reqTemp.append("+GET+");
		}
		String signString = reqTemp.toString();
		String suffix = encodeKey + "&";
		signString = XmlParser.removeSuffix(signString, suffix);
		return Signer.sign(signString);
	}

	/**
	 * 设置当前的widget
	 */
	public static void setScreen(Widget screen) {
		// Replaces the page in slot 0 and leaves any popup in slot 1.
		screenStack[0] = screen;
	}

	/**
	 * on Enter State
	 */
	public final void onEnter(int state) {
		// Called with the state that pendingState selects: 0 shows the prepared main page; most
		// codes start a PageLoader with the same code; 9 and 17 open a message editor with
		// different send modes and return codes; 16 and 52 build their screens directly; 99 and
		// 100 wait for the canvas height first. Codes not listed do nothing.
		switch (state) {
		case 0:
			// 打开主界面
			busy = false;
			screenStack[0] = mainPage;
			break;
		case 1:
			new PageLoader(this, (byte) 1);
			break;
		case 2:
			new PageLoader(this, (byte) 2);
			break;
		case 3:
			new PageLoader(this, (byte) 3);
			break;
		case 5:
			new PageLoader(this, (byte) 5);
			break;
		case 6:
			new PageLoader(this, (byte) 6);
			break;
		case 7:
			new PageLoader(this, (byte) 7);
			break;
		case 8:
			new PageLoader(this, (byte) 8);
			break;

		case 9:
			// 写消息界面
			SendMessageScreen.returnCode = 5;
			SendMessageScreen.sendMode = 9;
			screenStack[0] = new SendMessageScreen();
			break;
		case 11:
			new PageLoader(this, (byte) 11);
			break;
		case 12:
			new PageLoader(this, (byte) 12);
			break;
		case 111:
			// Codes 111 and 112 still fit the byte cast, whose upper limit is 127.
			new PageLoader(this, (byte) 111);
			break;
		case 112:
			new PageLoader(this, (byte) 112);
			break;
		case 17:
			SendMessageScreen.sendMode = 17;
			SendMessageScreen.returnCode = 6;
			screenStack[0] = new SendMessageScreen();
			break;
		case 16:
			screenStack[0] = new MessageDetailScreen();
			break;
		case 53:
			new PageLoader(this, (byte) 53);
			break;
		case 32:
			new PageLoader(this, (byte) 32);
			break;
		case 52:
			screenStack[0] = new AddFriendScreen();
			break;
		case 99:
			// Blocks in 100 ms sleeps and returns only once GameCanvas.initialHeight and
			// screenHeight differ.
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (GameCanvas.initialHeight != GameCanvas.screenHeight) {
					break;// 等待两者不再相等
				}
			}

			BaseScreen login = new BaseScreen();
			login.menuLabels = new String[] { "", "返回游戏" };
			screenStack[0] = login;
			break;
		case 100:
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (GameCanvas.initialHeight != GameCanvas.screenHeight) {
					break;// 等待两者不再相等
				}
			}
			// Bundled mode uses MainScreen with download and return labels instead of the plain
			// login screen.
			BaseScreen download = new MainScreen(this);
			download.menuLabels[0]="下载";
			download.menuLabels[1]="返回游戏";
			screenStack[0] = download;
			break;
		}
	}

	/**
	 * 绘制加载条
	 */
	protected final void drawLoadingBar(Graphics g) {
		super.drawLoadingBar(g);
	}

	/**
	 * 绘制内容
	 */
	public final void drawContent(Graphics g) {
		// Paints slot 0 and then slot 1, skipping empty and non-focusable slots; the clip is reset
		// before each widget so one widget's clipping cannot cut off the next.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int i = 0; i < screenStack.length; i++) {
			if (screenStack[i] == null) {
				continue;
			}
			Widget w = screenStack[i];
			if (!w.focusable) {
				continue;
			}
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			w.paint(g);
		}
		// 如果处于忙状态下,显示忙标记
		if (busy) {
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			int color = g.getColor();
			g.setColor(0xcaff70);
			// The indicator square steps through five x positions at -20, -10, 0, +10 and +20 from
			// half the screen width and grows from 5 to 9 pixels; on a 240-pixel screen at
			// position 3 it is drawn at x 130 with side 8.
			int w = GameCanvas.screenWidth >> 1;
			int x = 0;
			if (indicatorPos == 0) {
				x = (w - 20);
			} else if (indicatorPos == 1) {
				x = (w - 10);
			} else if (indicatorPos == 2) {
				x = w;
			} else if (indicatorPos == 3) {
				x = (w + 10);
			} else if (indicatorPos == 4) {
				x = (w + 20);
			}
			g.fillRect(x, GameCanvas.screenHeight >> 1, 5 + indicatorPos, 5 + indicatorPos);
			g.setColor(color);
			if (indicatorFrame % 2 == 0) {
				indicatorPos++;
			}
			++indicatorFrame;
			if (indicatorPos >= 5) {
				indicatorPos = 0;
			}
		}
	}

	/**
	 * 弹出应用提示信息
	 */
	public static void showMessage(String text) {
		// Does nothing unless running is set; otherwise a new popup replaces any popup already in
		// slot 1.
		if (running) {
			TextPopup pop = new TextPopup();
			pop.showText(text);
			screenStack[1] = pop;
		}
	}

	/**
	 * 进入各状态进行初始化方法
	 */
	public final void update() {
		// 状态分析
		if (currentState == 99) {
			// On the first tick of state 99 the main page is built on its own thread while busy
			// blocks input; later ticks wait until that thread has set mainPage, then request
			// state 0.
			if (stateTicks == 0) {
				// 进入主界面UI生成线程
				GameManager.busy = true;
				new MainPageLoader(this).start();
			}

			if (mainPage != null) {
				System.out.println(".........base_Main_Page is not null.........1");
				busy = false;
				System.out.println(".........base_Main_Page is not null.........2");
				System.out.println(".........base_Main_Page is not null.........3");
				pendingState = 0;
				System.out.println(".........base_Main_Page is not null.........4");
			}
		} else if (currentState == 100) {
			// The bundled startup path: StartupLoader builds secondaryPage, and once it exists
			// busy is cleared and state 7 is requested.
			if (stateTicks == 0) {
				// 进入次级界面生成线程
				GameManager.busy = true;
				new StartupLoader(this).start();
			}

			if (secondaryPage != null) {
				// 次级界面生成完毕后进入状态7
				busy = false;
				pendingState = 7;
			}
		}

		// 用户控制，
		if (busy) {
			// 如果有阻碍操作繁忙，则用户键盘操作无效
			return;
		}

		// Walks from the top slot down and updates only the first non-null focusable widget, so an
		// active popup in slot 1 takes all key input from the page below.
		for (int i = screenStack.length - 1; i >= 0; i--) {
			if (screenStack[i] == null) {
				continue;
			}
			Widget w = screenStack[i];
			if (!w.focusable) {
				continue;
			}
			w.update();
			if (w instanceof BaseScreen) {
				BaseScreen screen;
				screen = (BaseScreen) w;
				screen.checkFocus();
			}
			break;
		}
		Widget w;
		// Pointer events reach only the topmost focusable widget: a press calls onShow and a
		// release calls handleKey, and the method returns after that one widget.
		if (GameCanvas.pointerDown || GameCanvas.releaseFlag) {
			for (int i = screenStack.length - 1; i >= 0; i--) {
				if (screenStack[i] == null) {
					continue;
				}
				w = screenStack[i];
				if (!w.focusable) {
					continue;
				} else {
					if (GameCanvas.pointerDown) {
						System.out.println("+++++++++++++RuoLianWang pointerPressed");
						w.onShow();
					} else if (GameCanvas.releaseFlag) {
						System.out.println("+++++++++++++RuoLianWang pointerReleased");
						w.handleKey();
					}
					return;	
				}
				
			}
		}
	}

	/**
	 * 获取全局输入框
	 */
	public static InputScreen getInputBox() {
		// Created once and kept across sessions, since resetState does not clear it; its listener
		// is the instance that existed when it was first requested.
		if (inputBox == null) {
			inputBox = new InputScreen(instance);
			inputBox.listener = instance;// 默认传本界面
		}
		return inputBox;
	}

	/**
	 * 执行相应动作
	 */
	public final void onAction(Object sender, int actionId) {
		// Reacts only to the shared input box. Action 1 validates and submits a nickname; actions
		// 11, 13 and 14 copy the box text into the message editor in slot 0; actions 3 and 6 copy
		// it into the phone or nickname field of the add-friend screen. Each copy casts slot 0, so
		// it must hold that screen type.
		if (sender == inputBox) {
			String value = inputBox.getTextField().getString();
			switch (actionId) {
			case 1:
				if (GraphicsUtil.containsSpecialChar(value)) {
					showMessage("含有特殊字符");
					break;
				}
				// A nickname whose display width is below 4 or above 16 is rejected; a width of
				// exactly 4 or 16 passes.
				if (GraphicsUtil.displayWidth(value) > 16
						|| GraphicsUtil.displayWidth(value) < 4) {
					showMessage("输入的昵称长度请大于4,小于16");
					break;
				}
				if (GraphicsUtil.displayWidth(value) == 0) {
					showMessage( "不能为空!");
					break;
				}
				// Needs currentUser to be non-null; on success the Moments header is rebuilt so
				// the new name shows at once.
				if (updateNickname(value)) {
					currentUser.userName = value;
					if (screenStack[0] instanceof MomentsScreen) {
						MomentsScreen screen = (MomentsScreen) screenStack[0];
						screen.children.removeElement(screen.header);
						screen.buildHeader();
						screen.addItem(screen.header);
					}
				}
				break;
			case 11:
				SendMessageScreen smScreen11 = (SendMessageScreen) screenStack[0];
				smScreen11.input.setText(inputBox.getTextBox()
						.getString());
				break;
			case 13:
				SendMessageScreen sendMessageScreen = (SendMessageScreen) screenStack[0];
				sendMessageScreen.input.setText(inputBox.getTextBox()
						.getString());
				break;
			case 14:
				SendMessageScreen smScreen13 = (SendMessageScreen) screenStack[0];
				smScreen13.input.setText(inputBox.getTextBox()
						.getString());
				break;
			case 3:
				AddFriendScreen afScreen3 = (AddFriendScreen) screenStack[0];
				afScreen3.phoneField.text=value;
				break;
			case 6:
				AddFriendScreen afScreen = (AddFriendScreen) screenStack[0];
				afScreen.nicknameField.text=value;
				break;
			}
		}

	}

	/**
	 * 原样抛出异常而不声明受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to the type variable is erased at run time, so the original throwable, checked
		// or not, propagates unchanged; the RuntimeException return type lets callers write throw
		// rethrowUnchecked(t) to satisfy the compiler.
		throw (T) thrown;
	}
}
