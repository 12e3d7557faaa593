import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start: the licence check at init, then, behind it, sets played by mouse as the game joins its classes.
 */
class WordMojoTest {
    // the buttons of the welcome and the crossing boxes, where the builder lays them out
    static final int BOX_X = 240, START_Y = 289, CONTINUE_Y = 260;

    TestHost host;
    WordMojo applet;
    MinesweeperBoard grid, bin;

    @BeforeEach
    void init() throws Exception {
        host = new TestHost();
        applet = host.applet;
        grid = applet.grid;
        bin = applet.bin;
    }

    @AfterEach
    void destroy() {
        applet.destroy();
    }

    @Test
    void theLicenceCheckFailsAndTheHostIsAskedToLeaveThePage() {
        // The host's constructor already ran init, so its one request for the codebase page is
        // recorded.
        assertEquals(List.of(applet.getCodeBase()), host.documents);
    }

    /**
     * starts the game, then deals these letters into the bin in place of the drawn ones
     */
    void startWith(String letters) {
        applet.start();
        TestHost.waitFor(() -> {
            // Clicks again on every poll, as the box may not be up yet, until the bin holds a full
            // set.
            host.click(BOX_X, START_Y);
            return bin.countLetters() == WordMojo.SET_SIZE;
        });
        assertEquals(1, applet.getLevel());
        // Letters must be upper case and at least as many as the bin columns; 'C' becomes piece 2.
        for (int c = 0; c < bin.cols; c++) {
            bin.updateCell(applet.game, 0, c);
            applet.move.placePiece(letters.charAt(c) - 'A', 0, 0);
        }
    }

    void drag(int binColumn, int row, int col) {
        host.drag(bin.columnCenterX(binColumn), bin.rowCenterY(0), grid.columnCenterX(col), grid.rowCenterY(row));
        assertEquals(-1, bin.getValue(0, binColumn));
    }

    /**
     * drags three letters from the bin, from that column on, to a row of the grid
     */
    void dragWord(int binColumn, int row, int col) {
        // Bin and grid columns advance together: (0, 4, 3) moves bin columns 0 to 2 onto row 4,
        // columns 3 to 5.
        for (int i = 0; i < 3; i++)
            drag(binColumn + i, row, col + i);
    }

    boolean shows(String digits) {
        BitmapText line = applet.scoreLine;
        for (int i = 0; i < digits.length(); i++)
            if (line.glyphs[i] != applet.game.imageIndex("s" + digits.charAt(i)))
                return false;
        // Checking the length rejects a line that shows further digits.
        return line.length == digits.length();
    }

    @Test
    void aSetIsPlayedToItsScore() {
        startWith("CATDOGS");
        dragWord(0, 4, 3);
        drag(3, 0, 0);
        TestHost.waitFor(() -> shows("5"));
        host.click(WordMojo.SUBMIT_X, WordMojo.SUBMIT_Y);
        TestHost.waitFor(() -> applet.getLevel() == 2 && bin.countLetters() == WordMojo.SET_SIZE);
        assertEquals(5, applet.total);
        assertTrue(shows("5"));
        // Only the word stays; the lone letter at (0, 0) is gone.
        assertEquals(3, grid.countLetters());
        assertEquals(-1, grid.getValue(0, 0));
    }

    @Test
    void twoSeparateWordsGiveTheCrossingBox() {
        startWith("CATDOGS");
        dragWord(0, 1, 0);
        dragWord(3, 6, 3);
        host.click(WordMojo.SUBMIT_X, WordMojo.SUBMIT_Y);
        TestHost.waitFor(applet::isIdle);
        host.click(BOX_X, CONTINUE_Y);
        TestHost.waitFor(() -> !applet.isIdle());
        // Continuing clears the grid and redeals the set at the same level.
        assertEquals(0, grid.countLetters());
        assertEquals(WordMojo.SET_SIZE, bin.countLetters());
        assertEquals(1, applet.getLevel());
    }
}
