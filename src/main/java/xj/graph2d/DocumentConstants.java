/*
 * Integer codes for document file formats: unknown (0), default, XML, serialization and XML
 * stencil.
 */
package xj.graph2d;

public interface DocumentConstants {

    public static final int UNKNOWN_FILE_TYPE = 0;

    public static final int DEFAULT_FILE_TYPE = 1;

    public static final int XML_FILE_TYPE = 2;

    public static final int SERIALIZATION_FILE_TYPE = 3;

    public static final int XML_STENCIL_FILE_TYPE = 10;
}
