/*
 * An ItemList whose rows each hold an inner TextPanel with its own selectable items; a row is an
 * AvatarItem or a TextAreaItem. update() moves between rows through the base list, then lets
 * actions 2 and 5 move the selection inside the focused row. Only the focused row shows its inner
 * highlight. Showing the list and handling a key both clear the focused row's inner selection
 * first, and painting draws separator lines between rows.
 */
package app.game;

import app.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class FriendListPanel extends ItemList {

    public final void update() {
        Item current = getSelectedItem();
        AvatarItem avatarItem;
        TextAreaItem textItem;

        // Before the base list moves, the current row's inner highlight is hidden and its index
        // raised to at least 0. Leaving a row then leaves no highlight behind, and coming back
        // finds a valid index.
        if (current instanceof AvatarItem) {
            avatarItem = (AvatarItem) getSelectedItem();
            if (avatarItem != null) {
                avatarItem.layout.selectionVisible = false;
                if (avatarItem.layout.selectedIndex < 0) {
                    avatarItem.layout.selectFirst();
                }
            }

            super.update();

            // The selected row is read again because super.update may have moved the selection.
            Item selected = getSelectedItem();
            if (selected instanceof AvatarItem) {
                avatarItem = (AvatarItem) selected;
                if (avatarItem != null) {
                    avatarItem.layout.selectionVisible = true;
                    // Action 2 steps the inner index back and action 5 steps it forward;
                    // clampSelection keeps the index within the row's selectable items.
                    if (GameCanvas.pressAction == 2) {
                        TextPanel tp = avatarItem.layout;
                        tp.selectedIndex--;
                        avatarItem.layout.clampSelection();
                        return;
                    }
                    if (GameCanvas.pressAction == 5) {
                        TextPanel tp = avatarItem.layout;
                        tp.selectedIndex++;
                        avatarItem.layout.clampSelection();
                        return;
                    }
                }
                return;
            }
            return;
        }

        if (current instanceof TextAreaItem) {
            textItem = (TextAreaItem) getSelectedItem();
            if (textItem != null) {
                textItem.item.selectionVisible = false;
                if (textItem.item.selectedIndex < 0) {
                    textItem.item.selectFirst();
                }
            }

            super.update();

            current = getSelectedItem();
            if (current instanceof TextAreaItem) {
                textItem = (TextAreaItem) current;
                if (textItem != null) {
                    textItem.item.selectionVisible = true;
                    if (GameCanvas.pressAction == 2) {
                        TextPanel tp = textItem.item;
                        tp.selectedIndex--;
                        textItem.item.clampSelection();
                        return;
                    }
                    if (GameCanvas.pressAction == 5) {
                        TextPanel tp = textItem.item;
                        tp.selectedIndex++;
                        textItem.item.clampSelection();
                        return;
                    }
                }
                return;
            }
            return;
        }

        // With no row selected, or a row of another type, actions 6 and 1 step the list index
        // forward and back directly.
        if (GameCanvas.pressAction == 6) {
            setSelectedIndex(selectedIndex + 1);
            return;
        }
        if (GameCanvas.pressAction == 1) {
            setSelectedIndex(selectedIndex - 1);
        }
    }

    public final void onShow() {
        resetSelection();
        super.onShow();
    }

    public final void handleKey() {
        resetSelection();
        super.handleKey();
    }

    /**
     * Sets the focused row's inner index to -1 so nothing inside it stays selected. Does nothing
     * when no row is selected.
     */
    private void resetSelection() {
        Item selected = getSelectedItem();
        if (selected == null) {
            return;
        }
        if (selected instanceof TextAreaItem) {
            TextAreaItem textItem = (TextAreaItem) selected;
            textItem.item.setSelectedIndex(-1);
            return;
        }
        if (selected instanceof AvatarItem) {
            AvatarItem avatarItem = (AvatarItem) selected;
            avatarItem.layout.setSelectedIndex(-1);
        }
    }

    public final void paintItem(Item item, Graphics graphics) {
        boolean hasNext;
        graphics.setFont(itemFont);
        if (selectionFill) {
            if (selectedItem == item) {
                item.paintWhiteText(graphics);
            } else {
                item.paintText(graphics);
            }

            // The loop is a linear search for the item's index and gives -1 when the item is
            // absent. hasNext becomes true only for the last item, for example index 4 of 5 items.
            int itemCount = items.size();
            hasNext = false;
            if (itemCount != 0) {
                Item candidate = item;
                ItemList list = this;
                int count = list.items.size();
                int index = 0;
                while (true) {
                    int foundIndex;
                    if (index >= count) {
                        foundIndex = -1;
                    } else if (candidate == list.items.elementAt(index)) {
                        foundIndex = index;
                    } else {
                        index++;
                        continue;
                    }
                    if (foundIndex == itemCount - 1) {
                        hasNext = true;
                    }
                    break;
                }
            }
            // separator line under every row except the last one
            if (!hasNext) {
                // The current colour is saved and restored so the separator leaves later drawing
                // unchanged.
                int savedColor = graphics.getColor();
                graphics.setColor(12703200);
                graphics.drawLine(paddingLeft, item.y + item.height, width, item.y + item.height);
                graphics.setColor(savedColor);
            }
            return;
        }

        // Without selectionFill, painting goes to the item's own selected or unselected variant.
        if (selectedItem == item) {
            item.paintSelected(graphics);
        } else {
            item.paintUnselected(graphics);
        }
    }
}
