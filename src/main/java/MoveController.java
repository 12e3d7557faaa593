/**
 * MoveController
 */
public class MoveController {
    private GameView renderer;
    /**
     * True while the held piece was lifted from row 0 of board, false when it came from
     * previewBoard. Drop and cancel use it to decide where a displaced or returned piece goes.
     */
    private boolean moveInProgress;
    /**
     * The last byHint passed to processTurn, kept for cancelTurn.
     */
    private boolean hintMode;
    public int level;
    /**
     * Set to 1 when a piece is picked from previewBoard and to 0 after a drop there passes the run
     * check.
     */
    public int phase;
    /**
     * The held piece; hasSelection treats it as held only while its imageId is not -1.
     */
    public PieceSprite cursor = new PieceSprite();
    private MinesweeperBoard board;
    private MinesweeperBoard previewBoard;

    public MoveController(GameView renderer) {
        this.renderer = renderer;
    }

    /**
     * setup
     */
    public void setup(MinesweeperBoard bin, MinesweeperBoard grid, int level) {
        board = bin;
        previewBoard = grid;
        this.moveInProgress = false;
        this.level = level;
        // Only forgets the cursor's handles; clearIds removes no sprites from the view.
        this.cursor.clearIds();
    }

    public boolean hasSelection() {
        return this.cursor.isActive();
    }

    /**
     * commitMove
     */
    public void commitMove(int letter, int row, int col, int count, int hint) {
        // Stores the highlight first, then drops the cell's old view, writes the piece stamped
        // with the current level and redraws the cell. Sound 4 plays when the cell reads as
        // highlighted afterwards.
        previewBoard.setHighlight(row, col, hint);
        previewBoard.removeCellView(this.renderer, row, col);
        previewBoard.setCell(row, col, letter, this.level, count);
        previewBoard.renderCell(this.renderer, row, col);
        if (previewBoard.isHighlighted(row, col))
            GameConstants.playSound(4);
    }

    /**
     * commitMoveAt
     */
    private void commitMoveAt(int letter, int count, int hint) {
        // Targets the previewBoard cell under the last press.
        commitMove(letter, previewBoard.pressRow, previewBoard.pressCol, count, hint);
    }

    /**
     * placeAt
     */
    private void placeAt(int letter, int col, int count, int hint) {
        // Works like commitMove, but on row 0 of board at level 0, and it also adds the cell
        // label.
        board.setHighlight(0, col, hint);
        board.removeCellView(this.renderer, 0, col);
        board.setCell(0, col, letter, 0, count);
        board.renderCell(this.renderer, 0, col);
        board.addCellLabel(this.renderer, 0, col);
    }

    /**
     * placePiece
     */
    public int placePiece(int letter, int count, int hint) {
        boolean v = GameConstants.verbose;
        int x = 0;
        // puts the piece into the first column of row 0 accepted by isEmpty; returns that column, or 0 when none
        boolean checkBounds = !v;
        // Trace with verbose off: with cols 5 and columns 0 and 1 filled, x=0 and x=1 fail
        // isEmpty, x=2 passes the bounds check and isEmpty, and the piece lands there with 2
        // returned.
        while (true) {
            boolean found;
            if (checkBounds) {
                if (x < board.cols) {
                    checkBounds = false;
                    continue;
                }
                found = false;
                if (!v)
                    return 0;
            } else {
                found = board.isEmpty(0, x);
            }
            if (found) {
                board.setHighlight(0, x, hint);
                board.setCell(0, x, letter, 0, count);
                board.renderCell(this.renderer, 0, x);
                board.addCellLabel(this.renderer, 0, x);
                return x;
            }
            x++;
            checkBounds = true;
        }
    }

    private void finishTurn() {
        // Destroying the cursor between beginBatch and endBatch removes its sprites in one batch
        // and clears its handles, which ends the selection.
        this.renderer.beginBatch();
        this.cursor.destroy(this.renderer);
        this.renderer.endBatch();
    }

