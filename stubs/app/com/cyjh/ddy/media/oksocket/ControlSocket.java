// Stands in for the cloud-phone media library (com.cyjh.ddy.media), which is not served: the cloud
// phones are not part of this build. ControlSocket is a plain TCP client to the cloud phone's
// control port "host:port": it connects on its own thread, sends each message as one line of JSON,
// reads the answers as JSON lines (CommandResponseInfo), and reports
// connect/sent/message/failure/close to its listener.
package com.cyjh.ddy.media.oksocket;

import com.cyjh.ddy.media.bean.CommandResponseInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ControlSocket {

    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private final IControlSocketListener.OnCommandResponseInfoMessageListener listener;
    private final Socket socket = new Socket();
    private volatile boolean closed;

    public ControlSocket(final String host, String s, IControlSocketListener.OnCommandResponseInfoMessageListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(host);
            }
        }).start();
    }

    private void connect(String host) {
        try {
            int colon = host.lastIndexOf(':');
            socket.connect(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), CONNECT_TIMEOUT);
        } catch (Exception e) {
            listener.onFailure(this, "connect " + host + ": " + e);
            return;
        }
        listener.onConnected(this);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                listener.onMessage(new Gson().fromJson(line, CommandResponseInfo.class), this);
            }
            close();
        } catch (Exception e) {
            if (!closed) {
                listener.onFailure(this, e.toString());
                close();
            }
        }
    }

    public void sendMsg(Object msg, Class cls) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write((new Gson().toJson(msg, cls) + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            listener.onFailure(this, e.toString());
            return;
        }
        listener.onSended(this);
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            socket.close();
        } catch (Exception e) {
            // already gone
        }
        listener.onClosed("closed");
    }
}
