package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * Example host, standing in for the game and its mod loader: finds the mod through fabric.mod.json,
 * starts it, joins the stand-in world and feeds it typed lines from standard input:
 * "/command", "key CODE", "type HINT=TEXT", "click LABEL", "esc" and "modmenu".
 */
public final class ExampleHost {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static JsonObject entrypoints;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            handle(line);
        }
    }

    public static void start() throws Exception {
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        ((ClientModInitializer) entrypoint("client")).onInitializeClient();
        ClientCommandRegistrationCallback.EVENT.invoke(listener -> listener.register(DISPATCHER, new CommandBuildContext()));
        CLIENT.player = new LocalPlayer();
        CLIENT.connection = new ClientPacketListener();
        CLIENT.window = new Window();
    }

    public static void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            FabricClientCommandSource source = message -> System.out.println("[chat] " + message.getString());
            try {
                DISPATCHER.execute(line.substring(1), source);
            } catch (CommandSyntaxException exception) {
                System.out.println("[chat] " + exception.getMessage());
            }
            return;
        }
        line = line.strip();
        if (line.startsWith("key ")) {
            int key = Integer.parseInt(line.substring(4).strip());
            CLIENT.window.keysDown.add(key);
            tick();
            CLIENT.window.keysDown.remove(key);
            tick();
        } else if (line.startsWith("type ") && line.contains("=")) {
            String hint = line.substring(5, line.indexOf('=')).strip();
            EditBox field = widget(EditBox.class, EditBox::getHint, hint);
            if (field != null) {
                field.setValue(line.substring(line.indexOf('=') + 1));
            }
        } else if (line.startsWith("click ")) {
            Button button = widget(Button.class, Button::getMessage, line.substring(6).strip());
            if (button != null) {
                button.onPress();
            }
        } else if (line.equals("esc") && CLIENT.screen != null) {
            CLIENT.screen.onClose();
        } else if (line.equals("modmenu")) {
            Screen mods = new Screen(Component.literal("Mods")) {
            };
            CLIENT.setScreen(mods);
            CLIENT.setScreen(((ModMenuApi) entrypoint("modmenu")).getModConfigScreenFactory().create(mods));
        } else if (!line.isEmpty()) {
            System.out.println("Not understood: " + line);
        }
    }

    public static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoke(listener -> listener.onEndTick(CLIENT));
    }

    private static Object entrypoint(String name) throws Exception {
        // Only the first class listed under the entrypoint is created, through its no-argument
        // constructor; Fabric Loader runs every listed entrypoint.
        String className = entrypoints.getAsJsonArray(name).get(0).getAsString();
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * The open screen's field with this hint, or its button with this label.
     */
    private static <T> T widget(Class<T> type, Function<T, Component> label, String name) {
        if (CLIENT.screen != null) {
            for (Object widget : CLIENT.screen.renderables) {
                if (type.isInstance(widget) && label.apply(type.cast(widget)).getString().equals(name)) {
                    return type.cast(widget);
                }
            }
        }
        System.out.println("No " + (type == Button.class ? "button" : "field") + " \"" + name + "\" on the open screen.");
        return null;
    }
}
