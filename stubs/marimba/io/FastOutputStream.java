// Stand-in for marimba.io.FastOutputStream, written from its callers in this project.
package marimba.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import marimba.persist.PropertyList;
import marimba.persist.PropertyObject;

/**
 * Writes text lines, numbers a line each, and property objects, for FastInputStream to read.
 */
public class FastOutputStream
{
	PrintWriter out;

	public FastOutputStream(File f) throws IOException
	{
		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.ISO_8859_1));
	}

	public void println(String line)
	{
		out.print(line + "\n");
	}

	public void writeInt(int n)
	{
		println(String.valueOf(n));
	}

	/**
	 * Writes the class name, then each property as "name=value", then a blank line.
	 */
	public void writeObject(PropertyObject obj) throws IOException
	{
		PropertyList props = new PropertyList();
		obj.getProperties(props);
		println(obj.getClass().getName());
		for (Enumeration e = props.values.keys(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			println(name + "=" + props.values.get(name));
		}
		println("");
	}

	public void close() throws IOException
	{
		out.close();
		if (out.checkError())
			throw new IOException("write failed");
	}
}
