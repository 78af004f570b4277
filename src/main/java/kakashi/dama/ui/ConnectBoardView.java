/*
 * Builds an 8-by-5 grid of cell views from initialGrid, each showing its number and coloured
 * accent when marked. It then searches from cell (1,1) for routes to other marked cells of the
 * same value and draws the shortest route found. initBoard must call buildBoard before
 * findAllPaths, because markPath looks up cells in the itemViews that buildBoard fills.
 * searchPaths grows a SearchNode tree depth-first and collects each found endpoint.
 * findShortestPath picks one endpoint by counting parent links, and markPath walks that endpoint's
 * parent chain back to the root, showing line stubs on each cell.
 */
package kakashi.dama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kakashi.dama.R;

public class ConnectBoardView extends LinearLayout {
    /**
     * Cell views indexed [row][column], in the same shape as initialGrid; null until buildBoard
     * runs.
     */
    List<List<ItemConnectBoardView>> itemViews;

    /**
     * Eight rows of five cells: value is the cell's type, and marked colours the cell and makes it
     * either an obstacle or an endpoint for the search. Only (1,1) and (2,1) are marked with value
     * 1.
     */
    List<List<CellSpec>> initialGrid = Arrays.asList(
            Arrays.asList(new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(1, true), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(1, true), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, true), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(0, true), new CellSpec(0, false), new CellSpec(0, true), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false)),
            Arrays.asList(new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false), new CellSpec(0, false))
    );

    class CellSpec {
        int value;
        boolean marked;

        public CellSpec(int value, boolean marked) {
            this.value = value;
            this.marked = marked;
        }
    }

    public ConnectBoardView(Context context) {
        this(context, null);
    }

    public ConnectBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBoard(context);
    }

    /**
     * Inflates one row layout per line inside a root and one item view per cell. It reads
     * initialGrid.get(line).get(col), so lines and columns must not exceed the grid's size.
     */
    private void buildBoard(int lines, int columns) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_connect_board, this, false);
        addView(root);

        itemViews = new ArrayList<>();

        for (int line = 0; line < lines; line++) {
            LinearLayout currLine = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_connect_board_line, root, false);
            root.addView(currLine);

            List<ItemConnectBoardView> itemsOfCurrentLine = new ArrayList<>();
            itemViews.add(itemsOfCurrentLine);

            for (int col = 0; col < columns; col++) {
                ItemConnectBoardView item = new ItemConnectBoardView(getContext());
                currLine.addView(item);

                itemsOfCurrentLine.add(item);

                CellSpec cell = initialGrid.get(line).get(col);
                // Item init clears the text, so the value is written here after the item is
                // created.
                item.typeText.setText("" + cell.value);

                item.background.setBackgroundResource(cell.marked ? R.color.accent
                                : R.color.white);
            }
        }
    }

    enum Direction {
        Up,
        Right,
        Down,
        Left
    }

    /**
     * One step of a route: the cell reached, the direction moved to reach it, and depth, the
     * number of straight segments so far. The root has no parent and no direction.
     */
    class SearchNode {
        SearchNode parent;

        Point2 position;
        Direction direction;

        int depth;

        List<SearchNode> children = new ArrayList<>();
    }

    class Point2 {
        int row, column;

        public Point2(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public Point2(int[] pos) {
            row = pos[0];
            column = pos[1];
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("{")
                    .append(row)
                    .append("")
                    .append(column)
                    .append(" ")
                    .toString();
        }
    }

    /**
     * Picks the endpoint with the fewest parent links; <= lets a later endpoint replace an equal
     * one, so ties go to the last found. Returns null when paths is empty, and a route longer than
     * 100 steps is never chosen.
     */
    private SearchNode findShortestPath(List<SearchNode> paths) {
        SearchNode path = null;
        int minWeight = 100;
        int currW;
        for (SearchNode so : paths) {
            currW = pathLength(so);

            if (currW <= minWeight) {
                path = so;
                minWeight = currW;
            }
        }

        return path;
    }

    /**
     * Searches depth-first from pos in each allowed direction. A step that changes direction
     * starts a new segment and raises depth, and any depth above 3 is cut, so a route has at most
     * two turns. The first call passes prevDir null, so the first step always gives depth 1.
     */
    private void searchPaths(List<SearchNode> paths, SearchNode parent, int[] startPos, int[] pos, int[] target, List<List<CellSpec>> grid,
                             Direction[] directions, String parents, Direction prevDir,
                             int depth, int type) {

        for (Direction d : directions) {
            int[] next = nextPosition(d, new Point2(pos[0], pos[1]));

            // Steps off the grid are skipped; the column bound comes from the first row, so all
            // rows must have one length.
            if (next[0] < 0 || next[0] >= grid.size()
                    || next[1] < 0 || next[1] >= grid.get(0).size())
                continue;

            try {
                CellSpec cell = grid.get(next[0]).get(next[1]);

                int currentD = depth;

                if (prevDir != d) {
                    ++currentD;
                }

                if (currentD > 3)
                    continue;

                // A marked cell of the wanted type, other than the start, ends a route: it is
                // added to paths and to the tree but not searched past.
                if (cell.marked && cell.value == type) {
                    if (next[0] != startPos[0] || next[1] != startPos[1]) {
                        SearchNode so = new SearchNode();
                        so.parent = parent;

                        so.position = new Point2(next);
                        so.direction = d;
                        so.depth = currentD;
                        parent.children.add(so);

                        paths.add(so);

                        System.out.println("PATH : FOUND " + parents +
                                "->" + arrowOf(d) + "(" + currentD +")->" +
                                formatPosition(next));

                        continue;
                    }
                }

                // Any other marked cell blocks, including the start cell when a route comes back
                // to it.
                if (cell.marked)
                    continue;

                // The next step may go any way except straight back, so a route never steps back
                // onto the cell it just left.
                List<Direction> allowed = new ArrayList<>();
                allowed.addAll(Arrays.asList(Direction.values()));
                allowed.remove(opposite(d));
                Direction[] nextDirections = allowed.toArray(new Direction[allowed.size()]);

                SearchNode so = new SearchNode();
                so.parent = parent;

                so.position = new Point2(next);
                so.direction = d;
                so.depth = currentD;
                parent.children.add(so);

                String path = parents + "->" + arrowOf(d) + "(" + currentD +")->" + formatPosition(next);

                // Each unmarked cell reached becomes a tree node, whether or not a route later
                // continues through it; parents carries the printed trail.
                searchPaths(paths, so, startPos, next, target, grid,
                        nextDirections, path, d, currentD, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a new {row, column} array one cell over; Up lowers the row, so Up from (1,1) gives
     * (0,1). The result is not bounds-checked here.
     */
    private int[] nextPosition(Direction direction, Point2 position) {

        int[] res = new int[]{ position.row, position.column };

        switch (direction) {
            case Right:
                res[1] = position.column + 1;
                break;
            case Left:
                res[1] = position.column - 1;
                break;
            case Up:
                res[0] = position.row - 1;
                break;
            case Down:
                res[0] = position.row + 1;
                break;
        }

        return res;
    }

    /**
     * The root gives 0 and a cell one step from the start gives 1, so this counts steps, not the
     * segments held in depth.
     */
    private int pathLength(SearchNode path) {
        int depth = 0;

        // reach parent and traverse upward until finding
        // initial node or so.parent = null
        if (path.parent != null)
            depth += 1 + pathLength(path.parent);

        return depth;
    }

    private String formatPosition(int[] pos) {
        return "(" + pos[0] + "," + pos[1] + ")";
    }

    private Direction opposite(Direction d) {

        switch (d) {
            case Right:
                return Direction.Left;
            case Left:
                return Direction.Right;
            case Up:
                return Direction.Down;
            case Down:
                return Direction.Up;
        }

        return null;
    }

    private String arrowOf(Direction d) {
        switch (d) {
            case Right:
                return "▶";
            case Left:
                return "⬅";
            case Up:
                return "⬆";
            case Down:
                return "⬇";
        }

        return null;
    }

    private void initBoard(Context context) {
        buildBoard(initialGrid.size(), initialGrid.get(0).size());

        findAllPaths();
    }

    /**
     * First called with the endpoint and the direction that entered it. The endpoint has no
     * children and shows the stub pointing back the way it came. A middle node shows a stub back
     * toward its parent and one toward the next cell along d, then passes its own direction
     * upward. The root shows only the stub toward d. Example: for the route (1,1) Down to (2,1),
     * cell (2,1) shows its Up stub and (1,1) its Down stub.
     */
    private void markPath(SearchNode node, Direction d) {
        Point2 p = node.position;

        ItemConnectBoardView item = itemViews.get(p.row).get(p.column);

        if (node.children.isEmpty()) {
            item.setFrom(opposite(d));

            markPath(node.parent, d);
        }
        else if (node.parent == null) {
            item.setTo(d);
        }
        else {
            item.setFrom(opposite(node.direction));

            item.setTo(d);

            markPath(node.parent, node.direction);
        }
    }

    /**
     * Runs the search from (1,1) for marked cells of type 1, draws the shortest route found, and
     * returns every found endpoint.
     */
    public List<SearchNode> findAllPaths() {

        int[] currPosition = new int[] { 1, 1 };
        int[] targetPo = new int[] { 4, 4 };

        SearchNode so = new SearchNode();
        so.position = new Point2(currPosition);
        so.direction = null;

        List<SearchNode> paths = new ArrayList<>();

        searchPaths(paths, so,
                currPosition, currPosition,
                targetPo, initialGrid, Direction.values(),
                formatPosition(currPosition), null, 0, 1);

        SearchNode shortest = findShortestPath(paths);

        markPath(shortest, shortest.direction);

        return paths;
    }

    /**
     * One cell: a centre star, four line stubs, a number and a background. The stubs and the star
     * start hidden and are shown only through setFrom, setTo and setDirection.
     */
    public class ItemConnectBoardView extends RelativeLayout {

        TextView typeText;
        View lineUp, lineDown, lineLeft, lineRight;
        View star;
        View background;

        public ItemConnectBoardView(Context context) {
            this(context, null);
        }

        public ItemConnectBoardView(Context context, AttributeSet attrs) {
            super(context, attrs);

            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.view_item_connect_board, this, true);

            lineUp = findViewById(R.id.lineUp);
            lineDown = findViewById(R.id.lineDown);
            lineRight = findViewById(R.id.lineRight);
            lineLeft = findViewById(R.id.lineLeft);

            star = findViewById(R.id.star);

            typeText = findViewById(R.id.type);

            background = findViewById(R.id.bg);

            lineUp.setVisibility(View.INVISIBLE);
            lineDown.setVisibility(View.INVISIBLE);
            lineLeft.setVisibility(View.INVISIBLE);
            lineRight.setVisibility(View.INVISIBLE);

            star.setVisibility(View.INVISIBLE);
            typeText.setText("");
        }

        public void setDirection(Direction from, Direction to) {
            setFrom(from);
            setTo(to);

            star.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the star and the stub on the side named by dir; setTo does the same, so markPath
         * can mark a cell's entering side and its leaving side.
         */
        public void setFrom(Direction dir) {
            star.setVisibility(View.VISIBLE);

            View view;
            switch (dir) {
                case Down:
                    view = lineDown;
                    break;
                case Up:
                    view = lineUp;
                    break;
                case Left:
                    view = lineLeft;
                    break;
                case Right:
                    view = lineRight;
                    break;
                    default:
                        return;
            }

            view.setVisibility(View.VISIBLE);
        }

        public void setTo(Direction dir) {
            star.setVisibility(View.VISIBLE);

            View view;
            switch (dir) {
                case Down:
                    view = lineDown;
                    break;
                case Up:
                    view = lineUp;
                    break;
                case Left:
                    view = lineLeft;
                    break;
                case Right:
                    view = lineRight;
                    break;
                default:
                    return;
            }

            view.setVisibility(View.VISIBLE);
        }
    }
}
