package app.game;

/**
 * Scroll-bounds arithmetic for a list's top visible index.
 */
public final class ScrollUtil {

    /**
     * @param wrap     whether scrolling past either end jumps to the other end
     * @param topIndex current top visible index
     * @param delta    scroll step: positive = forward, negative = backward
     * @param visible  number of visible rows
     * @param total    total item count
     * @return clamped new top index
     */
    public static int clampScroll(
            boolean wrap,
            int topIndex,
            int delta,
            int visible,
            int total)
    {
        int valid;
        
        //向下滚动， 则判断回弹
        if( delta > 0 )
        {
            // With wrap on, scrolling forward from the last position jumps to the top.
            if(topIndex == total - visible && wrap)
                return 0;
        }
        else
        {
            // A zero delta leaves the index unchanged.
            if( delta >= 0 )
                return topIndex;
            if(topIndex == 0 && wrap)
                return total - visible;
        }
        
        valid = topIndex + delta;
        // Clamps so the last rows fill the view. For example, total 20, visible 5, top 14 and
        // delta 3 gives 15.
        if( valid + visible >= total)
        {
            valid = total - visible;
        }
        
        // When total < visible, total - visible is negative, so the result is clamped to 0.
        if(valid < 0)
            valid = 0;
        
        
        return valid;
    }
}
