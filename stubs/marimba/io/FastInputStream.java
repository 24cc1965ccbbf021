// Stand-in for marimba.io.FastInputStream, written from its callers in this project.
package marimba.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import marimba.persist.PropertyList;
import marimba.persist.PropertyObject;

/**
 * Reads what FastOutputStream writes: text lines, numbers a line each, and property objects.
 */
public class FastInputStream
{
	BufferedReader in;

	public FastInputStream(File f) throws IOException
	{
		this(new FileInputStream(f));
	}

	public FastInputStream(InputStream in)
	{
		this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
	}

	public String readLine() throws IOException
	{
		return in.readLine();
	}

	/**
	 * Throws NumberFormatException at the end of the stream or on a line that is no number.
	 */
	public int readInt()
	{
		try {
			return Integer.parseInt(in.readLine());
		}
		catch (IOException ex) { throw new NumberFormatException(ex.toString()); }
	}

	/**
	 * Makes an object of the class named on the first line and hands it the properties that
	 * follow, one "name=value" a line up to a blank line.
	 */
	public Object readObject() throws IOException
	{
		try {
			PropertyObject obj = (PropertyObject)Class.forName(readLine()).getDeclaredConstructor().newInstance();
			PropertyList props = new PropertyList();
			String line;
			while ((line = readLine()) != null && line.length() > 0) {
				int eq = line.indexOf('=');
				props.values.put(line.substring(0, eq), line.substring(eq + 1));
			}
			obj.setProperties(props);
			return obj;
		}
		catch (ReflectiveOperationException | RuntimeException ex) { throw new IOException("no object: " + ex); }
	}

	public void close() throws IOException
	{
		in.close();
	}
}
