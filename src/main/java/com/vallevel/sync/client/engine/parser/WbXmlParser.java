/*
 * Decodes a WBXML byte stream and reports elements, text and opaque data to an IWbXmlEvent
 * callback. parseBuffer or parseStream sets the declared length and resets the position, then
 * parse reads the header and string table and picks the starting code page before handing off to
 * process. process pulls tokens from getNextToken, which dispatches to getNextTag, getString and
 * getBytes; all of these advance the shared _pos counter against _size. Open content tags live on
 * _stackTag and saved code pages on _stackExtension. An opaque block longer than the remaining
 * bytes leaves _sizeData set so resume(byte[]) can deliver the rest, and a true result from
 * dataElement(String) pauses process until resume().
 */
package com.vallevel.sync.client.engine.parser;

import android.util.Log;
import android.util.SparseArray;

import com.vallevel.app.CoreConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

public class WbXmlParser {

	private final static String TAG 	     = "WbXmlParser - SYNC - ";
	/**
	 * The && false keeps every Log.v branch guarded by this flag disabled regardless of
	 * CoreConfig.DEBUG.
	 */
	private static final boolean LOCAL_DEBUG = CoreConfig.DEBUG && false;

	/**
	 * Global token values from the WBXML specification; the parser compares raw bytes read from
	 * the stream against them.
	 */
	public static final byte SWITCH_PAGE              = 0x00;
	public static final byte END                      = 0x01;
	public static final byte ENTITY                   = 0x02;
	public static final byte STR_I                    = 0x03;
	public static final byte LITERAL                  = 0x04;
	public static final byte EXT_I_0                  = 0x40;
	public static final byte EXT_I_1                  = 0x41;
	public static final byte EXT_I_2                  = 0x42;
	/**
	 * Values of 0x80 and above need the cast and are negative as Java bytes, which matches how
	 * getByte returns them, so == comparisons line up.
	 */
	public static final byte EXT_T_0                  = (byte) 0x80;
	public static final byte EXT_T_1                  = (byte) 0x81;
	public static final byte EXT_T_2                  = (byte) 0x82;
	public static final byte STR_T                    = (byte) 0x83;
	public static final byte EXT_0                    = (byte) 0xC0;
	public static final byte EXT_1                    = (byte) 0xC1;
	public static final byte EXT_2                    = (byte) 0xC2;
	public static final byte OPAQUE                   = (byte) 0xC3;
	    // Note:
	    //   Upper bit (0x80) indicates if the tag has attributes.
	    //   Upper bit (0x40) indicates if the tag has content.
	    //   Tag is kept in lower 6 bits.
	public static final byte TERM_STR                 = 0x00;

	public static final byte UNKNOWN_PUBLIC_IDENTIFIER   = 1;


	protected int _charset;
	protected int _publicIdentifier;
	protected int _publicIdentifierIndex;
	/**
	 * Bytes consumed so far; _size minus _pos is the count of declared bytes still unread, used to
	 * clamp opaque lengths and to check the string table length.
	 */
	protected int _pos;
	protected int _size;
	/**
	 * -1 when the last opaque block fit in the input; otherwise the declared length still owed,
	 * reduced as chunks are delivered.
	 */
	protected int _sizeData;
	/**
	 * Bytes written to the output stream by the last streamed getBytes call, used by process when
	 * no byte array is returned.
	 */
	protected int _sizeStreamed;
	protected byte _version;

	protected InputStream        _dataInput;
	/**
	 * Keyed by the byte offset at which each string starts inside the table, the same offset that
	 * STR_T and LITERAL carry.
	 */
	protected SparseArray<String> _stringTable;
	/**
	 * Holds only tags that have content and are waiting for their END token.
	 */
	protected Stack<Tag>         _stackTag;
	protected Stack<Extension>   _stackExtension;
	protected IWbXmlEvent        _wbxmlEvent;
	protected Tag                _currentTag;
	protected Extension          _currentExtension;
	/**
	 * Set from the last startElement result; when non-null, opaque data is copied into it rather
	 * than returned as an array.
	 */
	protected TOutputStream      _outputStream;
	protected TWbXmlExtension    _wbxmlExtension;


