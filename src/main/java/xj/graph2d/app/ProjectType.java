/*
 * Lists the two project kinds; toProjectType maps their exact, case-sensitive names back and
 * returns null for any other string or for null.
 */
package xj.graph2d.app;

public enum ProjectType {
	Default,
	UML;

	public static ProjectType toProjectType(String name) {
		ProjectType type = null;

		if ("Default".equals(name)) {
			type = Default;
		}
		else
		if ("UML".equals(name)) {
			type = UML;
		}

		return type;
	}
}
