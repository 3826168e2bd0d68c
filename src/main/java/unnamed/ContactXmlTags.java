/*
 * Element names shared by ContactBackup's XML writer and parser, so that backup output and restore
 * input use the same tags.
 */
package unnamed;

public final class ContactXmlTags implements unnamed.XmlConstants
{
	public static final String TAG_CONTACTS = "CONTACTS";
	public static final String TAG_CONTACT_PHOTO = "CONTACT_PHOTO";
	public static final String TAG_RAW_CONTACT = "RAWCONTACT";
	public static final String TAG_CONTACT_DATA = "CONTACT_DATA";
}
