package xj.graph2d.shapes;

import xj.graph2d.DrawShape;

/**
 * Contract for shapes defined by a sequence of points starting at an anchor,
 * extending DrawShape.
 */

public interface PolyShape extends DrawShape, PolyShapeBase {}
