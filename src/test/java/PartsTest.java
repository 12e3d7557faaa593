/*
 * Checks the smaller parts on their own. They are a board cell's stored fields, BitmapText turning
 * text into named glyph frames and a StringCipher round trip. Also covered are ResourceLoader
 * reading sections from lines and over a URL whose stream reports no bytes available, MathUtil's
 * ordinal suffixes and a CommandQueue made without a view.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * The game's smaller parts: a board cell, bitmap text, the cipher, the texts file, ordinals and the sound queue.
 */
class PartsTest {
    @Test
    void aCellHoldsItsLetterLevelAndCount() {
        MinesweeperBoard board = new MinesweeperBoard(2, 2, 0, 0, 28, 32);
        // An empty cell holds letter -1 and level 0.
        assertEquals(-1, board.getValue(0, 0));
        assertEquals(0, board.getLevel(0, 0));
        assertEquals(0, board.countLetters());
        // A highlight set before setCell is expected to survive it.
        board.setHighlight(1, 1, 3);
        board.setCell(1, 1, 7, 2, 5);
        assertEquals(7, board.getValue(1, 1));
        assertEquals(2, board.getLevel(1, 1));
        assertEquals(5, board.getCount(1, 1));
        assertEquals(3, board.getHighlight(1, 1));
    }

    @Test
    void aTextIsSplitIntoItsGlyphs() throws Exception {
        GameView game = new TestHost().applet.game;
        BitmapText text = game.createText("f", "ab", 0, 0, true);
        // Glyphs come from the font frames named by the prefix plus the upper-cased character.
        assertArrayEquals(new int[] { game.imageIndex("fA"), game.imageIndex("fB") }, Arrays.copyOf(text.glyphs, text.length));
        text.setNumber(120);
        // setNumber(120) shows the digits 1, 2 and 0 as glyphs.
        assertArrayEquals(new int[] { game.imageIndex("f1"), game.imageIndex("f2"), game.imageIndex("f0") }, Arrays.copyOf(text.glyphs, text.length));
    }

    @Test
    void anEncodedStringDecodesBack() {
        StringCipher cipher = new StringCipher(null);
        String text = "Word Mojo ~ build 59";
        assertEquals(text, cipher.decode(cipher.encode(text)));
        // Both the default form and the false variant must decode back to the text.
        assertEquals(text, cipher.decode(cipher.encode(text, false), false));
    }

    @Test
    void aTextsFileKeepsItsSectionsAndKeyedLines() throws Exception {
        ResourceLoader loader = new ResourceLoader(new TestHost().applet.game);
        // The comment line is skipped, the lower-case section is found under [BOX], and the keyed
        // line's value sits at index 1.
        loader.loadLines(new String[] { "# a comment", "[box]", "FIRST", "$1=KEYED", "SECOND" });
        assertEquals("FIRST", loader.getIndexed("[BOX]", 0));
        assertEquals("KEYED", loader.getIndexed("[BOX]", 1));
        assertEquals("SECOND", loader.getIndexed("[BOX]", 2));
        // Past the last line getIndexed gives null, which showBox uses to find a section's end.
        assertNull(loader.getIndexed("[BOX]", 3));
        // A line before any section makes loading fail.
        assertFalse(loader.loadLines(new String[] { "A LINE BEFORE ANY SECTION" }));

        // the texts file over a connection that has no bytes ready until they arrive, as over a network
        URL base = new URL("net", "", 0, "/", new URLStreamHandler() {
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    public void connect() {
                    }

                    public InputStream getInputStream() throws java.io.IOException {
                        // Reads from a codebase directory relative to the test's working
                        // directory.
                        return new FilterInputStream(new FileInputStream("codebase" + url.getPath())) {
                            // Reporting 0 bytes available means the loader must read until the end
                            // of the stream rather than rely on available().
                            public int available() {
                                return 0;
                            }
                        };
                    }
                };
            }
        });
        assertTrue(loader.load(base, WordMojo.TEXTS_FILE));
        // The texts file's [FINAL] section has PLAY AGAIN at index 1.
        assertEquals("PLAY AGAIN", loader.getIndexed("[FINAL]", 1));
    }

    @Test
    void ordinalSuffixes() {
        StringBuilder ordinals = new StringBuilder();
        for (long v : new long[] { 1, 2, 3, 4, 11, 12, 13, 21 })
            ordinals.append(v).append(MathUtil.ordinalSuffix(v)).append(' ');
        // 11 to 13 take th even though they end in 1 to 3, while 21 takes st.
        assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st ", ordinals.toString());
    }

    @Test
    void theSoundQueueIsWokenUp() {
        // wakeUp must not throw on a queue made without a view.
        assertDoesNotThrow(new CommandQueue(null)::wakeUp);
    }
}
