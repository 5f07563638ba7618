/*
 * Runs a 10 by 7 match-three grid of Gem objects. It fills the board, indexes gems by cell,
 * animates swaps and falls, marks runs of three or more, scores cleared gems and refills emptied
 * cells. update drives it each frame through phases chosen by shared flags: animating steps swap
 * motion, a non-empty pendingRemovals steps gems awaiting deletion, and idle steps falling and
 * refilling. trySwap and the select methods act only on a full board at rest. Gems marked by
 * findMatches are deleted by removeMarked, which hands control to the falling phase, and boardIds
 * and boardTypes are rebuilt from gem positions on each stepping pass.
 */
package ua.selvotor.androidgames.pearlworld;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

public class Board {

    /**
     * Declares no methods, and the board only stores the instance passed to its constructor.
     */
    public interface Listener {
	
    }

    /**
     * Maps gem id to Gem. fillBoard uses ids 0 to 69, removeMarked deletes ids and spawnPieces
     * puts them back from pendingAdds, so ids are reused rather than grown. The indexing loops
     * scan ids 0 to 69 and skip any that return null.
     */
    public final Dictionary<Integer, Gem> pieces;
    public final Listener listener;
    public final Random random;
    protected float bonusTimer;
    protected int score;
    protected int moves;
    public int level;
    /**
     * Static, so the running total is shared by every Board instance and is not reset by the
     * constructor.
     */
    protected static float elapsed;
    protected int state;
    protected int pieceCount;
    /**
     * Number of gems whose state is 0 in the latest pass of movePieces, stepPieces or
     * stepPiecesNoMatch; 70 means every cell holds a resting gem. resolveCascade zeroes it when it
     * starts a fall.
     */
    int settledCount;

    public float lastDelta;
    /**
     * Accumulates frame time in update; spawnPieces plays the drop sound only once it exceeds 0.2
     * and then zeroes it.
     */
    public float dropSoundTimer;

    /**
     * Scratch reference shared by fillBoard, movePieces, stepPieces, stepPiecesNoMatch and
     * updateTypes; after a call it just holds the last gem that call touched.
     */
    public Gem currentPiece;

    public boolean swapPending = false;
    public boolean swapped = true;
    public boolean animating = false;
    public boolean moveDone = true;
    public boolean enabled = true;

    /**
     * Per-type tallies for types 1 to 6, raised by applyScore. Each select method subtracts its
     * cost from one of them before scoring, so a tally can go below zero.
     */
    protected int scoreOne = 0;
    protected int scoreTwo = 0;
    protected int scoreThree = 0;
    protected int scoreFour = 0;
    protected int scoreFive = 0;
    protected int scoreSix = 0;

    /**
     * Counts of cleared gems per type; applyScore raises them by one per gem and nothing in this
     * class lowers them.
     */
    protected int countFive = 0;
    protected int countFour = 0;
    protected int countThree = 0;
    protected int countTwo = 0;
    protected int countOne = 0;

    /**
     * Count of cleared type-6 gems, raised alongside scoreSix.
     */
    protected int sixCount;

    /**
     * These hold the same amounts that selectWide, selectDiagonal, selectCross, selectRow and
     * selectColumn subtract, in that order.
     */
    protected int wideCost = 60;
    protected int diagonalCost = 40;
    protected int crossCost = 40;
    protected int rowCost = 30;
    protected int columnCost = 30;

    /**
     * Phase flag. True while gems fall and the board refills, which makes update run movePieces;
     * resolveCascade sets it false once all 70 gems rest with no gaps, and only then do trySwap
     * and the select methods accept input. It starts true, so the freshly filled board goes
     * through movePieces first.
     */
    boolean idle = true;

    /**
     * Ids of deleted gems waiting to be reused; spawnPieces takes them from the front. findMatches
     * empties it before adding its own matches, while the select methods only append.
     */
    ArrayList<Integer> pendingAdds = new ArrayList<>();
    /**
     * Ids to delete in removeMarked. While it is non-empty, update steps gems with
     * stepPiecesNoMatch, spawnPieces places nothing, and trySwap and the select methods do
     * nothing.
     */
    ArrayList<Integer> pendingRemovals = new ArrayList<>();
    /**
     * Ids of each gem marked by findMatches or a select method; this class only appends to it.
     */
    ArrayList<Integer> matchedIds = new ArrayList<>();
    /**
     * Holds gem types, not ids, of gems marked for clearing; applyScore scores the batch and then
     * empties it.
     */
    ArrayList<Integer> clearedIds = new ArrayList<>();

    /**
     * Cell grids indexed [x][y], x 0 to 9 and y 0 to 6, with y 6 the row where new gems appear and
     * falls heading toward y 0. Ids and types are stored as floats and cast back to int when read;
     * -1 marks an empty cell.
     */
    float boardIds[][] = new float[10][7];
    float boardTypes[][] = new float[10][7];
    /**
     * Scratch grid for findMatches: matched cells hold the run's type and the rest hold -1. It is
     * reset to -1 at both ends of that method.
     */
    float matchGrid[][] = new float[10][7];

    /**
     * Protected, so a Board is built from a subclass or from code in this package.
     */
    protected Board(Listener listener) {
        this.pieces = new Hashtable<>();
        this.listener = listener;
        this.random     = new Random();
        // fillBoard draws from random, so random has to be assigned before this call.
        fillBoard();

        this.bonusTimer = 0;
        this.score      = 0;
        // Moves work as a swap budget. Each swap takes one, clears can add some back, and
        // updateState enters state 2 when they run out.
        this.moves      = 50;
        this.level      = 0;
    }

    /**
     * State 2 is entered only when moves is exactly 0.
     */
    private void updateState() {
        if(moves == 0) {
            state = 2;
        }
    }

