/*
 * Base for search strategies that score a SearchNode tree from its root down to a fixed depth.
 */
package kakashi.dama.search;

public abstract class TreeEvaluator {

    protected final SearchNode node;
    protected final int        depth;

    public TreeEvaluator(SearchNode node, int depth) {
        super();
        this.node = node;
        this.depth = depth;
    }

    public abstract void evaluate();

}
