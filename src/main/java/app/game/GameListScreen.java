/*
 * Shows a paged list of recommended games fetched from GameManager. The constructor loads page
 * pageNo, builds a FriendListPanel and selects its first row. The first game is drawn as an
 * AvatarItem with an icon, and the rest as TextAreaItems. Each row holds a title, a player count
 * and one selectable "下载" link, which opens detailsUrl through the platform. A page button changes
 * the static pageNo and starts RankLoadThread. That thread nulls items, reloads through
 * loadItemsFor and rebuilds through rebuildList. Because pageNo, pageCount and currentPage are
 * static, the page survives across new instances of this screen.
 */
package app.game;

import app.ui.Screen;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 游戏推荐列表 实现代码
 */
 public final class GameListScreen extends BaseScreen {

	public GameListScreen() {
		//1,设置大标题
		screenTitle = "逛逛";
		// Outside standalone mode the title changes and the menu gets a "返回游戏" label.
		if(!GameManager.standalone){
			screenTitle ="精品推荐";
			menuLabels = new String[]{"","返回游戏"};
		}
		super.mode = 2;
		
		//2,加载数据
		loadItems();
		
		//3,显示
		buildList();
		addItem(list);
		list.selectionVisible = true;
		list.setSelectedIndex(0);
	}
	
    /*显示游戏列表*/
    private void buildList() {
		list = new FriendListPanel();
		list.setWidth(innerWidth);
		list.scrollLocked = true;
		list.setBounds(innerX, innerY, innerWidth, innerHeight);
		int count = items.size();
		for (int i = 0; i < count; i++) {
			LinkInfo link = (LinkInfo)items.elementAt(i);
			// Only the first game gets the avatar layout, so onAction must cast row 0 to
			// AvatarItem and every other data row to TextAreaItem.
			if (i == 0) {
				AvatarItem item = new AvatarItem();
				item.padding = 6;
				item.rightPad = 0;
				item.gap = 0;
				item.avatarX = 0;
				item.highlighted = false;
				// icon is set by loadItems whenever items is non-empty, and this branch runs only
				// then.
				item.setAvatar(GraphicsUtil.resizeImage(icon, 40, 40));
				item.width = list.contentWidth;
				
				TextPanel tp = new TextPanel();
				tp.paddingLeft = 0;
				tp.paddingRight = 2;
				tp.paddingBottom = 2;
				tp.paddingTop = 2;
				tp.itemGap = 0;
				tp.itemFont = Theme.smallFont;
				tp.clipEnabled = false;
				item.attachLayout(tp);
				GraphicsUtil.addWrappedText(tp, link.title, tp.contentWidth,
					0x59A9DE);
				tp.addFontText("有".concat(String.valueOf(link.playerCount)).concat("人在玩"), 0, Theme.smallFont);
				tp.addFlowedSameRow("下载", 0xFF4500);
				// The "下载" text added last is the panel's only selectable entry, so layout
				// selectedIndex 0 in onAction means the download link.
				tp.selectableItems.addElement(tp.items.lastElement());
				tp.selectionVisible = false;
				tp.setSelectedIndex(0);
				item.attachLayout(tp);
				
				list.appendItem(item);
				item.attachLayout(tp);
			} else {
				TextAreaItem item = new TextAreaItem();
				item.gap = 6;
				item.paddingLeft = 0;
				item.width = list.contentWidth;
				
				TextPanel tp = new TextPanel();
				tp.paddingRight = 2;
				tp.paddingBottom = 6;
				tp.paddingTop = 6;
				tp.itemGap = 0;
				tp.itemFont = Theme.smallFont;
				tp.clipEnabled = false;
				item.layout(tp);
				GraphicsUtil.addWrappedText(tp, link.title, tp.contentWidth,
					0x59A9DE);
				tp.addFontText("有".concat(String.valueOf(link.playerCount)).concat("人在玩"), 0, Theme.smallFont);
				tp.addFlowedSameRow("下载", 0xFF4500);
				tp.selectableItems.addElement(tp.items.lastElement());
				tp.selectionVisible = false;
				tp.setSelectedIndex(0);
				item.layout(tp);
				
				list.appendItem(item);
				item.x = innerX;
				item.layout(tp);
			}
		}
		
		// Page buttons are appended after all data rows, so list indexes of data rows still match
		// indexes into items; onAction tells the two apart by item state.
		if (items.size() == 0) {
			list.appendItem(GraphicsUtil.buildEmptyPage(list.contentWidth,
				(byte) (width / 40)));
		} else {
			GraphicsUtil.addPageButtons(list, width, GameListScreen.pageCount,
				GameListScreen.currentPage);
		}
    }
	
	/**
	 * 翻页加载页面数据
	 */
	private void reloadPage(){
		// The busy flag set here is cleared by RankLoadThread once the list is rebuilt.
		GameManager.markBusy();
		new RankLoadThread(this).start();
	}
    
    /*数据请求*/
	private void loadItems() {
		// A login is attempted first when no user is known, because the request below is made for
		// the current user.
		if (GameManager.currentUser == null) {
			GameManager.loginWithRetry();
		}
		
		// A null items list means fetch; RankLoadThread nulls it before each reload, so a non-null
		// list is reused unchanged.
		if (items == null) {
			items = GameManager.getRecommendedGames(pageNo , pageSize);
			pageCount = GameManager.pageCount;
			// pageNo is resynced to the page GameManager reports, e.g. asking for page 3 while
			// GameManager reports 2 leaves pageNo at 2.
			pageNo = currentPage = GameManager.currentPage;
			if (items.size() > 0) {
				String url = ((LinkInfo) items.elementAt(0)).imageUrl;
				System.out.println(url);
				Image image;
				try {
					image = GameManager.loadImage(url);
				} catch (Exception e) {
					image = null;
				}
				// A failed or null image load falls back to spriteBanner; a successful one returns
				// before that fallback.
				if (image != null) {
					icon = image;
					return;
				}
				icon = GameManager.spriteBanner;
			}
		}
	}
	
	public void update() {
		super.update();
		list.selectionVisible = true;
		list.update();
	}
	
	public void onAction(Object src, int action) {
		super.onAction(src, action);
		if (src == list) {
			Item item = list.getSelectedItem();
			switch (item.state) {
			case 0:
				// Row 0 is the AvatarItem, so its inner layout index is read instead of a
				// TextAreaItem's.
				if (list.selectedIndex == 0) {
					AvatarItem avatarItem = (AvatarItem)list
						.getSelectedItem();
					if (avatarItem.layout.selectedIndex == 0) {
						LinkInfo selectLink = (LinkInfo) items
							.elementAt(list.selectedIndex);
						String url = selectLink.detailsUrl;
						GraphicsUtil.openPlatformRequest(GameManager.midlet, url);
						return;
					}
					return;
				}
				TextAreaItem tp = (TextAreaItem) list.getSelectedItem();
				if (tp.item.selectedIndex == 0) {
					LinkInfo selectLink = (LinkInfo) items
						.elementAt(list.selectedIndex);
					String url = selectLink.detailsUrl;
					GraphicsUtil.openPlatformRequest(GameManager.midlet, url);
				}
				return;
			case 1:
				item = (TextAreaItem) item;
				item = (Item) ((TextAreaItem) item).item.selectableItems
					.elementAt(((TextAreaItem) item).item.selectedIndex);
				// "上一页" steps back one page; any other page button steps forward, e.g. pageNo 2
				// becomes 1 or 3 before the reload.
				if (item.text.equals("上一页")) {
					pageNo--;
					reloadPage();
					return;
				}
				pageNo++;
				reloadPage();
			default:
				return;
			}
		}
	}

	/**
	 * Standalone mode returns to game state 0; otherwise the previous display is restored.
	 */
	public void onBack() {
		if (GameManager.standalone) {
			Screen game = GameManager.instance;
			game.pendingState = 0;
			return;
		}
		GameManager.restoreDisplay();
	}

    public ItemList list;
    /*数据集合*/
	public Vector items;
	/**
	 * Static, so the requested page persists between screens; pageSize is fixed at 10 rows.
	 */
	private static int pageNo = 1;
	private static int pageSize = 10;

	private Image icon = null;
	
	private static int pageCount;
	private static int currentPage;
	
	/**
	 * Static entry points that let RankLoadThread reach the private loader and builder.
	 */
	static void loadItemsFor(GameListScreen screen) {
		screen.loadItems();
	}

	static void rebuildList(GameListScreen screen) {
		screen.buildList();
	}
	

}
