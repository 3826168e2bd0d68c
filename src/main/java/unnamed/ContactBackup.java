/*
 * Holds one backed-up contact: its own column values, an optional photo, and a list of raw
 * contacts, each carrying its data rows. For backup, serializeBytes writes this tree as nested
 * XML: ROOT, then CONTACTS, then CONTACT_PHOTO, then RAWCONTACT elements with CONTACT_DATA
 * children. For restore, the parser drives parseStartTag and parseText, which rebuild the same
 * tree by pointing the inherited attributes map at the object the current tag belongs to.
 * countRecords then inserts every raw contact and attaches the photo to the id of the last one
 * inserted.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.util.Xml;

import com.raltetix.common.misc.ByteCodec;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ContactBackup extends RecordItem
{
	/**
	 * Raw contacts in document order, filled by parseStartTag during restore or by addRawContact
	 * during backup.
	 */
	private ArrayList rawContacts = null;
	/**
	 * Decoded photo bytes; null when no photo was read or set.
	 */
	private byte[] photo = null;

	public ContactBackup()
	{
		rawContacts = new ArrayList();
	}

	/**
	 * Each RawContact inserts itself and its data rows and returns its new id or -1. Only the
	 * result of the last call is kept, so if that insert returns -1 the photo is skipped even when
	 * earlier raw contacts succeeded.
	 */
	public final long countRecords(Context context)
	{
		if (rawContacts == null) return 1; // 빈레코드도 에러는 아니다

		long newRawId = -1;

		int size = rawContacts.size();
		for (int i = 0; i < size; i++)
		{
			// photo의 key값으로 쓰기위해서 마지막 rawContact의 아이디만 기억해둠
			newRawId = ((RawContact)rawContacts.get(i)).countRecords(context);
		}

		// The photo goes in as a Photo data row in a one-operation batch, and any failure is only
		// logged.
		if (photo != null && newRawId > 0)
		{
			ContentResolver resolver = context.getContentResolver();
			byte[] b = photo;
			try {
				ArrayList ops = new ArrayList();

				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValue(Data.RAW_CONTACT_ID, newRawId)
					.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
					.withValue(Photo.PHOTO, b)
					.build());

				resolver.applyBatch(ContactsContract.AUTHORITY, ops);

			} catch (Exception e)
			{
				Logger2.warnException(e);
			}
		}

		// Reports one record whatever the inserts did; failed inserts show up only in the log.
		return 1;
	}

	/**
	 * The superclass call sets tagName. Each recognised tag then switches attributes to the map
	 * that later text should fill. CONTACTS uses the contact's own values, RAWCONTACT uses a newly
	 * appended RawContact, and CONTACT_DATA uses a new ContactData added to the most recent raw
	 * contact.
	 */
	public final void parseStartTag(XmlPullParser xpp)
	{
		super.parseStartTag(xpp);
		if (tagName != null)
		{
			if (tagName.equals(ContactXmlTags.TAG_CONTACTS))
			{
				attributes = getValues();
			}
			else if (tagName.equals(ContactXmlTags.TAG_RAW_CONTACT))
			{
				final RawContact rawContact = new RawContact();
				rawContacts.add(rawContact);
				attributes = rawContact.getValues();
			}
			else if (tagName.equals(ContactXmlTags.TAG_CONTACT_DATA))
			{
				// This indexes the last raw contact, so a CONTACT_DATA element must follow at
				// least one RAWCONTACT, as writeRawContacts nests them; otherwise the index is -1
				// and get throws.
				final ContactData contactData = new ContactData();
				((RawContact)(rawContacts.get(rawContacts.size()-1))).addData(contactData);
				attributes = contactData.getValues();
			}
		}
	}

	/**
	 * The photo tag is checked before the value type, so its decoded bytes go to the photo field
	 * and not into attributes. Other tags store decoded bytes for "bytearray" and a decoded string
	 * for "string". Any other type, or a missing tag name, is ignored.
	 */
	public final void parseText(XmlPullParser xpp) throws IOException
	{
		super.parseText(xpp);
		if (valueType != null && tagName != null)
		{
			if (tagName.equals(ContactXmlTags.TAG_CONTACT_PHOTO))
			{
				// getBytes uses the platform default charset before ByteCodec decodes the text.
				final byte[] b = xpp.getText().getBytes();
				photo = ByteCodec.decode(b);
			}
			else if (valueType.equals("bytearray"))
			{
				final byte[] b = xpp.getText().getBytes();
				final byte[] v = ByteCodec.decode(b);
				attributes.put(tagName, v);
			}
			else if (valueType.equals("string"))
			{
				final String str = xpp.getText();
				attributes.put(tagName, StringCodec.decode(str));
			}
		}
	}

	public final void addRawContact(RawContact rawContact)
	{
		rawContacts.add(rawContact);
	}

	private byte[] getPhoto()
	{
		return photo;
	}

	public final void setPhoto(byte[] photo)
	{
		this.photo = photo;
	}

	/**
	 * Inserts the given bytes as a Photo data row linked to newRawId through a one-operation
	 * batch, logging and swallowing any failure; countRecords performs the same insert inline.
	 */
	private static void insertPhoto(ContentResolver resolver, byte[] b, long newRawId)
	{
		try {
			ArrayList ops = new ArrayList();

			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValue(Data.RAW_CONTACT_ID, newRawId)
				.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
				.withValue(Photo.PHOTO, b)
				.build());

			resolver.applyBatch(ContactsContract.AUTHORITY, ops);

		} catch (Exception e)
		{
			Logger2.warnException(e);
		}
	}

	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		if (rawContacts != null)
		{
			final int size = rawContacts.size();
			for (int i = 0; i < size; i++)
			{
				RawContact rawContact = (RawContact) rawContacts.get(i);
				buffer.append(rawContact.toString());
			}
		}
		return buffer.toString();
	}

	/**
	 * Builds the whole contact as XML in memory and returns it as bytes.
	 */
	public final byte[] serializeBytes() throws IOException
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);

		// The prolog names euc-kr and is marked standalone, while the returned bytes are encoded
		// with XmlConstants.CHARSET at the end.
		serializer.startDocument("euc-kr", true);

		// device model name 지정
		serializer.startTag("", "ROOT");
		serializer.attribute("", "model", Build.MODEL);

		serializer.startTag("", ContactXmlTags.TAG_CONTACTS);
		{
			// The photo element is always written, with text only when the photo is non-empty.
			serializer.startTag("", ContactXmlTags.TAG_CONTACT_PHOTO);
			serializer.attribute("", "type", "bytearray");
			if(photo!=null && photo.length > 0)
			{
				serializer.text(ByteCodec.encode(photo));
			}
	    	serializer.endTag("", ContactXmlTags.TAG_CONTACT_PHOTO);

			writeValues(serializer, values);
			// RawContact 객체를 순회하면서 각 객체마다 내부의 ContactData를 순회해서 저장
			writeRawContacts(serializer, rawContacts);
		}
    	// ROOT is still open at this point; endDocument closes any start tags left open.
    	serializer.endTag("", ContactXmlTags.TAG_CONTACTS);

		serializer.endDocument();

		return writer.toString().getBytes(XmlConstants.CHARSET);

	}

	/**
	 * Each raw contact becomes a RAWCONTACT element holding its own values followed by one
	 * CONTACT_DATA element per data row, the nesting that parseStartTag expects on restore.
	 */
	private static void writeRawContacts(XmlSerializer serializer, ArrayList rawContacts) throws IOException
	{
		for (int i = 0; i < rawContacts.size(); i++)
    	{
       		serializer.startTag("", ContactXmlTags.TAG_RAW_CONTACT);
       		RawContact myRawContact = (RawContact) rawContacts.get(i);

	    	// 현재노드에 RawContact object의 value 저장
       		writeValues(serializer, myRawContact.getValues());

	    	// contact_data의 값을 datList에서 읽어와 serialize
	    	ArrayList datList = myRawContact.getDataList();
	    	for (int j = 0; j < datList.size(); j++)
	    	{
	    		serializer.startTag("", ContactXmlTags.TAG_CONTACT_DATA);
	    		ContactData data = (ContactData) datList.get(j);
	    		writeValues(serializer, data.getValues());
	    		serializer.endTag("", ContactXmlTags.TAG_CONTACT_DATA);
	    	}
	    	serializer.endTag("", ContactXmlTags.TAG_RAW_CONTACT);
    	}
	}

	/**
	 * Writes one CONTACT_DATA element per ContactData, the same loop as the inner one in
	 * writeRawContacts.
	 */
	private static void writeContactData(XmlSerializer serializer, ArrayList datList)  throws IOException
	{
		for (int j = 0; j < datList.size(); j++)
    	{
    		serializer.startTag("", ContactXmlTags.TAG_CONTACT_DATA);
    		ContactData data = (ContactData) datList.get(j);
    		writeValues(serializer, data.getValues());
    		serializer.endTag("", ContactXmlTags.TAG_CONTACT_DATA);
    	}
	}
}
