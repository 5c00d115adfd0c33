package xj.gui.skin;

/**
 * A skin (look of the user interface), as handed out by a SkinFactory.
 */
public interface Skin {
}
