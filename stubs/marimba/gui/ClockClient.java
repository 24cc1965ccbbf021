// Stand-in for marimba.gui.ClockClient, written from its callers in this project.
package marimba.gui;

/**
 * Something the Clock calls when it is due.
 */
public interface ClockClient
{
	/**
	 * Called at time t with the argument it was added with; answers when it is next due, or a
	 * negative number to be called no more.
	 */
	public long tick(long t, Object arg);
}
