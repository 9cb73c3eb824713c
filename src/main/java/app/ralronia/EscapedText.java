/*
 * Holds a string with every single quote replaced by a backtick.
 */
package app.ralronia;

public class EscapedText {
    public  String text;

    public EscapedText(String text) {
        this.text = text.replace("'", "`");
    }
}
