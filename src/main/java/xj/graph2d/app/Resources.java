package xj.graph2d.app;

/**
 * This is an interface to access resources
 */
public class Resources
{
	/**
	 * Static shortcut that forwards the key to Main's resource lookup.
	 */
	public static String getResourceString(String key) {
		return Main.getResourceString(key);
	}


}
