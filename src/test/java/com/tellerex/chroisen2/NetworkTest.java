/*
 * Opens the game's connection with Native.connect to an EchoServer on GameNetWork.SERVER_PORT.
 * Whatever sendmsg writes comes straight back and is read by the game's receive thread, which
 * hands packets to the engine. Tests wait with await because that thread is not the test's.
 * try-with-resources closes each server, freeing the port for the next test.
 */
package com.tellerex.chroisen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gameserver.EchoServer;

import java.util.Arrays;

import org.junit.Test;

/** The engine's game-server connection, against the echoing stand-in server on this machine. */
public class NetworkTest extends GameTest {
	/** A 12-byte packet whose header gives length as its total length. */
	private static byte[] packet(int length) {
		// Only bytes 2 and 3 are set, holding the length little-endian: 12 gives 0x0c and 0x00,
		// and 2000 gives 0xd0 and 0x07.
		byte[] packet = new byte[12];
		packet[2] = (byte) length;
		packet[3] = (byte) (length >> 8);
		return packet;
	}

	@Test
	public void echoedPacketReachesEngine() throws Exception {
		try (EchoServer server = new EchoServer(GameNetWork.SERVER_PORT)) {
			assertEquals(1, game.m_native.connect());
			// The engine's buffer is larger than its message: only len bytes go out.
			assertEquals(12, game.m_native.sendmsg(Arrays.copyOf(packet(12), 24), 12));
			assertTrue(await(() -> engineLog().contains("packet 12")));
		}
	}

	@Test
	public void packetLongerThanBufferNeverReachesEngine() throws Exception {
		try (EchoServer server = new EchoServer(GameNetWork.SERVER_PORT)) {
			assertEquals(1, game.m_native.connect());
			// The header claims 2000 bytes while only 12 are sent, more than the receive buffer
			// the engine gets.
			game.m_native.sendmsg(packet(2000), 12);
			// The receive thread drops the packet and closes the connection.
			assertTrue(await(() -> game.m_network.NetInfo.socket.isClosed()));
			assertFalse(engineLog().stream().anyMatch(line -> line.startsWith("packet")));
		}
	}

	@Test
	public void connectWithNoServerGivesZero() {
		// No server is listening on the port, so connect reports failure as 0.
		assertEquals(0, game.m_native.connect());
	}
}
