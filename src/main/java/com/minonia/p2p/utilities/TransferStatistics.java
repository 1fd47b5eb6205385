package com.minonia.p2p.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a rolling window of buckets, each summing elapsed milliseconds and bytes. The times given
 * to add are durations, not timestamps, because buckets add them up. add reads the last bucket, so
 * maxIntervalBucket must be at least 1 to keep the list non-empty.
 */
public class TransferStatistics {

	protected final long timeInterval;
	protected final int maxIntervalBucket;
	List<TransferStatistic> statistics = new ArrayList<>();

	/**
	 * 
	 * @param timeInterval
	 *            - minimal time in milliseconds between buckets
	 * @param maxIntervalBucket
	 *            - maximum number of buckets to hold
	 * @param time
	 *            - initial time of the first bucket
	 * @param bytes
	 *            - initial byte count of the first bucket
	 */
	public TransferStatistics(final long timeInterval, final int maxIntervalBucket, long time, long bytes) {
		this.timeInterval = timeInterval;
		this.maxIntervalBucket = maxIntervalBucket;
		statistics.add(new TransferStatistic(time, bytes));
	}

	public TransferStatistics(final long timeInterval, final int maxIntervalBucket) {
		this(timeInterval, maxIntervalBucket, 0, 0);
	}

	public long getTimeInterval() {
		return timeInterval;
	}

	public int getMaxIntervalBucket() {
		return maxIntervalBucket;
	}

	public void add(long time, long bytes) {
		TransferStatistic lastStatistic = statistics.get(statistics.size() - 1);
		// A bucket closes once its summed time reaches timeInterval, and the new sample opens the
		// next one.
		if (lastStatistic.getTime() >= timeInterval) {
			statistics.add(new TransferStatistic(time, bytes));
		} else {
			lastStatistic.add(time, bytes);
		}
		// Drops the oldest bucket, so the average covers at most the last maxIntervalBucket
		// buckets.
		if (statistics.size() > maxIntervalBucket) {
			statistics.remove(0);
		}
	}

	public TransferStatistic getTotal() {
		long totalTime = 0;
		long totalBytes = 0;
		for (TransferStatistic statistic : statistics) {
			totalTime += statistic.getTime();
			totalBytes += statistic.getBytes();
		}
		return new TransferStatistic(totalTime, totalBytes);
	}

	public int getActualBucketCount() {
		return statistics.size();
	}

	public long getBytesPerSecond() {
		long result = 0;
		TransferStatistic total = getTotal();
		if (total.getBytes() > 0 && total.getTime() > 0) {
			// 5000 bytes over 2000 ms gives 2.5 bytes per ms, which is 2500 bytes per second.
			final long transferSpeed = (long) ((double) total.getBytes() / (double) total.getTime() * 1000.0);
			result = transferSpeed;
		}
		return result;
	}

	/**
	 * This method does not use System.currentTime but calculates the time based
	 * on the average data transfer rate.
	 * 
	 * @param bytes 
	 * @return milliseconds
	 */
	public long calculateMilliseconds(final long bytes) {
		long result = 0;
		final TransferStatistic total = getTotal();
		if (total.getBytes() > 0 && total.getTime() > 0 && bytes > 0) {
			// With 2.5 bytes per ms, 10000 bytes gives 4000 ms. With no data, no time or no bytes
			// requested, the result stays 0.
			double milliBytes = (double) total.getBytes() / (double) total.getTime();
			result = (long) ((double) bytes / milliBytes);
		}
		return result;
	}
	
	class TransferStatistic {
		private long time;
		private long bytes;

		public TransferStatistic(long time, long bytes) {
			this.time = time;
			this.bytes = bytes;
		}

		public long getTime() {
			return time;
		}

		public long getBytes() {
			return bytes;
		}

		public void add(long time, long bytes) {
			this.time += time;
			this.bytes += bytes;
		}
	}
}
