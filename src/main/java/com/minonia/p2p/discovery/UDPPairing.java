/*
 * Announces a local Identity over UDP and listens for other devices' announcements. broadcast runs
 * a worker that sends the Identity as JSON every 250 ms to port 2934, at the given address with
 * its last octet set to 255. discover runs a worker that joins a multicast group on that port,
 * parses each datagram into an Identity and passes those with a matching key to a
 * DiscoveryCallback. Both use the one thread field and the volatile stop flag, so a call made
 * while a worker exists is ignored until stop() sets the flag, joins the worker and clears the
 * field.
 */
package com.minonia.p2p.discovery;

import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.helpers.JSONHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPPairing
{

	/**
	 * Written by stop() on the caller's thread and read by the worker loop; volatile makes that
	 * write visible to the worker without locking.
	 */
	volatile boolean stop = false;
	Thread thread;

	static final int MULTI_CAST_PORT = 2934;
	static final int BUFFER_SIZE = 1024 * 5;
	final ILogging logging;

	public UDPPairing(ILogging logging)
	{

		this.logging = logging;
	}

	public UDPPairing()
	{
        this(null);
	}

    void logInfo(String message){
        if(logging!=null) logging.logInfo(UDPPairing.class.getSimpleName() +" "+ message);
    }

	void logError(String message, Exception e){
		if(logging!=null)logging.logError(UDPPairing.class.getSimpleName() +" "+ message, e);
	}



	/**
	 * Blocks until the worker next checks the flag and exits: up to about 250 ms for a broadcast
	 * worker, and up to one socket timeout for a discover worker.
	 */
	public void stop()
	{
		stop = true;
		if(thread!=null){
				try
				{
					thread.join();
					thread = null;
				}
				catch (InterruptedException e)
				{

				}

		}
	}
	public void broadcast(final InetSocketAddress address, final Identity id, final int socketTimeout) {

        logInfo("broadcast");
		if(thread == null){
			stop = false;
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						JSONHelper helper = new JSONHelper();
						String packet = helper.asJson(id).toString();
						logInfo("packet is " + packet);
						byte[] buffer = packet.getBytes();
						DatagramPacket hi = new DatagramPacket(buffer, buffer.length);
						MulticastSocket ms = new MulticastSocket();
						hi.setAddress(getMultiCastAddress(address));
						hi.setPort(MULTI_CAST_PORT);
						ms.setBroadcast(true);
						ms.setSoTimeout(socketTimeout);
						while (!stop)
						{
							logInfo("Sending packet");
							ms.send(hi);
							// The pause sets the send rate to about four packets a second and
							// bounds how long stop() waits.
							Thread.sleep(250);
						}
						safeClose(ms);
					}
					catch (Exception e)
					{
						logError("broadcast failed", e);
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		else {
            logInfo("thread is not null, ignore");
        }
	}

	public void discover(final Identity id, final String key, final int socketTimeout, final DiscoveryCallback callback)
	{

        logInfo("discover");
		if(thread == null){
			stop = false;
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{

						MulticastSocket socket = new MulticastSocket(MULTI_CAST_PORT);
						InetAddress group = new InetSocketAddress(getMultiCastAddress(new InetSocketAddress("239.255.255.250", MULTI_CAST_PORT)), MULTI_CAST_PORT).getAddress();
						socket.joinGroup(group);
						// A non-zero timeout makes receive throw periodically; that exception is
						// caught below so the loop can re-check stop.
						socket.setSoTimeout(socketTimeout);
						byte[] buffer = new byte[BUFFER_SIZE];
						DatagramPacket hi = new DatagramPacket(buffer, buffer.length);

						while (!stop)
						{
							try
							{
								socket.receive(hi);
								parsePacket(hi, id, callback);
							}
							catch (IOException e)
							{
								logError("discovery failed", e);
							}
						}
						try
						{
							socket.leaveGroup(group);
						}
						catch (Exception e)
						{
							logError("discovery failed", e);
						}
						finally
						{
							safeClose(socket);
						}

					}
					catch (IOException e)
					{
						logError("discovery failed", e);
					}
				}
			});
			thread.start();
		}

	}

	void parsePacket(DatagramPacket hi, Identity id, DiscoveryCallback callback)
	{
		String payload = new String(hi.getData(), hi.getOffset(), hi.getLength());
		try
		{
			JSONHelper jsonHelper = new JSONHelper();
			Identity serializeId = jsonHelper.identityFromJson(new JSONObject(payload));
			// Packets whose key differs from the local identity's key are dropped silently; only
			// an equal key reaches the callback.
			if (serializeId.getKey().compareTo(id.getKey()) == 0)
			{
				callback.discovered(serializeId);
			}
		}
		catch (P2PJsonException e)
		{
			logError("parsePacket failed", e);
		}
		catch (JSONException e)
		{
            logError("parsePacket failed", e);
		}
	}

	InetAddress getMultiCastAddress(InetSocketAddress address) throws UnknownHostException
	{
		byte[] bytes = address.getAddress().getAddress();
		if(bytes!=null && bytes.length==4) {
			bytes[3] = -1; // last octet becomes 255
			return InetAddress.getByAddress(bytes);
		}
		return null;
	}

	void safeClose(MulticastSocket ms)
	{
		if (ms != null)
		{
			try
			{
				ms.close();
			}
			catch (Exception e)
			{
                logError("safeClose failed", e);
			}
		}
	}



	public interface DiscoveryCallback
	{
		public void discovered(Identity id);
	}
}
