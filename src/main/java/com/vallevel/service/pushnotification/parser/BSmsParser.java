/*
 * Parses the body of a mobile-terminated SMS into public result fields for a sync alert, a
 * sync-settings update or an item command. parse stores the body, and setCurrentMessage classifies
 * it by its first four characters into mMessageType. processCurrentMessage then dispatches to one
 * of three parsers. parseSmsAlert reads fixed-width hex fields by index. parseSmsSettings checks
 * the end marker and version, Base64-decodes the rest and reads it through the private Tokenizer.
 * parseSmsCommand reads a hex command id and item id, then splits Base64 parameters on a
 * delimiter. The parse methods overwrite only the fields a message carries, so most results from
 * an earlier message stay on the same instance.
 */
package com.vallevel.service.pushnotification.parser;

import android.text.TextUtils;
import android.util.Log;

import com.vallevel.app.CoreConfig;
import com.vallevel.tools.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Parser MT SMS
 */
public class BSmsParser
{
	/**
	 * const string	:	debug
	 */
	private static final String	TAG			= "BSmsParser - ";
	/**
	 * constant integer	:	mode user inactivity
	 */
	public final static	int		SMS_STIMULATION_TYPE_USER_INACTIVITY	= 1;
	/**
	 * constant integer	:	mode never used
	 */
	public final static	int		SMS_STIMULATION_TYPE_NEVER_USED			= 2;
	/**
	 * constant integer	:	mode non usage
	 */
	public final static	int		SMS_STIMULATION_TYPE_NON_USAGE			= 3;
	/**
	 * main body of MT SMS
	 */
	public String		_body;
	/**
	 * to of MT SMS
	 */
	public String		_to;
	/**
	 * guid of MT SMS
	 */
	public String		_guid;
	/**
	 * message type of MT SMS
	 */
	public SmsCommand	mMessageType;
	//
	// for sync sms
	public boolean		mIsVoxSms;
	// for soft commands sms including sync sms settings
	public String		mLogin;
	public String		mPassword;
	public String		mUrl;
	/**
	 * -1 equals SmsSettingsRaomingModes.NOT_SET; it becomes ALLOW or FORBID only when a GLOBAL
	 * ALLOW_ROAMING setting is parsed.
	 */
	public int			mRoaming			= -1;
	/**
	 * -1 equals SmsSettingsSchedulingModes.NOT_SET; set from the integer value of a SCHEDULER
	 * SCHEDULING_MODE setting.
	 */
	public int			mScheduleType		= -1;
	/**
	 * -1 until a SCHEDULER DAY_OF_WEEK setting arrives; it holds -1 again if that setting was not
	 * sent with the INTEGER value type.
	 */
	public int			mScheduleDayOfWeek	= -1;
	public int			mScheduleDayOfMonth	= -1;
	/**
	 * Group ids whose AUTO_SYNC_TASK value was nonzero; this is only assigned when at least one
	 * exists, so it is null rather than empty otherwise.
	 */
	public int[]		mAutoSyncAddDbs;
	/**
	 * Group ids whose AUTO_SYNC_TASK value was exactly zero; built the same way as
	 * mAutoSyncAddDbs.
	 */
	public int[]		mAutoSyncRemoveDbs;
	public int			mStimulationType;
	public int			mDbIds;
	// for smssoft specific commands
	public int			mCommandId;
	/**
	 * Read as 16 hex characters and replaced by their decimal form, so "00000000000000FF" is
	 * stored as "255".
	 */
	public String		mItemId;
	/**
	 * Decoded command parameters in the order they appear, split on
	 * SmsSpecificCommands.PARAM_DELIMITER.
	 */
	public ArrayList<String>	mArrrayItemParams;
	/**
	 * Number of entries filled in mConnectorSync; parseSmsAlert sets it to 0 before any check, so
	 * an early return reports no connectors.
	 */
	public int			mConnectorSyncSize;
	/**
	 * One entry per connector named in an alert, or a single ALL entry when the alert lists none.
	 */
	public BConnectorSync[]	mConnectorSync;
	
	/**
	 * Raw body kept between setCurrentMessage and processCurrentMessage, which read it instead of
	 * taking a parameter.
	 */
	private String		mCurrentMessage;
	
	/**
	 * The && false keeps these verbose logs off even when CoreConfig.DEBUG is on.
	 */
	private static final boolean	LOCAL_DEBUG	= CoreConfig.DEBUG && false;

	/**
	 * Constructor for BSmsParser.java
	 */
	public BSmsParser()
	{
	}

