/*
 * Keeps a line-based UTF-8 text connection to the relay host named in ServerURL on whichever
 * thread executes run(). That thread becomes a looper thread serving revHandler, which writes
 * outgoing lines. A second thread reads incoming lines and posts them to the caller's handler.
 * close() shuts the socket, which ends the reader, clears revHandler and quits the loop.
 */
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
 * 连接断开或close()后revHandler为null，线程结束。
 */
public class ClientThread implements Runnable {

	private volatile Socket socket;
	private volatile boolean closed;
	private Handler handler;
	public volatile Handler revHandler;
	private BufferedReader reader;
	private OutputStream out;

	public ClientThread(Handler handler) {
		this.handler = handler;
	}

	public void run() {
		try {
			socket = new Socket(ServerURL.relayHost, ServerURL.relayPort);
			// Handles close() called while connecting: socket was still null then, so it is closed
			// here, and the stream calls below then fail into the catch.
			if (closed) {
				socket.close();
			}
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = socket.getOutputStream();
			// Must come before new Handler() below, because the no-argument Handler constructor
			// binds to this thread's looper and throws without one.
			Looper.prepare();
			final Looper looper = Looper.myLooper();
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
					// revHandler is set before this thread starts, so clearing it here always
					// happens last, telling senders the connection is gone.
					revHandler = null;
					looper.quit();
				}
			}.start();
			Looper.loop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 关闭连接：读线程随之结束，并结束run()的消息循环 */
	public void close() {
		closed = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