    /**
     * Places one gem in each of the 70 cells, then indexes them and retypes gems to break up runs
     * of three left by the draw.
     */
    private void fillBoard() {
        float x, y;
        int type, id, prevType;
        id = -1;
        prevType = 0;

        // Ids run column by column, so the gem at x, y gets id x * 7 + y; for example x 2, y 3
        // gives id 17.
        for(x = 0; x < 10; x += 1) {
            for(y = 0; y < 7; y += 1) {

                id += 1;

                // nextInt(6) gives 0 to 5 and 0 is bumped to 1, so starting types are 1 to 5, with
                // 1 twice as likely (2 in 6).
                type = random.nextInt(6);
                if(type < 1){type += 1;}
                // prevType holds the type of the gem placed just before: the cell below, or the
                // top of the previous column when y is 0. A draw equal to it is remapped (5 to 3,
                // 4 to 2, 3 to 1, 1 to 5, 2 to 3), so two gems placed one after the other never
                // share a type as placed here.
                if(type != prevType) {
                    prevType = type;
                } else {
                    if(type == 6) {
                        prevType = type - 3;
                    }else if(type == 5 || type == 4 || type == 3){
                        prevType = type - 2;
                    }else if (type == 1){
                        prevType = type+4;
                    }else if (type == 2){
                        prevType = type+1;
                    }
                }

                // prevType now holds the type actually placed, so the next cell compares against
                // it.
                currentPiece = new Gem(prevType, 0, x, y);
                pieces.put(id, currentPiece);

            }
        }
        // rebuildIndex must fill boardTypes before updateTypes reads it; updateTypes then edits
        // both boardTypes and the gems' gemType.
        rebuildIndex();
        updateTypes();

    }

    /**
     * Writes each gem's truncated cell over the grids without clearing them first, then calls
     * findMatches, so a cascade that has come to rest is checked for chain matches. It is passed
     * lastDelta, which during update is still the previous frame's delta.
     */
    public void refreshBoardIds() {
        for (int i=0; i<70; i++) {
            Gem piece = pieces.get(i);
            if (piece != null) {
                boardIds[(int)piece.position.x][(int)piece.position.y] = i;
                boardTypes[(int)piece.position.x][(int)piece.position.y] = piece.gemType;
                if (piece.matchFlag != 1)
                    piece.animTime = 0f;
            }
        }
        findMatches(lastDelta);
    }

    /**
     * Writes each gem into boardIds and boardTypes without clearing cells first, so a cell keeps
     * its old value unless some gem maps to it. Gems whose matchFlag is not 1 get animTime reset
     * here, as in each indexing pass.
     */
    public void rebuildIndex() {
        for (int i=0; i<70; i++) {
            Gem piece = pieces.get(i);
            if (piece != null) {
                // A gem part-way through a fall is indexed at the cell above its truncated y. For
                // example, y = 2.4 gives fraction 0.4, then 1.4, and (int)1.4 = 1, so the gem lands
                // in cell 3. A whole-number y gives fraction 0 and maps to its own cell.
                float fraction = (piece.position.y) - ((int)piece.position.y);

                if(fraction>0){
                    fraction = fraction+1;
                }
                boardIds[(int)piece.position.x][(int)((int)fraction+piece.position.y)] = i;
                boardTypes[(int)piece.position.x][(int)piece.position.y+(int)fraction] = piece.gemType;
                if (piece.matchFlag != 1)
                    piece.animTime = 0f;
            }
        }
    }

    /**
     * Per-frame driver. The stepping calls are not exclusive, so a frame runs each one whose flag
     * is set. updateState is reached only when the board is full, not in the falling phase and has
     * nothing waiting for deletion.
     */
    public void update(float deltaTime) {
        if(animating)stepPieces(deltaTime);


        if(pendingRemovals.size()>0)stepPiecesNoMatch(deltaTime);

        if(idle)movePieces(deltaTime);
        if(!idle & pieces.size()==70 & pendingRemovals.size()==0)updateState();

        elapsed += deltaTime;
        // Adds the previous frame's delta before lastDelta is overwritten, so dropSoundTimer
        // trails by one frame.
        dropSoundTimer += lastDelta;
        lastDelta = deltaTime;
    }

