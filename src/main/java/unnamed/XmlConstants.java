/*
 * Names shared by the XML record format: the type attribute, its bytearray and string values, and
 * the EUC-KR charset.
 */
package unnamed;

public interface XmlConstants {
    public static final String TYPE_MODEL = "model";
    public static final String CHARSET = "euc-kr";
    public static final String ROOT_TAG = "ROOT";
    public static final String TYPE_ATTR = "type";
    public static final String TYPE_BYTEARRAY = "bytearray";
    public static final String TYPE_STRING = "string";
}
