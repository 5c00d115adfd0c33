/*
 * A compound shape that returns true from both isEdgeSensitive and isCornorSensitive of
 * TwoEndsShape; makeInstance gives a new, empty instance.
 */
package xj.graph2d.shapes;

import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawShape;
import xj.graph2d.TwoEndsShape;

/**
 * 可缩放的组合图形
 */
public class ScalableCompoundDrawShape extends CompoundDrawShape implements TwoEndsShape
{
    public ScalableCompoundDrawShape()
    {
    }
    /**
     * 返回同一类型图形，只是线型等属性未被复制
     */
    public DrawShape makeInstance()
    {
        return new ScalableCompoundDrawShape();
    }
    public boolean isEdgeSensitive()
    {
        return true;
    }
    public boolean isCornorSensitive()
    {
        return true;
    }
}
