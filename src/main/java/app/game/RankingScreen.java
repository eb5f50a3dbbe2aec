/*
 * Leaderboard screen with two tabs, total ranking and friend ranking. Each tab shows a paged
 * FriendListPanel whose rows list rank, name, the first word of extra info and score. Rows for
 * users other than the current one also get a "发起挑战" challenge link. The constructor loads the
 * total ranking synchronously and shows it under the tab bar. Friend data is requested through
 * ResetThread only when its tab is chosen while friendRanking is null. update moves focus: key
 * code 6 on the tabs enters the active list, and key code 1 on a list's first row returns to the
 * tabs. Total ranking data and page counters are static; friend data belongs to each instance.
 */
package app.game;

import app.ui.GameCanvas;
import app.ui.Screen;
import java.util.Vector;

/**
 * 排行榜界面实现类
 */
public final class RankingScreen extends BaseScreen {

  
    public RankingScreen() {
        //1,设置大标题
        this.screenTitle = RankingScreen.leaderboardTitle;
        super.mode = 3;
 
        //2,影响对齐的参数
        this.innerY = this.clipY;
        
        //3,所需数据
        loadTopRanking();//请求总排行数据
        
        //4,显示子组件或者数据
    
        this.font = Theme.smallFont;
        // The tab bar sits at clipY, and y then moves down one rowHeight so the lists start just
        // below it.
        this.y = clipY;
       
        //4.1,添加总排行和好友排行选项
        this.tabs = this.addTabBar("总排名", "好友排名", this.clipX,
            this.y, this.width, this.rowHeight, 0);
        this.tabs.listener = this;
        this.tabs.selectionVisible = true;
        this.tabs.selectFirst();
        this.y += this.rowHeight;
       
        //4.2,显示总排名
        this.buildTopList();
        this.addItem(this.topList);
        this.topList.listener = this;
        this.topList.selectionVisible = false;
    }
    
    /**
     * 创建好友排行榜组件
     */
    private void buildFriendList() {
        this.friendList = new FriendListPanel();
        this.friendList.setWidth(this.innerWidth);
        this.friendList.scrollLocked = true;
        this.friendList.selectionVisible = false;
        this.friendList.listener = this;
        // The list fills the height below the tab bar minus 28 more pixels, e.g. height 300 gives
        // 300 - 25 - 25 - 3 = 247.
        this.friendList.setBounds(this.innerX, this.y, this.innerWidth,
            this.height - this.rowHeight - 25 - 3);
        int count = this.friendRanking.size();
        for (int i = 0; i < count; ++i) {
            UserInfo user = (UserInfo) this.friendRanking.elementAt(i);
            TextAreaItem area = new TextAreaItem();
            System.out.println("++++++++++++============"+friendRanking.size());
            // Row width comes from topList, which the constructor builds before any friend list
            // can be built.
            area.width = this.topList.contentWidth;
            TextPanel panel = new TextPanel();
            panel.paddingRight = 5;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.itemFont = Theme.smallFont;
            panel.clipEnabled = false;
            
            area.layout(panel);
            
            // A missing or empty name is shown as "游客", and that value is written back into the
            // UserInfo.
            if ((user.userName == null) || (user.userName.length() == 0)) {
                user.userName = "游客";
            }
            panel.addAlignedText(new StringBuffer().append(user.rank).append(".")
                .append(user.userName).toString(), 0);
            
            String words = GraphicsUtil.firstWord(user.extraInfo);
            panel.addTextSameLine(words, 0);
            panel.addAlignedText(new StringBuffer().append("  分数:").append(user.score)
                .toString(), 0);
            // The current user's own row gets no challenge link, which leaves its selectableItems
            // empty; onAction checks this before reading the user. GameManager.currentUser must be
            // set.
            if (!user.uid.equals(GameManager.currentUser.uid)) {
            	panel.addFlowedSameRow("发起挑战", 0x59A9DE);
            	panel.selectableItems.addElement(panel.items.lastElement());
            }
            area.layout(panel);
            this.friendList.appendItem(area);
            area.layout(panel);
        }
        // An empty page shows a placeholder; otherwise page buttons follow the data rows, so list
        // indexes still match friendRanking indexes.
        if (count == 0) {
            this.friendList.appendItem(GraphicsUtil.buildEmptyPage(
                this.friendList.contentWidth, (byte) (this.width / 40)));
        } else {
            GraphicsUtil.addPageButtons(this.friendList, this.width,
                this.friendPageCount, this.friendCurrentPage);
        }
    }
    
