/*
 * Builds the applet through TestHost for each test and drives it with synthetic mouse events,
 * playing in set 1. The tests cover picking and clicking, a right-click that returns a tile,
 * sounds played directly and through CommandQueue, the dictionary, the letter table, PixelBuffer
 * blending and ImageWaiter.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The engine as the game's classes use it, and the letter table and dictionary the board rests on.
 */
class GameViewTest {
    TestHost host;
    WordMojo applet;
    GameView game;

    @BeforeEach
    void init() throws Exception {
        host = new TestHost();
        applet = host.applet;
        game = applet.game;
        applet.move.setup(applet.bin, applet.grid, 1);
    }

    @Test
    void aPressSelectsTheTileUnderItAndAReleaseClicksAButton() {
        applet.move.placePiece(2, 0, 0);
        // hiding its letter leaves the tile to be picked
        applet.bin.setLetterVisible(game, 0, 0, false);
        // A press at (5, 5) is expected to miss the bin, so no cell is picked even though the
        // button is down.
        host.mouse(MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON1);
        assertTrue(game.buttonDown);
        assertFalse(applet.bin.pickCell(game, 0));
        // A press on the bin cell's centre picks it, and the board reports its letter 2 as
        // hitValue.
        host.mouse(MouseEvent.MOUSE_PRESSED, applet.bin.columnCenterX(0), applet.bin.rowCenterY(0), MouseEvent.BUTTON1);
        assertTrue(applet.bin.pickCell(game, 0));
        assertEquals(2, applet.bin.hitValue);

        TileLayoutBuilder.resetCounters();
        TileLayoutBuilder.setOrigin(100, 100, 0, 0);
        TileLayoutBuilder.setItemTiles(applet.buttons, applet.buttons + 1);
        int op = TileLayoutBuilder.addSpacedItem(game.createText("f", "GO", 0, 0, true));
        TileLayoutBuilder.layout();
        // A release far from the button sets no click. A release at the layout origin, where the
        // only item sits, does set one.
        host.mouse(MouseEvent.MOUSE_RELEASED, 300, 300, MouseEvent.BUTTON1);
        assertFalse(game.clickPending);
        host.mouse(MouseEvent.MOUSE_RELEASED, 100, 100, MouseEvent.BUTTON1);
        assertTrue(game.clickPending);
        // Reading the activated item consumes the click.
        assertEquals(op, TileLayoutBuilder.findActivatedItem());
        assertFalse(game.clickPending);
        // a new text for the item leaves its button to click
        TileLayoutBuilder.replaceItem(op, game.createText("f", "GONE", 0, 0, true));
        host.mouse(MouseEvent.MOUSE_RELEASED, 100, 100, MouseEvent.BUTTON1);
        assertEquals(op, TileLayoutBuilder.findActivatedItem());
        TileLayoutBuilder.release();
    }

    @Test
    void aRightClickSendsAGridTileBackToTheBin() {
        MinesweeperBoard grid = applet.grid;
        applet.move.commitMove(4, 3, 3, 0, 0);
        // A right-press on the grid cell holding letter 4. The next turn sends the letter to the
        // first bin cell and leaves nothing selected.
        host.mouse(MouseEvent.MOUSE_PRESSED, grid.columnCenterX(3), grid.rowCenterY(3), MouseEvent.BUTTON3);
        assertTrue(game.rightButtonDown);
        assertTrue(applet.move.processTurn(false));
        assertEquals(-1, grid.getValue(3, 3));
        assertEquals(4, applet.bin.getValue(0, 0));
        assertFalse(applet.move.hasSelection());
        int[] draws = { 0 };
        // This canvas counts getGraphics calls and returns null. draw still repaints once because
        // the view is dirty, and it copes with having no graphics.
        game.component = new Canvas() {
            public Graphics getGraphics() {
                draws[0]++;
                return null;
            }
        };
        game.draw();
        assertEquals(1, draws[0]);
    }

    @Test
    void aSoundIsPlayedWhenAskedEvenBeforeTheQueueWaits() {
        List<Integer> played = Collections.synchronizedList(new ArrayList<>());
        // The override records ids instead of playing them, so the test needs no audio line.
        GameView view = new GameView(applet) {
            public void pressSound(int id) {
                played.add(id);
            }
        };
        GameConstants.initialize(view);
        GameConstants.loadSound(1, GameConstants.soundFiles[1]);
        GameConstants.playSound(1);
        for (int i = 0; i < 20; i++)
            new CommandQueue(view).enqueue(1, 0);
        // One direct play plus twenty queued ones make 21.
        TestHost.waitFor(() -> played.size() == 21);
    }

    @Test
    void theDictionaryKnowsWordsOfThreeToSixLetters() {
        assertTrue(RunMatcher.isMatchingRun(letters("cats"), 3));
        assertTrue(RunMatcher.isMatchingRun(letters("jumped"), 6));
        assertFalse(RunMatcher.isMatchingRun(letters("xqz"), 3));
        // Two letters fall below the three-letter minimum kept from the dictionary.
        assertFalse(RunMatcher.isMatchingRun(letters("at"), 2));
    }

    static byte[] letters(String word) {
        byte[] letters = new byte[word.length()];
        // 'c' becomes 2, the same 0-based form the board stores.
        for (int i = 0; i < letters.length; i++)
            letters[i] = (byte) (word.charAt(i) - 'a');
        return letters;
    }

    @Test
    void theLetterTable() {
        assertTrue(NumberUtil.isEven(4));
        // In Java -3 % 2 is -1, so negative odd numbers are not even.
        assertFalse(NumberUtil.isEven(-3));
        // Q (16) scores more than E (4).
        assertTrue(NumberUtil.pointsFor((byte) ('Q' - 'A')) > NumberUtil.pointsFor((byte) ('E' - 'A')));
        assertEquals(NumberUtil.labelFrames[NumberUtil.pointsFor((byte) 16)], NumberUtil.digitFrame(16));
        // The digits 4, 0, 7 give 407; the fourth digit lies past n and is ignored.
        assertEquals(407, NumberUtil.digitsToInt(new byte[] { 4, 0, 7, 9 }, 3));
    }

    @Test
    void aPixelBufferBlendsThroughTheComponent() {
        PixelBuffer buffer = new PixelBuffer(game, 2, 1, false);
        assertNotNull(buffer.image);
        // Two pixels blended half and half. The first is expected to have red 0x20 and blue 0x40
        // halved to 0x10 and 0x20, and the second to come out as the second array's value.
        buffer.blend(new int[] { 0xff200000, 0x00ffffff }, 0.5F, new int[] { 0x00000040, 0x00123456 }, 0.5F, true);
        assertEquals(0xff100020, buffer.pixels[0]);
        assertEquals(0x00123456, buffer.pixels[1]);
    }

    @Test
    void anImageWaiterIsReleasedOnceAllTheImageHasLoadedOrItFails() {
        ImageWaiter waiter = new ImageWaiter();
        // An observer returns true while it wants more updates and false once ALLBITS arrives;
        // after that, acquire must return within five seconds.
        assertTrue(waiter.imageUpdate(null, ImageObserver.SOMEBITS, 0, 0, 1, 1));
        assertFalse(waiter.imageUpdate(null, ImageObserver.ALLBITS, 0, 0, 1, 1));
        assertTimeoutPreemptively(Duration.ofSeconds(5), waiter::acquire);
        // A text file is no image, and loading it must still end rather than wait forever.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> game.loadImage(WordMojo.TEXTS_FILE, 1));
    }
}
