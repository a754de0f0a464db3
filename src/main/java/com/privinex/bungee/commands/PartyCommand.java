/*
 * Handles a proxy-wide party chat command for players. The execute method first turns the
 * lowercased first argument into an action number from -1 to 9, then a second switch runs that
 * action. The actions let a player toggle whether a party is public, join a public party, accept
 * or send an invite, leave or disband, pull members to the leader's server, chat, kick or list
 * members. Party state is read and written through the plugin's party manager, message text comes
 * from the plugin config, and the party's data string is passed to the message manager after
 * changes. Every literal is looked up as stringTable[intConstants[k]], and both tables are filled
 * once in the static initializer.
 */
package com.privinex.bungee.commands;

import com.privinex.bungee.BParty;
import com.privinex.bungee.party.Party;
import com.privinex.bungee.util.CenterMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class PartyCommand extends Command {
   /**
    * Plugin that gives this command the party manager, config, message manager and proxy; set once
    * in the constructor.
    */
   private final BParty plugin;
   /**
    * Index table with 86 entries. Entries 0 to 4 hold 0, 2, 1, 3 and -1, and each index k from 5
    * up holds k - 1. For example, intConstants[39] is 38 and intConstants[85] is 84.
    */
   private static int[] intConstants;
   /**
    * Table of 84 strings filled by initStringTable. Code reads it only through intConstants, so
    * stringTable[intConstants[15]] is slot 14.
    */
   private static String[] stringTable;

   static {
      // initIntConstants must run first, because initStringTable and the decoders index through
      // intConstants and would fail on a null array.
      initIntConstants();
      initStringTable();
   }

   /**
    * Plain less-than test. It is used for argument-count checks and the chat loop bound.
    */
   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   /**
    * Registers the command with the name in stringTable slot 0, no permission, and the strings in
    * slots 1 and 2 as aliases (intConstants[2] is 1 and intConstants[1] is 2).
    */
   public PartyCommand(BParty bParty) {
      super(stringTable[intConstants[0]], null, new String[]{stringTable[intConstants[2]], stringTable[intConstants[1]]});
      this.plugin = bParty;
   }

   // Base64-decodes the input and XORs it with the repeating key
   private static String decodeXor(String encoded, String key) {
      // The input is first Base64-decoded to bytes and read back as UTF-8 text, so each XOR works
      // on decoded characters and not on Base64 characters.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // The key position starts at intConstants[0], which is 0.
      int keyIndex = intConstants[0];

      for(char current : encoded.toCharArray()) {
         // The key index wraps with modulo. With a two-character key, the decoded character at
         // position 3 is XORed with key character 3 % 2 = 1.
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
      }

      return String.valueOf(builder);
   }

   /**
    * Null test used for the player's party and for the looked-up target.
    */
   private static boolean isNull(Object value) {
      return value == null;
   }

   /**
    * Used with a boolean turned into 1 or 0, so isZero(flag ? 1 : 0) is true exactly when the flag
    * is false.
    */
   private static boolean isZero(int value) {
      return value == 0;
   }

   /**
    * Only players can run the actions. Other senders get a red message and nothing else happens.
    * With no arguments the help lines are shown. Otherwise the first argument picks an action, and
    * every branch that fails a check sends one config message and returns.
    */
   public void execute(CommandSender commandSender, String[] args) {
      // The instanceof result becomes 1 or 0, so this branch runs for any sender that is not a
      // ProxiedPlayer, such as the console.
      if (isZero(commandSender instanceof ProxiedPlayer ? 1 : 0)) {
         commandSender.sendMessage(new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[3]]))));
      } else {
         ProxiedPlayer player = (ProxiedPlayer)commandSender;
         // intConstants[2] is 1, so an empty argument array goes to help before args[0] is read.
         if (isLessThan(args.length, intConstants[2])) {
            this.sendHelp(commandSender);
         } else {
            // The party is looked up once up front and may be null. The invite and join actions
            // look it up again or replace it with another party.
            Party party = this.plugin.getPartyManager().getParty(player);
            ProxiedPlayer target = null;
            // Lowercasing makes subcommand matching case-insensitive, so both the hash cases and
            // the equals checks see the same text.
            String subCommand = args[intConstants[0]].toLowerCase();
            // Maps the subcommand to an action index, -1 when unknown
            int action = intConstants[4];
            // Switching on hashCode narrows the match quickly. Each case still calls equals, so a
            // different string with the same hash leaves the action at -1 and falls to help.
            switch (subCommand.hashCode()) {
               case -1423461112:
                  // The equals check confirms the exact subcommand. Only then is the action set,
                  // here to 3, which is handled after the second switch.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[8]]) ? 1 : 0)) {
                     action = intConstants[3];
                     "".length();
                     if (1 < 0) {
                        return;
                     }
                  }
                  break;
               case -1183699191:
                  // This match gives action 4, the invite flow.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[9]]) ? 1 : 0)) {
                     action = intConstants[5];
                     "".length();
                     if (-1 > 2) {
                        return;
                     }
                  }
                  break;
               case -977423767:
                  // This match and the next one give actions 0 and 1, which share the public
                  // toggle code.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[5]]) ? 1 : 0)) {
                     action = intConstants[0];
                     "".length();
                     if ("   ".length() <= 0) {
                        return;
                     }
                  }
                  break;
               case -314497661:
                  if (isNonZero(subCommand.equals(stringTable[intConstants[6]]) ? 1 : 0)) {
                     action = intConstants[2];
                     "".length();
                     if (2 < -1) {
                        return;
                     }
                  }
                  break;
               case 3052376:
                  // This match gives action 7, party chat.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[12]]) ? 1 : 0)) {
                     action = intConstants[8];
                     "".length();
                     if ("   ".length() < -1) {
                        return;
                     }
                  }
                  break;
               case 3267882:
                  // This match gives action 2, joining a public party by its leader's name.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[7]]) ? 1 : 0)) {
                     action = intConstants[1];
                     "".length();
                     if ("   ".length() <= 1) {
                        return;
                     }
                  }
                  break;
               case 3291718:
                  // This match gives action 8, kicking a member.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[13]]) ? 1 : 0)) {
                     action = intConstants[9];
                     "".length();
                     if (4 < 4) {
                        return;
                     }
                  }
                  break;
               case 3322014:
                  // This match gives action 9, listing the party.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[14]]) ? 1 : 0)) {
                     action = intConstants[10];
                  }
                  break;
               case 3641992:
                  // This match gives action 6, moving members to the leader's server.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[11]]) ? 1 : 0)) {
                     action = intConstants[7];
                     "".length();
                     if (3 <= -1) {
                        return;
                     }
                  }
                  break;
               case 102846135:
                  // This match gives action 5, leaving or disbanding.
                  if (isNonZero(subCommand.equals(stringTable[intConstants[10]]) ? 1 : 0)) {
                     action = intConstants[6];
                     "".length();
                     if (-1 > 0) {
                        return;
                     }
                  }
            }

            // Actions 0 to 9 are handled here. Action 3 only breaks out to the code after this
            // switch, and any other value, including -1, shows help.
            switch (action) {
               case 0:
               case 1:
                  // Toggling visibility needs a party and a leader, checked in that order, so a
                  // player without a party never reaches isLeader.
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[15]]))));
                     "".length();
                     if (0 <= -1) {
                        return;
                     }

                     return;
                  }

                  if (isZero(party.isLeader(player) ? 1 : 0)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[16]]))));
                     "".length();
                     if (0 <= -1) {
                        return;
                     }

                     return;
                  }

                  // The flag flips. A public party becomes non-public and the other way round, and
                  // each direction sends its own config message.
                  if (isNonZero(party.isPublicParty() ? 1 : 0)) {
                     // intConstants[0] is 0, so this passes false.
                     party.setPublicParty(intConstants[0] != 0);
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[17]]))));
                     "".length();
                     if ("   ".length() < -1) {
                        return;
                     }
                  } else {
                     // intConstants[2] is 1, so this passes true.
                     party.setPublicParty(intConstants[2] != 0);
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[18]]))));
                  }

                  // After the flag changes, the party's data string is sent through the message
                  // manager so the new state goes with it.
                  this.plugin.getMessageManager().send(player, stringTable[intConstants[19]], party.getData().toString());
                  "".length();
                  if (-1 >= 1) {
                     return;
                  }
                  return;
               case 2:
                  // Joining a public party is only allowed for a player who is not already in a
                  // party.
                  if (isNotNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[20]]))));
                     "".length();
                     if (-1 < 0) {
                        return;
                     }

                     return;
                  }

                  // intConstants[1] is 2, so a leader name must be given as args[1].
                  if (isLessThan(args.length, intConstants[1])) {
                     player.sendMessage(new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[21]]))));
                     return;
                  }

                  // Finds the first party whose leader's name matches args[1], ignoring case. If
                  // no leader matches, party stays null.
                  for(Party candidate : this.plugin.getPartyManager().getParties().values()) {
                     if (!isNonZero(candidate.getLeader().getName().equalsIgnoreCase(args[intConstants[2]]) ? 1 : 0)) {
                        "".length();
                        if (1 > 2) {
                           return;
                        }
                     } else {
                        party = candidate;
                        "".length();
                        if (-1 >= 0) {
                           return;
                        }
                        break;
                     }
                  }

                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[22]]))));
                     "".length();
                     if ("   ".length() < -1) {
                        return;
                     }

                     return;
                  }

                  // A private party rejects the join. Joining one of those needs an invite,
                  // handled after the switch.
                  if (isZero(party.isPublicParty() ? 1 : 0)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[23]]))));
                     "".length();
                     if (-1 > 0) {
                        return;
                     }

                     return;
                  }

                  // The player is added before the broadcast, so the joining player gets the join
                  // message too.
                  party.getMembers().add(player);
                  "".length();
                  // Each member gets the join message with the config placeholder replaced by the
                  // new member's name.
                  party.getMembers()
                     .forEach(
                        partyMember -> partyMember.sendMessage(
                              new TextComponent(
                                 this.colorize(
                                    this.plugin
                                       .getConfig()
                                       .getString(stringTable[intConstants[83]])
                                       .replace(stringTable[intConstants[84]], player.getName())
                                 )
                              )
                           )
                     );
                  this.plugin.getMessageManager().send(player, stringTable[intConstants[24]], party.getData().toString());
                  return;
               // Accepting an invite is handled after the switch, because break leaves this switch
               // and not the method.
               case 3:
                  break;
               case 4:
                  // An invite needs a target name in args[1].
                  if (isLessThan(args.length, intConstants[1])) {
                     player.sendMessage(new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[30]]))));
                     "".length();
                     if (0 <= -1) {
                        return;
                     }

                     return;
                  }

                  // A player without a party gets a new one, stored under their own player as the
                  // key with them as leader. This way a first invite also creates the party.
                  if (isNull(party)) {
                     this.plugin.getPartyManager().getParties().put(player, new Party(player));
                     "".length();
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[31]]))));
                     this.plugin.getMessageManager().send(player, stringTable[intConstants[32]], player.getName());
                  }

                  // Looked up again so that a just-created party is used. If the player already
                  // belonged to another leader's party, the next check stops them.
                  party = this.plugin.getPartyManager().getParty(player);
                  if (isZero(party.isLeader(player) ? 1 : 0)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[33]]))));
                     "".length();
                     if (-2 > 0) {
                        return;
                     }

                     return;
                  }

                  // Searches online players across the proxy for a name matching args[1], ignoring
                  // case, and keeps the first match.
                  for(ProxiedPlayer onlinePlayer : this.plugin.getProxy().getPlayers()) {
                     if (!isNonZero(onlinePlayer.getName().equalsIgnoreCase(args[intConstants[2]]) ? 1 : 0)) {
                        "".length();
                        if (2 <= 0) {
                           return;
                        }
                     } else {
                        target = onlinePlayer;
                        "".length();
                        if (0 == -1) {
                           return;
                        }
                        break;
                     }
                  }

                  if (isNull(target)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[34]]))));
                     "".length();
                     if (2 != 2) {
                        return;
                     }

                     return;
                  }

                  // Reference comparison against the sender, so a player cannot invite themselves.
                  if (isSameRef(target, player)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[35]]))));
                     "".length();
                     if (-3 > 0) {
                        return;
                     }

                     return;
                  }

                  // An invite that has not expired yet is still pending
                  if (isNonZero(party.getInvited().containsKey(target) ? 1 : 0)
                     && isNegative(
                        compareLong(
                           System.currentTimeMillis(),
                           party.getInvited().get(target).longValue()
                        )
                     )) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[36]]))));
                     "".length();
                     if (3 == 0) {
                        return;
                     }

                     return;
                  }

                  // Confirms to the inviter with the target's name put into the config message.
                  player.sendMessage(
                     new TextComponent(
                        this.colorize(
                           this.plugin
                              .getConfig()
                              .getString(stringTable[intConstants[37]])
                              .replace(stringTable[intConstants[38]], target.getName())
                        )
                     )
                  );

                  // Each configured invite line has the inviter's name filled in, is colorized and
                  // centered, and is sent to the target. Clicking any line runs a command built
                  // from a fixed prefix plus the inviter's name.
                  for(String line : this.plugin.getConfig().getStringList(stringTable[intConstants[39]])) {
                     TextComponent inviteLine = new TextComponent(
                        CenterMessage.getCenteredMessage(
                           this.colorize(line.replace(stringTable[intConstants[40]], player.getName()))
                        )
                     );
                     inviteLine.setClickEvent(
                        new ClickEvent(
                           ClickEvent.Action.RUN_COMMAND, String.valueOf(new StringBuilder().append(stringTable[intConstants[41]]).append(player.getName()))
                        )
                     );
                     target.sendMessage(inviteLine);
                     "".length();
                     if (4 <= -1) {
                        return;
                     }
                  }

                  // Stores the expiry time in milliseconds. The configured seconds are multiplied
                  // by 1000L so the math is done in long. For example, 60 seconds gives now +
                  // 60000. Sending again to the same target replaces the earlier expiry.
                  party.getInvited()
                     .put(
                        target,
                        System.currentTimeMillis()
                           + this.plugin.getConfig().getInt(stringTable[intConstants[42]]) * 1000L
                     );
                  "".length();
                  this.plugin.getMessageManager().send(player, stringTable[intConstants[43]], party.getData().toString());
                  "".length();
                  if (0 > 3) {
                     return;
                  }
                  return;
               // Leaving behaves differently for the leader and for other members.
               case 5:
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[44]]))));
                     "".length();
                     if (0 != 0) {
                        return;
                     }

                     return;
                  }

                  // When the leader leaves, every member is told, and the party is removed from
                  // the map under the leader's key. Members are not taken out of the Party object
                  // one by one.
                  if (isNonZero(party.isLeader(player) ? 1 : 0)) {
                     party.getMembers()
                        .forEach(
                           partyMember -> partyMember.sendMessage(
                                 new TextComponent(
                                    this.colorize(
                                       this.plugin
                                          .getConfig()
                                          .getString(stringTable[intConstants[79]])
                                          .replace(stringTable[intConstants[80]], player.getName())
                                    )
                                 )
                              )
                        );
                     this.plugin.getPartyManager().getParties().remove(player);
                     "".length();
                     this.plugin.getMessageManager().send(player, stringTable[intConstants[45]], player.getName());
                     "".length();
                     if (-1 >= -1) {
                        return;
                     }

                     return;
                  }

                  // A non-leader is removed only from the member collection and then told the
                  // leader's name.
                  party.getMembers().remove(player);
                  "".length();
                  player.sendMessage(
                     new TextComponent(
                        this.colorize(
                           this.plugin
                              .getConfig()
                              .getString(stringTable[intConstants[46]])
                              .replace(stringTable[intConstants[47]], party.getLeader().getName())
                        )
                     )
                  );
                  this.plugin.getMessageManager().send(player, stringTable[intConstants[48]], party.getData().toString());
                  "".length();
                  if (-1 >= 3) {
                     return;
                  }
                  return;
               // Moving members needs a party and a leader.
               case 6:
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[49]]))));
                     "".length();
                     if (1 < 0) {
                        return;
                     }

                     return;
                  }

                  if (isZero(party.isLeader(player) ? 1 : 0)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[50]]))));
                     "".length();
                     if (2 == 0) {
                        return;
                     }

                     return;
                  }

                  // Each member whose current server is not equal to the leader's is sent to the
                  // leader's server. Members already there are left alone.
                  party.getMembers().forEach(partyMember -> {
                     if (isZero(partyMember.getServer().equals(player.getServer()) ? 1 : 0)) {
                        partyMember.connect(player.getServer().getInfo());
                     }
                  });
                  // Tells the leader which server the members were sent to.
                  player.sendMessage(
                     new TextComponent(
                        this.colorize(
                           this.plugin
                              .getConfig()
                              .getString(stringTable[intConstants[51]])
                              .replace(stringTable[intConstants[52]], player.getServer().getInfo().getName())
                        )
                     )
                  );
                  "".length();
                  if (1 > 1) {
                     return;
                  }
                  return;
               // Party chat needs a party and at least one word after the subcommand.
               case 7:
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[53]]))));
                     "".length();
                     if ("  ".length() <= -1) {
                        return;
                     }

                     return;
                  }

                  if (isLessThan(args.length, intConstants[1])) {
                     player.sendMessage(
                        new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[54]])))
                     );
                     "".length();
                     if (-1 > 0) {
                        return;
                     }

                     return;
                  }

                  StringBuilder message = new StringBuilder();

                  // Joins args[1] onward, adding the separator from the string table after each
                  // word, the last one included. For args a, b, c this builds b + sep + c + sep.
                  for(int i = intConstants[2]; isLessThan(i, args.length); ++i) {
                     message.append(args[i]).append(stringTable[intConstants[55]]);
                     "".length();
                     if (-1 > 0) {
                        return;
                     }
                  }

                  // Each member gets the chat line with the sender's name, the message and the
                  // sender's server name filled in.
                  party.getMembers()
                     .forEach(
                        partyMember -> partyMember.sendMessage(
                              new TextComponent(
                                 this.colorize(
                                    this.plugin
                                       .getConfig()
                                       .getString(stringTable[intConstants[75]])
                                       .replace(stringTable[intConstants[76]], player.getName())
                                       .replace(stringTable[intConstants[77]], String.valueOf(message))
                                       .replace(stringTable[intConstants[78]], player.getServer().getInfo().getName())
                                 )
                              )
                           )
                     );
                  "".length();
                  if (3 == -1) {
                     return;
                  }
                  return;
               // Kicking needs a party, a name in args[1] and a leader, checked in that order.
               case 8:
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[56]]))));
                     "".length();
                     if (4 <= 0) {
                        return;
                     }

                     return;
                  }

                  if (isLessThan(args.length, intConstants[1])) {
                     player.sendMessage(
                        new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[57]])))
                     );
                     "".length();
                     if (-1 < 1) {
                        return;
                     }

                     return;
                  }

                  if (isZero(party.isLeader(player) ? 1 : 0)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[58]]))));
                     "".length();
                     if (1 <= -1) {
                        return;
                     }

                     return;
                  }

                  // Searches only this party's members, ignoring case, so online players outside
                  // the party are reported as not found.
                  for(ProxiedPlayer member : party.getMembers()) {
                     if (!isNonZero(member.getName().equalsIgnoreCase(args[intConstants[2]]) ? 1 : 0)) {
                        "".length();
                        if (0 > 1) {
                           return;
                        }
                     } else {
                        target = member;
                        "".length();
                        if (1 < 0) {
                           return;
                        }
                        break;
                     }
                  }

                  // The not-found message echoes the name exactly as typed.
                  if (isNull(target)) {
                     player.sendMessage(
                        new TextComponent(
                           this.colorize(
                              this.plugin
                                 .getConfig()
                                 .getString(stringTable[intConstants[59]])
                                 .replace(stringTable[intConstants[60]], args[intConstants[2]])
                           )
                        )
                     );
                     "".length();
                     if (1 < -1) {
                        return;
                     }

                     return;
                  }

                  // The leader cannot kick themselves.
                  if (isSameRef(target, player)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[61]]))));
                     "".length();
                     if (1 != 1) {
                        return;
                     }

                     return;
                  }

                  // Removes the kicked member, tells the leader, and sends the party's data
                  // string.
                  party.getMembers().remove(target);
                  "".length();
                  player.sendMessage(
                     new TextComponent(
                        this.colorize(
                           this.plugin
                              .getConfig()
                              .getString(stringTable[intConstants[62]])
                              .replace(stringTable[intConstants[63]], target.getName())
                        )
                     )
                  );
                  this.plugin.getMessageManager().send(player, stringTable[intConstants[64]], party.getData().toString());
                  "".length();
                  if (2 == 1) {
                     return;
                  }
                  return;
               // Listing is open to any party member, not just the leader.
               case 9:
                  if (isNull(party)) {
                     player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[65]]))));
                     "".length();
                     if (-2 >= 0) {
                        return;
                     }

                     return;
                  }

                  // Collects member names into a new list. Editing this list leaves the party
                  // unchanged.
                  List<String> memberNames = new ArrayList<>();
                  party.getMembers().forEach(partyMember -> {
                     memberNames.add(partyMember.getName());
                     "".length();
                  });
                  // Removes the leader's name because the leader is shown on its own placeholder.
                  // Only the first matching entry is removed.
                  memberNames.remove(party.getLeader().getName());
                  "".length();
                  // If nobody but the leader remains, one placeholder entry from the string table
                  // stands in for the member list.
                  if (isNonZero(memberNames.isEmpty() ? 1 : 0)) {
                     memberNames.add(stringTable[intConstants[66]]);
                     "".length();
                  }

                  // For each configured line, the list's String.valueOf text, in the bracketed
                  // comma-separated form, is passed through two replacements and put into the line
                  // along with the leader's name.
                  for(String line : this.plugin.getConfig().getStringList(stringTable[intConstants[67]])) {
                     player.sendMessage(
                        new TextComponent(
                           this.colorize(
                              line
                                 .replace(stringTable[intConstants[68]], String.valueOf(memberNames).replace(stringTable[intConstants[69]], stringTable[intConstants[70]]).replace(stringTable[intConstants[71]], stringTable[intConstants[72]]))
                                 .replace(stringTable[intConstants[73]], party.getLeader().getName())
                           )
                        )
                     );
                     "".length();
                     if (4 < 4) {
                        return;
                     }
                  }

                  "".length();
                  if (-1 >= 0) {
                     return;
                  }
                  return;
               // This covers action -1, meaning an unknown or hash-colliding subcommand, and shows
               // the help lines.
               default:
                  this.sendHelp(commandSender);
                  return;
            }

            // Action 3: joining a party the player was invited to
            if (isNotNull(party)) {
               // A player already in a party cannot accept another invite. The message is sent and
               // the method ends.
               player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[25]]))));
               "".length();
               if (3 < 2) {
                  return;
               }
            } else if (!isLessThan(args.length, intConstants[1])) {
               // As in the public join, the party whose leader matches args[1], ignoring case, is
               // chosen.
               for(Party candidate : this.plugin.getPartyManager().getParties().values()) {
                  if (!isNonZero(candidate.getLeader().getName().equalsIgnoreCase(args[intConstants[2]]) ? 1 : 0)) {
                     "".length();
                     if (2 > 2) {
                        return;
                     }
                  } else {
                     party = candidate;
                     "".length();
                     if (3 >= 4) {
                        return;
                     }
                     break;
                  }
               }

               if (isNull(party)) {
                  player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[27]]))));
                  "".length();
                  if (0 != 0) {
                     return;
                  }

                  return;
               }

               // Only an invite that exists and whose expiry time has not passed can be accepted
               if (isZero(party.getInvited().containsKey(player) ? 1 : 0)
                  || isPositive(
                     compareLong(
                        System.currentTimeMillis(),
                        party.getInvited().get(player).longValue()
                     )
                  )) {
                  // This rejects a missing invite or an expired one. An invite whose expiry equals
                  // the current time is still accepted, since only a strictly later time fails.
                  player.sendMessage(new TextComponent(this.colorize(this.plugin.getConfig().getString(stringTable[intConstants[28]]))));
                  "".length();
                  if (3 == 0) {
                     return;
                  }

                  return;
               }

               // The invite is used up before the player is added, so a second accept needs a new
               // invite.
               party.getInvited().remove(player);
               "".length();
               party.getMembers().add(player);
               "".length();
               // The new member is already in the collection, so they also get the join broadcast.
               party.getMembers()
                  .forEach(
                     partyMember -> partyMember.sendMessage(
                           new TextComponent(
                              this.colorize(
                                 this.plugin
                                    .getConfig()
                                    .getString(stringTable[intConstants[81]])
                                    .replace(stringTable[intConstants[82]], player.getName())
                              )
                           )
                        )
                  );
               this.plugin.getMessageManager().send(player, stringTable[intConstants[29]], party.getData().toString());
               "".length();
               if (1 > 2) {
                  return;
               }
               return;
            } else {
               // Accepting without a leader name gets a red usage message from the string table.
               player.sendMessage(new TextComponent(String.valueOf(new StringBuilder().append(ChatColor.RED).append(stringTable[intConstants[26]]))));
               "".length();
               if (3 <= 0) {
                  return;
               }
            }
         }
      }
   }

   /**
    * Three-way comparison of two longs giving -1, 0 or 1. For example, compareLong(5, 9) is -1,
    * and isNegative or isPositive then test the sign.
    */
   private static int compareLong(long a, long b) {
      return a < b ? -1 : (a == b ? 0 : 1);
   }

   /**
    * Fills each string-table slot through one of three decoders, each given its encoded text and
    * key.
    */
   private static void initStringTable() {
      // intConstants[85] is 84, so the table has 84 slots, and the highest write is
      // intConstants[84], which is 83.
      stringTable = new String[intConstants[85]];
      stringTable[intConstants[0]] = decryptString("", "");
      stringTable[intConstants[2]] = decryptDes("", "");
      stringTable[intConstants[1]] = decryptString("", "");
      stringTable[intConstants[3]] = decryptString("", "");
      stringTable[intConstants[5]] = decodeXor("", "");
      stringTable[intConstants[6]] = decodeXor("", "");
      stringTable[intConstants[7]] = decodeXor("", "");
      stringTable[intConstants[8]] = decryptDes("", "");
      stringTable[intConstants[9]] = decryptString("", "");
      stringTable[intConstants[10]] = decryptDes("", "");
      stringTable[intConstants[11]] = decodeXor("", "");
      stringTable[intConstants[12]] = decryptString("", "");
      stringTable[intConstants[13]] = decryptString("", "");
      stringTable[intConstants[14]] = decryptDes("", "");
      stringTable[intConstants[15]] = decryptDes("", "");
      stringTable[intConstants[16]] = decodeXor("", "");
      stringTable[intConstants[17]] = decodeXor("", "");
      stringTable[intConstants[18]] = decodeXor("", "");
      stringTable[intConstants[19]] = decodeXor("", "");
      stringTable[intConstants[20]] = decryptDes("", "");
      stringTable[intConstants[21]] = decodeXor("", "");
      stringTable[intConstants[22]] = decryptDes("", "");
      stringTable[intConstants[23]] = decryptString("", "");
      stringTable[intConstants[24]] = decodeXor("", "");
      stringTable[intConstants[25]] = decodeXor("", "");
      stringTable[intConstants[26]] = decodeXor("", "");
      stringTable[intConstants[27]] = decryptDes("", "");
      stringTable[intConstants[28]] = decryptDes("", "");
      stringTable[intConstants[29]] = decryptString("", "");
      stringTable[intConstants[30]] = decryptDes("", "");
      stringTable[intConstants[31]] = decodeXor("", "");
      stringTable[intConstants[32]] = decryptDes("", "");
      stringTable[intConstants[33]] = decryptDes("", "");
      stringTable[intConstants[34]] = decryptString("", "");
      stringTable[intConstants[35]] = decryptString("", "");
      stringTable[intConstants[36]] = decryptString("", "");
      stringTable[intConstants[37]] = decryptDes("", "");
      stringTable[intConstants[38]] = decryptDes("", "");
      stringTable[intConstants[39]] = decryptDes("", "");
      stringTable[intConstants[40]] = decryptString("", "");
      stringTable[intConstants[41]] = decryptDes("", "");
      stringTable[intConstants[42]] = decryptDes("", "");
      stringTable[intConstants[43]] = decryptString("", "");
      stringTable[intConstants[44]] = decryptDes("", "");
      stringTable[intConstants[45]] = decodeXor("", "");
      stringTable[intConstants[46]] = decodeXor("", "");
      stringTable[intConstants[47]] = decryptDes("", "");
      stringTable[intConstants[48]] = decryptString("", "");
      stringTable[intConstants[49]] = decodeXor("", "");
      stringTable[intConstants[50]] = decodeXor("", "");
      stringTable[intConstants[51]] = decryptString("", "");
      stringTable[intConstants[52]] = decodeXor("", "");
      stringTable[intConstants[53]] = decodeXor("", "");
      stringTable[intConstants[54]] = decryptDes("", "");
      stringTable[intConstants[55]] = decryptString("", "");
      stringTable[intConstants[56]] = decryptString("", "");
      stringTable[intConstants[57]] = decryptDes("", "");
      stringTable[intConstants[58]] = decryptDes("", "");
      stringTable[intConstants[59]] = decryptDes("", "");
      stringTable[intConstants[60]] = decodeXor("", "");
      stringTable[intConstants[61]] = decryptDes("", "");
      stringTable[intConstants[62]] = decodeXor("", "");
      stringTable[intConstants[63]] = decodeXor("", "");
      stringTable[intConstants[64]] = decryptString("", "");
      stringTable[intConstants[65]] = decryptString("", "");
      stringTable[intConstants[66]] = decryptDes("", "");
      stringTable[intConstants[67]] = decodeXor("", "");
      stringTable[intConstants[68]] = decryptString("", "");
      stringTable[intConstants[69]] = decryptString("", "");
      stringTable[intConstants[70]] = decryptDes("", "");
      stringTable[intConstants[71]] = decryptDes("", "");
      stringTable[intConstants[72]] = decryptDes("", "");
      stringTable[intConstants[73]] = decodeXor("", "");
      stringTable[intConstants[74]] = decryptDes("", "");
      stringTable[intConstants[75]] = decryptString("", "");
      stringTable[intConstants[76]] = decryptDes("", "");
      stringTable[intConstants[77]] = decryptDes("", "");
      stringTable[intConstants[78]] = decryptString("", "");
      stringTable[intConstants[79]] = decodeXor("", "");
      stringTable[intConstants[80]] = decodeXor("", "");
      stringTable[intConstants[81]] = decryptDes("", "");
      stringTable[intConstants[82]] = decryptDes("", "");
      stringTable[intConstants[83]] = decryptString("", "");
      stringTable[intConstants[84]] = decryptString("", "");
   }

   /**
    * Sends each configured help line, colorized, to the sender. It works for players and other
    * senders alike.
    */
   private void sendHelp(CommandSender sender) {
      this.plugin
         .getConfig()
         .getStringList(stringTable[intConstants[74]])
         .forEach(string -> sender.sendMessage(new TextComponent(this.colorize(string))));
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   /**
    * Must be called before anything reads intConstants. See the field comment for the value
    * pattern.
    */
   private static void initIntConstants() {
      intConstants = new int[86];
      intConstants[0] = 0;
      intConstants[1] = 2;
      intConstants[2] = 1;
      intConstants[3] = 3;
      intConstants[4] = -1;
      intConstants[5] = 4;
      intConstants[6] = 5;
      intConstants[7] = 6;
      intConstants[8] = 7;
      intConstants[9] = 8;
      intConstants[10] = 9;
      intConstants[11] = 10;
      intConstants[12] = 11;
      intConstants[13] = 12;
      intConstants[14] = 13;
      intConstants[15] = 14;
      intConstants[16] = 15;
      intConstants[17] = 16;
      intConstants[18] = 17;
      intConstants[19] = 18;
      intConstants[20] = 19;
      intConstants[21] = 20;
      intConstants[22] = 21;
      intConstants[23] = 22;
      intConstants[24] = 23;
      intConstants[25] = 24;
      intConstants[26] = 25;
      intConstants[27] = 26;
      intConstants[28] = 27;
      intConstants[29] = 28;
      intConstants[30] = 29;
      intConstants[31] = 30;
      intConstants[32] = 31;
      intConstants[33] = 32;
      intConstants[34] = 33;
      intConstants[35] = 34;
      intConstants[36] = 35;
      intConstants[37] = 36;
      intConstants[38] = 37;
      intConstants[39] = 38;
      intConstants[40] = 39;
      intConstants[41] = 40;
      intConstants[42] = 41;
      intConstants[43] = 42;
      intConstants[44] = 43;
      intConstants[45] = 44;
      intConstants[46] = 45;
      intConstants[47] = 46;
      intConstants[48] = 47;
      intConstants[49] = 48;
      intConstants[50] = 49;
      intConstants[51] = 50;
      intConstants[52] = 51;
      intConstants[53] = 52;
      intConstants[54] = 53;
      intConstants[55] = 54;
      intConstants[56] = 55;
      intConstants[57] = 56;
      intConstants[58] = 57;
      intConstants[59] = 58;
      intConstants[60] = 59;
      intConstants[61] = 60;
      intConstants[62] = 61;
      intConstants[63] = 62;
      intConstants[64] = 63;
      intConstants[65] = 64;
      intConstants[66] = 65;
      intConstants[67] = 66;
      intConstants[68] = 67;
      intConstants[69] = 68;
      intConstants[70] = 69;
      intConstants[71] = 70;
      intConstants[72] = 71;
      intConstants[73] = 72;
      intConstants[74] = 73;
      intConstants[75] = 74;
      intConstants[76] = 75;
      intConstants[77] = 76;
      intConstants[78] = 77;
      intConstants[79] = 78;
      intConstants[80] = 79;
      intConstants[81] = 80;
      intConstants[82] = 81;
      intConstants[83] = 82;
      intConstants[84] = 83;
      intConstants[85] = 84;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   /**
    * Hashes the key with MessageDigest, uses the digest as the key bytes, Base64-decodes the input
    * and decrypts it. The result is read as UTF-8.
    */
   private static String decryptString(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // intConstants[1] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(intConstants[1], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Identity comparison, not equals. It is used to stop the sender from targeting themselves.
    */
   private static boolean isSameRef(Object value, Object other) {
      return value == other;
   }

   private static boolean isNegative(int value) {
      return value < 0;
   }

   /**
    * Turns alternate color codes into chat colors. The marker character is (char)
    * intConstants[39], which is (char) 38, the ampersand.
    */
   private String colorize(String text) {
      return ChatColor.translateAlternateColorCodes((char)intConstants[39], text);
   }

   /**
    * Works like decryptString, but the digest is cut to the first intConstants[9] = 8 bytes for a
    * DES key, and decryption uses DES.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         // Arrays.copyOf keeps the first 8 digest bytes, which is the key length DES takes.
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         // Again mode 2, decryption. On failure the catch below prints the trace and returns null.
         cipher.init(intConstants[1], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }
}
