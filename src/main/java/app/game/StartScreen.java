/*
 * Builds the challenge setup form as one TextPanel. Arrow buttons step the duration through the
 * hours list and, when GameManager.rankByType is set, a level through the static levels list;
 * confirm and cancel buttons follow. onAction maps the panel's selectedIndex to these controls. On
 * confirm it marks busy and starts LevelLoadThread or StartThread to send the request. update
 * redirects up/down presses so focus jumps between rows. levelId must be non-null in level mode,
 * since the constructor calls equals on it.
 */
package app.game;

import app.ui.GameCanvas;

import java.util.Vector;

public final class StartScreen extends BaseScreen {
    /**
     * Hours stored as strings because the chosen value is shown as the box text, which the threads
     * send trimmed.
     */
    private final String[] durations = { "6", "12", "24", "48" };
    private int durationIndex = 0;
    public int levelIndex = 0;
    public static String levelId;
	/**
	 * Private and never reassigned, so getLastLevel always hands 1 to the threads.
	 */
	private int lastLevel = 1;
	public static int difficultyIndex;
	public static String opponentUid;
    private TextPanel optionPanel;
    public OptionItem durationItem;
    private OptionItem levelItem;
    public static Vector levels;

    /**
     * Time of the last accepted confirm, used to ignore another confirm within 1000 ms.
     */
    private long lastClickTime = 0;

    public StartScreen() {
        screenTitle = "发起挑战";
        mode = 2;
        levelIndex = 0;
        // Levels are fetched only in level mode and only while the static list is null, so later
        // instances reuse it.
        if(levels == null && GameManager.rankByType){
        	levels = GameManager.getGameLevels();
        	System.out.println("++++++======="+levels.size());
        }

		optionPanel = new TextPanel();
		
		optionPanel.setBounds(innerX, innerY, innerWidth, innerHeight);
		optionPanel.selectionFill = false;
		optionPanel.paddingTop = 6;
		optionPanel.itemGap = 8;
		
		font = Theme.smallFont;
		
		// The duration box gets a quarter of four fifths of the content width. For example, a
		// content width of 200 gives 40.
		int availableWidth = optionPanel.contentWidth * 4 / 5;
		
		Item labelItem = new Item(0, "持续时间：", Theme.smallFont);
		optionPanel.appendItem(labelItem);
		
		optionPanel.addFlowedText("＜", 0x59a9de, Theme.smallFont);
		// Selectable order is duration ＜ = 0 and ＞ = 1, then level ＜ = 2 and ＞ = 3, confirm = 4
		// and cancel = 5. Without levels, confirm is 2 and cancel 3. Both onAction and update
		// depend on this order.
		optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
		
		durationItem = new OptionItem(null, font,
				availableWidth >> 2);

		durationItem.text = durations[durationIndex];
		
		optionPanel.placeInline(durationItem);
		
		optionPanel.addCenteredFontText("＞", 0x59a9de, Theme.smallFont);
		optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
		
		optionPanel.addFlowedText("小时", 0, Theme.smallFont);
		
		if(GameManager.rankByType){
			labelItem = new Item(0, "选择关卡：", Theme.smallFont);
			optionPanel.appendItem(labelItem);
			optionPanel.addFlowedText("＜", 0x59a9de, Theme.smallFont);
			optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
			
			System.out.println("+++++++++++"+levelId);
			// The last level whose leaderboard id matches levelId is chosen. With no match,
			// levelIndex stays 0.
			for(int i=0;i<levels.size();i++){
				ShareInfo share = (ShareInfo) levels.elementAt(i);
				if(levelId.equals(share.leaderboardId)){
					levelIndex = i;
				}
			}
			String levelTitle  = ((ShareInfo)levels.elementAt(levelIndex)).title;
			// The level box is sized to the initial title only. A longer title chosen later is
			// clipped by OptionItem's value clip.
			levelItem = new OptionItem(null, Theme.smallFont,Theme.smallFont.stringWidth(levelTitle));
			levelItem.setValueWidth(Theme.smallFont.stringWidth(levelTitle));
			levelItem.text = levelTitle;
			optionPanel.placeInline(levelItem);
			
			optionPanel.addCenteredFontText("＞", 0x59a9de, Theme.smallFont);
			optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
		}
		
		Item button = new Item(0x59a9de, "确定", optionPanel.itemFont);
		optionPanel.appendItem(button);
		optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
		
		button = new Item(0x59a9de, "取消", optionPanel.itemFont);
		optionPanel.placeInline(button);
		button.x += 10;
		optionPanel.selectableItems.addElement(optionPanel.items.lastElement());
		
		addItem(optionPanel);

		optionPanel.setSelectedIndex(0);
		addItem(optionPanel);
		optionPanel.selectionVisible = true;
		
		
    }

