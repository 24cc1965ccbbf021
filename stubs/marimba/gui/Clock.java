// Stand-in for marimba.gui.Clock, written from its callers in this project.
package marimba.gui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Calls each client's tick when it is due, on a daemon thread of its own. A client is in the
 * clock at most once: adding it again sets its next time.
 */
public class Clock implements Runnable
{
	public static final Clock master = new Clock();

	Hashtable due = new Hashtable();
	Hashtable args = new Hashtable();
	Thread thread;

	public void add(ClockClient client)
	{
		add(client, System.currentTimeMillis(), null);
	}

	public synchronized void add(ClockClient client, long when, Object arg)
	{
		due.put(client, Long.valueOf(when));
		if (arg != null)
			args.put(client, arg);
		else
			args.remove(client);
		if (thread == null) {
			thread = new Thread(this, "Clock");
			thread.setDaemon(true);
			thread.start();
		}
		notifyAll();
	}

	public synchronized void remove(ClockClient client)
	{
		due.remove(client);
		args.remove(client);
	}

	public void run()
	{
		while (true) {
			ClockClient next = null;
			Long when = null;
			synchronized (this) {
				for (Enumeration e = due.keys(); e.hasMoreElements();) {
					ClockClient c = (ClockClient)e.nextElement();
					Long t = (Long)due.get(c);
					if (when == null || t.longValue() < when.longValue()) {
						next = c;
						when = t;
					}
				}
				long wait = (when == null) ? 0 : when.longValue() - System.currentTimeMillis();
				if (when == null || wait > 0) {
					try {
						wait(Math.max(wait, 0));
					}
					catch (InterruptedException ex) { return; }
					continue;
				}
			}
			long again = next.tick(System.currentTimeMillis(), args.get(next));
			synchronized (this) {
				// A client added or removed during its tick keeps what that call asked for.
				if (due.get(next) == when) {
					if (again < 0)
						remove(next);
					else
						due.put(next, Long.valueOf(again));
				}
			}
		}
	}
}
