package app.game;

/**
 * Panels report here, passing themselves as sender and their selected index as the action.
 */
public interface ActionListener {
    /**
     * Called upon a UI action.
     * 
     * @param sender the object that generates the action.
     * @param action the identifier of the action.
     */
    void onAction(Object sender, int action);
}
