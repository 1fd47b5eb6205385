/*
 * Carries a numeric failure code beside the message, so callers can branch on it without parsing
 * text.
 */
package com.minonia.networkmanager.exceptions;

/**
 * Failure of a network operation with a numeric code (for example 54: SSL error or pin mismatch,
 * 57: no network); the code is 0 when none is given.
 */
public class OperationException extends Exception
{
	private final int code;

	public OperationException(String message)
	{
		this(message, 0);
	}

	public OperationException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
