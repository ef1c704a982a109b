/*
 * Stand-in for the game server, which is not part of this project: a small TCP server on
 * 127.0.0.1 that sends every byte it receives straight back. Tests start and stop it.
 */
package gameserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EchoServer implements Closeable {
	private final ServerSocket server = new ServerSocket();

	public EchoServer(int port) throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		start(new Runnable() {
			public void run() {
				accept();
			}
		});
	}

	private static void start(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				start(new Runnable() {
					public void run() {
						echo(client);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void echo(Socket client) {
		try (Socket socket = client) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) >= 0) {
				out.write(buf, 0, len);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	public void close() throws IOException {
		server.close();
	}
}
