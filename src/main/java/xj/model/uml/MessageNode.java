/*
 * Marker type that adds no members of its own to ModelElement.
 */
package xj.model.uml;

import xj.meta.ModelElement;

public interface MessageNode extends ModelElement {
}
