package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's ClientPacketListener (Minecraft is not served here): the connection to
 * a stand-in server, which prints each command it receives as "[server] command".
 */
public class ClientPacketListener {
    public void sendCommand(String command) {
        System.out.println("[server] " + command);
    }
}