	/**
	 * Constructor
	 *
	 * @param wbxmlEvent
	 */
	public WbXmlParser (IWbXmlEvent wbxmlEvent, TWbXmlExtension wbxmlExtension) {
		_wbxmlEvent = wbxmlEvent;
		_stringTable = new SparseArray<String>();
		_stackTag = new Stack<Tag>();
		_stackExtension = new Stack<Extension>();
		_currentExtension = new Extension();
		_wbxmlExtension = wbxmlExtension;
	}

	/**
	 * setWbXmlEvent
	 *
	 * @param wbxmlEvent
	 */
	public void setWbXmlEvent(IWbXmlEvent wbxmlEvent) {
		_wbxmlEvent = wbxmlEvent;
	}

	/**
	 * getNextTag
	 *
	 * @param tagId
	 * @return Tag
	 * @throws IOException
	 */
	private Tag getNextTag(byte tagId) throws IOException {

		Tag tag;

		// END pops the innermost open tag, so the end event carries the code page and id the tag
		// was opened with; an END with no open tag makes Stack.pop throw EmptyStackException.
		if (tagId == WbXmlParser.END) {
			tag = _stackTag.pop();
			tag.end = true;
		}
		else {
			byte b;
			tag = new Tag();

			tag.extension  = _currentExtension.id;
			// Low six bits give the tag id; for example 0xC5 yields id 0x05 with both the
			// attribute and content bits set.
			tag.tagId = (byte)(tagId & 0x3f);

			if ((tagId & 0x80) != 0) {
				tag.hasAttribute = true;
			}
			if ((tagId & 0x40) != 0) {
				// Checked before the push: the tag is the first content tag under its code page
				// when the stack depth equals the depth recorded on entering that page.
				if (_currentExtension.position == _stackTag.size()) {
					// First tag of the current extension
					tag.rootExtension = true;
				}
				tag.hasContent = true;
				_stackTag.push(tag);
			}
			if (tag.hasAttribute) {
				Attribute attr;
				b = getByte();

				// The attribute list ends at END; each attribute starts with LITERAL (name from
				// the string table) or a token byte kept as id.
				while (b != WbXmlParser.END) {
					// Page switches inside attributes are skipped; the page byte is read and
					// dropped.
					while (b == WbXmlParser.SWITCH_PAGE) {
						getByte();
						b = getByte();
					}

					attr = new Attribute();

					if (b == WbXmlParser.LITERAL) {
						int index;
						index = getInteger();
						attr.key = _stringTable.get(index);
					}
					else {
						// The byte is signed, so an attribute start 0x85 is stored as -123.
						attr.id = (int)b;
					}

					b = getByte();
					// Negative bytes and the listed global tokens continue the current value; any
					// other byte ends it and is either END or the start of the next attribute,
					// handled by the outer loop.
					while ((b < 0) || (b == STR_I) || (b == SWITCH_PAGE) || (b == ENTITY) || (b == STR_T) ||
							((b == EXT_I_0)  || (b == EXT_I_1)  || (b == EXT_I_2)) ||
							((b == EXT_T_0)  || (b == EXT_T_1)  || (b == EXT_T_2))
					)
					{
						switch (b) {
							case WbXmlParser.SWITCH_PAGE : getByte();break;
							case ENTITY : getInteger(); break;
							// Only inline strings set the value, and a later STR_I replaces an
							// earlier one.
							case STR_I : attr.value = getString(); break;
							case STR_T : break;
							case EXT_I_0 :
							case EXT_I_1 :
							case EXT_I_2 : break;
							case EXT_T_0 :
							case EXT_T_1 :
							case EXT_T_2 : break;
							case EXT_0 :
							case EXT_1 :
							case EXT_2 : break;
							case OPAQUE : break;
							default :
								// For a negative byte such as 0x84, 0x84 & 0x7F is 4 and 4 - 5 is
								// -1, so a multi-byte integer operand is consumed.
								if ((int)(b&0x7F) - 5 == -1) {
									getInteger();
								}
						}
						b = getByte();
					}

					// Attributes named through LITERAL have a null id and are not stored.
					if (attr.id != null) {
						tag.attributes.put(attr.id, attr);
					}
				}
			}
		}
		return tag;
	}

