/**
 * Holds the game's shared static state and constants: image and sound file names, help texts,
 * layout coordinates, score thresholds, key codes and mutable progress values such as the current
 * screen, level, round and set. It also wraps sound playback. initialize must run first: it stores
 * the GameView, marks all 20 sound ids as -1 and creates the CommandQueue. loadSound then fills an
 * id from the view's audio loader. playSound, pauseSound and stopSound all go through
 * setSoundState, which queues a request only for ids that have been loaded. releaseSounds wakes
 * the queue.
 */
public final class GameConstants {
    public static boolean  flagA = false;
    public static boolean  flagB = false;
    public static boolean  flagC = false;
    public static boolean  flagD = false;
    public static boolean  flagE = false;
    public static boolean  flagF = false;
    public static boolean  flagG = false;
    public static boolean  flagH = false;
    public static boolean  flagI = false;
    public static boolean  flagJ = false;
    public static boolean  flagK = false;

    public static final String BUILD_NUMBER  = "59";
    public static final String EMPTY_TEXT  = "";
    public static final String BACKGROUND_IMAGE  = "bg.jpg";
    public static final String FONT_IMAGE  = "font.gif";
    public static final String SOLID_DIGITS_IMAGE  = "fontDigitsSolid.gif";
    public static final String TRANS_DIGITS_IMAGE  = "fontDigitsTrans.gif";
    public static final String SMALL_DIGITS_IMAGE  = "fontDigitsSmall.gif";
    public static final String BUTTONS_IMAGE  = "buttons.gif";
    public static final String BUTTONS_SOUND_IMAGE  = "buttons_sound.gif";
    public static final String BG_TILES_IMAGE  = "bgtiles.gif";
    public static final String TILES_IMAGE  = "tiles.gif";
    public static final String LETTERS_IMAGE  = "letters.gif";
    public static final String LETTERS_SCORE_IMAGE  = "lettersScore.gif";
    public static final String MOJOMETER_IMAGE  = "mojometer.jpg";
    public static final String DELIVERY_TUBE_IMAGE  = "deliverytube.jpg";
    public static final String ALL_USED_IMAGE  = "allused.jpg";
    public static final String LOGO_IMAGE  = "logo.jpg";
    public static final String FROZEN_IMAGE  = "frozen.gif";
    public static final String MOJO_ON_IMAGE  = "mojo_on.jpg";
    public static final String MEGA_ON_IMAGE  = "mega_on.jpg";
    public static final String MEGA_OFF_IMAGE  = "mega_off.jpg";
    public static final String MEGA_MOJO_ROUND_TITLE_IMAGE  = "megamojoround_title.jpg";
    public static final String MEGA_MOJO_IMAGE  = "megamojo.gif";
    public static final String PLACEHOLDER_TEXT_A  = "";
    public static final String PLACEHOLDER_TEXT_B  = "";
    public static final String PLACEHOLDER_TEXT_C  = "";
    public static final String PLACEHOLDER_TEXT_D  = "";
    public static final String PLACEHOLDER_TEXT_E  = "";
    /**
     * A digit's index in this string equals its value, for example '7' sits at index 7.
     */
    public static final String DIGITS_TEXT = "0123456789";
    /**
     * Holds 42 characters: 26 letters, 10 digits and six punctuation marks including the space.
     * The index gives each character's position in the sequence, for example 'A' = 0, '0' = 26 and
     * ' ' = 36.
     */
    public static final String ALPHABET_TEXT = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ?!.#'";
    public static final String PLACEHOLDER_TEXT_F = "";

    public static final String TIMER_HELP_TEXT = "The timer shows how much|time you have remaining.";
    public static final String ROUND_HELP_TEXT = "This shows the round number|you are playing.";
    public static final String SET_HELP_TEXT = "This shows the set number you|are playing in this round.";
    public static final String TARGET_HELP_TEXT = "This shows the target score|for this round.";
    public static final String LETTERS_HELP_TEXT = "These are the letters available|to take into Mega Mojo.";
    public static final String SUBMIT_HELP_TEXT = "Click to Submit a Mega|Mojo bonus word.";
    public static final String COMPUTER_HELP_TEXT = "Click for the computer's best|word but, for half the points!";
    public static final String [] PLACEHOLDER_TEXTS = new String[] {"", "", "", "", "", ""};

    /**
     * No initializer, so it starts at 0 like any static int and is changed by other code at run
     * time.
     */
    public static int  currentScreen;

    public static final int  MODE_ONE = 1;
    public static final int  MODE_TWO = 1;

    public static final int  PANEL_WIDTH_A = 180;
    public static final int  PANEL_HEIGHT_A = 30;
    public static final int  PANEL_MARGIN = 6;
    public static final int  PANEL_PADDING = 10;
    public static final int  PANEL_SPACING_A = 100;
    public static final int  PANEL_SPACING_B = 50;

    /**
     * -1 is the sentinel for "nothing selected", since valid indices start at 0.
     */
    public static final int  NO_SELECTION = -1;

    public static final int  FLAG_BIT_8192 = 8192;
    public static final int  FLAG_BIT_4096 = 4096;

