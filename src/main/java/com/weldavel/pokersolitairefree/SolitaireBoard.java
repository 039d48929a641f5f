/*
 * Runs a 5x5 poker-solitaire board: it holds the cards, applies the placement rules of the chosen
 * game type, scores every row and column with HandEvaluator, animates moves and draws it all with
 * OpenGL ES. Touch handlers start a move by setting state and resetting the shared elapsed timer.
 * update then runs that state's tick, which commits the move to cards, reserve, deck and history
 * and rescores the board. draw renders the static board and then the in-flight card for the
 * current state. layout must run before the first draw or touch, since it builds the sprites and
 * the positions they read, and save and load must keep the same field order.
 */
package com.weldavel.pokersolitairefree;

import android.graphics.PointF;

import com.weldavel.cards.CardRenderer;
import com.weldavel.engine.GlState;
import com.weldavel.engine.Layout;
import com.weldavel.engine.Listener;
import com.weldavel.engine.MathUtil;
import com.weldavel.engine.Quad;
import com.weldavel.engine.Sprite;
import com.weldavel.engine.TextFactory;
import com.weldavel.engine.TextureLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SolitaireBoard {

	/**
	 * Number of cells per row, and also the stride between rows in cards, so cell (row y, column
	 * x) sits at y * COLS + x.
	 */
	static final int COLS = 5;
	
	static final int COLLEN = 5;

  private static final int CELLS = COLS * COLLEN;

	/**
	 * Five row scores followed by five column scores: lineScores[0..4] are rows and
	 * lineScores[5..9] are columns.
	 */
	private static final int LINE_COUNT = COLS * 2;

	/**
	 * Game types passed to the constructor and turned into the rule flags by setMode.
	 */
	static final int GAMETYPE_SWAP = 1;

  static final int GAMETYPE_OPEN_BOARD = 2;
	
	private static final int GAMETYPE_ADJACENT = 3;
	
	private static final int GAMETYPE_COLUMNS = 4;
	
	private static final int STATE_NORMAL = 0;
	
	private static final int STATE_MOVE_TO_CELL = 1; // Card moving from the deck to a board cell
	
	private static final int STATE_RETURN = 2; // Card moving from the deck to the reserve
	
	private static final int STATE_DEALING = 3; // Short delay while the next deck card slides into view
	
	private static final int STATE_SWAP = 4; // Swapping two cards in swap game mode
	
	private static final int STATE_TAKE_FROM_CELL = 5;
	
	private static final int STATE_WIN = 6;
	
	private static final int STATE_RESTART = 7;
	
	/**
	 * Event codes sent to listener: ACTION_SUBMIT from a tap on the submit button,
	 * ACTION_WIN_ANIM_END once the win fade has been held long enough.
	 */
	private static final int ACTION_SUBMIT = 1;
	
	private static final int ACTION_WIN_ANIM_END = 2;
	
	/**
	 * Reserve capacity; it also sizes countLabels and reserveCards and supplies the "/5" part of
	 * each count label.
	 */
	private int maxReserve = 5;
	
	/* These are updated in setMode */

	private boolean adjacentRule = false;
	
	private boolean swapRule = false;
  
  private boolean openBoardRule = true;

	private boolean columnRule = false;
	
	/**
	 * One prebuilt label per reserve count, so countLabels[n - 1] reads "n/5"; filled by layout.
	 */
	private final TextFactory.TextLabel[] countLabels = new TextFactory.TextLabel[maxReserve];
	
	private TextFactory textFactory;
	
	private Listener listener;

  private ScoreView scoreView;
	
	private TextureLoader.TextureHandle placeholderTexture;
	
	private TextureLoader.TextureHandle discardTexture;
	
	private TextureLoader.TextureHandle undoTexture;
	
	private TextureLoader.TextureHandle rolloverTexture;

	private TextureLoader.TextureHandle scoreLabelTexture;
	
	private TextureLoader.TextureHandle scoresTexture;
	
	private TextureLoader.TextureHandle selectedTexture;
	
	private TextureLoader.TextureHandle winRectTexture;
	
	private TextureLoader.TextureHandle submitTexture;
	
	private Settings settings;
	
	private SoundPlayer soundPlayer;
	
	/**
	 * Where the current touch began; onTouchMove compares against it before treating the touch as
	 * a drag.
	 */
	private PointF touchStart;
	
	/**
	 * True from a touch-down on a board card or the deck card until the matching touch-up.
	 */
	private boolean touchActive;
	
	/**
	 * Becomes true once the finger has moved half a card width from touchStart; until then a touch
	 * counts as a tap.
	 */
	private boolean dragMoved;
	
	private boolean dragOverEmpty;
	
	/**
	 * Last empty cell the drag passed over; drawDropHint reads it only while dragOverEmpty is
	 * true.
	 */
	private int dragTargetIndex;
	
	/**
	 * Occupied cell under the drag, or -1; drawCards highlights it as a swap target.
	 */
	private int hoverIndex;
	
	private boolean canDropOnStack;
	
	private float touchX, touchY;
	
	/**
	 * One of the STATE_ constants; it decides which tick update runs, which moving card draw
	 * shows, and whether touches are accepted at all.
	 */
	private int state;
	
	private float marginY;
	
	private float marginX;
	
	private float gridRight;
	
	private int score;
	
	private float gridWidth;
	
	private float gridHeight;
	
	/**
	 * Board cell of the selected or dragged card, or -1 for none.
	 */
	private int selectedIndex;
	
	private boolean flashing;
	
	private long flashTime;
	
	private float colStep;
	
	private float rowStep;
	
	private float offsetX;
	
	private float offsetY;
	
	private float rowY; // Common y of the deck and reserve row
	
	private float reserveX;

	private float submitX, submitY, submitWidth, submitHeight;

  private float columnScoreX, columnScoreY;

  private float rowScoreX, rowScoreY;

  private float undoX, undoY, undoSize;
	
	private long moveDuration;
	
	private long swapDuration;
	
	private float swapFromX, swapFromY;
	
	private float swapToX, swapToY;
	
	private int swapFrom, swapTo;
	
	private CardRenderer cardRenderer;
	
	private Sprite cursorSprite;
	
	private Sprite undoSprite;
	
	private Sprite scoreSprite;
	
	private Sprite scoreLabelSprite;
	
	private Sprite submitSprite;
	
	private CardBorder columnFlash;
	
	private CardBorder rowFlash;
	
	private Quad stackBackground;
	
	private float stackWidth;
	
	private HandEvaluator scorer;
	
	private int[] lineScores;
	
	private int[] prevLineScores;
	
	private int[] scratchRow;
	
	private boolean[] lineFlashes;
	
	private Deck deck;
	
	/**
	 * Board cells in row-major order; -1 marks an empty cell, any other value is a card passed to
	 * cardRenderer and the evaluator.
	 */
	private int[] cards;
	
	/**
	 * Reserve pile in the order cards arrived; only the first reserveCount entries are live.
	 */
	private int[] reserveCards;
	
	private int reserveCount;
	
	/**
	 * Occupied board cells; the board counts as full at 25 unless open-board rules are on.
	 * dealCards leaves it untouched.
	 */
	private int filledCount;
	
	private History history;
	
	/**
	 * End point of the deck card's flight, set by computeMoveDuration or startSlideToReserve and
	 * read while it is drawn.
	 */
	private float targetX, targetY;
	
	private int moveToIndex;
	
	/** Timer which takes care of game board animations and delays. */
	private long elapsed;
	
	private Quad winOverlay;

	/**
	 * setMode has to run before the hasReserve check and before dealCards, since both read the
	 * rule flags. Sound slots 0, 1 and 2 are the ones played by playPickupSound, playDropSound and
	 * playScoreSound.
	 */
	SolitaireBoard(TextureLoader textureLoader, SoundPlayer soundPlayer, Settings settings, int mode, Listener listener, TextFactory textFactory) {
		this.textFactory = textFactory;
    this.listener = listener;
    setMode(mode);
    scoreView = new ScoreView(textureLoader, 3);
    placeholderTexture = textureLoader.load("tex/board/placeholder.png");
    if (hasReserve()) {
      discardTexture = textureLoader.load("tex/board/discard.png");
    }
    undoTexture = textureLoader.load("tex/board/undo.png");
    rolloverTexture = textureLoader.load("tex/board/rollover.png");
    scoreLabelTexture = textureLoader.load("tex/board/score_lbl.png");
    scoresTexture = textureLoader.load("tex/board/scores.png");
    selectedTexture = textureLoader.load("tex/board/selected.png");
		winRectTexture = textureLoader.load("tex/board/win_rect.png");
    submitTexture = textureLoader.load("tex/board/submit_btn.png");
    this.settings = settings;
    this.soundPlayer = soundPlayer;
    this.soundPlayer.load(0, R.raw.whoosh);
    this.soundPlayer.load(1, R.raw.click_a);
    this.soundPlayer.load(2, R.raw.good);
    touchStart = new PointF();
    selectedIndex = -1;
    cardRenderer = new CardRenderer(textureLoader, false, false, false);
    cardRenderer.faceDown = false;
    scorer = new HandEvaluator();
    scratchRow = new int[COLS];
    lineScores = new int[LINE_COUNT];
    prevLineScores = new int[LINE_COUNT];
    lineFlashes = new boolean[LINE_COUNT];
    deck = new Deck();
    cards = new int[CELLS];
    dealCards();
    reserveCards = new int[maxReserve];
    history = new History();
	}
	
	/**
	 * Makes at most one rule flag true; a type matching no constant clears all four, which
	 * disables moves and turns the reserve on.
	 */
	private void setMode(int type) {
    adjacentRule = type == GAMETYPE_ADJACENT;
    swapRule = type == GAMETYPE_SWAP;
    columnRule = type == GAMETYPE_COLUMNS;
    openBoardRule = type == GAMETYPE_OPEN_BOARD;
	}
	
	/**
	 * Copies the old line scores into prevLineScores, scores each row and column from scratchRow,
	 * and sums all ten into score. Without silentUpdate it plays the score sound when the total
	 * rises and flags for flashing only the lines whose own score went up; for example, if row 2
	 * goes from 5 to 10 while the rest stay the same, only lineFlashes[2] is set and flashTime
	 * restarts at zero. A silent update leaves flashing false and lineFlashes as they were.
	 */
	private void recalcScores(boolean silentUpdate) {
		for (int i = 0; i < LINE_COUNT; i++) {
			prevLineScores[i] = lineScores[i];
			lineScores[i] = 0;
		}
		// Rows
		for (int y = 0; y < COLS; y++) {
			final int index = y * COLS;
			for (int x = 0; x < COLS; x++) {
				scratchRow[x] = cards[index+x];
			}
			lineScores[y] = scorer.evaluate(scratchRow);
		}
		// Columns
		for (int x = 0; x < COLS; x++) {
			// Gathers column x top to bottom; for x = 2 these are cells 2, 7, 12, 17 and 22.
			scratchRow[0] = cards[x];
			scratchRow[1] = cards[x+COLS];
			scratchRow[2] = cards[x+COLS * 2];
			scratchRow[3] = cards[x+COLS * 3];
			scratchRow[4] = cards[x+COLS * 4];
			lineScores[x+COLS] = scorer.evaluate(scratchRow);
		}
		final int current = score;
		score = 0;
		for (int i = 0; i < LINE_COUNT; i++) {
			score+=lineScores[i];
		}
    scoreView.setScore(score);
		flashing = false;
		if (!silentUpdate) {
			if (score > current) {
				playScoreSound();
			}
			for (int i = 0; i < COLS; i++) {
				if (lineScores[i] > prevLineScores[i]) {
					flashing = true;
					this.lineFlashes[i] = true;
				} else {
					this.lineFlashes[i] = false;
				}
			}
			for (int i = 0; i < COLS; i++) {
				if (lineScores[i+COLS] > prevLineScores[i+COLS]) {
					flashing = true;
					this.lineFlashes[i+COLS] = true;
				} else {
					this.lineFlashes[i+COLS] = false;
				}
			}
			if (flashing) {
				flashTime = 0;
			}
		}
	}
	
	/**
	 * Left edge of card column i, with the same spacing as cellX.
	 */
	private float columnX(int i) {
		return offsetX + marginX + i * colStep;
	}
	
	private static int cellIndex(int y, int x) {
		return y * COLS + x;
	}
	
	/**
	 * The win fade runs while elapsed climbs to 2500; the state changes on the first frame past
	 * it, so the end event fires only once.
	 */
	private void tickWinAnim(long delta) {
		elapsed += delta;
		if (elapsed >= 2500) {// Hold briefly after the fade completes
			elapsed = 2500;
			state = STATE_RESTART;
      listener.onEvent(ACTION_WIN_ANIM_END);
	  }
	}
	
	private void drawSubmitButton(GL10 gl) {
      submitTexture.bind();
      submitSprite.draw(gl);
	}
	
	private float rowYOf(int i) {
		return offsetY + marginY + i * rowStep;
	}
	
	/**
	 * Works out the flight time in the same units as delta, at 0.75 per unit of distance from the
	 * face-up deck slot to cell (y, x); a flight of 400 units lasts 300. It also stores targetX
	 * and targetY, which drawMovingCard uses as the end point.
	 */
	private long computeMoveDuration(int y, int x) {
		final float startX = offsetX+marginX+cardSpacing();
		targetX = columnX(x);
		targetY = rowYOf(y);
		return (long)(MathUtil.distance(startX, rowY, targetX, targetY) * 0.75f);
	}
	
	/**
	 * Open-board games draw all 25 cards from the deck straight away; the other games begin with
	 * every cell empty. Scores are recalculated silently so a new deal neither flashes nor plays a
	 * sound.
	 */
	private void dealCards() {
		if (openBoardRule) {
			for (int i = 0; i < CELLS; i++) {
				cards[i] = deck.nextCard();
				deck.advance();
			}
		} else {
			for (int i = 0; i < CELLS; i++) {
				cards[i] = -1;
			}
		}
		recalcScores(true);
	}
	
	/**
	 * When the animation ends, the two cells are exchanged, the swap is recorded for undo, and the
	 * selection is dropped before rescoring.
	 */
	private void tickSwap(long delta) {
		elapsed += delta;
		if (elapsed >= swapDuration) {
			final int temp = cards[swapFrom];
			cards[swapFrom] = cards[swapTo];
			cards[swapTo] = temp;
			history.recordSwap(swapFrom, swapTo);
			selectedIndex = -1;
			refreshScores();
			state = STATE_NORMAL;
		}
	}
	
	/**
	 * Once the board is full the submit button takes the reserve's place; neither one is shown
	 * during the win fade.
	 */
	private void drawPlayArea(GL10 gl) {
		if (state != STATE_WIN) {
			if (isBoardFull()) {
				drawSubmitButton(gl);
			} else {
				drawReserve(gl);
			}
		}
	}
	
	/**
	 * Taps on cells the rules forbid do nothing. Otherwise the next deck card starts flying to
	 * cell i, and tickMoveToCell commits it once moveDuration has passed.
	 */
	private void startMoveFromCell(int y, int x) {
		final int i = cellIndex(y, x);
		if (canPlaceAt(i)) {
			selectedIndex = -1;
			playPickupSound();
			state = STATE_MOVE_TO_CELL;
			moveToIndex = i;
			moveDuration = computeMoveDuration(y, x);
			elapsed = 0;
		}
	}
	
	/**
	 * Ends the STATE_RETURN flight: the deck's next card lands on top of the reserve and the deck
	 * advances. It then switches to STATE_DEALING with elapsed reset, so the next card slides into
	 * view.
	 */
	private void tickDealToStack(long delta) {
		elapsed += delta;
		if (elapsed >= moveDuration) {
			history.recordDraw();
			reserveCards[reserveCount] = deck.nextCard();
			playDropSound();
			reserveCount++;
			deck.advance();
			state = STATE_DEALING;
			elapsed = 0;
			refreshScores();
		}
	}
	
	/**
	 * Opacity rises linearly to 1 over the first 1250 units of elapsed; for example 625 gives 0.5,
	 * and tickWinAnim then holds it at full until 2500.
	 */
	private void drawFadeOverlay(GL10 gl) {
		float opacity = elapsed / 1250.0f;
		if (opacity > 1.0f) {
			opacity = 1.0f;
		}
		gl.glEnable(GL10.GL_BLEND);
		GlState.push(gl);
    winOverlay.setAlpha(opacity);
    winOverlay.draw(gl);
		GlState.pop(gl);
	}
	
	private boolean isBoardFull() {
		return openBoardRule || filledCount == CELLS;
	}
	
	/**
	 * Says whether cell i is drawn in its grid slot. Outside the move-enabled modes every occupied
	 * cell is. Otherwise these are hidden: the selected card while a moved drag is carrying it,
	 * both cards while a swap is animating, and the selected card while it flies to the reserve.
	 */
	private boolean isCardActive(int i) {
		// Cards that are being dragged or animated are drawn separately
		return cards[i] != -1 && (!allowsMoves() ? true :
			state == STATE_NORMAL ?
					(!touchActive || !dragMoved || i != selectedIndex) :
						state == STATE_SWAP ?
								i != swapFrom && i != swapTo :
									state == STATE_TAKE_FROM_CELL ?
											i != selectedIndex : true);
	}
	
	private float cellX(int i) {
		return marginX + offsetX + (i % COLS) * colStep;
	}
	
	private static int gridIndex(int y, int x) {
		return y * COLS + x;
	}
	
	/**
	 * Callers must check history.canUndo first. Each kind reverses one commit: a placement empties
	 * the cell and rewinds the deck, a draw shrinks the reserve and rewinds, a swap exchanges the
	 * two cells again, and a pickup moves the top reserve card back onto the board.
	 */
	private void undoLastMove(){
		final History.Move last = history.pop();
		selectedIndex = -1;
		switch(last.kind){
		case 0: // Card placed from the deck onto the board
			cards[last.index] = -1;
			filledCount--;
			deck.rewind();
			break;
		case 1: // Card drawn from the deck into the reserve
			reserveCount--;
			deck.rewind();
			break;
		case 2: // Two board cards swapped
			final int temp = cards[last.index];
			cards[last.index] = cards[last.target];
			cards[last.target] = temp;
			playDropSound();
			break;
		case 3: // Board card moved into the reserve
			// filledCount is raised only when the target cell is empty, so the count stays equal
			// to the occupied cells.
			if (cards[last.index] == -1){
				filledCount++;
      }
			cards[last.index] = reserveCards[reserveCount-1];
			reserveCount--;
			break;
		}
		refreshScores();
	}
	
	private void tickMoveToCell(long delta) {
		elapsed += delta;
		if (elapsed >= moveDuration) {
			history.recordPlace(moveToIndex);
			cards[moveToIndex] = deck.nextCard();
			deck.advance();
			playDropSound();
			filledCount++;
			state = STATE_DEALING;
			elapsed = 0;
			refreshScores();
		}
	}
	
	/**
	 * Moves the deck's next card linearly from the face-up deck slot to the target cell; percent
	 * runs from 0 to 1 as elapsed reaches moveDuration.
	 */
	private void drawMovingCard(GL10 gl) {
		final float startX = offsetX+marginX+cardSpacing();
		final float percent = elapsed / (float)moveDuration;
		final float x = MathUtil.lerp(percent,startX,targetX);
		final float y = MathUtil.lerp(percent,rowY,targetY);
		gl.glTranslatef(x, y, 0);
		cardRenderer.draw(gl, deck.nextCard());
		gl.glTranslatef(-x, -y, 0);
	}

	/**
	 * Tests the face-up deck card, one cardSpacing to the right of the deck's left edge;
	 * open-board games have no deck to touch.
	 */
	private boolean isTouchingStack(float x, float y) {
		return !openBoardRule
				&& x >= cardSpacing() + offsetX + marginX && x <= cardSpacing()
						+ offsetX + marginX + cardRenderer.width
				&& y >= rowY && y <= rowY + cardRenderer.height;
	}
	
	private float cellY(int i) {
		return marginY + offsetY + (i / COLS) * rowStep;
	}
	
	/**
	 * Waits 250 units so drawDealing can finish sliding the next card out before input is accepted
	 * again.
	 */
	private void tickDealing(long delta) {
		elapsed += delta;
		if (elapsed >= 250) {
			state = STATE_NORMAL;
		}
	}
	
	/**
	 * Draws an outline for each cell not showing a card, walking down each column and then
	 * stepping right. Under the column and adjacent rules, cells that cannot take a card are
	 * tinted grey, except the two cells of a running swap. Each column's walk is undone by moving
	 * up COLLEN rows, and the last translate undoes the whole walk, so the matrix ends where it
	 * began.
	 */
	private void drawGrid(GL10 gl) {
		placeholderTexture.bind();
		cursorSprite.beginBatch(gl);
		gl.glTranslatef(offsetX + marginX, offsetY + marginY, 0);
		for (int x = 0; x < COLS; x++) {
			for (int y = 0; y < COLLEN; y++) {
				final int i = gridIndex(y, x);
				final boolean highlight = state == STATE_SWAP && allowsMoves() && (i == swapFrom || i == swapTo);
				if (!isCardActive(i)) {
					if (columnRule || (adjacentRule && filledCount > 0)) {
						if (canPlaceAt(i) || highlight) {
						  gl.glColor4f(1, 1, 1, 1);
						} else {
						  gl.glColor4f(0.55f, 0.55f, 0.55f, 1); // Grey-out cells where no card may be placed
						}
					}
					cursorSprite.drawOutline(gl);
				}
				gl.glTranslatef(0, rowStep, 0);
			}
			gl.glTranslatef(colStep, -(rowStep*COLLEN), 0);
		}
		gl.glColor4f(1, 1, 1, 1);
		gl.glTranslatef(-(offsetX + marginX) - (colStep*COLS), -(offsetY + marginY), 0);
	}

	/**
	 * Cards already on the board can be moved, by swapping or dragging, only in swap and
	 * open-board games.
	 */
	private boolean allowsMoves() {
		return swapRule || openBoardRule;
	}
	
	private boolean isInsideUndo(float x, float y) {
		return x >= undoX && y >= undoY && x <= undoX + undoSize && y <= undoY + undoSize;
	}
	
	/**
	 * X of the next free reserve slot; the pile fans leftwards by reserveStep per card, so with 2
	 * cards and a step of 5 this is reserveX - 10.
	 */
	private float reserveStartX() {
		return reserveX - (reserveStep()*reserveCount);
	}

	/** Shifts the score sprite's texture window to the frame for the given line score. */
	private void scoreGlowUp(int lineScore) {
		offsetScoreSprite(lineScore, 1f / 3f);
	}
	
	/**
	 * Stops flashing once 1000 units have passed since the last rescore that raised a line.
	 */
	private void tickFlashing(long delta) {
		if (flashing) {
			flashTime += delta;
			flashing = flashTime < 1000;
		}
	}

	/**
	 * Uses the same column-major walk and undo as drawGrid. It then outlines the selected cell,
	 * unless that card is flying to the reserve, and the occupied cell under a drag if it differs
	 * from the selection.
	 */
	private void drawCards(GL10 gl) {
		gl.glTranslatef(offsetX + marginX, offsetY + marginY, 0);
		for (int x = 0; x < COLS; x++) {
			for (int y = 0; y < COLLEN; y++) {
				final int i = gridIndex(y, x);
				final int card = cards[i];
				if (isCardActive(i)) {
					cardRenderer.draw(gl, card);
				}
				gl.glTranslatef(0, rowStep, 0);
			}
			gl.glTranslatef(colStep, -(rowStep*COLLEN), 0);
		}
		gl.glTranslatef(-(offsetX + marginX) - (colStep*COLS), -(offsetY + marginY), 0);
		if (state != STATE_TAKE_FROM_CELL && allowsMoves() && selectedIndex != -1) {
			final float x = cellX(selectedIndex);
			final float y = cellY(selectedIndex);
			selectedTexture.bind();
			gl.glTranslatef(x, y, 0);
			cursorSprite.draw(gl);
			gl.glTranslatef(-x, -y, 0);
		}
		if (touchActive && hoverIndex != -1 && allowsMoves() && selectedIndex != hoverIndex) {
			final float x = cellX(hoverIndex);
			final float y = cellY(hoverIndex);
			selectedTexture.bind();
			gl.glTranslatef(x, y, 0);
			cursorSprite.draw(gl);
			gl.glTranslatef(-x, -y, 0);
		}
	}
	
	/**
	 * Grid bounds leave out offsetX and offsetY, so they match the step boundaries that cellAt and
	 * handleGridTouch use.
	 */
	private boolean isInsideGridArea(float x, float y) {
		return x >= marginX && x <= marginX + gridWidth && y >= marginY
				&& y <= marginY + gridHeight;
	}
	
	/**
	 * Begins STATE_RETURN: the deck's next card slides sideways from the face-up slot to the next
	 * free reserve slot, taking 0.75 units of time per unit of distance.
	 */
	private void startSlideToReserve() {
		final float startX = offsetX + marginX + cardSpacing();
		playPickupSound();
		state = STATE_RETURN;
		targetX = reserveStartX();
		moveDuration = (long)(MathUtil.distance(startX, rowY, targetX, rowY) * 0.75f);
		elapsed = 0;
		selectedIndex = -1;
	}

	/** Moves the score sprite's texture window back to its first frame. */
	private void scoreGlowDown(int lineScore) {
		offsetScoreSprite(lineScore, -1f / 3f);
	}
	
	/**
	 * Runs in the swap game once tryDrawFromDeck has kept selectedIndex on the card being moved.
	 * When the flight ends the card joins the reserve, its cell empties, and the pickup is
	 * recorded for undo.
	 */
	private void tickTakeFromCell(long delta) {
		elapsed += delta;
		if (elapsed >= moveDuration) {
			history.recordPickup(selectedIndex);
			reserveCards[reserveCount] = cards[selectedIndex];
			playDropSound();
			reserveCount++;
			filledCount--;
			cards[selectedIndex] = -1;
			selectedIndex = -1;
			state = STATE_NORMAL;
			refreshScores();
		}
	}
	
	/**
	 * Draws the argument-less card image at the deck's position, then the deck's next card one
	 * cardSpacing to the right. That card is hidden once the board is full, during flights and the
	 * dealing slide, and while it is the card being dragged, since drawDraggedCard shows it under
	 * the finger then.
	 */
	private void drawDeck(GL10 gl) {
		if (showsDeck()) {
			final float step = cardSpacing();
			gl.glTranslatef(offsetX + marginX, rowY, 0);
			cardRenderer.draw(gl);
			gl.glTranslatef(step, 0, 0);
			if (!isBoardFull() && (state == STATE_NORMAL || state == STATE_SWAP || state == STATE_TAKE_FROM_CELL) && (!isDragging() || selectedIndex != -1)) {
				cardRenderer.draw(gl, deck.nextCard());
			}
			gl.glTranslatef(-(offsetX + marginX)-step, -rowY, 0);
		}
	}
	
	private boolean isInsideSubmit(float x, float y) {
		return x > submitX && y > submitY && x < submitX + submitWidth && y < submitY + submitHeight;
	}

	/**
	 * The first reserve card sits at reserveX and each later one is drawn one step further left,
	 * so the newest is on top. The translate after the loop brings the matrix back to reserveX
	 * before the final undo; an empty reserve shows only the discard outline.
	 */
	private void drawReserve(GL10 gl) {
		if (hasReserve()) {
			discardTexture.bind();
			gl.glTranslatef(reserveX, rowY, 0);
			if (reserveCount == 0) {
				cursorSprite.draw(gl);
			} else {
				final float step = reserveStep();
				for (int i = 0; i < reserveCount; i++) {
					cardRenderer.draw(gl, reserveCards[i]);
					gl.glTranslatef(-step, 0, 0);
				}
				gl.glTranslatef(reserveCount*step, 0, 0);
			}
			gl.glTranslatef(-reserveX, -rowY, 0);
			drawReserveCount(gl);
		}
	}
	
	private boolean hasReserve() {
		return !openBoardRule;
	}
	
	/**
	 * Covers only the rightmost reserve slot at reserveX, which is the first card's spot; the
	 * fanned cards to its left are outside it.
	 */
	private boolean isInsideDeckStack(float x, float y) {
		return hasReserve() && x >= reserveX && y >= rowY && x <= reserveX + cardRenderer.width && y <= rowY + cardRenderer.height;
	}
	
	/**
	 * Occupied cells always refuse. Under the column rule a cell needs the cell above it filled,
	 * and the top row is always open; for example cell 7 needs cards[2]. Under the adjacent rule,
	 * once any card is down a cell needs a filled orthogonal neighbour, so cell 12 needs 7, 17, 11
	 * or 13. Every other case accepts.
	 */
	private boolean canPlaceAt(int i) {
		if (cards[i] != -1) {
			return false;
		} else if (columnRule) {
			return i < COLS || cards[i - COLS] != -1;
		} else if (adjacentRule && filledCount > 0) {
			// A card needs at least one occupied neighbour
			final int col = i % COLS;
			return !((i < COLS || cards[i - COLS] == -1)
					&& (i >= COLS * (COLLEN - 1) || cards[i + COLS] == -1)
					&& (col == 0 || cards[i - 1] == -1)
					&& (col == COLS - 1 || cards[i + 1] == -1));
		}
		return true;
	}
	
	/**
	 * Horizontal gap between the deck and its face-up card, one third of a card width; reserveStep
	 * is a quarter of this.
	 */
	private float cardSpacing() {
		return cardRenderer.width / 3;
	}
	
	/**
	 * Centres the dark background across the fanned pile, which is a card width plus reserveCount
	 * steps wide. The count label is drawn after GlState.pop but before the translate is undone,
	 * so it lands on the background. With 3 cards the label is "3/5".
	 */
	private void drawReserveCount(GL10 gl) {
		if (reserveCount != 0) {
			final float step = reserveStep();
			final float w = cardRenderer.width + (reserveCount*step);
			float startX = reserveX - (step*reserveCount) + w/2 - stackWidth/2;
			GlState.push(gl);
			gl.glTranslatef(startX, rowY, 0);
			stackBackground.draw(gl);
			GlState.pop(gl);
		  countLabels[reserveCount-1].draw(gl);
			gl.glTranslatef(-startX, -rowY, 0);
		}
	}
	
	/**
	 * Covers the next free reserve slot rather than the top card, the same spot drawDropHint
	 * outlines.
	 */
	private boolean isInsideReserve(float x, float y) {
		if (hasReserve()) {
			final float step = reserveStep();
			final float startX = reserveX-(step*reserveCount);
			return x >= startX && x <= startX + cardRenderer.width
					&& y >= rowY && y <= rowY + cardRenderer.height;
		}
		return false;
	}

	/**
	 * Picks the first row whose lower edge marginY + (y2 + 1) * rowStep is at or below the touch,
	 * then the first column whose right edge is past it. In move-enabled games a tap on a second
	 * cell while one is selected starts a swap, and a tap on the same cell clears the selection. A
	 * tap on an empty cell places the deck card, and a tap on a card selects it and arms a
	 * possible drag.
	 */
	private void handleGridTouch(float x, float y) {
		for (int y2 = 0; y2 < COLLEN; y2++) {
			if (y <= marginY + rowStep + y2 * rowStep) {
				for (int x2 = 0; x2 < COLS; x2++) {
					if (x < marginX + colStep + x2 * colStep) {
						final int i = cellIndex(y2, x2);
						if (allowsMoves()) {
							if (selectedIndex != -1) {
								if (i == selectedIndex) {
									selectedIndex = -1;
								} else {
									startSwap(i, selectedIndex);
								}
							} else if (cards[i] == -1) {
								startMoveFromCell(y2, x2);
							} else { // Start dragging this card
								touchX = x;
								touchY = y;
								touchStart.x = x;
								touchStart.y = y;
								dragMoved = false;
								touchActive = true;
								selectedIndex = i;
							}
						} else {
							startMoveFromCell(y2, x2);
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Both cards travel along the same line at once: the first card from swapFrom toward swapTo,
	 * the second in the reverse direction by using 1 - percent. Empty cells are skipped so a card
	 * can move into a blank cell.
	 */
	private void drawSwap(GL10 gl) {
		final float totalPercent = elapsed / (float)swapDuration;
		if (cards[swapFrom] != -1) {
			final float x = MathUtil.lerp(totalPercent, swapFromX, swapToX);
			final float y = MathUtil.lerp(totalPercent, swapFromY, swapToY);
			gl.glTranslatef(x, y, 0);
			cardRenderer.draw(gl, cards[swapFrom]);
			gl.glTranslatef(-x, -y, 0);
		}
		if (cards[swapTo] != -1) {
			final float percent = 1.0f - totalPercent;
			final float x = MathUtil.lerp(percent, swapFromX, swapToX);
			final float y = MathUtil.lerp(percent, swapFromY, swapToY);
			gl.glTranslatef(x, y, 0);
			cardRenderer.draw(gl, cards[swapTo]);
			gl.glTranslatef(-x, -y, 0);
		}
	}
	
	private boolean showsDeck() {
		return !openBoardRule;
	}
	
	private float stackX() {
		return offsetX + marginX + cardSpacing();
	}
	
	/**
	 * Maps a point inside the grid area to a row-major cell by truncating; with marginX 20,
	 * colStep 90, x 200, marginY 100, rowStep 180 and y 470 it yields column 2, row 2, cell 12.
	 */
	private int cellAt(float x, float y) {
		return (int) ((x - marginX) / colStep) + ((int) ((y - marginY) / rowStep)) * COLS;
	}
	
	/**
	 * Slides the argument-less card image from the deck position to the face-up slot over the 250
	 * units of STATE_DEALING.
	 */
	private void drawDealing(GL10 gl) {
		if (!isBoardFull()) {
			final float totalPercent = elapsed / 250.0f;
			final float startX = offsetX+marginX;
			final float endX = startX+cardSpacing();
			final float x = MathUtil.lerp(totalPercent, startX, endX);
			gl.glTranslatef(x, rowY, 0);
			cardRenderer.draw(gl);
			gl.glTranslatef(-x, -rowY, 0);
		}
	}
	
	/**
	 * Left end of a full reserve fan, used by layout to bound the undo button.
	 */
	private float reserveLeftX() {
		return reserveX - cardRenderer.width - (maxReserve*reserveStep());
	}
	
	private void drawReturning(GL10 gl) {
		final float percent = elapsed / (float)moveDuration;
		final float startX = offsetX+marginX+cardSpacing();
		final float x = MathUtil.lerp(percent,startX,reserveStartX());
		gl.glTranslatef(x, rowY, 0);
		cardRenderer.draw(gl, deck.nextCard());
		gl.glTranslatef(-x, -rowY, 0);
	}
	
	private float reserveStep() {
		return cardSpacing() / 4;
	}
	
	/**
	 * Centres the carried card on the finger: the selected board card in move-enabled games,
	 * otherwise the deck's next card.
	 */
	private void drawDraggedCard(GL10 gl) {
		if (isDragging()) {
			final float halfHeight = cardRenderer.height / 2;
			final float halfWidth = cardRenderer.width / 2;
			gl.glTranslatef(touchX - halfWidth, touchY - halfHeight, 0);
			final int card = allowsMoves() && selectedIndex != -1 ? cards[selectedIndex] : deck.nextCard();
			cardRenderer.draw(gl, card);
			gl.glTranslatef(-touchX + halfWidth, -touchY + halfHeight, 0);
		}
	}
	
	/**
	 * Outlines the empty cell under the drag when the rules allow a card there; otherwise it
	 * outlines the next reserve slot when that drop is possible.
	 */
	private void drawDropHint(GL10 gl) {
		if (touchActive) {
			if (dragOverEmpty && canPlaceAt(dragTargetIndex)) {
				final float x = cellX(dragTargetIndex);
				final float y = cellY(dragTargetIndex);
				rolloverTexture.bind();
				gl.glTranslatef(x, y, 0);
				cursorSprite.draw(gl);
				gl.glTranslatef(-x, -y, 0);
			} else if (canDropOnStack) {
				final float step = reserveStep();
				final float x = reserveX - (step * reserveCount);
				rolloverTexture.bind();
				gl.glTranslatef(x, rowY, 0);
				cursorSprite.draw(gl);
				gl.glTranslatef(-x, -rowY, 0);
			}
		}
	}
	
	private boolean isDragging() {
		return touchActive && dragMoved;
	}
	
	private void refreshScores() {
		recalcScores(false);
	}
	
	/**
	 * Row scores sit in a column right of the grid, one rowStep apart, and column scores sit in a
	 * row below it, one colStep apart. Each loop draws all but its last line and then the last
	 * one, and the translate that follows undoes its four steps. Zero scores are skipped; every
	 * other score gets its sprite frame before drawing and has it undone after.
	 */
	private void drawScorePanel(GL10 gl) {
		scoresTexture.bind();
		gl.glTranslatef(rowScoreX, rowScoreY, 0);
		for (int i = 0; i < COLLEN - 1; i++) {
			if (lineScores[i] != 0) {
        scoreGlowUp(lineScores[i]);
        scoreSprite.draw(gl);
        scoreGlowDown(lineScores[i]);
			}
			gl.glTranslatef(0, rowStep, 0);
		}
		if (lineScores[COLLEN - 1] != 0) {
      scoreGlowUp(lineScores[COLLEN-1]);
       scoreSprite.draw(gl);
      scoreGlowDown(lineScores[COLLEN-1]);
		}
		gl.glTranslatef(-rowScoreX, -rowScoreY - rowStep * (COLLEN - 1), 0);
		gl.glTranslatef(columnScoreX, columnScoreY, 0);
		for (int i = 0; i < COLS - 1; i++) {
			if (lineScores[i + COLS] != 0) {
        scoreGlowUp(lineScores[i+COLS]);
        scoreSprite.draw(gl);
        scoreGlowDown(lineScores[i+COLS]);
			}
			gl.glTranslatef(colStep, 0, 0);
		}
		if (lineScores[LINE_COUNT-1] != 0) {
      scoreGlowUp(lineScores[LINE_COUNT-1]);
      scoreSprite.draw(gl);
      scoreGlowDown(lineScores[LINE_COUNT-1]);
		}
		gl.glTranslatef(-columnScoreX-colStep*(COLS-1), -columnScoreY, 0);
		scoreLabelTexture.bind();
		scoreLabelSprite.draw(gl);
    scoreView.draw(gl);
	}
	
	/**
	 * Nothing happens when the reserve is full. In the swap game with a card selected, that board
	 * card flies to the reserve instead, taking 1.75 units of time per unit of distance.
	 */
	private void tryDrawFromDeck() {
		if (reserveCount < maxReserve) {
			if (swapRule && selectedIndex != -1) {
				moveDuration = (long)(MathUtil.distance(cellX(selectedIndex), cellY(selectedIndex), reserveStartX(),rowY) * 1.75f);
				elapsed = 0;
				playPickupSound();
				state = STATE_TAKE_FROM_CELL;
			} else {
				startSlideToReserve();
			}
		}
	}

	/**
	 * Red overlays stay at full opacity for 500 units of flashTime and then fade out over the next
	 * 500; at 750 the opacity is 0.5.
	 */
	private void drawLineFlashes(GL10 gl) {
		if (flashing) {
			float opacity = 1;
			if (flashTime >= 500) {
				final long delta = flashTime-500;
				opacity = 1.0f - delta/500.0f;
			}
			gl.glColor4f(1, 0, 0, opacity);
			winRectTexture.bind();
			for (int i = 0; i < COLS; i++) {
				if (lineFlashes[i+COLS]) {
					gl.glTranslatef(marginX+i*colStep, marginY, 0);
					columnFlash.draw(gl);
					gl.glTranslatef(-(marginX+i*colStep), -marginY, 0);
				}
			}
			for (int i = 0; i < COLLEN; i++) {
				if (lineFlashes[i]) {
					gl.glTranslatef(marginX, marginY+i*rowStep, 0);
					rowFlash.draw(gl);
					gl.glTranslatef(-marginX, -(marginY+i*rowStep), 0);
				}
			}
			gl.glColor4f(1, 1, 1, 1);
		}
	}
	
	private void playScoreSound() {
		if (settings.isSoundEnabled()) {
			soundPlayer.play(2);
    }
	}
	
	/**
	 * Moves the selected board card straight from its cell to the next free reserve slot over
	 * moveDuration.
	 */
	private void drawTakeFromCell(GL10 gl) {
		final float percent = elapsed / (float)moveDuration;
		final float startX = cellX(selectedIndex);
		final float startY = cellY(selectedIndex);
		final float endX = reserveStartX();
		final float x = MathUtil.lerp(percent,startX,endX);
		final float y = MathUtil.lerp(percent,startY,rowY);
		gl.glTranslatef(x, y, 0);
		cardRenderer.draw(gl, cards[selectedIndex]);
		gl.glTranslatef(-x, -y, 0);
	}
	
	private void playDropSound() {
		if (settings.isSoundEnabled()) {
			soundPlayer.play(1);
    }
	}
	
	private void playPickupSound() {
		if (settings.isSoundEnabled()) {
			soundPlayer.play(0);
    }
	}
	
	/**
	 * The scores texture is treated as a 3x3 grid of frames, each a third of the texture wide and
	 * high, picked by lineScore. For example 25 with offset 1/3 gives (2/3, 1/3), the third column
	 * of the second row. Any score not listed leaves the sprite offset unchanged.
	 */
	private void offsetScoreSprite(int lineScore, float offset) {
		final float offsetScale = 2;
		switch (lineScore) {
		case 5:
			scoreSprite.setOffset(offset, 0);
			break;
		case 10:
			scoreSprite.setOffset(offset*offsetScale, 0);
			break;
		case 15:
			scoreSprite.setOffset(0, offset);
			break;
		case 20:
			scoreSprite.setOffset(offset, offset);
			break;
		case 25:
			scoreSprite.setOffset(offset*offsetScale, offset);
			break;
		case 50:
			scoreSprite.setOffset(0, offset*offsetScale);
			break;
		case 75:
			scoreSprite.setOffset(offset, offset*offsetScale);
			break;
		case 100:
			scoreSprite.setOffset(offset*offsetScale, offset*offsetScale);
			break;
		}
	}
	
	/**
	 * The selection is cleared as the swap starts, and cards are exchanged only in tickSwap when
	 * the flight ends. It takes 1.75 units of time per unit of distance between the two cells.
	 */
	private void startSwap(int from, int to) {
		elapsed = 0;
		playPickupSound();
		state = STATE_SWAP;
		selectedIndex = -1;
		
		swapFrom = from;
		swapTo = to;
		
		swapFromX = cellX(from);
		swapFromY = cellY(from);
		
		swapToX = cellX(to);
		swapToY = cellY(to);
		swapDuration = (long)(MathUtil.distance(swapFromX, swapFromY, swapToX, swapToY) * 1.75f);
	}
	
	/**
	 * Starts the win fade; tickWinAnim then moves to STATE_RESTART and notifies the listener.
	 */
	public void restart() {
		elapsed = 0;
		state = STATE_WIN;
	}
	
	/**
	 * Lays out the board for the given view size.
	 */
	public void layout(float width, float height) {
	  // The full-screen black quad used by drawFadeOverlay.
	  winOverlay = new Quad(0.0f, 0.0f, width, height, 0.0f, 0.0f, 0.0f, 1.0f);
    // The grid gets 90% of each dimension, split into 6.5 row steps and 5.5 column steps; a 550 by
    // 1300 view gives colStep 90 and rowStep 180. Cards are 95% of a step and centred in it
    // through offsetX and offsetY.
    rowStep = height * 0.9f / (COLLEN + 1.5f);
    
    colStep = width * 0.9f / (COLS + 0.5f);

    cardRenderer.setSize(this.colStep * 0.95f, rowStep * 0.95f);
    
    final float w = cardRenderer.width;
    final float h = cardRenderer.height;
    offsetX = (colStep-w)/2;
    offsetY = (rowStep-h)/2;
    
    gridWidth = COLS * colStep;
    gridHeight = COLLEN * rowStep;
    // Three fifths of the spare height goes above the grid, and rowY centres the deck and reserve
    // row in the upper half of that margin.
    marginY = (height - gridHeight) / 5 * 3;
    marginX = w / 4;
    gridRight = marginX + gridWidth;
    rowY = marginY / 2 - h / 2;
    
    final float bottomHeight = height - (marginY+gridHeight);
    final float bottomPadding = bottomHeight/2;
    
    final Layout.Size size = Layout.fit(32, 48, width / COLS, bottomPadding);
    final float scoreWidth = size.width*3;
    scoreView.layout(width / 2, height - size.height / 2, scoreWidth, size.height);
    
    final Layout.Size scoreLabelSize = Layout.fit(64, 16, width / COLS, size.height);
    final float scoreLabelWidth = scoreLabelSize.width;
    final float scoreLabelHeight = scoreLabelSize.height;
    final float scoreLabelX = width / 2 - scoreWidth / 2 - scoreLabelWidth;
    final float scoreRowY = height - size.height;
    final float scoreLabelY = scoreRowY + size.height / 2 - scoreLabelHeight / 2;
    scoreLabelSprite = new Sprite(scoreLabelX, scoreLabelY, scoreLabelWidth,
        scoreLabelHeight, 0, 0, 1, 1);
    // Outline sprite shared by placeholders, the selection, the rollover and the empty reserve; it
    // uses the left 0.734375 of its texture width.
    cursorSprite = new Sprite(w, h, 0, 0, 0.734375f, 1);
    
		// Right-aligns the reserve's first card with the grid's right edge.
		reserveX = marginX+gridWidth - w;
    final float stackX = stackX();
		final Layout.Size undoButtonSize = Layout.fit(64, 64, (reserveLeftX() - stackX) * 0.8f, h * 0.75f);
    undoSize = undoButtonSize.width;
		undoX = (width / 2) - (undoSize / 2);
		undoY = rowY + (h / 2) - (undoSize / 2);
    undoSprite = new Sprite((width / 2) - (undoSize / 2), rowY + h
        / 2 - (undoSize / 2), undoSize, undoSize, 0, 0, 1, 1);
    
    // Line score sprites
		final float scoreMaxWidth = width - gridRight;
		final float scoreMaxHeight = bottomHeight/2;
    final Layout.Size scoreSize = Layout.fit(1, 1, scoreMaxWidth, scoreMaxHeight);
    scoreSprite = new Sprite(scoreSize.width,scoreSize.height, 0f, 0f, 1f / 3f, 1f / 3f);
		// Row scores are centred in the strip right of the grid and column scores start under the
		// first column.
		rowScoreX = gridRight+(scoreMaxWidth/2-scoreSize.width/2);
		rowScoreY = marginY + (rowStep / 2 + scoreSize.height / 2) - h / 2;
		columnScoreX =  marginX+(colStep/2-scoreSize.width/2);
		columnScoreY = marginY+gridHeight;

    // Reserve count background
    stackWidth = w;
    final float stackHeight = h / 4;
    stackBackground = new Quad(0, 0, stackWidth, stackHeight, 0, 0, 0, 0.85f);
    // One scale, derived from the widest label "5/5", is used for every label so all counts show
    // at the same text size inside the background.
    final float maxLabelWidth = TextFactory.textWidth("5/5");
    final float maxLabelHeight = TextFactory.lineHeight();
    final float scale = Layout.fitScale(maxLabelWidth, maxLabelHeight, stackWidth - 2, stackHeight - 2);
    for (int i = 0; i < maxReserve; i ++) {
      final String label = Integer.toString(i + 1) + "/" + Integer.toString(maxReserve);
      final float labelWidth = TextFactory.textWidth(label) * scale;
      final float labelHeight = TextFactory.lineHeight() * scale;
      final float labelX = (stackWidth - labelWidth) / 2;
      final float labelY = (stackHeight - labelHeight) / 2;
      countLabels[i] = textFactory.createLabel(label, labelX, labelY, scale);
    }
		// Column highlight (one column wide, full grid high)
		columnFlash = new CardBorder(colStep, rowStep * COLLEN);
		// Row highlight (full grid wide, one row high)
		rowFlash = new CardBorder(colStep * COLS, rowStep);
		
		// Submit button, right of the undo button
		final float bannerMaxWidth = width - 15 - (undoX + undoSize + 15);
		final float bannerMaxHeight = marginY - rowY;
		final Layout.Size bannerSize = Layout.fit(256, 60, bannerMaxWidth, bannerMaxHeight);
		submitWidth = bannerSize.width;
		submitHeight = bannerSize.height;
		submitX = bannerMaxWidth / 2 + (undoX + undoSize + 15) - bannerSize.width / 2;
		submitY = rowY + bannerMaxHeight / 2 - bannerSize.height / 2;
		submitSprite = new Sprite(submitX, submitY, submitWidth, submitHeight, 0, 0, 1.0f, 0.9375f);
	}
	
	/**
	 * The flash timer runs in every state. STATE_NORMAL and STATE_RESTART have no tick, so nothing
	 * changes until input or restart.
	 */
	public void update(long delta) {
    tickFlashing(delta);
		switch (state) {
		case STATE_MOVE_TO_CELL:
			tickMoveToCell(delta);
			break;
		case STATE_RETURN:
			tickDealToStack(delta);
			break;
		case STATE_DEALING:
			tickDealing(delta);
			break;
		case STATE_SWAP:
			tickSwap(delta);
			break;
		case STATE_TAKE_FROM_CELL:
      tickTakeFromCell(delta);
			break;
		case STATE_WIN:
      tickWinAnim(delta);
			break;
		}
	}
	
	/**
	 * Reads fields in the order save writes them, skipping the leading format number. A saved
	 * STATE_RESTART deals a new board instead. Flights and swaps that were interrupted fall back
	 * to STATE_NORMAL: their ticks never committed, so the cards stay as they were before the
	 * move. Scores are then rebuilt from the cards without sound.
	 */
	public void load(DataInputStream in) throws IOException {
		touchActive = false;
		in.readInt();
		state = in.readInt();
		if (state == STATE_RESTART) {
			dealCards();
			state = STATE_NORMAL;
		} else {
			score = in.readInt();
			selectedIndex = in.readInt();
			filledCount = in.readInt();
			reserveCount = in.readInt();
			for (int i = 0; i < CELLS; i++) {
				cards[i] = in.readInt();
			}
			for (int i = 0; i < reserveCount; i++) {
				reserveCards[i] = in.readInt();
			}
			swapFrom = in.readInt();
			swapTo = in.readInt();
			swapFromX = in.readFloat();
			swapFromY = in.readFloat();
			swapToX = in.readFloat();
			swapToY = in.readFloat();
			targetX = in.readFloat();
			targetY = in.readFloat();
			flashing = in.readBoolean();
			if (flashing) {
				for (int i = 0; i < LINE_COUNT; i++) {
					lineFlashes[i] = in.readBoolean();
				}
				flashTime = in.readLong();
			}
			swapDuration = in.readLong();
			moveDuration = in.readLong();
			elapsed = in.readLong();
			deck.load(in);
			history.load(in);
			if (state == STATE_MOVE_TO_CELL || state == STATE_RETURN || state == STATE_TAKE_FROM_CELL || state == STATE_SWAP) {
				state = STATE_NORMAL;
			}
			recalcScores(true);
		}
	}
	
	/**
	 * Layout: a format number of 1, the state, counters, all 25 cells, the live reserve cards,
	 * swap and target geometry, flash data only when flashing, the three timers, then the deck and
	 * history.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeInt(state);
		out.writeInt(score);
		out.writeInt(selectedIndex);
		out.writeInt(filledCount);
		out.writeInt(reserveCount);
		for (int i = 0; i < CELLS; i++) {
			out.writeInt(cards[i]);
		}
		for (int i = 0; i < reserveCount; i++) {
			out.writeInt(reserveCards[i]);
		}
		out.writeInt(swapFrom);
		out.writeInt(swapTo);
		out.writeFloat(swapFromX);
		out.writeFloat(swapFromY);
		out.writeFloat(swapToX);
		out.writeFloat(swapToY);
		out.writeFloat(targetX);
		out.writeFloat(targetY);
		out.writeBoolean(flashing);
		if (flashing) {
			for(int i=0;i<LINE_COUNT;i++) {
				out.writeBoolean(lineFlashes[i]);
			}
			out.writeLong(flashTime);
		}
		out.writeLong(swapDuration);
		out.writeLong(moveDuration);
    out.writeLong(elapsed);
		deck.save(out);
		history.save(out);
	}
	
	/**
	 * Painted in order, so later items cover earlier ones: deck, reserve or submit button, undo,
	 * win fade, scores, grid outlines, cards and line flashes. The card moving in the current
	 * state comes last, or in STATE_NORMAL the drop hint and the dragged card.
	 */
	public void draw(GL10 gl) {
		drawDeck(gl);
		drawPlayArea(gl);
		if (history.canUndo()) {
			undoTexture.bind();
      undoSprite.draw(gl);
		}
		if (state == STATE_WIN || state == STATE_RESTART) {
			drawFadeOverlay(gl);
		}
		drawScorePanel(gl);
		drawGrid(gl);
		drawCards(gl);
		drawLineFlashes(gl);
		if (state == STATE_MOVE_TO_CELL) {
			drawMovingCard(gl);
		} else if (state == STATE_RETURN) {
			drawReturning(gl);
		} else if (state == STATE_TAKE_FROM_CELL) {
			drawTakeFromCell(gl);
		} else if (state == STATE_DEALING) {
			drawDealing(gl);
		} else if (state == STATE_SWAP) {
			drawSwap(gl);
		} else if (state == STATE_NORMAL) {
			drawDropHint(gl);
			drawDraggedCard(gl);
		}
	}

	public int getScore() {
		return score;
	}
	
	/**
	 * Accepted only in STATE_NORMAL and tested in this order: grid, undo, deck card, submit button
	 * when the board is full, then the reserve. Once the board is full, reserve taps are never
	 * reached.
	 */
	public void onTouchDown(float x, float y) {
		hoverIndex = -1;
		if (state == STATE_NORMAL) {
			canDropOnStack = false;
			if (isInsideGridArea(x, y)) {
				// Handle touch if the user touched a point within the grid area
				handleGridTouch(x, y);
			} else if (history.canUndo() && isInsideUndo(x, y)) {
			  undoLastMove();
			} else if (isTouchingStack(x, y)) {
				// Handle touch if the user touched the card stack area
				touchActive = true;
				dragMoved = false;
				touchStart.x = x;
				touchStart.y = y;
				touchX = x;
				touchY = y;
			} else if (isBoardFull()) {
        if (isInsideSubmit(x, y)) {
          listener.onEvent(ACTION_SUBMIT);
        }
			} else if (isInsideDeckStack(x, y)) {
        tryDrawFromDeck();
			}
		}
	}

	/**
	 * Resolves the drop from the last point onTouchMove recorded, which is the touch-down point
	 * when the finger never moved. A moved board card dropped on another cell swaps at once,
	 * without animation. A tap lands on its own occupied cell, which cannot take a card, so the
	 * selection remains. A deck card dropped on an allowed cell is placed.
	 */
	public void onTouchUp(float x, float y) {
		hoverIndex = -1;
		if (touchActive) {
			touchActive = false;
			boolean dropped = false;
			if (isInsideGridArea(touchX, touchY)) {
				final int dropCell = cellAt(touchX, touchY);
				if (allowsMoves() && selectedIndex != -1 && dropCell != selectedIndex) {
					history.recordSwap(selectedIndex, dropCell);
					final int temp = cards[dropCell];
					cards[dropCell] = cards[selectedIndex];
					cards[selectedIndex] = temp;
					selectedIndex = -1;
					refreshScores();
					dropped = true;
				} else {
					if (canPlaceAt(dropCell)) {
						cards[dropCell] = deck.nextCard();
                        history.recordPlace(dropCell);
						selectedIndex = -1;
						deck.advance();
						elapsed = 0;
						state = STATE_DEALING;
						playDropSound();
						filledCount++;
						refreshScores();
						dropped = true;
					}
				}
			} else if (isInsideDeckStack(touchX, touchY) && reserveCount < maxReserve) {
        if (allowsMoves() && selectedIndex != -1) {
          history.recordPickup(selectedIndex);
          reserveCards[reserveCount] = cards[selectedIndex];
          playDropSound();
          reserveCount++;
          filledCount--;
          cards[selectedIndex] = -1;
          selectedIndex = -1;
          state = STATE_NORMAL;
          refreshScores();
        } else {
          history.recordDraw();
          reserveCards[reserveCount] = deck.nextCard();
          selectedIndex = -1;
          playDropSound();
          reserveCount++;
          deck.advance();
          state = STATE_DEALING;
          elapsed = 0;
        }
				refreshScores();
				dropped = true;
			}
			// A moved drag that hit no target drops the selection, while an unmoved tap leaves it
			// for a later swap tap.
			if (allowsMoves() && !dropped) {
				if (dragMoved && selectedIndex != -1) {
					selectedIndex = -1;
				}
			}
		}
	}
	
	/**
	 * Ignores movement until it exceeds half a card width from touchStart; with an 80-unit card
	 * that is 40. After that it updates the hint targets each move: an empty cell, an occupied
	 * cell for a swap, or the next reserve slot while the reserve has room.
	 */
	public void onTouchMove(float x, float y) {
		if (touchActive) {
			// Handle drags
			touchX = x;
			touchY = y;
			if (!dragMoved) {
				if (MathUtil.distance(touchStart.x, touchStart.y, x,y) < cardRenderer.width / 2) {
					return;
				}
				dragMoved = true;
			}
			// Update drag hints
			if (isInsideGridArea(x, y)) {
				final int hoverCell = cellAt(x, y);
				if (cards[hoverCell] == -1) {
					hoverIndex = -1;
					dragTargetIndex = hoverCell;
					dragOverEmpty = true;
				} else {
					hoverIndex = hoverCell;
					dragOverEmpty = false;
				}
			} else {
				hoverIndex = -1;
				dragOverEmpty = false;
			}
			if (isInsideReserve(x, y)) {
				canDropOnStack = reserveCount < maxReserve;
			} else {
				canDropOnStack = false;
			}
		}
	}
}