	/**
	 * getByte
	 *
	 * @param void
	 * @return byte
	 * @throws IOException
	 */
	private byte getByte() throws IOException {
	    // At end of stream read() returns -1, which the cast turns into 0xFF, and _pos still
	    // advances; getDataByte is used where running past the end must fail.
	    _pos++;
	    return (byte)_dataInput.read();
	}

	private byte getDataByte() throws IOException {
		int value = _dataInput.read();
		_pos++;
		if (value < 0) {
			throw new EOFException("Unexpected end of wbxml data.");
		}
		return (byte) value;
	}

	/**
	 * getInteger
	 *
	 * @param void
	 * @return int
	 * @throws IOException
	 */
	private int getInteger() throws IOException {
	    // Multi-byte integer with seven bits per byte, high bit meaning more bytes follow; 0x81
	    // 0x20 gives (1 << 7) | 0x20 = 160.
	    int result = 0;
	    byte i;

		do {
	        i = getDataByte();
	        result = result << 7 | (i & 0x7f);
	    }
		while((i & (byte)0x80) != 0);

	    return result;
	}

	/**
	 * getString
	 *
	 * @param void
	 * @return String
	 * @throws IOException
	 */
	private String getString() throws IOException {
		byte b;
		// Collects bytes up to the zero terminator, which is not stored, then decodes them as
		// UTF-8.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		do {
			b = getDataByte();
			if (b != 0) {
				baos.write(b);
			}
		}
		while (b != 0);


		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * getString
	 *
	 * @param index
	 * @return String
	 */
	private String getString(int index) {
		// Returns null when no table string starts at that offset.
		String result = null;
		if (_stringTable != null) {
			result = _stringTable.get(index);
		}
		return result;
	}

	/**
	 * getBytes
	 *
	 * @param void
	 * @return byte[]
	 * @throws IOException
	 */
	private byte[] getBytes() throws IOException {
		// Length prefix of the opaque block; a length beyond the remaining declared bytes is
		// recorded in _sizeData and clamped, e.g. _size 1000, _pos 900, length 300 gives _sizeData
		// 300 and 100 bytes read now.
		int size = getInteger();
		if (size < 0) {
			throw new IOException("Invalid data received in wbxml.");
		}
		if (size > (_size - _pos)) {
			_sizeData = size;
			size = Math.max(_size - _pos, 0);
		} else {
			_sizeData = -1;
		}
		if (_outputStream != null) {
			// A zero-length block with nothing owed returns without reading.
			if (size == 0 && _sizeData == -1) {
				return null;
			}
			_sizeStreamed = size;
			int read, cpt;
			long total_read;
			boolean retry; // of the write action
			// Reads the data in chunks of at most 5000 bytes
			int dataReadSize = 5000;
			if (size <= dataReadSize) {
				dataReadSize = size;
			}
			byte[] dataRead  = new byte[dataReadSize];
			cpt = 0;
			total_read = 0;
			int final_read = 0;
			while ((read = _dataInput.read(dataRead, 0, dataReadSize)) > 0) {

				total_read += (long)read;
				_outputStream.currentSize += read;
				// Bytes beyond the output's totalSize are not written: currentSize 9800 plus a
				// 500-byte read gives 10300, so read drops to 200 and currentSize becomes 10000.
				if (_outputStream.currentSize > _outputStream.totalSize) {
					if (LOCAL_DEBUG) {
						final_read = read - (int)(_outputStream.currentSize - _outputStream.totalSize);
						Log.v(CoreConfig.TAG_APP, TAG + "getBytes(): adjust -- read initial=" + read + ", final= " + final_read + ", total=" +
								total_read + ", current size=" + _outputStream.currentSize + ", total size=" +
								_outputStream.totalSize);
					}
					read -= _outputStream.currentSize - _outputStream.totalSize;
					_outputStream.currentSize = _outputStream.totalSize;
				} else {
					if (LOCAL_DEBUG) {
						Log.v(CoreConfig.TAG_APP, TAG + "getBytes(): read= " + read +
								", total=" + total_read +
								", current size=" + _outputStream.currentSize + ", total size=" + _outputStream.totalSize);
					}
				}
				cpt = 0;
				// An IllegalArgumentException from the write gets up to three attempts, 500 ms
				// apart, before becoming an IOException.
				do {
					try {
						_outputStream.outputStream.write(dataRead, 0, read);
						retry = false;
					} catch (IllegalArgumentException e) {
						Log.e(CoreConfig.TAG_APP, "getBytes(): IllegalArgumentException - read = " + read);
						Log.e(CoreConfig.TAG_APP, e.getMessage());
						if (++cpt < 3) {
							try { Thread.sleep(500L); } catch (Exception e1) { }
							retry = true;	// Redo this write.
						} else {
							Log.e(CoreConfig.TAG_APP, TAG + "getBytes(): IllegalArgumentException - redo - cpt = " + cpt);
							throw new IOException(e);
						}
					}
				} while (retry);
				// The bulk read bypasses getByte, so the position is advanced here.
				_pos += read;
				// Checks whether there is something remaining to be downloaded
				if (total_read < size) {
					// Changes the size of the buffer if there is not enough
					// to be downloaded.
					long remainingSizeLong = size - total_read;
					// Shrinks the next read so it does not pull bytes past the end of the block.
					dataReadSize = (remainingSizeLong > dataRead.length) ? dataRead.length : (int)remainingSizeLong;
				}
				// Checks whether all the expected data have been downloaded
				if (total_read >= size) {
					// All the expected data have been downloaded
					return null;
				}
			}
			// Reached when read returns 0 or -1 before all size bytes were copied.
			Log.e(CoreConfig.TAG_APP, TAG + "getBytes(): read = " + read + " => IOException!");
			throw new IOException();
		} else {
			// In-memory path: each byte goes through getByte, so _pos stays accurate.
			byte[] bytes = new byte[size];
			for (int i = 0; i < size; i++) {
				bytes[i] = getByte();
			}
			return bytes;
		}
	}

