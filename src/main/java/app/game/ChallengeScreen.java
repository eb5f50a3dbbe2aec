/*
 * A two-tab challenge screen that lists the user's challenges or challenge results, each fetched
 * page by page from GameManager and rendered as rows with inline action items. Focus moves between
 * the start button, the tab bar and the active list panel, tracked only through the selected and
 * selectionVisible flags that update checks in that order. onAction turns row, tab and paging
 * actions into GameManager calls, pendingState screen changes or background reloads; each reload
 * is bracketed by markBusy and a later clearBusy. The panels are rebuilt from the cached
 * challengeList or resultList instead of being edited in place.
 */
package app.game;

import app.ui.GameCanvas;
import java.util.Vector;

public final class ChallengeScreen extends BaseScreen {

	/**
	 * This is the page requested from GameManager; after each load it is replaced by the page the
	 * server reports as current.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageCount;
	private int currentPage;
	private int resultPageIndex = 1;
	private int resultPageSize = 10;
	private int resultPageCount;
	private int resultCurrentPage;
	private Vector challengeList;
	private Vector resultList;
	private String winRate = "";
	private String winPoints = "";
	public ItemList ownPanel;
	public ItemList resultPanel;
	private Button startButton;
	private ItemList tabPanel;
	/**
	 * This is a running vertical cursor used while the constructor lays out its rows; the list
	 * panels later use it for their top edge and height.
	 */
	private int contentY;

