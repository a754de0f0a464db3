/*
 * Listens for plugin messages that backend servers send to the proxy and, when one requests a
 * party warp, moves the party's members onto the named server; it also sends outgoing messages to
 * a player's current server. onMessage filters by channel tag and sender, reads a subchannel
 * string, then a JSON body whose fields name the requesting player and the target server. Channel
 * names, the subchannel and the JSON keys all come from messageChannels, which the static
 * initialiser fills from the decoding helpers using indices held in intConstants.
 */
package com.privinex.bungee.listener;

import com.privinex.bungee.BParty;
import com.privinex.bungee.party.Party;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MessageListener implements Listener {

    private static int[] intConstants;
    private static String[] messageChannels;

    static {
        // Order matters: the decoding helpers and the messageChannels array size both read
        // intConstants, so swapping these two calls would hit a null array during class
        // initialisation.
        initIntConstants();
        initStringConstants();
    }

    private final BParty plugin;

    public MessageListener(BParty plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMessage(PluginMessageEvent event) {
        // Each "cond ? intConstants[1] : intConstants[0]" turns a boolean into a non-zero or zero
        // int, so isZero here means the tag differs from messageChannels slot 1 and the event is
        // ignored.
        if (isZero(event.getTag().equalsIgnoreCase(messageChannels[intConstants[1]]) ? intConstants[1] : intConstants[0]))
            return;

        // Only messages arriving from a backend server connection are handled; anything sent from
        // a player's client is dropped here.
        if (!(event.getSender() instanceof Server))
            return;

        ByteArrayDataInput in = ByteStreams.newDataInput(event.getData());

        // The payload layout matches send(): a UTF subchannel first, then a UTF body, read in that
        // order from the same stream.
        String subChannel = in.readUTF();

        if (isNonZero(subChannel.equalsIgnoreCase(messageChannels[intConstants[2]]) ? intConstants[1] : intConstants[0])) {
            JSONObject json = parse(in.readUTF());

            // A body the JSON parser rejects comes back null from parse and ends handling with no
            // effect.
            if (isNull(json)) return;

            // The JSON field at slot 3 holds a player name, which is resolved to an online player
            // and then to that player's party, so the party is looked up by player object rather
            // than by name.
            Party party = plugin.getPartyManager().getParty(plugin.getProxy().getPlayer(json.get(messageChannels[intConstants[3]]).toString()));

            if (isNotNull(party)) {
                String serverName = json.get(messageChannels[intConstants[4]]).toString();

                // Members already on the target server (names compared ignoring case) are skipped,
                // and every other member is connected there; with members on lobby and game1 and
                // target game1, only the lobby member moves.
                party.getMembers().forEach(player -> {
                    if (isZero(player.getServer().getInfo().getName().equalsIgnoreCase(serverName) ? intConstants[1] : intConstants[0]))
                        player.connect(plugin.getProxy().getServerInfo(serverName));
                });
            }
        }
    }

    /**
     * Writes the subchannel and body as two UTF strings, the layout onMessage reads, and sends
     * them on channel slot 0 through the server the player is connected to at call time, so the
     * player must currently be on a server.
     */
    public void send(ProxiedPlayer player, String channel, String message) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF(channel);
        out.writeUTF(message);

        player.getServer().getInfo().sendData(messageChannels[intConstants[0]], out.toByteArray());
    }

    private JSONObject parse(String json) {
        try {
            // A syntax error yields null, so callers test for a missing payload instead of
            // catching an exception.
            return (JSONObject) new JSONParser().parse(json);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String decryptWithDigestKey(String input, final String secret) {
        try {
            final String algorithm = "";
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), algorithm);
            final Cipher cipher = Cipher.getInstance(algorithm);
            // intConstants[2] is Cipher.DECRYPT_MODE; the key is the digest of the secret, the
            // input is Base64 text, and any exception is printed and turned into a null result.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes(String input, String key) {
        try {
            final byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps only the first intConstants[6] digest bytes as the DES key,
            // zero-padding if the digest were shorter.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, intConstants[6]);
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String xorDecode(final String input, final String secret) {
        final String inputString = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder decryptedMessage = new StringBuilder();
        final char[] keys = secret.toCharArray();
        // Each decoded char is XORed with the key char at i modulo the key length, so the key
        // repeats: with a 3-char key, position 5 uses keys[2].
        for (int i = intConstants[0], len = inputString.toCharArray().length; isLessThan(i, len); i++)
            decryptedMessage.append((char) (inputString.toCharArray()[i] ^ keys[i % keys.length]));
        return String.valueOf(decryptedMessage);
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    // Index table: 0, 1, 2, 3, 4, 5 and the DES key length 8
    private static void initIntConstants() {
        // Seven slots; index 6 is read only by decryptDes as the key length.
        intConstants = new int[7];
        intConstants[0] = (0xfa ^ 0xc0) & ~(0x69 ^ 0x53);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x39 ^ 0x3d;
        intConstants[5] = 0x19 ^ 0x2a ^ (0x63 ^ 0x55);
        intConstants[6] = (0x4d ^ 0x6f) & ~(0xb7 ^ 0x95) ^ (0x68 ^ 0x60);
    }

    private static void initStringConstants() {
        // Slots 0 to 4 hold, in order: the outgoing channel used by send, the incoming tag checked
        // in onMessage, the subchannel, the player-name key and the server-name key.
        messageChannels = new String[intConstants[5]];
        messageChannels[intConstants[0]] = decryptWithDigestKey("", "");
        messageChannels[intConstants[1]] = decryptWithDigestKey("", "");
        messageChannels[intConstants[2]] = decryptDes("", "");
        messageChannels[intConstants[3]] = xorDecode("", "");
        messageChannels[intConstants[4]] = decryptWithDigestKey("", "");
    }
}