    public static final int  MAX_LEVEL_A = 3;
    public static final int  MAX_LEVEL_B = 3;
    public static final int  MAX_LEVEL = 6;
    public static final int  MAX_LEVEL_D = 4;

    public static final int  NO_INDEX = -1;

    public static final int  GRID_ROWS = 9;
    public static final int  GRID_COLUMNS = 9;
    /**
     * Equals GRID_ROWS × GRID_COLUMNS (9 × 9 = 81).
     */
    public static final int  GRID_CELLS = 81;

    public static final int  TILE_STATE_A = 7;
    public static final int  TILE_STATE_B = 2;
    public static final int  TILE_STATE_C = 4;
    public static final int  TILE_STATE_D = 1;

    public static final int  CELL_WIDTH = 28;
    public static final int  CELL_HEIGHT = 32;
    public static final int  BUTTON_WIDTH_B = 28;
    public static final int  BUTTON_HEIGHT_B = 32;

    public static final int  LABEL_WIDTH_A = 24;
    public static final int  LABEL_HEIGHT_A = 28;
    public static final int  LABEL_WIDTH_B = 24;
    public static final int  LABEL_HEIGHT_B = 20;
    public static final int  ICON_SIZE_A = 15;

    public static final int  TUBE_X = 106;
    public static final int  TUBE_Y_A = 50;
    public static final int  TUBE_HEIGHT = 219;

    public static final int  SCORE_X_A = 14;
    public static final int  SCORE_Y_A = 13;
    public static final int  SCORE_X_B = 117;
    public static final int  SCORE_Y_B = 20;
    public static final int  ROUND_X = 129;
    public static final int  ROUND_Y = 13;
    public static final int  SET_X = 121;
    public static final int  SET_Y = 20;
    public static final int  TARGET_X = 251;
    public static final int  TARGET_Y = 13;
    public static final int  TIMER_X = 95;
    public static final int  TIMER_Y = 20;

    public static final int  MEGA_X = 438;
    public static final int  MEGA_Y = 177;
    public static final int  LETTERS_X = 53;
    public static final int  LETTERS_Y = 53;
    public static final int  SUBMIT_X = 209;

    public static final int  TILE_HEIGHT = 184;
    public static final int  TILE_WIDTH = 216;
    public static final int  TILE_SIZE_A = 23;

    public static final int  BOARD_X = 324;
    public static final int  BOARD_SIZE_A = 23;
    public static final int  BOARD_OFFSET_A = 100;

    public static final int  BOARD_SIZE_B = 23;

    public static final int  PANEL_X_A = 417;
    public static final int  PANEL_Y_A = 325;
    public static final int  PANEL_X_B = 467;
    public static final int  PANEL_Y_B = 214;
    public static final int  PANEL_GAP_A = 15;
    public static final int  PANEL_X_C = 355;
    public static final int  PANEL_Y_C = 311;
    public static final int  PANEL_X_D = 347;
    public static final int  PANEL_Y_D = 259;
    public static final int  PANEL_X_E = 240;
    public static final int  PANEL_Y_E = 159;
    public static final int  PANEL_X_F = 240;
    public static final int  PANEL_WIDTH_B = 200;
    public static final int  PANEL_HEIGHT_B = 117;
    public static final int  PANEL_HEIGHT_C = 169;
    public static final int  PANEL_GAP_B = 21;
    public static final int  PANEL_X_G = 351;
    public static final int  PANEL_WIDTH_C = 180;
    public static final int  PANEL_HEIGHT_D = 154;
    public static final int  PANEL_HEIGHT_E = 160;
    public static final int  PANEL_HEIGHT_F = 111;
    public static final int  PANEL_GAP_C = 50;

    /**
     * These three counters start at 0 and are mutable shared progress state, not constants.
     */
    public static int  currentLevel = 0;
    public static int  currentRound = 0;
    public static int  currentSet = 0;

    /**
     * The three targets step up by 25000 each, and SCORE_LIMIT is the largest five-digit value.
     */
    public static final int  SCORE_TARGET_A = 25000;
    public static final int  SCORE_TARGET_B = 50000;
    public static final int  SCORE_TARGET_C = 75000;
    public static final int  SCORE_LIMIT = 99999;
    public static final int  SCORE_STEP = 50;
    public static final int  SCORE_BONUS = 32;

    public static int  lastScore = 0;

    public static final int  PLAYER_COUNT_A = 2;
    public static final int  PLAYER_COUNT_B = 3;
    public static final int  SPEED_A = 386;
    public static final int  SPEED_B = 96;
    public static final int  DELAY_A = 50;
    public static final int  SIZE_A = 188;
    public static final int  SIZE_B = 133;

    public static int  selectedTile;

    public static final int  FLAG_BIT_1 = 1;
    public static final int  FLAG_BIT_2 = 1;
    public static final int  FLAG_BIT_3 = 2;
    public static final int  FLAG_BIT_4 = 4;
    public static final int  FLAG_BIT_5 = 8;
    public static final int  FLAG_BIT_6 = 16;
    public static final int  FLAG_BIT_7 = 32;
    public static final int  FLAG_BIT_8 = 64;
    public static final int  NO_VALUE = -1;

