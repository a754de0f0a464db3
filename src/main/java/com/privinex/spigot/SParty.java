/*
 * Server-side plugin entry point: onEnable registers two outgoing plugin channels and one incoming
 * channel wired to a MessagingListener, then creates the PartyManager, registers PartyListener,
 * constructs PartyAPI and prints an enable line with the plugin version. Channel names and console
 * text come from the static strings table, which is decoded once at class load by the same three
 * helpers, with indices supplying positions, array size, cipher mode and DES key length. Both
 * managers are null until onEnable runs, and onDisable does nothing.
 */
package com.privinex.spigot;

import com.privinex.spigot.api.PartyAPI;
import com.privinex.spigot.listener.MessagingListener;
import com.privinex.spigot.listener.PartyListener;
import com.privinex.spigot.party.PartyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

public final class SParty extends JavaPlugin
{
    private MessagingListener messageManager;
    private PartyManager partyManager;
    /**
     * Seven-slot int table from initIndices, used for strings positions, the strings size, the
     * cipher mode and the DES key length.
     */
    private static int[] indices;
    /**
     * Holds channel names and console text; an entry is null if its decode threw.
     */
    private static String[] strings;
    
    public PartyManager getPartyManager() {
        return this.partyManager;
    }
    
    public MessagingListener getMessageManager() {
        return this.messageManager;
    }
    
    public void onEnable() {
        final Messenger messenger = this.getServer().getMessenger();
        messenger.registerOutgoingPluginChannel(this, SParty.strings[SParty.indices[0]]);
        messenger.registerOutgoingPluginChannel(this, SParty.strings[SParty.indices[1]]);
        // The assignment inside the call both keeps the listener for getMessageManager and
        // registers it for the incoming channel.
        messenger.registerIncomingPluginChannel(this, SParty.strings[SParty.indices[2]], this.messageManager = new MessagingListener(this));
        "".length();
        // Created only after the channels are registered; getPartyManager returns null before
        // onEnable.
        this.partyManager = new PartyManager(this);
        this.getServer().getPluginManager().registerEvents(new PartyListener(this), this);
        // The PartyAPI instance is not stored here.
        new PartyAPI(this);
        "".length();
        // Each ChatColor is appended through its toString code right before the text piece it
        // colors, then the version from plugin.yml follows.
        Bukkit.getConsoleSender().sendMessage(new StringBuilder().append(ChatColor.AQUA).append(SParty.strings[SParty.indices[3]]).append(ChatColor.GRAY).append(SParty.strings[SParty.indices[4]]).append(this.getDescription().getVersion()).toString());
    }
    
    public void onDisable() {
    }
    
    // Decrypts a Base64 string with DES, keyed by the first bytes of the key's digest
    private static String desDecrypt(final String s, final String s2) {
        try {
            // The digest is cut to indices[6] bytes for the DES key; indices[2] is 2,
            // Cipher.DECRYPT_MODE, and any exception is printed and yields null.
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), SParty.indices[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(SParty.indices[2], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Decrypts a Base64 string, keyed by the key's digest
    private static String cipherDecrypt(final String s, final String s2) {
        try {
            // Uses the full digest as the key; failures are printed and return null.
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(SParty.indices[2], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
    
    // Decodes a Base64 string and XORs it with the repeating key
    private static String xorDecode(final String s, final String s2) {
        // Decoded to UTF-8 text first, so the key wraps per char; i and n advance together.
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = SParty.indices[0];
        final char[] charArray2 = s3.toCharArray();
        for (int length = charArray2.length, i = SParty.indices[0]; isLess(i, length); ++i, ++n, "".length()) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            if ("   ".length() < " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    /**
     * As in the proxy class, the left-hand indices[0] reads the new zeroed array, so the first
     * value goes into slot 0; slots 1 to 3 are the lengths of one, two and three spaces.
     */
    private static void initIndices() {
        (SParty.indices = new int[7])[SParty.indices[0]] = ((0x9D ^ 0x80) & ~(0xB2 ^ 0xAF));
        SParty.indices[1] = " ".length();
        SParty.indices[2] = "  ".length();
        SParty.indices[3] = "   ".length();
        SParty.indices[4] = (0xB ^ 0xF);
        SParty.indices[5] = 128 + 51 - 128 + 99 ^ 108 + 125 - 161 + 75;
        SParty.indices[6] = 137 + 34 - 48 + 19 ^ 27 + 14 - 11 + 104;
    }
    
    static {
        // initStrings depends on indices for its size and positions, so it must run second.
        initIndices();
        initStrings();
    }
    
    private static void initStrings() {
        // Sized by indices[5]; onEnable reads the slots at indices[0] through indices[4].
        SParty.strings = new String[SParty.indices[5]];
        SParty.strings[SParty.indices[0]] = xorDecode("", "");
        SParty.strings[SParty.indices[1]] = desDecrypt("", "");
        SParty.strings[SParty.indices[2]] = xorDecode("", "");
        SParty.strings[SParty.indices[3]] = cipherDecrypt("", "");
        SParty.strings[SParty.indices[4]] = xorDecode("", "");
    }
}
