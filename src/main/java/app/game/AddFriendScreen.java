/*
 * Builds a friend search form inside one ItemList: a phone-number field, a nickname field and a
 * search button. The screen reacts when that list reports a selection. Selecting a field opens the
 * shared input box in a mode specific to that field. Selecting the button marks the game busy and
 * starts FriendSearchThread, which reads both fields' text and hands over to the search-result
 * state.
 */
package app.game;

public final class AddFriendScreen extends BaseScreen {

    private ItemList searchForm;
    public OptionItem phoneField;
    public OptionItem nicknameField;
    private Button searchButton;

    public AddFriendScreen() {
        this.mode = 2;
        this.screenTitle = "添加好友";
        int contentY = this.innerY;
        this.searchForm = new ItemList();
        this.searchForm.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        this.searchForm.selectionFill = false;
        this.searchForm.paddingTop = 6;
        this.searchForm.itemGap = 8;
        this.font = Theme.smallFont;
        // Field width is four fifths of the form's content width, computed as a shift and then a
        // divide: a content width of 200 becomes 800, then 160.
        int w = this.searchForm.contentWidth << 2;
        w /= 5;
        this.phoneField = new OptionItem("手机号码:", this.font, w);
        // The phone value area is sized to the pixel width of an eleven-digit sample string in the
        // small font.
        this.phoneField.setValueWidth(this.font.stringWidth("12332123432"));
        this.nicknameField = new OptionItem("昵称:", this.font, w);
        OptionItem nicknameItem = this.nicknameField;
        // align the nickname value column with the phone value column
        w = this.phoneField.valueX;
        OptionItem item = nicknameItem;
        if (nicknameItem.label != null) {
            // The nickname value starts at the phone field's value x, and its width is whatever is
            // left of the item after that x and a 5-pixel right margin.
            item.valueWidth = item.width - 5 - w;
            item.valueX = w;
        } else {
            item.valueWidth = item.width - w - 5;
            item.valueX = w;
        }
        this.nicknameField.setValueWidth(this.font.stringWidth("啊啊啊啊啊啊啊啊"));
        this.searchButton = new Button("搜索", this.font);
        this.searchForm.appendItem(this.phoneField);
        this.searchForm.appendItem(this.nicknameField);
        this.searchForm.appendItem(this.searchButton);
        this.searchForm.centerItem(this.searchButton);
        // Index 0 is the phone field, so the form opens with it selected.
        this.searchForm.setSelectedIndex(0);
        this.addItem(this.searchForm);
    }

    public final void onAction(Object object, int actionCode) {

        super.onAction(object, actionCode);
        if (object == this.searchForm) {

            // These indexes follow the append order above: 0 is the phone field, 1 the nickname
            // field and 2 the search button.
            switch (this.searchForm.selectedIndex) {
            default:
                break;

            case 0:
                GameManager.getInputBox().setMode((byte) 3);
                return;

            case 1:
                GameManager.getInputBox().setMode((byte) 6);
                return;

            case 2:
                // The busy flag stays set until FriendSearchThread clears it at the end of its
                // run.
                GameManager.markBusy();
                (new FriendSearchThread(this)).start();

            }
        }
    }

    public final void update() {
        super.update();
        this.searchForm.update();
    }

    public final void onBack() {
        // Goes to pending state 5, the same state FriendHomeScreen.onBack picks when its target is
        // "好友首页".
        GameManager.instance.pendingState = 5;
    }
}