    public boolean processTurn(boolean byHint) {
        boolean v = GameConstants.verbose;
        this.hintMode = byHint;
        boolean sel = false;
        // Press phase. With nothing held, a left press may lift a piece from row 0 of board;
        // otherwise a press may pick one from previewBoard at this level.
        if (renderer.buttonDown || renderer.rightButtonDown) {
            if (!hasSelection()) {
                if (!renderer.rightButtonDown &&
                    board.pickCell(this.renderer, 0)) {
                    int r = board.hitRow;
                    int x = board.hitCol;
                    board.removeCellLabel(this.renderer, r, x);
                    // The cursor takes over the cell's sprite handles, so the piece on screen
                    // becomes the held piece; the cell itself is reset below.
                    cursor.copyFrom(board.getCellView(r, x));
                    // With hints the sprites are recreated from the cell's highlight and value.
                    // destroy comes first because rebuild does not free the old sprites.
                    if (byHint) {
                        cursor.kind = board.getHighlight(r, x);
                        cursor.letter = board.getValue(r, x);
                        cursor.destroy(this.renderer);
                        cursor.rebuild(this.renderer);
                    }
                    board.resetCell(r, x);
                    this.moveInProgress = true;
                    // Image goes to depth 50000 and letter to 50001.
                    cursor.setDepth(this.renderer, 50000);
                    GameConstants.playSound(1);
                }
            }
            // A successful lift above makes hasSelection true, so at most one piece is picked per
            // call.
            if (!hasSelection() &&
                previewBoard.pickCell(
                    this.renderer,
                    level)) {
                sel = true;
                int r = previewBoard.hitRow;
                int x = previewBoard.hitCol;
                int letter = previewBoard.hitValue;
                int count = previewBoard.hitCount;
                placed: {
                    // The right button sends the grid piece straight to the first empty column of
                    // board and clears the cell without holding it. The block exit skips cursor
                    // setup.
                    if (renderer.rightButtonDown) {
                        placePiece(
                            letter,
                            count,
                            byHint ? previewBoard.getHighlight(r, x) : 0);
                        previewBoard.removeCellView(this.renderer, r, x);
                        previewBoard.resetCell(r, x);
                        finishTurn();
                        if (!v)
                            break placed;
                    }
                    cursor.copyFrom(
                        previewBoard.getCellView(r, x));
                    int hint = 0;
                    if (byHint) {
                        cursor.letter = previewBoard.getValue(r, x);
                        hint = previewBoard.getHighlight(r, x);
                    }
                    previewBoard.resetCell(r, x);
                    // The cursor still shares the cell's sprites, so destroy removes them from the
                    // view before create draws a fresh tile and letter at 0,0 for refreshCursor to
                    // move.
                    cursor.destroy(this.renderer);
                    cursor.create(this.renderer, 0, 0, letter, count, hint);
                    cursor.setDepth(this.renderer, 50000);
                }
                // Every grid pick, including the right-button send, leaves moveInProgress false,
                // sets phase 1 and makes the call return true.
                this.moveInProgress = false;
                GameConstants.playSound(1);
                phase = 1;
            }
        }
        turn: {
            // Release phase. The held piece is dropped where the button was let go, tried first on
            // previewBoard, then on board. If neither accepts it, the move is cancelled.
            if (hasSelection() && !renderer.buttonDown) {
                if (previewBoard.handleClick(this.renderer)) {
                    boolean valid = true;
                    // a run longer than 6 cells is not allowed
                    if (previewBoard.measureRowRun(
                                           previewBoard.pressRow,
                                           previewBoard.pressCol) >
                                       6 ||
                                   previewBoard.measureColumnRun(
                                           previewBoard.pressRow,
                                           previewBoard.pressCol) >
                                       6) {
                        // For example, a drop whose row run measures 7 fails here, and cancelTurn
                        // returns the piece.
                        valid = false;
                        cancelTurn();
                    }
                    if (!valid)
                        break turn;
                    phase = 0;
                    GameConstants.playSound(1);
                    sel = true;
                    // Held piece came from board. An empty target takes it. A target at the same
                    // level swaps, sending the displaced piece back to the board column it was
                    // lifted from. Anything else cancels.
                    if (moveInProgress) {
                        int heldId;
                        if ((heldId = previewBoard.getValue(
                                                previewBoard.pressRow,
                                                previewBoard.pressCol)) == -1) {
                            // Without hints the target keeps its own highlight; with hints the
                            // held piece's kind travels with it.
                            commitMoveAt(board.hitValue,
                                         board.hitCount,
                                         byHint
                                         ? cursor.kind
                                         : previewBoard.getHighlight(
                                                previewBoard.pressRow,
                                                previewBoard.pressCol));
                            finishTurn();
                            if (!v)
                                break turn;
                        }
                        if (previewBoard.getLevel(
                                        previewBoard.pressRow,
                                        previewBoard.pressCol)
                               == level) {
                            // Read before commitMoveAt overwrites the target's highlight, so under
                            // hints the displaced piece carries it to board.
                            int highlight = previewBoard.getHighlight(
                                           previewBoard.pressRow,
                                           previewBoard.pressCol);
                            commitMoveAt(board.hitValue,
                                         board.hitCount,
                                         byHint ? cursor.kind : highlight);
                            placeAt(heldId,
                                    board.hitCol,
                                    board.hitCount,
                                    byHint ? highlight : 0);
                            finishTurn();
                            if (!v)
                                break turn;
                        }
                        cancelTurn();
                        if (!v)
                            break turn;
                    }
                    // Held piece came from previewBoard. The same three outcomes apply, but a swap
                    // sends the displaced piece to the cell the held piece was picked from
                    // (hitRow, hitCol).
                    int heldId;
                    if ((heldId = previewBoard.getValue(
                                            previewBoard.pressRow,
                                            previewBoard.pressCol)) == -1) {
                        commitMoveAt(previewBoard.hitValue,
                                     previewBoard.hitCount,
                                     byHint
                                     ? cursor.kind
                                     : previewBoard.getHighlight(
                                         previewBoard.pressRow,
                                         previewBoard.pressCol));
                        finishTurn();
                        if (!v)
                            break turn;
                    }
                    if (previewBoard.getLevel(
                                        previewBoard.pressRow,
                                        previewBoard.pressCol)
                               == level) {
                        // Highlight for the displaced piece, read before the target is
                        // overwritten. Under hints the target's highlight moves with it; otherwise
                        // the origin cell keeps its own.
                        int highlight;
                        if (byHint)
                            highlight = previewBoard.getHighlight(
                                               previewBoard.pressRow,
                                               previewBoard.pressCol);
                        else
                            highlight = previewBoard.getHighlight(
                                               previewBoard.hitRow,
                                               previewBoard.hitCol);
                        commitMoveAt(previewBoard.hitValue,
                                     previewBoard.hitCount,
                                     byHint
                                     ? cursor.kind
                                     : previewBoard.getHighlight(
                                             previewBoard.pressRow,
                                             previewBoard.pressCol));
                        commitMove(heldId,
                                   previewBoard.hitRow,
                                   previewBoard.hitCol,
                                   previewBoard.hitCount,
                                   highlight);
                        finishTurn();
                        if (!v)
                            break turn;
                    }
                    cancelTurn();
                    if (!v)
                        break turn;
                }
                if (board.handleClick(this.renderer)) {
                    GameConstants.playSound(1);
                    if (this.moveInProgress) {
                        // The drop column's value and highlight are read before placeAt overwrites
                        // them; prevHighlight is 0 without hints.
                        int heldId = board.getValue(0, board.pressCol);
                        int prevHighlight = byHint
                                        ? board.getHighlight(
                                            0, board.pressCol)
                                        : 0;
                        placeAt(board.hitValue,
                                board.pressCol,
                                board.hitCount,
                                byHint ? cursor.kind : 0);
                        // If the column was occupied, its piece moves to the column the held piece
                        // came from. Example: lifting from column 4 and dropping on column 1 swaps
                        // the two.
                        if (heldId != -1) {
                            board.setHighlight(0, board.hitCol, prevHighlight);
                            placeAt(heldId,
                                    board.hitCol,
                                    board.hitCount,
                                    prevHighlight);
                        }
                        finishTurn();
                        if (!v)
                            break turn;
                    }
                    // A piece from previewBoard dropped on board goes to the first empty column,
                    // not necessarily the one under the release.
                    placePiece(previewBoard.hitValue,
                               previewBoard.hitCount,
                               cursor.kind);
                    finishTurn();
                    if (v)
                        cancelTurn();
                } else {
                    // Released over neither board.
                    cancelTurn();
                }
            }
        }
        // Runs on every call, keeping a still-held piece under the pointer.
        refreshCursor();
        // True only after a pick from previewBoard or a drop there that passed handleClick and the
        // run limit. Picks and drops on board leave it false.
        return sel;
    }

