import app.game.GameManager;
import app.ui.GameCanvas;
import app.ui.GameMidlet;

/**
 * 继承GameMidlet，初始化MIDlet，运行游戏
 *
 */
public class GameApp extends GameMidlet{

	// 定义游戏主类
	private GameManager gameManager;
	
	//构造方法
	public GameApp() {
		//初始化GameManager的标志
		GameManager.launched = false;
		//设置GameManager的运行状态为true
		GameManager.running = true;
		//创建GameManager实例
		gameManager = new GameManager();
		//将gameManager实例设置为游戏界面
		GameCanvas.setScreen(gameManager);
		//将游戏的MIDlet设置为当前MIDlet
		GameManager.midlet = this;
		//输入框返回的游戏界面
		GameManager.gameCanvas = super.canvas;
		//启动游戏线程
		new Thread(super.canvas).start();
	}
}
