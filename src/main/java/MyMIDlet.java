/*
 * Wires the game screen into the MIDlet lifecycle. The constructor records the instance and
 * creates a GameScreen, startApp makes that screen current on the display, and destroyApp hides it
 * before reporting the MIDlet destroyed. Pausing does nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// 定义游戏的主MIDlet类
public class MyMIDlet extends MIDlet {
	// MyMIDlet的实例
	static MyMIDlet instance;
	//定义游戏的主界面
	static GameScreen gameCanvas;
	
	public MyMIDlet() {
		// 设置MyMIDlet的实例为当前实例
		instance = this;
		// 创建一个新的游戏画布
		gameCanvas = new GameScreen();
	}
	
	//MIDlet中的destroyApp()方法，当MIDlet退出时，调用该方法
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// 隐藏游戏画布
		GameScreen.hideDisplay();
		// 通知系统MIDlet已经退出
		notifyDestroyed();
	}
	//pauseApp()方法，当MIDlet暂停时，调用该方法
	protected void pauseApp() {}
	// startApp()方法，当MIDlet开始运行时，调用该方法
	protected void startApp() throws MIDletStateChangeException {
		// 显示游戏画布
		Display.getDisplay(instance).setCurrent(gameCanvas);
	}
}
