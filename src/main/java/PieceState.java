/**
 * PieceState
 */
public class PieceState {
    public int row, col;
    public int direction, count, flags;
    public PieceSprite sprite = new PieceSprite();

    public PieceState() {
        reset();
    }

    /**
     * reset
     */
    public void reset() {
        row = -1;
        col = 0;
        direction = 0;
        this.sprite.clearIds();
        clearFlag(-1);
    }

    /**
     * setPosition
     */
    public void setPosition(int row, int col, int count) {
        this.row = row;
        this.col = col;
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
        return ((flags & f) == f);
    }
}
