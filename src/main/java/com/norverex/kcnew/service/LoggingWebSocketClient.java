package com.norverex.kcnew.service;

import com.example.administrator.utilcode.LogUtils;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

import org.java_websocket.drafts.Draft_6455;

public class LoggingWebSocketClient extends BaseWebSocketClient {

	public LoggingWebSocketClient(URI serverUri) {
		super(serverUri,new Draft_6455());
	}

	@Override
	public void onOpen2(ServerHandshake handshakedata) {
		LogUtils.info("JWebSocketClient","onOpen()");
	}

	@Override
	public void onMessage2(String message) {
		LogUtils.info("JWebSocketClient","onMessage()");
	}

	@Override
	public void onClose2(int code, String reason, boolean remote) {
		LogUtils.info("JWebSocketClient","onClose()");
	}

	@Override
	public void onError2(Exception ex) {
		LogUtils.info("JWebSocketClient","onError()");
	}

}
