// Stand-in for the ship's chat server: ChatEngine's binary TCP protocol on 127.0.0.1 (frame: 2-byte
// little-endian length counting itself, type byte, body; ids in .NET GUID byte order; dates yyyyMMddHHmmssSSS).
// Logs in any extension, acks each frame, relays chats to logged-in extensions and keeps the rest
// until the extension's next login. Tests act as a second extension through sendFrom and received.
package standin.chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
	private static final byte LOGIN = 10;
	private static final byte LOGIN_SUCCESS = 11;
	private static final byte NETWORK_SUCCESS = -1;
	private static final byte SEND_MESSAGE = 30;
	private static final byte SEND_MESSAGE_ERROR_INVALID_EXTENSION = 31;
	private static final byte RECEIVE_MESSAGE = 50;
	private static final byte OFFLINE_MESSAGES = 51;
	private static final byte OFFLINE_MESSAGESCOUNT = 52;
	private static final byte STAFF_SESSION_START = 53;
	private static final byte STAFF_SESSION_END = 54;
	private static final byte STAFF_MESSAGE = 55;
	private static final byte CHAT_DELIVERED = -4;
	private static final Pattern JSON_ID = Pattern.compile("\"Id\"\\s*:\\s*\"([^\"]+)\"");

	private final int mPort;
	private ServerSocket mServerSocket;
	private final Map<String, Connection> mOnline = new HashMap<>();
	private final Map<String, List<byte[]>> mWaiting = new HashMap<>();
	private final Map<String, List<String>> mReceived = new HashMap<>();
	private final List<Connection> mConnections = new ArrayList<>();

	/** @param port 0 for a free port */
	public ChatServer(int port) {
		mPort = port;
	}

	public void start() throws IOException {
		mServerSocket = new ServerSocket(mPort, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Connection connection = new Connection(mServerSocket.accept());
					synchronized (this) {
						mConnections.add(connection);
					}
					Thread reader = new Thread(connection, "chat-standin-connection");
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException closed) {
				// stop() closed the server socket
			}
		}, "chat-standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return mServerSocket.getLocalPort();
	}

	public synchronized void stop() throws IOException {
		mServerSocket.close();
		for (Connection connection : mConnections) {
			connection.mSocket.close();
		}
		mConnections.clear();
		mOnline.clear();
	}

	/** A chat from extension fromExt (which need not be connected) to toExt, delivered as from a second device. */
	public void sendFrom(String fromExt, String toExt, String text) throws IOException {
		route(fromExt, toExt, text, guid(UUID.randomUUID()));
	}

	/** Texts the server received over the wire addressed to ext, oldest first. */
	public synchronized List<String> received(String ext) {
		return new ArrayList<>(mReceived.getOrDefault(ext, new ArrayList<>()));
	}

	private synchronized void route(String fromExt, String toExt, String text, byte[] originalId) throws IOException {
		String now = now();
		byte[] body = concat(guid(UUID.randomUUID()), now.getBytes(), lengthPrefixed(fromExt.getBytes()),
				lengthPrefixed(text.getBytes()), originalId, now.getBytes());
		Connection to = mOnline.get(toExt);
		if (to != null) {
			to.send(RECEIVE_MESSAGE, body);
		} else {
			mWaiting.computeIfAbsent(toExt, k -> new ArrayList<>()).add(body);
		}
	}

	private synchronized void login(Connection connection, byte[] loginId) throws IOException {
		mOnline.put(connection.mExtension, connection);
		connection.send(LOGIN_SUCCESS, loginId);
		List<byte[]> waiting = mWaiting.remove(connection.mExtension);
		if (waiting != null) {
			for (byte[] body : waiting) {
				connection.send(OFFLINE_MESSAGES, body);
			}
			connection.send(OFFLINE_MESSAGESCOUNT, concat(guid(UUID.randomUUID()), le((short)waiting.size())));
		}
	}

	private synchronized void delivered(Connection connection, byte[] sentId, String senderExt) throws IOException {
		Connection sender = mOnline.get(senderExt);
		if (sender != null) {
			sender.send(CHAT_DELIVERED, concat(guid(UUID.randomUUID()), sentId, lengthPrefixed(connection.mExtension.getBytes())));
		}
	}

	private synchronized void closed(Connection connection) {
		mConnections.remove(connection);
		if (connection.mExtension != null && mOnline.get(connection.mExtension) == connection) {
			mOnline.remove(connection.mExtension);
		}
	}

	private class Connection implements Runnable {
		private final Socket mSocket;
		private String mExtension;

		Connection(Socket socket) {
			mSocket = socket;
		}

		synchronized void send(byte type, byte[] body) throws IOException {
			OutputStream output = mSocket.getOutputStream();
			output.write(concat(le((short)(3 + body.length)), new byte[] { type }, body));
			output.flush();
		}

		@Override
		public void run() {
			try {
				DataInputStream input = new DataInputStream(mSocket.getInputStream());
				while (true) {
					byte[] lengthBytes = new byte[2];
					input.readFully(lengthBytes);
					int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
					byte[] frame = new byte[length - 2];
					input.readFully(frame);
					ByteBuffer body = ByteBuffer.wrap(frame, 1, frame.length - 1).order(ByteOrder.LITTLE_ENDIAN);
					switch (frame[0]) {
						case LOGIN: {
							byte[] loginId = take(body, 16);
							take(body, 16); // device id: any device is accepted
							mExtension = new String(take(body, body.getShort()));
							login(this, loginId);
							break;
						}
						case SEND_MESSAGE: {
							byte[] messageId = take(body, 16);
							String toExt = new String(take(body, body.getShort()));
							String text = new String(take(body, body.getShort()));
							synchronized (ChatServer.this) {
								mReceived.computeIfAbsent(toExt, k -> new ArrayList<>()).add(text);
							}
							// the ship's directory can't be had: a non-numeric extension stands for an unknown one
							if (!toExt.matches("\\d+")) {
								send(SEND_MESSAGE_ERROR_INVALID_EXTENSION, concat(guid(UUID.randomUUID()), messageId));
								break;
							}
							send(NETWORK_SUCCESS, concat(messageId, now().getBytes(), now().getBytes()));
							route(mExtension, toExt, text, messageId);
							break;
						}
						case CHAT_DELIVERED: {
							take(body, 16);
							byte[] sentId = take(body, 16);
							delivered(this, sentId, new String(take(body, body.getShort())));
							break;
						}
						case STAFF_SESSION_START:
						case STAFF_SESSION_END:
						case STAFF_MESSAGE: {
							Matcher id = JSON_ID.matcher(new String(frame, 1, frame.length - 1));
							if (id.find()) {
								send(NETWORK_SUCCESS, concat(guid(UUID.fromString(id.group(1))), now().getBytes(), now().getBytes()));
							}
							break;
						}
						default:
							// NETWORK_SUCCESS acks from the engine need no answer
							break;
					}
				}
			} catch (IOException ended) {
				// the engine or stop() closed the socket
			} finally {
				closed(this);
				try {
					mSocket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	private static byte[] take(ByteBuffer buffer, int size) {
		byte[] bytes = new byte[size];
		buffer.get(bytes);
		return bytes;
	}

	private static byte[] le(short value) {
		return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array();
	}

	private static byte[] lengthPrefixed(byte[] bytes) {
		return concat(le((short)bytes.length), bytes);
	}

	/** .NET GUID order: the first 4 bytes reversed, the next two pairs swapped, the last 8 as they are. */
	private static byte[] guid(UUID uuid) {
		byte[] b = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		return concat(new byte[] { b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6] }, Arrays.copyOfRange(b, 8, 16));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
