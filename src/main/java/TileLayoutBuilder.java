/*
 * Builds a vertical panel of tiled sprites with text items, centred on an origin, and also loads a
 * downloaded configuration line. Callers set the origin, tile set, item tile and layer, then queue
 * ops into parallel static arrays of up to 16 entries. layout() sums the op lengths, centres the
 * stack on originY and creates sprites and texts through the GameView, recording every handle.
 * findActivatedItem maps a clicked frame back to its op, replaceItem swaps one op's text, and
 * release removes all sprites. All state is static, so only one layout exists at a time, and
 * resetCounters clears the op and handle counts before the next one.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

public final class TileLayoutBuilder {

    /**
     * No bounds check is made, so queuing more than 16 ops throws ArrayIndexOutOfBoundsException.
     */
    public static final int  QUEUE_CAPACITY = 16;

    /**
     * Opcode 0, used by addItem, is the plain text item; it has no named constant.
     */
    public static final int  OP_DRAW_TILE   = 1;
    public static final int  OP_GAP         = 2;
    public static final int  OP_ITEM        = 3;
    public static final int  OP_BEGIN_GROUP = 4;
    public static final int  OP_END_GROUP   = 5;
    public static final int  OP_STEP        = 6;
    public static final int  OP_PAIR        = 7;

    public static int  pendingFlushes = 0;

    private static GameView  game = null;

    private static int  []opcodes = new int[QUEUE_CAPACITY];
    private static int  []opLengths = new int[QUEUE_CAPACITY];
    private static int  []opTiles = new int[QUEUE_CAPACITY];
    /**
     * handles has 32 slots because one op can create several sprites: a spaced item makes 2, a
     * pair 3, and a tile inside a group makes 1 plus its filler tiles. handleSlots maps each
     * handle slot to its op index, or to -1.
     */
    private static int  []handles = new int[32];
    private static int  []handleSlots = new int[32];

    private static BitmapText[] opItems = new BitmapText[QUEUE_CAPACITY];
    private static BitmapText[] opPairItems = new BitmapText[QUEUE_CAPACITY];

    private static int  opCount = 0;
    private static int  handleCount = 0;

    /**
     * itemTile is the frame drawn behind spaced items, and itemOffset is passed to the view as
     * that frame's hover frame.
     */
    private static int  itemTile;
    private static int  itemOffset = 0;

    private static int  leftTile;
    private static int  centerTile;
    private static int  rightTile;

    private static int  itemHeight = 0;
    private static int  leftHeight = 0;
    private static int  centerHeight = 0;
    private static int  rightHeight = 0;
    private static int  centerWidth = 0;

    private static int  itemGap = 0;
    private static int  defaultGap = 0;

    private static int  originX = 0;
    private static int  originY = 0;
    private static int  layer = 0;

    public static boolean  layoutReady = false;
    public static boolean  inGroup = false;

    public static void resetCounters()
    {
        opCount = 0;
        handleCount = 0;
    }

    /**
     * Retries the download up to three times. An exception, including a bad number token, counts
     * as a failed attempt. If the last attempt still fails, it opens a page instead.
     */
    public static void loadConfig(GameView view)
    {
        int attempts = 0;
        boolean failed = false;
        game = view;
        resetCounters();

        // up to three download attempts; stops early once the game accepts the result
        while(attempts < 3) {
            try {
                // The address is resolved relative to the game's base URL after passing through
                // decodeString.
                URL url = new URL(game.getBaseUrl(), decodeString(""));
                InputStream input = url.openStream();
                DataInputStream data = new DataInputStream(input);
                // Only the first line of the response is read.
                String line = data.readLine();
                data.close();
                input.close();
                StringTokenizer tokens = new StringTokenizer(line, "");
                char [] chars = new char[tokens.countTokens()];
                int count = 0;

                while(tokens.hasMoreTokens()) {
                    // Each token is parsed as a decimal integer and narrowed to one char of the
                    // raw text.
                    chars[count++] = (char)Integer.parseInt(tokens.nextToken());
                }

                String raw = new String(chars);
                StringCipher cipher = new StringCipher(game);
                String config = cipher.scramble(raw, decodeString(""));
                // The loaded flag is set before validation, so it is true even when isConfigValid
                // later rejects the config.
                game.setConfigLoaded(true);
                game.applyConfig(config);
                failed = !game.isConfigValid();
                if(!failed) {
                    break;
                }
            } catch(Exception ex) {
                failed = true;
            }

            ++attempts;
        }

        if(failed) {
            view.openPage(view.makeUrl(decodeString("")), decodeString(""));
        }
    }

    public static void setOrigin(int x, int y, int gap, int gapDefault)
    {
        originX = x;
        originY = y;
        itemGap = gap;
        defaultGap = gapDefault;
    }

    /**
     * Reads game.spriteHeights, so loadConfig must have stored the view first.
     */
    public static void setItemTiles(int tile, int offset)
    {
        itemTile = tile;
        itemOffset = offset;
        itemHeight = game.spriteHeights[itemTile];
    }

    /**
     * The heights are cached here because every queued op copies its length at the moment it is
     * added, so the tile set must be chosen before queuing.
     */
    public static void setTileSet(int left, int center, int right)
    {
        leftTile = left;
        centerTile = center;
        rightTile = right;
        leftHeight = game.spriteHeights[leftTile];
        centerHeight = game.spriteHeights[centerTile];
        rightHeight = game.spriteHeights[rightTile];
        centerWidth = game.spriteWidths[centerTile];
    }

    public static void setLayer(int value)
    {
        layer = value;
    }

    /**
     * Opens a group if none is open. The returned op index is what findActivatedItem and
     * replaceItem use later.
     */
    public static int addItem(BitmapText item)
    {
        if(!inGroup) {
            beginGroup();
        }

        opcodes[opCount] = 0;
        opItems[opCount] = item;
        opLengths[opCount] = centerHeight;
        return  opCount++;
    }

    public static int addPair(BitmapText item, BitmapText pairItem)
    {
        if(!inGroup) {
            beginGroup();
        }

        opcodes[opCount] = OP_PAIR;
        opItems[opCount] = item;
        opPairItems[opCount] = pairItem;
        opLengths[opCount] = centerHeight;
        return  opCount++;
    }

    /**
     * Closes any open group. This is the only op whose frame layout() makes clickable.
     */
    public static int addSpacedItem(BitmapText item)
    {
        if(inGroup) {
            endGroup();
        }

        opcodes[opCount] = OP_ITEM;
        opItems[opCount] = item;
        opLengths[opCount] = itemHeight;
        return  opCount++;
    }

    public static void addTile(int tile)
    {
        opcodes[opCount] = OP_DRAW_TILE;
        opTiles[opCount] = tile;
        int length = game.spriteHeights[tile];
        if(inGroup) {
            // round up to a whole number of center tiles
            int unit = centerHeight;
            int padded = length + unit - 1;
            length = padded / unit * unit;
            if(GameConstants.verbose) {
                length = game.spriteHeights[tile];
            }
        }

        opLengths[opCount] = length;
        ++opCount;
    }

    public static void beginGroup()
    {
        opcodes[opCount] = OP_BEGIN_GROUP;
        opLengths[opCount] = leftHeight;
        ++opCount;
        inGroup = true;
    }

    public static void endGroup()
    {
        opcodes[opCount] = OP_END_GROUP;
        opLengths[opCount] = rightHeight;
        ++opCount;
        inGroup = false;
    }

    /**
     * For example, addGap(2) inside a group queues two OP_STEP ops of centreHeight each, while
     * outside a group it queues one 2-pixel gap.
     */
    public static void addGap(int amount)
    {
        // inside a group the gap is a number of center tiles, outside it is a length
        if(inGroup) {
            for(int step = 0; step < amount; ++step) {
                opcodes[opCount] = OP_STEP;
                opLengths[opCount] = centerHeight;
                ++opCount;
            }

        } else {
            opcodes[opCount] = OP_GAP;
            opLengths[opCount] = amount;
            ++opCount;
        }
    }

    public static void addDefaultGap()
    {
        int amount;
        if(inGroup) {
            amount = 1;
        } else {
            amount = defaultGap;
        }

        addGap(amount);
    }

    /**
     * Every sprite sits at x = originX and at depth layer + layerOffset. Its handle slot keeps the
     * -1 that layout set unless the caller maps it.
     */
    private static int placeTile(int tile, int y, int layerOffset)
    {
        int handle = game.addSprite("", originX, y, tile, false, 0);
        game.setSpriteDepth(handle, layer + layerOffset);
        handles[handleCount++] = handle;
        return  handle;
    }

    public static void layout()
    {
        // An empty queue does nothing and leaves layoutReady unchanged.
        if(opCount > 0) {
            // Closing the group here makes sure the right end cap is drawn.
            if(inGroup) {
                endGroup();
            }

            int totalLength = 0;
            for(int op = 0; op < opCount; ++op) {
                totalLength += opLengths[op];
            }

            // ops are stacked vertically, centered on originY
            int top = originY - totalLength / 2;

            // Slots are cleared so that handles with no op stay unmatched in findActivatedItem and
            // replaceItem.
            for(int slot = 0; slot < handleSlots.length; ++slot) {
                handleSlots[slot] = -1;
            }

            boolean grouped = false;

            for(int op = 0; op < opCount; ++op) {
                int y = top + opLengths[op] / 2;
                switch(opcodes[op]) {
                    case 0:
                        placeTile(centerTile, y, 0);
                        opItems[op].setPosition(originX, y);
                        // The text slot maps to its op, so replaceItem can find it, but opcode 0
                        // keeps findActivatedItem from treating it as clickable.
                        handleSlots[handleCount] = op;
                        handles[handleCount++] = game.addText("", opItems[op], layer + 1);
                        break;
                    case OP_DRAW_TILE:
                        if(grouped) {
                            // fill the space behind the tile with center tiles
                            for(int step = 0; step < opLengths[op] / centerHeight; ++step) {
                                placeTile(centerTile, y - opLengths[op] / 2 + centerHeight / 2 + step * centerHeight, 0);
                            }
                        }

                        placeTile(opTiles[op], y, 1);
                        break;
                    case OP_ITEM: {
                        int itemHandle = placeTile(itemTile, y, 0);
                        game.setClickable(itemHandle, true);
                        game.setHoverFrame(itemHandle, itemOffset);
                        // the clickable frame's slot is given its op so clicks can be matched
                        handleSlots[handleCount - 1] = op;
                        opItems[op].setPosition(originX, y);
                        handleSlots[handleCount] = op;
                        handles[handleCount] = game.addText("", opItems[op], layer + 1);
                        ++handleCount;
                        break;
                    }
                    case OP_BEGIN_GROUP:
                        grouped = true;
                        placeTile(leftTile, y, 0);
                        break;
                    case OP_END_GROUP:
                        grouped = false;
                        placeTile(rightTile, y, 0);
                        break;
                    case OP_STEP:
                        placeTile(centerTile, y, 0);
                        break;
                    // The left text is centred itemGap inside the left edge of the centre tile,
                    // and the right text is right-aligned itemGap inside its right edge. Neither
                    // slot is mapped, so replaceItem cannot reach them.
                    case OP_PAIR:
                        placeTile(centerTile, y, 0);
                        opItems[op].setCenteredPosition(originX - centerWidth / 2 + itemGap, y);
                        handles[handleCount++] = game.addText("", opItems[op], layer + 1);
                        opPairItems[op].setRightAligned(originX + centerWidth / 2 - itemGap, y);
                        handles[handleCount++] = game.addText("", opPairItems[op], layer + 1);
                        break;
                    default:
                        break;
                }

                // Each op's length moves the top edge down, so the next op starts directly below.
                top += opLengths[op];
            }

            layoutReady = true;
        }
    }

    /**
     * Neither opCount nor handleCount is cleared here, so resetCounters must run before a new
     * layout is queued.
     */
    public static void release()
    {
        if (layoutReady) {
            for (int i = 0; i < handleCount; ++i)
                game.removeSprite(handles[i]);

            layoutReady = false;
        }
    }

    public static int findActivatedItem()
    {
        int retval = -1;

        if (layoutReady)
        {
            if (game.clickPending)
            {
                for (int i = 0; i < handleCount; ++i)
                {
                    // Only frames of OP_ITEM ops match. The click is cleared once matched, so it
                    // is consumed a single time, and the op index returned is the one
                    // addSpacedItem gave.
                    if((handleSlots[i] != -1) && (opcodes[handleSlots[i]] == OP_ITEM) && (handles[i] == game.clickedSprite))
                    {
                        GameConstants.playSound(18);
                        game.clearClick();
                        retval = handleSlots[i];
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * The position comes from opItems[op], which is never updated, so each replacement lands where
     * the original item was.
     */
    public static void replaceItem(int op, BitmapText item)
    {
        // from the last slot, so a spaced item's text is found before its frame
        for(int slot = handleCount - 1; slot >= 0; --slot) {
            if(handleSlots[slot] == op) {
                int x = opItems[op].x;
                int y = opItems[op].y;
                game.removeSprite(handles[slot]);
                item.setPosition(x, y);
                handles[slot] = game.addText("", item, layer + 1);
                return;
            }
        }

    }

    /**
     * XORs each character with one of five keys, picked by index modulo 5, so index 7 uses the
     * same key as index 2. Applying the method twice returns the original text.
     */
    private static String decodeString(String text)
    {
        char []chars = text.toCharArray();
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char ch = chars[index];
            short key;
            switch(index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 21;
            }

            chars[index] = (char)(ch ^ key);
        }

        return new String(chars);
    }

}