    /**
     * Falling phase: rebuilds the grids, advances each gem's fall and counts resting gems.
     * resolveCascade then starts new falls, refills the top row and decides whether the board has
     * settled.
     */
    public void movePieces(float deltaTime) {

        settledCount = 0;

        // Clearing to -1 first makes a cell that no gem maps to read as empty, which is how
        // resolveCascade and spawnPieces find gaps.
        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                boardIds[i][j] = -1;
                boardTypes[i][j] = -1;
            }
        }

        for (int i=0; i<70; i++) {
            currentPiece = pieces.get(i);
            if (currentPiece != null) {
                float fraction = (currentPiece.position.y) - ((int)currentPiece.position.y);

                if(fraction>0){
                    fraction = fraction+1;
                }
                // Same half-cell mapping as rebuildIndex. A gem falling from y 6 toward 5 stays
                // indexed at cell 6 until it reaches 5 exactly: at y 5.5, (int)(1 + 5.5) is 6. So
                // spawnPieces sees cell 6 as taken and places nothing over it, while cell 5 still
                // reads empty for resolveCascade.
                boardIds[(int)currentPiece.position.x][(int)((int)fraction+currentPiece.position.y)] = i;
                boardTypes[(int)currentPiece.position.x][(int)currentPiece.position.y+(int)fraction] = currentPiece.gemType;
                // The cell is recorded from the position before this frame's fall step, so the
                // grids lag the gems by one step.
                currentPiece.updateFalling(deltaTime);
                if (currentPiece.matchFlag != 1)
                    currentPiece.animTime = 0f;
                if (currentPiece.state==0)
                    //zavisit
                    settledCount++;
            }
        }
        resolveCascade();
    }

    /**
     * Swap phase: each gem takes one step of whatever swap motion it has. When all 70 rest,
     * animating ends, rebuildIndex rebuilds the grids and findMatches checks the swapped layout
     * and charges the swap's move.
     */
    public void stepPieces(float deltaTime) {
        settledCount = 0;


        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                boardIds[i][j] = -1;
                boardTypes[i][j] = -1;
            }
        }

        for (int i=0; i<70; i++) {
            currentPiece = pieces.get(i);
            if (currentPiece != null) {
                // Unlike movePieces, the cell is the truncated position with no half-cell shift.
                boardIds[(int)currentPiece.position.x][(int)currentPiece.position.y] = i;
                boardTypes[(int)currentPiece.position.x][(int)currentPiece.position.y] = currentPiece.gemType;
                currentPiece.updateDropping(deltaTime);
                currentPiece.updateMovingUp(deltaTime);
                currentPiece.updateMovingRight(deltaTime);
                currentPiece.updateMovingLeft(deltaTime);
                if (currentPiece.matchFlag != 1)
                    currentPiece.animTime = 0f;
                if (currentPiece.state==0)
                    //zavisit
                    settledCount++;
            }
        }

        // Fewer than 70 gems, or any gem whose state is not 0, keeps this phase running on the
        // next frame.
        if(settledCount==70){
            animating = false;
            rebuildIndex();
            findMatches(deltaTime);
        }
    }

    /**
     * Same stepping as stepPieces, run while pendingRemovals is non-empty; it never calls
     * findMatches, so marked gems are only animated until removeMarked deletes them.
     */
    public void stepPiecesNoMatch(float deltaTime) {
        settledCount = 0;


        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                boardIds[i][j] = -1;
                boardTypes[i][j] = -1;
            }
        }

        for (int i=0; i<70; i++) {
            currentPiece = pieces.get(i);
            if (currentPiece != null) {
                boardIds[(int)currentPiece.position.x][(int)currentPiece.position.y] = i;
                boardTypes[(int)currentPiece.position.x][(int)currentPiece.position.y] = currentPiece.gemType;
                currentPiece.updateDropping(deltaTime);
                currentPiece.updateMovingUp(deltaTime);
                currentPiece.updateMovingRight(deltaTime);
                currentPiece.updateMovingLeft(deltaTime);
                if (currentPiece.matchFlag != 1)
                    currentPiece.animTime = 0f;
                if (currentPiece.state==0)
                    //zavisit
                    settledCount++;
            }
        }

        if(settledCount==70){
            animating = false;
            rebuildIndex();
        }
    }

    /**
     * Puts at most one new gem in each column whose top cell, y 6, reads empty in boardTypes,
     * using ids from the front of pendingAdds. It runs once per resolveCascade pass, so a column
     * missing several gems is refilled one gem per pass as the gems below fall away.
     */
    public void spawnPieces(float deltaTime) {
        if(pendingAdds.size()>0){
            // Refilling waits until removeMarked has emptied pendingRemovals. The same ids sit in
            // both lists, so a gem put in now could be deleted by a removal still pending under
            // its id.
            if(pendingRemovals.size()==0) {
                int type = 0;
                int prevType = 0;
                for (int i = 0; i < boardTypes.length; i++) {
                    if (boardTypes[i][6] == -1) {
                        // nextInt(7) gives 0 to 6 with 0 bumped to 1, so refills can bring type 6,
                        // which fillBoard never draws.
                        type = random.nextInt(7);
                        if (type < 1) {
                            type += 1;
                        }
                        if (type != prevType) {
                            prevType = type;
                        }

                        // By this point type always equals prevType, so every spawned type is
                        // picked by pickNewType(type). That means it is a fresh draw that cannot
                        // equal type.
                        if (type == prevType) {
                            prevType = pickNewType(type);
                            if (type == prevType) {
                                prevType = pickNewType(type);
                            }
                        }
                        // The new gem sits at x i, y 6, so the next indexing pass shows that top
                        // cell as taken.
                        Gem newPiece = new Gem(prevType, 0, i, 6);
                        newPiece.animTime = 0f;
                        // Reusing a freed id keeps every key inside 0 to 69, the range the
                        // indexing loops scan.
                        int pieceId = pendingAdds.get(0);
                        pieces.put(pieceId, newPiece);
                        pendingAdds.remove(0);
                        // The drop sound plays at most once each time dropSoundTimer passes
                        // 0.2 seconds.
                        if (dropSoundTimer > 0.2f) {
                            Assets.playSound(Assets.downSound);
                            dropSoundTimer = 0f;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the chosen gem and its neighbours one step either way along y (same x) for clearing:
     * three gems, or two at y 0 or y 6.
     */
    public void selectRow(int i, int j) {
        // Runs only on a full board at rest: no refill, swap or removal under way. Every id pushed
        // here goes to pendingAdds for respawn, pendingRemovals for deletion, and matchedIds.
        if(pieces.size()==70 & !idle & !animating & pendingRemovals.size()==0) {
            if (j >= 0 & j < 7) {
                Gem selected = pieces.get((int) boardIds[i][j]);
                // The select methods add types to clearedIds and call applyScore at once, so their
                // gems are scored on selection. By the time removeMarked calls applyScore,
                // clearedIds is empty unless findMatches has added to it.
                clearedIds.add(selected.gemType);
                if (j < 6) {
                    Gem neighbour = pieces.get((int) boardIds[i][j + 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j + 1]);
                    pendingRemovals.add((int) boardIds[i][j + 1]);
                    matchedIds.add((int) boardIds[i][j + 1]);
                }
                if (j > 0) {
                    Gem neighbour = pieces.get((int) boardIds[i][j - 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j - 1]);
                    pendingRemovals.add((int) boardIds[i][j - 1]);
                    matchedIds.add((int) boardIds[i][j - 1]);
                }

                selected.matchFlag = 1;

                pendingAdds.add((int) boardIds[i][j]);
                pendingRemovals.add((int) boardIds[i][j]);
                matchedIds.add((int) boardIds[i][j]);

                // The cost is taken before applyScore, so type-2 gems cleared in this same call
                // are counted back into scoreTwo: with two type-2 gems cleared, scoreTwo ends 28
                // lower.
                scoreTwo = scoreTwo - 30;

                applyScore();
            }
            idle = false;
        }
    }

    /**
     * Marks the chosen gem and its four neighbours one step along x and along y for clearing; edge
     * cells drop the missing ones, so a corner clears three. The 40 comes off scoreThree before
     * scoring.
     */
    public void selectCross(int i, int j) {
        if (pieces.size() == 70 & !idle & !animating & pendingRemovals.size() == 0) {
            if (j >= 0 & j < 7) {
                Gem selected = pieces.get((int) boardIds[i][j]);
                clearedIds.add(selected.gemType);
                if (i < 9) {
                    Gem neighbour = pieces.get((int) boardIds[i + 1][j]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i + 1][j]);
                    pendingRemovals.add((int) boardIds[i + 1][j]);
                    matchedIds.add((int) boardIds[i + 1][j]);
                }

                if (i > 0) {
                    Gem neighbour = pieces.get((int) boardIds[i - 1][j]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i - 1][j]);
                    pendingRemovals.add((int) boardIds[i - 1][j]);
                    matchedIds.add((int) boardIds[i - 1][j]);
                }

                if (j < 6) {
                    Gem neighbour = pieces.get((int) boardIds[i][j + 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j + 1]);
                    pendingRemovals.add((int) boardIds[i][j + 1]);
                    matchedIds.add((int) boardIds[i][j + 1]);
                }
                if (j > 0) {
                    Gem neighbour = pieces.get((int) boardIds[i][j - 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j - 1]);
                    pendingRemovals.add((int) boardIds[i][j - 1]);
                    matchedIds.add((int) boardIds[i][j - 1]);
                }

                selected.matchFlag = 1;

                pendingAdds.add((int) boardIds[i][j]);
                pendingRemovals.add((int) boardIds[i][j]);
                matchedIds.add((int) boardIds[i][j]);

                scoreThree = scoreThree - 40;
                applyScore();
            }
            idle = false;
        }
    }

    /**
     * Marks the chosen gem and its four diagonal neighbours for clearing; a corner clears two and
     * a non-corner edge cell three. The 40 comes off scoreFour before scoring.
     */
    public void selectDiagonal(int i, int j) {
        if (pieces.size() == 70 & !idle & !animating & pendingRemovals.size() == 0) {
            if (j >= 0 & j < 7) {
                Gem selected = pieces.get((int) boardIds[i][j]);
                clearedIds.add(selected.gemType);
                if (i < 9) {
                    if (j < 6) {
                        Gem neighbour = pieces.get((int) boardIds[i + 1][j + 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i + 1][j + 1]);
                        pendingRemovals.add((int) boardIds[i + 1][j + 1]);
                        matchedIds.add((int) boardIds[i + 1][j + 1]);
                    }

                    if (j > 0) {
                        Gem neighbour = pieces.get((int) boardIds[i + 1][j - 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i + 1][j - 1]);
                        pendingRemovals.add((int) boardIds[i + 1][j - 1]);
                        matchedIds.add((int) boardIds[i + 1][j - 1]);
                    }
                }
                if (i > 0) {
                    if (j < 6) {
                        Gem neighbour = pieces.get((int) boardIds[i - 1][j + 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i - 1][j + 1]);
                        pendingRemovals.add((int) boardIds[i - 1][j + 1]);
                        matchedIds.add((int) boardIds[i - 1][j + 1]);
                    }

                    if (j > 0) {
                        Gem neighbour = pieces.get((int) boardIds[i - 1][j - 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i - 1][j - 1]);
                        pendingRemovals.add((int) boardIds[i - 1][j - 1]);
                        matchedIds.add((int) boardIds[i - 1][j - 1]);
                    }
                }
                selected.matchFlag = 1;

                pendingAdds.add((int) boardIds[i][j]);
                pendingRemovals.add((int) boardIds[i][j]);
                matchedIds.add((int) boardIds[i][j]);

                scoreFour = scoreFour - 40;
                applyScore();
            }
            idle = false;
        }
    }

    /**
     * Scores the types in clearedIds as one batch. score rises by each gem's type number, each
     * type's tally and count by one per gem, and moves by the refunds noted below. The per-type
     * batch counters are local, so the bonuses compare gems cleared together, not across calls. An
     * empty list leaves everything, moveDone included, unchanged.
     */
    public void applyScore() {
        if(clearedIds.size()>0){
            int oneMatch = 0,
                twoMatch = 0,
                threeMatch = 0,
                fourMatch = 0,
                fiveMatch = 0,
                sixMatch = 0;
            // For clearedIds [3, 3, 3, 6]: score gets 3 + 3 + 3 + 6 = 15, scoreThree and
            // countThree rise by 3, the type-6 gem adds one move, and neither bonus applies.
            for (int i = 0; i < clearedIds.size(); i++) {

                int type = clearedIds.get(i);

                // Type 6 adds one move for every cleared gem, plus one more on the fifth.
                // The other types add moves only when the fifth gem of that type in this batch is
                // counted.
                if (type == 6) {
                    scoreSix += 1;
                    sixCount += 1;
                    sixMatch += 1;
                    moves+=1;
                    if(sixMatch == 5)
                        moves+=1;
                }

                if (type == 5) {
                    countFive += 1;
                    scoreFive += 1;
                    fiveMatch += 1;
                    if (fiveMatch == 5) {
                        moves += 1;
                    }
                }

                if (type == 4) {
                    countFour += 1;
                    scoreFour += 1;
                    fourMatch += 1;
                    if (fourMatch == 5) {
                        moves += 1;
                    }
                }

                if (type == 3) {
                    countThree += 1;
                    scoreThree += 1;
                    threeMatch += 1;
                    if (threeMatch == 5) {
                        moves += 1;
                    }
                }

                if (type == 2) {
                    countTwo += 1;
                    scoreTwo += 1;
                    twoMatch += 1;
                    if (twoMatch == 5) {
                        moves += 1;
                    }
                }

                if (type == 1) {
                    countOne += 1;
                    scoreOne += 1;
                    oneMatch += 1;
                    if (oneMatch == 5) {
                        moves += 1;
                    }
                }
                this.score += type;
            }
            // A batch with five or more of one of types 1 to 5 raises that type's tally by one
            // extra; type 6 has no such extra.
            if (oneMatch >= 5) {
                scoreOne += 1;
            }

            if (twoMatch >= 5) {
                scoreTwo += 1;
            }

            if (threeMatch >= 5) {
                scoreThree += 1;
            }

            if (fourMatch >= 5) {
                scoreFour += 1;
            }

            if (fiveMatch >= 5) {
                scoreFive += 1;
            }
            // four cleared pieces of one type
            if (oneMatch == 4 || twoMatch == 4 || threeMatch == 4 || fourMatch == 4 || fiveMatch == 4 || sixMatch == 4) {
                this.score += 10;
            }

            // Types 1 and 2 need five gems for the 20 points, types 3 to 6 only four. Each bonus
            // is added once per batch even when several types qualify; five type-1 gems give 5 +
            // 20 = 25.
            if (oneMatch >= 5 || twoMatch >= 5 || threeMatch >= 4 || fourMatch >= 4 || fiveMatch >= 4 || sixMatch >= 4) {
                this.score += 20;
            }
            clearedIds.clear();
            moveDone = true;
        }
    }

    /**
     * Scans each column from y 6 down to y 1 for an occupied cell with an empty cell under it, and
     * sends that gem and each cell above it one step down with startFalling. spawnPieces then
     * refills tops. If the stepping pass found all 70 gems resting and no gap was found here, the
     * board leaves the falling phase and is checked for chain matches.
     */
    public void resolveCascade() {
        int k, l;
        for(int i=0; i<boardIds.length; i++) {
            for(int j=boardIds[i].length-1; j>0; j--) {
                if(boardIds[i][j]!=-1){
                    if(boardIds[i][j-1]==-1 & boardIds[i][j]!=-1){
                        // Zeroing here keeps the settled check below false for any pass that
                        // started a fall.
                        settledCount = 0;
                        // For a gap at y 2 found from y 3, k runs 0 to 3 and the gems at y 3, 4, 5
                        // and 6 get targets 2, 3, 4 and 5.
                        for(k=0; k<=6-j; k++) {
                            l = (int) boardIds[i][j + k];
                            float to = (j+k)-1;

                            Gem piece = pieces.get(l);

                            // Cells above the gap can be empty; boardIds then holds -1, pieces.get
                            // returns null and that cell is skipped.
                            if (piece != null) {
                                    piece.animTime = 0f;
                                    pieces.get(l).startFalling(to);
                            }
                        }
                    }
                }
            }
        }
        spawnPieces(lastDelta);
        // settledCount still holds movePieces' count unless a fall was started. Gems spawned in
        // this pass are not counted, so a pass that adds gems cannot end the phase.
        if(settledCount==70){
            idle = false;
            refreshBoardIds();
        }
    }

    /**
     * Marks the chosen gem and its neighbours one step either way along x (same y) for clearing:
     * three gems, or two at x 0 or x 9. The 30 comes off scoreOne before scoring.
     */
    public void selectColumn(int i, int j) {
        if(pieces.size()==70 & !idle & !animating & pendingRemovals.size()==0) {
            if (j >= 0 & j < 7) {
                Gem selected = pieces.get((int) boardIds[i][j]);
                clearedIds.add(selected.gemType);
                if (i < 9) {
                    Gem neighbour = pieces.get((int) boardIds[i + 1][j]);
                    neighbour.matchFlag = 1;
                    matchedIds.add((int) boardIds[i][j]);
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i + 1][j]);
                    pendingRemovals.add((int) boardIds[i + 1][j]);
                    matchedIds.add((int) boardIds[i + 1][j]);
                }
                if (i > 0) {
                    Gem neighbour = pieces.get((int) boardIds[i - 1][j]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i - 1][j]);
                    pendingRemovals.add((int) boardIds[i - 1][j]);
                    matchedIds.add((int) boardIds[i - 1][j]);
                }

                selected.matchFlag = 1;

                pendingAdds.add((int) boardIds[i][j]);
                pendingRemovals.add((int) boardIds[i][j]);
                matchedIds.add((int) boardIds[i][j]);

                scoreOne = scoreOne - 30;

                applyScore();
            }
            idle = false;
        }
    }

    /**
     * Marks each gem that sits in a run of three or more equal types, along y within a column or
     * along x within a row, by setting matchFlag and adding it to the pending lists and
     * clearedIds. It only marks: deletion happens in removeMarked and scoring in applyScore. The
     * grids are read, not rebuilt, so they must be current when this is called.
     */
    public void findMatches(float deltaTime) {
        // Each completed swap costs one move. The flag is cleared here, so the cost is
        // charged once per swap even if findMatches runs again.
        if (swapPending) {
            moves -= 1;
            swapPending = false;
        }

        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                matchGrid[i][j] = -1;
            }
        }

        // marks runs of three or more equal types along the second index
        for(int i=0; i<10; i++) {
            int run = 1;
            for(int j=0; j<boardTypes[i].length-1; j++) {
                if(boardTypes[i][j]==boardTypes[i][j+1]) {
                    run++;
                } else {
                    run = 1;
                }
                if(run>=3) {
                    // run counts equal cells ending at j + 1, so the run starts at j + 2 - run.
                    // For types 4, 4, 4 at y 0 to 2, j 1 gives run 3 and marks y 0 to 2; if y 3 is
                    // also 4, j 2 gives run 4 and marks y 0 to 3.
                    for(int k=j-run+2; k<=j+1; k++) {
                        matchGrid[i][k] = boardTypes[i][j];
                    }
                }
            }
        }

        // marks runs of three or more equal types along the first index
        for(int j=0; j<7; j++) {
            int run = 1;
            for(int i=0; i<boardTypes.length-1; i++) {
                if(boardTypes[i][j]==boardTypes[i+1][j]) {
                    run++;
                } else {
                    run = 1;
                }
                if(run>=3) {
                    for(int k=i-run+2; k<=i+1; k++) {
                        matchGrid[k][j] = boardTypes[i][j];
                    }
                }
            }
        }

        // Ids still left in pendingAdds are dropped here; the list is then rebuilt from this
        // call's matches.
        pendingAdds.clear();
        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                // A cell counts only if the marked type equals its own and is not -1. Runs of
                // empty cells also mark -1, and this test leaves them out.
                if(matchGrid[i][j]==boardTypes[i][j] & boardTypes[i][j]!=-1) {
                    int id = (int) boardIds[i][j];
                    Gem piece = pieces.get(id);
                    if (piece != null) {
                        piece.matchFlag = 1;
                        clearedIds.add(piece.gemType);
                        pendingAdds.add(id);
                        pendingRemovals.add(id);
                        matchedIds.add(id);
                    }
                }
            }
        }

        // Resetting again leaves matchGrid all -1 between calls.
        for(int i=0; i<10; i++) {
            for(int j=0; j<7; j++) {
                matchGrid[i][j] = -1;
            }
        }
    }

    /**
     * Marks the chosen gem and all eight surrounding cells for clearing, a 3 by 3 block trimmed at
     * the edges: nine gems in the middle, four in a corner. The 60 comes off scoreFive before
     * scoring.
     */
    public void selectWide(int i, int j) {
        if(pieces.size()==70 & !idle & !animating & pendingRemovals.size()==0) {
            if (j >= 0 & j < 7) {
                Gem selected = pieces.get((int) boardIds[i][j]);
                clearedIds.add(selected.gemType);
                if(i<9){
                    if(j<6) {
                        Gem neighbour = pieces.get((int) boardIds[i + 1][j + 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i + 1][j + 1]);
                        pendingRemovals.add((int) boardIds[i + 1][j + 1]);
                        matchedIds.add((int) boardIds[i + 1][j + 1]);
                    }

                    if(j>0) {
                        Gem neighbour = pieces.get((int) boardIds[i + 1][j - 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i + 1][j - 1]);
                        pendingRemovals.add((int) boardIds[i + 1][j - 1]);
                        matchedIds.add((int) boardIds[i + 1][j - 1]);
                    }

                    Gem neighbour = pieces.get((int) boardIds[i + 1][j]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i + 1][j]);
                    pendingRemovals.add((int) boardIds[i + 1][j]);
                    matchedIds.add((int) boardIds[i + 1][j]);
                }

                if(i>0){
                    if(j<6) {
                        Gem neighbour = pieces.get((int) boardIds[i - 1][j + 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i - 1][j + 1]);
                        pendingRemovals.add((int) boardIds[i - 1][j + 1]);
                        matchedIds.add((int) boardIds[i - 1][j + 1]);
                    }

                    if(j>0) {
                        Gem neighbour = pieces.get((int) boardIds[i - 1][j - 1]);
                        neighbour.matchFlag = 1;
                        clearedIds.add(neighbour.gemType);
                        pendingAdds.add((int) boardIds[i - 1][j - 1]);
                        pendingRemovals.add((int) boardIds[i - 1][j - 1]);
                        matchedIds.add((int) boardIds[i - 1][j - 1]);
                    }

                    Gem neighbour = pieces.get((int) boardIds[i - 1][j]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i - 1][j]);
                    pendingRemovals.add((int) boardIds[i - 1][j]);
                    matchedIds.add((int) boardIds[i - 1][j]);
                }
                if(j<6){
                    Gem neighbour = pieces.get((int) boardIds[i][j + 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j + 1]);
                    pendingRemovals.add((int) boardIds[i][j + 1]);
                    matchedIds.add((int) boardIds[i][j + 1]);
                }
                if(j>0){
                    Gem neighbour = pieces.get((int) boardIds[i][j - 1]);
                    neighbour.matchFlag = 1;
                    clearedIds.add(neighbour.gemType);
                    pendingAdds.add((int) boardIds[i][j - 1]);
                    pendingRemovals.add((int) boardIds[i][j - 1]);
                    matchedIds.add((int) boardIds[i][j - 1]);
                }

                selected.matchFlag = 1;

                pendingAdds.add((int) boardIds[i][j]);
                pendingRemovals.add((int) boardIds[i][j]);
                matchedIds.add((int) boardIds[i][j]);

                scoreFive = scoreFive - 60;

                applyScore();
            }
            idle = false;
        }
    }

    /**
     * Deletes each id in pendingRemovals from pieces, scores anything left in clearedIds and sets
     * idle. The next update then runs movePieces, where gems above fall into the gaps and
     * spawnPieces refills with the freed ids. With nothing pending it does nothing.
     */
    public void removeMarked() {
        if(pendingRemovals.size()>0){
            for (int i=0; i<pendingRemovals.size(); i++) {
                int id = pendingRemovals.get(i);
                pieces.remove(id);
            }
            pendingRemovals.clear();
            applyScore();
            idle = true;
        }
    }

    /**
     * Swaps the gem at (i, j) with one neighbour, chosen by where (sr, sc) lies, on a full board
     * at rest. A target with j equal to sc picks a direction along x, one with i equal to sr picks
     * one along y; a target equal to (i, j), or sharing neither, starts nothing.
     */
    public void trySwap(int i, int j, int sr, int sc) {
        if (pieces.size() == 70 & !animating & !idle & pendingRemovals.size() == 0) {
            if(sc>=0 & sc<7 & j>=0 & j<7) {
                if (i < sr & j == sc) {
                    // The added 0.5 pushes dropSoundTimer past the 0.2 threshold in spawnPieces,
                    // so the drop sound can play on the next refill.
                    dropSoundTimer = dropSoundTimer + 0.5f;
                    swapped = true;
                    // For i 3, sr 5, j 2: k is 4, the gem at (3, 2) heads to x 4 and the one at
                    // (4, 2) to x 3. sr only picks the direction; the swap is with the adjacent
                    // cell however far sr is.
                    int k = i + 1;
                    int pieceA = (int) boardIds[i][j];
                    int pieceB = (int) boardIds[k][j];

                    if(pieceA!=-1 & pieceB!=-1) {
                        Gem currentPiece1 = pieces.get(pieceA);
                        Gem currentPiece2 = pieces.get(pieceB);

                        // If either gem is missing, neither the animation starts nor a move is
                        // charged.
                        if (currentPiece1 != null && currentPiece2 != null) {
                            currentPiece1.animTime = 0f;
                            currentPiece2.animTime = 0f;
                            pieces.get(pieceA).startMovingRight(k);
                            pieces.get(pieceB).startMovingLeft(k - 1);
                            animating = true;
                            findMatches(lastDelta);
                            // swapPending is set only after this findMatches call. The cost
                            // of the swap is therefore taken at the next findMatches, which
                            // stepPieces runs once all 70 gems have settled.
                            swapPending = true;
                        }
                    }

                } else if (i > sr & j == sc){
                    swapped = true;
                    dropSoundTimer=dropSoundTimer + 0.5f;
                    int k = i-1;
                    int pieceA = (int) boardIds[i][j];
                    int pieceB = (int) boardIds[k][j];

                    if(pieceA!=-1 & pieceB!=-1) {
                        Gem currentPiece1 = pieces.get(pieceA);
                        Gem currentPiece2 = pieces.get(pieceB);

                        if (currentPiece1 != null && currentPiece2 != null) {
                            currentPiece1.animTime = 0f;
                            currentPiece2.animTime = 0f;
                            pieces.get(pieceA).startMovingLeft(k);
                            pieces.get(pieceB).startMovingRight(k + 1);
                            animating = true;
                            findMatches(lastDelta);
                            swapPending = true;
                        }
                    }
                } else if (i == sr & j > sc){
                    swapped = true;
                    dropSoundTimer=dropSoundTimer + 0.5f;
                    // Along y the neighbour is j - 1: the gem at j gets startDropping(j - 1) and
                    // the one below gets startMovingUp(j).
                    int k = j - 1;
                    int pieceA = (int) boardIds[i][j];
                    int pieceB = (int) boardIds[i][k];

                    if(pieceA!=-1 & pieceB!=-1) {
                        Gem currentPiece1 = pieces.get(pieceA);
                        Gem currentPiece2 = pieces.get(pieceB);

                        if (currentPiece1 != null && currentPiece2 != null) {
                            currentPiece1.animTime = 0f;
                            currentPiece2.animTime = 0f;
                            pieces.get(pieceA).startDropping(k);
                            pieces.get(pieceB).startMovingUp(k + 1);
                            animating = true;
                            findMatches(lastDelta);
                            swapPending = true;
                        }
                    }
                } else if (i == sr & j < sc){
                    swapped = true;
                    dropSoundTimer=dropSoundTimer + 0.5f;
                    // Mirror of the case above: the gem at k drops to j and the gem at j moves up
                    // to k.
                    int k = j +1;
                    int pieceA = (int) boardIds[i][j];
                    int pieceB = (int) boardIds[i][k];

                    if(pieceA!=-1 & pieceB!=-1) {
                        Gem currentPiece1 = pieces.get(pieceA);
                        Gem currentPiece2 = pieces.get(pieceB);

                        if (currentPiece1 != null && currentPiece2 != null) {
                            currentPiece1.animTime = 0f;
                            currentPiece2.animTime = 0f;
                            pieces.get(pieceB).startDropping(k - 1);
                            pieces.get(pieceA).startMovingUp(k);
                            animating = true;
                            findMatches(lastDelta);
                            swapPending = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Breaks runs of three equal types by retyping the middle gem of each run it finds. The new
     * type depends on the old one and on whether a nearby cell's type is at most 3 or above 3: 1
     * to 5 or 2, 2 to 5 or 1, 3 to 4 or 2, 4 to 1 or 3, 5 to 4 or 2. Runs of type 6 are left
     * alone. Each change updates both boardTypes and the gem.
     */
    public void updateTypes() {

        // Runs along y in columns 0 to 8, deciding by the cell in the next column at the middle
        // gem's y. boardTypes is edited as it goes, so later checks see the new types.
        for(int j=0; j<9; j++) {
            for(int i=0; i<boardTypes[j].length-2; i++) {
                if(boardTypes[j][i]==boardTypes[j][i+1] & boardTypes[j][i]==boardTypes[j][i+2]) {

                    if(boardTypes[j][i+1]==1 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 5;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[j][i+1]==1 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[j][i+1]==2 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 5;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[j][i+1]==2 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 1;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[j][i+1]==3 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 4;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[j][i+1]==3 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[j][i+1]==4 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 1;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[j][i+1]==4 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 3;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=3;
                    }else if(boardTypes[j][i+1]==5 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 4;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[j][i+1]==5 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }
                }
            }
        }



        // Column 9 has no next column, so it decides by column 8 instead.
        for(int j=0; j<boardTypes[9].length-2; j++) {
            if(boardTypes[9][j]==boardTypes[9][j+1] & boardTypes[9][j]==boardTypes[9][j+2]) {

                if(boardTypes[9][j+1]==1 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 5;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[9][j+1]==1 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[9][j+1]==2 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 5;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[9][j+1]==2 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 1;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[9][j+1]==3 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 4;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[9][j+1]==3 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[9][j+1]==4 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 1;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[9][j+1]==4 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 3;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=3;
                }else if(boardTypes[9][j+1]==5 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 4;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[9][j+1]==5 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }
            }
        }

        // Runs along x in row y 0, deciding by the cell at y 1 above the middle gem.
        for(int i=0; i<boardTypes.length-2; i++) {
            if(boardTypes[i][0]==boardTypes[i+1][0] & boardTypes[i][0]==boardTypes[i+2][0]) {

                if(boardTypes[i][0]==1 & boardTypes[i+1][1]<=3){
                    boardTypes[i+1][0] = 5;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[i][0]==1 & boardTypes[i+1][1]>3){
                    boardTypes[i+1][0] = 2;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[i][0]==2 & boardTypes[i+1][1]<=3){
                    boardTypes[i+1][0] = 5;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[i][0]==2 & boardTypes[i+1][1]>3){
                    boardTypes[i+1][0] = 1;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[i][0]==3 & boardTypes[i+1][1]<=3){
                    boardTypes[i+1][0] = 4;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[i][0]==3 & boardTypes[i+1][1]>3){
                    boardTypes[i+1][0] = 2;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[i][0]==4 & boardTypes[i+1][1]<=3){
                    boardTypes[i+1][0] = 1;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[i][0]==4 & boardTypes[i+1][1]>3){
                    boardTypes[i+1][0] = 3;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=3;
                }else if(boardTypes[i][0]==5 & boardTypes[i+1][1]<=3){
                    boardTypes[i+1][0] = 4;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[i][0]==5 & boardTypes[i+1][1]>3){
                    boardTypes[i+1][0] = 2;
                    int k = (int)boardIds[i+1][0];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }
            }
        }

        // Runs along x in rows y up to 5, deciding by the cell one below the middle gem.
        for(int j=0; j<6; j++) {
            for(int i=0; i<boardTypes.length-2; i++) {
                if(boardTypes[i][j]==boardTypes[i+1][j] & boardTypes[i][j]==boardTypes[i+2][j]) {

                    if(boardTypes[i][j]==1 & boardTypes[i+1][j-1]<=3){
                        boardTypes[i+1][j] = 5;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[i][j]==1 & boardTypes[i+1][j-1]>3){
                        boardTypes[i+1][j] = 2;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[i][j]==2 & boardTypes[i+1][j-1]<=3){
                        boardTypes[i+1][j] = 5;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[i][j]==2 & boardTypes[i+1][j-1]>3){
                        boardTypes[i+1][j] = 1;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[i][j]==3 & boardTypes[i+1][j-1]<=3){
                        boardTypes[i+1][j] = 4;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[i][j]==3 & boardTypes[i+1][j-1]>3){
                        boardTypes[i+1][j] = 2;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[i][j]==4 & boardTypes[i+1][j-1]<=3){
                        boardTypes[i+1][j] = 1;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[i][j]==4 & boardTypes[i+1][j-1]>3){
                        boardTypes[i+1][j] = 3;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=3;
                    }else if(boardTypes[i][j]==5 & boardTypes[i+1][j-1]<=3){
                        boardTypes[i+1][j] = 4;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[i][j]==5 & boardTypes[i+1][j-1]>3){
                        boardTypes[i+1][j] = 2;
                        int k = (int)boardIds[i+1][j];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }
                }
            }
        }

        // Row y 6 along x, deciding by the cell below at y 5.
        for(int i=0; i<boardTypes.length-2; i++) {
            if(boardTypes[i][6]==boardTypes[i+1][6] & boardTypes[i][6]==boardTypes[i+2][6]) {

                if(boardTypes[i][6]==1 & boardTypes[i+1][5]<=3){
                    boardTypes[i+1][6] = 5;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[i][6]==1 & boardTypes[i+1][5]>3){
                    boardTypes[i+1][6] = 2;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[i][6]==2 & boardTypes[i+1][5]<=3){
                    boardTypes[i+1][6] = 5;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[i][6]==2 & boardTypes[i+1][5]>3){
                    boardTypes[i+1][6] = 1;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[i][6]==3 & boardTypes[i+1][5]<=3){
                    boardTypes[i+1][6] = 4;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[i][6]==3 & boardTypes[i+1][5]>3){
                    boardTypes[i+1][6] = 2;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[i][6]==4 & boardTypes[i+1][5]<=3){
                    boardTypes[i+1][6] = 1;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[i][6]==4 & boardTypes[i+1][5]>3){
                    boardTypes[i+1][6] = 3;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=3;
                }else if(boardTypes[i][6]==5 & boardTypes[i+1][5]<=3){
                    boardTypes[i+1][6] = 4;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[i][6]==5 & boardTypes[i+1][5]>3){
                    boardTypes[i+1][6] = 2;
                    int k = (int)boardIds[i+1][6];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }
            }
        }

        // Repeats the column passes, catching runs along y that the row passes above may have
        // created.
        for(int j=0; j<9; j++) {
            for(int i=0; i<boardTypes[j].length-2; i++) {
                if(boardTypes[j][i]==boardTypes[j][i+1] & boardTypes[j][i]==boardTypes[j][i+2]) {

                    if(boardTypes[j][i+1]==1 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 5;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[j][i+1]==1 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[j][i+1]==2 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 5;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=5;
                    }else if(boardTypes[j][i+1]==2 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 1;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[j][i+1]==3 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 4;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[j][i+1]==3 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }else if(boardTypes[j][i+1]==4 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 1;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=1;
                    }else if(boardTypes[j][i+1]==4 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 3;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=3;
                    }else if(boardTypes[j][i+1]==5 & boardTypes[j+1][i+1]<=3){
                        boardTypes[j][i+1] = 4;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=4;
                    }else if(boardTypes[j][i+1]==5 & boardTypes[j+1][i+1]>3){
                        boardTypes[j][i+1] = 2;
                        int k = (int)boardIds[j][i+1];
                        currentPiece = pieces.get(k);
                        currentPiece.gemType=2;
                    }
                }
            }
        }

        // The column 9 pass again, for the same reason.
        for(int j=0; j<boardTypes[9].length-2; j++) {
            if(boardTypes[9][j]==boardTypes[9][j+1] & boardTypes[9][j]==boardTypes[9][j+2]) {

                if(boardTypes[9][j+1]==1 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 5;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[9][j+1]==1 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[9][j+1]==2 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 5;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=5;
                }else if(boardTypes[9][j+1]==2 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 1;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[9][j+1]==3 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 4;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[9][j+1]==3 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }else if(boardTypes[9][j+1]==4 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 1;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=1;
                }else if(boardTypes[9][j+1]==4 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 3;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=3;
                }else if(boardTypes[9][j+1]==5 & boardTypes[8][j+1]<=3){
                    boardTypes[9][j+1] = 4;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=4;
                }else if(boardTypes[9][j+1]==5 & boardTypes[8][j+1]>3){
                    boardTypes[9][j+1] = 2;
                    int k = (int)boardIds[9][j+1];
                    currentPiece = pieces.get(k);
                    currentPiece.gemType=2;
                }
            }
        }
    }

    /**
     * Draws a type from 1 to 6. Value 0 is bumped to 1, so type 1 comes up twice as often (2 in
     * 7). A draw equal to type is remapped: 6 goes to 3, 5 to 3, 4 to 2, 3 to 1, 1 to 5 and 2 to 3.
     * For any type from 1 to 6 the result therefore always differs from type.
     */
    public int pickNewType(int type) {
        int newType = random.nextInt(7);
        if(newType < 1){newType += 1;}
        if(type == newType) {
            if(type == 6) {
                newType = type - 3;
            }else if(type == 5 || type == 4 || type == 3){
                newType = type - 2;
            }else if (type == 1){
                newType = type+4;
            }else if (type == 2){
                newType = type+1;
            }
        }
        return newType;
    }
}
