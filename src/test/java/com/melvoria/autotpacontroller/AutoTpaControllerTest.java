/*
 * Drives the mod end to end through the example host, which starts it once, then feeds it typed
 * commands, key presses, field edits and clicks. Each test checks the console lines printed
 * meanwhile and the settings JSON read back from disk. The client singleton, the config object
 * returned by getConfig and the settings file are shared by all tests. reset therefore puts every
 * field, the connection and the screen back before each test, so each one starts from the same
 * known values. Lines are told apart by prefix: "[server]" for messages sent out, "[chat]" for
 * feedback and "[screen]" for the screen now open.
 */
package com.melvoria.autotpacontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import example.ExampleHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Runs the mod as the example host joins it: started through fabric.mod.json, then fed typed
 * lines; reads what the stand-in server, chat and screens printed, and the saved settings file.
 */
class AutoTpaControllerTest {
    /**
     * The mod saves its settings here. saved() re-reads this file to prove a change reached disk
     * and not only the in-memory config.
     */
    private static final Path SETTINGS = FabricLoader.getInstance().getConfigDir().resolve("auto-tpa-controller.json");
    private static final Minecraft CLIENT = Minecraft.getInstance();
    /**
     * Read right after start and before reset first overwrites the file, so the defaults test
     * still sees what the first load wrote.
     */
    private static String defaultsWritten;

    @BeforeAll
    static void start() throws Exception {
        // Deleting first makes startup create the file from defaults; without it, a file left by
        // an earlier run would be read back instead.
        Files.deleteIfExists(SETTINGS);
        ExampleHost.start();
        defaultsWritten = Files.readString(SETTINGS);
    }

    @BeforeEach
    void reset() {
        // Changes the very config object the mod holds, then saves it, so memory and disk agree;
        // without this a target, delay or webhook changed by one test would carry into the next.
        AutoTpaControllerConfig config = AutoTpaControllerClient.getConfig();
        config.targetPlayer = "Alt";
        config.remotePrefix = "!autotpa";
        config.defaultAcceptCommand = "/tpaccept";
        config.chatWebhookUrl = "";
        config.remoteWebhookUrl = "";
        config.defaultDelaySeconds = 2;
        config.reconnectDelaySeconds = 30;
        config.openScreenKey = 76;
        config.save();
        // A fresh connection and no open screen undo tests that drop the connection or leave the
        // settings screen open.
        CLIENT.connection = new ClientPacketListener();
        CLIENT.screen = null;
    }

    /**
     * Feeds the lines to the host in order and returns everything printed meanwhile as one string,
     * so output from several lines runs together.
     */
    private static String run(String... lines) throws Throwable {
        return capture(() -> {
            for (String line : lines) {
                ExampleHost.handle(line);
            }
        });
    }

    /**
     * Swaps System.out for an autoflushing buffer so each println lands in it; the finally
     * restores the real stream even when the action throws.
     */
    private static String capture(Executable action) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.execute();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * A fresh Gson parse of the file, bypassing the in-memory config, so it shows only what the
     * last save wrote.
     */
    private static AutoTpaControllerConfig saved() throws Throwable {
        return new Gson().fromJson(Files.readString(SETTINGS), AutoTpaControllerConfig.class);
    }

    // The jobs, one test each.

    @Test
    void startWritesDefaultsAndRepairsTheSettingsFile() throws Throwable {
        AutoTpaControllerConfig defaults = new Gson().fromJson(defaultsWritten, AutoTpaControllerConfig.class);
        assertEquals("", defaults.targetPlayer);
        assertEquals("!autotpa", defaults.remotePrefix);
        assertEquals(76, defaults.openScreenKey);

        // Writes nulls, a blank prefix, delay 11, reconnect 4 and key 0 straight to disk. load
        // must replace nulls and blanks with defaults, clamp 11 down to 10 and 4 up to 5, and turn
        // key 0 into 76.
        Files.writeString(SETTINGS, "{\"targetPlayer\": null, \"remotePrefix\": \" \", \"defaultAcceptCommand\": null,"
            + " \"remoteWebhookUrl\": null, \"defaultDelaySeconds\": 11, \"reconnectDelaySeconds\": 4, \"openScreenKey\": 0}");
        // The checks read the file, not the returned object, so load must also save the repaired
        // values.
        AutoTpaControllerConfig.load();
        AutoTpaControllerConfig repaired = saved();
        assertEquals("", repaired.targetPlayer);
        assertEquals("!autotpa", repaired.remotePrefix);
        assertEquals("/tpaccept", repaired.defaultAcceptCommand);
        assertEquals("", repaired.remoteWebhookUrl);
        assertEquals(10, repaired.defaultDelaySeconds);
        assertEquals(5, repaired.reconnectDelaySeconds);
        assertEquals(76, repaired.openScreenKey);

        // A cut-off JSON object must not make load throw; the config it returns still has the
        // default prefix.
        Files.writeString(SETTINGS, "{\"targetPlayer\": \"Alt\",");
        assertEquals("!autotpa", AutoTpaControllerConfig.load().remotePrefix);
    }

