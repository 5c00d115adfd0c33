/*
 * Abstract two-ended node shape whose edge and corner sensitivity both return the inherited
 * resizable field, so the two answers always agree for a given node.
 */
package xj.graph2d;

/**
* 两端节点基类。
*/
public abstract class TwoEndsNodeShape extends GraphHyperNodeBase implements TwoEndsShape
{
    protected TwoEndsNodeShape()
    {
        super( false );            // 不可缩放
    }

    protected TwoEndsNodeShape( int initdefsize )
    {
        super( initdefsize );
    }

    protected TwoEndsNodeShape( boolean sizeable )
    {
        super( sizeable );
    }

    @Override
    public boolean isEdgeSensitive()
    {
        return resizable;
    }

    @Override
    public boolean isCornorSensitive()
    {
        return resizable;
    }
}
