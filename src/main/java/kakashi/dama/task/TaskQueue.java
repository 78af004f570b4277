/*
 * Runs each submitted task immediately on the caller's thread, then keeps it in submission order.
 */
package kakashi.dama.task;

import java.util.Deque;
import java.util.LinkedList;

public class TaskQueue {

    private Deque<Task> tasks = new LinkedList<Task>();

    public void submit(Task task) {
        task.execute();
        tasks.offerLast(task);
    }

}
