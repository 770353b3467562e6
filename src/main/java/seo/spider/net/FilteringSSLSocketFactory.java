/*
 * Wraps another SSL socket factory so per-host TLS workarounds apply when a socket is layered over
 * an existing connection. Callers record hosts in two sets: hosts whose handshake must not carry
 * the SNI extension, and hosts whose sockets must not offer DHE cipher suites. Only the layered
 * createSocket consults these sets, on every call. The other createSocket overloads and the cipher
 * suite queries pass straight to the delegate, with debug logging only.
 */
package seo.spider.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilteringSSLSocketFactory extends SSLSocketFactory {
	private static final Logger logger = LogManager.getLogger(FilteringSSLSocketFactory.class.getName());

	private final SSLSocketFactory delegate;

	/**
	 * Wrapped with Collections.synchronizedSet so that adds and contains calls from different
	 * threads don't race on the HashSet.
	 */
	private final Set<String> sniUnsupportedHosts;

	private final Set<String> nonDhHosts;

	public FilteringSSLSocketFactory(final SSLSocketFactory delegate) {
		this.delegate = delegate;
		this.sniUnsupportedHosts = Collections.synchronizedSet(new HashSet<String>());
		this.nonDhHosts = Collections.synchronizedSet(new HashSet<String>());
	}

	public void addSniUnsupportedHost(final String host) {
		this.sniUnsupportedHosts.add(host);
	}

	public void addNonDhHost(final String host) {
		this.nonDhHosts.add(host);
	}

	/**
	 * Host membership is read once per call, so a host added later affects only sockets created
	 * after that.
	 */
	@Override
	public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
		boolean buggyHost = this.sniUnsupportedHosts.contains(host);
		boolean nonDHHost = this.nonDhHosts.contains(host);
		// An empty host name keeps the SNI extension out of the handshake
		String newHost = buggyHost ? "" : host;
		logger.debug(() -> "s:" + s + ", host:" + host + ", port:" + port + ", autoClose:" + autoClose + ", buggyHost:" + buggyHost + ", nonDHHost:" + nonDHHost + ", newHost:" + newHost);
		Socket socket = this.delegate.createSocket(s, newHost, port, autoClose);
		// Enables every suite the socket supports, not just the defaults, before the DHE filter
		// narrows that list. Calling the two steps in the other order would turn the DHE suites
		// back on.
		enableSupportedCipherSuites(socket);
		disableDheCiphers(nonDHHost, socket);
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return this.delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return this.delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(final String host, final int port) throws IOException {
		logger.debug(() -> "host:" + host + " port: " + port);
		return this.delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(final InetAddress host, final int port) throws IOException {
		logger.debug(() -> "host:" + host + " port: " + port);
		return this.delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
		logger.debug(() -> "host:" + host + " port: " + port + " localHost: " + localHost + " localPort:" + localPort);
		return this.delegate.createSocket(host, port, localHost, localPort);

	}

	@Override
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
		logger.debug(() -> "address:" + address + " port: " + port + " localAddress: " + localAddress + " localPort:" + localPort);
		return this.delegate.createSocket(address, port, localAddress, localPort);
	}

	/**
	 * Leaves the socket unchanged when the host isn't flagged or the socket isn't an SSLSocket.
	 */
	private void disableDheCiphers(boolean nonDH, Socket socket) {
		if (nonDH) {
			if (socket instanceof SSLSocket) {
				SSLSocket ssl = (SSLSocket) socket;
				List<String> supported = new LinkedList<>();
				// Matches the exact token _DHE_. For example, TLS_DHE_RSA_WITH_AES_128_CBC_SHA is
				// dropped, but TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA stays, because the D there
				// follows C, not an underscore.
				for (String suite : ssl.getEnabledCipherSuites()) {
					if (!suite.contains("_DHE_")) {
						supported.add(suite);
					}
				}
				ssl.setEnabledCipherSuites(supported.toArray(new String[supported.size()]));
			}
		}
	}

	private void enableSupportedCipherSuites(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			ssl.setEnabledCipherSuites(ssl.getSupportedCipherSuites());
		}
	}
}
