/*
 * Adds HTTP-status retries on top of the connectivity retries of
 * ConnectivityErrorRetryInterceptor, but only for requests tagged with one specific Interceptor-Id
 * value; other requests get just the parent behaviour. After the parent returns a response,
 * processRequest recursively re-sends 503 and 408-with-Retry-After responses after a computed
 * delay, and gives other configured status codes one immediate extra attempt. Delays come from
 * exponential backoff with random jitter or from the Retry-After header. isRetryingToContinue
 * stops retries against the configured count and a 16 second cap. Retries go straight through
 * proceedRequest, skipping the parent's precondition checks and connectivity loop.
 */
package com.minonia.networkmanager.interceptor;

import com.minonia.networkmanager.interfaces.INetworkConfig;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that retries requests failing with retryable HTTP status codes.
 */
public class HttpRetryInterceptor extends ConnectivityErrorRetryInterceptor
{
	private static final String TAG = HttpRetryInterceptor.class.getSimpleName();

	public static final double BASE = 2;
	private final Random random = new Random();
	/**
	 * nextInt(1001) adds 0 to 1000 ms of jitter.
	 */
	public static final int MAX_RANDOM = 1001;
	/**
	 * Longest Retry-After delay honoured; a longer one ends retrying with an IOException. Backoff
	 * delays for a bare 503 are not capped by this.
	 */
	public static final int MAX_RETRY_MILLI_SECONDS = 16000;
	/**
	 * Fallback count for Retry-After retries when the configured maximum is below 1.
	 */
	public static final int DEFAULT_MAX_RETRY_COUNT = 2;

	/**
	 * Constructor with config.
	 *
	 */
	public HttpRetryInterceptor(INetworkConfig config)
	{
		super(config);
	}

