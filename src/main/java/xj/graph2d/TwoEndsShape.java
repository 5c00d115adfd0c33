package xj.graph2d;

/**
* 两端形接口。
* 两端形是指有两个端点的形状。
*/
public interface TwoEndsShape extends DrawShape, RubberShape
{

    /**
	 * 是否对边敏感。
	 */
    @Override
    public boolean isEdgeSensitive();

    /**
	 * 是否对角敏感。
	 */
    @Override
    public boolean isCornorSensitive();
}
