package com.norverex.kcnew.service;

import com.example.administrator.utilcode.LogUtils;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.java_websocket.drafts.Draft_6455;

public class LoggingWebSocketClient extends WebSocketClient {

	public LoggingWebSocketClient(URI serverUri) {
		super(serverUri,new Draft_6455());
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		LogUtils.info("JWebSocketClient","onOpen()");
	}

	@Override
	public void onMessage(String message) {
		LogUtils.info("JWebSocketClient","onMessage()");
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LogUtils.info("JWebSocketClient","onClose()");
	}

	@Override
	public void onError(Exception ex) {
		LogUtils.info("JWebSocketClient","onError()");
	}

}
