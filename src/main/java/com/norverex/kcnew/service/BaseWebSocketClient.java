package com.norverex.kcnew.service;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Hands the websocket callbacks on to the app's onOpen2/onMessage2/onClose2/onError2.
 */
public abstract class BaseWebSocketClient extends WebSocketClient {

	public BaseWebSocketClient(URI serverUri, Draft draft) {
		super(serverUri, draft);
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		onOpen2(handshakedata);
	}

	@Override
	public void onMessage(String message) {
		onMessage2(message);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		onClose2(code, reason, remote);
	}

	@Override
	public void onError(Exception ex) {
		onError2(ex);
	}

	public abstract void onOpen2(ServerHandshake handshakedata);

	public abstract void onMessage2(String message);

	public abstract void onClose2(int code, String reason, boolean remote);

	public abstract void onError2(Exception ex);
}
