package xj.gui;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class ResourceLoader {

  /* The strings passed to the icon methods are names of .gif images
     located in the icon directory (see setIconDir), given without
     the extension.
  */

  protected static String iconDir = "/icons/";
  protected final static boolean debug = true;

    /**
     * Only this platform's separator is replaced. On Windows "C:\dir\a.gif" gives "/C:/dir/a.gif".
     * The filename must be non-null.
     */
    public static final String filenameToURI(String filename)
    {
	String
	    result = filename.replace(File.separatorChar, '/');

	// prepend a slash if the filename starts with a 1-letter drive
	// specifier followed by a colon
  	int len = result.length();
  	if ( len >= 2 && result.charAt(1)==':' ){
	    char ch = Character.toUpperCase( result.charAt(0) );
	    if ( ch >= 'A' && ch <= 'Z' ) {
		result = '/' + result;  // add leading slash
	    }
        }

	return result;
    }
    public static URL getResourceURI(String resource){
	if (resource == null) return null;
	return xj.gui.ResourceLoader.class.getResource(resource);
    }

  public static ImageIcon loadIconResource(String resource){
	return loadIconResource(resource, resource);
  }

  public static ImageIcon loadIconResource(String resource, String name){
    try {
      // The classpath is tried first: "open" with the default directory gives "/icons/open.gif".
      // If nothing is found, resource + ".gif" is treated as an absolute URL. A malformed URL
      // falls to the catch, where name is used as a file path.
      URL url = ResourceLoader.class.getResource( imageName(resource) );
      if ( url == null )
      	url = new URL( resource + ".gif" );
      // The description is the name followed by a space.
      ImageIcon icon = new ImageIcon(url, name+" ");
      return icon;
    } catch (Exception e){
      System.out.println("Exception in loadIconResource: "+e.getMessage());
      ImageIcon icon = new ImageIcon(name);
      return icon;
    }
  }

  public static Image loadImage(String resource){
    ImageIcon icon = ResourceLoader.loadIconResource( resource );
    if ( icon != null ) {
    	Image img = icon.getImage();
    	return img;
    }else
       	return null;
  }

  /**
   * Affects all later lookups. newDir must end with '/' because imageName appends the name
   * directly.
   */
  public static void setIconDir(String newDir){
    iconDir = newDir;
  }

  public static String getIconDir(){
    return iconDir;
  }


    protected static String imageName(String resourceName){
    return iconDir + resourceName + ".gif";
  }


}
