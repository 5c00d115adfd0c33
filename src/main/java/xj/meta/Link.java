package xj.meta;

/**
 * A named hyperlink attached to a model element.
 */
public class Link {
	/** name */
	protected String name;

	/** the URI the link points to */
	protected String href;

	public Link(String name, String href) {
		this.name = name;
		this.href = href;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return href;
	}
}
