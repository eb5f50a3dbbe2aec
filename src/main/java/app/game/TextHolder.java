/*
 * Mutable holder for one string, which starts empty rather than null.
 */
package app.game;

public final class TextHolder {

    public String text;

    public TextHolder() {
        String empty = "";
        text = empty;
    }
}
