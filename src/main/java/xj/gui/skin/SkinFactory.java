/*
 * Declares one contract: an implementor hands back its available Skin objects as an array.
 */
package xj.gui.skin;

public interface SkinFactory {
  Skin[] getSkins();
}