    @Test
    void helpShowsTargetPrefixAndExamples() throws Throwable {
        assertTrue(run("/autotpacontrol").contains("[chat] [AutoTPA Controller] Target=Alt, prefix=!autotpa. Try /autotpacontrol status"));
    }

    @Test
    void targetIsStoredSavedAndConfirmed() throws Throwable {
        assertTrue(run("/autotpacontrol target Bob").contains("Target set to Bob"));
        assertEquals("Bob", saved().targetPlayer);
    }

    @Test
    void prefixIsStoredAndBlankGivesTheDefault() throws Throwable {
        assertTrue(run("/autotpacontrol prefix !tp").contains("Prefix set to !tp"));
        assertEquals("!tp", AutoTpaControllerClient.getConfig().remotePrefix);
        // Only spaces after prefix gives the default prefix instead of storing a blank one.
        assertTrue(run("/autotpacontrol prefix   ").contains("Prefix set to !autotpa"));
    }

    @Test
    void remoteActionsAreSentAsPrivateMessages() throws Throwable {
        // Key is the typed subcommand, value the text expected after the prefix; home and spawn
        // become cmd forms. Exact equality means each command prints only the sent line and one
        // confirmation.
        Map<String, String> actions = Map.of("status", "status", "on", "on", "off", "off", "accept", "accept",
            "home", "cmd /home", "spawn", "cmd /spawn", "cmd /server survival", "cmd /server survival",
            "say hello there", "say hello there", "reconnect off", "reconnect off", "reconnect now", "reconnect now");
        for (Map.Entry<String, String> action : actions.entrySet()) {
            assertEquals("[server] msg Alt !autotpa " + action.getValue() + "\n[chat] [AutoTPA Controller] Sent /msg Alt !autotpa "
                + action.getValue() + "\n", run("/autotpacontrol " + action.getKey()));
        }
    }

    @Test
    void altSettingsAreStoredSavedThenSent() throws Throwable {
        String out = run("/autotpacontrol delay 4", "/autotpacontrol command /tpyes", "/autotpacontrol reconnect delay 60");
        assertTrue(out.contains("[server] msg Alt !autotpa delay 4\n"));
        assertTrue(out.contains("[server] msg Alt !autotpa command /tpyes\n"));
        assertTrue(out.contains("[server] msg Alt !autotpa reconnect delay 60\n"));
        // Delay, accept command and reconnect delay are also kept and saved locally, not only sent
        // to the alt.
        AutoTpaControllerConfig saved = saved();
        assertEquals(4, saved.defaultDelaySeconds);
        assertEquals("/tpyes", saved.defaultAcceptCommand);
        assertEquals(60, saved.reconnectDelaySeconds);
    }

    @Test
    void webhooksAreCheckedStoredAndSent() throws Throwable {
        String chat = "https://discord.com/api/webhooks/1/a";
        String all = "https://discordapp.com/api/webhooks/2/b";
        String out = run("/autotpacontrol webhook chat " + chat, "/autotpacontrol webhook all " + all, "/autotpacontrol webhook off");
        assertTrue(out.contains("[server] msg Alt !autotpa webhook chat " + chat + "\n"));
        assertTrue(out.contains("[server] msg Alt !autotpa webhook all " + all + "\n"));
        assertTrue(out.contains("[server] msg Alt !autotpa webhook off\n"));
        // After chat, all, then off, both URLs equal the all URL: all sets both fields, and off
        // only sends without clearing them.
        assertEquals(all, saved().chatWebhookUrl);
        assertEquals(all, saved().remoteWebhookUrl);

        // A webhook on another host prints one refusal line; nothing is sent and the stored remote
        // URL is unchanged.
        out = run("/autotpacontrol webhook remote https://example.com/api/webhooks/3/c");
        assertEquals("[chat] [AutoTPA Controller] Webhook must be a Discord webhook URL.\n", out);
        assertEquals(all, saved().remoteWebhookUrl);
    }

    @Test
    void openKeyOpensTheSettingsScreenInAWorld() throws Throwable {
        // key 76 holds the key for one tick and releases it for the next; the screen's first
        // printed line is its title.
        assertTrue(run("key 76").startsWith("[screen] Auto TPA Controller\n"));
        assertTrue(CLIENT.screen instanceof AutoTpaControllerConfigScreen);
    }