    /**
     * refreshCursor
     */
    public void refreshCursor() {
        if (hasSelection()) {
            cursor.moveTo(this.renderer, this.renderer.cursorX, this.renderer.cursorY);
        }
    }

    /**
     * cancelTurn
     */
    private void cancelTurn() {
        // Sound 3 plays on every cancel.
        GameConstants.playSound(3);
        if (moveInProgress) {
            // A piece from board goes, with count 0, to the first empty board column, which may
            // come before the one it was lifted from.
            placePiece(board.hitValue, 0, hintMode ? cursor.kind : 0);
            if (!GameConstants.verbose) {
                finishTurn();
                return;
            }
        }
        // A piece from previewBoard returns to its origin cell with count 0, using the cursor's
        // letter.
        commitMove(cursor.letter, previewBoard.hitRow, previewBoard.hitCol,
                   0, hintMode ? cursor.kind : previewBoard.getHighlight(previewBoard.hitRow, previewBoard.hitCol));
        finishTurn();
    }

    /**
     * redraw
     */
    public void redraw() {
        // Drops whatever is held into the first empty column of board, whichever board it came
        // from, then discards the cursor. Does nothing when nothing is held.
        if ((hasSelection())) {
            if ((moveInProgress)) {
                placePiece(board.hitValue, board.hitCount, cursor.kind);
                if ((GameConstants.verbose))
                    placePiece(previewBoard.hitValue, previewBoard.hitCount, cursor.kind);
            } else
                placePiece(previewBoard.hitValue, previewBoard.hitCount, cursor.kind);
            finishTurn();
        }
    }
}
