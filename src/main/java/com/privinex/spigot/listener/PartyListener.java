/*
 * Removes the party stored under a player's name when that player is kicked or quits. Parties
 * stored under other keys, even ones listing the player as a member, are left in place.
 */
package com.privinex.spigot.listener;

import com.privinex.spigot.SParty;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PartyListener implements Listener {

    private final SParty plugin;

    public PartyListener(SParty plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void PlayerKick(PlayerKickEvent e){
        // Map keys match exactly, so the name's case must equal the key's.
        this.plugin.getPartyManager().getParties().remove(e.getPlayer().getName());
    }

    @EventHandler
    public void PlayerQuit(PlayerQuitEvent e){
        this.plugin.getPartyManager().getParties().remove(e.getPlayer().getName());
    }

}
