/*
 * Holds one proxy-side party: a fixed leader, a mutable member list that starts with that leader,
 * a map of invited players to a Long per invite, and a public flag. getData flattens this state
 * into a JSON object, taking its keys, separators and text replacements from the static strings
 * table. The static block builds indices first and then fills strings through three decode
 * helpers, because every strings lookup goes through an indices entry. getMembers and getInvited
 * return the live collections, so callers change the party's state directly.
 */
package com.privinex.bungee.party;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.json.simple.JSONObject;

public class Party {
    /**
     * Set once in the constructor from indices[0] and afterwards only through setPublicParty;
     * getData writes it as a JSON boolean.
     */
    private boolean publicParty;
    /**
     * Small int table built by initIndices; its entries serve as positions into strings, as the
     * strings array size, as the cipher mode and as the DES key length.
     */
    private static int[] indices;
    /**
     * Filled once by initStrings; an entry is null if its decode threw.
     */
    private static String[] strings;

    /**
     * Turns the 1 or 0 from a ternary back into a boolean for loop tests.
     */
    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    public boolean isPublicParty() {
        return this.publicParty;
    }

    public void setPublicParty(final boolean publicParty) {
        this.publicParty = publicParty;
    }

    private final ProxiedPlayer leader;
    private final List<ProxiedPlayer> members;
    /**
     * Each value is the Long that getData appends after the invited player's name.
     */
    private final HashMap<ProxiedPlayer, Long> invited;

    public Party(final ProxiedPlayer leader) {
        this.publicParty = Party.indices[0] != 0;
        this.leader = leader;
        // The singleton is copied into an ArrayList so the list can grow while still starting with
        // exactly one entry, the leader.
        this.members = new ArrayList<ProxiedPlayer>(Collections.singletonList(leader));
        this.invited = new HashMap<ProxiedPlayer, Long>();
    }

