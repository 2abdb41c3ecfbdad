// Stand-in for Minecraft's Player: a living entity with a name and an inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }

    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    public void sendSystemMessage(Component message) { messages.add(message); }

    /** The chat messages this player has been sent, oldest first (the host prints and clears them). */
    public List<Component> receivedMessages() { return messages; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
}
