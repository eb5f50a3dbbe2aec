package app.game;

import java.util.Vector;

/**
 * Shows one page of a challenge's standings. The constructor fetches UserInfo entries for
 * dataSource's challenger id and turns each into a two-line item, rank and name then score, in a
 * FriendListPanel. The list ends with page buttons, or a placeholder when the page is empty.
 * Paging changes the static pageNo and requests state 112. dataSource must be set before
 * construction.
 */
public final class RankView extends BaseScreen {
	static int pageNo = 1;
	private int pageSize = 10;
    private int pageCount;
    private int currentPage;
	private ItemList scorePanel;
	public static ChallengeInfo dataSource;

	private Vector entries;

	public RankView() {
		screenTitle ="擂台战况";
        mode = 2;

        // Page count and current page are read from GameManager right after the fetch. pageNo is
        // then overwritten with the returned current page, so the next page step starts from it.
        entries = GameManager.getChallengerSituationList(pageNo,pageSize,dataSource.challengerId);
		pageCount = GameManager.pageCount;
		currentPage = GameManager.currentPage;
		pageNo = GameManager.currentPage;
	    
		scorePanel = new FriendListPanel();
		scorePanel.setWidth(innerWidth);
		scorePanel.scrollLocked = true;
		scorePanel.setBounds(innerX, innerY, innerWidth, innerHeight);

		int entryCount = entries.size();
		for (int i = 0; i < entryCount; i++) {
			UserInfo entry = (UserInfo) entries.elementAt(i);
			TextAreaItem textAreaItem = new TextAreaItem();

			
			textAreaItem.width = scorePanel.contentWidth;
			TextPanel panel = new TextPanel();
			panel.paddingRight = 5;

			panel.paddingBottom = 2;
			panel.paddingTop = 2;
			
			panel.itemFont = Theme.smallFont;
			panel.clipEnabled = false;
			textAreaItem.layout(panel);
			panel.addAlignedText(
					new StringBuffer().append(entry.rank).append(". ")
							.append(entry.userName).toString(), 0);

			panel.addAlignedText(
					new StringBuffer().append("分数:").append(entry.score).toString(),
					0);

			panel.selectionVisible = false;
			panel.setSelectedIndex(0);

			textAreaItem.layout(panel);
            
			scorePanel.appendItem(textAreaItem);

			textAreaItem.layout(panel);

		}

		// An empty page gets a placeholder sized width/40 instead of page buttons. For example, a
		// width of 240 gives 6.
		if (entries.size() == 0) {
			scorePanel.appendItem(GraphicsUtil
					.buildEmptyPage(scorePanel.contentWidth, (byte) (width / 40)));
		    } else {
                GraphicsUtil.addPageButtons(scorePanel, width, pageCount,
                    currentPage);
            }
		
        addItem(scorePanel);
		scorePanel.selectionVisible = true;
		scorePanel.selectFirst();
	}

	public final void update() {
	    super.update();
		if (scorePanel.selectionVisible){
		    scorePanel.update();
		}
	}
	
	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		Item item = scorePanel.getSelectedItem();
		// Only a selected item in state 1 is treated as the page-button row. A button labelled
		// "上一页" moves back one page, and any other label moves forward.
		if (source == scorePanel && item.state == 1) {
			TextAreaItem pageItem = (TextAreaItem) item;
			Item button = (Item) pageItem.item.selectableItems.elementAt(pageItem.item.selectedIndex);
			pageNo += button.text.equals("上一页") ? -1 : 1;
			GameManager.instance.pendingState = 112;
		}
	}

    /**
     * Back requests state 3.
     */
    public final void onBack() {
        GameManager.instance.pendingState = 3;
    }

}
