// Stand-in for Minecraft's ItemStack: keeps its item, count and data components, and saves to and loads from NBT.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    /** Component values are shared between copies, as in the game; they are replaced, never edited. */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public boolean is(Item other) { return getItem() == other; }
    /** The item tags the loaded mods define (VanillaRegistries binds them when the server starts). */
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }
    public Rarity getRarity() { return getItem().getRarity(); }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public DataComponentPatch getComponentsPatch() { return new DataComponentPatch(Map.copyOf(components)); }

    public void applyComponents(DataComponentPatch patch) { components.putAll(patch.set()); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** The stack as NBT: id, count and (for custom data) its components. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CustomData data = get(DataComponents.CUSTOM_DATA);
        CompoundTag saved = new CompoundTag();
        if (data != null) saved.put("minecraft:custom_data", data.copyTag());
        // The stand-in mods' persistent components (the compat part).
        for (var component : components.entrySet())
            if (component.getKey().isPersistent()) saved.put(component.getKey().toString(), component.getKey().save(component.getValue()));
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null || !tag.contains("count", Tag.TAG_ANY_NUMERIC)) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        if (saved.contains("minecraft:custom_data", Tag.TAG_COMPOUND))
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound("minecraft:custom_data")));
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = DataComponentType.persistent(key);
            if (type != null) load(stack, type, saved.get(key));
        }
        return stack;
    }

    @Override public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + (components.isEmpty() ? "" : " " + components);
    }

    @Override public int hashCode() { return Objects.hash(getItem(), getCount()); }

    // Used by the Flourishing part.
    /** How many uses the item takes before it breaks; 0 for an item that does not wear. */
    public int getMaxDamage() { return getItem().maxDamage; }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
    /** As in NeoForge, the item writes the damage (IItemExtension.setDamage). */
    public void setDamageValue(int damage) { getItem().setDamage(this, damage); }
    /** Wears the stack by that many uses (no Unbreaking in the stand-in); a creative player's never wears; at its max it breaks. */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        if (!isDamageableItem() || entity instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().instabuild) return;
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) shrink(1);
    }

    // Used by the Boundless part (the enchantment transfer).
    /** NeoForge asks the enchantment whether its supported items hold this one. */
    public boolean supportsEnchantment(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(this);
    }

    // Used by the compat part.
    /** The saved stack, or nothing when it names no known item or is empty. */
    public static java.util.Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        ItemStack stack = tag instanceof CompoundTag compound ? parseOptional(registries, compound) : EMPTY;
        return stack.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(stack);
    }

    private static <T> void load(ItemStack stack, DataComponentType<T> type, Tag tag) { stack.set(type, type.load(tag)); }

    // Used by the Deep Valley part (the tremor's block breaking).
    /** The stand-in has no mining tools, so breaking a block wears no item. */
    public void mineBlock(net.minecraft.world.level.Level level, net.minecraft.world.level.block.state.BlockState state,
                          net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {}
    // Used by the client part.
    public int getUseDuration(net.minecraft.world.entity.LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) { return getItem().getFoodProperties(this, entity); }

    /** The tooltip as the client builds it: the name, the item's hover text, then NeoForge's ItemTooltipEvent. */
    public java.util.List<net.minecraft.network.chat.Component> getTooltipLines(Item.TooltipContext context, net.minecraft.world.entity.player.Player player, net.minecraft.world.item.TooltipFlag flag) {
        java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    // Used by the Quark part.
    /** Whether the stack is drawn with the enchantment foil: its item decides. */
    public boolean hasFoil() { return getItem().isFoil(this); }
    // Used by the Far Reach part (Icarus' glide).
    /** NeoForge's IItemStackExtension: the item says whether it flies and what a tick of flight does to it. */
    public boolean canElytraFly(net.minecraft.world.entity.LivingEntity entity) { return getItem().canElytraFly(this, entity); }
    public boolean elytraFlightTick(net.minecraft.world.entity.LivingEntity entity, int flightTicks) { return getItem().elytraFlightTick(this, entity, flightTicks); }
}
