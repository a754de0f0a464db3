/*
 * Answers which party a player belongs to by scanning every party's member list in the plugin's
 * party manager, matching names case-insensitively. The constructor stores the newest instance in
 * a static field, so getInstance returns null until one is built.
 */
package com.privinex.spigot.api;

import com.privinex.spigot.SParty;
import com.privinex.spigot.party.Party;

public class PartyAPI {

    private static PartyAPI instance;
    private final SParty plugin;

    public PartyAPI(SParty plugin) {
        instance = this;
        this.plugin = plugin;
    }

    public static PartyAPI getInstance() {
        return instance;
    }

    public boolean isInParty(String player) {
        for(Party party : plugin.getPartyManager().getParties().values()) {
            for(String member : party.getMembers()) {
                if(member.equalsIgnoreCase(player)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first matching party, or null; if a name sits in several parties, the map's
     * iteration order decides which.
     */
    public Party getParty(String player) {
        for(Party party : plugin.getPartyManager().getParties().values()) {
            for(String member : party.getMembers()) {
                if(member.equalsIgnoreCase(player)) {
                    return party;
                }
            }
        }
        return null;
    }

}
