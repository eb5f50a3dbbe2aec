/*
 * Keeps a vertical list of Item objects placed by y offset, paints the visible ones with an
 * optional scroll bar and selection highlight, and turns key and pointer input into a selected
 * index. appendItem stacks an item as a new row and grows contentLength, while placeInline and
 * placeOnLine put an item on the last row without growing it. Painting shifts the Graphics origin
 * by scrollY, so item coordinates stay in content space, and scrollToSelection changes scrollY
 * after the selection moves. Pointer handling reads the shared GameCanvas.instance pointer fields
 * and may rewrite them before forwarding them to TextAreaItem or AvatarItem items.
 */
package app.game;

import app.ui.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * UI container and vertical menu renderer.
 * Extends Widget.
 */
public class ItemList extends Widget {
    /**
     * Set during painting to the item at selectedIndex while the selection shows, otherwise null;
     * paintItem compares against it by identity.
     */
    public Item selectedItem;
    public Vector items;
    /**
     * Index into selectableItems, with -1 meaning no selection.
     */
    public short selectedIndex;
    /**
     * Pixels of content scrolled above the top of the view; subtracted when painting and added to
     * pointer y when hit-testing.
     */
    public int scrollY;
    public int originX;
    public int originY;
    public int height;
    public Font itemFont;
    public byte itemGap = 0;
    public byte paddingTop = 0;
    public byte paddingBottom = 0;
    public byte paddingLeft = 0;
    public byte paddingRight = 0;
    public boolean selectionVisible;
    public boolean scrollLocked;
    /**
     * Total height of the stacked rows including gaps; items placed on an existing row do not add
     * to it.
     */
    public int contentLength;
    /**
     * Width minus the 5 pixel scroll bar and the horizontal padding, for example 100 - 5 - 2 - 3 =
     * 90.
     */
    public int contentWidth;
    public int contentHeight;
    /**
     * The constructor makes this the same Vector as items, so indexes into either agree unless it
     * is reassigned.
     */
    public Vector selectableItems;
    public boolean selectionFill;
    public boolean wrapAround;
    public boolean bounceAtEnd;
    public boolean scrollable;
    public boolean keyNavigation;
    public boolean clipEnabled;
    /**
     * scrollY captured when a press starts without dragging, used by paint as the base for drag
     * scrolling.
     */
    private int savedScrollY;

    public int width;
    private boolean focused;

    private static Font defaultFont = Theme.plainFont;
    private int selectionColor;

    public ItemList() {
        // The chained assignment sets all three flags to true, and keyNavigation then copies
        // selectionFill, so it is true too.
        selectionFill = focused = selectionVisible = true;
        wrapAround = true;
        bounceAtEnd = true;
        selectedIndex = -1;
        keyNavigation = selectionFill;
        clipEnabled = true;
        selectionColor = 5876190;
        selectedItem = null;
        resetKeys();
        itemFont = defaultFont;
        items = new Vector();
        // Shares one Vector, so items added to items are selectable at once.
        selectableItems = items;
    }

    /**
     * Measures with the current itemFont, so items made before a font change keep their old size.
     */
    private Item createItem(String text) {
        Item item = new Item();
        item.text = text;
        item.width = itemFont.stringWidth(text);
        item.height = itemFont.getHeight();
        return item;
    }

    /**
     * Maps an out-of-range index back into range and does nothing on an empty list. For a negative
     * index, scrollLocked hides the selection, a false bounceAtEnd selects 0, and otherwise the
     * index falls through to the last item. An index past the end becomes 0 under wrapAround, else
     * the last item; with 4 items, -1 gives 3 and 4 gives 0.
     */
    public final void clampSelection() {
        if (selectableItems.size() == 0) return;

        if (selectedIndex < 0) {
            if (scrollLocked) {
                selectionVisible = false;
                selectedIndex = -1;
                return;
            }
            if (!bounceAtEnd) {
                selectedIndex = 0;
                return;
            }
        } else if (selectedIndex > selectableItems.size() - 1) {
            if (wrapAround) {
                selectedIndex = 0;
                return;
            }
        } else {
            return;
        }

        selectedIndex = (short) (selectableItems.size() - 1);
    }