	/**
	 * getBytes
	 *
	 * @param size
	 * @return byte[]
	 * @throws IOException
	 */
	private byte[] getBytes(int size) throws IOException {
		// Used by resume with the length still owed; the new buffer's size caps how much is taken
		// now.
		if (size > (_size - _pos)) {
			_sizeData = size;
			size = (_size - _pos);
		} else {
			_sizeData = -1;
		}
		byte[] bytes = new byte[size];

		for (int i = 0 ; i < size ; i++) {
			bytes[i] = getByte();
		}

		return bytes;
	}


	/**
	 * getNextToken
	 *
	 * @param void
	 * @return Token
	 * @throws IOException
	 */
	private Token getNextToken() throws IOException {

		// STR_I carries an inline string, STR_T a table offset, OPAQUE a length-prefixed block;
		// anything else is a tag, possibly preceded by a page switch.
		Token token = new Token();
		byte b = getByte();

		if (b == STR_I) {
			token.type = Token.STRING_DATA;
			token.stringData = getString();
		}
		else if (b == STR_T) {
			token.type = Token.STRING_DATA;
			int index;
			index = getInteger();
			token.stringData = getString(index);
		}
		else if (b == OPAQUE) {
			token.type = Token.BYTES_DATA;
			token.bytesData = getBytes();
		}
		else {
			if (b == SWITCH_PAGE) {

				b = getByte();

				// Switching to the page on top of the saved stack restores it; any other new page
				// saves the current one and starts a page at the current tag depth, e.g. page 0 to
				// 2 pushes 0 and a later switch to 0 pops it.
				if (b != _currentExtension.id) {
					if ((_stackExtension.size() == 0) || (_stackExtension.peek().id != b)) {
						_stackExtension.push(_currentExtension);
						_currentExtension = new Extension(b, _stackTag.size());
						if (_currentTag != null) {
							_currentTag.pushExtension = true;
						}
					} else {
						_currentExtension = (Extension)_stackExtension.pop();
					}
				}
				// The byte after the page number is read as the tag itself.
				b = getByte();
			}
			token.type = Token.TAG;
			token.tag = getNextTag(b);
			_currentTag = token.tag;
		}

		return token;
	}

