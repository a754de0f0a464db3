// Stand-in for a BungeeCord proxy (the proxy itself is not served): a ProxyServer of the served API whose called
// members work and whose others throw UnsupportedOperationException. The API's own PluginManager loads the plug-in
// jars of a folder from their bungee.yml and enables them; console lines stand for a player's command, a server
// switch, a disconnect and a plug-in message from a backend server. Players, servers and the console print what
// they are sent.
package stubs.hosts;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Console lines become player, server and connection objects built by stand, which are kept in
 * maps from the moment they are first named, and the API's PluginManager fires the matching events
 * into the loaded plug-ins. Scheduled tasks run on one daemon thread.
 */
public final class BungeeProxy extends ProxyServer {
    private final PrintStream out;
    private final File pluginsFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager;
    private final Set<String> channels = new HashSet<>();
    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final Map<ProxiedPlayer, Server> connected = new HashMap<>();
    private final Map<String, ServerInfo> servers = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public BungeeProxy(PrintStream out, File pluginsFolder) {
        this.out = out;
        this.pluginsFolder = pluginsFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        ProxyServer.setInstance(this);
        this.pluginManager = new PluginManager(this);
    }

    /** Usage: BungeeProxy PLUGINS_FOLDER ; then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        BungeeProxy proxy = new BungeeProxy(System.out, new File(args.length > 0 ? args[0] : "plugins"));
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("end"); line = in.readLine()) {
            proxy.console(line);
        }
    }

    /** Loads and enables the plug-in jars of the plugins folder, as the proxy does at its start. */
    public void start() {
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /** command PLAYER LINE | switch PLAYER SERVER | disconnect PLAYER | message PLAYER TAG UTF... ; "" is a blank word. */
    public void console(String line) {
        List<String> words = BukkitServer.words(line);
        if (words.size() < 2) {
            out.println("Unknown command: " + line);
            return;
        }
        ProxiedPlayer player = players.computeIfAbsent(words.get(1), this::player);
        List<String> rest = words.subList(2, words.size());
        switch (words.get(0)) {
            case "command" -> {
                if (!pluginManager.dispatchCommand(player, String.join(" ", rest))) {
                    out.println("Unknown command: /" + String.join(" ", rest));
                }
            }
            case "switch" -> connect(player, servers.computeIfAbsent(rest.isEmpty() ? "lobby" : rest.get(0), this::server));
            case "disconnect" -> {
                pluginManager.callEvent(new PlayerDisconnectEvent(player));
                players.remove(player.getName());
                connected.remove(player);
            }
            case "message" -> {
                ByteArrayDataOutput data = ByteStreams.newDataOutput();
                rest.stream().skip(1).forEach(data::writeUTF);
                Server from = connection(player);
                PluginMessageEvent event = new PluginMessageEvent(from, player, rest.isEmpty() ? "" : rest.get(0), data.toByteArray());
                out.println(pluginManager.callEvent(event).isCancelled() ? "Message taken by a plug-in" : "Message passed on");
            }
            default -> out.println("Unknown command: " + line);
        }
    }

    private void connect(ProxiedPlayer player, ServerInfo info) {
        // Connecting takes effect at once and fires only ServerConnectedEvent, whereas BungeeCord
        // connects asynchronously and also fires ServerConnectEvent and ServerSwitchEvent.
        Server server = stand(Server.class, Map.of("getInfo", a -> info));
        connected.put(player, server);
        out.println(player.getName() + " connected to " + info.getName());
        pluginManager.callEvent(new ServerConnectedEvent(player, server));
    }

    private Server connection(ProxiedPlayer player) {
        if (!connected.containsKey(player)) {
            connect(player, servers.computeIfAbsent("lobby", this::server));
        }
        return connected.get(player);
    }

    private ProxiedPlayer player(String name) {
        Map<String, Function<Object[], Object>> answers = new HashMap<>();
        answers.put("getName", a -> name);
        answers.put("sendMessage", a -> print(name, a));
        answers.put("getServer", a -> connection(players.get(name)));
        answers.put("connect", a -> {
            connect(players.get(name), (ServerInfo) a[0]);
            return null;
        });
        return stand(ProxiedPlayer.class, answers);
    }

    private ServerInfo server(String name) {
        return stand(ServerInfo.class, Map.of("getName", a -> name, "sendData", a -> {
            out.println("-> " + name + ", channel '" + a[0] + "': " + ((byte[]) a[1]).length + " bytes");
            return true;
        }));
    }

    private Object print(String to, Object[] args) {
        Object text = args[0];
        if (text instanceof BaseComponent component) {
            text = component.toLegacyText();
        }
        out.println("[to " + to + "] " + text);
        return null;
    }

    /** An object of an interface whose named methods answer as given and whose others throw. */
    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "toString":
                    return answers.containsKey("getName") ? answers.get("getName").apply(args) : type.getSimpleName();
                default:
                    Function<Object[], Object> answer = answers.get(method.getName());
                    if (answer == null) {
                        throw no();
                    }
                    return answer.apply(args);
            }
        });
    }

    private static UnsupportedOperationException no() {
        return new UnsupportedOperationException("not in the stand-in proxy");
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public CommandSender getConsole() {
        // Builds a new sender on every call, where BungeeCord returns one console object.
        return stand(CommandSender.class, Map.of("getName", a -> "CONSOLE", "sendMessage", a -> print("console", a)));
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public void unregisterChannel(String channel) {
        channels.remove(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return channels;
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        // Only servers already named by a switch or a message exist here, so other names give
        // null. BungeeCord answers from its configured servers.
        return servers.get(name);
    }

    @Override
    public TaskScheduler getScheduler() {
        // Only the four-argument schedule works here. It ignores the plug-in and returns null,
        // where BungeeCord returns a ScheduledTask, and runAsync or repeating schedules throw.
        return stand(TaskScheduler.class, Map.of("schedule", a -> {
            if (a.length != 4) {
                throw no();
            }
            executor.schedule((Runnable) a[1], (Long) a[2], (TimeUnit) a[3]);
            return null;
        }));
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        // Only isLogCommands answers, always true, and every other config getter throws.
        return stand(ProxyConfig.class, Map.of("isLogCommands", a -> true));
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // The name itself serves as the pattern here, whereas BungeeCord first looks the name up
        // in its message bundle.
        return MessageFormat.format(name, args);
    }

    @Override
    public String getName() {
        throw no();
    }

    @Override
    public String getVersion() {
        throw no();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw no();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw no();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw no();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw no();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw no();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw no();
    }

    @Override
    public void stop() {
        throw no();
    }

    @Override
    public void stop(String reason) {
        throw no();
    }

    @Override
    public String getGameVersion() {
        throw no();
    }

    @Override
    public int getProtocolVersion() {
        throw no();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw no();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw no();
    }

    @Override
    public int getOnlineCount() {
        throw no();
    }

    @Override
    public void broadcast(String message) {
        throw no();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw no();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw no();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw no();
    }

    @Override
    public Title createTitle() {
        throw no();
    }

    @Override
    public Unsafe unsafe() {
        throw no();
    }
}
