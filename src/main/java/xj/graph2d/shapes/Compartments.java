package xj.graph2d.shapes;

// 隔室
public interface Compartments
{

	// 隔室线绘制模式
	public enum DividerLineMode
	{
		/**
		 * Passed with a line style to setDividerStyle to choose which divider lines are drawn.
		 */
		Default,	// 默认
		EveryLine,	// 每一行
		EveryLineExceptFirst,// 每一行，除第一行
	}
}
