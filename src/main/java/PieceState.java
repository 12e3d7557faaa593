/**
 * PieceState
 */
public class PieceState {
    public int value, level;
    public int highlight, count, flags;
    public PieceSprite sprite = new PieceSprite();

    public PieceState() {
        reset();
    }

    /**
     * reset
     */
    public void reset() {
        // value -1 marks an empty cell; count is left unchanged.
        value = -1;
        level = 0;
        highlight = 0;
        this.sprite.clearIds();
        // ~(-1) is 0, so this clears every flag.
        clearFlag(-1);
    }

    /**
     * set
     */
    public void set(int value, int level, int count) {
        this.value = value;
        this.level = level;
        this.count = count;
    }

    /**
     * clearFlag
     */
    public void clearFlag(int value) {
        this.flags &= ~value;
    }

    /**
     * setFlag
     */
    public void setFlag(int f) {
        this.flags |= f;
    }

    /**
     * hasFlag
     */
    public boolean hasFlag(int f) {
        // True only when all bits of f are set, so hasFlag(0) is always true.
        return ((flags & f) == f);
    }
}