	/**
	 * Intercept method implementation.
	 *
	 * @param chain the input chain object
	 * @return the response after interception
	 * @throws IOException exception
	 */
	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		Request request = chain.request();
		Response response;
		log.debug(TAG, " HttpRetryInterceptor invoked");
		// The parent reads chain.request(), which still carries the tag, and strips the header
		// itself before sending; retry counting starts at 1.
		if ("networkmanager_retry_handler".equals(request.header("Interceptor-Id")))
		{
			try
			{
				request = request.newBuilder().removeHeader("Interceptor-Id").build();
				final Response intermediateResponse = super.intercept(chain);
				response = processRequest(request, chain, intermediateResponse, 1);
			}
			catch (final InterruptedException e)
			{
				throw new IOException(e.toString());
			}
		}
		else
		{
			response = super.intercept(chain);
		}
		return response;
	}

	protected Response processRequest(Request request, final Chain chain, Response response, int retry_count)
			throws IOException, InterruptedException
	{
		Response retryResponse;
		// if the response is an error that should be retried (408, 503 or a configured code) retry it
		log.debug(TAG, " processRequest invoked ");
		// 401 is never retried, even if it appears in the configured codes.
		if (!response.isSuccessful() && !isAuthenticationError(response) && isRetryableError(response))
		{
			if (response != null && response.request() != null) {
				// Retries reuse the request that produced this response rather than the one passed
				// in.
				request = response.request();
				log.debug(TAG, "Taking request from latest response: %s", request.toString());
			}
			// Only a 503 without Retry-After uses exponential backoff; when Retry-After is present
			// its value is used instead.
			boolean serviceUnavailable = 503 == response.code() && response.header("Retry-After") == null;
			// a 503, or a 408 with a Retry-After header -> retry with delay
			if (serviceUnavailable || isResponseToRetryAfter(response))
			{
				final long delay = calculateDelay(serviceUnavailable, retry_count, response);
				// checking that it should continue retrying
				if (isRetryingToContinue(delay, retry_count, serviceUnavailable))
				{
					// The old response is closed before the next attempt so its body is released.
					response.close();
					retryResponse = retryRequest(request, chain, delay);
					// retry
					return processRequest(request, chain, retryResponse, retry_count + 1);
				}
				else
				{
					// maximum retries exceeded
					throw new IOException("exceeded maximum retry count or value for request: " + request.url());
				}
			}
			else
			{
				// other retryable error: proceed once more without delay
				response.close();
				// No recursion here: the single extra response is returned whatever its status.
				return proceedRequest(chain, request);
			}
		}
		else
		{
			// it will not retry;
			log.debug(TAG, response.toString());
			return response;
		}
	}

	private boolean isResponseToRetryAfter(Response response)
	{
		// Evaluates as 503 OR (408 AND Retry-After present), so every 503 counts regardless of the
		// header.
		return 503 == response.code() || 408 == response.code() && response.header("Retry-After") != null;
	}

	private long calculateDelay(boolean serviceUnavailable, int retry_count, Response response)
	{
		log.debug(TAG, " calculateDelay ");
		final long retryAfterMEssage = serviceUnavailable ? generateDelay(calculateDelaySeconds(retry_count))
				: getRetryAfterMillis(response.header("Retry-After"));
		return retryAfterMEssage;
	}

	boolean isAuthenticationError(final Response response)
	{
		return 401 == response.code();
	}

	/**
	 * Accepts delta seconds, so "5" gives 5000, or an HTTP date, giving the time until then. A
	 * past date gives a negative value and therefore no sleep, and anything unparseable gives 0.
	 */
	private long getRetryAfterMillis(String retryAfter)
	{
		log.debug(TAG, " getRetryAfterMillis ", retryAfter);
		if (retryAfter == null || retryAfter.isEmpty())
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(retryAfter) * 1000;
		}
		catch (final NumberFormatException nfe)
		{
			try
			{
				return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(retryAfter).getTime()
						- System.currentTimeMillis();
			}
			catch (final ParseException pe)
			{
				return 0;
			}
		}
	}

	private boolean isMaxRetry(int retry_count)
	{
		// True once retry_count reaches the configured maximum; a maximum of 3 allows retries at
		// counts 1 and 2 only.
		boolean retry = config.getMaxHttpRetryCount() <= retry_count;
		return retry;
	}

	Response retryRequest(final Request request, final Chain chain, final long retryAfterMillis)
			throws InterruptedException, IOException
	{
		sleep(retryAfterMillis);
		return proceedRequest(chain, request);
	}

	/**
	 * Seconds to milliseconds plus jitter, so 4 becomes 4000 to 5000 ms.
	 */
	long generateDelay(long delay)
	{
		delay *= 1000;
		delay += this.random.nextInt(MAX_RANDOM);
		return delay;
	}

	long calculateDelaySeconds(int retry_count)
	{
		// Doubles per retry: with an HTTP retry delay of 1000 ms, count 1 gives 2 s and count 2
		// gives 4 s. The integer division drops any sub-second part, so 1500 behaves like 1000 and
		// anything under 1000 gives 0.
		final Double d = Math.pow(BASE, retry_count);
		final int intValue = d.intValue();
		return ((config.getHttpRetryDelay() / 1000) * intValue);
	}

	boolean isRetryingToContinue(final long retryAfterMillis, final int retry_count, boolean serviceUnavailable)
	{
		log.debug(TAG, " isRetryingToContinue retryAfterMillis : %d ", retry_count);
		// Backoff retries ignore the 16 s cap and stop only on the count; a configured maximum
		// below 1 makes the first 503 throw.
		if (serviceUnavailable) {
			return !isMaxRetry(retry_count);
		}
		// Without a usable configured maximum, Retry-After retries fall back to
		// DEFAULT_MAX_RETRY_COUNT, which allows one retry at count 1.
		if (1 > config.getMaxHttpRetryCount())
		{
			return !(MAX_RETRY_MILLI_SECONDS < retryAfterMillis || DEFAULT_MAX_RETRY_COUNT <= retry_count);
		}
		return !(MAX_RETRY_MILLI_SECONDS < retryAfterMillis || isMaxRetry(retry_count));
	}

	/**
	 * This operations determine if an error code is retriable to a retry
	 *
	 * @param response
	 * @return return if an error code is retriable to a retry
	 */
	boolean isRetryableError(final Response response) {
		// A null configured list leaves only 503 and 408-with-Retry-After retryable.
		return isResponseToRetryAfter(response)
				|| config.getRetryOnErrors() != null
				&& config.getRetryOnErrors().contains(response.code());
	}
}
