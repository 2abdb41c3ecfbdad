// Stand-in for NeoForge's PlayerInteractEvent: a player's click on an entity, a block or with an item.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }
    public ItemStack getItemStack() { return getEntity().getItemInHand(hand); }
    /** The clicked block, or the player's own position where no block was clicked. */
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }

    /**
     * Has no cancellation result here, unlike NeoForge's, where setCancellationResult picks what
     * the cancelled click returns.
     */
    public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) { super(player, hand, target.blockPosition()); this.target = target; }
        public Entity getTarget() { return target; }
    }

    /** Posted when a player right-clicks an entity; cancelled, the game stops there with the result set. */
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;
        private InteractionResult cancellationResult = InteractionResult.PASS;
        public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target.blockPosition()); this.target = target; }
        public Entity getTarget() { return target; }
        public InteractionResult getCancellationResult() { return cancellationResult; }
        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * Falls back to the UP face in this stub, while NeoForge's event takes its face from the
         * block hit.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { this(player, hand, pos, net.minecraft.core.Direction.UP); }

        // Used by the Deep Valley part (the tremor): the clicked face, whether the block and the item may still act, and the result a cancel gives.
        private final net.minecraft.core.Direction face;
        private net.neoforged.neoforge.common.util.TriState useBlock = net.neoforged.neoforge.common.util.TriState.DEFAULT;
        private net.neoforged.neoforge.common.util.TriState useItem = net.neoforged.neoforge.common.util.TriState.DEFAULT;
        private InteractionResult cancellationResult = InteractionResult.PASS;
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, net.minecraft.core.Direction face) { super(player, hand, pos); this.face = face; }
        public net.minecraft.core.Direction getFace() { return face; }
        public net.neoforged.neoforge.common.util.TriState getUseBlock() { return useBlock; }
        public net.neoforged.neoforge.common.util.TriState getUseItem() { return useItem; }
        public void setUseBlock(net.neoforged.neoforge.common.util.TriState state) { useBlock = state; }
        public void setUseItem(net.neoforged.neoforge.common.util.TriState state) { useItem = state; }
        public InteractionResult getCancellationResult() { return cancellationResult; }
        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }

    /**
     * Lacks the cancellation result that NeoForge's RightClickItem lets listeners set.
     */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand, player.blockPosition()); }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public LeftClickBlock(Player player, BlockPos pos) { super(player, InteractionHand.MAIN_HAND, pos); }
    }
}
