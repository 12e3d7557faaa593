public class PieceSprite {
    public int imageId, shadowId, labelId, facing, kind;
    public int offset;
    public float x, y;

    {
        kind = 0;
        facing = 0;
        clearIds();
    }

    /**
     * clearIds
     */
    public void clearIds() {
        imageId = -1;
        shadowId = -1;
        labelId = -1;
    }

    /**
     * copyFrom
     */
    public void copyFrom(PieceSprite other) {
        this.imageId = other.imageId;
        this.shadowId = other.shadowId;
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
        if (shadowId != -1) {
            view.removeSprite(shadowId);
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
        this.kind = highlight;
        this.facing = value;
        this.x = x;
        this.y = y;
        imageId = view.addSprite(
                          "s",
                          x,
                          y,
                          GameConstants.tileScores[highlight],
                          true,
                          5);
        view.setSpriteMode(imageId, 1);
        view.setSpriteAlpha(imageId, 1.0F);
        shadowId = view.addSprite(
                           "s",
                           x,
                           y,
                           GameConstants.letterCounts[value],
                           false,
                           5);
        view.setSpriteMode(shadowId, 1);
        view.setSpriteAlpha(shadowId, 1.0F);
        setDepth(view, 0);
    }

    /**
     * rebuild
     */
    public void rebuild(GameView view) {
        create(view, (int) this.x, (int) this.y, this.facing, 0, this.kind);
    }

    /**
     * setLayer
     */
    public void setLayer(GameView view, int alpha) {
        view.setSpriteDepth(imageId, alpha);
    }

    /**
     * setAlpha
     */
    public void setAlpha(GameView view, float alpha) {
        if (imageId != -1) view.setSpriteAlpha(imageId, alpha);
        if (shadowId != -1) view.setSpriteAlpha(shadowId, alpha);
    }

    /**
     * addLabel
     */
    public void addLabel(GameView view) {
        this.labelId = view.addSprite(
                               "s",
                               (int) this.x,
                               (int) this.y + 21,
                               NumberUtil.digitFrame(facing),
                               false,
                               0);
        view.setSpriteDepth(this.labelId, this.offset - 1);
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
     * setShadowVisible
     */
    public void setShadowVisible(GameView view, boolean visible) {
        if (shadowId != -1) {
            view.setSpriteVisible(shadowId, visible);
        }
    }

    /**
     * isSelected
     */
    public boolean isSelected(GameView view) {
        return imageId != -1 && imageId == view.selectedHandle;
    }

    /**
     * moveTo
     */
    public void moveTo(GameView view, float x, float y) {
        this.x = x;
        this.y = y;
        if (imageId != -1) {
            view.moveSprite(imageId, (int) x, (int) y);
        }
        if (shadowId != -1) {
            view.moveSprite(shadowId, (int) x, (int) y);
        }
    }

    /**
     * setDepth
     */
    public void setDepth(GameView view, int layer) {
        this.offset = layer;
        if (imageId != -1) {
            view.setSpriteDepth(imageId, layer);
        }
        if (shadowId != -1) {
            view.setSpriteDepth(shadowId, layer + 1);
        }
    }
}
