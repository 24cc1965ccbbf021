// Stand-in for marimba.channel.Application, written from its callers in this project.
package marimba.channel;

import java.awt.Event;

/**
 * What the channel host calls on the application it runs.
 */
public interface Application
{
	public void setContext(ApplicationContext context);

	public void start();

	public void stop();

	/**
	 * Gets the host's update events: 3285288 (data available) and 3285289 (data installed).
	 */
	public boolean handleEvent(Event evt);
}
