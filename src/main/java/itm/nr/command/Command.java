/*
 * Contract that each command handler implements to process one request.
 */
package itm.nr.command;

public interface Command {
    public void execute (Request request);
}
