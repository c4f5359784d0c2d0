package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * The stand-in server with DratariaHeads loaded from target/classes (its own plugin.yml and config.yml),
 * driven by console lines as a server owner types them.
 */
final class ServerConsole implements AutoCloseable {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Path folder;
    private final StandInServer server;

    ServerConsole(Path folder) {
        this.folder = folder;
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    Path configFile() {
        return folder.resolve("plugins/DratariaHeads/config.yml");
    }

    /** Writes the shipped config.yml with each (old, new) pair of text replaced. */
    ServerConsole config(String... replacements) {
        try {
            String yaml = Files.readString(Files.exists(configFile()) ? configFile() : Path.of("target/classes/config.yml"));
            for (int index = 0; index < replacements.length; index += 2) {
                assertTrue(yaml.contains(replacements[index]), replacements[index]);
                yaml = yaml.replace(replacements[index], replacements[index + 1]);
            }
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), yaml);
            return this;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Starts the server: loads the plugin, enables it, and returns what was printed. */
    String start() {
        return capture(() -> {
            server.loadPlugin(Path.of("target/classes"));
            server.enablePlugins();
        });
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                server.run(line);
            }
        });
    }

    String ticks(int count) {
        return capture(() -> {
            for (int tick = 0; tick < count; tick++) {
                server.tick();
            }
        });
    }

    private String capture(Runnable action) {
        int from = output.size();
        action.run();
        byte[] bytes = output.toByteArray();
        return new String(bytes, from, bytes.length - from, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop();
    }
}
