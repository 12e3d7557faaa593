/**
 * Draws one piece as up to three view sprites (tile, letter glyph and a digit label), tracked by
 * handles where -1 means none. create allocates the tile and letter, and addLabel adds the label
 * one depth below them. isActive keys off the tile handle alone, and MoveController uses that to
 * tell whether a piece is held. moveTo, setDepth and setAlpha act only on the handles that exist.
 * destroy removes every live sprite and resets all handles.
 */
public class PieceSprite {
    /**
     * Handles into the view, with -1 meaning none. letter indexes letterFrames and kind indexes
     * tileFrames.
     */
    public int imageId, letterId, labelId, letter, kind;
    public int depth;
    public float x, y;

    {
        kind = 0;
        letter = 0;
        clearIds();
    }

    /**
     * clearIds
     */
    public void clearIds() {
        imageId = -1;
        letterId = -1;
        labelId = -1;
    }

    /**
     * copyFrom
     */
    public void copyFrom(PieceSprite other) {
        // Shares handles rather than sprites, so a later destroy through either object removes the
        // same view sprites. letter, position and depth are not copied.
        this.imageId = other.imageId;
        this.letterId = other.letterId;
        this.labelId = other.labelId;
        this.kind = other.kind;
    }

    /**
     * isActive
     */
    public boolean isActive() {
        return imageId != -1;
    }

    /**
     * destroy
     */
    public void destroy(GameView view) {
        if (imageId != -1) {
            view.removeSprite(imageId);
        }
        if (letterId != -1) {
            view.removeSprite(letterId);
        }
        if (labelId != -1) view.removeSprite(this.labelId);
        clearIds();
    }

    /**
     * create
     */
    public void create(
        GameView view,
        int x,
        int y,
        int value,
        int count,
        int highlight) {
        // count is not used.
        this.kind = highlight;
        this.letter = value;
        this.x = x;
        this.y = y;
        imageId = view.addSprite(
                          "s",
                          x,
                          y,
                          GameConstants.tileFrames[highlight],
                          true,
                          5);
        view.setSpriteMode(imageId, 1);
        view.setSpriteAlpha(imageId, 1.0F);
        letterId = view.addSprite(
                           "s",
                           x,
                           y,
                           GameConstants.letterFrames[value],
                           false,
                           5);
        view.setSpriteMode(letterId, 1);
        view.setSpriteAlpha(letterId, 1.0F);
        // Puts the tile at depth 0 and the letter at depth 1.
        setDepth(view, 0);
    }

    /**
     * rebuild
     */
    public void rebuild(GameView view) {
        // Allocates new sprites without freeing the old ones, so the caller destroys first, as
        // MoveController does.
        create(view, (int) this.x, (int) this.y, this.letter, 0, this.kind);
    }

    /**
     * setLayer
     */
    public void setLayer(GameView view, int depth) {
        // Sets only the tile's depth and leaves the depth field unchanged, unlike setDepth.
        view.setSpriteDepth(imageId, depth);
    }

    /**
     * setAlpha
     */
    public void setAlpha(GameView view, float alpha) {
        if (imageId != -1) view.setSpriteAlpha(imageId, alpha);
        if (letterId != -1) view.setSpriteAlpha(letterId, alpha);
    }

    /**
     * addLabel
     */
    public void addLabel(GameView view) {
        // The label shows the digit frame for letter, 21 units below y, at one less than the
        // stored depth.
        this.labelId = view.addSprite(
                               "s",
                               (int) this.x,
                               (int) this.y + 21,
                               NumberUtil.digitFrame(letter),
                               false,
                               0);
        view.setSpriteDepth(this.labelId, this.depth - 1);
    }

    /**
     * removeLabel
     */
    public void removeLabel(GameView view) {
        if (labelId != -1) {
            view.removeSprite(this.labelId);
            this.labelId = -1;
        }
    }

    /**
     * setLetterVisible
     */
    public void setLetterVisible(GameView view, boolean visible) {
        if (letterId != -1) {
            view.setSpriteVisible(letterId, visible);
        }
    }

    /**
     * isSelected
     */
    public boolean isSelected(GameView view) {
        // Requires a tile, so an empty sprite never matches, even when selectedHandle is -1.
        return imageId != -1 && imageId == view.selectedHandle;
    }

    /**
     * moveTo
     */
    public void moveTo(GameView view, float x, float y) {
        this.x = x;
        this.y = y;
        if (imageId != -1) {
            // The fields keep the float position; the view gets truncated ints.
            view.moveSprite(imageId, (int) x, (int) y);
        }
        if (letterId != -1) {
            view.moveSprite(letterId, (int) x, (int) y);
        }
    }

    /**
     * setDepth
     */
    public void setDepth(GameView view, int layer) {
        this.depth = layer;
        if (imageId != -1) {
            view.setSpriteDepth(imageId, layer);
        }
        if (letterId != -1) {
            view.setSpriteDepth(letterId, layer + 1);
        }
    }
}
