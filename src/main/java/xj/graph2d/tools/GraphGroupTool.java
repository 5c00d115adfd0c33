package xj.graph2d.tools;

/**
 * グラフ用グループに対する描画ツールです。
 * <pre>
 * 参考：{@link GroupTool}
 * </pre>
 */
public class GraphGroupTool extends GroupTool {
}
