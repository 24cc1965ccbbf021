// Stand-in for marimba.gui.Presentation, written from its callers in this project.
package marimba.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import marimba.persist.PropertyList;

/**
 * A view read from a .gui file. The file holds a line a widget, its fields split by tabs: the
 * widget's dotted name (its group named before it), its class, then "property=value" fields,
 * where "\n" stands for a new line. The line named "." holds the view's own size and title;
 * lines starting with # are comments.
 */
public class Presentation extends GroupWidget
{
	URL base;
	PlayerPanel panel;
	String title;

	public URL getBase()
	{
		return base;
	}

	public void setProperties(PropertyList props)
	{
		super.setProperties(props);
		title = props.getString("title", title);
	}

	public static Presentation load(URL url) throws IOException
	{
		Presentation pres = new Presentation();
		pres.base = url;
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\t");
				PropertyList props = new PropertyList();
				for (int i = 2; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					props.values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1).replace("\\n", "\n"));
				}
				if (fields[0].equals(".")) {
					pres.setProperties(props);
					continue;
				}
				int dot = fields[0].lastIndexOf('.');
				props.values.put("name", fields[0].substring(dot + 1));
				Widget w = (Widget)Class.forName(fields[1]).getDeclaredConstructor().newInstance();
				w.setProperties(props);
				((GroupWidget)((dot < 0) ? pres : pres.getWidget(fields[0].substring(0, dot)))).add(w);
			}
		}
		catch (ReflectiveOperationException | RuntimeException ex) { throw new IOException(url + ": " + ex); }
		finally { in.close(); }
		return pres;
	}
}
