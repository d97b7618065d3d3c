package com.daldaro.service.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.chat.models.StaffMessage;
import com.daldaro.service.chat.models.StaffSessionEnd;
import com.daldaro.service.chat.models.StaffSessionStart;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.ChatDataSource;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatEngine  {
    public static final byte LOGIN = 10;
    public static final byte LOGIN_SUCCESS = 11;
    public static final byte LOGIN_FAIL = 12;
    public static final byte LOGOUT = 20;
    public static final byte NETWORK_SUCCESS = -1;
    public static final byte PING = -3;
    public static final byte SEND_MESSAGE = 30;
    public static final byte SEND_MESSAGE_ERROR_INVALID_EXTENSION = 31;
    public static final byte SEND_MESSAGE_ERROR_UNKNOWN = 33;
    public static final byte RECEIVE_MESSAGE = 50;
    public static final byte CHAT_DELIVERED = -4;
    public static final byte UNKNOWN_ERROR = -2;
    public static final byte LOGIN_MESSAGEID = 100;
    public static final byte LOGOUT_MESSAGEID = 101;
    public static final byte SEND_MESSAGE_NOT_AUTHORIZED = 34; // send message was not allowed.
    public static final byte SIP_REGISTER_NOTIFICATION = 70;
    public static final byte SIP_VOICEMAIL_NOTIFICATION = 71; // Number of unread voice mails
    public static final byte MESSAGE_TYPE_ROOM_MESSAGE_UNREAD_COUNT = 35; //Number of unread group chat messages
    public static final byte OFFLINE_MESSAGES = 51;
    public static final byte OFFLINE_MESSAGESCOUNT = 52;
    public static final byte STAFF_SESSION_START = 53;
    public static final byte STAFF_SESSION_END = 54;
    public static final byte STAFF_MESSAGE = 55;

    public static final byte END = 2;
    public static final byte DELIMITER = 1;
    public static final byte OFFLINEMESSAGE_DELIMITER = 3;

    
    private Socket mSocket = null;
    private DigiChatService mService = null;
    private Thread mReaderThread = null;
    private Handler mSocketConnectHandler = new Handler();
    private SocketConnectRunnable mSocketConnectRunnable = new SocketConnectRunnable();
    private int mSocketConnectDelay = 30000; // delay to reconnect after unexpected disconnect
    private int mSendChatTimeout = 5000; // waiting 5 seconds for the network success
    
    public String mIp = "";
    public int mPort = 0;
    public String mExtension = "";
    
    private Settings mSettings = Settings.getInstance();
    
    private ConcurrentHashMap<String, Handler> mSentChats = 
            new ConcurrentHashMap<String,Handler>();

    
	private static final String LOG_TAG = "ChatEngine";
    
    // CONSTRUCTORS
    public ChatEngine(DigiChatService service) {
        service.getApplicationContext();
        mService = service;
    }
    
    /**
     * Starts the chat engine.
     */
    public void startEngine() {
        Utils.log(LOG_TAG, "Trying to start chat engine");
        // The engine starts only when the server IP, a positive port and a non-empty guest
        // extension are all set. Otherwise it just logs and returns.
        if((mSettings.getChatServerIp() != null && mSettings.getChatServerPort() > 0 &&
                mSettings.getGuestExtension().length() > 0))
        {
            // Connecting and logging in run on a new thread, because network I/O is not allowed on
            // the calling thread.
            new Thread ( new Runnable() {
                @Override
                public void run() {                        
                    try {
                        // Setting member variables for chat engine
                        mIp = mSettings.getChatServerIp();
                        mPort = mSettings.getChatServerPort();
                        mExtension = mSettings.getGuestExtension();
                        
                        // Connecting to Chat Server after setting member values
                        if(mSocket == null) {
                            mSocket = new Socket();
                            // Turning linger off means close() returns at once instead of waiting
                            // for unsent data.
                            mSocket.setSoLinger(false, 0);
                        }
                        if(!mSocket.isConnected()) {
                            InetSocketAddress address = 
                                    new InetSocketAddress( mIp, mPort);
                            // The connect times out after 10 seconds. A failure goes to the
                            // IOException handler, which schedules a reconnect.
                            mSocket.connect( address, 10000);
                            
                        }
                        
                        // Start the loop to listen data incoming from Chat Server
                        if(mReaderThread == null) {
                            mReaderThread = new Thread(new IncomingChatReader(mSocket,
                                    mSentChats));   
                            mReaderThread.start();
                        }
                        
                        // Sending login message to Chat Server
                        if(mSettings.getChatServerLoggedIn() == false) {
                            login();
                        }
                       
                        // Removing socket connect runnable if it is attached to handler
                        mSocketConnectHandler.removeCallbacks(mSocketConnectRunnable);
                        
                        Utils.log(LOG_TAG, "Chat engine started");
                        
                    } catch ( IOException ex ) {
                        // On failure, the engine is stopped with a reconnect scheduled after
                        // mSocketConnectDelay, and the UI is told about the socket error.
                        stopEngine(true);
                        Utils.log(LOG_TAG, "Failed to start chat engine ex: " + ex.getMessage());
                        
                        // recording error and display into app
                        mSettings.setSocketErrorMessage(ex.getMessage());
                        
                        Intent intent = 
                        		new Intent( "bralaLin.BralaLinService.Chat.SOCKET_NETWORK_ERROR_NOTIFICATION");
        				LocalBroadcastManager.getInstance( mService ).sendBroadcast(intent);
        
                    }
                }
            }).start();
        } else {
            Utils.log(LOG_TAG, "Chat engine not started because we are missing a setting" +
            		"(either chat server IP, port, or guest extension)");
        }
    }
    
    /**
     * Stops the Chat Engine and (optionally), reconnects if there is an unexpected socket 
     * disconnect.
     * Synchronized, as the reader thread's finally stops the engine too while destroy() does.
     * @param attemptConnection Boolean value if we try to reconnect
     */
    public synchronized void stopEngine(boolean attemptConnection) {
        Utils.log(LOG_TAG, "Stopping chat engine");
        
        try { 
            // Removing the callback before posting keeps at most one reconnect pending.
            if(attemptConnection) {
                mSocketConnectHandler.removeCallbacks(mSocketConnectRunnable);
                mSocketConnectHandler.postDelayed(mSocketConnectRunnable, mSocketConnectDelay);
            }
            
            // Interrupting the reader does not unblock a socket read. The shutdown below is what
            // ends its blocking read.
            if(mReaderThread != null) {
                mReaderThread.interrupt();
                mReaderThread = null;
            }
    
            if(mSocket != null) {
	            if(!mSocket.isInputShutdown() && mSocket.isConnected())
	            {
	                try {
	                    mSocket.shutdownInput();
	                } catch (Exception ex) {
	                    Utils.log(LOG_TAG, "Failed to shutdown socket input stream: " + ex.getMessage());
	                }
	            }
	            
	            if(mSocket != null && !mSocket.isOutputShutdown() && mSocket.isConnected()) {
	                mSocket.shutdownOutput();
	                mSocket.close();
	            } 
	            
	            mSocket = null;
            }
        } catch (SocketException ex) {
        	try {
            	mSocket.close();
            } catch (IOException dummy) {
            	Utils.log(LOG_TAG, "Failed to close socket while stopping chat engine: " + ex.getMessage());
            }
            
            mSocket = null;
            
        	Utils.log(LOG_TAG, "Socket exception while stopping chat engine: " + ex.getMessage());
        } catch (IOException ex) {
            Utils.log(LOG_TAG, "Failed to close socket while stopping chat engine: " + ex.getMessage());
            mSocket = null;
        } finally {
        	// The logged-in flag is always cleared, so the next start sends login again.
        	mSettings.setChatServerLoggedIn(false);
        }
    }
    
    /**
     * The pending reconnect is cancelled and the sent-chat map is dropped before the socket is
     * stopped. stopEngine(false) then closes the socket without scheduling a new reconnect.
     */
    public void destroy() {
        
        // Cleaning up member values
        if(mSocketConnectRunnable != null) {
            mSocketConnectHandler.removeCallbacks(mSocketConnectRunnable);
        }
                
        if(mSentChats != null) {
            mSentChats.clear();
            mSentChats = null;
        }
        
        stopEngine(false);
    }
    
    
    // METHODS
    /**
     * Sends a login message to the chat server.
     * @throws IOException Problem sending the message through the socket stream
     */
    private void login() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] extension = mExtension.toString().getBytes();
        // the length counts its own two bytes as well
        short msgLength = (short)(2 + 1 + 16 + 16 + 2 + extension.length);
        UUID msgId = UUID.randomUUID();
        UUID deviceId = UUID.fromString(mSettings.getDeviceId());
        
        stream.write(getBytes(msgLength));
        stream.write(LOGIN);
        
        stream.write(getBytes(msgId));
        stream.write(getBytes(deviceId));
        stream.write(getBytes((short)extension.length));
        stream.write(extension);
        
        // Get output stream to send through Socket object
        OutputStream output = mSocket.getOutputStream();
        output.write(stream.toByteArray());
        output.flush();    
    }
    
    /**
     * Sends a chat message through the Socket stream and saves the message to local db.
     * @param context Context to use to access sqlite database
     * @param message Message contents
     * @param toExtension Recipient's extension
     * @return The chat inserted into sqlite db
     */
    public ChatDataSource.ChatMessage sendChat(Context context, String message, String toExtension) {
    	// Looper.prepare() lets the Handler below bind to the calling thread, and it throws if
    	// that thread already has a Looper. As a result, each send needs a fresh thread with no
    	// Looper.
    	Looper.prepare();
        ChatDataSource.ChatMessage chat = null;
        try {
            ChatDataSource dataSource = new ChatDataSource(context);
            int isPurchased = 1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            UUID msgIdUuid = UUID.randomUUID();
            String msgId = msgIdUuid.toString();
            
            // Must pull name from the from the Address Book
            AddressBookDataSource addressBook = new AddressBookDataSource(context);
            String guestName = addressBook.getNameByExt(toExtension, mSettings.getGuestId());
            
            // Create a chat and insert into sqlite as read = false
            chat = dataSource.new ChatMessage(mExtension, 
                    toExtension, message, System.currentTimeMillis(), 0,
                    1, 0, isPurchased, guestName, msgId, 6);
            chat = dataSource.insert(chat);
            
            // add the new messageId to the hashmaps  
            Handler sentChatHandler = new Handler();
            SendChatErrorRunnable sentChatRunnable = new SendChatErrorRunnable(msgId);
            // The timeout is armed before the write. If NETWORK_SUCCESS for this id does not
            // arrive within mSendChatTimeout, the message is reported as failed.
            sentChatHandler.postDelayed(sentChatRunnable, mSendChatTimeout);
            mSentChats.put(msgId, sentChatHandler);
            
            if(mSocket != null && !mSocket.isClosed()) {
                
	            // Create chat byte length
                byte[] extension = chat.toExtension.getBytes();
    	        byte[] msg = chat.message.getBytes();
    	        // The layout is length(2) + type(1) + message id(16) + extension length(2) +
    	        // extension + body length(2) + body. For example, a 3-byte extension and a 10-byte
    	        // body give 36. The cast to short wraps once the total goes above 32767.
    	        short msgLength = (short)(2 + 1 + 16 + 2 + extension.length + 2 + msg.length);
    	        
    	        Utils.log("", "------------------------------------------------------1" + msgIdUuid);
    	        
    	        // Sending message through 
    	        stream.write(getBytes(msgLength)); 
    	        stream.write(SEND_MESSAGE);
    	        stream.write(getBytes(msgIdUuid));
    	        stream.write(getBytes((short)extension.length));
    	        stream.write(extension);
    	        stream.write(getBytes((short)msg.length));
    	        stream.write(msg);
    	        
    	        // Send message across the socket
    	        OutputStream output = mSocket.getOutputStream();
    	        output.write(stream.toByteArray());
    	        output.flush();
                
                // Sending the message to the ChatService to tell the UI
                // that this message needs to be added
                Intent chatSentIntent = new Intent("com.daldaro.service.chat.chat_sent");
                chatSentIntent.putExtra("message", GSON.getInstance().toJson(chat, ChatDataSource.ChatMessage.class));
                LocalBroadcastManager.getInstance(mService).sendBroadcast(chatSentIntent);
                
                // Looper.loop() blocks this thread so that the timeout runnable can run. This
                // method does not return after a successful send unless the looper is quit
                // elsewhere.
                Looper.loop();
                
            } else {
                // Stop the chat engine and (optionally) reconnect
                Utils.log(LOG_TAG, "Chat socket is closed or null, throwing exception");
                stopEngine(true);    
            }
        } catch (IOException e) {
        	stopEngine(true);
        } 
        
        return chat;
    }
    
    /**
     * Sends a staff chat message through the Socket stream and saves the message to local db.
     * @param context context to use to access sqlite database
     * @param staffName staff's name
     * @param message chat message contents
     * @param toExtension Recipient's extension
     * @return The chat inserted into sqlite db
     */
    public ChatDataSource.ChatMessage sendStaffSessionStart(Context context, String staffName,
    		String message, String toExtension) {
    	ChatDataSource.ChatMessage chat = null;
        try {
            Looper.prepare();
            ChatDataSource dataSource = new ChatDataSource(context);
            int isPurchased = 1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            UUID msgIdUuid = UUID.randomUUID();
            String msgId = msgIdUuid.toString();
                        
            // Create a chat and insert into sqlite as read = false
            chat = dataSource.new ChatMessage(mExtension, 
                    toExtension, message, System.currentTimeMillis(), 0,
                    1, 0, isPurchased, staffName, msgId, 6, true);
            chat = dataSource.insert(chat);
            
            // add the new messageId to the hashmaps  
            Handler sentChatHandler = new Handler();
            SendChatErrorRunnable sentChatRunnable = new SendChatErrorRunnable(msgId);
            sentChatHandler.postDelayed(sentChatRunnable, mSendChatTimeout);
            mSentChats.put(msgId, sentChatHandler);
            
            if(mSocket != null && !mSocket.isClosed()) {
                StaffSessionStart staffSessionStart = new StaffSessionStart();
                staffSessionStart.setId(msgId);
                staffSessionStart.setExtension(toExtension);
                chat.message = GSON.getInstance().toJson(staffSessionStart, StaffSessionStart.class);
    	        byte[] msg = chat.message.getBytes();
    	        // The staff frames use a different length rule from the login and chat frames: 1 +
    	        // 2 + JSON bytes, with no UUID or per-field lengths. The whole JSON body follows
    	        // the type byte directly.
    	        short msgLength = (short)(1 + 2  + msg.length);
    	        
    	        Utils.log("", "----------------------staff session start " + msgIdUuid);
    	        
    	        // Sending message through 
    	        stream.write(getBytes(msgLength));
    	        stream.write(STAFF_SESSION_START);
    	        stream.write(msg);
    	        
    	        // Send message across the socket
    	        OutputStream output = mSocket.getOutputStream();
    	        output.write(stream.toByteArray());
    	        output.flush();
                
                // Sending the message to the ChatService to tell the UI
                // that this message needs to be added
                Intent chatSentIntent = new Intent("com.daldaro.service.chat.chat_sent");
                chatSentIntent.putExtra("name", staffName);
                chatSentIntent.putExtra("message", GSON.getInstance().toJson(chat, ChatDataSource.ChatMessage.class));
                LocalBroadcastManager.getInstance(mService).sendBroadcast(chatSentIntent);
                
                Looper.loop();
                
            } else {
                // Stop the chat engine and (optionally) reconnect
                Utils.log(LOG_TAG, "Chat socket is closed or null, throwing exception");
                stopEngine(true);    
            }
        } catch (IOException e) {
        	stopEngine(true);
        } 
        
        return chat;
    }
    
    /**
     * Sends a chat message through the Socket stream and saves the message to local db.
     * @param context context to use to access sqlite database
     * @param message chat message contents
     * @param toExtension Recipient's extension
     * @return The chat inserted into sqlite db
     */
    public ChatDataSource.ChatMessage sendStaffMessage(Context context, String message, String toExtension) {
    	ChatDataSource.ChatMessage chat = null;
        try {
            Looper.prepare();
            ChatDataSource dataSource = new ChatDataSource(context);
            int isPurchased = 1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            UUID msgIdUuid = UUID.randomUUID();
            String msgId = msgIdUuid.toString();
                        
            // Create a chat and insert into sqlite as read = false
            chat = dataSource.new ChatMessage(mExtension, 
                    toExtension, message, System.currentTimeMillis(), 0,
                    1, 0, isPurchased, null, msgId, 6, true);
            chat = dataSource.insert(chat);
            
            // add the new messageId to the hashmaps  
            Handler sentChatHandler = new Handler();
            SendChatErrorRunnable sentChatRunnable = new SendChatErrorRunnable(msgId);
            sentChatHandler.postDelayed(sentChatRunnable, mSendChatTimeout);
            mSentChats.put(msgId, sentChatHandler);
            
            if(mSocket != null && !mSocket.isClosed()) {
                StaffMessage staffMessage = new StaffMessage();
                staffMessage.setId(msgId);
                staffMessage.setExtension(toExtension);
                staffMessage.setMessage(message);            
                chat.message = GSON.getInstance().toJson(staffMessage, StaffMessage.class);
    	        byte[] msg = chat.message.getBytes();
    	        short msgLength = (short)(1 + 2  + msg.length);
    	        
    	        Utils.log("", "----------------------staff message " + msgIdUuid);
    	        
    	        // Sending message through 
    	        stream.write(getBytes(msgLength));
    	        stream.write(STAFF_MESSAGE);
    	        stream.write(msg);
    	        
    	        // Send message across the socket
    	        OutputStream output = mSocket.getOutputStream();
    	        output.write(stream.toByteArray());
    	        output.flush();
                
                // Sending the message to the ChatService to tell the UI
                // that this message needs to be added
                Intent chatSentIntent = new Intent("com.daldaro.service.chat.chat_sent");
                chatSentIntent.putExtra("message", GSON.getInstance().toJson(chat, ChatDataSource.ChatMessage.class));
                LocalBroadcastManager.getInstance(mService).sendBroadcast(chatSentIntent);
                
                Looper.loop();
                
            } else {
                // Stop the chat engine and (optionally) reconnect
                Utils.log(LOG_TAG, "Chat socket is closed or null, throwing exception");
                stopEngine(true);    
            }
        } catch (IOException e) {
        	stopEngine(true);
        } 
        
        return chat;
    }
    
    /**
     * Sends a staff session end message through the Socket stream.
     * @param toExtension Recipient's extension
     */
    public void sendStaffSessionEnd(String toExtension) {
        try {
            Looper.prepare();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            UUID msgIdUuid = UUID.randomUUID();
            String msgId = msgIdUuid.toString();
            
            // add the new messageId to the hashmaps  
            Handler sentChatHandler = new Handler();
            SendChatErrorRunnable sentChatRunnable = new SendChatErrorRunnable(msgId);
            sentChatHandler.postDelayed(sentChatRunnable, mSendChatTimeout);
            mSentChats.put(msgId, sentChatHandler);
            
            if(mSocket == null || mSocket.isClosed()) {
                // Stop the chat engine and (optionally) reconnect
                Utils.log(LOG_TAG, "Chat socket is closed or null, throwing exception");
                stopEngine(true);    
                return;
            }
            
            StaffSessionEnd staffSessionEnd = new StaffSessionEnd();
            staffSessionEnd.setId(msgId);
            staffSessionEnd.setExtension(toExtension);
            String staffSessionEndMessage = GSON.getInstance().toJson(staffSessionEnd, StaffSessionEnd.class);
            byte[] msg = staffSessionEndMessage.getBytes();
	        short msgLength = (short)(1 + 2  + msg.length);
	        
	        Utils.log("", "----------------------staff session end " + msgIdUuid);
	        
	        // Sending message through 
	        stream.write(getBytes(msgLength));
	        stream.write(STAFF_SESSION_END);
	        stream.write(msg);
	        
	        // Send message across the socket
	        OutputStream output = mSocket.getOutputStream();
	        output.write(stream.toByteArray());
	        output.flush();
            
            Looper.loop();
        } catch (IOException e) {
        	stopEngine(true);
        } 
    }
    
    /**
     * Retrieves a string formatted date based on the current date
     * @return String based date of the current time
     */
    public static String getFormattedDateString() {
        Date date = new Date();
        // The timestamp is 14 digits with no separators. For example, 2:03:09 pm on 5 Jan 2024
        // gives 20240105140309.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }
    
    
    // BYTE ARRAY ENCODINGS
    /**
     * Converts a short value to a byte array
     * @param s Short value that is the length
     * @return byte array of the short value
     */
    private byte[] getBytes(short s) {
        // The short is encoded as 2 bytes, little-endian. For example, 41 becomes 0x29 0x00.
        ByteBuffer bb = ByteBuffer.allocate(2);
        if(bb.order() == ByteOrder.BIG_ENDIAN) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        
        bb.putShort(s);
        
        byte[] bytes = bb.array();
        return bytes;
    }
    
    /**
     * Converts an UUID value to a byte array
     * @param x UUID value that is the id
     * @return byte array of the UUID value
     */
    private byte[] getBytes(UUID x) {
        byte[] bytes = new byte[16];
        ByteBuffer bbMostSignificant = ByteBuffer.allocate(8);
        
        if(bbMostSignificant.order() == ByteOrder.LITTLE_ENDIAN) {
            bbMostSignificant.order(ByteOrder.BIG_ENDIAN);
        }
        
        bbMostSignificant.putLong(x.getMostSignificantBits());
        byte[] mostSignificant = bbMostSignificant.array();
        // The first eight bytes are written in mixed-endian GUID layout: the first four bytes
        // reversed, then the next two pairs each swapped. For example, a UUID whose high long is
        // 0x0011223344556677 goes out as 33 22 11 00 55 44 77 66. The low eight bytes stay
        // big-endian, and getUuidFromBytes undoes the same swap.
        byte[] mostSignificantSwappedBytes = {mostSignificant[3], mostSignificant[2], mostSignificant[1],
        	mostSignificant[0], mostSignificant[5], mostSignificant[4],
        	mostSignificant[7], mostSignificant[6]};
        
        ByteBuffer bbLeastSignificant = ByteBuffer.allocate(8);
        if(bbLeastSignificant.order() == ByteOrder.LITTLE_ENDIAN) {
            bbLeastSignificant.order(ByteOrder.BIG_ENDIAN);
        }
        
        bbLeastSignificant.putLong(x.getLeastSignificantBits());
        byte[] leastSignificantBytes = bbLeastSignificant.array();
        
        
        // Shifting the most significant bytes and least significant bytes into the byte array
        int indexer = 0;
        for(int i = 0; i < 16; i++) {
        	if(i < 8) {
        		bytes[i] = mostSignificantSwappedBytes[indexer];
        	} else {
        		if(i == 8) {
        			indexer = 0;
        		}

        		bytes[i] = leastSignificantBytes[indexer];
        	}
        	indexer++;
        }
        
        
        return bytes;
    }
    
    /**
     * Retrieves a short value from a short byte array
     * @param bytes byte array of a short value
     * @return Short object that is the length
     */
    private static short getShortFromBytes(byte[] bytes) {
    	// This decodes a little-endian short from the first 2 bytes.
    	return ByteBuffer.wrap(bytes).order( 
    			ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(0);
    }
    
    /**
     * Retrieves an integer value from an integer byte array
     * @param bytes byte array of an int value
     * @return Integer object that is the length
     */
    private static int getIntFromBytes(byte[] bytes) {
    	return ByteBuffer.wrap(bytes).order(
    			ByteOrder.LITTLE_ENDIAN).getInt();
    }
    
    /**
     * Retrieves a UUID value from a UUID byte array
     * @param bytes byte array of a UUID value
     * @return UUID object with the id
     */
    private static UUID getUuidFromBytes(byte[] bytes) {
    	// Need to inverse the most significant bytes and least significant bytes arrays
    	byte[] mostSignificant = {bytes[3], bytes[2], bytes[1], bytes[0], bytes[5], bytes[4],
    			bytes[7], bytes[6]};
    	byte[] leastSignificant = {bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13],
    			bytes[14], bytes[15]};
    	
    	// Need to convert these into longs
		long msb = ByteBuffer.wrap(mostSignificant).order(
				ByteOrder.BIG_ENDIAN).asLongBuffer().get(0);
		long lsb = ByteBuffer.wrap(leastSignificant).order(
				ByteOrder.BIG_ENDIAN).asLongBuffer().get(0);
		UUID uuid = new UUID(msb, lsb);
    	
        return uuid;
    }
    
    /**
     * Returns Copy of a range from another byte array
     * @param srcArr Source array
     * @param index Start of the copy
     * @param size Size to copy
     * @return byte array as range extracted from srcArr
     */
    private static byte[] copyRange(byte[] srcArr, int index, int size) {
        // The range must fit inside srcArr. Otherwise it throws IllegalArgumentException, which
        // the reader loop uses to discard malformed frames.
        if(index < 0 || size < 0 || index > srcArr.length - size) {
            throw new IllegalArgumentException("Range " + index + "+" + size
                    + " is outside of a message of length " + srcArr.length);
        }
        byte[] result = new byte[size];

        int indexer = 0;
        for(int i = index; i < index + size; i++) {
            result[indexer] = srcArr[i];
            indexer++;
        }
        return result;
    }

    /**
     * Cancels the send timeout of a sent message and lets its sending thread return from
     * Looper.loop().
     * @param sentChatHandler handler of the sent message, or null if it was already removed
     */
    private static void releaseSentChat(Handler sentChatHandler) {
        if(sentChatHandler != null) {
            sentChatHandler.removeCallbacksAndMessages(null);
            sentChatHandler.getLooper().quit();
        }
    }

    // THREAD CLASSES
    private class SocketConnectRunnable implements Runnable {

        @Override
        public void run() {
            // Only reconnect in the expected connection state, and never after destroy() (which
            // clears mSentChats): the reader's stopEngine(true) schedules this once more
            if(mSentChats != null && Settings.getInstance().compareConnectionState(20)) {
                startEngine();
            }        
            
        }
        
    }

    private class SendChatErrorRunnable implements Runnable {
        private String _messageId = null; 
        public SendChatErrorRunnable(String messageId) {
            _messageId = messageId;
        }
        
        @Override
        public void run() {
            // The timeout handler drops the id from mSentChats and broadcasts
            // SEND_MESSAGE_ERRORUNKNOWN for it, unless a reply or destroy() already removed it.
            ConcurrentHashMap<String, Handler> sentChats = mSentChats;
            Handler sentChatHandler = (_messageId != null && sentChats != null) ?
                    sentChats.remove(_messageId) : null;
            if(sentChatHandler != null)
            {
	            // NETWORK_SUCCESS not received in specified time, so report it as failed
	            // remove the messageId from the hashmap
	            sentChatHandler.removeCallbacksAndMessages(null);
                
                Intent intent = new Intent();
                intent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN");
    			intent.putExtra("MessageId", _messageId);
    			LocalBroadcastManager.getInstance( mService ).sendBroadcast( intent );
            }
            // the send is over, so the sending thread may return from Looper.loop()
            Looper.myLooper().quit();
        }    
    }
    
    private class IncomingChatReader implements Runnable {
        Socket mSocket = null;
        private ArrayList<IncomingMessage> mOfflineMessages = null;
        private ConcurrentHashMap<String, Handler> mSentChats = null;
        
        // CONSTRUCTORS
        public IncomingChatReader(Socket socket, ConcurrentHashMap<String, Handler> sentChats) {
            mSocket = socket;
            mSentChats = sentChats;
        }
        
        // METHODS
        @Override
        public void run() {
            try {
                if(mSocket != null) {
                    boolean endLoop = false;
                    InputStream stream = mSocket.getInputStream();
                    while(mSocket.isConnected() && !endLoop) {
                        // Getting the length of the message received
                        byte[] lengthBytes = new byte[2];
                        // Each frame starts with a little-endian 2-byte length that includes these
                        // two bytes. A single read may return fewer bytes than asked, and its
                        // return value is not checked.
                        stream.read(lengthBytes, 0, 2);
                        Short length = getShortFromBytes(lengthBytes);
                        // A length of zero or less is treated as the server's request to close the
                        // connection, and it ends the loop. A length of 1 or 2 means a frame with
                        // no body, and the frame is skipped.
                        if(length > 0) {
                            if(length <= 2) {
                                Utils.log(LOG_TAG, "Received message without a body, skipping");
                                continue;
                            }
                            // Reading message from stream
                            byte[] msg = new byte[length - 2];
                            new DataInputStream(stream).readFully(msg, 0, length - 2);
                            try {
                            
                            // Received message from server, sending network success
                            // exclude RECEIVE_MESSAGE, OFFLINE_MESSAGESCOUNT, STAFF_SESSION_START and STAFF_MESSAGE -
                            // which send CHAT_DELIVERED in response
                            if(msg[0] != RECEIVE_MESSAGE && msg[0] != OFFLINE_MESSAGESCOUNT && msg[0] !=  STAFF_SESSION_START && msg[0] != STAFF_MESSAGE) {
                                sendNetworkSuccess(msg);
                            }
                            else {
                                sendChatDeliveredMessage(msg);
                            }
                            
                            switch(msg[0]) {
                                case NETWORK_SUCCESS:
                                    // Exchanging the proper bytes into UUID
                                    byte[] messageIdBytes = copyRange(msg, 1, 16); 
                                    UUID messageId = getUuidFromBytes(messageIdBytes);
                                    String sentMsgId = messageId.toString();
                                    
                                    // Need to find the correct message in the array which has been sent and remove it from the run list
                                    if(mSentChats.containsKey(sentMsgId)) {
                                                
                                        // The body is laid out as type(1), id(16), date(17), and
                                        // optionally a 17-byte server time. That makes the full
                                        // form 1+16+17+17 = 51 bytes, which is what the check
                                        // below tests for.
                                        byte[] dateBytes = copyRange(msg, 17, 17);
                                        String dateString = new String(dateBytes);
                                        String serverTimeString = null;
                                        // being used to get the server time from the incoming message
                                        if(msg.length == 51)
                                        {
                                            byte[] serverTimeBytes = copyRange(msg, 34, 17);
                                            serverTimeString = new String(serverTimeBytes);
                                        }
                                        
                                        // remove runnable from hashmap
                                        releaseSentChat(mSentChats.remove(sentMsgId));

                                        Utils.log(LOG_TAG,
                                        		String.format("Message Id %s found, removing runnable callback", sentMsgId));
                                                
                                        // Broadcast the successful incoming reply for the sent message 
                                        Intent intent = new Intent();
                                        intent.putExtra("MessageId", sentMsgId);
                                        intent.putExtra("DateString", dateString);
                                        if(serverTimeString != null)
                                        {
                                            intent.putExtra("ServerTimeString", serverTimeString);
                                        }
                                        intent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE");
                                        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                                    }
                                    Utils.log(LOG_TAG,
                                    		String.format("Network success %s", sentMsgId));
                                    break;
                                case RECEIVE_MESSAGE:
                                    processReceiveMessage(msg);
                                    Utils.log(LOG_TAG, "Receive Message");
                                    break;
                                case LOGIN_SUCCESS:
                                    processLoginSuccessMessage();
                                    Utils.log(LOG_TAG, "Login Success");
                                    break;
                                case LOGIN_FAIL:
                                    processLoginFailureMessage();
                                    Utils.log(LOG_TAG, "Login Failed");
                                    break;
                                case CHAT_DELIVERED:
                                    processChatDelivered(msg);
                                    Utils.log(LOG_TAG, "Processing chat delivered message from Chat server");
                                    break;
                                case SIP_REGISTER_NOTIFICATION:
                                    processSipRegistrationNotification();
                                    Utils.log(LOG_TAG, "Processing SIP wakeup message from Chat server");
                                    break;
                                case SIP_VOICEMAIL_NOTIFICATION:
                                    processSipVoicemailNotification(msg);
                                    Utils.log(LOG_TAG, "Processing SIP voice mail notification message from Chat server");
                                    break;
                                case OFFLINE_MESSAGES:
                                    processOfflineMessage(msg);
                                    Utils.log(LOG_TAG, "Offline Message");
                                    break;
                                case OFFLINE_MESSAGESCOUNT:
                                    processOfflineMessages();
                                    Utils.log(LOG_TAG, "Offline Message Count");
                                    break;
                                case SEND_MESSAGE_ERROR_UNKNOWN:
                                    processSendUnknownErrorMessage(msg);
                                    Utils.log(LOG_TAG, "Send message error: Unknown error");
                                    break;
                                case SEND_MESSAGE_ERROR_INVALID_EXTENSION:
                                    processSendInvalidExtensionErrorMessage(msg);
                                    break;
                                case SEND_MESSAGE_NOT_AUTHORIZED:
                                	processSendMessageNotAuthorized(msg);
                                	Utils.log(LOG_TAG, "SEND_MESSAGE_NOT_AUTHORIZED");
                                	break;
                                case MESSAGE_TYPE_ROOM_MESSAGE_UNREAD_COUNT:
                                	processRoomMessageUnreadNotification(msg);
                                	Utils.log(LOG_TAG, "MESSAGE_TYPE_ROOM_MESSAGE_UNREAD_COUNT");
                                	break;
                                case STAFF_SESSION_START:
                                    Utils.log(LOG_TAG, "staff session start response received from server");
                                    processStaffSessionStart(msg);
                                    break;
                                case STAFF_SESSION_END:
                                    Utils.log(LOG_TAG, "staff session end response received from server");
                                    processStaffSessionEnd(msg);
                                    break;
                                case STAFF_MESSAGE:
                                    Utils.log(LOG_TAG, "staff message response received from server");
                                    processStaffMessage(msg);
                                    break;
                            }
                            } catch (IllegalArgumentException ex) {
                                Utils.log(LOG_TAG, "Discarding malformed message from server: " + ex.getMessage());
                            }
                        } else {
                            Utils.log(LOG_TAG, "Received message to close socket from server, ending loop");
                            endLoop = true;
                        }
                    }
                    
                    Utils.log(LOG_TAG, "Socket is no longer connected or server asked to close socket, closing socket");
                }            
            } catch (IOException e) {
            	Logger.getInstance().logError(e);
            } catch(Exception e) {
            	Logger.getInstance().logError(e);
            } finally {
            	// The socket is always shut down and closed here, whatever ended the loop. After
            	// that, stopEngine(true) schedules a reconnect and the app is told about the
            	// disconnect.
            	try {
		            if(!mSocket.isInputShutdown() && mSocket.isConnected())
		            {
		                try {
		                    mSocket.shutdownInput();
		                } catch (Exception ex) {
		                    Utils.log(LOG_TAG, "Failed to shutdown socket input stream: " + ex.getMessage());
		                }
		            }
		            
		            if(!mSocket.isOutputShutdown() && mSocket.isConnected()) {
		            	try {
		            		mSocket.shutdownOutput();
		            	} catch (Exception ex) {
		            		Utils.log(LOG_TAG, "Failed to shutdown socket output stream: " + ex.getMessage());
		            	}
		            } 
		            
	                mSocket.close();
	                mSocket = null;
		            
            	} catch (Exception e) {
            		Logger.getInstance().logError(e);
            	}
            	
            	// Stop the chat engine and (optionally) reconnect
            	stopEngine(true);
            	mSettings.setChatServerLoggedIn(false);
            	
            	// Sending notice to the rest of the app about socket being disconnected
            	Intent terminateIntent = new Intent( "bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED");
                LocalBroadcastManager.getInstance( mService ).sendBroadcast( terminateIntent );
            }
        }

        /**
         * Acknowledges a received message to the server with NETWORK_SUCCESS.
         * @param message the received message
         * @throws IOException Problem sending through the socket stream
         */
        private void sendNetworkSuccess(byte[] message) throws IOException
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            
            // The acknowledgement frame is 19 bytes: length(2) + type(1) + echoed id(16).
            short msgLength = 19;
            stream.write(getBytes(msgLength));
            stream.write(NETWORK_SUCCESS);
            stream.write(copyRange(message, 1, 16));
            
            //Get output stream to send through Socket object
            OutputStream output = mSocket.getOutputStream();
            output.write(stream.toByteArray());
            output.flush();
        }
        
        /**
         * Acknowledges a received message to the server with CHAT_DELIVERED.
         * @param message the received message
         * @throws IOException Problem sending through the socket stream
         */
        private void sendChatDeliveredMessage(byte[] message) throws IOException {
        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if(message[0] == RECEIVE_MESSAGE)
            {
                IncomingMessage chatMessage = parseMessage(message);
    	        // This uses the String length in characters as the extension byte count. It
    	        // matches getBytes() only when every character encodes to a single byte.
    	        short msgLength = (short)(2 + 1 + 16 + 16 + 2 + chatMessage.extension.length());
    
    	        // An empty originalMessageId means parseMessage found no trailing id. In that case
    	        // nothing is written, and the flush below sends an empty array.
    	        if(!chatMessage.originalMessageId.equals( "" ))
    	        {
    	            // stream ChatDelivered 
    	            stream.write( getBytes(msgLength));
    	            stream.write(CHAT_DELIVERED); 
    	            // Original Message Id
    	            stream.write(copyRange(message, 1, 16));
    	            // Delivered Message Id
    	            stream.write(getBytes(UUID.fromString(chatMessage.originalMessageId)));
    	            stream.write(getBytes((short)chatMessage.extension.length()));
    	            stream.write(chatMessage.extension.getBytes());
    	            
    	        }
            } else if(message[0] == OFFLINE_MESSAGESCOUNT) {
            	// Add an individual CHAT_DELIVERED messages to every offline message
            	if(mOfflineMessages != null) {
	            	// One CHAT_DELIVERED frame is appended for each buffered offline message. All
	            	// of them go out in a single write. Each one carries the COUNT frame's own id
	            	// as the original id.
	            	for(IncomingMessage chatMessage:mOfflineMessages)
	            	{
	                    Utils.log("", "sendChatDeliveredMessage OFFLINE_MESSAGESCOUNT");
	    	            if(!chatMessage.originalMessageId.equals( "" ))
	    	            {
	    	                // stream ChatDelivered 
	    	                short msgLength = (short)(2 + 1 + 16 + 16 + 2 + chatMessage.extension.length());
	    	                stream.write( getBytes(msgLength)); 
	    	                stream.write(CHAT_DELIVERED);
	    	                // Original Message Id
	    	                stream.write(copyRange(message, 1, 16));
	    	                // Delivered Message Id
	    	                stream.write(getBytes(UUID.fromString(chatMessage.originalMessageId)));
	    	                stream.write(getBytes((short)chatMessage.extension.length()));
	    	                stream.write(chatMessage.extension.getBytes());
	    	            }
	            	}
            	}
            } else if(message[0] == STAFF_SESSION_START) {
            	String staffSessionStartMessage = new String(copyRange(message, 1, message.length - 1));
            	StaffSessionStart staffSessionStart = GSON.getInstance().fromJson(staffSessionStartMessage, StaffSessionStart.class);
                // The acknowledgement echoes the staff message's own id first and its original id
                // second, which is the reverse order of the RECEIVE_MESSAGE case.
                short msgLength = (short)(2 + 1 + 16 + 16 + 2 + staffSessionStart.getExtension().length());
    	        
    	        // stream ChatDelivered 
	            stream.write( getBytes(msgLength));
	            stream.write(CHAT_DELIVERED); 
	            // Original Message Id
	            stream.write(getBytes(UUID.fromString(staffSessionStart.getId())));
	            // Delivered Message Id
	            stream.write(getBytes(UUID.fromString(staffSessionStart.getOriginalMessageId())));
	            stream.write(getBytes((short)staffSessionStart.getExtension().length()));
	            stream.write(staffSessionStart.getExtension().getBytes());
    	            
            } else if(message[0] == STAFF_MESSAGE) {
            	String staffMessageMessage = new String(copyRange(message, 1, message.length - 1));
            	StaffMessage staffMessage = GSON.getInstance().fromJson(staffMessageMessage, StaffMessage.class);
                short msgLength = (short)(2 + 1 + 16 + 16 + 2 + staffMessage.getExtension().length());
    	        
    	        // stream ChatDelivered 
	            stream.write( getBytes(msgLength));
	            stream.write(CHAT_DELIVERED); 
	            // Original Message Id
	            stream.write(getBytes(UUID.fromString(staffMessage.getId())));
	            // Delivered Message Id
	            stream.write(getBytes(UUID.fromString(staffMessage.getOriginalMessageId())));
	            stream.write(getBytes((short)staffMessage.getExtension().length()));
	            stream.write(staffMessage.getExtension().getBytes());
    	            
            }

            //Get output stream to send through Socket object
            OutputStream output = mSocket.getOutputStream();
            output.write(stream.toByteArray());
            output.flush();
        }
        
        private void processLoginSuccessMessage() {
            // Mark as logged in to the chat server
            Settings settings = Settings.getInstance();
            settings.setChatServerLoggedIn(true);
            
            // Send broadcast message out about the successful login
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED");
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processLoginFailureMessage() {
            // Mark as logged out of the chat server
            Settings settings = Settings.getInstance();
            settings.setChatServerLoggedIn(false);
            // A login failure also clears the registered flag, in addition to the logged-in flag.
            settings.setIsRegistered(false);
            
            // Send broadcast message out to display error
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED");
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processChatDelivered(byte[] message) {
            // Sending intent saying that the message was received by the other end
            byte[] messageIdBytes = copyRange(message, 17, 16);
            UUID messageId = getUuidFromBytes(messageIdBytes);
            
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED");
            intent.putExtra("MessageId", messageId.toString());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processReceiveMessage(byte[] message) {
            IncomingMessage chatMessage = parseMessage(message);     
                 
            // Intent Setup
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED");
            intent.putExtra("Message", chatMessage.message);
            intent.putExtra("Extension", chatMessage.extension);
            intent.putExtra("DateString", chatMessage.dateString);
            intent.putExtra("MessageId", chatMessage.messageId);
            // serverTimeString is compared to "" with no null check, so parseMessage has to leave
            // it non-null.
            if(!chatMessage.serverTimeString.equals("")) {
                intent.putExtra("ServerTimeString", chatMessage.serverTimeString);
            }
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processStaffSessionStart(byte[] message) {
        	String staffSessionStartMessage = new String(copyRange(message, 1, message.length - 1));
        	
        	// Intent Setup
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.STAFF_SESSION_START");
            intent.putExtra("message", staffSessionStartMessage);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processStaffMessage(byte[] message) {
        	String staffMessageMessage = new String(copyRange(message, 1, message.length - 1));
        	
        	// Intent Setup
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.STAFF_MESSAGE");
            intent.putExtra("message", staffMessageMessage);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processStaffSessionEnd(byte[] message) {
        	String staffSessionEndMessage = new String(copyRange(message, 1, message.length - 1));
        	
        	// Intent Setup
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.STAFF_SESSION_END");
            intent.putExtra("message", staffSessionEndMessage);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processSendUnknownErrorMessage(byte[] message) {
            // The error frame carries the failed message's id in bytes 17 to 32.
            byte[] messageIdBytes = copyRange(message, 17, 16);
            UUID messageId = getUuidFromBytes(messageIdBytes);
            
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN");
            intent.putExtra("MessageId", messageId.toString());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processSendMessageNotAuthorized(byte[] message) {
            byte[] messageIdBytes = copyRange(message, 17, 16);
            UUID messageId = getUuidFromBytes(messageIdBytes);
            // the server has answered, so the send timeout must not report it as failed as well
            releaseSentChat(mSentChats.remove(messageId.toString()));
            
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED");
            intent.putExtra("MessageId", messageId.toString());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processRoomMessageUnreadNotification(byte[] message) {
        	byte[] messageIdBytes = copyRange(message, 1, 16);
            // The room id is decoded only to check the frame's length. The result is not used.
            getUuidFromBytes(messageIdBytes);

            byte[] unreadCountBytes = copyRange(message, 17, 2);
            short unreadCount = getShortFromBytes(unreadCountBytes);
            
            mSettings.setRoomMessagesUnreadMessageCount(unreadCount);
            
            Intent intent = new Intent();
            intent.setAction("com.daldaro.roommessaging.unreadnotification");
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processSendInvalidExtensionErrorMessage(byte[] message) {
            byte[] messageIdBytes = copyRange(message, 17, 16);
            UUID messageId = getUuidFromBytes(messageIdBytes);
            // the server has answered, so the send timeout must not report it as failed as well
            releaseSentChat(mSentChats.remove(messageId.toString()));
            
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION");
            intent.putExtra("MessageId", messageId.toString());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        private void processOfflineMessage(byte[] message) {
            try
            {
                if(mOfflineMessages == null) {
                    mOfflineMessages = new ArrayList<IncomingMessage>();
                }
                IncomingMessage incomingMessage = parseMessage(message);
                mOfflineMessages.add(incomingMessage);  
            } catch (Exception ex) {
                Logger.getInstance().logError(ex);
            }
        }
        
        /**
         * The offline messages gathered from earlier OFFLINE_MESSAGES frames are flushed as a
         * single JSON broadcast when the count frame arrives. The buffer is then reset, so the
         * next batch starts empty.
         */
        private void processOfflineMessages() {
            if(mOfflineMessages != null && mOfflineMessages.size() > 0) {
                // Send broadcast to chat receiver
                Intent intent = new Intent();
                intent.setAction("bralaLin.BralaLinService.Chat.CHAT_OFFLINEMESSAGES");
                Type listType = new TypeToken<ArrayList<IncomingMessage>>() {}.getType();
                String messages = GSON.getInstance().toJson(mOfflineMessages,listType);
                intent.putExtra("Messages", messages);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                mOfflineMessages.clear();
                mOfflineMessages = null;
            }
        }
        
        private void processSipRegistrationNotification() {
            Intent intent = new Intent();
           intent.setAction("com.digiSipDialer.phone.action.REGISTER");
           LocalBroadcastManager.getInstance(mService).sendBroadcast( intent );
        }
        
        private void processSipVoicemailNotification(byte[] message) {
            
            // The unread count is a little-endian short in bytes 17 and 18, after the 16-byte id.
            byte[] unreadMessagesBytes = copyRange(message, 17, 2);
            short unreadMessages = getShortFromBytes(unreadMessagesBytes);
            
            Intent intent = new Intent();
            intent.setAction("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION");
            intent.putExtra("UnreadCount", unreadMessages);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
        
        /**
         * Layout of RECEIVE_MESSAGE and OFFLINE_MESSAGES bodies: type(1), id(16), date(17),
         * extension length(2, little-endian), extension, message length(2), message. After that
         * comes an optional original id(16) and an optional server time(17). Any field that runs
         * past the end throws IllegalArgumentException.
         */
        private IncomingMessage parseMessage(byte[] message) {
            IncomingMessage chatMessage = new IncomingMessage();
            
            byte[] messageIdBytes = copyRange(message, 1, 16);
            chatMessage.messageId = getUuidFromBytes(messageIdBytes).toString();
            
            byte[] dateStringBytes = copyRange(message, 17, 17);
            chatMessage.dateString = new String(dateStringBytes);
            
            byte[] extensionLengthBytes = copyRange(message, 34, 2);
            short extensionShortLength = getShortFromBytes(extensionLengthBytes);
            
            byte[] extensionBytes = copyRange(message, 36, extensionShortLength);
            chatMessage.extension = new String(extensionBytes);
            
            byte[] messageLengthBytes = copyRange(message, 36 + extensionShortLength, 2);
            short messageLength = getShortFromBytes(messageLengthBytes);
            
            byte[] messageBytes = copyRange(message, 36 + extensionShortLength + 2, messageLength);
            chatMessage.message = new String(messageBytes);
            
            // Reading the original message id just in case
            if(message.length >= 36 + extensionShortLength + 2 + messageLength + 16)
            {
                byte[] originalMessageIdBytes = copyRange(message, 36 + extensionShortLength + 2 + messageLength, 16);
                chatMessage.originalMessageId = getUuidFromBytes(originalMessageIdBytes).toString();
            }
            
            // being used to get the server time from the incoming message
            if(message.length ==  36 + extensionShortLength + 2 + messageLength + 16 + 17) 
            {
                byte[] serverTimeBytes = copyRange(message, 36 + extensionShortLength + 2 + messageLength + 16, 17);
                chatMessage.serverTimeString = new String(serverTimeBytes).toString();
            }

            return chatMessage;
        }
    }
}