    public final void setBounds(int x, int y, int w, int h) {
        originX = x;
        originY = y;
        setWidth(w);
        setHeight(h);
    }

    public final void setWidth(int w) {
        width = w;
        contentWidth = w - 5 - paddingLeft - paddingRight;
    }

    public final void setHeight(int h) {
        height = h;
        contentHeight = h - paddingTop - paddingBottom;
    }

    /**
     * Uses one translate for all items so each paints at its own content y; the reverse translate
     * at the end must match it exactly, or later drawing shifts.
     */
    private void paintItems(Graphics g, int x, int y, int w, int h, boolean focused) {
        if (items.size() == 0) return;

        if (clipEnabled) {
            GraphicsUtil.saveClip(g);
            g.setClip(x, y, w, h);
        }

        g.translate(x, y - scrollY);

        // The highlight is drawn before the items so item text lands on top of it.
        if (selectionVisible && selectedIndex != -1 && focused && selectableItems.size() > 0) {
            selectedItem = (Item) selectableItems.elementAt(selectedIndex);
            if (GraphicsUtil.intersects(scrollY, h, selectedItem.y, selectedItem.height)) {
                paintSelectionHighlight(g);
            }
        } else {
            selectedItem = null;
        }

        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            // Only items whose span passes GraphicsUtil.intersects against the window that starts
            // at scrollY with height h are painted.
            if (GraphicsUtil.intersects(scrollY, h, item.y, item.height)) {
                paintItem(item, g);
            }
        }

        g.translate(-x, -y + scrollY);

