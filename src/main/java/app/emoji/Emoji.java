package app.emoji;

/**
 * One emoji of the panel and the text it commits.
 */
public class Emoji {

    private final String emoji;

    private Emoji(String emoji) {
        this.emoji = emoji;
    }

    public static Emoji fromCodePoint(int codePoint) {
        return new Emoji(new String(Character.toChars(codePoint)));
    }

    public static Emoji fromChar(char ch) {
        return new Emoji(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }
}