	public ChallengeScreen() {
		screenTitle = "\u6311\u6218";
		mode = 2;
		String[] ss = GameManager.getUserChallenger();
		// Entries 2 and 3 of the challenger record supply the win-rate and points texts shown
		// under the start button.
		winRate = ss[2];
		winPoints = ss[3];
		// This must run before buildOwnPanel below, which iterates challengeList.
		loadChallenges();
		font = Theme.smallFont;
		contentY = innerY;
		contentY += 2;
		startButton = new Button("\u53d1\u8d77\u6311\u6218", Theme.plainFont, Theme.plainFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
		startButton.style = 1;
		// The start button is centred horizontally: with innerWidth 200 and button width 60, x =
		// innerX + 70.
		startButton.x = innerX + ((innerWidth - startButton.width) / 2);
		startButton.y = contentY;
		startButton.height = 21;
		startButton.selected = false;
		addItem(startButton);

		// The cursor moves past the button and a 2-pixel gap; with innerY 30 the button sits at 32
		// and the stats row at 55.
		contentY += startButton.height;
		contentY += 2;
		Item winRateItem = new Item(0, (new StringBuffer("\u80dc\u7387:")).append(winRate).toString(), Theme.smallFont);
		Item winPointsItem = new Item(0, (new StringBuffer("\u8363\u8a89\u70b9\u6570:")).append(winPoints).toString(), Theme.smallFont);
		winRateItem.x = innerX + 6;
		winRateItem.y = contentY;
		// The points label is right-aligned with a 6-pixel margin, mirroring the 6-pixel left
		// margin of the win-rate label.
		winPointsItem.x = (innerX + innerWidth) - winPointsItem.width - 6;
		winPointsItem.y = contentY;
		addItem(winRateItem);
		addItem(winPointsItem);
		contentY += winRateItem.height;
		contentY += 2;
		// The tab bar is 25 pixels high, matching the cursor advance two lines below and the 25
		// added back in the panel heights.
		tabPanel = addTabBar("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c", innerX, contentY, innerWidth, 25, 6);
		tabPanel.selectionVisible = true;
		tabPanel.selectFirst();
		contentY += 25;
		buildOwnPanel();
		addItem(ownPanel);
		startButton.selected = false;
		ownPanel.selectionVisible = false;
	}

	private void loadChallenges() {
		challengeList = GameManager.getChallengerArenaList(pageIndex, pageSize);
		pageCount = GameManager.pageCount;
		currentPage = GameManager.currentPage;
		pageIndex = currentPage;
	}

	/**
	 * Each frame, only the first focused element in the order start button, tab bar, own panel,
	 * result panel receives input; the returns stop the others from also reacting to the same key.
	 */
	public final void update() {
		super.update();
		if (startButton.selected) {
			switch (GameCanvas.pressAction) {
			case 6:
				// Code 6 hands focus from the start button back to the tab bar, while code 8 lets
				// the button process the press.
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
				// The result tab can only take focus after its panel has been built; until then,
				// code 6 on that tab does nothing.
				if (tabPanel.selectedIndex == 1 && resultPanel != null) {
					startButton.selected = false;
					tabPanel.selectionVisible = false;
					resultPanel.selectionVisible = true;
					resultPanel.selectFirst();
				}
				break;
			case 1:
				// Code 1 moves focus from the tab bar up to the start button.
				startButton.selected = true;
				tabPanel.selectionVisible = false;
				break;
			}
			return;
		}
		if (ownPanel != null && ownPanel.selectionVisible) {
			// Code 1 on the first row, or on an empty list, leaves the list and returns focus to
			// the tab bar. The selection is reset to -1 so that no row stays highlighted, and the
			// inner action items are hidden as well.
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
		if (resultPanel != null && resultPanel.selectionVisible) {
			if (GameCanvas.pressCode == 1 && (resultPanel.selectedIndex == 0 || resultPanel.items.size() == 0)) {
				tabPanel.selectionVisible = true;
				resultPanel.selectionVisible = false;
				TextAreaItem item = (TextAreaItem) resultPanel.getSelectedItem();
				item.item.selectionVisible = false;
				resultPanel.selectedIndex = -1;
				resultPanel.scrollToSelection();
			} else {
				resultPanel.update();
			}
		}
	}

	public final void onAction(Object source, int eventCode) {
		super.onAction(source, eventCode);
		if (source == startButton) {
			// The start button only requests a screen change through pendingState 1; the change is
			// carried out elsewhere.
			GameManager.instance.pendingState = 1;
		} else if (source == tabPanel) {
			if (tabPanel.selectedIndex == 0) {
				// Both panels are removed before the rebuilt one is added, so children never holds
				// two list panels.
				children.removeElement(resultPanel);
				children.removeElement(ownPanel);
				buildOwnPanel();
				children.addElement(ownPanel);
				ownPanel.selectionVisible = false;
				if (resultPanel != null) {
					resultPanel.selectionVisible = false;
				}
			} else if (tabPanel.selectedIndex == 1) {
				// The first visit to the results tab loads its data on a RefreshThread; later
				// visits rebuild from the cached resultList without refetching.
				if (resultPanel == null) {
					GameManager.markBusy();
					RefreshThread thread = new RefreshThread(this);
					thread.start();
				} else {
					children.removeElement(ownPanel);
					children.removeElement(resultPanel);
					buildResultPanel();
					children.addElement(resultPanel);
					if (ownPanel != null) {
						ownPanel.selectionVisible = false;
					}

					resultPanel.selectionVisible = false;
					resultPanel.setSelectedIndex(-1);
				}
			}
		} else if (source == ownPanel) //yingzhan
		{
			Item item = ownPanel.getSelectedItem();
			// A state of 0 marks a challenge row and 1 marks the paging row; the cast on the
			// paging branch relies on that row being a TextAreaItem.
			switch (item.state) {
			case 0:
				TextAreaItem entry = (TextAreaItem) ownPanel.getSelectedItem();
				ChallengeInfo challenge = (ChallengeInfo) challengeList.elementAt(ownPanel.selectedIndex);
				// Inline index 0 is the first action item that buildOwnPanel added. For both
				// kinds, it records the challenger and leaderboard ids, restores the display and
				// passes the leaderboard id to the callback.
				if (entry.item.selectedIndex == 0) {
					if (challenge.kind == 5) {
						GameManager.challengerId = challenge.challengerId;
						GameManager.restoreDisplay();
						String levelId;
						GameManager.leaderboardId = levelId = challenge.leaderboardId;
						System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
						GameManager.callback.onMessage(levelId);
						return;
					}
					if (challenge.kind == 0) {
						GameManager.challengerId = challenge.challengerId;
						GameManager.restoreDisplay();
						String levelId;
						GameManager.leaderboardId = levelId = challenge.leaderboardId;
						System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
						GameManager.callback.onMessage(levelId);
						return;
					}
					break;
				}
				// Inline index 1 is the second action item: kind 5 opens RankView on its first
				// page via pendingState 112, while kind 0 deletes the challenge.
				if (entry.item.selectedIndex == 1) {
					System.out.println("...............xiang xi ye............");
					if (challenge.kind == 5) {
						System.out.println("this is  challengerType55555555555555555");
						RankView.dataSource = challenge;
						RankView.pageNo = 1;
						GameManager.instance.pendingState = 112;
					} else if (challenge.kind == 0) {
						GameManager.deleteChallenger(challenge.challengerId);
						challengeList.removeElementAt(ownPanel.selectedIndex);
						ownPanel.removeSelected();
						// Deleting the last row of a page steps back one page, never below 1, then
						// reloads synchronously and rebuilds the panel with its first row
						// selected.
						if (challengeList.size() == 0) {
							if (pageIndex > 1) {
								--pageIndex;
							}
							loadChallenges();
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
				// Only a label equal to the compared text takes the backward branch that logs
				// prePage; any other paging label advances a page, after which the reload runs on
				// ChallengeReloadThread.
				if (!selectedItem.text.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...nextPage");
					++pageIndex;
					reloadChallengesAsync();
				} else {
					System.out.println("...prePage");
					--pageIndex;
					reloadChallengesAsync();
				}
				break;
			}
		} else if (source == resultPanel) //canzhanjieguo
		{
			Item item = resultPanel.getSelectedItem();
			switch (item.state) {
			case 0:
				resultPanel.getSelectedItem();
				ChallengeInfo challenge = (ChallengeInfo) resultList.elementAt(resultPanel.selectedIndex);
				// Result rows only react for kind 5, which opens RankView just as the own tab's
				// second action does.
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
					++resultPageIndex;
				} else {
					System.out.println("...prePage");
					--resultPageIndex;
				}
				// Result paging changes resultPageIndex and then reloads on a RefreshThread, under
				// the same busy flag as the first results load.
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
		// Each challenge becomes a TextAreaItem wrapping a TextPanel of word-wrapped content,
		// followed by two inline action items.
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
			// Layout runs before the text is added, so that textPanel has a contentWidth to wrap
			// against; it runs again once the action items are present.
			item.layout(textPanel);
			GraphicsUtil.addWrappedText(textPanel, challenge.content, textPanel.contentWidth, 0);
			System.out.println((new StringBuffer("challenge.challengerUid")).append(challenge.challengerUid).toString());

			System.out.println((new StringBuffer("GameCommunity.user.UID")).append(GameManager.currentUser.uid).toString());

			switch (challenge.kind) {
			case 0: {
				String s = "";
				String s1 = "";

				// For kind 0, the two labels depend on whether the current user issued the
				// challenge, but onAction treats index 0 and index 1 the same way in both cases.
				if (challenge.challengerUid.equals(GameManager.currentUser.uid)) {
					s = "\u7ee7\u7eed";
					s1 = "\u5220\u9664";
				} else {
					s = "\u5e94\u6218";
					s1 = "\u62d2\u7edd";
				}
				Item playItem = new Item(5876190, s, textPanel.itemFont);
				Item deleteItem = new Item(5876190, s1, textPanel.itemFont);
				textPanel.appendItem(playItem);
				playItem.x += 6;
				textPanel.placeInline(deleteItem);
				deleteItem.x += 10;
				// The order here fixes the inline indices that onAction dispatches on: 0 for the
				// first item and 1 for the second.
				textPanel.selectableItems.addElement(playItem);
				textPanel.selectableItems.addElement(deleteItem);

				break;
			}
			case 5: {
				String s = "";
				String s1 = "";
				s = "\u53c2\u52a0";
				s1 = "\u67e5\u770b";
				Item playItem = new Item(5876190, s, textPanel.itemFont);
				Item viewItem = new Item(5876190, s1, textPanel.itemFont);
				textPanel.appendItem(playItem);
				playItem.x += 6;
				textPanel.placeInline(viewItem);
				viewItem.x += 10;
				textPanel.selectableItems.addElement(playItem);
				textPanel.selectableItems.addElement(viewItem);
				break;
			}
			}

			textPanel.selectionVisible = false;
			textPanel.setSelectedIndex(0);
			item.layout(textPanel);
			ownPanel.appendItem(item);
			item.layout(textPanel);
		}

		// An empty list shows a placeholder item instead of page buttons.
		if (challengeList.size() == 0) {
			ownPanel.appendItem(GraphicsUtil.buildEmptyPage(ownPanel.contentWidth, (byte) (width / 40)));
		} else {
			GraphicsUtil.addPageButtons(ownPanel, width, pageCount, currentPage);
		}
		// The panel fills from the cursor down; with innerHeight 250 and contentY 90 its height is
		// 185.
		ownPanel.setBounds(innerX, contentY, innerWidth, innerHeight + 25 - contentY);

		ownPanel.selectionVisible = false;
	}

	public final void buildResultPanel() {
		resultPanel = new FriendListPanel();
		resultPanel.setWidth(innerWidth);
		resultPanel.scrollLocked = true;
		resultPanel.selectionVisible = false;
		resultPanel.listener = this;
		// The result rows mirror buildOwnPanel, but only kind-5 results get a single action item,
		// which sits at inline index 0.
		for (int i = 0; i < resultList.size(); i++) {
			ChallengeInfo challenge = (ChallengeInfo) resultList.elementAt(i);
			TextAreaItem item = new TextAreaItem();
			item.width = ownPanel.contentWidth;
			TextPanel textPanel = new TextPanel();
			textPanel.paddingRight = 5;
			textPanel.paddingBottom = 2;
			textPanel.paddingTop = 2;
			textPanel.itemFont = Theme.smallFont;
			textPanel.clipEnabled = false;
			item.layout(textPanel);
			GraphicsUtil.addWrappedText(textPanel, challenge.content, textPanel.contentWidth, 0);

			if (challenge.kind == 5) {
				String s = "";
				s = "\u67e5\u770b";
				Item viewItem = new Item(5876190, s, textPanel.itemFont);
				viewItem.x += 6;
				textPanel.appendItem(viewItem);
				textPanel.selectableItems.addElement(viewItem);
			}
			textPanel.selectionVisible = false;
			textPanel.setSelectedIndex(0);
			item.layout(textPanel);
			resultPanel.appendItem(item);
			item.layout(textPanel);
			resultPanel.listener = this;
		}
		if (resultList.size() == 0) {
			resultPanel.appendItem(GraphicsUtil.buildEmptyPage(resultPanel.contentWidth, (byte) (width / 40)));
		} else {
			GraphicsUtil.addPageButtons(resultPanel, width, resultPageCount, resultCurrentPage);
		}
		resultPanel.setBounds(innerX, contentY, innerWidth, innerHeight + 25 - contentY);
		resultPanel.selectionVisible = false;
	}

	private void reloadChallengesAsync() {
		GameManager.markBusy();
		ChallengeReloadThread thread = new ChallengeReloadThread(this);
		thread.start();
	}

	public final void onBack() {
		GameManager.instance.pendingState = 0;
	}

	/**
	 * This static accessor lets ChallengeReloadThread call the private loadChallenges.
	 */
	static void reloadChallenges(ChallengeScreen screen) {
		screen.loadChallenges();
	}

	/**
	 * This fetches the current results page and adopts the page number and count that GameManager
	 * reports afterwards.
	 */
	static void loadResults(ChallengeScreen screen) {
		screen.resultList = GameManager.getChallengerResultList(screen.resultPageIndex, screen.resultPageSize);
		screen.resultPageCount = GameManager.pageCount;
		screen.resultCurrentPage = GameManager.currentPage;
		screen.resultPageIndex = screen.resultCurrentPage;
	}
}
