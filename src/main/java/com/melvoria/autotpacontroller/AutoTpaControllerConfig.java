/*
 * Holds the mod's settings as public fields that Gson maps to and from a pretty-printed JSON file
 * in the Fabric config directory. load reads the file, repairs nulls, blanks and out-of-range
 * numbers through fillMissingDefaults, and writes the result straight back. save overwrites the
 * whole file from the current field values. Read and write errors are swallowed, so callers always
 * get a usable object and never learn that saving failed.
 */
package com.melvoria.autotpacontroller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;

public class AutoTpaControllerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("auto-tpa-controller.json");

    /**
     * The field initializers are the defaults. Gson keeps them for keys absent from the JSON,
     * while an explicit null replaces them until fillMissingDefaults repairs it.
     */
    public String targetPlayer = "";
    public String remotePrefix = "!autotpa";
    public String defaultAcceptCommand = "/tpaccept";
    public String chatWebhookUrl = "";
    public String remoteWebhookUrl = "";
    public int defaultDelaySeconds = 2;
    public int reconnectDelaySeconds = 30;
    /**
     * A GLFW key code; the screen limits edits to 1..512.
     */
    public int openScreenKey = GLFW.GLFW_KEY_L;

    /**
     * A missing, unreadable, malformed or empty file gives defaults. A loaded file is normalised
     * and written back, so filled and clamped values persist.
     */
    public static AutoTpaControllerConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // fromJson returns null for an empty file, which falls through to the defaults
                // below.
                AutoTpaControllerConfig loaded = GSON.fromJson(reader, AutoTpaControllerConfig.class);
                if (loaded != null) {
                    loaded.fillMissingDefaults();
                    loaded.save();
                    return loaded;
                }
            } catch (IOException | JsonParseException ignored) {
            }
        }

        // Reached for a missing file, a failed read or empty content. Saving here replaces an
        // unreadable file with defaults.
        AutoTpaControllerConfig config = new AutoTpaControllerConfig();
        config.save();
        return config;
    }

    public void save() {
        try {
            // Creates the config directory first in case it does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private void fillMissingDefaults() {
        if (targetPlayer == null) {
            targetPlayer = "";
        }
        if (remotePrefix == null || remotePrefix.isBlank()) {
            remotePrefix = "!autotpa";
        }
        if (defaultAcceptCommand == null || defaultAcceptCommand.isBlank()) {
            defaultAcceptCommand = "/tpaccept";
        }
        if (chatWebhookUrl == null) {
            chatWebhookUrl = "";
        }
        if (remoteWebhookUrl == null) {
            remoteWebhookUrl = "";
        }
        // The same ranges the delay commands accept: 0..10 seconds and 5..3600 seconds.
        defaultDelaySeconds = Math.max(0, Math.min(10, defaultDelaySeconds));
        reconnectDelaySeconds = Math.max(5, Math.min(3600, reconnectDelaySeconds));
        // Only non-positive codes are replaced; any positive code is kept as is.
        if (openScreenKey <= 0) {
            openScreenKey = GLFW.GLFW_KEY_L;
        }
    }
}
