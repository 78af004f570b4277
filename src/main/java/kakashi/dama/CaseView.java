/*
 * Draws one square of the board from its BoardCase and a set of look flags, and changes those
 * looks on request. Each setter changes a flag and calls invalidate, and onDraw then paints in a
 * fixed order: the case colour, the tints, the last-move frame, the piece with its dame ring, the
 * selection frame and the blink wash. Two looks end on their own: flash is cleared by a posted
 * runnable after 400 ms, and blink is run by a ValueAnimator. Because the piece is read from
 * caseData at each draw, a piece moved or removed on the data shows after any invalidate.
 */
package kakashi.dama;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import kakashi.dama.board.Coordinate;
import kakashi.dama.board.Piece;
import kakashi.dama.listener.AnimationListener;

/**
 * One case of the board. It draws what its BoardCase holds at draw time, so a piece moved or
 * removed on the data shows at the next invalidate; the looks below are drawn over it.
 */
public class CaseView extends View {
    /**
     * ARGB colours; the overlay ones further down have a partial alpha byte, so the case colour
     * and the layers drawn before them still show through.
     */
    static final int lightColour = 0xFFF0D9B5, darkColour = 0xFFB58863;
    static final int redColour = 0xFFC62828, blackColour = 0xFF212121, dameColour = 0xFFFFD700;
    static final int pathColour = 0x9943A047, choiceColour = 0xB08E24AA, highlightColour = 0xB0FB8C00;
    static final int cannotMoveColour = 0xC0607D8B, invalidMoveColour = 0xC0E91E63;
    static final int selectedColour = 0xFF1E88E5, lastMoveColour = 0xFF00E5FF, blinkColour = 0xB0FFFFFF;

    BoardCase caseData;
    /**
     * Only onDraw reads these flags; every method that changes one also calls invalidate so the
     * change is drawn.
     */
    boolean selected, path, choice, lastMove, highlight, blink;
    /** Colour of a short flash, 0 when none is showing. */
    int flash;
    /** Size of the piece, 0..1, set by the board's init animation. */
    float pieceScale = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single instance, so that removeCallbacks in flash can find and cancel a clear that is
     * still pending.
     */
    private final Runnable clearFlash = new Runnable() {
        @Override
        public void run() {
            flash = 0;
            invalidate();
        }
    };

    public CaseView(Context context) {
        super(context);
    }

    /** Binds this view to a case of a new board, with every look cleared. */
    void setCaseData(BoardCase caseData) {
        this.caseData = caseData;
        // pieceScale is left as it is, so a view rebound during the init animation keeps the piece
        // size it had.
        selected = path = choice = lastMove = highlight = blink = false;
        flash = 0;
        invalidate();
    }

    public BoardCase getCaseData() {
        return caseData;
    }

    public Coordinate getCoordinates() {
        return caseData.getCoordinate();
    }

    /**
     * Both showPiece and hidePiece only redraw; whether a piece appears depends on caseData at
     * draw time.
     */
    public void showPiece() {
        invalidate();
    }

    public void hidePiece() {
        invalidate();
    }

    public void select() {
        selected = true;
        invalidate();
    }

    /** Clears the selection and the last-move mark. */
    public void unselect() {
        selected = lastMove = false;
        invalidate();
    }

    public void highlightChoice() {
        choice = true;
        invalidate();
    }

    public void clearChoice() {
        choice = false;
        invalidate();
    }

    public void markLastMove() {
        lastMove = true;
        invalidate();
    }

    public void clearHighlight() {
        highlight = false;
        invalidate();
    }

    /** Blinks three times over 1.2 s. */
    public void blink() {
        // The animated value runs 0..6 and the wash is on for even values: on at 0, off at 1, on
        // at 2, off at 3, on at 4, off at 5 and on again at 6, which gives three flashes.
        ValueAnimator anim = ValueAnimator.ofInt(0, 6).setDuration(1200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                blink = (int) a.getAnimatedValue() % 2 == 0;
                invalidate();
            }
        });
        anim.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this reset the final value 6 would leave the wash on.
                blink = false;
                invalidate();
            }
        });
        anim.start();
    }

    public void showCannotMove() {
        flash(cannotMoveColour);
    }

    public void showInvalidMove() {
        flash(invalidMoveColour);
    }

    private void flash(int colour) {
        flash = colour;
        invalidate();
        // Cancelling first means a second flash within 400 ms gets a full 400 ms instead of being
        // cut short by the first clear.
        removeCallbacks(clearFlash);
        postDelayed(clearFlash, 400);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the shorter side, and every radius and stroke below is a fraction of it, so
        // the drawing scales with the cell.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        canvas.drawColor(caseData.isDark() ? darkColour : lightColour);
        // Each tint is drawn over the ones before it, so a flash covers a highlight, which covers
        // a choice, which covers a path.
        if (path) canvas.drawColor(pathColour);
        if (choice) canvas.drawColor(choiceColour);
        if (highlight) canvas.drawColor(highlightColour);
        if (flash != 0) canvas.drawColor(flash);
        // The frame is drawn before the piece, so a piece of radius 0.75r partly covers this band,
        // which sits between 0.2r and 0.3r in from the edge.
        if (lastMove) frame(canvas, lastMoveColour, r * 0.2f, r * 0.1f);
        Piece piece = caseData.getPiece();
        if (piece != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(piece.isRed() ? redColour : blackColour);
            // At pieceScale 0 the radius is 0 and no piece shows, which is how the init animation
            // starts.
            canvas.drawCircle(w / 2, h / 2, r * 0.75f * pieceScale, paint);
            if (piece.isDame()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r * 0.12f * pieceScale);
                paint.setColor(dameColour);
                canvas.drawCircle(w / 2, h / 2, r * 0.42f * pieceScale, paint);
            }
        }
        // Drawn after the piece and with no inset, the selection frame sits on the outer edge and
        // is never hidden.
        if (selected) frame(canvas, selectedColour, 0, r * 0.16f);
        // The wash comes last and lightens the whole case, the piece included.
        if (blink) canvas.drawColor(blinkColour);
    }

    private void frame(Canvas canvas, int colour, float inset, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(colour);
        // A stroke is centred on its rectangle, so the rectangle is moved in by half the width;
        // for example, with inset 0 and width 8 the rectangle sits at 4 and the stroke covers
        // 0..8.
        float d = inset + width / 2;
        canvas.drawRect(d, d, getWidth() - d, getHeight() - d, paint);
    }
}
