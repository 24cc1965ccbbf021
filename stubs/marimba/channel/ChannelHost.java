// Stand-in for the channel host: runs one channel's application in this process.
package marimba.channel;

import java.io.File;

/**
 * java marimba.channel.ChannelHost [channel directory [work directory]]
 * The channel directory defaults to target/channel; the work directory (default target/run)
 * holds the application's data directory, data/, and the plugin's, plugin/.
 */
public class ChannelHost
{
	public static void main(String[] args) throws Exception
	{
		File channel = new File(args.length > 0 ? args[0] : "target/channel");
		File work = new File(args.length > 1 ? args[1] : "target/run");
		ApplicationContext context = new ApplicationContext(channel, new File(work, "data"), new File(work, "plugin"));
		context.launch();
		context.waitForStop();
		System.exit(0);
	}
}
