// Stand-in for the maker's socket client (com.torderex.mobile.foundation): a TCP connection whose
// lines go to a receiver as explicit broadcasts (extra "message"); property happyvalley.socket (host:port) overrides the address.
package com.torderex.mobile.foundation.socket;

import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.exception.GenericException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ClientSocketContext {
	private static ClientSocketContext currentInstance;

	private final Context context;
	private final String host;
	private final int port;
	private Thread thread;

	private ClientSocketContext(Context context, String host, int port) {
		this.context = context;
		this.host = host;
		this.port = port;
	}

	public static ClientSocketContext newInstance(Context context, String host, int port)
			throws GenericException {
		String address = System.getProperty("happyvalley.socket");
		if (address != null) {
			int i = address.lastIndexOf(':');
			host = address.substring(0, i);
			port = Integer.parseInt(address.substring(i + 1));
		}
		currentInstance = new ClientSocketContext(context, host, port);
		return currentInstance;
	}

	public static ClientSocketContext getCurrentInstance() throws GenericException {
		if (currentInstance == null) {
			throw new GenericException("no socket context");
		}
		return currentInstance;
	}

	/** Connects in the background; does nothing while a connection is running. */
	public synchronized void startConnection(final Class receiver) {
		if (thread != null && thread.isAlive()) {
			return;
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Socket socket = new Socket(host, port);
						BufferedReader reader = new BufferedReader(new InputStreamReader(
								socket.getInputStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = reader.readLine()) != null) {
						context.sendBroadcast(new Intent(context, receiver).putExtra("message", line));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
