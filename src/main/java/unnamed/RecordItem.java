/*
 * One record held as a map from column name to text or byte values, which can be filled from a
 * cursor row, written as XML elements, or rebuilt by parsing XML. restore drives a pull parser and
 * hands start tags to parseStartTag and text to parseText, which subclasses override to rebuild
 * values. saveValues passes a map to a lazily created SmsConverter for conversion to the
 * provider's format.
 */
package unnamed;

import android.database.Cursor;

import com.raltetix.common.misc.ByteCodec;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class RecordItem implements RestorableItem {
    /**
     * Values are String or byte[] under their column names; getId expects the _id entry to be a
     * String.
     */
    protected HashMap values = null;
    protected String tagName = null;
    protected String valueType = null;
    protected HashMap attributes = null;
    protected SmsConverter valueStore = null;

    public RecordItem() {
        this.values = new HashMap<>();
    }

    private void destroy() {
        if (this.values != null) {
            this.values.clear();
            this.values = null;
        }
        SmsConverter converter = this.valueStore;
        SmsConverterFactory.prepare();
        this.valueStore = null;
    }

    private static void resetState() {
    }

    private static void releaseResources() {
    }

    private static void flushBuffers() {
    }

    /**
     * Does nothing here, so text events are only kept if a subclass overrides this.
     */
    public void parseText(XmlPullParser parser)
            throws IOException {
    }

    public void parseStartTag(XmlPullParser parser) {
        this.tagName = parser.getName();
        // The type attribute tells string from bytearray content; it is null when the tag has
        // none.
        this.valueType = parser.getAttributeValue("", XmlConstants.TYPE_ATTR);
    }

    public byte[] serializeBytes()
            throws IOException {
        return null;
    }

    public final void put(String key, String value) {
        this.values.put(key, value);
    }

    public final void put(String key, byte[] value) {
        this.values.put(key, value);
    }

    @Override
    public final int getId() {
        // A missing or empty _id yields 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String id = null;
        if (this.values != null) {
            id = (String) this.values.get("_id");
            if (id != null && !id.equals("")) {
                return Integer.parseInt(id);
            }
        }
        return 0;
    }

    public final boolean saveValues(HashMap srcValues) {
        if (this.valueStore == null) {
            // The converter is created once and reused by later calls.
            this.valueStore = SmsConverterFactory.createConverter();
        }
        return this.valueStore.toAndroidFormat(srcValues);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" hashCode : ").append(hashCode()).append("\n");
        if (this.values != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
                sb.append("key : ").append((String) entry.getKey()).append(", value : ")
                        .append(entry.getValue()).append("\n");
            }
        }
        return sb.toString();
    }

    private static void logCursor(String title, Cursor cur) {
        Logger2.verbose("======== " + title + " ========");
        for (int i = 0; i < cur.getColumnCount(); i++) {
            try {
                Logger2.verbose("cursor key(" + cur.getColumnName(i) + "), value(" + cur.getString(i) + ")");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public long restore(String body) {
        try {
            Logger2.verbose("restore : " + body);
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(body));
            int eventType = xpp.getEventType();
            // Only start-tag and text events are handled; end tags and other events are stepped
            // over. Reaching the end returns 1, while any parse error is logged and returns 0.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        parseStartTag(xpp);
                        break;
                    case XmlPullParser.TEXT:
                        parseText(xpp);
                        break;
                }
                eventType = xpp.next();
            }
            return 1L;
        } catch (Exception e) {
            Logger2.errorException(e);
            return 0;
        }
    }

    @Override
    public final HashMap getValues() {
        return this.values;
    }

    protected static void writeValues(XmlSerializer serializer, HashMap values)
            throws IOException {
        // Iteration follows HashMap order, so element order is not fixed. Example: a body entry of
        // "hi" writes <body type="string">hi</body> when StringCodec encoding is off; byte arrays
        // are ByteCodec-encoded with type bytearray, and a null value leaves an empty element of
        // type string.
        for (String key : (Set<String>) values.keySet()) {
            Object value = values.get(key);
            serializer.startTag("", key);
            if (value instanceof byte[]) {
                serializer.attribute("", XmlConstants.TYPE_ATTR, XmlConstants.TYPE_BYTEARRAY);
                serializer.text(ByteCodec.encode((byte[]) value));
            } else {
                serializer.attribute("", XmlConstants.TYPE_ATTR, XmlConstants.TYPE_STRING);
                if (value != null) {
                    serializer.text(StringCodec.encode(String.valueOf(value)));
                }
            }
            serializer.endTag("", key);
        }
    }
}
