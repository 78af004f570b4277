/*
 * Callback contract for refresh requests and board cell clicks.
 */
package kakashi.dama.listener;

import kakashi.dama.CaseView;

public interface CaseListener {

    void refresh();

    void onCaseClick(CaseView caseView);

}
