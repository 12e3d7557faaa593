/*
 * Builds the screen in init, then runs the game on its own thread. The thread shows a welcome box,
 * plays SETS sets of letters, shows a final score box and resets the grid, repeating while the
 * view runs. Each set deals seven letters into the bin. The set loop polls MoveController for
 * moves and shows a running score that includes the set's provisional points. On Submit it either
 * scores the set or, when the set's words do not cross, puts its letters back in the bin. The set
 * loop and every box wait advance through frame(), which updates particles, draws the view and
 * sleeps.
 */
import java.awt.Graphics;

/**
 * WordMojo: the applet that starts the game. Letters are dragged from the bin onto the grid
 * to make words that cross like a crossword; a game is six sets of seven letters.
 */
public class WordMojo extends GameApplet {
    public static final String BOX_IMAGE = "box.gif";
    public static final String TEXTS_FILE = "texts.txt";
    // letters are drawn by English letter frequency
    public static final String LETTER_BAG = "AAAAAAAAABBCCDDDDEEEEEEEEEEEEFFGGGHHIIIIIIIIIJKLLLLMMNNNNNNOOOOOOOOPPQRRRRRRSSSSTTTTTTUUUUVVWWXYYZ";
    public static final int SETS = GameConstants.MAX_LEVEL;
    public static final int SET_SIZE = 7;
    /**
     * Board origins handed to MinesweeperBoard and the Submit button's centre, in pixels;
     * addSprite places sprites by their centre.
     */
    public static final int GRID_X = 114, GRID_Y = 44, BIN_X = 142, BIN_Y = 344;
    public static final int SUBMIT_X = 400, SUBMIT_Y = 360;
    /**
     * Boxes lie at this depth, above every sprite the game adds, and are laid out with 12-pixel
     * gaps.
     */
    public static final int BOX_DEPTH = 100000, BOX_GAP = 12;
    /**
     * Milliseconds slept each frame, so at most 50 frames a second.
     */
    public static final int FRAME_TIME = 20;

    Thread thread;
    MinesweeperBoard grid, bin;
    MoveController move;
    ParticleSystem particles;
    ResourceLoader texts;
    BitmapText scoreLine, setLine;
    /**
     * total is the score of the sets already submitted. submit is a sprite handle; boxTiles,
     * buttons and logo are first frame indices.
     */
    int total, submit, boxTiles, buttons, logo;

