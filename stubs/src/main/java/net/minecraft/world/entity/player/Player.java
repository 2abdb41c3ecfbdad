// Stand-in for Minecraft's Player: a living entity with a name, an inventory and the item it is using.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import java.util.OptionalInt;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private int containerCounter;
    /** Action-bar messages (displayClientMessage with overlay), oldest first. */
    private final List<Component> overlayMessages = new ArrayList<>();
    /** The stack held in use (e.g. a drawn bow), its hand and the ticks left; EMPTY when none. */
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    /** Starts holding the stack in that hand in use for its item's use duration. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usedHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /**
     * One tick of the use: it stops when the hand no longer holds that item; when the time is up the item finishes
     * (on the server) and its result replaces the stack in hand.
     */
    private void updatingUsingItem() {
        if (useItem.isEmpty()) return;
        ItemStack held = getItemInHand(usedHand);
        if (held.isEmpty() || held.getItem() != useItem.getItem()) {
            stopUsingItem();
            return;
        }
        useItem = held;
        if (--useItemRemaining != 0 || level().isClientSide) return;
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
        if (result != useItem) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    /** Drops the stack at the player's feet as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        if (level() instanceof net.minecraft.server.level.ServerLevel server) server.addFreshEntity(item);
        return item;
    }

    /** The drops being captured (e.g. on death); the stand-in never captures. */
    public java.util.Collection<ItemEntity> captureDrops() { return null; }

    /** Opens the provider's menu (on the server; the client shows the same menu in this process). */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public PlayerEnderChestContainer getEnderChestInventory() { return enderChest; }

    public Abilities getAbilities() { return abilities; }

    /** Chat when overlay is false; the action bar otherwise. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? overlayMessages : messages).add(message);
    }

    public List<Component> receivedOverlayMessages() { return overlayMessages; }

    /** NeoForge posts the player tick events around the tick. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide) foodData.tick(this);
        updatingUsingItem();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public Component getName() { return Component.literal(name); }

    /** A melee hit with the attack damage attribute and the held item's enchantments, as a player_attack source. */
    public void attack(net.minecraft.world.entity.Entity target) {
        float damage = (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        var source = damageSources().playerAttack(this);
        if (level() instanceof net.minecraft.server.level.ServerLevel server)
            damage = net.minecraft.world.item.enchantment.EnchantmentHelper.modifyDamage(server, getMainHandItem(), target, source, damage);
        if (damage > 0) target.hurt(source, damage);
    }

    public String getScoreboardName() { return name; }

    public void sendSystemMessage(Component message) { messages.add(message); }

    /** The chat messages this player has been sent, oldest first (the host prints and clears them). */
    public List<Component> receivedMessages() { return messages; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    protected GameType gameMode() { return gameMode; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Whether PvP lets this player hurt the other; the stand-in has no teams. */
    public boolean canHarmPlayer(Player other) { return true; }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        abilities.mayBuild = !gameMode.isBlockPlacingRestricted();
    }

    // Used by SwordLanternState/StarVoiceState.
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    // Used by the Abyss and Flourishing parts.
    protected net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();
    public net.minecraft.world.food.FoodData getFoodData() { return foodData; }
    /** Minecraft's rule: a creative player, a food always edible, or a player not full. */
    public boolean canEat(boolean canAlwaysEat) { return isCreative() || canAlwaysEat || foodData.getFoodLevel() < 20; }
    /** The food's nutrition and saturation first, then its effects and the stack, as Minecraft's Player eats. */
    @Override
    public ItemStack eat(Level level, ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        foodData.eat(food);
        return super.eat(level, stack, food);
    }
    public void causeFoodExhaustion(float exhaustion) {
        if (!level().isClientSide) foodData.addExhaustion(exhaustion);
    }
    /** Vanilla's walking statistics: sprinting costs 0.1 exhaustion a block (on the ground; the stand-in has no swimming or climbing). */
    public void checkMovementStatistics(double dx, double dy, double dz) {
        int centimetres = Math.round((float) Math.sqrt(dx * dx + dz * dz) * 100.0F);
        if (centimetres > 0 && isSprinting()) causeFoodExhaustion(0.1F * centimetres * 0.01F);
    }

    // Used by the Deep Valley part (Last Affairs, Underground Velvet) and the Underworld part.
    private java.util.Optional<net.minecraft.core.GlobalPos> lastDeathLocation = java.util.Optional.empty();
    public java.util.Optional<net.minecraft.core.GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
    public void setLastDeathLocation(java.util.Optional<net.minecraft.core.GlobalPos> location) { lastDeathLocation = location; }
    public int experienceLevel;
    /** Levels added (or, negative, taken), never below zero. */
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }

    // Used by the Abyss part (Liquefied Abundance's tap).
    /** The player lets go of the use button early: the item is released with the ticks still left. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }

    // Used by the client part.
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    /** Ticks the item has been held in use. */
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    // Used by the client part: the open menu's title, for the screen the client shows it in.
    private net.minecraft.network.chat.Component menuTitle = net.minecraft.network.chat.Component.empty();

    public net.minecraft.network.chat.Component menuTitle() { return menuTitle; }
    // Used by the Deep Valley part (the tremor's block breaking).
    public boolean mayBuild() { return abilities.mayBuild; }
    /** Minecraft's rule, without adventure-mode tools (no stack in the stand-in may break blocks in adventure). */
    public boolean blockActionRestricted(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, GameType gameType) {
        if (!gameType.isBlockPlacingRestricted()) return false;
        if (gameType == GameType.SPECTATOR) return true;
        return !mayBuild();
    }
    public float getLuck() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.LUCK); }

    // Used by the Far Reach part (Icarus' glide).
    @Override
    public ItemStack getItemBySlot(net.minecraft.world.entity.EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getMainHandItem();
            case OFFHAND -> getOffhandItem();
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.ordinal() - net.minecraft.world.entity.EquipmentSlot.FEET.ordinal());
            case BODY -> ItemStack.EMPTY;
        };
    }
    /** The jump key in the air: the glide starts when the player is airborne, not gliding, out of water, without Levitation, and its chest item flies. */
    public boolean tryToStartFallFlying() {
        if (!onGround() && !isFallFlying() && !isInWater() && !hasEffect(net.minecraft.world.effect.MobEffects.LEVITATION)
                && getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST).canElytraFly(this)) {
            startFallFlying();
            return true;
        }
        return false;
    }
    public void startFallFlying() { setSharedFlag(FLAG_FALL_FLYING, true); }
    /** Set then cleared, as the game does, so the client hears of it. */
    public void stopFallFlying() {
        setSharedFlag(FLAG_FALL_FLYING, true);
        setSharedFlag(FLAG_FALL_FLYING, false);
    }

    // Used by the movement part (the player's ground speed): the game's Player reads its movement speed attribute.
    @Override
    public float getSpeed() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED); }

    // Used by the client part (the diary dialogue's greeting).
    public com.mojang.authlib.GameProfile getGameProfile() { return new com.mojang.authlib.GameProfile(getUUID(), name); }
}
