/*
 * Mirrors party state received over a plugin messaging channel into the local party manager, and
 * sends sub-channel/value pairs out through a player. Each message begins with a sub-channel name:
 * one carries a JSON snapshot that replaces a party's public flag, members and invites, and two
 * others add or remove a party by key. Channel, sub-channel names, JSON keys, separators and log
 * texts all come from the decode helpers at runtime. Unknown sub-channels are logged with the
 * sender's name.
 */
package com.privinex.spigot.listener;

import com.privinex.spigot.SParty;
import com.privinex.spigot.party.Party;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MessagingListener implements PluginMessageListener {

    private final SParty plugin;

    public MessagingListener(SParty plugin) {
        this.plugin = plugin;
    }

    /**
     * Writes two length-prefixed UTF strings, so the receiver must call readUTF twice in this
     * order.
     */
    public void send(Player player, String subChannel, String value) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF(subChannel);
        out.writeUTF(value);

        player.sendPluginMessage(plugin, xorDecode("", ""), out.toByteArray());
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Messages on any other channel are ignored before any bytes are read.
        if(!channel.equalsIgnoreCase(decryptBase64("", ""))) {
            return;
        }
        ByteArrayDataInput input = ByteStreams.newDataInput(message);
        String sub =  input.readUTF();
        if (sub.equalsIgnoreCase(xorDecode("", ""))) {
            JSONObject jsonObject = this.parse(input.readUTF());
            if (jsonObject == null) {
                plugin.getLogger().warning(xorDecode("", ""));
                return;
            }
            // toString is called directly on each looked-up value, so every key read from the
            // snapshot must be present.
            String party = jsonObject.get(decryptDes("", "")).toString();
            Party p = plugin.getPartyManager().getParty(party);
            // An unknown key gets a fresh Party stored first, so the snapshot is always applied to
            // a stored object.
            if (p == null) {
                plugin.getPartyManager().getParties().put(party, new Party(plugin, party));
                p = plugin.getPartyManager().getParty(party);
            }

            p.setPublicParty(Boolean.parseBoolean((jsonObject.get(decryptBase64("", "")).toString())));
            // Clearing first makes the snapshot replace earlier members rather than merge with
            // them.
            p.getMembers().clear();
            p.getMembers().addAll(Arrays.asList(jsonObject.get(decryptDes("", "")).toString().split(xorDecode("", ""))));

            // Invites are parsed into a separate map first, so they are swapped in only after
            // every entry parsed.
            HashMap<String, Long> invited = new HashMap<>();
            for(String values : jsonObject.get(xorDecode("", "")).toString().split(decryptDes("", ""))) {
                String[] split = values.split(xorDecode("", ""));
                // Entries with fewer than two parts are skipped, and parts after the second are
                // ignored.
                if(split.length < 2) {
                    continue;
                }
                invited.put(split[0], Long.parseLong(split[1]));
            }

            p.getInvited().clear();
            p.getInvited().putAll(invited);
            return;
        }

        if(sub.equalsIgnoreCase(xorDecode("", ""))) {
            final String create = input.readUTF();
            // put replaces any party already stored under the same key.
            plugin.getPartyManager().getParties().put(create, new Party(plugin, create));
            return;
        }
        if(sub.equalsIgnoreCase(decryptBase64("", ""))) {
            final String delete = input.readUTF();
            plugin.getPartyManager().getParties().remove(delete);
            return;
        }
        plugin.getLogger().warning(decryptDes("", "") + player.getName() + decryptBase64("", "") + sub);
    }

    // Base64-decodes the text, then XORs each char with the key repeated
    private static String xorDecode(String z, String key) {
        z = new String(Base64.getDecoder().decode(z.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder x = new StringBuilder();
        char[] y = key.toCharArray();
        int len = 0;
        for(char i : z.toCharArray()) {
            // The key index wraps by modulo; e.g. a 5-char text with a 2-char key uses key chars
            // 0,1,0,1,0.
            x.append((char) (i ^ y[len % y.length]));
            len++;
        }
        return String.valueOf(x);
    }

    /**
     * Hashes the secret and uses the whole digest as the key, then decrypts the Base64 input in
     * mode 2 (Cipher.DECRYPT_MODE); any failure prints a stack trace and returns null.
     */
    private static String decryptBase64(String strToDecrypt, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(secret.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(hash, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String strToDecrypt, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(secret.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so the digest is cut to 8 bytes, or zero-padded if shorter.
            byte[] key = Arrays.copyOf(hash, 8);

            SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Malformed JSON yields null, while valid JSON whose top level is not an object throws
     * ClassCastException.
     */
    private JSONObject parse(String json) {
        JSONParser jsonParser = new JSONParser();
        try {
            return (JSONObject) jsonParser.parse(json);
        } catch (ParseException e) {
            return null;
        }
    }

}
