/**
 * NumberUtil: the letter table. Cells hold letters as 0 = 'A' ... 25 = 'Z'.
 */
public final class NumberUtil {
    // points of each letter, the rarer letters scoring more
    private static final int[] points = { 1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10 };

    // frames of GameConstants.LETTERS_SCORE_IMAGE by points, filled when the art is loaded
    public static final int[] labelFrames = new int[11];

    public static boolean isEven(int value) {
        return value % 2 == 0;
    }

    public static int pointsFor(byte letter) {
        return points[letter];
    }

    /**
     * the label frame shown under a bin tile: its letter's points
     */
    public static int digitFrame(int letter) {
        return labelFrames[points[letter]];
    }

    /**
     * the first n bytes read as decimal digits, most significant first
     */
    public static int digitsToInt(byte[] digits, int n) {
        int value = 0;
        for (int i = 0; i < n; i++)
            value = value * 10 + digits[i];
        return value;
    }
}