        if (clipEnabled) {
            GraphicsUtil.restoreClip(g);
        }
    }

    public void paintContent(Graphics g) {
        // scrollable is worked out again on every paint, so adding or removing items takes effect
        // on the next frame.
        int visibleHeight = contentLength;
        scrollable = contentLength > contentHeight;

        if (scrollable) {
            visibleHeight = contentHeight;
        }

        int scrollbarX = originX + width - 5;
        int itemsX = originX + paddingLeft;

        // When scrollable, items get only contentWidth so the 5 pixel bar at originX + width - 5
        // stays clear.
        if (scrollable) {
            paintItems(g, itemsX, originY + paddingTop, contentWidth, visibleHeight, focused);
        } else {
            paintItems(g, itemsX, originY + paddingTop, width, visibleHeight, focused);
        }

        if (scrollable) {
            // drawScrollBar calls setClip itself, so the clip is saved and restored around it.
            if (clipEnabled) {
                GraphicsUtil.saveClip(g);
            }
            drawScrollBar(g, scrollbarX, originY + paddingTop, contentHeight, scrollY, contentLength, contentHeight);
            if (clipEnabled) {
                GraphicsUtil.restoreClip(g);
            }
        }
    }

    // Draws a 5 pixel wide scroll bar track with a thumb sized to the visible part of the content.
    private static void drawScrollBar(Graphics g, int x, int y, int barHeight, int scroll, int total, int visible) {
        // Skips drawing when total is zero, which also keeps the divisions below from dividing by
        // zero.
        if (total != 0 && total >= visible) {
            // Pulls scroll back so the thumb cannot run past the track, for example scroll 350
            // with total 400 and visible 100 becomes 300.
            if (scroll + visible > total) {
                scroll = total - visible;
            }
            g.setClip(x, y, 5, barHeight);
            g.setColor(13816530);
            g.fillRect(x, y, 5, barHeight);
            // With barHeight 100, visible 100 and total 400, the thumb is 25 high, and scroll 300
            // puts it at 75 so it ends at the bottom of the track.
            int thumbHeight = barHeight * visible / total;
            int thumbY = scroll * barHeight / total;
            g.setColor(7105644);
            g.fillRect(x, y + thumbY, 5, thumbHeight);
        }
    }

    public void paintItem(Item item, Graphics g) {
        g.setFont(itemFont);

        // In fill mode the background was already painted by paintSelectionHighlight, so the item
        // only switches its text style; otherwise the item draws its own selected look.
        if (selectionFill) {
            if (selectedItem == item) {
                item.paintWhiteText(g);
            } else {
                item.paintText(g);
            }
            return;
        }

        if (selectedItem == item) {
            item.paintSelected(g);
        } else {
            item.paintUnselected(g);
        }
    }

    /**
     * Runs while translated into content space, so y is the item's own content y.
     */
    private void paintSelectionHighlight(Graphics g) {
        if (selectionFill) {
            g.setColor(15461355);
            if (scrollable) {
                g.fillRect(paddingLeft, selectedItem.y, contentWidth - paddingLeft - 1, selectedItem.height);
            } else {
                g.fillRect(paddingLeft, selectedItem.y, width, selectedItem.height);
            }
        } else {
            selectedItem.paintFilled(g, selectionColor);
        }
    }

    /**
     * Adds the gap before every item except the first and places the item at the running length;
     * with gap 2 and heights 10 and 12, the items get y 0 and 12 and contentLength ends at 24.
     */
    public final void appendItem(Item item) {
        if (items.size() > 0) {
            contentLength += itemGap;
        }
        item.y = contentLength;
        items.addElement(item);
        contentLength += item.height;
        item.parentMenu = this;
    }

    /**
     * Pushes every existing item down by the new height plus the gap when items exist; with height
     * 10 and gap 2, an item at y 0 moves to 12.
     */
    public final Item insertItemAtTop(String text, int colorIndex) {
        Item item = createItem(text);
        item.color = 0;
        int shift = item.height;

        if (items.size() > 0) {
            shift += itemGap;
        }
        for (int i = 0; i < items.size(); i++) {
            ((Item) items.elementAt(i)).y += shift;
        }
        items.insertElementAt(item, 0);
        contentLength += shift;
        item.parentMenu = this;
        return item;
    }

    public final void centerItem(Item item) {
        // Shift binds looser than minus, so this halves (contentWidth - item.width); 90 - 30 gives
        // x 30.
        item.x = contentWidth - item.width >> 1;
    }

    /**
     * Changes neither y nor contentLength; callers set the coordinates first.
     */
    public final void addItemInline(Item item) {
        items.addElement(item);
        item.parentMenu = this;
    }

    public final Item addText(String text) {
        Item item = createItem(text);
        appendItem(item);
        return item;
    }

    public final Item addAlignedItem(String text, int position) {
        Item item = createItem(text);
        // The position value is stored in the item's color field.
        item.color = position;
        placeInline(item);
        return item;
    }

    public final Item addAlignedText(String text, int position) {
        Item item = addText(text);
        item.color = position;
        return item;
    }

    public final Item addFontText(String text, int position, Font font) {
        Item item = addText(text);
        item.color = 0;
        item.font = font;
        return item;
    }

    /**
     * Keeps the item on the last row when the row's right edge plus the new width is at most
     * contentWidth, else starts a new row; with contentWidth 90, a last item at x 40 with width 30
     * and a new width of 20 give 90, which fits.
     */
    public final Item addFlowedText(String text, int color, Font font) {
        Item newItem = createItem(text);
        newItem.color = color;
        newItem.font = font;

        if (items.size() > 0) {
            Item lastItem = (Item) items.lastElement();
            if (lastItem.x + lastItem.width + newItem.width <= contentWidth) {
                placeInline(newItem);
                return newItem;
            }
        }

        appendItem(newItem);
        return newItem;
    }

    /**
     * When the text overflows the last row, character widths are added from that row's right edge,
     * and the index where the sum reaches contentWidth splits the text. The head goes on the row
     * and the tail on a new row; with the edge at 80, contentWidth 90 and 6 pixel characters, the
     * sum is 92 at index 1, so one character stays inline. If the sum never reaches contentWidth,
     * splitIndex stays 0 and the inline piece is empty.
     */
    public final Item addWrappedText(String text, int startIndex) {
        Item inlineItem = createItem(text);
        inlineItem.color = 0;

        if (items.size() > 0) {
            Item lastItem = (Item) items.lastElement();
            if (lastItem.x + lastItem.width + inlineItem.width > contentWidth) {
                int splitX = lastItem.x + lastItem.width;
                int splitIndex = 0;

                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    splitX += itemFont.charWidth(ch);
                    if (splitX >= contentWidth) {
                        splitIndex = i;
                        break;
                    }
                }

                inlineItem = createItem(text.substring(0, splitIndex));
                inlineItem.color = 0;
                placeInline(inlineItem);
                addAlignedText(text.substring(splitIndex), 0);
                return inlineItem;
            }
        }

        placeInline(inlineItem);
        return inlineItem;
    }

    /**
     * Same fit test as addFlowedText, but a fitting item is right-aligned through placeOnLine.
     */
    public final Item addFlowedSameRow(String text, int position) {
        Item newItem = createItem(text);
        newItem.color = position;

        if (items.size() > 0) {
            Item lastItem = (Item) items.lastElement();
            if (lastItem.x + lastItem.width + newItem.width <= contentWidth) {
                placeOnLine(newItem);
                return newItem;
            }
        }

        appendItem(newItem);
        return newItem;
    }

    public final Item addTextSameLine(String text, int color) {
        Item newItem = createItem(text);
        newItem.color = color;
        placeOnLine(newItem);
        return newItem;
    }

    /**
     * Right-aligns on the last row by setting x to contentWidth - width; on an empty list the item
     * becomes the first row.
     */
    public final Item placeOnLine(Item newItem) {
        if (items.size() > 0) {
            Item lastItem = (Item) items.lastElement();
            newItem.x = contentWidth - newItem.width;
            newItem.y = lastItem.y;
            addItemInline(newItem);
        } else {
            appendItem(newItem);
        }
        return newItem;
    }

    /**
     * Starts the item at the last item's right edge with the same y, leaving contentLength
     * unchanged.
     */
    public final void placeInline(Item newItem) {
        if (items.size() > 0) {
            Item lastItem = (Item) items.lastElement();
            newItem.x = lastItem.x + lastItem.width;
            newItem.y = lastItem.y;
            addItemInline(newItem);
        } else {
            appendItem(newItem);
        }
    }

    public final Item addCenteredFontText(String text, int position, Font font) {
        Item item = createItem(text);
        item.color = 5876190;
        item.font = font;
        placeInline(item);
        return item;
    }

    /**
     * Removes the item at selectedIndex, then subtracts its height plus the gap (when items
     * remain) from contentLength, from the y of each later item and from scrollY, which is held at
     * zero or above. With three items of height 10 and gap 2, removing index 1 drops contentLength
     * from 34 to 22 and moves the last item from y 24 to 12.
     */
    public final void removeSelected() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            Item item = (Item) items.elementAt(selectedIndex);

            if (items.size() != 0) {
                int index = items.indexOf(item);
                items.removeElement(item);

                int shift = item.height;
                if (items.size() > 0) {
                    shift += itemGap;
                }

                contentLength -= shift;

                for (int i = index; i < items.size(); i++) {
                    ((Item) items.elementAt(i)).y -= shift;
                }

                scrollY -= shift;

                if (scrollY < 0) {
                    scrollY = 0;
                }
            }
        }

        // Keeps the index on a real item after removing the last one.
        if (selectedIndex >= items.size()) {
            selectedIndex--;
        }
    }
    
    /**
     * Clears the selection and hit-tests the pointer through handlePointer; because selectedItem
     * was just nulled, the item callback in handlePointer is skipped here.
     */
    public void onShow()
	{
		this.selectedIndex = -1;
		this.selectedItem = null;

		this.handlePointer();
		
		System.out.println("::::::::::CM_list selIdx:"+this.selectedIndex);
		if(this.selectedIndex== -1) return;
		
		Item item = this.getSelectedItem() ;
		if(! (item instanceof TextAreaItem) && !(item instanceof AvatarItem) )
		{
			System.out.println("baseItem pressed...");
			return;
		}
		// Turns the shared pointer position into list-content coordinates before the item sees it;
		// this changes GameCanvas.instance for every later reader.
		GameCanvas.instance.pointerX -= (this.originX+this.paddingLeft);
        GameCanvas.instance.pointerY -= (this.originY+this.paddingTop);
        
        GameCanvas.instance.idleMarker = GameCanvas.instance.pointerY+this.scrollY ;
        
        System.out.println(".............item pointerPressed");
        item.onShow();
		
	}

	/**
	 * Hit-tests like onShow, forwards the release to TextAreaItem or AvatarItem items in content
	 * coordinates, then reports action 1 to the listener.
	 */
	public void handleKey()
	{
	    
	    this.selectedIndex = -1;
		this.selectedItem = null;

	    this.handlePointer();
	    if(this.selectedIndex== -1) return;
	    
	    Item item = this.getSelectedItem() ;
	    if( (item instanceof TextAreaItem) || (item instanceof AvatarItem) )
	    {
	        
	        GameCanvas.instance.pointerX -= (this.originX+this.paddingLeft);
	        GameCanvas.instance.pointerY -= (this.originY+this.paddingTop);
	        
	        GameCanvas.instance.idleMarker = GameCanvas.instance.pointerY+this.scrollY ;
	        System.out.println(".............item pointerReleased");
	        item.handleKey();
	    }
	    
	    // Checked again because item.handleKey runs in between.
	    if(this.selectedIndex== -1) return;
	    if(this.listener != null)
	    {
	        System.out.println("...menuAction...");
	        this.listener.onAction(this, 1);
	    }
	    
	}
	
	/**
	 * Tests the raw pointer, without the Graphics translation that handlePointer subtracts.
	 */
	public final boolean isActive()
    {
        if(GraphicsUtil.rectsOverlap(GameCanvas.instance.pointerX, GameCanvas.instance.pointerY,
    			this.originX, this.originY, this.contentWidth, this.contentHeight)) 
        {
            return true;
        }
        System.out.println("yOff:"+this.scrollY + " MyCanvas.graphics.getTranslateY():" + GameCanvas.instance.graphics.getTranslateY());
        return false;
    }

	/**
	 * Converts the pointer into list coordinates by removing the current Graphics translation and
	 * the origin, ignores presses outside the content box, and then adds scrollY to get a content
	 * y.
	 */
	public void handlePointer() 
	{
	    if(this.selectedItem != null)
		{
			GraphicsUtil.log("  " + this.selectedItem);
			this.selectedItem.onShow();
		}
		
		int indx;
		int pX = GameCanvas.instance.pointerX - GameCanvas.instance.graphics.getTranslateX() - this.originX ;
        int pY = GameCanvas.instance.pointerY - GameCanvas.instance.graphics.getTranslateY() - this.originY ;
        
        if( !GraphicsUtil.rectsOverlap( pX, pY, 
        		0, 0, this.contentWidth, this.contentHeight) )
        {
        	return;
        }

		pY +=  this.scrollY;
        short pIdx = (short)-1;
        
	    // The first match wins; in fill mode a whole row band contentWidth wide counts as a hit,
	    // otherwise only the item's own area.
	    for(indx = 0; indx < this.selectableItems.size(); indx++) 
	    {
	        Item item = (Item) this.selectableItems.elementAt(indx);
	
	        if (this.selectionFill)
	        {
	            if( GraphicsUtil.rectsOverlap( pX, pY, 
	            		this.paddingLeft, item.y, this.contentWidth, item.height) )
	            {
	            	pIdx = (short)indx;
	            	break;
	            }
	        }
	        else if (item.contains(pX, pY)) 
	        {
	        	pIdx = (short)indx;
	        	break;
	        }
	    }
	    
	   System.out.println("********************************************pIdx:"+pIdx+"      selIdx:"+this.selectedIndex);
	    
	    // Both branches call refreshSelection, so the action fires even when the same item is hit
	    // again.
	    if( pIdx != (short)-1 )
	    {
	    	boolean selIdxChanged = this.selectedIndex != pIdx;
	    	this.setSelectedIndex( pIdx);
	    	if(selIdxChanged)
            {
                this.refreshSelection();
            }
            else
			{
                this.refreshSelection();
			}
	    }
	}
    public final void refreshSelection() 
    {
    	this.repaintSelection(true);
    }

    public final void repaintSelection(boolean hasKey)
    {
    	// Fires with the current selectedIndex and hasKey as given.
    	this.fireAction(hasKey, this.selectedIndex);
    }
    
    /**
     * Clamps first, then works out where the item's top and bottom sit in the view. A hidden top
     * scrolls up by topY, and a hidden bottom scrolls down until the bottom meets contentHeight.
     * With contentHeight 100, scrollY 0 and an item at y 95 of height 10, bottomY is 105, so
     * scrollY becomes 5. An item that sticks out past both edges matches no branch and does not
     * scroll.
     */
    public final void scrollToSelection()
    {
	    this.clampSelection();
	   
	    if (this.selectionVisible && this.selectedIndex != -1 && this.selectableItems.size() > 0) 
	    {
	    	Item item = (Item) this.selectableItems.elementAt(this.selectedIndex);
	    	
	        int topY = item.y - this.scrollY;
	        int bottomY = item.y - this.scrollY + item.height;
	        boolean topVisible = GraphicsUtil.inRange(topY, 0, this.contentHeight);
	        boolean bottomVisible = GraphicsUtil.inRange(bottomY, 0, this.contentHeight);
	        byte scrollUp = 0;
	        byte scrollDown = 0;
	        
	        if (topVisible || bottomVisible) 
	        {
	            if (topVisible) 
	            {
	                scrollUp = 0;
	            } 
	            else 
	            {
	                scrollUp = 1;
	            }
	            if (bottomVisible) 
	            {
	                scrollDown = 0;
	            } 
	            else 
	            {
	                scrollDown = 1;
	            }
	        } 
	        else if (bottomY < 0) 
	        {
	            scrollUp = 1;
	        } 
	        else if (this.contentHeight < topY) 
	        {
	            scrollDown = 1;
	        }
	
	        if (scrollUp != 0) 
	        {
	            this.scrollY += topY;
	        }
	        if (scrollDown != 0) 
	        {
	            this.scrollY = this.scrollY + bottomY - this.contentHeight;
	        }
	    }
	}
    
    /**
     * Updates the selected item before reading input. One press moves by a single step, and once
     * repeatCount passes 6 the held action keeps moving the selection.
     */
    protected void handleKeys()
	{
    	if(this.selectedItem != null)
		{
			this.selectedItem.update();
		}
		int action = GameCanvas.instance.pressCode;
		if (this.enabled)
			action = GameCanvas.instance.pressAction;
		
		if( (action == Canvas.UP) || 
				(action == Canvas.DOWN) ) 
		{
			this.moveSelection( action );
			
		}
		else if( (GameCanvas.instance.repeatCount > 6) )
		{
			action = GameCanvas.instance.currentAction;
			if (this.enabled)
				action = GameCanvas.instance.heldAction;
			
			this.moveSelection( action );
		}
		
        if (this.keyNavigation) 
        {
            // 2 and 5 are the values of Canvas.LEFT and Canvas.RIGHT, and action may be the held
            // action from the repeat branch.
            switch (action) 
            {
                case 2:
                	this.fireAction(false, this.leftKey);
                	return;
                case 5:
                	this.fireAction(false, this.rightKey);
                	break;
            }
        }
    }
    
	public void update() 
	{
	    if (!this.selectionVisible) 
	    {
	    	return;
	    }
		// dispatchKey runs before handleKeys, and neither runs while the selection is hidden.
		this.dispatchKey();
	    this.handleKeys();
	}

	public final void fireAction(boolean hasKey, int actionId)
	{
		if( actionId == -2)
		{
			this.repaintSelection(hasKey);
			return;
		}
		super.fireAction(hasKey, actionId);
	}

	/**
	 * UP is blocked when the current item is not selectable and DOWN when it is not visible;
	 * otherwise the index moves by one and scrollToSelection clamps it, so UP from index 0 goes to
	 * the last item when bounceAtEnd is set.
	 */
	private void moveSelection(int action) 
    {
        switch (action) 
        {
            case Canvas.UP:
            case Canvas.DOWN:
                if (action == Canvas.UP) 
                {
                	if( (this.selectedItem != null) && !this.selectedItem.isSelectable() )
                	{
                		return;
                	}
                	this.selectedIndex--;
                } 
                else 
                {
                	if( (this.selectedItem != null) && !this.selectedItem.isVisible() )
                	{
                		return;
                	}
					this.selectedIndex++;
                }
                this.scrollToSelection();
                break;

        }
    }

    public final void setSelectedIndex(int n) 
    {
    	// Scrolls as if item 0 were selected, bringing the top into view, then leaves no
    	// selection.
    	if( n == -1 )
    	{
    		this.selectedIndex = 0;
    		this.scrollToSelection();
    		this.selectedIndex = -1;
    		return;
    	}
    	this.selectedIndex = (short) n;
		this.scrollToSelection();
    }

	public void paint(Graphics g)
	{
		// Drag scrolling applies only while the last pointer position is inside the list.
		if( GraphicsUtil.rectsOverlap( GameCanvas.instance.lastX, GameCanvas.instance.lastY, 
				this.originX, this.originY, this.contentWidth, this.contentHeight) )
		{
			if(GameCanvas.instance.pointerActive && !GameCanvas.instance.dragged){
				this.savedScrollY = this.scrollY ;
			}
			
			if(GameCanvas.instance.dragged && this.scrollable){
				
				// Computed by ScrollUtil.clampScroll from savedScrollY and the drag distance
				// dragStartY - prevDragY; content no taller than the view keeps savedScrollY.
				this.scrollY = (this.contentLength != 0 && this.contentLength >= this.contentHeight)?
								ScrollUtil.clampScroll(
										false, this.savedScrollY, (GameCanvas.instance.dragStartY-GameCanvas.instance.prevDragY),
										this.contentHeight, this.contentLength) :
										this.savedScrollY;
				
				System.out.println("###"+this.scrollY+"  PointY:"+GameCanvas.instance.pointerY+" ###startY:"+GameCanvas.instance.dragStartY+" ###LastY:"+GameCanvas.instance.prevDragY);
			}
		}
		this.paintContent(g);
	}

	public final boolean isAtTop()
	{
		return (this.scrollY == 0);
	}
	
	public final boolean isAtBottom()
	{
		// With contentHeight 100 and contentLength 400, scrollY 300 gives true.
		return (this.scrollY + this.contentHeight) >= this.contentLength;
	}

	public final Item getSelectedItem()
	{
	    // Bounds are checked against items, not selectableItems.
	    if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
	    {
	        Item item =  (Item)this.items.elementAt(this.selectedIndex);
	        return item;
	    }
	    return null;
	}
	
	/**
	 * Does nothing on an empty list; otherwise selects row 0 and scrolls it into view.
	 */
	public final void selectFirst()
	{
	    if(this.items.size() > 0)
	    {
	        this.setSelectedIndex(0);
	    }
	}
}
