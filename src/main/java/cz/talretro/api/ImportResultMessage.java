/*
 * One message produced for an import item: the item it concerns, its path and value, the item
 * number, related ids and an optional machine-readable form. WSUtils.parseMessageCode splits the
 * incoming text into a message and a code. Both are kept as strings and also as the transient
 * MessageCode object used for translation output. Constructors chain into the six-argument one, so
 * each parses the message, except the empty one used for deserialization.
 */
package cz.talretro.api;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.util.WSTranslationUtil;
import cz.talretro.util.WSUtils;
import cz.talretro.vo.MessageCode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

/**
 * Po importu udava, jak se povedlo jednotlive prvky xml exportu. Pokud bylo naimportovano korektne, chybna zprava nebude vracena. Jinak bude.
 */
public class ImportResultMessage implements Serializable
{
	private static final long serialVersionUID = 2088466019513699513L;

	private String message;
	private String forItem;
	private String path;
	private String value;
	public String messageCode;
	/**
	 * Transient, so after Java deserialization it is null and writeTranslationInfo writes nothing.
	 */
	private transient MessageCode messageCodeObj;
	private int itemNumber;
	private Set<String> ids;
	private String machineReadableMessage;
	
	/**
	 * Defaults to false; only setUrgent changes it.
	 */
	private boolean isUrgent = false;

	public ImportResultMessage(String forItem, String value, String message, int itemNumber, Set<String> ids,
			String machineReadableMessage)
	{
		messageCodeObj = WSUtils.parseMessageCode(message);
		this.message = messageCodeObj.getMsg();
		this.messageCode = messageCodeObj.getCode();
		this.forItem = forItem;
		this.value = value;
		this.itemNumber = itemNumber;
		this.ids = ids;
		this.machineReadableMessage = machineReadableMessage;
	}

	public ImportResultMessage(String forItem, String path, String value, String message, int itemNumber, Set<String> ids,
			String machineReadableMessage)
	{
		this(forItem, value, message, itemNumber, ids, machineReadableMessage);
		// Set after chaining because the six-argument constructor has no path parameter.
		this.path = path;
	}

	public ImportResultMessage(String forItem, String value, String message, int itemNumber, Set<String> ids)
	{
		this(forItem, value, message, itemNumber, ids, null);
	}

	@Deprecated
	public ImportResultMessage(String forItem, String value, String message)
	{
		this(forItem, value, message, null);
	}

	@Deprecated
	public ImportResultMessage(String forItem, String value, String message, String machineReadableMessage)
	{
		this(forItem, value, message, 0, null, machineReadableMessage);
	}

	public ImportResultMessage(String message)
	{
		// A general message with no item, value, number or ids.
		this(null, null, message, 0, null, null);
	}

	public ImportResultMessage()
	{
		// pro deserializace
	}

	public String getFor()
	{
		return forItem;
	}

	public void setFor(String forItem)
	{
		this.forItem = forItem;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getMessage()
	{
		return message;
	}

	public String getValue()
	{
		return value;
	}


	public String getMessageCode()
	{
		return messageCode;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Set<String> getIds()
	{
		return ids;
	}

	public void setIds(Set<String> ids)
	{
		this.ids = ids;
	}

	@Override
	public String toString()
	{
		// Renders as message, item and value, e.g. "Bad date: datum - 32.1.".
		return this.message + ": " + this.forItem + " - " + this.value;
	}

	public int getItemNumber()
	{
		return itemNumber;
	}

	public void setItemNumber(int itemNumber)
	{
		this.itemNumber = itemNumber;
	}

	public String getMachineReadableMessage()
	{
		return machineReadableMessage;
	}

	public boolean isUrgent()
	{
		return isUrgent;
	}

	public void setUrgent(boolean isUrgent)
	{
		this.isUrgent = isUrgent;
	}

	/**
	 * Drops the code but keeps the text. The object is rebuilt from the message alone only if it
	 * already existed, so a deserialized instance still has none.
	 */
	public void clearMessageCode()
	{
		messageCode = null;
		if(messageCodeObj != null)
		{
			messageCodeObj = new MessageCode(getMessage());
		}
	}
	
	public void setMessage(String message)
	{
		// Reparses like the constructor, so the code is replaced along with the text.
		messageCodeObj = WSUtils.parseMessageCode(message);
		this.message = messageCodeObj.getMsg();
		this.messageCode = messageCodeObj.getCode();
	}	
	
	public void writeTranslationInfo(DataWriter writer) throws IOException
	{
		if(messageCodeObj != null)
			WSTranslationUtil.writeTranslationInfo(messageCodeObj, writer);
	}
}
