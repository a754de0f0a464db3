/*
 * Entry point of a BungeeCord proxy plugin. Its static initializer builds a table of small
 * integers and then a table of five strings, which later name the config file, a messaging channel
 * and the parts of a startup line. On enable it loads the YAML-backed configuration, creates the
 * party manager, registers one command and two listeners, and registers a channel. On disable it
 * unregisters a channel. The config, party manager and message listener are kept in fields and
 * exposed through getters, and each component is given this plugin instance.
 */
package com.privinex.bungee;

import com.privinex.bungee.commands.PartyCommand;
import com.privinex.bungee.custom.config.HConfiguration;
import com.privinex.bungee.custom.config.HConfigurationBuilder;
import com.privinex.bungee.listener.MessageListener;
import com.privinex.bungee.listener.PartyListener;
import com.privinex.bungee.party.PartyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public final class BParty extends Plugin {

    static {
        // Must run before initStrings, because the string table's size and indexes, and the
        // helpers' start index, key length and cipher mode, all come from intConstants.
        initIntConstants();
        initStrings();
    }
    private MessageListener messageManager;
    /**
     * Neither static table has an initializer, so the values set by the static block above are not
     * overwritten when these declarations are reached.
     */
    private static int[] intConstants;
    private static String[] decodedStrings;


    private PartyManager partyManager;

    private HConfiguration config;

    public HConfiguration getConfig() {
        return this.config;
    }

    private static void initIntConstants() {
        // The expressions give {0, 1, 2, 3, 4, 5, 8}: index 0 is 0x4D & ~0x4D, indexes 1 to 3 are
        // string lengths, and index 6 is 0x6D ^ 0x65.
        intConstants = new int[7];
        intConstants[0] = (0x2F ^ 0x62) & ~(0x27 ^ 0x6A);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x60 ^ 0x64;
        intConstants[5] = 0x48 ^ 0x4D;
        intConstants[6] = 0xD5 ^ 0xB8 ^ (0x38 ^ 0x5D);
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at kIndex modulo
     * the key length, so over five characters a 3-character key is applied as key[0], key[1],
     * key[2], key[0], key[1].
     */
    private static String decodeXor(String dC, String dK) {
        dC = new String(Base64.getDecoder().decode(dC.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sB = new StringBuilder();
        char[] dCArray = dK.toCharArray();
        int kIndex = intConstants[0];
        char[] dCC = dC.toCharArray();
        int len = dCC.length;
        for (int dCCCounter = intConstants[0]; isLessThan(dCCCounter, len); ++dCCCounter) {
            char sC = dCC[dCCCounter];
            sB.append((char) (sC ^ dCArray[kIndex % dCArray.length]));
            ++kIndex;
        }
        return String.valueOf(sB);
    }

    private static boolean isLessThan(int arg1, int arg2) {
        return arg1 < arg2;
    }


    @Override
    public void onDisable() {
        // Slot 4 of the string table names the channel that is unregistered on shutdown.
        this.getProxy().unregisterChannel(decodedStrings[intConstants[4]]);
    }

    private static String decryptDes(String text, String key) {
        try {
            // Create a DES key from the digest of the key string
            byte[] digest = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            // Keeps only the first 8 bytes of the digest (intConstants[6]), because DES takes an
            // 8-byte key.
            byte[] desKey = Arrays.copyOf(digest, intConstants[6]);
            SecretKeySpec desKeySpec = new SecretKeySpec(desKey, "DES");

            // Decrypt bytes
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], desKeySpec);
            byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(textBytes);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MessageListener getMessageManager() {
        return this.messageManager;
    }

    private static void initStrings() {
        // Five slots (intConstants[5]). Indexes 0 to 4 are each filled once, by the XOR helper or
        // by one of the two decryption helpers.
        decodedStrings = new String[intConstants[5]];
        decodedStrings[intConstants[0]] = decodeXor("", "");
        decodedStrings[intConstants[1]] = decodeXor("", "");
        decodedStrings[intConstants[2]] = decryptCipher("", "");
        decodedStrings[intConstants[3]] = decryptDes("", "");
        decodedStrings[intConstants[4]] = decodeXor("", "");
    }

    private static String decryptCipher(String text, String key) {
        try {
            // Create a key from the digest of the key string
            byte[] digest = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            // Unlike decryptDes, the whole digest is used as the key, with no truncation.
            SecretKeySpec key2 = new SecretKeySpec(digest, "");

            // Decrypt bytes
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], key2);
            byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(textBytes);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onEnable() {

        // Slot 0 gives the config file's name, resolved inside the plugin's data folder.
        this.config = new HConfigurationBuilder(
                new File(this.getDataFolder(), decodedStrings[intConstants[0]]),
                this
        );

        this.partyManager = new PartyManager(this);

        PluginManager pluginManager = this.getProxy().getPluginManager();

        pluginManager.registerCommand(this, new PartyCommand(this));
        // The listener is stored and registered in one expression, so getMessageManager returns
        // null until onEnable reaches this point.
        pluginManager.registerListener(this, this.messageManager = new MessageListener(this));
        pluginManager.registerListener(this, new PartyListener(this));

        // Slot 1 names the channel registered with the proxy.
        this.getProxy().registerChannel(decodedStrings[intConstants[1]]);

        // Writes slot 2 in aqua, then slot 3 in gray, then the version from the plugin
        // description.
        this.getProxy().getConsole().sendMessage(String.valueOf(new StringBuilder().append(ChatColor.AQUA).append(decodedStrings[intConstants[2]]).append(ChatColor.GRAY).append(decodedStrings[intConstants[3]]).append(this.getDescription().getVersion())));
    }

    public PartyManager getPartyManager() {
        return partyManager;
    }
}
