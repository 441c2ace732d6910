/*
 * Sets up the client side: it loads the shared config, registers the /autotpacontrol command tree,
 * and adds a per-tick key check that opens the config screen. Every remote action, from a command
 * or from the screen, ends in sendRemote. That method wraps a subcommand into a private /msg to
 * the configured target player, headed by the configured prefix. Subcommands that change a setting
 * first write the static config and save it to disk, then send. parseSeconds and
 * isDiscordWebhookUrl are input checks used by both the commands and the screen.
 */
package com.melvoria.autotpacontroller;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.net.URI;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class AutoTpaControllerClient implements ClientModInitializer {
    public static final String MOD_ID = "auto-tpa-controller";

    /**
     * Single config instance read by the commands, the key check and the screen. It is set at
     * init, or lazily by getConfig if something reads it earlier.
     */
    private static AutoTpaControllerConfig config;
    /**
     * Key state from the previous tick, so holding the key down opens the screen once per press
     * rather than on every tick.
     */
    private static boolean openKeyWasDown;

    @Override
    public void onInitializeClient() {
        config = AutoTpaControllerConfig.load();
        registerKeybind();
        registerCommands();
    }

    /**
     * Loads the config from disk on first use if onInitializeClient has not run yet. Later callers
     * all get the same object, so edits made through it are what save writes.
     */
    public static AutoTpaControllerConfig getConfig() {
        if (config == null) {
            config = AutoTpaControllerConfig.load();
        }
        return config;
    }

    /**
     * Returns true only when the message was handed to the connection. A blank command, no target
     * player, or no server connection each print a local notice and return false without sending.
     */
    public static boolean sendRemote(String remoteCommand) {
        AutoTpaControllerConfig currentConfig = getConfig();
        // A null command is treated as empty so the blank check below rejects it.
        String cleanedCommand = remoteCommand == null ? "" : remoteCommand.trim();
        if (cleanedCommand.isBlank()) {
            sendLocalMessage("Nothing to send.");
            return false;
        }

        if (currentConfig.targetPlayer == null || currentConfig.targetPlayer.isBlank()) {
            sendLocalMessage("Set a target player first with /autotpacontrol target <player>.");
            return false;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null) {
            sendLocalMessage("Join a server before sending controller commands.");
            return false;
        }

        // Example: target Alt, prefix !autotpa and command cmd /home give msg Alt !autotpa cmd
        // /home. The local echo puts a slash in front of that text.
        String messageCommand = "msg " + currentConfig.targetPlayer + " " + currentConfig.remotePrefix + " " + cleanedCommand;
        client.getConnection().sendCommand(messageCommand);
        sendLocalMessage("Sent /" + messageCommand);
        return true;
    }

    public static void saveConfig() {
        getConfig().save();
    }

    /**
     * Every subcommand that reaches sendRemote returns 1 when sent and 0 when refused. The target
     * and prefix subcommands change only local settings and always return 1.
     */
    private static void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
            ClientCommands.literal("autotpacontrol")
                .executes(context -> {
                    // Bare /autotpacontrol only shows the current target and prefix and sends
                    // nothing.
                    sendHelp(context.getSource());
                    return 1;
                })
                .then(ClientCommands.literal("status").executes(context -> sendAndReturn("status")))
                .then(ClientCommands.literal("on").executes(context -> sendAndReturn("on")))
                .then(ClientCommands.literal("off").executes(context -> sendAndReturn("off")))
                .then(ClientCommands.literal("accept").executes(context -> sendAndReturn("accept")))
                .then(ClientCommands.literal("home").executes(context -> sendAndReturn("cmd /home")))
                .then(ClientCommands.literal("spawn").executes(context -> sendAndReturn("cmd /spawn")))
                .then(ClientCommands.literal("cmd").then(ClientCommands.argument("command", StringArgumentType.greedyString())
                    .executes(context -> sendAndReturn("cmd " + StringArgumentType.getString(context, "command")))))
                .then(ClientCommands.literal("say").then(ClientCommands.argument("message", StringArgumentType.greedyString())
                    .executes(context -> sendAndReturn("say " + StringArgumentType.getString(context, "message")))))
                .then(ClientCommands.literal("webhook")
                    .then(ClientCommands.literal("off").executes(context -> sendAndReturn("webhook off")))
                    .then(ClientCommands.literal("chat").then(ClientCommands.argument("url", StringArgumentType.greedyString())
                        .executes(context -> {
                            // The URL is checked and saved locally before it is sent, so a
                            // rejected URL leaves config untouched and sends nothing. A value that
                            // is blank after trimming passes the check and clears the stored
                            // webhook.
                            String url = StringArgumentType.getString(context, "url").trim();
                            if (!isDiscordWebhookUrl(url)) {
                                context.getSource().sendFeedback(Component.literal("[AutoTPA Controller] Webhook must be a Discord webhook URL."));
                                return 0;
                            }

                            config.chatWebhookUrl = url;
                            config.save();
                            return sendAndReturn("webhook chat " + config.chatWebhookUrl);
                        })))
                    .then(ClientCommands.literal("remote").then(ClientCommands.argument("url", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Same flow as the chat webhook, but for the remote webhook field.
                            String url = StringArgumentType.getString(context, "url").trim();
                            if (!isDiscordWebhookUrl(url)) {
                                context.getSource().sendFeedback(Component.literal("[AutoTPA Controller] Webhook must be a Discord webhook URL."));
                                return 0;
                            }

                            config.remoteWebhookUrl = url;
                            config.save();
                            return sendAndReturn("webhook remote " + config.remoteWebhookUrl);
                        })))
                    .then(ClientCommands.literal("all").then(ClientCommands.argument("url", StringArgumentType.greedyString())
                        .executes(context -> {
                            String url = StringArgumentType.getString(context, "url").trim();
                            if (!isDiscordWebhookUrl(url)) {
                                context.getSource().sendFeedback(Component.literal("[AutoTPA Controller] Webhook must be a Discord webhook URL."));
                                return 0;
                            }

                            // Sets both webhook fields to one URL and announces it in a single
                            // message.
                            config.chatWebhookUrl = url;
                            config.remoteWebhookUrl = url;
                            config.save();
                            return sendAndReturn("webhook all " + url);
                        }))))
                .then(ClientCommands.literal("delay").then(ClientCommands.argument("seconds", IntegerArgumentType.integer(0, 10))
                    .executes(context -> {
                        // The argument type already limits the value to 0..10, the same range
                        // fillMissingDefaults clamps to on load.
                        int seconds = IntegerArgumentType.getInteger(context, "seconds");
                        config.defaultDelaySeconds = seconds;
                        config.save();
                        return sendAndReturn("delay " + seconds);
                    })))
                .then(ClientCommands.literal("command").then(ClientCommands.argument("command", StringArgumentType.greedyString())
                    .executes(context -> {
                        // The trimmed text is stored as given; no blank fallback is applied here.
                        String command = StringArgumentType.getString(context, "command").trim();
                        config.defaultAcceptCommand = command;
                        config.save();
                        return sendAndReturn("command " + command);
                    })))
                .then(ClientCommands.literal("reconnect")
                    .then(ClientCommands.literal("on").executes(context -> sendAndReturn("reconnect on")))
                    .then(ClientCommands.literal("off").executes(context -> sendAndReturn("reconnect off")))
                    .then(ClientCommands.literal("now").executes(context -> sendAndReturn("reconnect now")))
                    .then(ClientCommands.literal("delay").then(ClientCommands.argument("seconds", IntegerArgumentType.integer(5, 3600))
                        .executes(context -> {
                            // The range 5..3600 matches the clamp in fillMissingDefaults, so a
                            // saved value survives the next load unchanged.
                            int seconds = IntegerArgumentType.getInteger(context, "seconds");
                            config.reconnectDelaySeconds = seconds;
                            config.save();
                            return sendAndReturn("reconnect delay " + seconds);
                        }))))
                .then(ClientCommands.literal("target").then(ClientCommands.argument("player", StringArgumentType.word())
                    .executes(context -> {
                        // word() takes one token without spaces. This changes only the local
                        // setting and sends nothing.
                        config.targetPlayer = StringArgumentType.getString(context, "player");
                        config.save();
                        context.getSource().sendFeedback(Component.literal("[AutoTPA Controller] Target set to " + config.targetPlayer));
                        return 1;
                    })))
                .then(ClientCommands.literal("prefix").then(ClientCommands.argument("prefix", StringArgumentType.greedyString())
                    .executes(context -> {
                        // A prefix that is blank after trimming falls back to !autotpa, the same
                        // default the config uses.
                        config.remotePrefix = StringArgumentType.getString(context, "prefix").trim();
                        if (config.remotePrefix.isBlank()) {
                            config.remotePrefix = "!autotpa";
                        }
                        config.save();
                        context.getSource().sendFeedback(Component.literal("[AutoTPA Controller] Prefix set to " + config.remotePrefix));
                        return 1;
                    })))
        ));
    }

    /**
     * Polls the key once per client tick instead of registering a key mapping. The key code is
     * read from config on each tick, so an edit made on the screen takes effect at once.
     */
    private static void registerKeybind() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no window there is no key state to read, so the tick is skipped.
            if (client.getWindow() == null) {
                return;
            }

            boolean openKeyDown = InputConstants.isKeyDown(client.getWindow(), getConfig().openScreenKey);
            // Opens only on the tick the key goes from up to down, with a player present and no
            // other screen open. client.screen is therefore always null here, so closing the
            // screen returns straight to the game.
            if (openKeyDown && !openKeyWasDown && client.player != null && client.screen == null) {
                client.setScreen(new AutoTpaControllerConfigScreen(client.screen));
            }
            // Updated on every tick, including ticks that open nothing, so a key still held after
            // the screen closes does not reopen it.
            openKeyWasDown = openKeyDown;
        });
    }

    /**
     * Maps sendRemote's outcome to a Brigadier command result: 1 for sent, 0 for refused.
     */
    private static int sendAndReturn(String command) {
        return sendRemote(command) ? 1 : 0;
    }

    private static void sendHelp(FabricClientCommandSource source) {
        AutoTpaControllerConfig currentConfig = getConfig();
        source.sendFeedback(Component.literal("[AutoTPA Controller] Target=" + currentConfig.targetPlayer
            + ", prefix=" + currentConfig.remotePrefix
            + ". Try /autotpacontrol status, on, off, accept, home, spawn, cmd /spawn, say hello, reconnect now."));
    }

    /**
     * Messages are dropped when no player exists, for example on the title screen.
     */
    private static void sendLocalMessage(String message) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.sendSystemMessage(Component.literal("[AutoTPA Controller] " + message));
        }
    }

    /**
     * Strips every s after lowercasing, so 5s or 5S parse as 5, then clamps to the range. With min
     * 0 and max 10, 15s gives 10, -3 gives 0, and abc or an empty string gives the fallback.
     */
    static int parseSeconds(String raw, int min, int max, int fallback) {
        try {
            int value = Integer.parseInt(raw.trim().toLowerCase(Locale.ROOT).replace("s", ""));
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Only https URLs on discord.com or discordapp.com whose path starts with /api/webhooks/ pass.
     * The host match is exact, so subdomains and plain http are rejected.
     */
    static boolean isDiscordWebhookUrl(String value) {
        // An empty value means no webhook and is accepted.
        if (value == null || value.isBlank()) {
            return true;
        }

        try {
            // URI.create throws IllegalArgumentException on malformed syntax, which the catch
            // below turns into a rejection.
            URI uri = URI.create(value.trim());
            String host = uri.getHost();
            String path = uri.getPath();
            return "https".equalsIgnoreCase(uri.getScheme())
                && host != null
                && (host.equalsIgnoreCase("discord.com") || host.equalsIgnoreCase("discordapp.com"))
                && path != null
                && path.startsWith("/api/webhooks/");
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }
}