    public void init() {
        game = new GameView(this);
        GameConstants.initialize(game);
        TileLayoutBuilder.loadConfig(game);

        // The background is centred on the applet and lies deepest, at -3, under the cell squares
        // at -2.
        game.addSprite("", getWidth() / 2, getHeight() / 2, game.loadImage(GameConstants.BACKGROUND_IMAGE, 1), false, -3);
        int square = game.loadImage(GameConstants.BG_TILES_IMAGE, 1);
        int tiles = game.loadImage(GameConstants.TILES_IMAGE, GameConstants.tileFrames.length);
        int letters = game.loadImage(GameConstants.LETTERS_IMAGE, GameConstants.letterFrames.length);
        // labelFrames has 11 entries, one frame for each points value from 0 to 10.
        int labels = game.loadImage(GameConstants.LETTERS_SCORE_IMAGE, NumberUtil.labelFrames.length);
        // Each table gets consecutive frame indices counted from its image's first frame.
        for (int i = 0; i < GameConstants.tileFrames.length; i++)
            GameConstants.tileFrames[i] = tiles + i;
        for (int i = 0; i < GameConstants.letterFrames.length; i++)
            GameConstants.letterFrames[i] = letters + i;
        for (int i = 0; i < NumberUtil.labelFrames.length; i++)
            NumberUtil.labelFrames[i] = labels + i;
        buttons = game.loadImage(GameConstants.BUTTONS_IMAGE, 2);
        boxTiles = game.loadImage(BOX_IMAGE, 3);
        logo = game.loadImage(GameConstants.LOGO_IMAGE, 1);
        game.loadFont(GameConstants.FONT_IMAGE, "f", GameConstants.ALPHABET_TEXT);
        game.loadFont(GameConstants.SOLID_DIGITS_IMAGE, "s", GameConstants.DIGITS_TEXT);
        game.loadFont(GameConstants.SMALL_DIGITS_IMAGE, "d", GameConstants.DIGITS_TEXT);
        // This digit font has an empty prefix, and its frames are also handed to the particles.
        int digits = game.loadFont(GameConstants.TRANS_DIGITS_IMAGE, "", GameConstants.DIGITS_TEXT);
        int[] digitFrames = new int[10];
        for (int i = 0; i < digitFrames.length; i++)
            digitFrames[i] = digits + i;
        for (int i = 0; i < GameConstants.soundFiles.length; i++)
            if (GameConstants.soundFiles[i] != null)
                GameConstants.loadSound(i, GameConstants.soundFiles[i]);
        texts = new ResourceLoader(game);
        texts.load(getCodeBase(), TEXTS_FILE);

        grid = new MinesweeperBoard(GameConstants.GRID_ROWS, GameConstants.GRID_COLUMNS, GRID_X, GRID_Y,
                                    GameConstants.CELL_WIDTH, GameConstants.CELL_HEIGHT);
        bin = new MinesweeperBoard(1, SET_SIZE, BIN_X, BIN_Y, GameConstants.CELL_WIDTH, GameConstants.CELL_HEIGHT);
        // One empty-cell square is drawn under each grid and bin cell, centred on the cell.
        for (int r = 0; r < grid.rows; r++)
            for (int c = 0; c < grid.cols; c++)
                game.addSprite("", grid.columnCenterX(c), grid.rowCenterY(r), square, false, -2);
        for (int c = 0; c < bin.cols; c++)
            game.addSprite("", bin.columnCenterX(c), bin.rowCenterY(0), square, false, -2);
        move = new MoveController(game);
        particles = new ParticleSystem(game, digitFrames);

        // Fixed labels and the two number lines. The SUBMIT label's depth 1 keeps it above its
        // button at depth 0.
        game.addText("", game.createText("f", "SCORE", 50, 22, true), 0);
        game.addText("", scoreLine = game.createText("s", "0", 120, 22, true), 0);
        game.addText("", game.createText("f", "SET", 400, 22, true), 0);
        game.addText("", setLine = game.createText("d", "1", 430, 22, true), 0);
        // Clickable, so a release over it sets clickPending; it shows frame buttons + 1 while
        // hovered.
        submit = game.addSprite("", SUBMIT_X, SUBMIT_Y, buttons, false, 0);
        game.setClickable(submit, true);
        game.setHoverFrame(submit, buttons + 1);
        game.addText("", game.createText("f", "SUBMIT", SUBMIT_X, SUBMIT_Y, true), 1);
    }

    public void start() {
        setPaused(false);
        // The thread is made only once. Later starts just unpause, and stop only pauses.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        setPaused(true);
    }

    public void destroy() {
        halt();
    }

    public void paint(Graphics g) {
        // Drawing happens on the game thread; a paint request only forces its next draw to
        // repaint.
        if (game != null)
            game.markDirty();
    }

    public void run() {
        showBox("[WELCOME]", logo, null);
        // Each round starts at a score of 0 and ends with the final box; then the grid is reset
        // for the next round.
        while (game.running) {
            GameConstants.playSound(0);
            showScore(total = 0);
            // Stops between sets once the view stops running.
            for (int set = 1; game.running && set <= SETS; set++)
                playSet(set);
            GameConstants.playSound(15);
            showBox("[FINAL]", -1, String.valueOf(total));
            grid.reset(game);
        }
    }

    private void frame() {
        // Particles freeze while paused, but the view is still drawn, so button releases and hover
        // frames still update.
        if (!game.paused)
            particles.update();
        game.draw();
        try {
            Thread.sleep(FRAME_TIME);
        } catch (InterruptedException e) {
        }
    }

    private void showScore(int score) {
        scoreLine.setNumber(score);
        scoreLine.refresh();
    }

