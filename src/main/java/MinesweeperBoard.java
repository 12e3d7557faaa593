/**
 * Holds a grid of PieceState cells with pixel geometry, maps pointer positions to cells, keeps
 * each cell's sprite in step with its data, and checks and scores straight runs of non-empty
 * cells. A value of -1 marks an empty cell, and the bounds-checked getters answer for off-board
 * cells as if they were empty or zero, so run and flood scans can step past the edges.
 * measureRowRun and measureColumnRun write the private scratch fields runStart/runEnd and
 * colRunStart/colRunEnd, which later steps read, so each measure call must come right before its
 * use. checkWords and computeScore leave flag bits on cells that later calls read: 2 and 4 for
 * runs already measured, 16 for cells in matching runs, 8 for failing cells, 1 for flood reach and
 * 32 for selection highlight.
 */
public class MinesweeperBoard {
    public int originX;
    public int originY;
    public int cellWidth;
    public int cellHeight;
    public int rows;
    public int cols;
    /**
     * Set by pickCell to the grid position, value and count of the first selected cell found;
     * highlightSelection mode 1 reads the position.
     */
    public int hitRow;
    public int hitCol;
    public int hitValue;
    public int hitCount;
    /**
     * Set by handleClick from the pointer position; highlightSelection mode 0 reads them.
     */
    public int pressRow;
    public int pressCol;
    public PieceState[][] cells;
    /**
     * Length of the last matching run that computeScore scored, or 0 when none matched.
     */
    public int lastRunLength;
    /**
     * Result of the last checkWords call; it is cleared as soon as any run fails, any cell stands
     * alone or any letter is cut off from the flood.
     */
    public boolean solvable;
    /**
     * score sums the points of scored runs only, while bonusScore holds just the 100-point
     * bonuses, so both are needed to rebuild computeScore's total.
     */
    public int score;
    public int bonusScore;
    /**
     * Scratch bounds of the last row run measured, inclusive on both ends.
     */
    private int runStart;
    private int runEnd;
    private int colRunStart;
    private int colRunEnd;
    /**
     * Counts ints written to entries, not runs: each scored run adds five, so the number of runs
     * is entryCount / 5.
     */
    public int entryCount;
    // Scored runs, five ints each: start row, start column, end row, end column, points.
    public int[] entries;
    /**
     * Shared by checkRowRunFill and checkColumnRunFill, so a column check overwrites digits a row
     * check left for getRowRunValue.
     */
    private byte[] runBuffer;
    public MinesweeperBoard(int rows, int cols, int ox, int oy, int cw, int ch) {
        this.entries = new int[405];
        this.runBuffer = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Dimensions must be stored before the cell array is sized and before resetAll walks rows
        // and cols.
        this.setDimensions(rows, cols);
        this.originX = ox;
        this.originY = oy;
        this.cellWidth = cw;
        this.cellHeight = ch;
        this.cells = new PieceState[rows][cols];
        int i = 0;
        while (i < rows) {
            int j = 0;
            while (j < cols) {
                this.cells[i][j] = new PieceState();
                ++j;
            }
            ++i;
        }
        // Runs after every cell object exists, since resetCell dereferences each one.
        this.resetAll();
    }
    
    public void setDimensions(final int r, final int c) {
        this.rows = r;
        this.cols = c;
    }
    
    public void setOrigin(final int ox, final int oy) {
        this.originX = ox;
        this.originY = oy;
    }
    