	/**
	 * This method will be use to parse a message
	 * @param messageBody
	 */
	public void parse(String messageBody)
	{
		// A null body returns before classification, so mMessageType keeps its previous value
		// (null on a fresh instance).
		if (messageBody == null)
		{
			if (CoreConfig.DEBUG)
			{
				Log.v(CoreConfig.TAG_APP, TAG + "messageBody is null");
			}
			return;
		}
		mCurrentMessage = messageBody;
		if (LOCAL_DEBUG)
		{
			Log.v(CoreConfig.TAG_APP, TAG + "messageBody length : " + mCurrentMessage.length());
		}
		// Classification must come first: it sets mMessageType, which the dispatch switch reads,
		// and NONE skips parsing entirely.
		setCurrentMessage();
		if (mMessageType != SmsCommand.NONE)
		{
			processCurrentMessage();
		}
	}

	/**
	 * This method will be use to get the signature of the message
	 */
	private void setCurrentMessage()
	{
		// Reset before the length check so that a short or unrecognized body always ends as NONE.
		mMessageType = SmsCommand.NONE;
		//
		if (mCurrentMessage == null || mCurrentMessage.length() < SmsSignatures.SIZE)
		{
			if (CoreConfig.DEBUG)
			{
				Log.v(CoreConfig.TAG_APP, TAG + "setCurrentMessage Error the message type is unknown");
			}
			return;
		}
		//
		String signature = mCurrentMessage.substring(0, SmsSignatures.SIZE);
		if (LOCAL_DEBUG)
		{
			Log.v(CoreConfig.TAG_APP, TAG + "BSmsParser - setCurrentMessage signature is : " + signature);

		}
		//
		if (signature.equalsIgnoreCase(SmsSignatures.ALERT))
		{
			mMessageType = SmsCommand.SYNC;
		}
		else if (signature.equalsIgnoreCase(SmsSignatures.SETTINGS))
		{
			mMessageType = SmsCommand.SYNC_SETTINGS;
		}
		else if (signature.equalsIgnoreCase(SmsSignatures.COMMAND))
		{
			mMessageType = SmsCommand.COMMAND_UNKNOWN;
		}
	}

