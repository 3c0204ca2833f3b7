package com.dramevan.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dramevan.sernerurl.ServerURL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 类名称：ClientThread
 * 描述：与指令转发服务的socket连接。收到的每一行以what 291发给handler；
 * revHandler收到what 837的消息时把obj作为一行写入socket。
 */
public class ClientThread implements Runnable {

	private Socket socket;
	private Handler handler;
	public Handler revHandler;
	private BufferedReader reader;
	private OutputStream out;

	public ClientThread(Handler handler) {
		this.handler = handler;
	}

	public void run() {
		try {
			socket = new Socket(ServerURL.relayHost, ServerURL.relayPort);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = socket.getOutputStream();
			new Thread() {
				@Override
				public void run() {
					String line;
					try {
						while ((line = reader.readLine()) != null) {
							Message msg = new Message();
							msg.what = 291;
							msg.obj = line;
							handler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
			Looper.prepare();
			revHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 837) {
						try {
							out.write((msg.obj.toString() + "\r\n").getBytes("UTF-8"));
							out.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			Looper.loop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