    public final void onAction(Object sender, int action) {

        super.onAction(sender, action);
        if(GameManager.rankByType){
	        if (sender == optionPanel) {
	            if(optionPanel.selectedIndex==0){
	            	// Stepping stops at either end instead of wrapping. For example, ＜ at 6 hours
	            	// leaves the value unchanged.
	            	if(durationIndex-1>=0){
	                durationIndex--;
	                durationItem.text = durations[durationIndex];
	            	}
	            }else if((optionPanel.selectedIndex==1)){
	            	if(durationIndex+1<=durations.length-1){
		                durationIndex++;
		                durationItem.text = durations[durationIndex];
	            	}
	            }
	            else if(optionPanel.selectedIndex==2){
	            	if(levelIndex-1>=0){
		                levelIndex--;
		                levelItem.text = ((ShareInfo)levels.elementAt(levelIndex)).title;
	            	}
	            }else if((optionPanel.selectedIndex==3)){
	            	if(levelIndex+1<=levels.size()-1){
		                levelIndex++;
		                levelItem.text = ((ShareInfo)levels.elementAt(levelIndex)).title;
	            	}
	            }
	            else if (optionPanel.selectedIndex == 4) {
	
                	// A second confirm within one second returns early, so at most one request
                	// thread starts per second.
                	if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                	lastClickTime = System.currentTimeMillis();
	                // 确定
	                GameManager.markBusy();
	                (new LevelLoadThread(this)).start();
	            } else if ((optionPanel.selectedIndex == 5)) {
	                // 取消
	                GameManager.instance.pendingState = difficultyIndex;
	            }
	        }
        }else{
        	if (sender == optionPanel) {
        		
        		if(optionPanel.selectedIndex==0){
	            	if(durationIndex-1>=0){
	                durationIndex--;
	                durationItem.text = durations[durationIndex];
	            	}
	            }else if((optionPanel.selectedIndex==1)){
	            	if(durationIndex+1<=durations.length-1){
		                durationIndex++;
		                durationItem.text = durations[durationIndex];
	            	}
	            }
        		else if (optionPanel.selectedIndex == 2) {
		
	                	// Same one-second guard as in level mode, followed by StartThread, which
	                	// sends level "0".
	                	if (System.currentTimeMillis() - lastClickTime < 1000) {
	                        return;
	                    }
	                	lastClickTime = System.currentTimeMillis();
		                // 确定
		                GameManager.markBusy();
		                (new StartThread(this)).start();
		            } else if ((optionPanel.selectedIndex == 3)) {
		                // 取消
		                GameManager.instance.pendingState = difficultyIndex;
		            }
	        	
        	}
        }
    }
    
    public final void update() {
        super.update();
        // pressCode 6 moves from row 0–1 to 2 and from row 2–3 to 4, while pressCode 1 moves from
        // 2–3 to 0 and from 4–5 to 2. This runs before optionPanel.update, so the panel handles
        // the new index in the same frame.
        if(optionPanel.selectedIndex<=1&&GameCanvas.instance.pressCode == 6)
        	optionPanel.setSelectedIndex(2);
        else if((optionPanel.selectedIndex>1&&optionPanel.selectedIndex<=3)&&GameCanvas.instance.pressCode == 1)
        	optionPanel.setSelectedIndex(0);
        else if((optionPanel.selectedIndex>1&&optionPanel.selectedIndex<=3)&&GameCanvas.instance.pressCode == 6)
        	optionPanel.setSelectedIndex(4);
        else if((optionPanel.selectedIndex>3&&optionPanel.selectedIndex<=5)&&GameCanvas.instance.pressCode == 1)
        	optionPanel.setSelectedIndex(2);
        optionPanel.update();
    }
    public final void onShow() {
        super.onShow();
    }
    public final void handleKey() {
        super.handleKey();
    }

    public final void onBack() {
        GameManager.instance.pendingState = difficultyIndex;
    }

    /**
     * Static accessor the request threads use to read the private lastLevel.
     */
    static int getLastLevel(StartScreen startScreen) {
        return startScreen.lastLevel;
    }

    /**
     * The view and back labels are set before show, because show reads them when building its
     * buttons. Placing the dialog in screenStack slot 1 displays it, and MessageDialog clears that
     * slot on close.
     */
    static void showResult(StartScreen startScreen, String msg) {
        MessageDialog loadingDialog = new ResultDialog(startScreen);
        loadingDialog.confirmText = "查看";
        loadingDialog.cancelText = "返回";
        loadingDialog.show(msg);

        GameManager.screenStack[1] = loadingDialog;

    }

}
