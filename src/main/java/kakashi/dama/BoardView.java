package kakashi.dama;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kakashi.dama.board.Coordinate;
import kakashi.dama.board.MoveNode;
import kakashi.dama.listener.AnimationListener;
import kakashi.dama.listener.CaseListener;

/**
 * Square grid of one CaseView per case of its Board; child i stands on row i / size, column
 * i % size.
 */
public class BoardView extends ViewGroup {
    private Board board;
    private CaseListener listener;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 100 children are made once; show only rebinds them to a board's cases.
        for (int i = 0; i < Board.size * Board.size; i++)
            addView(new CaseView(context));
        // Binds a board at once, since each CaseView reads its case when drawn.
        clearBoard();
    }

    public void setOnBoardListener(CaseListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCaseClick((CaseView) v);
                }
            });
    }

    /** Shows b on the cases, with every look cleared. */
    private Board show(Board b) {
        board = b;
        for (int i = 0; i < getChildCount(); i++)
            ((CaseView) getChildAt(i)).setCaseData(b.getCase(i / Board.size, i % Board.size));
        return b;
    }

    public void resetBoard() {
        show(new Board(true));
    }

    /** A new empty board, shown, for setup mode. */
    public Board createBoardData() {
        return show(new Board(false));
    }

    public Board getBoardData() {
        return board;
    }

    public void clearBoard() {
        show(new Board(false));
    }

    /** Grows the pieces in, then calls the listener's refresh(), which starts the first turn. */
    public void playInitAnimation() {
        // Over 600 ms every piece's scale goes from 0 to 1.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                for (int i = 0; i < getChildCount(); i++) {
                    CaseView view = (CaseView) getChildAt(i);
                    view.pieceScale = (float) a.getAnimatedValue();
                    view.invalidate();
                }
            }
        });
        anim.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setOnBoardListener must have been called before this animation ends.
                listener.refresh();
            }
        });
        anim.start();
    }

    public List<MoveNode> computePaths() {
        return board.getAvailableMoves();
    }

    /** The cases of the roots that have a move, each once. */
    public List<CaseView> getMovableCases(List<MoveNode> paths) {
        List<CaseView> cases = new ArrayList<>();
        // Each case is listed once, even if several roots stand on it.
        for (MoveNode root : paths)
            if (root.hasChildren() && !cases.contains(root.toCaseView(this)))
                cases.add(root.toCaseView(this));
        return cases;
    }

    /** Marks every node below root as a path. */
    public void showPaths(MoveNode root) {
        for (MoveNode child : root.children)
            markPaths(child, true);
    }

    /** Marks node and its ancestors as a path. */
    public void showPath(MoveNode node) {
        for (; node != null; node = node.parent)
            setPath(node, true);
    }

    /** Clears the path marks of root and every node below it, and root's selection. */
    public void hidePaths(MoveNode root) {
        if (root == null) return;
        // Only root's selection is cleared; the nodes below lose just their path mark.
        root.toCaseView(this).selected = false;
        markPaths(root, false);
    }

    public void clearPaths(List<MoveNode> paths) {
        for (MoveNode root : paths)
            hidePaths(root);
    }

    /** Highlights node and its ancestors, until clearHighlight() on each case. */
    public void highlightCase(MoveNode node) {
        for (; node != null; node = node.parent) {
            CaseView view = node.toCaseView(this);
            view.highlight = true;
            view.invalidate();
        }
    }

    /** The view of the case at c's coordinate, so c may belong to a copy of the board. */
    public CaseView getCaseView(BoardCase c) {
        Coordinate co = c.getCoordinate();
        // Inverse of show's mapping: row * size + column.
        return (CaseView) getChildAt(co.row * Board.size + co.column);
    }

    private void markPaths(MoveNode node, boolean on) {
        setPath(node, on);
        for (MoveNode child : node.children)
            markPaths(child, on);
    }

    private void setPath(MoveNode node, boolean on) {
        CaseView view = node.toCaseView(this);
        view.path = on;
        view.invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        // An unbounded side takes the other's size, keeping the grid square.
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) w = h;
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) h = w;
        // Integer cells: 1005 px gives 100 px cells and a 1000 px board, the rest left unused.
        int cell = Math.min(w, h) / Board.size;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(spec, spec);
        setMeasuredDimension(cell * Board.size, cell * Board.size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells follow the laid-out width, as measured in onMeasure.
        int cell = (r - l) / Board.size;
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % Board.size * cell, y = i / Board.size * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
