/*
 * Checked throwable that carries a message and an optional integer code. The code stays 0 unless a
 * two-argument constructor sets it, and the constructors taking an Exception keep only that
 * exception's message.
 */
package com.minonia.networkmanager.exceptions;

public class NetworkException extends Throwable
{

	public static final String BUILDER_REQUIRED = "Need to create builder before making any network request";
	String message;
	int code;

	public NetworkException(String inMessage)
	{
		message = inMessage;
	}

	public NetworkException(String inMessage, int inCode)
	{
		message = inMessage;
		code = inCode;
	}

	public NetworkException(Exception e)
	{
		message = e.getMessage();
	}

	public NetworkException(Exception e, int code)
	{
		message = e.getMessage();
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public int getCode() {
		return code;
	}
}
