package com.privinex.spigot.party;

import com.privinex.spigot.SParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's copy of a party that the proxy keeps: its leader, members, invitations and whether it is public.
 */
public class Party {
    private final List<String> members = new ArrayList<>();
    private final Map<String, Long> invited = new HashMap<>();
    private boolean publicParty;

    public Party(SParty plugin, String leader) {
        this.members.add(leader);
    }

    public List<String> getMembers() {
        return members;
    }

    public Map<String, Long> getInvited() {
        return invited;
    }

    public void setPublicParty(boolean publicParty) {
        this.publicParty = publicParty;
    }
}
