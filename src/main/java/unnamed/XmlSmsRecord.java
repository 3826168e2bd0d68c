/*
 * Stores a message record as XML and reads it back. serializeBytes writes each value inside a ROOT
 * element tagged with the device model. During parsing, parseStartTag points the inherited
 * attributes map at the record's values, so parseText decodes each element's text straight into
 * them.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.raltetix.common.misc.ByteCodec;

public abstract class XmlSmsRecord extends RecordItem
{


    public XmlSmsRecord()
    {
    }

    @Override
    public long countRecords(Context context)
    {
        saveValues(values);
        return 1L;
    }

    @Override
    public final byte[] serializeBytes()
        throws IOException
    {
        XmlSerializer xmlserializer = Xml.newSerializer();
        StringWriter stringwriter = new StringWriter();
        xmlserializer.setOutput(stringwriter);
        // The declaration names euc-kr while the returned bytes use XmlConstants.CHARSET; the two
        // are set separately, so a reader that trusts the declaration needs them to agree.
        xmlserializer.startDocument("euc-kr", Boolean.valueOf(true));
        xmlserializer.startTag("", "ROOT");
        xmlserializer.attribute("", "model", Build.MODEL);
        writeValues(xmlserializer, values);
        xmlserializer.endTag("", "ROOT");
        xmlserializer.endDocument();
        return stringwriter.toString().getBytes(XmlConstants.CHARSET);
    }

    @Override
    public final void parseStartTag(XmlPullParser xmlpullparser)
    {
        super.parseStartTag(xmlpullparser);
        if(tagName != null)
            attributes = getValues();
    }

    @Override
    public final void parseText(XmlPullParser xmlpullparser)
        throws IOException
    {
        super.parseText(xmlpullparser);
        // Text is stored only after a start tag has set tagName and valueType. Text of type
        // "bytearray" goes through ByteCodec into a byte[]; anything else goes through StringCodec
        // into a String.
        if(valueType != null && tagName != null)
            if(valueType.equals("bytearray"))
            {
                byte abyte0[] = ByteCodec.decode(xmlpullparser.getText().getBytes());
                attributes.put(tagName, abyte0);
            } else
            {
                String s = xmlpullparser.getText();
                String s1 = StringCodec.decode(s);
                attributes.put(tagName, s1);
            }
    }
}