    /**
     * deals a set into the bin and plays it until Submit scores it
     */
    private void playSet(int set) {
        move.setup(bin, grid, set);
        game.setLevel(set);
        setLine.setNumber(set);
        setLine.refresh();
        for (int i = 0; i < SET_SIZE; i++)
            move.placePiece(LETTER_BAG.charAt(MathUtil.randomInt(0, LETTER_BAG.length() - 1)) - 'A', 0, 0);
        setState(1);
        while (game.running) {
            if (!game.paused && move.processTurn(false))
                showScore(total + grid.computeScore(set));
            // Only a pending click on the Submit sprite counts. clearClick consumes it, so one
            // release submits only once.
            if (!game.paused && game.clickPending && game.clickedSprite == submit) {
                game.clearClick();
                GameConstants.playSound(5);
                move.redraw();
                // A set whose words all cross is scored and ends; otherwise the player goes on
                // with the same set.
                if (!grid.hasSeparateWords(set)) {
                    scoreSet(set);
                    return;
                }
                // the set's letters make words that do not cross: they go back to the bin
                showBox("[CROSS]", -1, null);
                // Every cell whose level equals this set goes back to the bin with its letter and
                // count, and the cell is redrawn.
                for (int r = 0; r < grid.rows; r++)
                    for (int c = 0; c < grid.cols; c++)
                        if (grid.getLevel(r, c) == set) {
                            move.placePiece(grid.getValue(r, c), grid.getCount(r, c), 0);
                            grid.updateCell(game, r, c);
                        }
                // Drops the preview, because the set's letters have left the grid.
                showScore(total);
            }
            frame();
        }
    }

    private void scoreSet(int set) {
        int points = grid.computeScore(set);
        int[] e = grid.entries;
        // entries holds five ints per word: start row and column, end row and column, and the
        // value handed to the particle. The particle starts midway between the centres of the two
        // end cells.
        for (int i = 0; i < grid.entryCount; i += 5)
            particles.spawn((grid.columnCenterX(e[i + 1]) + grid.columnCenterX(e[i + 3])) / 2,
                            (grid.rowCenterY(e[i]) + grid.rowCenterY(e[i + 2])) / 2, e[i + 4]);
        // The scoring sound plays only when at least one word was found.
        if (grid.entryCount > 0)
            GameConstants.playSound(7);
        showScore(total += points);
        // the set's letters that make no word leave the grid, and the bin is emptied
        for (int r = 0; r < grid.rows; r++)
            for (int c = 0; c < grid.cols; c++)
                if (grid.getLevel(r, c) == set && grid.hasCellBit(r, c, 8))
                    grid.updateCell(game, r, c);
        for (int c = 0; c < bin.cols; c++)
            bin.updateCell(game, 0, c);
    }

    /**
     * shows a box of the texts file's section, its last line the button, and waits for the button
     */
    private void showBox(String section, int tile, String value) {
        // The builder's state is static and shared, so each box starts by resetting it and ends
        // with release.
        TileLayoutBuilder.resetCounters();
        TileLayoutBuilder.setOrigin(getWidth() / 2, getHeight() / 2, BOX_GAP, BOX_GAP);
        TileLayoutBuilder.setTileSet(boxTiles, boxTiles + 1, boxTiles + 2);
        TileLayoutBuilder.setItemTiles(buttons, buttons + 1);
        TileLayoutBuilder.setLayer(BOX_DEPTH);
        if (tile != -1)
            TileLayoutBuilder.addTile(tile);
        // The loop adds every section line except the last as an item, paired with value when one
        // is given; the last line becomes the button. For lines A, B, C, the items are A and B and
        // the button is C. A one-line section gives only the button.
        String line = texts.getIndexed(section, 0);
        for (int i = 1; texts.getIndexed(section, i) != null; line = texts.getIndexed(section, i++)) {
            BitmapText item = game.createText("f", line, 0, 0, true);
            if (value == null)
                TileLayoutBuilder.addItem(item);
            else
                TileLayoutBuilder.addPair(item, game.createText("s", value, 0, 0, true));
        }
        TileLayoutBuilder.addDefaultGap();
        TileLayoutBuilder.addSpacedItem(game.createText("f", line, 0, 0, true));
        TileLayoutBuilder.layout();
        // State 0 holds while the box waits and state 1 after it. Frames keep running, so the box
        // is drawn and clicks reach it.
        setState(0);
        while (game.running && TileLayoutBuilder.findActivatedItem() == -1)
            frame();
        TileLayoutBuilder.release();
        setState(1);
    }
}
