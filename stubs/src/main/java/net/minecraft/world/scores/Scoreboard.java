// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

// Teams by name and the team of each member (player name or entity UUID string).
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayersTeam(String member) {
        return teamsByPlayer.get(member);
    }
}
