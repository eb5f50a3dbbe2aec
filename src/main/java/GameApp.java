import app.game.GameManager;
import app.ui.GameCanvas;
import app.ui.GameMidlet;

/**
 * 继承GameMidlet，初始化MIDlet，运行游戏
 *
 */
public class GameApp extends GameMidlet{

	// 定义游戏主类
	private GameManager m_gMain;
	
	//构造方法
	public GameApp() {
		//初始化GameMain的标志
		GameManager.launched = false;
		//设置GameMain的运行状态为true
		GameManager.running = true;
		//创建GameMain实例
		m_gMain = new GameManager();
		//将m_gMain实例设置为游戏界面
		GameCanvas.setScreen(m_gMain);
		//将游戏的MIDlet设置为当前MIDlet
		GameManager.midlet = this;
		//输入框返回的游戏界面
		GameManager.gameThread = super.canvas;
		//启动游戏线程
		new Thread(super.canvas).start();
	}
}