    public void reset(final GameView canvas) {
        // Sprites are taken off the canvas before cell data is reset, then highlight is set to 0
        // explicitly on every cell.
        this.removeAllViews(canvas);
        this.resetAll();
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                this.cells[i][j].highlight = 0;
                ++j;
            }
            ++i;
        }
    }
    
    public void updateCell(final GameView canvas, final int row, final int col) {
        // Removes the sprite and resets the data but does not redraw; call renderCell afterwards
        // to show the cell again.
        this.removeCellView(canvas, row, col);
        this.resetCell(row, col);
    }
    
    public void resetCell(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].reset();
        }
    }
    
    private void resetAll() {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                this.resetCell(i, j);
                ++j;
            }
            ++i;
        }
    }
    
    public boolean isInWord(final int row, final int col) {
        return this.isInBounds(row, col) && this.cells[row][col].hasFlag(16);
    }
    
    public boolean makesNoWord(final int row, final int col) {
        return this.isInBounds(row, col) && this.cells[row][col].hasFlag(8);
    }
    
    public int countLetters() {
        int total = 0;
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // A letter here is any cell whose value is not -1.
                if (this.cells[i][j].value != -1) {
                    ++total;
                }
                ++j;
            }
            ++i;
        }
        return total;
    }
    
    public int countEvenCells() {
        int total = 0;
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // The -1 check comes first so empty cells are never passed to isEven;
                // countEvenCells plus countOddCells equals countLetters.
                if (this.cells[i][j].value != -1 && NumberUtil.isEven(this.cells[i][j].value)) {
                    ++total;
                }
                ++j;
            }
            ++i;
        }
        return total;
    }
    
    public int countOddCells() {
        int total = 0;
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                if (this.cells[i][j].value != -1 && !NumberUtil.isEven(this.cells[i][j].value)) {
                    ++total;
                }
                ++j;
            }
            ++i;
        }
        return total;
    }
    
    public boolean isInBounds(final int row, final int col) {
        return MathUtil.inRangeInt(row, 0, this.rows - 1) && MathUtil.inRangeInt(col, 0, this.cols - 1);
    }
    
    public boolean isEmpty(final int row, final int col) {
        // Returns false off the board, unlike getValue which returns -1 there.
        return this.isInBounds(row, col) && this.cells[row][col].value == -1;
    }
    
    public int getLevel(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            return this.cells[row][col].level;
        }
        return 0;
    }
    
    public void setLevel(final int row, final int col, final int value) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].level = value;
        }
    }
    
    public int getCount(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            return this.cells[row][col].count;
        }
        return 0;
    }
    
    public int getHighlight(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            return this.cells[row][col].highlight;
        }
        return 0;
    }
    
    public boolean isHighlighted(final int row, final int col) {
        return this.getHighlight(row, col) != 0;
    }
    
    public void setHighlight(final int row, final int col, final int value) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].highlight = value;
        }
    }
    
    public int getValue(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            return this.cells[row][col].value;
        }
        // Off-board positions read as -1, the empty value, which lets run growth and flood fill
        // stop at the board edge without separate bounds checks.
        return -1;
    }
    
    public void setCell(final int row, final int col, final int value, final int level, final int count) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].set(value, level, count);
        }
    }
    
    public int getBoardWidth() {
        return this.cols * this.cellWidth;
    }
    
    public int getBoardHeight() {
        return this.rows * this.cellHeight;
    }
    
    public int columnToX(final int col) {
        return this.originX + col * this.cellWidth;
    }
    
    public int columnCenterX(final int col) {
        // Example: originX 10, cellWidth 32, column 2 gives 10 + 64 + 16 = 90.
        return this.columnToX(col) + this.cellWidth / 2;
    }
    
    public int rowToY(final int row) {
        return this.originY + row * this.cellHeight;
    }
    
    public int rowCenterY(final int row) {
        return this.rowToY(row) + this.cellHeight / 2;
    }
    
    public PieceSprite getCellView(final int row, final int col) {
        if (this.isInBounds(row, col)) {
            return this.cells[row][col].sprite;
        }
        // Null off the board; callers must check before using the sprite.
        return null;
    }
    
    public boolean isCellViewVisible(final int row, final int col) {
        return this.isInBounds(row, col) && this.cells[row][col].sprite.isActive();
    }
    
    public void removeCellView(final GameView canvas, final int row, final int col) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].sprite.destroy(canvas);
        }
    }
    
    public void removeAllViews(final GameView canvas) {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                this.removeCellView(canvas, i, j);
                ++j;
            }
            ++i;
        }
    }
    
    public void renderCell(final GameView canvas, final int row, final int col) {
        if (this.isInBounds(row, col)) {
            // The old sprite is destroyed first so a redraw does not leave a second copy on the
            // canvas.
            this.removeCellView(canvas, row, col);
            this.cells[row][col].sprite.create(canvas, this.columnCenterX(col), this.rowCenterY(row), this.cells[row][col].value, this.cells[row][col].count, this.cells[row][col].highlight);
        }
    }
    
    public void addCellLabel(final GameView canvas, final int row, final int col) {
        // No bounds check here, so row and col must already be valid.
        this.cells[row][col].sprite.addLabel(canvas);
    }
    
    public void removeCellLabel(final GameView canvas, final int row, final int col) {
        this.cells[row][col].sprite.removeLabel(canvas);
    }
    
    public void setAllLettersVisible(final GameView canvas, final boolean flag) {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                this.setLetterVisible(canvas, i, j, flag);
                ++j;
            }
            ++i;
        }
    }
    
    public void setLetterVisible(final GameView canvas, final int row, final int col, final boolean flag) {
        if (this.isInBounds(row, col)) {
            this.cells[row][col].sprite.setLetterVisible(canvas, flag);
        }
    }
    
    public boolean isCellSelected(final GameView canvas, final int row, final int col) {
        return this.isInBounds(row, col) && this.cells[row][col].sprite.isSelected(canvas);
    }
    
    public boolean pickCell(final GameView canvas, final int minValue) {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // Scans row-major and stops at the first selected cell whose level is at least
                // minValue, so when several qualify the topmost, then leftmost, wins.
                if (this.isCellSelected(canvas, i, j) && this.getLevel(i, j) >= minValue) {
                    this.hitRow = i;
                    this.hitCol = j;
                    this.hitValue = this.getValue(i, j);
                    this.hitCount = this.cells[i][j].count;
                    // Only the picked cell's sprite gets depth 50000; the others keep theirs.
                    this.cells[i][j].sprite.setDepth(canvas, 50000);
                    return true;
                }
                ++j;
            }
            ++i;
        }
        return false;
    }
    
    public boolean handleClick(final GameView canvas) {
        // Pointer coordinates are shifted into board-relative pixels before the range check.
        final int px = canvas.pointerX - this.originX;
        final int py = canvas.pointerY - this.originY;
        // The range check keeps negative offsets out, because integer division would turn a small
        // negative px such as -5 into column 0.
        if (MathUtil.inRangeInt(px, 0, this.getBoardWidth() - 1) && MathUtil.inRangeInt(py, 0, this.getBoardHeight() - 1)) {
            // Example: originX 10, cellWidth 32, pointerX 80 gives px 70 and column 70 / 32 = 2.
            this.pressCol = px / this.cellWidth;
            this.pressRow = py / this.cellHeight;
            if (this.isInBounds(this.pressRow, this.pressCol)) {
                // The pointer is consumed only when the press lands on a cell, so clicks outside
                // the board stay available to other handlers.
                canvas.consumePointer();
                return true;
            }
        }
        return false;
    }
    
    public void clearAllFlags(final int value) {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                this.cells[i][j].clearFlag(value);
                ++j;
            }
            ++i;
        }
    }
    
    private void clearFlags() {
        // Passes -1 to clearAllFlags as the mask; checkWords and hasSeparateWords call it first so
        // the flags they test start out clear.
        this.clearAllFlags(-1);
    }
    
    public boolean hasCellBit(final int row, final int col, final int value) {
        // No bounds check, so callers must pass a valid position.
        return this.cells[row][col].hasFlag(value);
    }
    
    public void setCellBit(final int row, final int col, final int value) {
        this.cells[row][col].setFlag(value);
    }
    
    public void markConnected(final int row, final int col) {
        // Flag 1 marks a visited cell, so each cell is entered once and the recursion ends; empty
        // or off-board neighbours stop the spread, and only the four orthogonal neighbours are
        // followed.
        if (this.isInBounds(row, col) && this.getValue(row, col) != -1 && !this.cells[row][col].hasFlag(1)) {
            this.cells[row][col].setFlag(1);
            this.markConnected(row - 1, col);
            this.markConnected(row + 1, col);
            this.markConnected(row, col - 1);
            this.markConnected(row, col + 1);
        }
    }
    
    // Extends the span over neighbouring non-empty cells in the row and returns its length.
    public int measureRowRun(final int row, final int anchorCol) {
        // Example: row values -1, 3, 4, 5, -1 anchored at column 2 grow to start 1 and end 3 in
        // one pass, the next pass finds empty cells on both sides, and 3 is returned; both ends
        // grow in the same pass.
        this.runStart = anchorCol;
        this.runEnd = anchorCol;
        boolean grow = true;
        while (grow) {
            grow = false;
            if (this.runStart > 0 && this.getValue(row, this.runStart - 1) != -1) {
                this.runStart--;
                grow = true;
            }
            if (this.runEnd < this.cols - 1 && this.getValue(row, this.runEnd + 1) != -1) {
                this.runEnd++;
                grow = true;
            }
        }
        return this.runEnd - this.runStart + 1;
    }
    
    // Extends the span over neighbouring non-empty cells in the column and returns its length.
    public int measureColumnRun(final int anchorRow, final int col) {
        // Same growth as measureRowRun along the column; an anchor whose neighbours above and
        // below are empty returns 1.
        this.colRunStart = anchorRow;
        this.colRunEnd = anchorRow;
        boolean grow = true;
        while (grow) {
            grow = false;
            if (this.colRunStart > 0 && this.getValue(this.colRunStart - 1, col) != -1) {
                this.colRunStart--;
                grow = true;
            }
            if (this.colRunEnd < this.rows - 1 && this.getValue(this.colRunEnd + 1, col) != -1) {
                this.colRunEnd++;
                grow = true;
            }
        }
        return this.colRunEnd - this.colRunStart + 1;
    }
    
    public boolean checkWords() {
        this.solvable = true;
        // An empty board counts as solvable without checking anything.
        if (this.countLetters() <= 0) {
            return this.solvable;
        }
        final byte[] pattern = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Flags are cleared first so cells do not keep run, match or reach marks from a previous
        // pass.
        this.clearFlags();
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                if (this.getValue(i, j) != -1) {
                    int rowLen = 0;
                    int colLen = 0;
                    boolean checked = false;
                    // Flag 2 is set on every cell of a row run once it is checked, so a run of
                    // length n is matched once rather than once per cell.
                    if (!this.cells[i][j].hasFlag(2)) {
                        rowLen = this.measureRowRun(i, j);
                        if (rowLen > 1) {
                            int k = this.runStart;
                            while (k <= this.runEnd) {
                                // The run is copied into pattern from slot 0, so RunMatcher reads
                                // only the first rowLen entries and stale digits beyond them are
                                // ignored.
                                pattern[k - this.runStart] = (byte)this.getValue(i, k);
                                this.cells[i][k].setFlag(2);
                                ++k;
                            }
                            checked = RunMatcher.isMatchingRun(pattern, rowLen);
                            k = this.runStart;
                            while (k <= this.runEnd) {
                                // Each cell gets 16 or 8 per run, so a cell in a matching row and
                                // a failing column carries both bits.
                                this.cells[i][k].setFlag(checked ? 16 : 8);
                                ++k;
                            }
                            this.solvable &= checked;
                        }
                    }
                    // Uses flag 4, separate from flag 2, so a cell already covered by a row run
                    // can still start its column check.
                    if (!this.cells[i][j].hasFlag(4)) {
                        colLen = this.measureColumnRun(i, j);
                        if (colLen > 1) {
                            int k = this.colRunStart;
                            while (k <= this.colRunEnd) {
                                pattern[k - this.colRunStart] = (byte)this.getValue(k, j);
                                this.cells[k][j].setFlag(4);
                                ++k;
                            }
                            checked = RunMatcher.isMatchingRun(pattern, colLen);
                            k = this.colRunStart;
                            while (k <= this.colRunEnd) {
                                this.cells[k][j].setFlag(checked ? 16 : 8);
                                ++k;
                            }
                            this.solvable &= checked;
                        }
                    }
                    // rowLen and colLen stay 0 when that direction was already checked, so this
                    // fires only for a cell measured alone in both directions; single cells never
                    // get flags 2 or 4 because those are set only when a run is longer than 1.
                    if (rowLen == 1 && colLen == 1) {
                        this.solvable = false;
                        this.cells[i][j].setFlag(8);
                    }
                }
                ++j;
            }
            ++i;
        }
        // Flood from the lowest-level cell of a matching run; every cell not reached is marked.
        int bestLevel = 7;
        // bestLevel starts at 7 so only cells with a level below seven can be chosen, and ties go
        // to the first such cell in row-major order; bestRow stays -1 when no cell carries flag
        // 16.
        int bestRow = -1;
        int bestCol = -1;
        i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                if (this.getValue(i, j) != -1 && this.hasCellBit(i, j, 16) && this.getLevel(i, j) < bestLevel) {
                    bestLevel = this.getLevel(i, j);
                    bestRow = i;
                    bestCol = j;
                }
                ++j;
            }
            ++i;
        }
        if (bestRow == -1) {
            // With no matching run anywhere there is no start point for the flood, so the board
            // fails.
            this.solvable = false;
            return this.solvable;
        }
        this.markConnected(bestRow, bestCol);
        int row = 0;
        while (row < this.rows) {
            int col = 0;
            while (col < this.cols) {
                // Any letter the flood did not reach is cut off from the chosen cell's group and
                // marked 8, which makes the whole board fail.
                if (this.getValue(row, col) != -1 && !this.cells[row][col].hasFlag(1)) {
                    this.cells[row][col].setFlag(8);
                    this.solvable = false;
                }
                ++col;
            }
            ++row;
        }
        return this.solvable;
    }
    
    public int computeScore(final int level) {
        int total = 0;
        // Level 0 scores every eligible cell; any other level only starts runs from cells of that
        // level and turns on the six-cell bonus.
        final boolean flag = level == 0;
        this.lastRunLength = 0;
        this.entryCount = 0;
        this.score = 0;
        this.bonusScore = 0;
        // On an empty board the counters above are already zeroed and 0 is returned without
        // calling checkWords.
        if (this.countLetters() <= 0) {
            return total;
        }
        final byte[] pattern = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        final boolean[] revealed = { false, false, false, false, false, false, false, false, false };
        // checkWords is run for its flags: cells it marked 8 are skipped as anchors below.
        this.checkWords();
        // The mask 6 clears the row and column measured bits (2 and 4) so runs can be measured
        // again, while the 8 and 16 marks from checkWords stay.
        this.clearAllFlags(6);
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // A cell marked 8 cannot start a run, but it can still lie inside a run measured
                // from another anchor.
                if (this.getValue(i, j) != -1 && !this.cells[i][j].hasFlag(8) && (flag || this.getLevel(i, j) == level)) {
                    int rowLen = 0;
                    int colLen = 0;
                    boolean uniform = false;
                    if (!this.cells[i][j].hasFlag(2)) {
                        rowLen = this.measureRowRun(i, j);
                        if (rowLen > 1) {
                            int k = this.runStart;
                            while (k <= this.runEnd) {
                                int slot = k - this.runStart;
                                pattern[slot] = (byte)this.getValue(i, k);
                                revealed[slot] = this.isHighlighted(i, k);
                                this.cells[i][k].setFlag(2);
                                ++k;
                            }
                            uniform = RunMatcher.isMatchingRun(pattern, rowLen);
                            if (uniform) {
                                int runScore = 0;
                                int idx = 0;
                                while (idx < rowLen) {
                                    final int points = NumberUtil.pointsFor(pattern[idx]);
                                    runScore += points;
                                    this.score += points;
                                    ++idx;
                                }
                                // Each scored row run stores start row, start column, end row, end
                                // column, then its points before the bonus.
                                this.entries[this.entryCount++] = i;
                                this.entries[this.entryCount++] = this.runStart;
                                this.entries[this.entryCount++] = i;
                                this.entries[this.entryCount++] = this.runEnd;
                                this.entries[this.entryCount++] = runScore;
                                // The bonus is added after the entry is written, so entries hold
                                // base points only. Example: six cells at 10 points each at level
                                // 3 record 60, add 100 to bonusScore and 160 to the total.
                                if (rowLen == 6 && !flag) {
                                    this.bonusScore += 100;
                                    runScore += 100;
                                }
                                total += runScore;
                                this.lastRunLength = rowLen;
                            }
                        }
                    }
                    if (!this.cells[i][j].hasFlag(4)) {
                        colLen = this.measureColumnRun(i, j);
                        if (colLen > 1) {
                            int k = this.colRunStart;
                            while (k <= this.colRunEnd) {
                                // Column runs are copied the same way, and their entries store
                                // start row, column, end row, column, points.
                                pattern[k - this.colRunStart] = (byte)this.getValue(k, j);
                                revealed[k - this.colRunStart] = this.isHighlighted(k, j);
                                this.cells[k][j].setFlag(4);
                                ++k;
                            }
                            uniform = RunMatcher.isMatchingRun(pattern, colLen);
                            if (uniform) {
                                int runScore = 0;
                                int idx = 0;
                                while (idx < colLen) {
                                    final int points = NumberUtil.pointsFor(pattern[idx]);
                                    runScore += points;
                                    this.score += points;
                                    ++idx;
                                }
                                this.entries[this.entryCount++] = this.colRunStart;
                                this.entries[this.entryCount++] = j;
                                this.entries[this.entryCount++] = this.colRunEnd;
                                this.entries[this.entryCount++] = j;
                                this.entries[this.entryCount++] = runScore;
                                // The six-cell bonus applies to columns too and is likewise left
                                // out of the stored entry.
                                if (colLen == 6 && !flag) {
                                    this.bonusScore += 100;
                                    runScore += 100;
                                }
                                total += runScore;
                                this.lastRunLength = colLen;
                            }
                        }
                    }
                }
                ++j;
            }
            ++i;
        }
        return total;
    }
    
    private boolean checkRowRunFill(final int row, final int col, final int startCol, final int endCol) {
        int i = startCol;
        while (i <= endCol) {
            // The row and col arguments are not used to fill the buffer; only startCol through
            // endCol in the given row are copied.
            this.runBuffer[i - startCol] = (byte)this.getValue(row, i);
            ++i;
        }
        return RunMatcher.isMatchingRun(this.runBuffer, endCol - startCol + 1);
    }
    
    private boolean checkColumnRunFill(final int row, final int col, final int startRow, final int endRow) {
        int i = startRow;
        while (i <= endRow) {
            this.runBuffer[i - startRow] = (byte)this.getValue(i, col);
            ++i;
        }
        return RunMatcher.isMatchingRun(this.runBuffer, endRow - startRow + 1);
    }
    
    public boolean checkRowRun(final int row, final int col) {
        // measureRowRun sets runStart and runEnd, which the fill step then reads, so the two calls
        // must stay in this order.
        this.measureRowRun(row, col);
        return this.checkRowRunFill(row, col, this.runStart, this.runEnd);
    }
    
    public boolean checkColumnRun(final int row, final int col) {
        this.measureColumnRun(row, col);
        return this.checkColumnRunFill(row, col, this.colRunStart, this.colRunEnd);
    }
    
    public int getRowRunValue() {
        // Reads the digits left in runBuffer by the last checkRowRun; calling checkColumnRun or a
        // column fill in between overwrites the buffer, while the length still comes from runStart
        // and runEnd.
        return NumberUtil.digitsToInt(this.runBuffer, this.runEnd - this.runStart + 1);
    }
    
    public int getColumnRunValue() {
        return NumberUtil.digitsToInt(this.runBuffer, this.colRunEnd - this.colRunStart + 1);
    }
    
    public boolean hasSeparateWords(final int expectedLevel) {
        int solvedRow = -1;
        int solvedCol = -1;
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // Every letter must have expectedLevel, else false at once; solvedRow and
                // solvedCol end on the last letter in row-major order.
                if (this.getValue(i, j) != -1) {
                    solvedRow = i;
                    solvedCol = j;
                    if (this.getLevel(i, j) != expectedLevel) {
                        return false;
                    }
                }
                ++j;
            }
            ++i;
        }
        // With no letters, solvedRow stays -1, markConnected does nothing, no unreached cell is
        // found and the method returns false.
        this.clearFlags();
        this.markConnected(solvedRow, solvedCol);
        int flaggedRow = -1;
        int flaggedCol = -1;
        i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // Keeps the last letter in row-major order that the flood from solvedRow did not
                // reach.
                if (this.getValue(i, j) != -1 && !this.hasCellBit(i, j, 1)) {
                    flaggedRow = i;
                    flaggedCol = j;
                }
                ++j;
            }
            ++i;
        }
        // When every letter is reached the board forms one group, so false.
        if (flaggedRow == -1) {
            return false;
        }
        final int rowFlagLen = this.measureRowRun(solvedRow, solvedCol);
        final int colFlagLen = this.measureColumnRun(solvedRow, solvedCol);
        // The first cell must be alone in one direction and in a run of at least three in the
        // other: row length 1 with column length 3 or more passes, and row length 2 with column
        // length 1 fails.
        if (!((rowFlagLen == 1 && colFlagLen >= 3) || (rowFlagLen >= 3 && colFlagLen == 1))) {
            return false;
        }
        // The fill reads runStart and runEnd left by the measure above, so the runs are measured
        // before either fill.
        if (rowFlagLen > 1 && !this.checkRowRunFill(solvedRow, solvedCol, this.runStart, this.runEnd)) {
            return false;
        }
        if (colFlagLen > 1 && !this.checkColumnRunFill(solvedRow, solvedCol, this.colRunStart, this.colRunEnd)) {
            return false;
        }
        // The same tests apply to the cut-off cell, so both it and the first cell must lie in
        // straight matching runs of three or more.
        final int rowLen = this.measureRowRun(flaggedRow, flaggedCol);
        final int colLen = this.measureColumnRun(flaggedRow, flaggedCol);
        if (!((rowLen == 1 && colLen >= 3) || (rowLen >= 3 && colLen == 1))) {
            return false;
        }
        if (rowLen > 1 && !this.checkRowRunFill(flaggedRow, flaggedCol, this.runStart, this.runEnd)) {
            return false;
        }
        if (colLen > 1 && !this.checkColumnRunFill(flaggedRow, flaggedCol, this.colRunStart, this.colRunEnd)) {
            return false;
        }
        return true;
    }
    
    private void markRow(final int row, final int col) {
        // Out-of-bounds or empty positions read as -1 and are skipped, so a neighbour off the
        // board marks nothing.
        if (this.getValue(row, col) != -1 && this.checkRowRun(row, col)) {
            int i = this.runStart;
            while (i <= this.runEnd) {
                this.setCellBit(row, i, 32);
                ++i;
            }
        }
    }
    
    private void markColumn(final int row, final int col) {
        if (this.getValue(row, col) != -1 && this.checkColumnRun(row, col)) {
            int i = this.colRunStart;
            while (i <= this.colRunEnd) {
                this.setCellBit(i, col, 32);
                ++i;
            }
        }
    }
    
    public void highlightSelection(final int mode) {
        // Bit 32 is cleared on every cell first so only the runs marked by this call remain
        // highlighted.
        this.clearAllFlags(32);
        if (mode == 0) {
            // Mode 0 marks the row and column runs passing through the pressed cell.
            this.markRow(this.pressRow, this.pressCol);
            this.markColumn(this.pressRow, this.pressCol);
        }
        if (mode == 1) {
            // Mode 1 looks at the four orthogonal neighbours of the picked cell and marks each
            // matching run found through them.
            this.markRow(this.hitRow, this.hitCol - 1);
            this.markRow(this.hitRow, this.hitCol + 1);
            this.markColumn(this.hitRow - 1, this.hitCol);
            this.markColumn(this.hitRow + 1, this.hitCol);
        }
    }
}