	/**
	 * parse
	 *
	 * @param dataInput
	 * @throws IOException
	 */
	private void parse(InputStream dataInput) throws IOException {
	    // Cleared so the check at the end can tell whether the header chose a code page.
	    _currentExtension = null;

	    _dataInput = dataInput;

	    // Read Header
	    _version = getByte();
	    _publicIdentifier = getInteger();
	    // A public identifier of 0 means it is given as an index in the string table
	    if (_publicIdentifier == 0) {
	        _publicIdentifierIndex = getInteger();
	    }
	    _charset = getInteger();

	    int stringTableLen = getInteger();
	    // A public identifier matching the configured extension selects that extension's code
	    // page.
	    if (_publicIdentifier > 0 && _publicIdentifier == _wbxmlExtension.IdIdentifier) {
	 	   _currentExtension = new Extension(_wbxmlExtension.Extension, 0);
	    }

	    if (stringTableLen < 0 || stringTableLen > (_size - _pos)) {
	    	throw new IOException("Invalid data received in wbxml.");
	    }

	    if (stringTableLen > 0) {
	    	byte[] stringTableBytes = new byte[stringTableLen];
	    	// A short read is only logged; unread slots stay zero and act as terminators in the
	    	// scan below.
	    	int read = _dataInput.read(stringTableBytes);
	    	_pos += read;
	    	if (read != stringTableLen) {
				Log.e(CoreConfig.TAG_APP, TAG + "parse(): read from table=" + stringTableLen + ", read actual= "+read);
			} else {
				if (LOCAL_DEBUG) {
					Log.v(CoreConfig.TAG_APP, TAG + "parse(): read from table=" + read);
				}
			}
	    	StringBuffer sb = new StringBuffer(stringTableLen);

	    	int start = 0;
	    	// Each byte becomes one char; bytes a b 0 c 0 give entries 0 -> "ab" and 3 -> "c", and
	    	// empty strings are skipped.
	    	for (int j = 0 ; j < stringTableLen ; j++) {
	    		byte b = stringTableBytes[j];
	    		if (b == TERM_STR) {
	    			if (sb.length() > 0) {
	    				_stringTable.put(Integer.valueOf(start), sb.toString());
	    				sb = new StringBuffer(stringTableLen);
	    			}
	    			continue;
	    		}
	    		if (sb.length() == 0) {
	    			start = j;
	    		}
				sb.append((char)b);
	    	}
	    	if (sb.length() > 0) {
				_stringTable.put(Integer.valueOf(start), sb.toString());
			}

	    	// When the identifier is given by offset, the referenced table string is compared with
	    	// the SyncML and DevInf DTD names to choose code page 0 or 2.
	    	if (_publicIdentifier == 0) {
				if (_stringTable.size() > 0) {
					if (_currentExtension == null) {
						if (_stringTable.get(_publicIdentifierIndex).equalsIgnoreCase("-//SYNCML//DTD SyncML 1.2//EN")) {
							_currentExtension = new Extension(0, 0);
						} else if (_stringTable.get(_publicIdentifierIndex).equalsIgnoreCase("-//SYNCML//DTD DevInf 1.2//EN")) {
							_currentExtension = new Extension(2, 0);
						}
					}
				}
	    	}
	    }

	    if (_currentExtension == null)	{
	    	throw new IOException("Invalid data received in wbxml.");
		}

		process();
	}

	/**
	 * process
	 *
	 *
	 * @throws IOException
	 */
	private void process() throws IOException {
		boolean suspend = false;
		// Stops when available() reports 0 or a string callback asks to suspend.
		while (_dataInput.available() > 0 && !suspend) {
			Token token = getNextToken();
			switch (token.type) {
				case Token.TAG:
					if (token.tag.end) {
						_wbxmlEvent.endElement(token.tag.extension, token.tag.tagId);
					}
					else {
						// The returned stream, if any, receives the opaque data that follows this
						// tag.
						_outputStream = _wbxmlEvent.startElement(token.tag.extension, token.tag.rootExtension,
								token.tag.tagId, token.tag.attributes);
						// Tags without content are never pushed, so their end event is sent at
						// once.
						if (!token.tag.hasContent) {
							_wbxmlEvent.endElement(token.tag.extension, token.tag.tagId);
						}
					}
					break;
				case Token.STRING_DATA:
					// A true result leaves the remaining input unread until resume() calls process
					// again.
					suspend = _wbxmlEvent.dataElement(token.stringData);
					break;
				case Token.BYTES_DATA:
					if (_sizeData == -1) {
						_wbxmlEvent.dataElement(token.bytesData);
					} else {
						// For a partial block the declared total is passed, then the delivered
						// count is subtracted: 300 owed and 100 delivered leaves 200 for
						// resume(byte[]); when streamed, no array exists so _sizeStreamed is used.
						_wbxmlEvent.dataElement(token.bytesData, _sizeData);
						_sizeData -= (token.bytesData != null) ? token.bytesData.length : _sizeStreamed;

					}
					break;
			}
		}
	}

