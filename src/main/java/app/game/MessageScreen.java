/*
 * Shows the player's messages in two tabs. The first is a paged list of personal messages, each
 * with view and delete links. The second shows the latest system messages plus a "show more" entry
 * that switches to a separate paged list. Pages come from GameManager, and later reloads run on
 * OutboxRebuildThread or InboxReloadThread after GameManager.markBusy; the static helpers that
 * take the screen as a parameter give outside code access to its state. A local record table from
 * GraphicsUtil keeps the ids of status-1 messages. update moves focus between the send button, the
 * tab bar and the visible list, while onAction opens details, changes pages, switches tabs or
 * starts a delete through a dialog placed in screenStack[1].
 */
package app.game;

import app.ui.GameCanvas;
import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends BaseScreen {
  /**
   * Personal-message paging is static, so the current page survives when a new MessageScreen is
   * built; the system-message paging fields below belong to each instance.
   */
  private static int currentPage = 1;
  private static int pageSize = 10;
  private static int pageCount;
  private static int shownPage;
  private int sysPage = 1; private int sysPageSize = 10;
  private int sysPageCount;
  private int sysShownPage;
  private ItemList tabs;
  public ItemList myList;
  public ItemList sysList;
  public static Vector messages;
  public static Vector sysMessages;
  public static Vector newSysMessages;
  /**
   * The message last chosen in onAction; deleteSelected works on this value, not on its own
   * argument.
   */
  public static RankRecord selected = null;
  /**
   * False shows the latest system messages with a "show more" entry; true shows the paged full
   * list held in newSysMessages.
   */
  private boolean showingMore = false;

  private Button sendButton;

  /**
   * Maps a message id to its local record number. It is reloaded after every save or delete, so
   * lookups see the current records.
   */
  private static Hashtable readMessages;
  private int cursorY;

  public MessageScreen() {
    super.mode = 2;
    this.screenTitle = "\u6d88\u606f";

    // Fetches the first page before any items are built, because buildMyList reads messages.
    loadMessages();
    this.font = Theme.smallFont;

    // Layout runs top to bottom: a 2-pixel gap, the 21-pixel send button, another 2 pixels, then
    // the 25-pixel tab bar, so the lists start at innerY + 50.
    this.cursorY = this.innerY;

    Button btn;
    (btn = new Button("\u53d1\u6d88\u606f", Theme.mainFont, Theme.mainFont.stringWidth("\u53d1\u6d88\u606f"))).style = 1;
    this.cursorY += 2;
    btn.x = this.innerX + (this.innerWidth - btn.width) / 2;
    btn.y = this.cursorY;
    btn.height = 21;
    btn.selected = false;
    this.sendButton = btn;
    addItem(btn);
    this.cursorY += btn.height;
    this.cursorY += 2;

    // Tab index 0 is personal messages and index 1 is system messages, as read by update and
    // onAction.
    this.tabs = addTabBar("\u6211\u7684\u6d88\u606f", "\u7cfb\u7edf\u6d88\u606f", this.innerX, this.cursorY, this.innerWidth, 25, 6);
    this.cursorY += 25;

    buildMyList();

    addItem(this.myList);
    this.myList.selectionVisible = false;
  }

  public final void buildMyList() {
    // Rebuilds the list from the messages already in memory; it does not fetch.
    this.myList = new FriendListPanel();
    this.myList.setWidth(this.innerWidth);
    this.myList.scrollLocked = true;
    this.myList.selectionVisible = false;
    this.myList.listener = this;
    // Each row is a TextAreaItem wrapping a TextPanel. The view link is added to selectableItems
    // first and the delete link second, and onAction relies on those positions 0 and 1.
    for (int i = 0; i < messages.size(); i++) {
      RankRecord message = (RankRecord)messages.elementAt(i);

      TextAreaItem entry;
      (entry = new TextAreaItem()).width = this.myList.contentWidth;
      TextPanel textPanel;
      (textPanel = new TextPanel()).paddingRight = (byte)5;
      textPanel.paddingBottom = 2;
      textPanel.paddingTop = 2;
      textPanel.itemFont = Theme.smallFont;
      textPanel.clipEnabled = false;
      entry.layout(textPanel);
      // Both branches build the same row, except that status-1 rows also get the arrow sprite
      // after the sender.
      if (message.status == 1) {
        // already-read messages get a marker icon
        textPanel.addAlignedText(message.sender, 0);
        textPanel.placeInline(new ImageItem(0, GameManager.spriteArrow));
        textPanel.addFlowedSameRow(GraphicsUtil.firstWord(message.date), 0);
        textPanel.addAlignedText(GraphicsUtil.ellipsize(message.content, textPanel.contentWidth, textPanel.itemFont), 0);
        Item viewItem = textPanel.addAlignedText("\u67e5\u770b", 5876190);
        textPanel.selectableItems.addElement(textPanel.items.lastElement());

        Item deleteItem = new Item(5876190, "\u5220\u9664", textPanel.itemFont);
        textPanel.placeInline(deleteItem);
        // Places the delete link 10 pixels to the right of the view link.
        deleteItem.x = viewItem.x + viewItem.width + 10;
        textPanel.selectableItems.addElement(textPanel.items.lastElement());
        textPanel.selectionVisible = false;
      } else {
        textPanel.addAlignedText(message.sender, 0);
        textPanel.addFlowedSameRow(GraphicsUtil.firstWord(message.date), 0);
        textPanel.addAlignedText(GraphicsUtil.ellipsize(message.content, textPanel.contentWidth, textPanel.itemFont), 0);
        Item viewItem = textPanel.addAlignedText("\u67e5\u770b", 5876190);
        textPanel.selectableItems.addElement(textPanel.items.lastElement());
        Item deleteItem = new Item(5876190, "\u5220\u9664", textPanel.itemFont);
        textPanel.placeInline(deleteItem);
        deleteItem.x = viewItem.x + viewItem.width + 10;
        textPanel.selectableItems.addElement(textPanel.items.lastElement());
        textPanel.selectionVisible = false;
      }
      textPanel.setSelectedIndex(0);
      // layout is applied before content is added, again after it, and once more after the row is
      // appended.
      entry.layout(textPanel);
      this.myList.appendItem(entry);
      entry.layout(textPanel);
    }

    // Page buttons follow the message rows, so a row's list index equals its index in messages.
    if (messages.size() == 0) {
      this.myList.appendItem(GraphicsUtil.buildEmptyPage(this.myList.contentWidth, (byte)(width / 40)));
    } else {
      GraphicsUtil.addPageButtons(this.myList, width, pageCount, shownPage);
    }
    // The list runs from cursorY down to innerHeight + 25. The width / 40 padding used above is 6
    // on a 240-pixel screen.
    this.myList.setBounds(this.innerX, this.cursorY, this.innerWidth, this.innerHeight + 25 - this.cursorY);
    this.myList.selectionVisible = false;
  }

  private void buildSysList() {
    this.sysList = new FriendListPanel();
    this.sysList.setWidth(this.innerWidth);
    this.sysList.scrollLocked = true;
    this.sysList.selectionVisible = false;
    this.sysList.listener = this;

    Vector v;
    // The source vector follows showingMore, and onAction reads the selected message from that
    // same vector.
    int cnt = (v = this.showingMore ? newSysMessages : sysMessages).size();
    for (int j = 0; j < cnt; j++) {
      RankRecord entry = (RankRecord)v.elementAt(j);
      TextAreaItem listEntry;
      (listEntry = new TextAreaItem()).width = this.sysList.contentWidth;
      TextPanel textPanel;
      (textPanel = new TextPanel()).paddingRight = (byte)5;
      textPanel.paddingBottom = 2;
      textPanel.paddingTop = 2;
      textPanel.itemFont = Theme.smallFont;
      textPanel.clipEnabled = false;
      listEntry.layout(textPanel);
      textPanel.addAlignedText("\u7cfb\u7edf", 0);
      textPanel.addFlowedSameRow(entry.date, 0);
      textPanel.addAlignedText(GraphicsUtil.ellipsize(entry.content, textPanel.contentWidth, textPanel.itemFont), 0);
      textPanel.selectionVisible = false;
      textPanel.setSelectedIndex(0);
      listEntry.layout(textPanel);
      this.sysList.appendItem(listEntry);
      listEntry.layout(textPanel);
    }
    // In the full list, an empty page gets a placeholder and a non-empty one gets page buttons. In
    // the latest view, an empty list gets a hint page, and the "show more" entry is appended
    // either way.
    if (this.showingMore) {
      if (newSysMessages.size() == 0) {
        this.sysList.appendItem(GraphicsUtil.buildEmptyPage(this.sysList.contentWidth, (byte)(width / 40)));
      } else {
        GraphicsUtil.addPageButtons(this.sysList, width, this.sysPageCount, this.sysShownPage);
      }
    } else {
      if (sysMessages.size() == 0) {
        this.sysList.appendItem(GraphicsUtil.buildPage(this.sysList.contentWidth, (byte)(width / 40), "\u6ca1\u6709\u6700\u65b0\u7684\u7cfb\u7edf\u6d88\u606f\uff0c\u8bf7\u70b9\u51fb\u67e5\u770b\u66f4\u591a"));
      }

      // "show more" entry at the end of the latest system messages
      TextAreaItem moreEntry;
      (moreEntry = new TextAreaItem()).state = 1;
      // State 1 makes onAction treat this entry as a control. Its only selectable item is the link
      // whose text onAction compares with the "show more" label.
      moreEntry.width = this.sysList.contentWidth;
      TextPanel morePanel;
      (morePanel = new TextPanel()).paddingRight = (byte)(width / 40);
      morePanel.paddingBottom = 2;
      morePanel.paddingTop = 2;
      morePanel.itemFont = Theme.smallFont;
      morePanel.clipEnabled = false;
      moreEntry.layout(morePanel);
      morePanel.addText("");
      morePanel.addTextSameLine("\u67e5\u770b\u66f4\u591a", 5876190);
      morePanel.selectableItems.addElement(morePanel.items.lastElement());
      moreEntry.layout(morePanel);
      this.sysList.appendItem(moreEntry);
      moreEntry.layout(morePanel);
    }
    this.sysList.setBounds(this.innerX, this.cursorY, this.innerWidth, this.innerHeight + 25 - this.cursorY);
    this.sysList.selectionVisible = false;
  }

  private static void loadMessages() {
    // The page returned may differ from the one requested, so currentPage and shownPage are taken
    // back from GameManager after the fetch.
    messages = GameManager.getMessageList(currentPage, pageSize);
    pageCount = GameManager.pageCount;
    currentPage = GameManager.currentPage;
    shownPage = GameManager.currentPage;

    Vector v = messages;

    GameCanvas.message = "handleMsgs...1";
    System.out.println("......handleMsgs..........1");
    readMessages = GraphicsUtil.loadRecords();
    System.out.println("......handleMsgs..........2:" + readMessages.size());
    // Messages with status 1 have their id saved locally. Any other message whose id is already
    // saved is set to status 1, so the marker persists across fetches.
    for (int i = 0, cnt = v.size(); i < cnt; i++) {
      RankRecord src = (RankRecord)v.elementAt(i);
      if (src.status == 1) {
        // remember read messages locally
        System.out.println("write...1:" + src.id);
        GraphicsUtil.saveRecord(src.id);
        System.out.println("write...2"); continue;
      }
      if (readMessages.containsKey(src.id)) {
        src.status = 1;
      }
    }

    // Reloaded after the saves so that the table includes the ids written in the loop;
    // deleteMessage looks ids up here.
    readMessages = GraphicsUtil.loadRecords();

    GameCanvas.message = "handleMsgs...2";
  }

  public final void update() {
    super.update();
    // Focus is in one place at a time (the send button, the tab bar, or the current tab's list),
    // and each branch handles only its own codes.
    if (this.sendButton.selected) {
      // Code 6 hands focus from the send button to the tab bar; code 1 on the tab bar hands it
      // back.
      if (GameCanvas.pressCode == 6) {
        this.sendButton.selected = false;
        this.tabs.selectionVisible = true;
      } else {
        this.sendButton.update();
      }
      return;
    }
    TextAreaItem listEntry;
    if (this.tabs.selectionVisible) {
      if (GameCanvas.pressCode == 1) {
        this.tabs.selectionVisible = false;
        this.sendButton.selected = true; return;
      }
      // Code 6 enters the current tab's list and selects its first row. Codes 2 and 5 switch tabs,
      // and other codes are ignored.
      if (GameCanvas.pressCode == 6) {
        if (this.tabs.selectedIndex == 0) {
          this.tabs.selectionVisible = false;
          this.myList.selectionVisible = true;
          this.myList.selectFirst();

          return;
        }
        if (this.tabs.selectedIndex == 1) {
          this.tabs.selectionVisible = false;
          this.sysList.selectionVisible = true;
          this.sysList.selectFirst();
        }
      } else {

        if (GameCanvas.pressCode == 2 || GameCanvas.pressCode == 5) {
          this.tabs.update(); return;
        }
        return;
      }
    } else if (this.myList != null && this.myList.selectionVisible) {
      // Focus returns to the tab bar on code 1 at the first row, or when the list is empty. The
      // row's inner selection is hidden and the index is reset to -1 before scrolling.
      if ((this.myList.selectedIndex == 0 && GameCanvas.pressCode == 1) || this.myList.items.size() == 0) {
        this.tabs.selectionVisible = true;
        this.myList.selectionVisible = false;
        (listEntry = (TextAreaItem)this.myList.getSelectedItem()).item.selectionVisible = false;
        this.myList.selectedIndex = -1;
        this.myList.scrollToSelection();

        return;
      }
      this.myList.update();
    } else if (this.sysList != null && this.sysList.selectionVisible) {
      if ((this.sysList.selectedIndex == 0 && GameCanvas.pressCode == 1) || this.sysList.items.size() == 0) {
        this.tabs.selectionVisible = true;
        this.sysList.selectionVisible = false;

        (listEntry = (TextAreaItem)this.sysList.getSelectedItem()).item.selectionVisible = false;
        this.sysList.selectedIndex = -1;
        this.sysList.scrollToSelection();

        return;
      }
      this.sysList.update();
    }
  }

  public final void onShow() {
    super.onShow();
  }

  public final void handleKey() {
    super.handleKey();
  }

  /**
   * Going back always requests state 0.
   */
  public final void onBack() {
    GameManager.instance.pendingState = 0;
  }

  public final void onAction(Object src, int action) {
    super.onAction(src, action);
    // Cleared on every action, so a choice from an earlier action is never reused.
    selected = null;
    if (src == this.myList) {
      Item selectedItem;
      // State 0 items are message rows and state 1 items are page controls.
      switch ((selectedItem = this.myList.getSelectedItem()).state) {
        case 0: {
          TextAreaItem selectedEntry = (TextAreaItem)this.myList.getSelectedItem();
          selected = (RankRecord)messages.elementAt(this.myList.selectedIndex);
          if (selected.status == 1) {
            // Opening a status-1 message removes its local record and sets status 0 before the
            // details are shown; any other link on such a row asks to delete.
            if (selectedEntry.item.selectedIndex == 0) {

              deleteMessage(selected.id);
              selected.status = 0;
              MessageDetailScreen.message = selected;
              MessageDetailScreen.flag = 6;
              MessageDetailScreen.viewMode = 0;
              // State 16 shows the details. Personal messages open with viewMode 0 and system
              // messages with viewMode 1.
              GameManager.instance.pendingState = 16;

              return;
            }
            confirmDelete(); return;
          }
          if (selectedEntry.item.selectedIndex == 0) {

            MessageDetailScreen.message = selected;
            MessageDetailScreen.flag = 6;
            MessageDetailScreen.viewMode = 0;
            GameManager.instance.pendingState = 16;

            return;
          }
          if (selectedEntry.item.selectedIndex == 1) {
            confirmDelete();
            break;
          }
          return;
        }
        case 1: {
          TextAreaItem pageEntry = (TextAreaItem)selectedItem;
          Item pageButton = (Item)pageEntry.item.selectableItems.elementAt(pageEntry.item.selectedIndex);
          // Any page button other than the previous-page one counts as next page.
          if (pageButton.text.equals("\u4e0a\u4e00\u9875")) {
            System.out.println("...prePage");
            currentPage--;
            reloadMyPage(); return;
          }
          System.out.println("...nextPage");
          currentPage++;
          reloadMyPage();
          return;
        }
      }
      return;
    }
    if (src == this.sysList) {
      Item selectedItem;
      switch ((selectedItem = this.sysList.getSelectedItem()).state) {
        case 0:
          // Only TextAreaItem rows are opened; other state-0 items are ignored.
          if (!(selectedItem instanceof TextAreaItem)) {
            return;
          }
          this.sysList.getSelectedItem();
          if (isShowingMore(this)) {
            selected = (RankRecord)newSysMessages.elementAt(this.sysList.selectedIndex);
          } else {
            selected = (RankRecord)sysMessages.elementAt(this.sysList.selectedIndex);
          }  MessageDetailScreen.message = selected;
          MessageDetailScreen.flag = 6;
          MessageDetailScreen.viewMode = 1;
          GameManager.instance.pendingState = 16;
          break;
        case 1: {
          TextAreaItem pageEntry = (TextAreaItem)selectedItem;
          Item pageButton = (Item)pageEntry.item.selectableItems.elementAt(pageEntry.item.selectedIndex);
          if (pageButton.text.equals("\u4e0a\u4e00\u9875")) {
            System.out.println("...prePage");
            this.sysPage--;
            reloadSysPage(); return;
          }
          if (pageButton.text.equals("\u4e0b\u4e00\u9875")) {
            System.out.println("...nextPage");
            this.sysPage++;
            reloadSysPage();
            return;
          }
          // The "show more" link switches to the full list and fetches it without resetting
          // sysPage first.
          if (!pageButton.text.equals("\u67e5\u770b\u66f4\u591a")) {
            return;
          }
          this.showingMore = true;
          reloadSysPage();
          return;
        }
      }

      return;
    }
    if (src == this.tabs) {
      if (this.tabs.selectedIndex == 0) {
        // Both lists are removed and the personal list is rebuilt from memory, so switching to
        // this tab does not refetch.
        this.children.removeElement(this.myList);

        this.children.removeElement(this.sysList);
        buildMyList();

        this.children.addElement(this.myList);
        this.myList.selectionVisible = false;
        if (this.sysList != null) {

          this.sysList.selectionVisible = false; return;
        }
      } else if (this.tabs.selectedIndex == 1) {
        // System messages are fetched on the first visit to this tab; later visits rebuild from
        // the cached vector.
        if (sysMessages == null) {
          reloadSysPage();

          return;
        }
        this.children.removeElement(this.myList);

        this.children.removeElement(this.sysList);
        buildSysList();
        this.children.addElement(this.sysList);
        this.sysList.selectionVisible = false;
        this.myList.selectionVisible = false;

        return;
      }
    } else if (src == this.sendButton) {
      System.out.println("sendMsgBtn perss");
      GameManager.instance.pendingState = 5;
    }
  }

  private void reloadMyPage() {
    // Both reloads mark the game busy and do the fetch on a new thread that is given this screen.
    GameManager.markBusy();
    (new OutboxRebuildThread(this)).start();
  }

  private void reloadSysPage() {
    GameManager.markBusy();
    (new InboxReloadThread(this)).start();
  }
  /**
   * The screen argument is unused, because the personal page is shared static state.
   */
  static void reloadMessages(MessageScreen screen) {
    loadMessages();
  }

  static boolean isShowingMore(MessageScreen screen) {
    return screen.showingMore;
  }
  /**
   * Fills the vector for the current mode, then takes the page count and page number back from
   * GameManager, so sysPage follows the page actually returned.
   */
  static void loadPage(MessageScreen screen) {
    if (screen.showingMore) {
      newSysMessages = GameManager.getSysMessageList(screen.sysPage, screen.sysPageSize, screen.showingMore);
    } else {
      sysMessages = GameManager.getSysMessageList(screen.sysPage, screen.sysPageSize, screen.showingMore);
    }  screen.sysPageCount = GameManager.pageCount;
    screen.sysShownPage = GameManager.currentPage;
    screen.sysPage = screen.sysShownPage;
  }
  static void rebuildSysList(MessageScreen screen) {
    screen.buildSysList();
  }
  private static void deleteMessage(String title) {
    // The id must be present in readMessages; otherwise get returns null and unboxing it throws
    // NullPointerException.
    int i = ((Integer)readMessages.get(title)).intValue();
    GraphicsUtil.deleteRecord2(i);
    readMessages = GraphicsUtil.loadRecords();
  }

  /**
   * The dialog takes the overlay slot screenStack[1], above the current screen.
   */
  private void confirmDelete() {
    SysMsgActionListener deleteDialog = new SysMsgActionListener(this);
    deleteDialog.show("\u786e\u8ba4\u5220\u9664?");
    GameManager.screenStack[1] = deleteDialog;
  }
  /**
   * Works on the static selected, not on the message argument. The server delete must succeed
   * before the message leaves messages and the list, and a status-1 message also loses its local
   * record.
   */
  static void deleteSelected(MessageScreen screen, RankRecord message) {
    if (selected.status == 1) {
      if (GameManager.deleteMessage(selected.id)) {
        deleteMessage(selected.id);
        messages.removeElement(selected);
        screen.myList.removeSelected();
      }
    } else if (GameManager.deleteMessage(selected.id)) {
      messages.removeElement(selected);
      screen.myList.removeSelected();
    }
    // When the last row of a page is removed, the same page number is fetched again.
    if (messages.size() == 0) {
      screen.reloadMyPage();
    }
  }

  public static void removeMessage(RankRecord message) {
    if (messages == null) {
      return;
    }
    // Removes only the first message with a matching id, and does nothing when no page has been
    // loaded.
    for (int i = 0, j = messages.size(); i < j; i++) {
      String str = ((RankRecord)messages.elementAt(i)).id;

      if (message.id.equals(str)) {
        messages.removeElementAt(i);
        return;
      }
    }
  }
}
