package com.privinex.spigot.party;

import com.privinex.spigot.SParty;

import java.util.HashMap;
import java.util.Map;

/**
 * The parties that the proxy has announced to this server, by leader name.
 */
public class PartyManager {
    private final Map<String, Party> parties = new HashMap<>();

    public PartyManager(SParty plugin) {
    }

    public Map<String, Party> getParties() {
        return parties;
    }

    public Party getParty(String leader) {
        return parties.get(leader);
    }
}
