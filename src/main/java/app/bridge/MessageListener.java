/*
 * Callback for message strings; Bridge passes an implementation to GameManager when starting the
 * game.
 */
package app.bridge;

public abstract interface MessageListener {

	void onMessage(String message);
}