    @Test
    void settingsScreenIsFilledAndSavesEveryField() throws Throwable {
        String shown = run("key 76");
        // The open screen prints each field as two spaces, its hint, a colon and its value, filled
        // from the reset config.
        assertTrue(shown.contains("  Alt account: Alt\n  Prefix: !autotpa\n  Accept command: /tpaccept\n  Delay: 2\n"));
        assertTrue(shown.contains("  Open key: 76\n  Reconnect: 30\n"));
        // Delay=5s shows the screen accepts an s suffix. After Save the screen is still open, so
        // Save stores without closing.
        run("type Alt account=Bob", "type Prefix=!tp", "type Accept command=/yes", "type Delay=5s", "type Open key=75",
            "type Reconnect=60", "type Chat webhook URL=https://discord.com/api/webhooks/1/a", "click Save");
        assertTrue(CLIENT.screen instanceof AutoTpaControllerConfigScreen);
        AutoTpaControllerConfig saved = saved();
        assertEquals("Bob", saved.targetPlayer);
        assertEquals("!tp", saved.remotePrefix);
        assertEquals("/yes", saved.defaultAcceptCommand);
        assertEquals(5, saved.defaultDelaySeconds);
        assertEquals(75, saved.openScreenKey);
        assertEquals(60, saved.reconnectDelaySeconds);
        assertEquals("https://discord.com/api/webhooks/1/a", saved.chatWebhookUrl);

        // Done also saves, then closes, which prints "[screen] none".
        assertEquals("[screen] none\n", run("type Alt account=Carl", "click Done"));
        assertEquals("Carl", saved().targetPlayer);
    }

    @Test
    void screenButtonsStoreTheFieldsThenSend() throws Throwable {
        Map<String, String> buttons = Map.ofEntries(Map.entry("Status", "status"), Map.entry("Enable", "on"),
            Map.entry("Disable", "off"), Map.entry("Accept", "accept"), Map.entry("Alt: /home", "cmd /home"),
            Map.entry("Alt: /spawn", "cmd /spawn"), Map.entry("Reconnect On", "reconnect on"),
            Map.entry("Reconnect Off", "reconnect off"), Map.entry("Reconnect Now", "reconnect now"),
            Map.entry("Set Delay", "delay 2"), Map.entry("Set Accept Cmd", "command /tpaccept"),
            Map.entry("Run On Alt", "cmd /server survival"), Map.entry("Send Alt Chat", "say hello"),
            Map.entry("Set Chat Webhook", "webhook chat"), Map.entry("Webhook Off", "webhook off"),
            Map.entry("Set Remote Webhook", "webhook remote"));
        // The new alt account is typed but never saved before the clicks, yet each button sends to
        // Bob, so every button stores the fields first and then sends.
        run("key 76", "type Alt account=Bob");
        for (Map.Entry<String, String> button : buttons.entrySet()) {
            assertTrue(run("click " + button.getKey()).startsWith("[server] msg Bob !autotpa " + button.getValue() + "\n"), button.getKey());
        }
        assertEquals("Bob", saved().targetPlayer);
    }

    @Test
    void modMenuOpensTheScreenOverItsOwnAndDoneReturnsThere() throws Throwable {
        // The host opens a Mods screen, then the factory's screen with Mods as parent. Done must
        // return there rather than close to no screen.
        assertTrue(run("modmenu").startsWith("[screen] Mods\n[screen] Auto TPA Controller\n"));
        assertEquals("[screen] Mods\n", run("click Done"));
    }

    // The rules that the jobs rest on.

    @Test
    void sendRemoteRefusesBlankCommandMissingTargetAndNoConnection() throws Throwable {
        // A blank command is refused even with a valid target and a live connection.
        assertEquals("[chat] [AutoTPA Controller] Nothing to send.\n", capture(() -> AutoTpaControllerClient.sendRemote(" ")));
        // A blank target is refused while connected; afterwards, restoring the target and dropping
        // the connection gives the join message instead.
        AutoTpaControllerClient.getConfig().targetPlayer = " ";
        assertEquals("[chat] [AutoTPA Controller] Set a target player first with /autotpacontrol target <player>.\n",
            run("/autotpacontrol on"));
        AutoTpaControllerClient.getConfig().targetPlayer = "Alt";
        CLIENT.connection = null;
        assertEquals("[chat] [AutoTPA Controller] Join a server before sending controller commands.\n", run("/autotpacontrol on"));
    }

