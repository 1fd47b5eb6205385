/*
 * OkHttp interceptor that re-sends a request when the transport fails with an IOException, up to a
 * per-method limit from INetworkConfig, with a fixed delay between attempts. intercept hands off
 * to executeRequest, which strips the Interceptor-Id header and may rewrite a custom Connection
 * value. It then checks network preconditions through the config's NetworkEventHandler and sends
 * the request with chain.proceed via proceedRequest. SSL failures, NetworkException causes and
 * this class's own exhaustion error end the loop at once instead of being retried, and the
 * handler, when present, is told about SSL failures.
 */
package com.minonia.networkmanager.interceptor;

import com.minonia.networkmanager.exceptions.NetworkException;
import com.minonia.networkmanager.exceptions.OperationException;
import com.minonia.networkmanager.interfaces.INetworkConfig;
import com.minonia.networkmanager.interfaces.NetworkEventHandler;
import com.minonia.networkmanager.interfaces.NetworkLogger;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityErrorRetryInterceptor implements Interceptor
{
	private static final String TAG = ConnectivityErrorRetryInterceptor.class.getSimpleName();

	/**
	 * Code attached to SSL failures and to the blocked-network case in executeRequest.
	 */
	protected static final int SSL_ERROR = 54;

	/**
	 * Code attached to the no-network failure raised by isPreConditionForNetworkCallMet.
	 */
	private static final int NO_NETWORK_ERROR = 57;
	/**
	 * Retry limit for methods other than GET and POST. HttpRetryInterceptor hides this with its
	 * own constant of the same name, but getMaxretryCountBasedOnRequestType here still reads this
	 * one.
	 */
	public static final int DEFAULT_MAX_RETRY_COUNT = 1;
	public static final String GET = "GET";
	public static final String POST = "POST";

	/** message for max retry error. */
	protected static final String MAX_RETRY_ERROR = "exceeded maximum retry count or value for request: ";
	/**
	 * Marker searched for inside the Interceptor-Id header; a request carrying it skips the
	 * network-blocked check.
	 */
	protected static final String TEST_PING = "test_ping";

	protected INetworkConfig config;

	NetworkLogger log;

	/**
	 * Constructor with network configuration.
	 *
	 */
	public ConnectivityErrorRetryInterceptor(INetworkConfig config)
	{
		this.config = config;
		log = config.getLogger();
	}

	/**
	 * Take action based on exception thrown while intercepting request.
	 *
	 * @param chain
	 *            - interceptor request chain
	 * @return - response from server
	 * @throws IOException
	 *             - Client exception after exhausting the retries
	 */
	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		final Request request = chain.request();
		Response response = null;
		try
		{
			log.debug(TAG, " interceptor invoked " + request.url().toString());
			response = executeRequest(request, chain);
		}
		catch (final InterruptedException e)
		{
			// The InterruptedException comes from the sleep between retries; it is rewrapped
			// because intercept may throw only IOException, and only its string form is kept.
			throw new IOException(e.toString());
		}
		return response;
	}

	/**
	 * Method names are matched exactly, so PUT or DELETE get DEFAULT_MAX_RETRY_COUNT; the value
	 * counts retries, not attempts.
	 */
	protected int getMaxretryCountBasedOnRequestType(String requestType) {

		int retryCount;
		if(requestType.equals(GET)) {
			retryCount = config.getMaxConnectivityErrorRetryCountForGetRequest();
		} else if(requestType.equals(POST)){
			retryCount = config.getMaxConnectivityErrorRetryCountForPostRequest();
		} else {

			retryCount = DEFAULT_MAX_RETRY_COUNT;
		}

		return retryCount;
	}

	/**
	 * Executes the requested operation and retries in case of IO Exceptions
	 *
	 * @param request
	 *            - Request to send to the server
	 * @param chain
	 *            - interceptor chain
	 * @return - response from server
	 * @throws InterruptedException
	 *             - if interrupted while waiting between retries
	 * @throws IOException
	 *             - Client exception after exhausting the retries
	 */
	protected Response executeRequest(final Request request, final Chain chain) throws InterruptedException, IOException
	{
		Request httpRequest = request;
		Response response;
		Throwable exception = new OperationException("Unknown error");
		NetworkEventHandler networkEventHandler  = config.getNetworkEventHandler();

		// With a limit of N the loop below makes up to N + 1 attempts; a negative limit makes none
		// and goes straight to the final throw, whose cause is then the placeholder
		// OperationException.
		int MAX_RETRY_COUNT =  getMaxretryCountBasedOnRequestType(httpRequest.method());

		// delay between the connect retries
		long retry_delay_millis = config.getConnectivityRetryDelay();
		int attemptCount = 0;

		boolean isTestPing = false;
		if (httpRequest.header("Interceptor-Id") != null)
		{
			isTestPing = httpRequest.header("Interceptor-Id").contains(TEST_PING);
			log.debug(TAG,  "executeRequest invoked INTERCEPTOR_ID TestPing:%b", isTestPing);
		}

		// The marker only steers this interceptor, so it is removed before anything is passed down
		// the chain.
		httpRequest = httpRequest.newBuilder().removeHeader("Interceptor-Id").build();

		// Exact match on the Connection value; only then is the header rewritten, to keep-alive
		// for the first attempt and to close for every retry after an IOException.
		boolean isHybridRetryEnabled = isRequiredHeaderValueAvailable(httpRequest, "Connection",
				"hydrid-keep-alive");

		log.debug(TAG,  "executeRequest invoked isHybridRetryEnabled:%b", isHybridRetryEnabled);

		if (isHybridRetryEnabled)
		{
			httpRequest = updateHybridConnectionHeader(httpRequest, "keep-alive");
		}

		while (attemptCount <= MAX_RETRY_COUNT)
		{
			// proceed only when the network preconditions are met
			try
			{
				// The IOException thrown when this is false, and the no-network one thrown inside
				// the check, are caught by this same try's IOException handler, so they pass the
				// same non-retry checks as a transport failure.
				final boolean ret = isPreConditionForNetworkCallMet(networkEventHandler, isTestPing);
				if (ret)
				{
					log.debug(TAG,  "executing %s (attempt:%d)", httpRequest.url(), attemptCount);
					response = proceedRequest(chain, httpRequest);
					return response;
				}
				else
				{
					log.debug(TAG,  "executeRequest failed with isNetworkActivityBlocked True");
					throw new IOException(new OperationException("Pin Mismatch", SSL_ERROR));
				}
			}
			catch (final SSLPeerUnverifiedException sslException)
			{
				// SSLPeerUnverifiedException is itself an IOException, so it must be caught before
				// the general handler; it ends the loop without retrying.
				log.debug(TAG,  "executeRequest failed with SSLPeerUnVerifiedException");
				log.debug(TAG,  sslException + " for request=" + httpRequest.url());
				throw throwSslError(sslException.getMessage(), httpRequest);
			}
			catch (final IOException ioException)
			{
				exception = ioException;
				if (ioException instanceof SSLHandshakeException)
				{
					log.debug(TAG,  "SSLHandshakeException:%s", ioException);
					// Handshake failures are not retried either; the handler is notified before
					// the wrapped error is thrown.
					throw createSSLHandshakeExceptionError(ioException.getMessage());
				}
				// Rethrow at once when the cause is a NetworkException or the message equals the
				// exhaustion text built for this URL, as a nested retry interceptor produces, so
				// attempts are not multiplied.
				if (ioException.getCause() instanceof NetworkException || isMaxRetryException(ioException, httpRequest))
				{
					log.debug(TAG,  "Client thrown exception not to retry : %s", ioException.getMessage());
					throw ioException;
				}
				else
				{
					log.error(TAG,  "IOException(attempt:%d):%s", attemptCount, ioException.getMessage());
				}

				if (isHybridRetryEnabled)
				{
					httpRequest = updateHybridConnectionHeader(httpRequest, "close");
				}

				attemptCount++;
				// No sleep after the final failed attempt; with a limit of 1 there are two
				// attempts and one delay.
				if (attemptCount <= MAX_RETRY_COUNT)
				{
					sleep(retry_delay_millis);
				}
			}
		}

		log.error(TAG,  "exceeded max attempts for exception for:%s", exception.getMessage());
		log.error(TAG,  "throwing IOexception to caller");
		// The last IOException is kept as the cause, and the message format is exactly what
		// isMaxRetryException matches.
		throw new IOException(MAX_RETRY_ERROR + httpRequest.url(), exception);

	}

	/**
	 * Returns the exception for the caller to throw; the handler, if any, first receives the
	 * message and the request.
	 */
	protected IOException throwSslError(String message, Request httpRequest) {
		NetworkEventHandler networkEventHandler  = config.getNetworkEventHandler();
		if(networkEventHandler != null)
		{
			networkEventHandler.onNetworkEvent(message,httpRequest);
		}
		return new IOException(new OperationException(message, SSL_ERROR));
	}

	/**
	 * Like throwSslError, but signals through onSSLHandshakeExceptionEvent, which receives no
	 * details.
	 */
	protected IOException createSSLHandshakeExceptionError(String message)
	{
		NetworkEventHandler networkEventHandler  = config.getNetworkEventHandler();
		if(networkEventHandler != null)
		{
			networkEventHandler.onSSLHandshakeExceptionEvent();
		}
		return new IOException(new OperationException(message, SSL_ERROR));
	}

	/**
	 * With no handler every call may proceed. No network raises an exception rather than returning
	 * false, and a blocked network yields false unless the request is a test ping.
	 */
	boolean isPreConditionForNetworkCallMet(NetworkEventHandler networkEventHandler, boolean isTestPing) throws IOException
	{
		boolean ret = true;
		if (networkEventHandler != null)
		{
			if (!networkEventHandler.isNetworkAvailable())
			{
				log.debug(TAG,  "No Network to perform call, throwing exception");
				throw new IOException(new OperationException("No Network to perform call", NO_NETWORK_ERROR));
			}
			else if (networkEventHandler.isNetworkActivityBlocked() && !isTestPing)
			{
				ret = false;
			}
		} else
		{
			log.debug(TAG,  "no preconditions to check since networkEventHandler null");
			return true;
		}
		log.debug(TAG,  "isPreConditionForNetworkCallMet with  networkEventHandler not null:" + ret);
		return ret;
	}

	boolean isMaxRetryException(Exception e, Request httpRequest)
	{
		// Exact comparison: the same text for a different URL, or any extra wording, does not
		// count.
		String exceptionMaxRetry = MAX_RETRY_ERROR + httpRequest.url();
		String message = e.getMessage();
		boolean result = exceptionMaxRetry.equals(message);

		return result;
	}

	void sleep(long retry_delay_millis) throws InterruptedException
	{
		// Zero or negative delays return immediately, so retries then run back to back.
		if (0 < retry_delay_millis)
		{
			Thread.sleep(retry_delay_millis);
		}
	}

	Response proceedRequest(final Chain chain, final Request httpRequest) throws IOException
	{
		Response response;
		log.debug(TAG,  " proceedRequest invoked ");
		try
		{
			response = chain.proceed(httpRequest);
		}
		catch (IllegalArgumentException e) {
			log.error(TAG,  "proceedRequest failed with IllegalArgumentException");

			throw new IOException(e);
		}
		return response;
	}

	boolean isRequiredHeaderValueAvailable(Request request, String headerKey, String subStr)
	{
		// Despite the parameter name subStr, this is an exact equality test; a missing header
		// gives false.
		String headerVal = request.header(headerKey);
		boolean result = false;
		if(null != headerVal)
		{
			result = headerVal.equals(subStr);
		}

		return result;
	}

	Request updateHybridConnectionHeader(Request request, String headerValue) {

		// Removing first leaves a single Connection header carrying the new value.
		Request.Builder newRequest = request.newBuilder();
		newRequest.removeHeader("Connection");
		newRequest.addHeader("Connection", headerValue);

		return newRequest.build();

	}
}
