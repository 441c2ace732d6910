/*
 * Builds a control panel whose buttons send the same remote subcommands as /autotpacontrol and
 * whose text boxes edit the shared config. Each remote button first copies every box into config
 * and saves it, then sends, so typed settings persist even if sending is refused. Save and Done do
 * the same copy and save without sending, and Done or closing returns to the parent screen. The
 * command and chat boxes are never stored, so they start from fixed text each time the screen
 * opens.
 */
package com.melvoria.autotpacontroller;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AutoTpaControllerConfigScreen extends Screen {
    private final Screen parent;
    /**
     * The same object getConfig returns, so saveFields edits what the commands and the key check
     * read.
     */
    private final AutoTpaControllerConfig config;
    private EditBox targetPlayer;
    private EditBox remotePrefix;
    private EditBox acceptCommand;
    private EditBox delaySeconds;
    private EditBox openScreenKey;
    private EditBox reconnectDelaySeconds;
    private EditBox customCommand;
    private EditBox chatMessage;
    private EditBox chatWebhookUrl;
    private EditBox remoteWebhookUrl;

    protected AutoTpaControllerConfigScreen(Screen parent) {
        super(Component.literal("Auto TPA Controller"));
        this.parent = parent;
        this.config = AutoTpaControllerClient.getConfig();
    }

    @Override
    protected void init() {
        // Lays out two 158-pixel columns around the centre. With a width of 480, center is 240,
        // left is 80 and right is 244, leaving a 6-pixel gap; left never drops below 12 on narrow
        // windows.
        int center = this.width / 2;
        int left = Math.max(12, center - 160);
        int right = center + 4;
        int wide = 320;
        // y advances by fixed row steps, and every button and box is 20 pixels tall.
        int y = 28;

        this.addButton(left, y, 76, "Status", () -> send("status"));
        this.addButton(left + 82, y, 76, "Enable", () -> send("on"));
        this.addButton(right, y, 76, "Disable", () -> send("off"));
        this.addButton(right + 82, y, 76, "Accept", () -> send("accept"));

        y += 26;
        this.addButton(left, y, 158, "Alt: /home", () -> send("cmd /home"));
        this.addButton(right, y, 158, "Alt: /spawn", () -> send("cmd /spawn"));

        y += 26;
        this.addButton(left, y, 104, "Reconnect On", () -> send("reconnect on"));
        this.addButton(left + 108, y, 104, "Reconnect Off", () -> send("reconnect off"));
        this.addButton(left + 216, y, 104, "Reconnect Now", () -> send("reconnect now"));

        y += 34;
        this.targetPlayer = addField(left, y, 158, "Alt account", config.targetPlayer);
        this.remotePrefix = addField(right, y, 158, "Prefix", config.remotePrefix);

        y += 28;
        this.acceptCommand = addField(left, y, 158, "Accept command", config.defaultAcceptCommand);
        this.delaySeconds = addField(right, y, 76, "Delay", Integer.toString(config.defaultDelaySeconds));
        // Parses the box at click time with the stored delay as fallback. send then runs
        // saveFields, which applies the same parse to config.
        this.addButton(right + 82, y, 76, "Set Delay", () -> send("delay " + AutoTpaControllerClient.parseSeconds(delaySeconds.getValue(), 0, 10, config.defaultDelaySeconds)));

        y += 26;
        this.addButton(left, y, 158, "Set Accept Cmd", () -> send("command " + acceptCommand.getValue().trim()));

        // The key is typed as a numeric GLFW code, not a key name.
        this.openScreenKey = addField(right, y, 76, "Open key", Integer.toString(config.openScreenKey));
        this.reconnectDelaySeconds = addField(right + 82, y, 76, "Reconnect", Integer.toString(config.reconnectDelaySeconds));

        y += 34;
        this.customCommand = addField(left, y, wide, "Run command on alt, e.g. /server survival", "/server survival");
        y += 24;
        this.addButton(left, y, wide, "Run On Alt", () -> send("cmd " + customCommand.getValue().trim()));

        y += 30;
        this.chatMessage = addField(left, y, wide, "Alt chat message", "hello");
        y += 24;
        this.addButton(left, y, wide, "Send Alt Chat", () -> send("say " + chatMessage.getValue().trim()));

        y += 30;
        this.chatWebhookUrl = addField(left, y, wide, "Chat webhook URL", config.chatWebhookUrl);
        y += 24;
        this.addButton(left, y, 158, "Set Chat Webhook", () -> send("webhook chat " + chatWebhookUrl.getValue().trim()));
        this.addButton(right, y, 158, "Webhook Off", () -> send("webhook off"));

        y += 30;
        this.remoteWebhookUrl = addField(left, y, wide, "Remote webhook URL", config.remoteWebhookUrl);
        y += 24;
        this.addButton(left, y, wide, "Set Remote Webhook", () -> send("webhook remote " + remoteWebhookUrl.getValue().trim()));

        y += 30;
        // Saves locally only; nothing is sent.
        this.addButton(left, y, 158, "Save", () -> {
            saveFields();
            AutoTpaControllerClient.saveConfig();
        });
        this.addButton(right, y, 158, "Done", () -> {
            saveFields();
            AutoTpaControllerClient.saveConfig();
            this.minecraft.setScreen(parent);
        });
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    /**
     * Limits input to 512 characters and uses the hint as both the widget label and the
     * placeholder; a null value shows as empty.
     */
    private EditBox addField(int x, int y, int width, String hint, String value) {
        EditBox field = new EditBox(this.font, x, y, width, 20, Component.literal(hint));
        field.setMaxLength(512);
        field.setHint(Component.literal(hint));
        field.setValue(value == null ? "" : value);
        this.addRenderableWidget(field);
        return field;
    }

    private void addButton(int x, int y, int width, String label, Runnable action) {
        this.addRenderableWidget(Button.builder(Component.literal(label), button -> action.run())
            .bounds(x, y, width, 20)
            .build());
    }

    /**
     * Saving before sending means a target or prefix just typed into the boxes is already what
     * sendRemote uses for this message.
     */
    private void send(String remoteCommand) {
        saveFields();
        AutoTpaControllerClient.saveConfig();
        AutoTpaControllerClient.sendRemote(remoteCommand);
    }

    private void saveFields() {
        config.targetPlayer = targetPlayer.getValue().trim();
        config.remotePrefix = remotePrefix.getValue().trim();
        if (config.remotePrefix.isBlank()) {
            config.remotePrefix = "!autotpa";
        }

        config.defaultAcceptCommand = acceptCommand.getValue().trim();
        if (config.defaultAcceptCommand.isBlank()) {
            config.defaultAcceptCommand = "/tpaccept";
        }

        config.defaultDelaySeconds = AutoTpaControllerClient.parseSeconds(delaySeconds.getValue(), 0, 10, config.defaultDelaySeconds);
        // A bad reconnect value falls back to 30 rather than to the stored value.
        config.reconnectDelaySeconds = AutoTpaControllerClient.parseSeconds(reconnectDelaySeconds.getValue(), 5, 3600, 30);
        // Clamped to 1..512; text that is not a number keeps the current key.
        config.openScreenKey = parseInt(openScreenKey.getValue(), 1, 512, config.openScreenKey);
        // A URL failing the Discord check is stored as empty, which clears that webhook in config.
        config.chatWebhookUrl = parseWebhookUrl(chatWebhookUrl.getValue());
        config.remoteWebhookUrl = parseWebhookUrl(remoteWebhookUrl.getValue());
    }

    private static String parseWebhookUrl(String value) {
        String trimmed = value == null ? "" : value.trim();
        return AutoTpaControllerClient.isDiscordWebhookUrl(trimmed) ? trimmed : "";
    }

    /**
     * Works like parseSeconds but does not strip s, so 5s is not a number here and gives the
     * fallback.
     */
    private static int parseInt(String raw, int min, int max, int fallback) {
        try {
            int value = Integer.parseInt(raw.trim());
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }
}
