/*
 * Keeps all parties in a map keyed by player and finds a player's party by scanning each party's
 * member list, not by key lookup, so a plain member is found as well as the key's player.
 */
package com.privinex.bungee.party;

import com.privinex.bungee.BParty;

import java.util.HashMap;
import java.util.Iterator;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PartyManager {
    private final HashMap<ProxiedPlayer, Party> parties;
    private final BParty plugin;
    
    public HashMap<ProxiedPlayer, Party> getParties() {
        return this.parties;
    }
    
    public PartyManager(final BParty plugin) {
        this.plugin = plugin;
        this.parties = new HashMap<ProxiedPlayer, Party>();
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    /**
     * Linear in the number of parties; returns the first party whose members contain the player,
     * or null if none do. If two parties list the same player, HashMap iteration order decides
     * which one is returned.
     */
    public Party getParty(final ProxiedPlayer proxiedPlayer) {
        final Iterator<Party> iterator = this.parties.values().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final Party party = iterator.next();
            if (isNonZero(party.getMembers().contains(proxiedPlayer) ? 1 : 0)) {
                return party;
            }
            "".length();
            if ("  ".length() > (0x77 ^ 0x73)) {
                return null;
            }
        }
        return null;
    }
}
