/*
 * Checks under Robolectric that a new ConnectBoardView already marks a path from cell (1,1) to
 * cell (2,1). The two ends show a star and the line halves that join them, while the end's
 * downward line and the off-path cell (0,0) stay invisible.
 */
package kakashi.dama.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectBoardViewTest {

    @Test
    public void marksTheShortestPath() {
        ConnectBoardView view = new ConnectBoardView(RuntimeEnvironment.getApplication());
        // Cells are read as itemViews.get(row).get(column), so the path runs one row down in
        // column 1.
        ConnectBoardView.ItemConnectBoardView start = view.itemViews.get(1).get(1);
        ConnectBoardView.ItemConnectBoardView end = view.itemViews.get(2).get(1);
        assertEquals(View.VISIBLE, start.star.getVisibility());
        assertEquals(View.VISIBLE, start.lineDown.getVisibility());
        assertEquals(View.VISIBLE, end.star.getVisibility());
        assertEquals(View.VISIBLE, end.lineUp.getVisibility());
        assertEquals(View.INVISIBLE, end.lineDown.getVisibility());
        assertEquals(View.INVISIBLE, view.itemViews.get(0).get(0).star.getVisibility());
    }
}
