package app.game;

import app.ui.GameCanvas;
import java.util.Vector;

public final class ChallengeScreen extends BaseScreen {

	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageCount;
	private int currentPage;
	private int loadPageIndex = 1;
	private int loadPageSize = 10;
	private int resultPageCount;
	private int resultCurrentPage;
	private Vector challengeList;
	private Vector otherChallengeList;
	private String winRate = "";
	private String winPoints = "";
	public ItemList ownPanel;
	public ItemList receivedPanel;
	private Button startButton;
	private ItemList tabPanel;
	private int contentY;

	public ChallengeScreen() {
		screenTitle = "\u6311\u6218";
		mode = 2;
		String[] ss = GameManager.getUserChallenger();
		winRate = ss[2];
		winPoints = ss[3];
		loadLevels();
		font = Theme.smallFont;
		contentY = innerY;
		contentY += 2;
		startButton = new Button("\u53d1\u8d77\u6311\u6218", Theme.plainFont, Theme.plainFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
		startButton.style = 1;
		startButton.x = innerX + ((innerWidth - startButton.width) / 2);
		startButton.y = contentY;
		startButton.height = 21;
		startButton.selected = false;
		addItem(startButton);

		contentY += startButton.height;
		contentY += 2;
		Item winRateItem = new Item(0, (new StringBuffer("\u80dc\u7387:")).append(winRate).toString(), Theme.smallFont);
		Item winPointsItem = new Item(0, (new StringBuffer("\u8363\u8a89\u70b9\u6570:")).append(winPoints).toString(), Theme.smallFont);
		winRateItem.x = innerX + 6;
		winRateItem.y = contentY;
		winPointsItem.x = (innerX + innerWidth) - winPointsItem.width - 6;
		winPointsItem.y = contentY;
		addItem(winRateItem);
		addItem(winPointsItem);
		contentY += winRateItem.height;
		contentY += 2;
		tabPanel = addTabBar("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c", innerX, contentY, innerWidth, 25, 6);
		tabPanel.selectionVisible = true;
		tabPanel.selectFirst();
		contentY += 25;
		buildOwnPanel();
		addItem(ownPanel);
		startButton.selected = false;
		ownPanel.selectionVisible = false;
	}

	private void loadLevels() {
		challengeList = GameManager.getChallengerArenaList(pageIndex, pageSize);
		pageCount = GameManager.pageCount;
		currentPage = GameManager.currentPage;
		pageIndex = currentPage;
	}

	public final void update() {
		super.update();
		if (startButton.selected) {
			switch (GameCanvas.pressAction) {
			case 6:
				startButton.selected = false;
				tabPanel.selectionVisible = true;
				break;
			case 8:
				startButton.update();
				break;
			}

			return;
		}
		if (tabPanel.selectionVisible) {
			tabPanel.update();
			switch (GameCanvas.pressCode) {
			case 6:
				if (tabPanel.selectedIndex == 0) {
					startButton.selected = false;
					tabPanel.selectionVisible = false;
					ownPanel.selectionVisible = true;
					ownPanel.selectFirst();
					break;
				}
				if (tabPanel.selectedIndex == 1 && receivedPanel != null) {
					startButton.selected = false;
					tabPanel.selectionVisible = false;
					receivedPanel.selectionVisible = true;
					receivedPanel.selectFirst();
				}
				break;
			case 1:
				startButton.selected = true;
				tabPanel.selectionVisible = false;
				break;
			}
			return;
		}
		if (ownPanel != null && ownPanel.selectionVisible) {
			if (GameCanvas.pressCode == 1 && (ownPanel.selectedIndex == 0 || ownPanel.items.size() == 0)) {
				tabPanel.selectionVisible = true;
				ownPanel.selectionVisible = false;
				TextAreaItem entry = (TextAreaItem) ownPanel.getSelectedItem();
				entry.item.selectionVisible = false;
				ownPanel.selectedIndex = -1;
				ownPanel.scrollToSelection();
				return;
			}
			ownPanel.update();
			return;
		}
		if (receivedPanel != null && receivedPanel.selectionVisible) {
			if (GameCanvas.pressCode == 1 && (receivedPanel.selectedIndex == 0 || receivedPanel.items.size() == 0)) {
				tabPanel.selectionVisible = true;
				receivedPanel.selectionVisible = false;
				TextAreaItem item = (TextAreaItem) receivedPanel.getSelectedItem();
				item.item.selectionVisible = false;
				receivedPanel.selectedIndex = -1;
				receivedPanel.scrollToSelection();
			} else {
				receivedPanel.update();
			}
		}
	}

	public final void onAction(Object source, int eventCode) {
		super.onAction(source, eventCode);
		if (source == startButton) {
			GameManager.instance.pendingState = 1;
		} else if (source == tabPanel) {
			if (tabPanel.selectedIndex == 0) {
				children.removeElement(receivedPanel);
				children.removeElement(ownPanel);
				buildOwnPanel();
				children.addElement(ownPanel);
				ownPanel.selectionVisible = false;
				if (receivedPanel != null) {
					receivedPanel.selectionVisible = false;
				}
			} else if (tabPanel.selectedIndex == 1) {
				if (receivedPanel == null) {
					GameManager.markBusy();
					RefreshThread thread = new RefreshThread(this);
					thread.start();
				} else {
					children.removeElement(ownPanel);
					children.removeElement(receivedPanel);
					buildReceivedPanel();
					children.addElement(receivedPanel);
					if (ownPanel != null) {
						ownPanel.selectionVisible = false;
					}

					receivedPanel.selectionVisible = false;
					receivedPanel.setSelectedIndex(-1);
				}
			}
		} else if (source == ownPanel) //yingzhan
		{
			Item item = ownPanel.getSelectedItem();
			switch (item.state) {
			case 0:
				TextAreaItem entry = (TextAreaItem) ownPanel.getSelectedItem();
				ChallengeInfo challenge = (ChallengeInfo) challengeList.elementAt(ownPanel.selectedIndex);
				if (entry.item.selectedIndex == 0) {
					if (challenge.kind == 5) {
						GameManager.challengerId = challenge.title;
						GameManager.restoreDisplay();
						String levelId;
						GameManager.leaderboardId = levelId = challenge.url;
						System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
						GameManager.callback.onMessage(levelId);
						return;
					}
					if (challenge.kind == 0) {
						GameManager.challengerId = challenge.title;
						GameManager.restoreDisplay();
						String levelId;
						GameManager.leaderboardId = levelId = challenge.url;
						System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
						GameManager.callback.onMessage(levelId);
						return;
					}
					break;
				}
				if (entry.item.selectedIndex == 1) {
					System.out.println("...............xiang xi ye............");
					if (challenge.kind == 5) {
						System.out.println("this is  challengerType55555555555555555");
						RankView.dataSource = challenge;
						RankView.pageNo = 1;
						GameManager.instance.pendingState = 112;
					} else if (challenge.kind == 0) {
						GameManager.deleteChallenger(challenge.title);
						challengeList.removeElementAt(ownPanel.selectedIndex);
						ownPanel.removeSelected();
						if (challengeList.size() == 0) {
							if (pageIndex > 1) {
								--pageIndex;
							}
							loadLevels();
							children.removeElement(ownPanel);
							buildOwnPanel();
							addItem(ownPanel);
							ownPanel.setSelectedIndex(0);
							ownPanel.selectionVisible = true;
						}
					}
				}
				break;
			case 1:
				TextAreaItem pageItem = (TextAreaItem) item;
				Item selectedItem = (Item) pageItem.item.items.elementAt(pageItem.item.selectedIndex);
				if (!selectedItem.text.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...nextPage");
					++pageIndex;
					reloadSpecialLevel();
				} else {
					System.out.println("...prePage");
					--pageIndex;
					reloadSpecialLevel();
				}
				break;
			}
		} else if (source == receivedPanel) //canzhanjieguo
		{
			Item item = receivedPanel.getSelectedItem();
			switch (item.state) {
			case 0:
				receivedPanel.getSelectedItem();
				ChallengeInfo challenge = (ChallengeInfo) otherChallengeList.elementAt(receivedPanel.selectedIndex);
				if (challenge.kind == 5) {
					RankView.dataSource = challenge;
					RankView.pageNo = 1;
					GameManager.instance.pendingState = 112;
				}
				break;
			case 1:
				TextAreaItem pageItem = (TextAreaItem) item;
				Item selectedItem = (Item) pageItem.item.items.elementAt(pageItem.item.selectedIndex);
				if (!selectedItem.text.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...nextPage");
					++loadPageIndex;
				} else {
					System.out.println("...prePage");
					--loadPageIndex;
				}
				GameManager.markBusy();
				new RefreshThread(this).start();
				break;
			}
		}
	}

	/**
	 * 创建挑战信息列表
	 */
	public final void buildOwnPanel() {
		ownPanel = new FriendListPanel();
		ownPanel.setWidth(innerWidth);
		ownPanel.scrollLocked = true;
		ownPanel.selectionVisible = false;
		ownPanel.listener = this;
		for (int i = 0; i < challengeList.size(); i++) {
			ChallengeInfo challenge = (ChallengeInfo) challengeList.elementAt(i);
			TextAreaItem item = new TextAreaItem();
			item.width = ownPanel.contentWidth;
			TextPanel textPanel = new TextPanel();
			textPanel.paddingRight = 5;
			textPanel.paddingBottom = 2;
			textPanel.paddingTop = 2;
			textPanel.itemFont = Theme.smallFont;
			textPanel.clipEnabled = false;
			item.layout(textPanel);
			GraphicsUtil.addWrappedText(textPanel, challenge.text, textPanel.contentWidth, 0);
			System.out.println((new StringBuffer("challenge.challengerUid")).append(challenge.author).toString());

			System.out.println((new StringBuffer("GameCommunity.user.UID")).append(GameManager.currentUser.uid).toString());

			switch (challenge.kind) {
			case 0: {
				String s = "";
				String s1 = "";

				if (challenge.author.equals(GameManager.currentUser.uid)) {
					s = "\u7ee7\u7eed";
					s1 = "\u5220\u9664";
				} else {
					s = "\u5e94\u6218";
					s1 = "\u62d2\u7edd";
				}
				Item item1 = new Item(5876190, s, textPanel.itemFont);
				Item item2 = new Item(5876190, s1, textPanel.itemFont);
				textPanel.appendItem(item1);
				item1.x += 6;
				textPanel.placeInline(item2);
				item2.x += 10;
				textPanel.selectableItems.addElement(item1);
				textPanel.selectableItems.addElement(item2);

				break;
			}
			case 5: {
				String s = "";
				String s1 = "";
				s = "\u53c2\u52a0";
				s1 = "\u67e5\u770b";
				Item item3 = new Item(5876190, s, textPanel.itemFont);
				Item item4 = new Item(5876190, s1, textPanel.itemFont);
				textPanel.appendItem(item3);
				item3.x += 6;
				textPanel.placeInline(item4);
				item4.x += 10;
				textPanel.selectableItems.addElement(item3);
				textPanel.selectableItems.addElement(item4);
				break;
			}
			}

			textPanel.selectionVisible = false;
			textPanel.setSelectedIndex(0);
			item.layout(textPanel);
			ownPanel.appendItem(item);
			item.layout(textPanel);
		}

		if (challengeList.size() == 0) {
			ownPanel.appendItem(GraphicsUtil.buildEmptyPage(ownPanel.contentWidth, (byte) (width / 40)));
		} else {
			GraphicsUtil.addPageButtons(ownPanel, width, pageCount, currentPage);
		}
		ownPanel.setBounds(innerX, contentY, innerWidth, innerHeight + 25 - contentY);

		ownPanel.selectionVisible = false;
	}

	public final void buildReceivedPanel() {
		receivedPanel = new FriendListPanel();
		receivedPanel.setWidth(innerWidth);
		receivedPanel.scrollLocked = true;
		receivedPanel.selectionVisible = false;
		receivedPanel.listener = this;
		for (int i = 0; i < otherChallengeList.size(); i++) {
			ChallengeInfo challenge = (ChallengeInfo) otherChallengeList.elementAt(i);
			TextAreaItem item = new TextAreaItem();
			item.width = ownPanel.contentWidth;
			TextPanel textPanel = new TextPanel();
			textPanel.paddingRight = 5;
			textPanel.paddingBottom = 2;
			textPanel.paddingTop = 2;
			textPanel.itemFont = Theme.smallFont;
			textPanel.clipEnabled = false;
			item.layout(textPanel);
			GraphicsUtil.addWrappedText(textPanel, challenge.text, textPanel.contentWidth, 0);

			if (challenge.kind == 5) {
				String s = "";
				s = "\u67e5\u770b";
				Item item3 = new Item(5876190, s, textPanel.itemFont);
				item3.x += 6;
				textPanel.appendItem(item3);
				textPanel.selectableItems.addElement(item3);
			}
			textPanel.selectionVisible = false;
			textPanel.setSelectedIndex(0);
			item.layout(textPanel);
			receivedPanel.appendItem(item);
			item.layout(textPanel);
			receivedPanel.listener = this;
		}
		if (otherChallengeList.size() == 0) {
			receivedPanel.appendItem(GraphicsUtil.buildEmptyPage(receivedPanel.contentWidth, (byte) (width / 40)));
		} else {
			GraphicsUtil.addPageButtons(receivedPanel, width, resultPageCount, resultCurrentPage);
		}
		receivedPanel.setBounds(innerX, contentY, innerWidth, innerHeight + 25 - contentY);
		receivedPanel.selectionVisible = false;
	}

	private void reloadSpecialLevel() {
		GameManager.markBusy();
		ChallengeReloadThread thread = new ChallengeReloadThread(this);
		thread.start();
	}

	public final void onBack() {
		GameManager.instance.pendingState = 0;
	}

	static void reloadChallenges(ChallengeScreen screen) {
		screen.loadLevels();
	}

	static void refreshOtherList(ChallengeScreen screen) {
		screen.otherChallengeList = GameManager.getChallengerResultList(screen.loadPageIndex, screen.loadPageSize);
		screen.resultPageCount = GameManager.pageCount;
		screen.resultCurrentPage = GameManager.currentPage;
		screen.loadPageIndex = screen.resultCurrentPage;
	}
}
