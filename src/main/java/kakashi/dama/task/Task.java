/*
 * Base for units of work run synchronously through execute.
 */
package kakashi.dama.task;

public abstract class Task {

    public abstract void execute();

}
