/*
 * A compound shape that inherits scaling from ScalableCompoundDrawShape and sets its atomic and
 * allowRotation flags on construction.
 */
package xj.graph2d.shapes;

import xj.graph2d.DrawShape;
import xj.graph2d.Rotatable;

/**
 * 可旋转的组合图形
 */
public class RotatableCompoundDrawShape extends ScalableCompoundDrawShape implements  Rotatable
{
    public RotatableCompoundDrawShape()
    {
        this.atomic = true;
        this.allowRotation = true;
    }
    /**
     * 返回同一类型图形，只是线型等属性未被复制
     */
    public DrawShape makeInstance()
    {
        // Returns a new, empty compound with those flags set.
        return new RotatableCompoundDrawShape();
    }
}
