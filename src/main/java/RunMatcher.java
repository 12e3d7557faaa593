import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;

/**
 * RunMatcher: the dictionary, Debian's wamerican list read once, keeping its
 * lower-case words of 3 to 6 letters (MoveController refuses longer runs).
 */
public final class RunMatcher {
    public static final String WORDS_FILE = "/usr/share/dict/words";

    private static final HashSet<String> words = new HashSet<>();

    static {
        try {
            for (String word : Files.readAllLines(Paths.get(WORDS_FILE), StandardCharsets.ISO_8859_1))
                if (word.matches("[a-z]{3,6}"))
                    words.add(word);
        } catch (IOException e) {
            System.err.println("RunMatcher: no dictionary: " + e);
        }
    }

    /**
     * true when the first n letters spell a word
     */
    public static boolean isMatchingRun(byte[] letters, int n) {
        char[] word = new char[n];
        for (int i = 0; i < n; i++)
            word[i] = (char) ('a' + letters[i]);
        return words.contains(new String(word));
    }
}