    /**
     * 创建总排行榜组件
     */
    private void buildTopList() {
        this.topList = new FriendListPanel();
        this.topList.setWidth(this.innerWidth);
        this.topList.scrollLocked = true;
        this.topList.selectionVisible = false;
        this.topList.listener = this;
        
        this.topList.setBounds(this.innerX, this.y, this.innerWidth,
            this.height - this.rowHeight - 25 - 3);
        int count = this.topRanking.size();
        for (int i = 0; i < count; ++i) {
            UserInfo user = (UserInfo) this.topRanking.elementAt(i);
            TextAreaItem area = new TextAreaItem();
            area.width = this.topList.contentWidth;
            TextPanel panel = new TextPanel();
            panel.paddingRight = 5;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.itemFont = Theme.smallFont;
            panel.clipEnabled = false;
            
            area.layout(panel);
            
            if ((user.userName == null) || (user.userName.length() == 0)) {
                user.userName = "游客";
            }
            
            panel.addAlignedText(new StringBuffer().append(user.rank).append(".")
                .append(user.userName).toString(), 0);
            
            String words = GraphicsUtil.firstWord(user.extraInfo);
            panel.addTextSameLine(words, 0);
            
            panel.addAlignedText(new StringBuffer().append("  分数:").append(user.score)
                .toString(), 0);
            if (!user.uid.equals(GameManager.currentUser.uid)) {
            	panel.addFlowedSameRow("发起挑战", 0x59A9DE);
            	panel.selectableItems.addElement(panel.items.lastElement());
            }
            area.layout(panel);
            this.topList.appendItem(area);
            area.layout(panel);
        }
        
        if (count == 0) {
            this.topList.appendItem(GraphicsUtil.buildEmptyPage(
                this.topList.contentWidth, (byte) (this.width / 40)));
        } else {
            // Page buttons come after the data rows, so topList.selectedIndex on a data row
            // indexes topRanking directly.
            GraphicsUtil.addPageButtons(this.topList, this.width,
                this.topPageCount, this.topCurrentPage);
        }
    }
    
    /**
     *  加载总排行数据
     */
    private static void loadTopRanking() {
        // topPage is requested, then overwritten with the page GameManager reports as current.
        topRanking = GameManager.getHighScores(topPage, pageSize);//current page is topPage
        topPageCount = GameManager.pageCount;
        RankingScreen.topPage = RankingScreen.topCurrentPage = GameManager.currentPage;
        System.out.println("TOP>SIZE+++++++"+topRanking.size());
    }
 