	/**
	 * Process the current message to parse it
	 */
	public void processCurrentMessage()
	{
		if (LOCAL_DEBUG)
		{
			Log.v(CoreConfig.TAG_APP, TAG + "processCurrentMessage");

		}
		try
		{
			switch (mMessageType)
			{
				case SYNC:
				{
					parseSmsAlert(mCurrentMessage);
					break;
				}
				case SYNC_SETTINGS:
				{
					parseSmsSettings(mCurrentMessage);
					break;
				}
				case COMMAND_UNKNOWN:
				{
					parseSmsCommand(mCurrentMessage);
					break;
				}
				default:
				{
					if (LOCAL_DEBUG)
					{
						Log.v(CoreConfig.TAG_APP, TAG + "processCurrentMessage SMS type not supported");

					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			// Parse errors thrown from parseSmsAlert, such as NumberFormatException or
			// StringIndexOutOfBoundsException, end here. Any fields already assigned keep their
			// values.
			Log.e(CoreConfig.TAG_APP, TAG + "Can not parse SMS", e);
		}
	}

	/**
	 * Define alert command
	 */
	public static class SmsAlertCommands
	{
		/**
		 * Codes in the two hex characters after the version; parseSmsAlert maps BACKUP, RESTORE,
		 * SLOW_SYNC and FAST_SYNC onto SmsAlertSyncModes.
		 */
		public final static int	NONE		= 0x00;
		public final static int	BACKUP		= 0x01;
		public final static int	RESTORE		= 0x02;
		public final static int	SLOW_SYNC	= 0x04;
		public final static int	FAST_SYNC	= 0x08;
		public final static int	SIZE		= 0x02;
	}

	/**
	 * Define the sizes used by each fields
	 */
	public static class SmsAlertsSizes
	{
		/**
		 * Widths in hex characters. SYNC_MODE (8) is used for both the connector id and its base
		 * sync mode; PARAM_LENGTH (2) holds a byte count.
		 */
		public final static int	SYNC_MODE			= 0X08;
		public final static int	CONNECTOR_NUMBER	= 0x02;
		public final static int	PARAM_TYPE			= 0x01;
		public final static int	PARAM_LENGTH		= 0x02;
		public final static int	END_CHARACTER		= 0x02;
	}

	/**
	 * Define signatures of sync over sms
	 */
	public static class SmsSignatures
	{
		public final static String	ALERT		= "004F";
		public final static String	SETTINGS	= "0051";
		public final static String	FORMAT		= "0053";
		public final static String	STIMULATION	= "0055";
		public final static String	COMMAND		= "0100";
		/**
		 * All signatures are four characters; a body shorter than this is classified NONE.
		 */
		public final static int		SIZE		= 0x04;
	}

	/**
	 * Define versions of sync over sms
	 */
	public static class SmsVersions
	{
		public final static String	V1_0	= "312E30";
		public final static String	V1_1	= "312E31";
		/**
		 * The version field always has six characters and starts right after the signature.
		 */
		public final static int		SIZE	= 0x06;
	}

	/**
	 * Define versions of sync over sms in binary
	 */
	public static class SmsVersionsBinary
	{
		public final static String	V1_0	= "1.0";
		public final static int		SIZE	= 0x03;
	}

	/**
	 * Define supported aler connectors
	 */
	public static class SmsAlertConnectorsIds
	{
		/**
		 * Bit flags. AGENDA is EVENT|TASK, and ALL (0xE08F) sets the CONTACT, EVENT, TASK, EMAIL,
		 * SMS, PHOTO, VIDEO and MUSIC bits but not CALLLOGS.
		 */
		public final static int	CONTACT	= 0x01;
		public final static int	EVENT	= 0x02;
		public final static int	TASK	= 0x04;
		public final static int	AGENDA	= 0x06;
		public final static int	EMAIL	= 0x08;
		public final static int	CALLLOGS	= 0x10;
		public final static int	SMS		= 0x80;
		public final static int	PHOTO	= 0x2000;
		public final static int	VIDEO	= 0x4000;
		public final static int	MUSIC	= 0x8000;
		public final static int	ALL		= 0xE08F;
		public final static int	SIZE	= 0x08;
	}

	/**
	 * Define the sync modes
	 */
	public static class SmsAlertSyncModes
	{
		/**
		 * NOT_SET (0) in a connector's base mode means the connector inherits the alert-wide type;
		 * BACKUP, RESTORE and SYNC are the alert-wide types parseSmsAlert can produce.
		 */
		public final static int	NOT_SET			= 0x00;
		public final static int	TWO_WAY_SYNC	= 0x01;
		public final static int	SLOW_SYNC		= 0x02;
		public final static int	ONE_WAY_CLIENT	= 0x03;
		public final static int	REFRESH_CLIENT	= 0x04;
		public final static int	ONE_WAY_SERVER	= 0x05;
		public final static int	REFRESH_SERVER	= 0x06;
		public final static int	OWNER_SYNC		= 0x07;
		public final static int	IMPORT_SYNC		= 0x08;
		public final static int	BACKUP			= 0x64;
		public final static int	RESTORE			= 0x65;
		public final static int	SYNC			= 0x66;
	}

	/**
	 * Define global settings group id
	 */
	public static class SmsSettingsGroupIds
	{
		/**
		 * Values of the group byte in a settings record. GLOBAL and SCHEDULER set fields directly,
		 * while the DB_* groups feed the auto-sync add and remove lists.
		 */
		public final static int	GLOBAL			= 0;
		public final static int	DB_CONTACT		= 1;
		public final static int	DB_EVENT		= 2;
		public final static int	DB_TASK			= 3;
		public final static int	SCHEDULER		= 13;
		public final static int	DB_PHOTO		= 14;
		public final static int	DB_VIDEO		= 15;
		public final static int	DB_MUSIC		= 16;
		public final static int	SIZE			= 1;
	}

	/**
	 * Define global settings value type
	 */
	public static class SmsSettingsValueTypes
	{
		/**
		 * Choose which Tokenizer reader consumes a setting's value bytes; any other type reads
		 * nothing.
		 */
		public final static int	STRING		= 1;
		public final static int	INTEGER		= 2;
		public final static int	BOOLEAN		= 3;
		public final static int	SIZE		= 1;
	}

	/**
	 * Define global settings scheduling modes (for scheduler settings)
	 */
	public static class SmsSettingsSchedulingModes
	{
		public final static int	NOT_SET				= -1;
		public final static int	NONE				= 0x00;
		public final static int	DAILY				= 0x03;
		public final static int	WEEKLY				= 0x04;
		public final static int	MONTHLY				= 0x05;
		public final static int	AT_ANY_CHANGE		= 0x06;
		public final static int	WARNING_MESSAGE		= 0x07;
	}

	/**
	 * Define global settings roaming modes
	 */
	public static class SmsSettingsRaomingModes
	{
		public final static int	NOT_SET		= -1;
		public final static int	FORBID		= 0x00;
		public final static int	ALLOW		= 0x03;
	}

	/**
	 * Define global settings ids
	 */
	public static class SmsSettingsSettingsIds
	{
		/**
		 * Setting ids, each read as one byte. SIZE (1) is also reused as the width of the group
		 * and value-type bytes and of the leading byte that is skipped.
		 */
		public final static int	LOGIN			= 0x00;
		public final static int	PASSWORD		= 0x01;
		public final static int	URL				= 0x02;
		public final static int	ALLOW_ROAMING	= 0x05;
		public final static int	AUTO_SYNC_TASK	= 0x13;
		public final static int	SCHEDULING_MODE	= 0x65;
		public final static int	DAY_OF_WEEK		= 0x66;
		public final static int	DAY_OF_MONTH	= 0x67;
		public final static int	SIZE			= 1;
	}

	/**
	 * Define stimulation ids
	 */
	public static class SmsStimulationDbIds
	{
		public final static int	CONTACT			= 0x01;
		public final static int	EVENT			= 0x02;
		public final static int	TASK			= 0x04;
		public final static int	PHOTO			= 0x2000;
		public final static int	VIDEO			= 0x4000;
		public final static int	MUSIC			= 0x8000;
		public final static int	SIZE			= 4;
	}

	/**
	 * Define stimulation modes
	 */
	public static class SmsStimulationTypes
	{
		public final static int	USER_INACTIVITY		= 0;
		public final static int	NEVER_USED			= 1;
		public final static int	NON_USAGE			= 2;
		public final static int	SIZE				= 1;
	}

	/**
	 * Define sizes used for stimulation
	 */
	public static class SmsStimulationSizes
	{
		public final static int	SIGNATURE			= 2;
		public final static int	DB_COUNT			= 1;
	}

	/**
	 * Define generic sizes for global settings commands 
	 */
	public static class SmsSettingsCommands
	{
		public final static int	REPLACE				= 0;
		public final static int	SIZE				= 2;
	}

	/**
	 * Define global settings operation type
	 */
	public static class SmsSettingsOperations
	{
		/**
		 * REPLACE is the only operation parseSmsSettings1_1 accepts; any other value throws.
		 */
		public final static int	REPLACE				= 1;
		public final static int	SIZE				= 1;
	}

	/**
	 * Define sizes used for global settings
	 */
	public static class SmsSettingsGlobalSizes
	{
		/**
		 * One byte each, so a settings message carries at most 255 settings and each value is at
		 * most 255 bytes.
		 */
		public final static int	NUMBER_OF_SETTINGS	= 1;
		public final static int	END					= 1;
		public final static int	SETTINGS_VALUE_SIZE	= 1;
		public final static int	VALUE_LENGTH		= 1;
	}

	/**
	 * Define settings types
	 */
	public static class SmsSettingsTypes
	{
		public final static int	ASCII				= 1;
		public final static int	UTF8				= 1;
		public final static int	SIZE				= 2;
	}

	/**
	 * Define settings ids
	 */
	public static class SmsSettingsIds
	{
		public final static int	LOGIN				= 1;
		public final static int	PASSWORD			= 2;
		public final static int	URL					= 3;
		public final static int	SIZE				= 2;
	}

	/**
	 * Define sizes used for settings
	 */
	public static class SmsSettingsSizes
	{
		public final static int	SETTING_NUMBER		= 2;
		public final static int	VALUE_LENGTH		= 2;
	}

	/**
	 * Reads values from a decoded settings message
	 */
	private static class Tokenizer
	{
		/**
		 * The decoded settings payload. _pos is one shared cursor that every next* call advances,
		 * so reads must follow the wire order exactly.
		 */
		private final byte[]	_message;
		/**
		 * No bounds checks: reading past the end throws ArrayIndexOutOfBoundsException, which
		 * parseSmsSettings catches.
		 */
		private int				_pos;

		/**
		 * Constructor for Tokenizer.java
		 */
		public Tokenizer(final byte[] message)
		{
			_message = message;
			_pos = 0;
		}

		/**
		 * Skips bytes without reading them.
		 */
		public void incrementPos(final int i)
		{
			_pos += i;
		}

		/**
		 * Reads a big-endian integer of the given length in bytes
		 */
		public int nextInteger(final int length)
		{
			// Each byte is ORed in and then shifted left, except after the last byte. Bytes 0x01
			// 0x2C with length 2 give 0x012C = 300. Length 0 returns 0 and does not move, and
			// lengths over 4 lose the high bytes.
			int val = 0;
			for (int i = _pos; i < _pos + length; ++i)
			{
				val |= _message[i] & 0xff;
				if (i < _pos + length - 1)
				{
					val = val << 8;
				}
			}
			_pos += length;
			return val;
		}

		public String nextString(final int length) throws UnsupportedEncodingException
		{
			String str;
			// Decodes exactly length bytes as UTF-8, so a multi-byte character takes several of
			// the counted bytes.
			str = new String(_message, _pos, length, "UTF-8");
			_pos += length;
			return str;
		}

		/**
		 * Only the first byte of the value is checked
		 */
		public boolean nextBoolean(final int length)
		{
			// Any nonzero first byte means true; all length bytes are consumed regardless.
			final boolean val = _message[_pos] == 0x00 ? false : true;
			_pos += length;
			return val;
		}
	}

	/**
	 * Define generic connector values
	 */
	public static class BConnectorSync
	{
		/**
		 * A connector bit from SmsAlertConnectorsIds, or ALL when the alert named no connectors.
		 */
		public int		connectorId;
		public int		syncMainType;
		/**
		 * Only the all-connectors branch assigns this (to 0).
		 */
		public int		connectorDataType;
		/**
		 * Counted in hex characters, twice the byte count sent in the message.
		 */
		public int		connectorParamLength;
		public String	connectorParam;

		/**
		 * Constructor for BConnectorSync.java
		 */
		public BConnectorSync()
		{

		}
	}

	/**
	 * Define MT SMS keys
	 */
	public static class SmsMessage
	{
		public final static String	GUID	= "GUID";
		public final static String	TO		= "TO";
		public final static String	BODY	= "BODY";
	}

	/**
	 * Define sms specific commands ids (data incoming)
	 */
	public static class SmsSpecificCommands
	{
		public final static int		NONE			= 0;
		public final static String	COMMAND_ID		= "COMMAND_ID";
		public final static String	SOURCETYPE_ID	= "SOURCETYPE_ID";
		public final static String	ITEM_ID			= "ITEM_ID";
		public final static String	ITEM_PARAMS		= "ITEM_PARAMS";
		/**
		 * Separates parameters in the decoded command payload.
		 */
		public final static String	PARAM_DELIMITER	= "|#|";
		/**
		 * Width in hex characters of the item id, which must parse as a non-negative long.
		 */
		public final static int		ITEM_ID_SIZE	= 16;
		//
		public final static int		SIZE			= 2;
	}

	/**
	 * Define sms commands types
	 */
	public enum SmsCommand
	{
		/**
		 * NONE stops parse from dispatching. COMMAND_UNKNOWN is the type given to the COMMAND
		 * signature, and it routes to parseSmsCommand.
		 */
		NONE, COMMAND_UNKNOWN, SYNC_SETTINGS, SYNC
	}

	/**
	 * This method will be use to parse a sms alert
	 * @param message
	 */
	protected void parseSmsAlert(String message)
	{
		//
		if (LOCAL_DEBUG)
		{
			Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert SMS alert");
		}
		//
		mConnectorSyncSize = 0;
		// Shorter bodies return here with mConnectorSyncSize already zero and mConnectorSync
		// unchanged.
		if (message.length() < SmsVersions.SIZE)
		{
			if (CoreConfig.DEBUG)
			{
				Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert : wrong size");
			}
			return;
		}
		//
		String version = message.substring(SmsSignatures.SIZE, SmsSignatures.SIZE + SmsVersions.SIZE);
		if (version.equals(SmsVersions.V1_1))
		{
			// the message must end with "00"
			int crc = Integer.parseInt(message.substring(message.length() - SmsValues.END_SIZE, message.length()));
			if (crc == 0)
			{
				int index = SmsSignatures.SIZE + SmsVersions.SIZE;
				// For example "08" is FAST_SYNC and maps to SYNC (0x66). An unlisted code such as
				// "03" leaves clientMainType at 0, which is NOT_SET.
				int syncModeTmp = Integer.parseInt(message.substring(index, index + SmsAlertCommands.SIZE), 16);
				if (LOCAL_DEBUG)
				{
							Log.v(CoreConfig.TAG_APP, TAG	+ "parseSmsAlert : MainType="
									+ syncModeTmp);
				}
				//
				int clientMainType = 0;
				switch (syncModeTmp)
				{
					case SmsAlertCommands.BACKUP:
					{
						clientMainType = SmsAlertSyncModes.BACKUP;
						break;
					}
					case SmsAlertCommands.RESTORE:
					{
						clientMainType = SmsAlertSyncModes.RESTORE;
						break;
					}
					case SmsAlertCommands.SLOW_SYNC:
					case SmsAlertCommands.FAST_SYNC:
					{
						clientMainType = SmsAlertSyncModes.SYNC;
						break;
					}
				}
				if (LOCAL_DEBUG)
				{
					Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert : syncMainType=" + clientMainType);
				}
				//
				index += SmsAlertCommands.SIZE;
				// Layout from here: per connector, 8 hex characters of id, 8 of base mode, 2 of
				// parameter byte count, then the parameter. For "…01" + "00000001" + "00000000" +
				// "02" + "ABCD" + "00", connector 1 inherits the alert type and gets parameter
				// "ABCD".
				mConnectorSyncSize = Integer.parseInt(message.substring(index, index + SmsAlertsSizes.CONNECTOR_NUMBER), 16);
				if (LOCAL_DEBUG)
				{
					Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert : connector sync size=" + mConnectorSyncSize);
				}
				//
				index	+= SmsAlertsSizes.CONNECTOR_NUMBER;
				// A zero count means every connector, represented as one ALL entry carrying the
				// alert-wide type.
				if (mConnectorSyncSize == 0)
				{
					// all connectors to be synced
					mConnectorSyncSize = 1;
					mConnectorSync = new BConnectorSync[1];
					mConnectorSync[0] = new BConnectorSync();
					mConnectorSync[0].connectorId = SmsAlertConnectorsIds.ALL;
					mConnectorSync[0].syncMainType = clientMainType;
					mConnectorSync[0].connectorDataType = 0;
					mConnectorSync[0].connectorParamLength = 0;
				}
				else
				{
					mConnectorSync = new BConnectorSync[mConnectorSyncSize];
					for (int loop = 0; loop < mConnectorSyncSize; loop++)
					{
						mConnectorSync[loop] = new BConnectorSync();
						mConnectorSync[loop].connectorId = Integer.parseInt(
								message.substring(
										index,
										index + SmsAlertsSizes.SYNC_MODE),
										16);
						index += SmsAlertsSizes.SYNC_MODE;
						int syncModeBase = Integer.parseInt(message.substring(index, index
								+ SmsAlertsSizes.SYNC_MODE), 16);
						index += SmsAlertsSizes.SYNC_MODE;
						if (LOCAL_DEBUG)
						{
							Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert : connector[" + loop + "] baseSyncMode=" + syncModeBase);
						}
						// A nonzero base mode from the message overrides the alert-wide type for
						// this connector only.
						if (syncModeBase != SmsAlertSyncModes.NOT_SET)
						{
							mConnectorSync[loop].syncMainType = syncModeBase;
						}
						else
						{
							mConnectorSync[loop].syncMainType = clientMainType;
						}
						if (LOCAL_DEBUG)
						{
							Log.v(CoreConfig.TAG_APP, TAG + "parseSmsAlert : connector[" + loop + "] syncMainType=" + mConnectorSync[loop].syncMainType);
						}
						// Only the low 7 bits count, so "85" means 5 bytes, which is 10 hex
						// characters.
						int paramLength = Integer.parseInt(message.substring(index, index
								+ SmsAlertsSizes.PARAM_LENGTH), 16) & 0x7F;
						index += SmsAlertsSizes.PARAM_LENGTH;
						mConnectorSync[loop].connectorParamLength = paramLength * 2;
						mConnectorSync[loop].connectorParam = message.substring(index, index
								+ mConnectorSync[loop].connectorParamLength);
						index += mConnectorSync[loop].connectorParamLength;
					}
				}
			}
			// Set for every V1_1 alert, including one whose last two characters were not zero.
			mIsVoxSms = true;
		}
		
	}

	/**
	 * This method will be use to parse a sms settings
	 * @param message
	 */
	private void parseSmsSettings(String message)
	{
		if (LOCAL_DEBUG)
		{
			Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings");
		}
		try
		{
			// The last two characters must exactly equal SmsValues.END; otherwise the method
			// returns silently with nothing parsed.
			if (!message.regionMatches(false, message.length() - SmsValues.END_SIZE,
					SmsValues.END, 0, SmsValues.END_SIZE))
			{
				return;
			}
			// Compares the six characters after the signature. V1_0 is only logged, and other
			// versions are ignored.
			if (message.regionMatches(false, SmsSignatures.SIZE, SmsVersions.V1_0, 0,
					SmsVersions.SIZE))
			{
				if (LOCAL_DEBUG)
				{
					Log.d(CoreConfig.TAG_APP, TAG + "SMS Settings V1.0 is not supported, please use V1.1");
				}
			}
			else if (message.regionMatches(false, SmsSignatures.SIZE, SmsVersions.V1_1, 0,
					SmsVersions.SIZE))
			{
				// Passes only the Base64 text between the version and the end marker.
				parseSmsSettings1_1(message.substring(SmsSignatures.SIZE + SmsVersions.SIZE,
						message.length() - SmsValues.END_SIZE));
			}
		}
		catch (Exception e)
		{
			Log.e(CoreConfig.TAG_APP, TAG + "parseSmsSettings Error parsing SMS Settings: " + e);
		}
	}

	/**
	 * This method will be use to parse sms settings version 1.1
	 * @param message
	 * @throws Exception
	 */
	protected void parseSmsSettings1_1(String message) throws Exception
	{
		byte[] messageByte = null;
		// Turns the Base64 text into the binary records that the Tokenizer walks.
		messageByte = Base64.decodeBase64(message.getBytes());
		int operation = 0;
		final Tokenizer tokenizer = new Tokenizer(messageByte);
		final ArrayList<Integer> addDbIds = new ArrayList<Integer>(2);
		final ArrayList<Integer> removeDbIds = new ArrayList<Integer>(2);
		boolean dbSetting = false;
		if (LOCAL_DEBUG)
		{
			Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 SMS settings version 1.1");
		}
		// Set before the operation is checked, so an unsupported operation still leaves this true.
		mIsVoxSms = true;
		// The first decoded byte is skipped unread; the operation byte follows it.
		tokenizer.incrementPos(SmsSettingsSettingsIds.SIZE);
		operation = tokenizer.nextInteger(SmsSettingsOperations.SIZE);
		switch (operation)
		{
			case SmsSettingsOperations.REPLACE:
			{
				// Each record is group, setting id, value type and value length (one byte each),
				// then the value. For example 00 00 01 04 "user" sets mLogin to "user".
				final int numberOfSettings = tokenizer.nextInteger(SmsSettingsGlobalSizes.NUMBER_OF_SETTINGS);
				for (int i = 0; i < numberOfSettings; ++i)
				{
					// use variable to check if the setting value is a DB ID.
					dbSetting = false;
					// get group id
					final int groupId = tokenizer.nextInteger(SmsSettingsSettingsIds.SIZE);
					// get the setting id
					final int settingsId = tokenizer.nextInteger(SmsSettingsSettingsIds.SIZE);
					// get the settings value type
					final int settingsValueType = tokenizer.nextInteger(SmsSettingsSettingsIds.SIZE);
					
					// get the setting value length
					final int valueSize = tokenizer.nextInteger(SmsSettingsGlobalSizes.SETTINGS_VALUE_SIZE);
					if (LOCAL_DEBUG)
					{
						Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 numberOfSettings = " + numberOfSettings + ", groupId = " + groupId + ", settingsId = " + settingsId + ", settingsValueType = " + settingsValueType + ", valueSize = " + valueSize);
					}
					// Defaults for a value type that does not match. A LOGIN sent as INTEGER sets
					// mLogin to null, and an AUTO_SYNC_TASK sent as STRING counts as nonzero,
					// because -1 is not 0.
					String valueString = null;
					int valueInteger = -1;
					boolean valueBoolean = false;
					// get value according to the type
					switch (settingsValueType)
					{
						case SmsSettingsValueTypes.STRING:
						{
							valueString = tokenizer.nextString(valueSize);
							break;
						}
						case SmsSettingsValueTypes.INTEGER:
						{
							valueInteger = tokenizer.nextInteger(valueSize);
							break;
						}
						case SmsSettingsValueTypes.BOOLEAN:
						{
							valueBoolean = tokenizer.nextBoolean(valueSize);
							break;
						}
					}
					switch (groupId)
					{
						case SmsSettingsGroupIds.GLOBAL:
						{
							switch (settingsId)
							{
								case SmsSettingsSettingsIds.LOGIN:
								{
									mLogin = valueString;
									break;
								}
								case SmsSettingsSettingsIds.PASSWORD:
								{
									mPassword = valueString;
									break;
								}
								case SmsSettingsSettingsIds.URL:
								{
									mUrl = valueString;
									break;
								}
								case SmsSettingsSettingsIds.ALLOW_ROAMING:
								{
									if (valueBoolean)
									{
										mRoaming = SmsSettingsRaomingModes.ALLOW;
									}
									else
									{
										mRoaming = SmsSettingsRaomingModes.FORBID;
									}
									break;
								}
								default:
								{
									if (LOCAL_DEBUG)
									{
										Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 Error parsing SMS Settings - unknown settings Id for global group: " + settingsId);
									}
									break;
								}
							}
							break;
						}
						case SmsSettingsGroupIds.SCHEDULER:
						{
							switch (settingsId)
							{
								case SmsSettingsSettingsIds.SCHEDULING_MODE:
								{
									mScheduleType = valueInteger;
									if (LOCAL_DEBUG)
									{
										Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 SMS Settings - schedule type : " + mScheduleType);
									}
									break;
								}
								case SmsSettingsSettingsIds.DAY_OF_WEEK:
								{
									mScheduleDayOfWeek = valueInteger;
									break;
								}
								case SmsSettingsSettingsIds.DAY_OF_MONTH:
								{
									mScheduleDayOfMonth = valueInteger;
									break;
								}
								default:
								{
									if (LOCAL_DEBUG)
									{
										Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 Error parsing SMS Settings - unknown settings Id for scheduler group: " + settingsId);
									}
									break;
								}
							}
							break;
						}
						case SmsSettingsGroupIds.DB_CONTACT:
						case SmsSettingsGroupIds.DB_EVENT:
						case SmsSettingsGroupIds.DB_TASK:
						case SmsSettingsGroupIds.DB_PHOTO:
						case SmsSettingsGroupIds.DB_VIDEO:
						case SmsSettingsGroupIds.DB_MUSIC:
						{
							// DB groups are handled after this switch, because their meaning
							// depends on settingsId rather than on a field.
							dbSetting = true;
							break;
						}
						default:
						{
							if (LOCAL_DEBUG)
							{
								Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 Error parsing SMS Settings - unknown group Id: " + groupId);
							}
							break;
						}
					}
					if (dbSetting)
					{
						switch (settingsId)
						{
							case SmsSettingsSettingsIds.AUTO_SYNC_TASK:
							{
								// A zero value disables auto-sync for the group. Bytes 01 13 02 01
								// 00 put DB_CONTACT (1) in the remove list.
								if (valueInteger == 0)
								{
									removeDbIds.add(groupId);									
								}
								else
								{
									addDbIds.add(groupId);									
								}
								break;
							}
							default:
							{
								if (LOCAL_DEBUG)
								{
									Log.d(CoreConfig.TAG_APP, TAG + "parseSmsSettings1_1 Error parsing SMS Settings - unknown settings Id for database group: " + settingsId);
								}
								break;
							}
						}
						
					}
				}
				// The arrays are only replaced when the lists are non-empty, so earlier arrays on
				// this instance survive an empty update.
				if (!addDbIds.isEmpty())
				{
					mAutoSyncAddDbs = new int[addDbIds.size()];
					for (int i = 0; i < addDbIds.size(); i++)
					{
						mAutoSyncAddDbs[i] = addDbIds.get(i);
					}
				}
				if (!removeDbIds.isEmpty())
				{
					mAutoSyncRemoveDbs = new int[removeDbIds.size()];
					for (int i = 0; i < removeDbIds.size(); i++)
					{
						mAutoSyncRemoveDbs[i] = removeDbIds.get(i);
					}
				}
				break;
			}
			default:
			{
				// Propagates to parseSmsSettings, which logs it; no settings have been read at
				// this point.
				throw new Exception("Unknown operation type: " + operation);
			}
		}
	}

	/**
	 * This method will be use to parse a sms command
	 * @param message
	 */
	private void parseSmsCommand(String message)
	{
		if (LOCAL_DEBUG)
		{
			Log.d(CoreConfig.TAG_APP, TAG + "parseSmsCommand");
		}
		try
		{
			// Shorter bodies are rejected before any field changes.
			if (message.length() < SmsVersions.SIZE)
			{
				Log.e(CoreConfig.TAG_APP, TAG + "parseSmsCommand : wrong size");
				return;
			}
			String version = message.substring(SmsSignatures.SIZE, SmsSignatures.SIZE + SmsVersions.SIZE);
			// the message must end with "00"
			int crc = Integer.parseInt(message.substring(message.length() - SmsValues.END_SIZE, message.length()));
			if (crc == 0)
			{
				int index = SmsSignatures.SIZE + SmsVersions.SIZE;
				// Two hex characters after the version give the command id, stored before the item
				// id is validated.
				mCommandId = Integer.parseInt(message.substring(index, index + 2), 16);
				index += 2;
				mItemId = message.substring(index, index + SmsSpecificCommands.ITEM_ID_SIZE);
				index += SmsSpecificCommands.ITEM_ID_SIZE;
				try
				{
					if (!TextUtils.isEmpty(mItemId))
					{
						// A hex id with a leading digit of 8 to F exceeds Long.MAX_VALUE and
						// throws. The method then returns with mCommandId set and mItemId holding
						// the raw hex.
						mItemId = String.valueOf(Long.parseLong(mItemId, 16));
					}
				}
				catch (NumberFormatException e)
				{
					Log.e(CoreConfig.TAG_APP, TAG + "parseSmsCommand Error parsing SMS specific command: Long.parseLong " + e.getMessage());
					return;
				}
				// The Base64 text between the item id and the end marker.
				String content = message.substring(index, message.length() - SmsValues.END_SIZE);
				// Bytes are turned into text with the platform default charset.
				String param = new String(Base64.decodeBase64(content.getBytes()));
				mArrrayItemParams = new ArrayList<String>();
				while (param.length() > 0)
				{
					// "a|#|b|#|c" yields a, b, c. A trailing delimiter adds no empty entry. A
					// delimiter at position 0 gives pos 0, so the rest of the text, delimiters
					// included, becomes one final entry.
					int pos = param.indexOf(SmsSpecificCommands.PARAM_DELIMITER);
					if (pos > 0)
					{
						mArrrayItemParams.add(param.substring(0, pos));
						param = param.substring(pos + SmsSpecificCommands.PARAM_DELIMITER.length());
					}
					else
					{
						mArrrayItemParams.add(param);
						param = "";
					}
				}
				// Set only after the whole command parsed, unlike the alert path.
				mIsVoxSms = true;
			}
		}
		catch (Exception e)
		{
			Log.e(CoreConfig.TAG_APP, TAG + "Error parsing SMS specific command: " + e);
		}
	}

	/**
	 * Helper method to convert a hexadecimal String to a byte array
	 * @param s the hexadecimal String to convert
	 * @return the corresponding array of bytes
	 */
	public byte[] hexStringToBytesArray(String s)
	{
		// Two characters per byte; an odd final character is dropped, so "0A1" gives one byte,
		// 0x0A.
		byte result[] = new byte[s.length() / 2];
		for (int i = 0; i + 2 <= s.length(); i += 2)
		{
			result[i / 2] = hexStringToByte(s.substring(i, i + 2));
		}
		return result;
	}

	/**
	 * Helper method to convert a string (of 2 hexadecimal characters) to a byte
	 * @param hexString the hexadecimal characters to convert
	 * @return the corresponding byte
	 * 
	 */
	public byte hexStringToByte(String hexString)
	{
		int result = Integer.parseInt(hexString, 16);
		// The narrowing cast wraps values above 127, so "FF" gives -1.
		return (byte) result;
	}

	/**
	 * Define generic values
	 */
	public static class SmsValues
	{
		/**
		 * Two-character end marker that alert, settings and command bodies must end with.
		 */
		public final static String	END			= "00";
		public final static int		END_SIZE	= 2;
	}
}
