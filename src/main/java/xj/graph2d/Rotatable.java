package xj.graph2d;

/**
 * Interface defining something that can rotate.
 */

public interface Rotatable {
}