	/**
	 * parseBuffer
	 *
	 * @param buffer
	 * @param len
	 * @throws IOException
	 */
	public void parseBuffer(byte[] buffer, int len) throws IOException {
		// len bounds both the stream and the _size used for clamping.
		_size = len;
		_pos = 0;
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, len);
	    parse(bais);
	}

	/**
	 * parseStream
	 *
	 * @param stream
	 * @param len
	 * @throws IOException
	 */
	public void parseStream(InputStream stream, int len) throws IOException {
	    _size = len;
	    _pos = 0;
	    parse(stream);
	}

	/**
	 * resume
	 *
	 *
	 * @throws IOException
	 */
	public void resume() throws IOException {
		process();
	}

	/**
	 * resume
	 *
	 * @param buffer
	 * @throws IOException
	 */
	public void resume(byte[] buffer) throws IOException {
		// Continues a clamped opaque block from a fresh buffer.
		_size = buffer.length;
	    _pos = 0;
	    _dataInput = new ByteArrayInputStream(buffer);

	    byte[] bytesData = getBytes(_sizeData);

	    // getBytes(int) set -1 when the rest fit, e.g. 50 owed in a 120-byte buffer; the other 70
	    // bytes are then parsed as tokens. With 200 owed and 150 bytes, _sizeData ends at 50.
	    if (_sizeData == -1) {
	    	_wbxmlEvent.dataElement(bytesData);
	    	process();
		}
	    else {
	    	_wbxmlEvent.dataElement(bytesData, _sizeData);
	    	_sizeData -= bytesData.length;
	    }
	}



	/**
	 * Internal class Token
     *
     * This class represents a Token as parsed by a receiver implementation.
	 */
	static class Token {
		// Token types:
	    public static final int TAG = 0;
	    public static final int STRING_DATA = 1;
	    public static final int BYTES_DATA = 2;

	    // Vars:
	    public Tag tag;
	    public String stringData;
	    public byte[] bytesData;
	    /**
	     * Selects which of tag, stringData or bytesData was filled.
	     */
	    public int type;
	}

	/**
	 * Internal class Tag
     *
     * Representation of a tag.
	 */
	private static class Tag {
	    public Hashtable<Integer,Attribute> attributes; // array of Attributes
	    public int extension;            // Extension
	    public int     tagId;             // WBXML Tag identifier
	    public boolean pushExtension;     // push primary codespace
	    public boolean rootExtension;     // close the primary codespace when end of tag reached
	    public boolean hasAttribute;      // true if tag has attributes
	    public boolean hasContent;        // true if tag is not empty
	    public boolean end;               // true if tag is a end tag

	    /**
	     * Attributes are keyed by their token id.
	     */
	    public Tag() { attributes = new Hashtable<Integer,Attribute>() ; }
	}

	/**
	 * Internal class Attribute
     *
     * Representation of an attribute.
	 */
	public static class Attribute {
	    /**
	     * Null when the attribute name came from the string table.
	     */
	    public Integer id;               // WBXML attribute identifier
	    public String  key;
	    public String  value;

	    public Attribute() {
	    }
	}

	private static class Extension {
		/**
		 * Code page number compared with SWITCH_PAGE operands.
		 */
		public int id;
		/**
		 * Depth of _stackTag when this page was entered, used to mark a page's first tag.
		 */
		public int position;

		public Extension() {
			this.id = 0;
			this.position = 0;
		}

		public Extension(int id, int position) {
			this.id  = id;
			this.position = position;
		}
	}

	public static class WbXmlVersions {
		public static final int VERSION11 = 1;
	}
}
