/*
 * Scores a fully built search tree with plain minimax and counts the leaves it evaluates.
 */
package kakashi.dama.search;

public class MinimaxEvaluator extends TreeEvaluator {

    public static int nodeCount;


    public MinimaxEvaluator(SearchNode node, int depth) {
        super(node, depth);
    }

    @Override
    public void evaluate() {
        nodeCount = 0;
        minimax(node, depth);
    }

    private void minimax(SearchNode node, int depth) {
        // A node is a leaf when it has no children or sits at the depth limit; its score then
        // comes straight from the board evaluation.
        if (node.getChildren() == null || node.getChildren().isEmpty() || node.getDepth() == depth) {
            node.setScore(node.getBoard().evaluateBoard());
            nodeCount++;
        } else {
            // On the user's turn the lowest child score is taken, otherwise the highest, so higher
            // scores favour the non-user side.
            if (node.getBoard().isUserTurn()) {
                node.setScore(Integer.MAX_VALUE);
                for (SearchNode n : node.getChildren()) {
                    minimax(n, depth);
                    node.setScore(Math.min(node.getScore(), n.getScore()));
                }
            } else {
                node.setScore(Integer.MIN_VALUE);
                for (SearchNode n : node.getChildren()) {
                    minimax(n, depth);
                    node.setScore(Math.max(node.getScore(), n.getScore()));
                }
            }
        }
    }


}
