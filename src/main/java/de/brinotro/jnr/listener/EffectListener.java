package de.brinotro.jnr.listener;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.game.Game;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * This listener checks that a user does not consume potions which
 * boost the speed or the jump.
 */
public class EffectListener implements Listener {

    private List<PotionEffectType> blackListedPotionEffects = Arrays.asList(PotionEffectType.SPEED, PotionEffectType.JUMP);

    public EffectListener(){
        // Runs every tick while the plugin is enabled; any game whose player has a blacklisted
        // effect active is ended through the game manager. The loop runs over a copy of the
        // games, as ending a game removes it from the map.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(JumpAndRun.getInstance().getPlugin(), () -> {


            for(Map.Entry<String, Game> entry :  new HashMap<>(JumpAndRun.getInstance().getGameManager().games).entrySet()){
                for(PotionEffect effect : entry.getValue().getPlayer().getActivePotionEffects()){

                    if(blackListedPotionEffects.contains(effect.getType())){

                        //to have the usual behaviour for cancelling a game
                        JumpAndRun.getInstance().getGameManager().remove(entry.getValue().getPlayer(), null);
                        sendMessage(entry.getValue().getPlayer(), JumpAndRun.getInstance().getConfig().messageEffectNotAllowed);
                        break;

                    }

                }
            }

        }, 1L, 1L);
    }

    @EventHandler
    public void onEffect(PlayerItemConsumeEvent e){

        // Items that are not potions are ignored before Potion.fromItemStack is called.
        if(e.getItem().getType() != Material.POTION) return;

        Potion potion = Potion.fromItemStack(e.getItem());

        if(potion == null) return;

        for(PotionEffect effect : potion.getEffects()){

            if(blackListedPotionEffects.contains(effect.getType())){

                // Blacklisted potions are only blocked for players who are in a game.
                if(JumpAndRun.getInstance().getGameManager().getGame(e.getPlayer()) == null) return;

                e.setCancelled(true);
                sendMessage(e.getPlayer(), JumpAndRun.getInstance().getConfig().messageEffectNotAllowed);
                return;

            }

        }

    }

    private void sendMessage(CommandSender sender, String message) {

        if(message.equals("none"))
            return;

        sender.sendMessage(message);

    }

}
