package com.minonia.p2p.utilities;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

/**
 * Stream, reader and writer copy helpers. No method here closes or flushes the streams it is
 * given; the caller owns them.
 */
public class MinoniaIOUtils
{
  /**
   * The default buffer size to use.
   */
  public static final int DEFAULT_BUFFER_SIZE = 1024 * 64;

  /**
   * Represents the EOF
   */
  private static final int EOF = -1;

  /* ******************** InputStream Utils ****************************** */

  /**
   * Copy large data from one stream to output stream
   *
   * @param in
   *         in stream
   * @param out
   *         out stream
   * @param bufferSize
   *         size of the buffer
   * @param callback
   *         - progress callback - provides information about current
   *         operation, fits any notification schema
   * @return copied size
   * @throws IOException
   */
  public static long copyLarge(InputStream in, OutputStream out, int bufferSize, IProgressCallback callback) throws IOException
  {
    // bufferSize must be positive. With an empty buffer, read returns 0 each time and never
    // reaches EOF.
    return copyLarge(in, out, new byte[bufferSize], callback);
  }

  /**
   * this is intended for bit copy of two streams
   *
   * @param in
   *         in
   * @param out
   *         out
   * @return bytes copied
   * @throws IOException
   */
  public static long copy(InputStream in, OutputStream out) throws IOException
  {
    return copyLarge(in, out, new byte[DEFAULT_BUFFER_SIZE], null);
  }

  /**
   * Copy large data from one stream to another - provided by outside mehcanism
   *
   * @param in
   * @param out
   * @param tmpBuffer - provided by outside mehcanism
   * @param callback
   *         - progress callback - provides information about current
   *         operation, fits any notification schema
   * @return
   * @throws IOException
   */
  public static long copyLarge(InputStream in, OutputStream out, byte[] tmpBuffer, IProgressCallback callback) throws IOException
  {

    // The count is a long so copies past 2 GB are totalled correctly.
    long count = 0;
    int n = 0;
    if (callback != null)
    {
      callback.start();
    }
    // Loops until read returns -1. A read of 0 bytes writes nothing but still triggers a progress
    // call.
    while (EOF != (n = in.read(tmpBuffer)))
    {
      out.write(tmpBuffer, 0, n);
      count += n;
      if (callback != null)
      {
        // Reports the running total, not this chunk's size. If read or write throws, end() is
        // never called.
        callback.written(count);
      }
    }
    if (callback != null)
    {
      callback.end();
    }
    return count;
  }

  /* ******************** Reader Utils ****************************** */

  public static long copyLarge(Reader in, Writer out, char[] tmpBuffer) throws IOException
  {
    long count = 0;
    int n = 0;
    while (EOF != (n = in.read(tmpBuffer)))
    {
      out.write(tmpBuffer, 0, n);
      count += n;
    }
    return count;
  }

  /**
   * Returns -1 when more than Integer.MAX_VALUE chars were copied, even though the whole copy
   * completed.
   */
  public static int copy(Reader in, Writer out) throws IOException
  {
    long count = copyLarge(in, out);
    if (count > Integer.MAX_VALUE)
    {
      return EOF;
    }
    return (int) count;
  }

  public static long copyLarge(Reader in, Writer out) throws IOException
  {
    return copyLarge(in, out, new char[DEFAULT_BUFFER_SIZE]);
  }

  public static void copy(InputStream input, Writer output) throws IOException
  {
    // Decodes with the platform default charset. The reader is left open, so input stays open too.
    InputStreamReader in = new InputStreamReader(input);
    copy(in, output);
  }

  /**
   * Get the contents of an <code>InputStream</code> as a String
   * using the default character encoding of the platform.
   * <p>
   * This method buffers the input internally, so there is no need to use a
   * <code>BufferedInputStream</code>.
   *
   * @param input the <code>InputStream</code> to read from
   * @return the requested String
   * @throws NullPointerException if the input is null
   * @throws IOException          if an I/O error occurs
   */
  public static String toString(InputStream input) throws IOException
  {
    return toString(input, null);
  }

  /**
   * Get the contents of an <code>InputStream</code> as a String
   * using the specified character encoding.
   * <p>
   * This method buffers the input internally, so there is no need to use a
   * <code>BufferedInputStream</code>.
   *
   * @param input    the <code>InputStream</code> to read from
   * @param encoding the encoding to use, null means platform default
   * @return the requested String
   * @throws NullPointerException if the input is null
   * @throws IOException          if an I/O error occurs
   */
  public static String toString(InputStream input, String encoding) throws IOException
  {
    StringBuilderWriter sw = new StringBuilderWriter();
    copy(input, sw, encoding);
    return sw.toString();
  }

