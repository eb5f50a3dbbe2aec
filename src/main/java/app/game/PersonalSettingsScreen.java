/*
 * Lists the records from GameManager.getSettingList, one row per record with its description and
 * two choice items, of which only the one differing from the current value is selectable. Choosing
 * the first calls GameManager.updateUserSetting with "1", the second with "0"; ChoiceSaveThread
 * then reloads the records and rebuilds the list while the busy flag is set. List positions match
 * record positions because buildList appends one row per record in order.
 */
package app.game;

import java.util.Vector;

public final class PersonalSettingsScreen extends BaseScreen {
    private int contentY;
    ItemList list;
    private TextPanel row;
    private Vector records;
    private CfgDetail selected;

    public PersonalSettingsScreen() {
        this.contentY = this.innerY;
        this.selected = null;
        this.screenTitle = "\u4e2a\u4eba\u8bbe\u7f6e";
        this.mode = 2;
        final PersonalSettingsScreen personalSettingsScreen = this;
        personalSettingsScreen.records = GameManager.getSettingList();
        personalSettingsScreen.buildList();
        personalSettingsScreen.addItem(personalSettingsScreen.list);
        personalSettingsScreen.list.selectionVisible = true;
        personalSettingsScreen.list.selectFirst();
    }

    private void buildList() {
        this.list = new FriendListPanel();
        this.list.setWidth(this.width);
        this.list.scrollLocked = true;
        // contentY equals innerY, so the list height works out to innerHeight + 25 - innerY.
        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight + 25 - this.contentY);

        for (int i = 0; i < this.records.size(); ++i) {
            final CfgDetail configDetailInfo = (CfgDetail) this.records.elementAt(i);
            final TextAreaItem item = new TextAreaItem();
            item.width = this.list.contentWidth;
            item.y = this.innerY;
            item.font = Theme.smallFont;

            this.row = new TextPanel();
            this.row.paddingLeft = (byte) 2;
			
			// Right padding scales with screen width, e.g. 4 on a 240-wide screen.
			this.row.paddingRight = (byte) (width / 60);
			
            this.row.paddingBottom = (this.row.paddingTop = (byte) 2);
            this.row.itemFont = Theme.smallFont;
            this.row.clipEnabled = false;
            this.row.selectionVisible = false;
            this.row.setSelectedIndex(0);
            // The wrap width leaves room for both the row's and the item's paddings.
            GraphicsUtil.addWrappedText(this.row, configDetailInfo.description, item.width - this.row.paddingLeft - this.row.paddingRight - item.paddingRight - item.paddingLeft, 0);

            final Item flowedSameRow = new Item(5876190, "\u5141\u8bb8", Theme.smallFont);
            flowedSameRow.x = this.row.paddingLeft;
            this.row.appendItem(flowedSameRow);
            final Item item2 = new Item(5876190, "\u62d2\u7edd", Theme.smallFont);
            this.row.placeInline(item2);
            // The second choice is placed inline after the first and then moved 20 further right.
            item2.x += 20;

            // only the option that is not the current value stays selectable
            if (configDetailInfo.value.equals("1")) {
                this.row.selectableItems.addElement(item2);
                flowedSameRow.color = 11382189;
            } else if (configDetailInfo.value.equals("0")) {
                this.row.selectableItems.addElement(flowedSameRow);
                item2.color = 11382189;
            }

            // Layout runs after the panel is filled because the row height comes from its content
            // length.
            item.layout(this.row);
            this.list.appendItem(item);
        }
    }

    private void reloadSettingsAsync() {
        GameManager.markBusy();
        new ChoiceSaveThread(this).start();
    }

    public final void update() {
        super.update();
        if (this.list.selectionVisible) {
            this.list.update();
        }
    }

    public final void onAction(final Object o, final int n) {
        super.onAction(o, n);
        if (o == list) {
            final TextAreaItem textAreaItem = (TextAreaItem) this.list.getSelectedItem();
            this.selected = ((CfgDetail) this.records.elementAt(this.list.selectedIndex));
            // selectedIndex -1 means no choice in the row is selected, so nothing is saved.
            if (textAreaItem.item.selectedIndex == -1) {
                return;
            }
            final Item item = (Item) textAreaItem.item.selectableItems.elementAt(textAreaItem.item.selectedIndex);
            if ("\u5141\u8bb8".equals(item.text)) {
                // The setting is written on this thread; only the reload and rebuild move to
                // ChoiceSaveThread.
                GameManager.updateUserSetting(this.selected.key, "1");
                this.reloadSettingsAsync();
            } else if ("\u62d2\u7edd".equals(item.text)) {
                GameManager.updateUserSetting(this.selected.key, "0");
                this.reloadSettingsAsync();
            }
        }
    }

    public final void onBack() {
        GameManager.instance.pendingState = 0;
    }

    /**
     * These static access points let ChoiceSaveThread reach private members.
     */
    static void reloadRecords(final PersonalSettingsScreen screen) {
        screen.records = GameManager.getSettingList();
    }

    static void rebuildList(final PersonalSettingsScreen screen) {
        screen.buildList();
    }
}