	public void onAction(Object src, int action) {
        super.onAction(src, action);
        if (src == this.tabs) {
            // The total tab rebuilds its list from the cached topRanking without a new request;
            // both lists are removed first so only one is ever a child.
            if (this.tabs.selectedIndex == 0) {
                this.children.removeElement(this.friendList);
            	this.children.removeElement(this.topList);
            	this.buildTopList();
            	this.children.addElement(this.topList);
            	if (friendList != null) {
					friendList.selectionVisible = false;
				}
            	this.topList.selectionVisible = false;
            	this.topList.setSelectedIndex(-1);
                return;
            }
            if (this.tabs.selectedIndex == 1) {
                // Friend data is fetched lazily on the first visit; after that the cached
                // friendRanking is rebuilt directly.
                if (this.friendRanking == null) {//加载好友排行数据
                	reloadFriendPage();
                    return;
                }
                this.children.removeElement(this.topList);
                this.children.removeElement(this.friendList);
                this.buildFriendList();
                this.children.addElement(this.friendList);
                this.friendList.selectionVisible = false;
                if(topList != null){
                	topList.selectionVisible = false;
                }
                // No row is selected, so focus stays on the tab bar until update moves it.
                this.friendList.setSelectedIndex(-1);
                return;
            }
        } else {
            Item item;
            TextAreaItem area;
            if (src == this.friendList) {
                item = this.friendList.getSelectedItem();
                // State 0 marks a data row and state 1 a page-button row.
                switch (item.state) {
                case 0:
                    if(item instanceof TextAreaItem){
						area = (TextAreaItem) item;
						// A row with a challenge link has exactly one selectable entry, so index 0
						// means the link was chosen; rows for the current user are skipped.
						if(area.item.selectableItems.size() != 0
							&& area.item.selectedIndex == 0){
							UserInfo user = (UserInfo) this.friendRanking
							.elementAt(this.friendList.selectedIndex);
							//开始闯关
							StartScreen.difficultyIndex = 12;
							// StartScreen's statics must be filled before pending state 32 is set,
							// since they carry the opponent and level.
							StartScreen.opponentUid = user.uid;
							StartScreen.levelId = RankingScreen.leaderboardId;
							Screen game = GameManager.instance;
			                game.pendingState = 32;
						}
                    }
				    return;
                case 1:
                	if (item instanceof TextAreaItem) {
						area = (TextAreaItem) item;
						item = (Item) area.item.selectableItems.elementAt(area.item.selectedIndex);
						// "上一页" decrements pageIndex and any other button increments it;
						// loadFriendRankingFor later resyncs it to the reported page.
						if (item.text.equals("上一页")) {
							this.pageIndex--;
							reloadFriendPage();
							return;
						}
						this.pageIndex++;
						reloadFriendPage();
					}
                	return;
                }
            } else if (src == this.topList) {
                item = this.topList.getSelectedItem();
                switch (item.state) {
                case 0:
                	if(item instanceof TextAreaItem){
						area = (TextAreaItem) item;
						System.out.println("##################:"+area.item.selectedIndex);
						if(area.item.selectableItems.size() != 0
							&& area.item.selectedIndex == 0){
							UserInfo user = (UserInfo) this.topRanking
							.elementAt(this.topList.selectedIndex);
							//开始闯关
							StartScreen.difficultyIndex = 12;
							StartScreen.opponentUid = user.uid;
							StartScreen.levelId = RankingScreen.leaderboardId;
							Screen game = GameManager.instance;
			                game.pendingState = 32;
						}
                    }
                    break;
                case 1:
					if (item instanceof TextAreaItem) {
						area = (TextAreaItem) item;
						item = (Item) area.item.selectableItems.elementAt(area.item.selectedIndex);
						if (item.text.equals("上一页")) {
							// topPage is static, so the page change also carries over to later
							// instances of this screen.
							topPage--;
							reloadTopPage();
							return;
						}
						topPage++;
						reloadTopPage();
					}
					break;
                }
            }
        }
    }

    //总排行翻页加载
    private void reloadTopPage(){
    	// The busy flag set here is presumably cleared by the reload thread, as the other reload
    	// threads shown do with clearBusy.
    	GameManager.markBusy();
    	new SwapThread(this).start();
    }
    
    //好友排行翻页加载
    private void reloadFriendPage(){
    	GameManager.markBusy();
    	new ResetThread(this).start();
    }
    
