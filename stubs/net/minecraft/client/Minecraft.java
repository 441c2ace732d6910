package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

/**
 * Stand-in for Minecraft's client (Minecraft is not served here), with no rendering and no
 * networking. The host sets player, connection and window when it joins a world; each shown
 * screen is printed as a line "[screen] title" and a line per widget.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    public ClientPacketListener connection;
    public Window window;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        // Minecraft passes the scaled window width and height; this stub always passes width 400
        // and no height.
        screen.init(this, 400);
        System.out.println("[screen] " + screen.getTitle().getString());
        screen.renderables.forEach(System.out::println);
    }
}