  /**
   * Copy chars from an <code>InputStream</code> to a <code>Writer</code>,
   * optionally specifying a character encoding.
   * <p>
   * This method buffers the input internally, so there is no need to use a
   * <code>BufferedInputStream</code>.
   *
   * @param input    the <code>InputStream</code> to read from
   * @param output   the <code>Writer</code> to write to
   * @param encoding the encoding to use, null means platform default
   * @throws NullPointerException if the input or output is null
   * @throws IOException          if an I/O error occurs
   */
  public static void copy(InputStream input, Writer output, String encoding) throws IOException
  {
    // A null encoding means platform default. An unknown encoding name makes InputStreamReader
    // throw UnsupportedEncodingException.
    if (encoding == null)
    {
      copy(input, output);
    }
    else
    {
      InputStreamReader in = new InputStreamReader(input, encoding);
      copy(in, output);
    }
  }

  /**
   * This quite closes the <code>Closeable</code> and logs if it fails
   *
   * @param closeable
   */
  public static void closeQuietly(Closeable closeable)
  {
    // Null is allowed and ignored. An IOException from close is logged and swallowed; other
    // exceptions still propagate.
    if (null != closeable)
    {
      try
      {
        closeable.close();
      }
      catch (IOException e)
      {
        Log.e("SyncIOUtils", "ERROR: ", e);
      }
    }
  }

  /**
   * This is helper schema to get copy progress  - it can be used when copying
   * some data from one stream to other
   */
  public interface IProgressCallback
  {
    /**
     * it is called whena a copy starts
     */
    void start();

    /**
     * it is called whena a copy notifies about written amount
     *
     * @param writtenAmount
     */
    void written(final long writtenAmount);

    /**
     * it is called whena a copy finished
     */
    void end();
  }

  /**
   * Writer that collects text into a StringBuilder; toString(InputStream) uses it to gather
   * decoded input. It has no locking of its own.
   */
  static class StringBuilderWriter extends Writer implements Serializable
  {

    private final StringBuilder builder;

    /**
     * Construct a new {@link StringBuilderWriter} with a default capacity.
     */
    public StringBuilderWriter()
    {
      this.builder = new StringBuilder();
    }

    /**
     * Construct a new {@link StringBuilderWriter} with the specified capacity.
     *
     * @param capacity The initial capacity of the underlying {@link StringBuilder}
     */
    public StringBuilderWriter(int capacity)
    {
      this.builder = new StringBuilder(capacity);
    }

    /**
     * Construct a new {@link StringBuilderWriter} with the specified builder.
     *
     * @param builder String builder to use. Null will create a
     *                default string builder
     */
    public StringBuilderWriter(StringBuilder builder)
    {
      this.builder = builder != null ? builder : new StringBuilder();
    }

    /**
     * Append a single character to this Writer.
     *
     * @param value The character to append
     * @return This writer instance
     */
    public Writer append(char value)
    {
      builder.append(value);
      return this;
    }

    /**
     * Append a character sequence to this Writer.
     *
     * @param value The character to append
     * @return This writer instance
     */
    public Writer append(CharSequence value)
    {
      builder.append(value);
      return this;
    }

    /**
     * Append a portion of a character sequence to the {@link StringBuilder}.
     *
     * @param value The character to append
     * @param start The index of the first character
     * @param end   The index of the last character + 1
     * @return This writer instance
     */
    public Writer append(CharSequence value, int start, int end)
    {
      builder.append(value, start, end);
      return this;
    }

    /**
     * Closing a <code>StringBuilderWriter</code> has no effect. The methods in this
     * class can be called after the stream has been closed without generating
     * an <code>IOException</code>.
     */
    public void close()
    {
      // no-op
    }

    /**
     * Flush the stream.
     */
    public void flush()
    {
      // no-op
    }

    /**
     * Write a string to the buffer.
     *
     * @param value The string to write
     */
    public void write(String value)
    {
      // A null string is skipped rather than appended as "null".
      if (value != null)
      {
        builder.append(value);
      }
    }

    /**
     * Write a portion of a character array to the builder.
     *
     * @param value  The value to write from
     * @param offset The index of the first character
     * @param length The number of characters
     */
    public void write(char[] value, int offset, int length)
    {
      // A null array is skipped. Out-of-range offset or length still throws from StringBuilder.
      if (value != null)
      {
        builder.append(value, offset, length);
      }
    }

    /**
     * Return the underlying builder.
     *
     * @return The underlying builder
     */
    public StringBuilder getBuilder()
    {
      return builder;
    }

    /**
     * Returns {@link StringBuilder#toString()}.
     *
     * @return The contents of the String builder.
     */
    public String toString()
    {
      return builder.toString();
    }
  }
}
