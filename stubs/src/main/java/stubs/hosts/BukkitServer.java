// Stand-in for a Bukkit game server (the server itself is not rebuilt): loads plug-ins from their plugin.yml,
// creates and enables them, keeps their listeners and plug-in channels, and takes console lines for a player's
// quit or kick, a plug-in message and a call of PartyAPI.
package stubs.hosts;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.privinex.spigot.api.PartyAPI;
import com.privinex.spigot.party.Party;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Reads plugin.yml files and console lines, turns each line into an event or a plug-in message,
 * and hands it straight to the listeners and channel listeners that the plug-ins registered
 * through this one object, which acts as Server, Messenger and PluginManager at once.
 */
public final class BukkitServer implements Server, Messenger, PluginManager {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final PrintStream out;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> outgoing = new HashSet<>();
    private final Map<String, PluginMessageListener> incoming = new HashMap<>();

    public BukkitServer(PrintStream out) {
        this.out = out;
        Bukkit.setConsole(out::println);
    }

    /** Usage: BukkitServer PLUGIN_YML... ; then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        BukkitServer server = new BukkitServer(System.out);
        for (String descriptor : args) {
            server.load(Path.of(descriptor));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.console(line);
        }
    }

    /** Creates the plug-in named by a plugin.yml and enables it; a plug-in that fails is reported and left out. */
    public JavaPlugin load(Path descriptor) throws Exception {
        PluginDescriptionFile description;
        try (InputStream stream = Files.newInputStream(descriptor)) {
            description = new PluginDescriptionFile(stream);
        }
        out.println("Enabling " + description.getName() + " v" + description.getVersion());
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
            plugin.init(this, description);
            plugin.onEnable();
            return plugin;
        } catch (Throwable e) {
            out.println("Error occurred while enabling " + description.getName() + ": " + e);
            e.printStackTrace(out);
            return null;
        }
    }

    /** quit PLAYER | kick PLAYER | message PLAYER CHANNEL UTF... | api PLAYER ; "" stands for a blank word. */
    public void console(String line) {
        List<String> words = words(line);
        if (words.size() < 2) {
            out.println("Unknown command: " + line);
            return;
        }
        Player player = player(words.get(1));
        switch (words.get(0)) {
            case "quit" -> call(new PlayerQuitEvent(player));
            case "kick" -> call(new PlayerKickEvent(player));
            case "message" -> {
                ByteArrayDataOutput data = ByteStreams.newDataOutput();
                words.subList(Math.min(3, words.size()), words.size()).forEach(data::writeUTF);
                String channel = words.size() > 2 ? words.get(2) : "";
                PluginMessageListener listener = incoming.get(channel);
                if (listener == null) {
                    out.println("No plug-in listens on channel '" + channel + "'");
                } else {
                    listener.onPluginMessageReceived(channel, player, data.toByteArray());
                }
            }
            case "api" -> {
                PartyAPI api = PartyAPI.getInstance();
                if (api == null) {
                    out.println("PartyAPI is not enabled");
                } else {
                    Party party = api.getParty(player.getName());
                    out.println("PartyAPI: " + player.getName() + " in party: " + api.isInParty(player.getName())
                            + (party == null ? "" : ", members " + party.getMembers()));
                }
            }
            default -> out.println("Unknown command: " + line);
        }
    }

    /** The words of a console line; a word in double quotes may be blank or hold spaces. Both hosts use it. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    private void call(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in registration order whenever their parameter type accepts the
                // event. EventPriority and ignoreCancelled are never read here, unlike Bukkit,
                // which orders handlers by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        out.println("Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
                    }
                }
            }
        }
    }

    private Player player(String name) {
        return new Player() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public void sendPluginMessage(Plugin source, String channel, byte[] message) {
                // An unregistered channel only prints a line here, whereas Bukkit throws
                // ChannelNotRegisteredException. The source plug-in is not checked.
                out.println(outgoing.contains(channel) ? "-> proxy, channel '" + channel + "' for " + name + ": "
                        + message.length + " bytes" : "Channel '" + channel + "' is not registered for outgoing");
            }
        };
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(channel);
    }

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // A later listener on the same channel replaces the earlier one, unlike Bukkit, which
        // keeps each registration and delivers to all of them.
        incoming.put(channel, listener);
    }
}
