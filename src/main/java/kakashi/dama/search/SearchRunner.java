/*
 * Runs whichever TreeEvaluator it was given, leaving all search logic to it.
 */
package kakashi.dama.search;

public class SearchRunner {

    TreeEvaluator strategy;

    public SearchRunner(TreeEvaluator strategy) {
        this.strategy = strategy;
    }

    public void run() {
        strategy.evaluate();
    }

}
