/*
 * Abstract two-ended edge shape with fixed sensitivity answers: it is not edge-sensitive but is
 * corner-sensitive, and the straight-line flag goes to GraphEdgeBase.
 */
package xj.graph2d;

/**
* 两端边形状基类
*/
public abstract class TwoEndsEdgeShape extends GraphEdgeBase implements TwoEndsShape, OpenShape
{

    /**
   * Creates a new TwoEndsEdgeShape instance.
   */
    protected TwoEndsEdgeShape( boolean isStraightLine )
    {
        super( isStraightLine );
    }

    /**
   * 边不敏感。
   */
    @Override
    public boolean isEdgeSensitive()
    {
        return false;
    }

    /**
   * 角（即两端）敏感。
   */
    @Override
    public boolean isCornorSensitive()
    {
        return true;
    }
}
