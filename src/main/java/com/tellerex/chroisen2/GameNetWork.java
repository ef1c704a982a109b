/*
 * Keeps one TCP connection to the game server and passes received bytes to the native game.
 * NetConnect opens the socket, wraps its streams in the shared NETINFO and starts RecvMsgThread.
 * That thread appends each read to NETINFO.recvBuf and calls RecvMsgProcess after every read.
 * RecvMsgProcess reads the packet length from the 8-byte header and, once that many bytes are
 * buffered, hands a copy to the native layer. SendMsg writes through the same NETINFO, so
 * NetConnect must succeed before any send, and the receive thread closes everything through
 * NetClose when its loop ends.
 */
package com.tellerex.chroisen2;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class GameNetWork
{
	/**
	 * Holds the socket, its streams and the receive state; one instance is created in the
	 * constructor and reused by every connect, so NetConnect resets recvLen each time.
	 */
	public class NETINFO // 서버와 통신하기 위한 Stream Class들
	{
		public Socket socket;
		public OutputStream out;
		public InputStream in;
		public DataOutputStream dos;
		public DataInputStream dis;
		
		/**
		 * Count of bytes currently held at the start of recvBuf; the receive thread reads new data
		 * in at this offset.
		 */
		public short recvLen;		// 리시브한 메세지의 길이
		public byte [] recvBuf;		// 리시브한 메세지 버퍼
		
		public long nRecvTime;		// 메세지를 받은 시간
		public short nNetStatus;	// 서버와 통신상태
		public short nNetError;		// 서버와 통신에러
		public char nCmd; // 명령어
		
		public NETINFO() {
			socket = null;
			out = null;
			in = null;
			dos = null;
			dis = null;
			
			recvBuf = new byte[RECV_BUFFER_SIZE];
		}
	}		
		
	Chroisen2Activity m_game;
	public GameNetWork(Chroisen2Activity game) {
		m_game = game;
		NetInfo = new NETINFO();
	}

	public static final int SERVER_PORT				= 61000;
	public static final String SERVER_DOMAINNAME		= "203.0.113.10";
	public static final int RECV_BUFFER_SIZE		= 1024;			// 한번에 서버에서 리시브를 할수 있는 크기	
	public static final int HEADER_SIZE				=   8;
	
	public NETINFO NetInfo;
	
	//////////////////////////////////////////////////////////////////////
	public int NetConnect()	// 서버에 접속한다.
	{
		Log.i("C2", "chroisen2 " + "NetConnect call");
		try {			
			

			Log.i("C2", "chroisen2 " + "socket call");

			// The host comes from the chroisen2.server system property, falling back to
			// SERVER_DOMAINNAME when it is unset; any failure here or during socket setup returns
			// 0 instead of throwing.
			InetAddress serverAddr = InetAddress.getByName(System.getProperty("chroisen2.server", SERVER_DOMAINNAME));
			Log.i("C2", "chroisen2 " + "socket called");
			
			NetInfo.recvLen = 0;
			NetInfo.socket = new Socket(serverAddr, SERVER_PORT);
			Log.i("C2", "chroisen2 " + "socket success");

			NetInfo.out = NetInfo.socket.getOutputStream();
			NetInfo.in = NetInfo.socket.getInputStream();
			
			// Writes are buffered, which is why SendMsg flushes after every message.
			BufferedOutputStream    buffOut = new BufferedOutputStream(NetInfo.out);
			
			NetInfo.dos = new DataOutputStream(buffOut);
			NetInfo.dis = new DataInputStream(NetInfo.in);
			// The thread is started only after dis exists, because its first action is a blocking
			// read on it.
			RecvMsgThread recvThread = new RecvMsgThread();	// 리시브 스레드 생성
			recvThread.start();								// 리시브스레드가 해야할일 시작한다.
			Log.i("C2", "chroisen2 " + "recvThread start");
			return 1;
		} catch (Exception e) {
			Log.d("QTNetConnect.Exceptoin:", "chroisen2 : " + e.toString());
			return 0;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	public void NetClose() // 닫기
	{
		// Streams are closed wrapper first, then raw stream, then socket; an IOException from any
		// close skips the ones after it.
		try {	
			if(NetInfo.dis != null) 		NetInfo.dis.close();			
			if(NetInfo.dos != null) 		NetInfo.dos.close();
			if(NetInfo.in != null) 			NetInfo.in.close();
			if(NetInfo.out != null)			NetInfo.out.close();
			if(NetInfo.socket != null)		NetInfo.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
			
	}

	//////////////////////////////////////////////////////////////////////////////////
	public int SendMsg( byte [] buf, int len )			// 메세지 하나를 서버에 보낸다. return : 보낸 데이터크기
	{		
		try {
			Log.i("C2", "chroisen2 " + "SendMsg"+ len);
			// Returns len on success and 0 if the write or flush throws, so callers can treat 0 as
			// a failed send.
			NetInfo.dos.write( buf, 0, len );
			NetInfo.dos.flush();					
		} catch (IOException e) {
			e.printStackTrace();
			len = 0;
		}
		
		return len;
	}
	//////////////////////////////////////////////////////////////////////////////////
	// return:   true  : 메세지가 완성되지 않음 (계속 리시브)
	//		     false : 메세지가 완성되어 처리함
	public boolean RecvMsgProcess() // 리시브 된 메세지를 검사 하여 메세지가 완성되었으면 네이티브로 넘긴다.
	{
		boolean chk = true;
		// Below HEADER_SIZE bytes the length field is not yet complete, so chk stays true and the
		// thread keeps reading.
		if ( NetInfo.recvLen >= HEADER_SIZE ) {
			int packetsize;
			// Bytes 2 and 3 hold the length, low byte first. A negative low byte is a signed read
			// of a value of 128 or more, so 256 is added: bytes 0xF0, 0x01 read as -16 and 1,
			// giving -16 + 256 + 256 = 496.
			if ( NetInfo.recvBuf[2] >= 0 ) {
				packetsize = NetInfo.recvBuf[2] + NetInfo.recvBuf[3] * 256;
			}
			else {
				packetsize = NetInfo.recvBuf[2] + 256 + NetInfo.recvBuf[3] * 256;
			}
			byte msgType = NetInfo.recvBuf[7];
			Log.i("C2", "chroisen2 " + "NetInfo.recvLen = " + NetInfo.recvLen + " packetsize = " + packetsize);
			// A length outside 0 to RECV_BUFFER_SIZE cannot fit the buffer, so the data is
			// discarded and false stops the receive loop.
			if ( packetsize < 0 || packetsize > RECV_BUFFER_SIZE ) {
				Log.i("C2", "chroisen2 " + "invalid packetsize = " + packetsize);
				Arrays.fill( NetInfo.recvBuf, (byte) 0);
				NetInfo.recvLen = 0;
				return false;
			}
			if ( NetInfo.recvLen >= packetsize ) {
				
				chk = false;
    			// The whole buffered count, which may exceed packetsize, is copied so the native
    			// side gets its own array while recvBuf is zeroed.
    			int recvLen = NetInfo.recvLen;
    			byte [] tmpRecvBuf = new byte [RECV_BUFFER_SIZE];
    			System.arraycopy( NetInfo.recvBuf, 0, tmpRecvBuf, 0, recvLen );
    			Arrays.fill( NetInfo.recvBuf, (byte) 0);
    			Log.i("C2", "chroisen2 " + "ReadMsg " + recvLen);
    			m_game.m_native.litsenPacket(tmpRecvBuf,recvLen);
		    }
		}	
		return chk;
	}
	
	class RecvMsgThread extends Thread
	{
    	public RecvMsgThread()	// 생성자
    	{
    		super();
        }
            
        public void run()
        {
        	boolean chk = true;
        	while( chk )
        	{
        		try
        		{
        			Log.i("C2", "chroisen2 " + "ReadMsg");
        			int len;
        			// Reads only into the free tail of recvBuf; a negative result means the server
        			// closed the stream.
        			if( (len = NetInfo.dis.read( NetInfo.recvBuf, NetInfo.recvLen, RECV_BUFFER_SIZE - NetInfo.recvLen )) < 0 )
        			{
        				// 연결 끊어진거
        				chk = false;
        				continue;
        			}
        			
        			NetInfo.recvLen += len;
        			// The loop continues only while RecvMsgProcess reports an incomplete message.
        			chk = RecvMsgProcess();        			        			
        		}
        		catch (IOException e)
        		{
        			e.printStackTrace();
        			chk = false;
        		}
        	}
        	// Every exit from the loop closes the connection: end of stream, IOException, or a
        	// processed or rejected packet.
        	NetClose();
        }
	}

}
