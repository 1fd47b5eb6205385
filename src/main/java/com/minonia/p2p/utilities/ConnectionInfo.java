/*
 * Holds a peer connection's endpoint and credentials and converts them to and from comma-separated
 * text. The string constructor parses the fields in the order ip, port, key, ssid, password,
 * session. toString writes all six back in that same order, so its output parses back to equal
 * values when no field contains a comma or is null.
 */
package com.minonia.p2p.utilities;

public class ConnectionInfo {
	private String ip;
	private int port;
	private String encryptionKey;
	private String ssid;
	private String password;
	private String session;

	public ConnectionInfo(String ip, int port, String encryptionKey, String ssid, String password, String session) {
		this.ip = ip;
		this.port = port;
		this.encryptionKey = encryptionKey;
		this.ssid = ssid;
		this.password = password;
		this.session = session;
	}

	public ConnectionInfo(String connectionInfo) throws IllegalArgumentException {
		parse(connectionInfo);
	}

	void parse(String connectionInfo) throws IllegalArgumentException {
		try {
			String[] tokens = connectionInfo.split(",");
			if (tokens.length >= 2) {
				this.ip = tokens[0];
				this.port = Integer.parseInt(tokens[1]);
				this.encryptionKey = tokens.length >= 3 ? tokens[2] : "";
				this.ssid = tokens.length >= 4 ? tokens[3] : "";
				this.password = tokens.length >= 5 ? tokens[4] : "";
				this.session = tokens.length >= 6 ? tokens[5] : "";
				return;
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException();
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(ip);
		builder.append(",");
		builder.append(port);
		builder.append(",");
		builder.append(encryptionKey);
		builder.append(",");
		builder.append(ssid);
		builder.append(",");
		builder.append(password);
		builder.append(",");
		builder.append(session);
		return builder.toString();
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}

	public String getSession() {
		return session;
	}
}