    public JSONObject getData() {
        final JSONObject json = new JSONObject();
        json.put(Party.strings[Party.indices[0]], this.leader.getName());
        "".length();
        // Members are written as the list's bracketed, comma-separated toString text, with two
        // literal replacements applied in turn.
        json.put(Party.strings[Party.indices[1]], String.valueOf(this.members).replace(Party.strings[Party.indices[2]], Party.strings[Party.indices[3]]).replace(Party.strings[Party.indices[4]], Party.strings[Party.indices[5]]));
        "".length();
        json.put(Party.strings[Party.indices[6]], this.publicParty);
        "".length();
        // Each invite becomes the name, then a separator string, then the stored Long, in whatever
        // order the HashMap iterates.
        final List<String> list = new ArrayList<String>();
        final Iterator<ProxiedPlayer> iterator = this.invited.keySet().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final ProxiedPlayer proxiedPlayer = iterator.next();
            list.add(new StringBuilder().append(proxiedPlayer.getName()).append(Party.strings[Party.indices[7]]).append(this.invited.get(proxiedPlayer)).toString());
            "".length();
            "".length();
            if (null != null) {
                return null;
            }
        }
        // Invites are flattened the same way as members, with their own pair of replacements.
        json.put(Party.strings[Party.indices[8]], String.valueOf(list).replace(Party.strings[Party.indices[9]], Party.strings[Party.indices[10]]).replace(Party.strings[Party.indices[11]], Party.strings[Party.indices[12]]));
        "".length();
        return json;
    }

    public HashMap<ProxiedPlayer, Long> getInvited() {
        return this.invited;
    }

    public List<ProxiedPlayer> getMembers() {
        return this.members;
    }

    public ProxiedPlayer getLeader() {
        return this.leader;
    }

    /**
     * Compares by reference, so a different object for the same player is not the leader. The
     * chosen index's low bit gives the answer; for the leader that index is indices[1], which is
     * 1, so the result is true.
     */
    public boolean isLeader(final ProxiedPlayer proxiedPlayer) {
        int result;
        if (isSame(this.leader, proxiedPlayer)) {
            result = Party.indices[1];
            "".length();
            if (" ".length() != " ".length()) {
                return ((0x77 ^ 0x46) & ~(7 ^ 0x36) & 1) != 0;
            }
        } else {
            result = Party.indices[0];
        }
        return (result & 1) != 0;
    }

    // Decrypts a Base64 string with DES, keyed by the first bytes of the key's digest
    private static String desDecrypt(final String s, final String s2) {
        try {
            // The digest is cut to indices[8] bytes to form the DES key; indices[2] is 2, which is
            // Cipher.DECRYPT_MODE. Any exception, from an unknown algorithm to bad Base64 or
            // padding, is printed and null returned.
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), Party.indices[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Party.indices[2], secretKey);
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
            // The whole digest is the key and the algorithm names are passed as given; a failure
            // is printed and yields null as in desDecrypt.
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Party.indices[2], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs it with the repeating key
    private static String xorDecode(final String s, final String s2) {
        // The input is decoded to UTF-8 text before the XOR, so the key cycles per char, not per
        // byte; with key "ab", chars 0, 1 and 2 are XORed with a, b and a.
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = Party.indices[0];
        final char[] charArray2 = s3.toCharArray();
        // i and n start together and step together, so n % length just wraps the key index.
        for (int length = charArray2.length, i = Party.indices[0]; isLess(i, length); ++i, ++n, "".length()) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            if (-"   ".length() >= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    /**
     * Java evaluates the array reference before the index, so indices[0] on the left reads the
     * fresh zeroed array and the first assignment lands in slot 0. Slots 1 to 3 are the lengths of
     * one, two and three spaces.
     */
    private static void initIndices() {
        (Party.indices = new int[14])[Party.indices[0]] = ((0x36 ^ 0x56) & ~(0x4C ^ 0x2C));
        Party.indices[1] = " ".length();
        Party.indices[2] = "  ".length();
        Party.indices[3] = "   ".length();
        Party.indices[4] = 0x16 ^ 0x29 ^ (0xa7 ^ 0x9c);
        Party.indices[5] = 0x35 ^ 0x30;
        Party.indices[6] = 0x25 ^ 0x79 ^ (0xc5 ^ 0x9f);
        Party.indices[7] = 0x77 ^ 0x70;
        Party.indices[8] = 0x52 ^ 0x5a;
        Party.indices[9] = 0x37 ^ 0x3e;
        Party.indices[10] = 0xa3 ^ 0x96 ^ (0x4b ^ 0x74);
        Party.indices[11] = 21 + 23 - -80 + 12 ^ 123 + 110 - 171 + 69;
        Party.indices[12] = 0x72 ^ 0x7e;
        Party.indices[13] = 6 ^ 0xb;
    }

    /**
     * Reference identity only; equals is never consulted.
     */
    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    static {
        // initStrings reads indices for both its array size and its slot positions, so this order
        // is required.
        initIndices();
        initStrings();
    }

    private static void initStrings() {
        // Each slot is addressed through indices, so these positions line up with the lookups in
        // getData.
        Party.strings = new String[Party.indices[13]];
        Party.strings[Party.indices[0]] = cipherDecrypt("", "");
        Party.strings[Party.indices[1]] = desDecrypt("", "");
        Party.strings[Party.indices[2]] = cipherDecrypt("", "");
        Party.strings[Party.indices[3]] = xorDecode("", "");
        Party.strings[Party.indices[4]] = cipherDecrypt("", "");
        Party.strings[Party.indices[5]] = cipherDecrypt("", "");
        Party.strings[Party.indices[6]] = xorDecode("", "");
        Party.strings[Party.indices[7]] = xorDecode("", "");
        Party.strings[Party.indices[8]] = cipherDecrypt("", "");
        Party.strings[Party.indices[9]] = cipherDecrypt("", "");
        Party.strings[Party.indices[10]] = xorDecode("", "");
        Party.strings[Party.indices[11]] = cipherDecrypt("", "");
        Party.strings[Party.indices[12]] = xorDecode("", "");
    }
}
