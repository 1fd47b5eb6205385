/*
 * Serves stored messages of a requested message-type: either all of them, or a slice named by a
 * content-range header. executeCall checks the type and picks getByRange or getMessages. Both
 * store the callback's stream in the messages field and then call send. send encrypts that stream
 * into a 200 JSON response, or answers 204 when the callback returned nothing.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.RangeParser;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

public class GetMessages extends ResponseHandler {

	/**
	 * Shared between the fetch methods and send. It must be set before send runs, and each fetch
	 * overwrites it.
	 */
	private InputStream messages;

	public GetMessages(ILogging logging, IConfiguration configuration, IServerCallback callback, String handler, Encryption encryption, Map<String,String> headers) {
		super(logging, configuration, callback, handler, encryption, headers);
		messages = null;
	}

	HttpEngine.Response getByRange(String type) throws JSONException {

		// A header that RangeParser cannot turn into a range gives null, which is answered with
		// 416.
		RangeParser.Range range = RangeParser.parse(headers.get("content-range"));

		if (range == null) {
			return createResponse(HttpStatus.RANGE_NOT_SATISFIABLE, "", HttpStatus.RANGE_NOT_SATISFIABLE.getDescription());
		} else {
			// The long bounds are narrowed to int before reaching the callback. A null stream for
			// the range is also answered with 416, not 204.
			messages = callback.getMessages((int) range.getFrom(), (int) range.getTo(), type, headers);
			if (messages == null)
				return createResponse(HttpStatus.RANGE_NOT_SATISFIABLE, "", HttpStatus.RANGE_NOT_SATISFIABLE.getDescription());
			else
				return send();
		}
	}
	
	HttpEngine.Response getMessages(String type) throws JSONException {
		
		messages = callback.getMessages(type, headers);
		
		return send();
	}

	@Override
	public HttpEngine.Response executeCall() {

		logging.logInfo("getMessages requested");

		String messageType = headers.get("message-type");
		if (messageType == null)
			return createBadRequestResponse("A message-type must be supplied");

		logging.logInfo("Header type is" + messageType);
		try {
			// The presence of content-range alone selects the ranged fetch; without it, every
			// message of the type is requested.
			if (headers.containsKey("content-range")) {
				return getByRange(messageType);
			} else {
				return getMessages(messageType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a JSONException from the callback, prints its stack trace and
			// becomes a 500.
			return createInternalServerErrorResponse();
		}
	}

	HttpEngine.Response send() {
		if (messages == null)
			return createResponse(HttpStatus.NO_CONTENT, "", HttpStatus.NO_CONTENT.getDescription());
		else
			return createResponse(HttpStatus.OK, "application/json", new DataInputStream(encrypt(messages)));
	}
}
