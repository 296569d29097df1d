// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.scores;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private boolean allowFriendlyFire = true;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }
}
