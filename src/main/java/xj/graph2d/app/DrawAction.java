package xj.graph2d.app;

/**
 * <p>Title: DrawAction</p>
 * <p>Description: Base Class for All Draw Action</p>
 */

public abstract class DrawAction{
    protected DrawApp main;
    protected Object source;

    /**
     * Setting main also runs init, so init can rely on main being set.
     */
    public void setMain(DrawApp m) {main = m;init();}

    public void setSource(Object s) {source = s;}

    public DrawApp getMain() {return main;}

    public Object getSource() {return source;}

    protected void init(){}
}
