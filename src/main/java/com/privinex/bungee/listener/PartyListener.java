/*
 * Reacts to party members switching servers or leaving the proxy, keeping backend servers informed
 * through the message manager's send. On a server switch it pushes the party's JSON data after a
 * short delay; on disconnect a leader's party is announced to members and dropped, while a plain
 * member is removed and the updated data is sent. Subchannel names, a config key and a name
 * placeholder come from stringConstants, which the static initialiser builds from the decoding
 * helpers using indices in intConstants.
 */
package com.privinex.bungee.listener;

import com.privinex.bungee.BParty;
import com.privinex.bungee.party.Party;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PartyListener implements Listener {

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        // The int table must be built first, because stringConstants is sized from it and the
        // decoding helpers read it.
        initIntConstants();
        initStringConstants();
    }

    private final BParty plugin;

    public PartyListener(BParty plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChangeServer(ServerConnectedEvent e) {
        ProxiedPlayer player = e.getPlayer();
        Party party = plugin.getPartyManager().getParty(player);

        if (isNotNull(party)) {
            // The send runs one second later rather than inline, so it goes out through whichever
            // server the player is on when the task runs.
            plugin.getProxy().getScheduler().schedule(plugin, () -> {
                plugin.getMessageManager().send(player, stringConstants[intConstants[2]], party.getData().toJSONString());
            }, 1L, TimeUnit.SECONDS);
        }
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent e) {
        ProxiedPlayer player = e.getPlayer();
        Party party = plugin.getPartyManager().getParty(player);

        if (isNotNull(party)) {
            // The ternary yields a non-zero slot only when isLeader is true, so only the leader
            // takes the branch that dissolves the party.
            if (isNonZero(party.isLeader(player) ? intConstants[1] : intConstants[0])) {
                party.getMembers().forEach(player1 -> {
                    // The text is read from config at the key in slot 4, the placeholder in slot 5
                    // is replaced with the leader's name, and '&' colour codes are translated
                    // before each member gets it.
                    player1.sendMessage(new TextComponent(
                            ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString(stringConstants[intConstants[4]]).replace(stringConstants[intConstants[5]], player.getName()))));
                });
                // The parties map is keyed by the leader player, so removing by the leader drops
                // the whole party, and this happens only after members have been told.
                plugin.getPartyManager().getParties().remove(player);
                // Subchannel slot 0 carries only the leader's name, and the return keeps the
                // member-leave path below from also running.
                plugin.getMessageManager().send(player, stringConstants[intConstants[0]], player.getName());
                return;
            }

            // A non-leader is removed from the member collection before the data is serialised, so
            // the sent payload already excludes them.
            party.getMembers().remove(player);
            plugin.getMessageManager().send(player, stringConstants[intConstants[1]], party.getData().toString());
        }
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    // Index table: 0, 1, 2, '&', 3, 4, array size 5 and the DES key length 8
    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = (9 ^ 0x13) & ~(0x9e ^ 0x84);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = 0x29 ^ 0xf;
        intConstants[4] = "   ".length();
        intConstants[5] = 0x5a ^ 0x72 ^ (0x74 ^ 0x58);
        intConstants[6] = 0xc1 ^ 0xc6 ^ "  ".length();
        intConstants[7] = 110 + 138 - 167 + 73 ^ 43 + 116 - 53 + 40;
    }

    private static void initStringConstants() {
        // The filled slots 0, 1, 2, 4 and 5 match the indices the handlers read: leader-leave
        // subchannel, member-leave subchannel, server-change subchannel, config key and name
        // placeholder.
        stringConstants = new String[intConstants[6]];
        stringConstants[intConstants[0]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[1]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[2]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[4]] = xorDecode("", "");
        stringConstants[intConstants[5]] = decryptDes("", "");
    }

    private static String decryptWithDigestKey(String input, final String secret) {
        try {
            final String algorithm = "";
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), algorithm);
            final Cipher cipher = Cipher.getInstance(algorithm);
            // intConstants[2] is Cipher.DECRYPT_MODE; the key is the digest of the secret, and any
            // exception is printed and yields null, leaving that string slot null.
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
            // Only the first intConstants[7] digest bytes form the DES key, zero-padded if the
            // digest were shorter.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, intConstants[7]);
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
        // Key chars repeat cyclically: position i uses keys[i % keys.length], so a 4-char key
        // reuses keys[0] at position 4.
        for (int i = intConstants[0], len = inputString.toCharArray().length; isLessThan(i, len); i++)
            decryptedMessage.append((char) (inputString.toCharArray()[i] ^ keys[i % keys.length]));
        return String.valueOf(decryptedMessage);
    }
}
