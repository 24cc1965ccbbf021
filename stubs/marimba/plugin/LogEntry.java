// Stand-in for marimba.plugin.LogEntry, written from its callers in this project.
package marimba.plugin;

/**
 * One line that a channel logged, as bytes, one a character.
 */
public class LogEntry
{
	public byte[] data;

	public LogEntry(byte[] data)
	{
		this.data = data;
	}
}