    /**
     * These arrays have seven entries each. final fixes only the array reference, so other code
     * can still write their elements.
     */
    public static final int [] tileCounts = { 0, 0, 0, 0, 0, 0, 0 };
    public static final int [] tileFrames = { 0, 0, 0, 0, 0, 0, 0 };
    public static final int [] tileLimits = { 0, 0, 0, 0, 0, 0, 0 };
    public static final int [] tileUsage = { 0, 0, 0, 0, 0, 0, 0 };
    /**
     * 26 entries, the same count as the letters A–Z at the start of ALPHABET_TEXT.
     */
    public static final int [] letterFrames = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0 };
    public static final int [] letterValues = { 1, 1, 1, 1, 2, 3, 10 };
    /**
     * After a leading 0, the six values fall by 15 from one to the next: 100, 85, 70, 55, 40.
     */
    public static final float [] letterMultipliers = {
            0.0000000f, 100.000000f, 85.000000f, 70.000000f, 55.000000f, 40.000000f
    };

    public static final float PENALTY_SCALE = 140.000000f;

    public static int soundHandle;

    public static final int KEY_ENTER  = 1;
    public static final int KEY_SPACE  = 2;
    public static final int KEY_LEFT   = 3;
    public static final int KEY_RIGHT  = 4;
    public static final int KEY_UP     = 5;
    public static final int KEY_DOWN   = 6;
    public static final int KEY_FIRE_A = 7;
    public static final int KEY_FIRE_B = 8;
    public static final int KEY_FIRE_C = 9;
    public static final int KEY_FIRE_D = 11;
    public static final int KEY_FIRE_E = 13;
    public static final int KEY_FIRE_F = 14;
    public static final int KEY_FIRE_G = 15;
    public static final int KEY_FIRE_H = 16;
    public static final int KEY_FIRE_I = 17;
    public static final int KEY_FIRE_J = 18;
    public static final int KEY_FIRE_K = 19;
    public static final int KEY_FIRE_L = 20;

    /**
     * One slot per sound id from 0 to 19. initialize sets every slot to -1, and loadSound stores
     * the loaded handle.
     */
    public static int []soundIds = new int[20];

    /**
     * Set only by initialize, and loadSound dereferences it, so initialize must come first.
     */
    private static GameView  game;

    /**
     * Twenty entries, where index i names the file whose prefix is i + 1; null marks an index with
     * no file. If sounds are loaded as loadSound(i, soundFiles[i]), then playSound(18) plays
     * "19_button.au".
     */
    public static String[] soundFiles = new String[] {
            "01_start_game.au",
            "02_tile_deliver.au",
            null,
            "04_invalid.au",
            "05_scoring_tile.au",
            "06_submit_button.au",
            null,
            "08_scoring_letter.au",
            "09_6_letter_word.au",
            "10_all_used.au",
            null,
            "12_timer_warning.au",
            null,
            "14_timer_tick_2.au",
            "15_timer_out.au",
            "16_game_over.au",
            "17_panic_button.au",
            "18_mega_mojo.au",
            "19_button.au",
            "20_next_round.au",
    };

    /**
     * Null until initialize runs, which is why releaseSounds checks it before use.
     */
    private static CommandQueue  soundPlayer;

    /**
     * Read by TileLayoutBuilder.addTile, where true keeps a tile's raw height instead of rounding
     * it up to whole centre tiles.
     */
    public static boolean verbose = false;

    /**
     * Must be called before any other sound method, because loadSound uses game and setSoundState
     * uses soundPlayer.
     */
    public static void initialize(GameView game)
    {
        GameConstants.game = game;

        // The -1 marks ids that were never loaded, so setSoundState silently ignores requests for
        // them.
        for (int i = 0; i < 20; i++)
            soundIds[i] = -1;

        soundPlayer = new CommandQueue(game);
    }


    public static void loadSound(int id, String filename)
    {
        // The id must be 0–19, the size of soundIds. Loading the same id again overwrites the
        // earlier handle.
        soundIds[id] = game.loadAudio(filename);
    }

    public static void setSoundState(int id, int state)
    {
        // Requests for unloaded ids never reach the queue. Loaded ones are queued as an (id, kind)
        // pair for the CommandQueue to carry out.
        if (soundIds[id] != -1)
            soundPlayer.enqueue(id, state);
    }

    public static void stopSound(int id)
    {
        // Stopping is sent as the queue's release kind, not as a separate command.
        setSoundState(id, CommandQueue.KIND_RELEASE);
    }

    public static void pauseSound(int id)
    {
        // Pause is sent as the queue's toggle kind.
        setSoundState(id, CommandQueue.KIND_TOGGLE);
    }

    public static void playSound(int id)
    {
        // Kind 0 is the plain play request; stop and pause use the queue's named kinds instead.
        setSoundState(id, 0);
    }

    public static void releaseSounds()
    {
        // Any exception from waking the queue is discarded, so this can be called even when sound
        // never started.
        try {
            if (soundPlayer != null)
                soundPlayer.wakeUp();
        }
        catch (Exception ex) {}
    }

}