    @Test
    void onlyDiscordWebhookUrlsAreAccepted() {
        // Empty counts as valid, which is how a webhook is turned off. The host match ignores
        // case. Plain http, look-alike hosts, paths other than /api/webhooks and URLs with spaces
        // are refused.
        assertTrue(AutoTpaControllerClient.isDiscordWebhookUrl(""));
        assertTrue(AutoTpaControllerClient.isDiscordWebhookUrl("https://DISCORDAPP.com/api/webhooks/1/a"));
        assertFalse(AutoTpaControllerClient.isDiscordWebhookUrl("http://discord.com/api/webhooks/1/a"));
        assertFalse(AutoTpaControllerClient.isDiscordWebhookUrl("https://discord.com.example.net/api/webhooks/1/a"));
        assertFalse(AutoTpaControllerClient.isDiscordWebhookUrl("https://discord.com/api/other/1/a"));
        assertFalse(AutoTpaControllerClient.isDiscordWebhookUrl("https://discord.com/api/webhooks/1 a"));
    }

    @Test
    void parseSecondsAllowsAnSClampsAndFallsBack() {
        // Arguments are text, minimum, maximum and fallback. "5s" gives 5; " 10S " is trimmed and
        // takes an upper-case S; 15 is clamped to 10; 1 is raised to the minimum 5; "soon" gives
        // the fallback 2.
        assertEquals(5, AutoTpaControllerClient.parseSeconds("5s", 0, 10, 2));
        assertEquals(10, AutoTpaControllerClient.parseSeconds(" 10S ", 0, 10, 2));
        assertEquals(10, AutoTpaControllerClient.parseSeconds("15", 0, 10, 2));
        assertEquals(5, AutoTpaControllerClient.parseSeconds("1", 5, 3600, 30));
        assertEquals(2, AutoTpaControllerClient.parseSeconds("soon", 0, 10, 2));
    }

    @Test
    void delaysOutOfRangeAreRefusedByTheParser() throws Throwable {
        // Commands refuse what the screen would clamp: delay 11, a non-number and reconnect 4 each
        // print one chat error, and nothing is sent or saved.
        String out = run("/autotpacontrol delay 11", "/autotpacontrol delay x", "/autotpacontrol reconnect delay 4");
        assertFalse(out.contains("[server]"));
        assertEquals(3, out.lines().filter(line -> line.startsWith("[chat] ")).count());
        assertEquals(2, saved().defaultDelaySeconds);
        assertEquals(30, saved().reconnectDelaySeconds);
    }

    @Test
    void screenSaveFallsBackToDefaultsAndEscapeStoresNothing() throws Throwable {
        // The host strips each line, so "Prefix= " leaves an empty field. Blanks fall back to
        // defaults, delay 99 is clamped to 10, a non-numeric key keeps 76, and a non-Discord
        // webhook is stored as empty.
        run("key 76", "type Prefix= ", "type Accept command= ", "type Delay=99", "type Open key=L",
            "type Remote webhook URL=https://example.com/hook", "click Save");
        AutoTpaControllerConfig saved = saved();
        assertEquals("!autotpa", saved.remotePrefix);
        assertEquals("/tpaccept", saved.defaultAcceptCommand);
        assertEquals(10, saved.defaultDelaySeconds);
        assertEquals(76, saved.openScreenKey);
        assertEquals("", saved.remoteWebhookUrl);
        // Key 999 is clamped to 512.
        run("type Open key=999", "click Save");
        assertEquals(512, saved().openScreenKey);

        // esc closes the screen without storing, so the in-memory target stays Alt.
        assertEquals("[screen] none\n", run("type Alt account=Bob", "esc"));
        assertEquals("Alt", AutoTpaControllerClient.getConfig().targetPlayer);
    }

    @Test
    void openKeyFiresOncePerPressInAWorldWithNoScreen() throws Throwable {
        // Holds 76 across three ticks. The first tick opens the screen; after the screen is
        // cleared with the key still held, later ticks must not reopen it, so only a new press
        // fires.
        CLIENT.window.keysDown.add(76);
        String held = capture(() -> {
            ExampleHost.tick();
            CLIENT.screen = null;
            ExampleHost.tick();
            ExampleHost.tick();
        });
        CLIENT.window.keysDown.clear();
        assertEquals(1, held.lines().filter(line -> line.startsWith("[screen]")).count());

        // With no player the key does nothing. Once key 76 has opened the screen, a second press
        // prints nothing because a screen is already open.
        CLIENT.player = null;
        String notInWorld = run("key 76");
        CLIENT.player = new LocalPlayer();
        assertEquals("", notInWorld);
        run("key 76");
        assertEquals("", run("key 76"));
    }
}
