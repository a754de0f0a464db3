/*
 * Loads server plug-ins into test hosts that mimic a game server and its proxy, and drives them
 * with console lines. It then checks what they print and the party state the API reports. Each
 * test writes to its own console buffer, which is shown in failure messages.
 */
package com.privinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privinex.spigot.SParty;
import com.privinex.spigot.api.PartyAPI;
import com.privinex.spigot.party.Party;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.hosts.BukkitServer;
import stubs.hosts.BungeeProxy;

/** The server plug-ins of 004_json and 005_privinex, loaded and driven by the stand-in hosts. */
class PluginHostsTest {
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(console, true);

    @Test
    void jsonPluginEnablesFromItsPluginYml() throws Exception {
        // A null result from loading fails the test, with the console output as the message.
        assertNotNull(new BukkitServer(out).load(Path.of("004_json/src/main/resources/plugin.yml")), console.toString());
    }

    @Test
    void spartyKeepsPartiesThatItsListenersAndApiAnswerFor() throws Exception {
        BukkitServer server = new BukkitServer(out);
        SParty plugin = (SParty) server.load(Path.of("005_privinex/src/main/resources/plugin.yml"));
        // The channel and sub-channel names are hidden, so the listener takes the message and drops it.
        server.console("message alice \"\" \"\" alice");
        // Printing "No plug-in listens" would mean the message reached no listener; the party
        // state stays unchanged.
        assertFalse(console.toString().contains("No plug-in listens"), console.toString());
        assertFalse(PartyAPI.getInstance().isInParty("alice"));

        Party party = new Party(plugin, "alice");
        party.getMembers().add("bob");
        // Parties go straight into the manager's map, keyed by leader, without any command.
        plugin.getPartyManager().getParties().put("alice", party);
        plugin.getPartyManager().getParties().put("carol", new Party(plugin, "carol"));
        // Lookups by member ignore case: Bob and BOB both find the party keyed by alice.
        assertEquals(party, PartyAPI.getInstance().getParty("Bob"));
        assertTrue(PartyAPI.getInstance().isInParty("BOB"));
        assertTrue(PartyAPI.getInstance().isInParty("carol"), "a new party holds its leader");
        server.console("quit bob");
        assertTrue(PartyAPI.getInstance().isInParty("bob"), "a member's quit keeps the party");
        server.console("quit alice");
        server.console("kick carol");
        // After the leader alice quits, bob is in no party, and kicking carol removes the party
        // that held only her.
        assertFalse(PartyAPI.getInstance().isInParty("bob"));
        assertNull(PartyAPI.getInstance().getParty("carol"));
    }

    @Test
    void proxyReportsThatBPartyStopsAtItsHiddenCommandNameAndGoesOn(@TempDir Path plugins) throws Exception {
        try (Stream<Path> jars = Files.list(Path.of("target/plugins"))) {
            // Only the built jars are copied into a fresh folder, so the proxy loads exactly these
            // plug-ins.
            for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                Files.copy(jar, plugins.resolve(jar.getFileName()));
            }
        }
        BungeeProxy proxy = new BungeeProxy(out, plugins.toFile());
        proxy.start();
        proxy.console("command alice party list");
        String printed = console.toString();
        // The proxy loads BParty, which then throws an IllegalArgumentException on name, so the
        // party command stays unknown and no channel is registered.
        assertTrue(printed.contains("Loaded plugin BParty version 1.0"), printed);
        assertTrue(printed.contains("Exception encountered when loading plugin: BParty"), printed);
        assertTrue(printed.contains("java.lang.IllegalArgumentException: name"), printed);
        assertTrue(printed.contains("Unknown command: /party list"), printed);
        assertEquals(List.of(), List.copyOf(proxy.getChannels()));
        // A BParty file is made in the plug-in folder before the failure.
        assertTrue(new File(plugins.toFile(), "BParty").isFile(), "its configuration was loaded before the stop");
    }
}
