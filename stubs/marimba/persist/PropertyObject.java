// Stand-in for marimba.persist.PropertyObject, written from its callers in this project.
package marimba.persist;

/**
 * An object that keeps its state as a list of named properties.
 */
public interface PropertyObject
{
	public void getProperties(PropertyList props);

	public void setProperties(PropertyList props);
}