	public void update() {
		super.update();
		if (this.tabs.selectionVisible) {
			this.tabs.update();
			// While the tab bar has focus, key code 6 moves focus into the list for the selected
			// tab and selects its first row.
			switch (GameCanvas.pressCode) {
			case 6:
				if (this.tabs.selectedIndex == 0) {
					this.tabs.selectionVisible = false;
					this.topList.selectionVisible = true;
					this.topList.selectFirst();
				} else if (this.tabs.selectedIndex == 1) {
					this.tabs.selectionVisible = false;
					this.friendList.selectionVisible = true;
					this.friendList.selectFirst();
				}
			default:
		    }
			return;
		}
		if (this.topList != null && this.topList.selectionVisible) {
			// Key code 1 on the first row hands focus back to the tabs and clears that row's inner
			// selection; any other key goes to the list.
			if (GameCanvas.pressCode == 1
					&& this.topList.selectedIndex == 0) {
				if ((this.topList.getSelectedItem() instanceof TextAreaItem)) {
					TextAreaItem area = (TextAreaItem) this.topList.getSelectedItem();
					area.item.selectionVisible = false;
					area.item.setSelectedIndex(-1);
				}
				this.tabs.selectionVisible = true;
				this.topList.selectionVisible = false;
				this.topList.setSelectedIndex(-1);
			} else {
				this.topList.update();
			}
		} else if (this.friendList != null && this.friendList.selectionVisible) {
			if (GameCanvas.pressCode == 1
					&& this.friendList.selectedIndex == 0) {
				if ((this.friendList.getSelectedItem() instanceof TextAreaItem)) {
					TextAreaItem area = (TextAreaItem) this.friendList.getSelectedItem();
					area.item.selectionVisible = false;
					area.item.setSelectedIndex(-1);
				}
				this.tabs.selectionVisible = true;
				this.friendList.selectionVisible = false;
				this.friendList.setSelectedIndex(-1);
			} else {
				this.friendList.update();
			}
		}
	}
	
	public void onShow() {
		super.onShow();
	}

	public void handleKey() {
		super.handleKey();
	}

	/**
	 * rankByType decides whether back leads to state 1 or state 0.
	 */
	public void onBack() {
		// 显示上一级界面
		if (GameManager.rankByType) {
			Screen game = GameManager.instance;
			game.pendingState = 1;
			return;
		}
		Screen game = GameManager.instance;
        game.pendingState = 0;
	}

	/**
	 * The screen argument is unused because the total ranking data is static.
	 */
	static void loadTopRankingFor(RankingScreen screen) {
		loadTopRanking();
	}

	static void buildTopListFor(RankingScreen screen) {
		screen.buildTopList();
	}

	/**
	 * 加载好友排行数据
	 */
	static void loadFriendRankingFor(RankingScreen screen) {
		// pageIndex is requested, then resynced to the page GameManager reports, e.g. asking for
		// page 4 when 3 is reported leaves pageIndex at 3.
		screen.friendRanking = GameManager.getFriendsScores(screen.pageIndex, screen.friendPageSize);
		screen.friendPageCount = GameManager.pageCount;
		screen.friendCurrentPage = GameManager.currentPage;
		screen.pageIndex = screen.friendCurrentPage;
	}

	static void buildFriendListFor(RankingScreen screen) {
		screen.buildFriendList();
	}
	
	
    public ItemList friendList;

    public ItemList topList;

    private ItemList tabs;

    
//	总排行相关
	/**
	 * 当前请求页
	 */
	public static int topPage = 1;

	/**
	 * 每页页容量
	 */
	private static int pageSize = 10;

	
	public static int topPageCount;
	public static int topCurrentPage;
	
	/**
	 * 当前排行榜
	 */
    public static String leaderboardId;
    /**
     * 总排行数据集合
     */
    public static Vector topRanking;
    /**
     * Used both as the tab bar height and as part of each list's height.
     */
    private int rowHeight = 25;
    private int y = 0;
    public static String leaderboardTitle;
	
//	好友排行相关
	private int pageIndex = 1;
	private int friendPageSize = 10;
    public Vector friendRanking;
	private int friendPageCount;
	private int friendCurrentPage;
    public static UserInfo selectedUser;
	

}
