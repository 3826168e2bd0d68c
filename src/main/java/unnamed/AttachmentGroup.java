/*
 * Keeps an ordered list of Attachment objects, clears them together and renders them as one text
 * block that starts with a size line. clear releases every attachment and then nulls the list, so
 * the group cannot be used afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class AttachmentGroup
{
	protected ArrayList attachments = null;

	public AttachmentGroup() {
		attachments = new ArrayList();
	}

	public final void clear() {
		// Null elements are skipped here, but toString does not skip them, so keep the list free
		// of nulls.
		Iterator localIterator = attachments.iterator();
		while (localIterator.hasNext()) {
			Attachment localAttachment = (Attachment)localIterator.next();
			if (localAttachment != null) {
				localAttachment.clear();
			}
		}

		attachments.clear();
		// Any later call on this group, including a second clear, dereferences the null list.
		attachments = null;
	}

	public final ArrayList getAttachments() {
		return attachments;
	}

	private Attachment getAttachment(int paramInt) {
		return (Attachment)attachments.get(paramInt);
	}

	private void addAttachment(Attachment paramAttachment) {
		attachments.add(paramAttachment);
	}

	private static Attachment newAttachment() {
		return new Attachment();
	}

	@Override
	public final String toString() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("Attach size:").append(attachments.size()).append("\n");

		Iterator localIterator = attachments.iterator();
		while (localIterator.hasNext()) {
			Attachment localAttachment = (Attachment)localIterator.next();
			localStringBuffer.append(localAttachment.toString());
		}

		localStringBuffer.append("\n");

		return localStringBuffer.toString();
	}
}
