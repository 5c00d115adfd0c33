package xj.graph2d;

/**
 * 控制整个绘图程序
 */
public interface Application
{
	/**
	 * 软件名称
	 */
	public String getAppName();

	/**
	 * 软件目录
	 */
	public String getAppDir();

	/**
	 * 默认路径
	 */
	public String getDefaultDir();

	/**
	 * 软件版本
	 */
	public String getVersion();

	/**
	 * 软件修订版本号
	 */
	public String getRevision();

	/**
	 * 版本发行日期
	 */
	public String getReleaseDate();

	/**
	 * 软件私有的命名空间，保存为XML文件时使用
	 * 
	 * @param app 命名空间
	 * @param prefix 前缀
	 */
	public void setNamespace(String app, String prefix);

	/**
	 * 软件私有的命名空间，保存为XML文件时使用
	 */
	public String getNamespaceURI();

	/**
	 * 软件命名空间前缀，保存为XML文件时使用
	 */
	public String getNamespacePrefix();

	/**
	 * 程序是否以项目模式运行
	 */
	public boolean isProjectMode();

	/**
	 * 程序是否以单文档模式运行
	 */
	public boolean isSingleDocumentMode();

	/**
	 * 设置DrawToolkit，用于展现用户界面
	 */
	public void setDrawToolkit(DrawToolkit toolkit);

	/**
	 * 获取全局DrawToolkit，用于展现用户界面
	 */
	public DrawToolkit getDrawToolkit();

	/**
	 * 获取在线编辑工具
	 * 
	 * @param id id
	 */
	public DrawTool getTool(String id);

	/**
	 * 增加在线编辑工具
	 * 
	 * @param tool drawTool
	 */
	public void addTool(DrawTool tool);

	/**
	 * 设置在线编辑工具
	 * 
	 * @param id id
	 * @param tool drawTool
	 */
	public void addTool(String id, DrawTool tool);
}
