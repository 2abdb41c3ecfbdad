package com.raltetra.registry;

import com.raltetra.TravailAspect;
import com.raltetra.abyss.SeaBottleRecipe;
import com.raltetra.abyss.abundance.LiquefiedAbundanceRecipe;
import com.raltetra.abyss.copy.PerfectFluidRecipe;
import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.effect.FixedCombatEffect;
import com.raltetra.effect.PurificationEffect;
import com.raltetra.item.AbyssItem;
import com.raltetra.flourishing.ImmortalBudRecipe;
import com.raltetra.flourishing.SpringRecipes;
import com.raltetra.item.AspectEssenceItem;
import com.raltetra.boundless.transfer.EnchantmentTransferRecipe;
import com.raltetra.compat.quark.DiaryRunes;
import com.raltetra.item.AncientStrangeTalesItem;
import com.raltetra.item.BabelItem;
import com.raltetra.item.BoundlessRelicItem;
import com.raltetra.item.EkiItem;
import com.raltetra.item.EverlastingFlowerItem;
import com.raltetra.item.MistletoeItem;
import com.raltetra.item.SeaBottleItem;
import com.raltetra.item.TokaidoItem;
import com.raltetra.exploration.WayguideEntity;
import com.raltetra.item.ColoringItem;
import com.raltetra.item.DonQuixoteItem;
import com.raltetra.item.HighFrequencyTremorItem;
import com.raltetra.item.LastAffairsItem;
import com.raltetra.item.LiquefiedAbundanceItem;
import com.raltetra.item.PhosphophylliteItem;
import com.raltetra.item.RenewalItem;
import com.raltetra.item.SummaryItem;
import com.raltetra.item.SunChaserItem;
import com.raltetra.item.ToggleItem;
import com.raltetra.valley.lantern.LanternSources;
import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.item.ThemedFoodItem;
import com.raltetra.item.UndergroundVelvetItem;
import com.raltetra.item.UnderworldAccessoryItem;
import com.raltetra.item.UnderworldRelicItem;
import com.raltetra.item.WayguideItem;
import com.raltetra.valley.NbtInheritingShapedRecipe;
import com.raltetra.menu.ColoringMenu;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's items, effects, recipe serializers, menus and entity types, registered on the mod bus.
 */
public final class ModRegistry {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "the_long_travail");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "the_long_travail");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "the_long_travail");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "the_long_travail");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "the_long_travail");

    /** The travel diary, worn in the travel_diary curio slot. */
    public static final DeferredHolder<Item, Item> LONG_TRAVAIL = ITEMS.register("the_long_travail", () -> new Item(new Item.Properties().stacksTo(1)) {
        // A Quark color rune applied to the diary makes it shine (DiaryRunes asks Quark only when it is loaded).
        @Override
        public boolean isFoil(ItemStack stack) { return super.isFoil(stack) || DiaryRunes.foil(stack); }
    });

    /** One essence per aspect, indexed by TravailAspect.ordinal(). */
    public static final List<DeferredHolder<Item, Item>> ESSENCES = Arrays.stream(TravailAspect.values())
            .map(aspect -> ITEMS.<Item>register(aspect.id() + "_essence", () -> new AspectEssenceItem(aspect))).toList();
    /** One revelation stone per aspect, indexed by TravailAspect.ordinal(); no class in the tree gives them a use yet. */
    public static final List<DeferredHolder<Item, Item>> REVELATION_STONES = Arrays.stream(TravailAspect.values())
            .map(aspect -> ITEMS.<Item>register(aspect.id() + "_stone", () -> new SummaryItem(new Item.Properties()))).toList();
    /** No class in the tree gives it a use yet. */
    public static final DeferredHolder<Item, Item> HOMECOMING = ITEMS.register("homecoming", () -> new SummaryItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> RENEWAL = ITEMS.register("renewal", RenewalItem::new);
    public static final DeferredHolder<Item, Item> COLORING = ITEMS.register("coloring", ColoringItem::new);
    public static final DeferredHolder<MenuType<?>, MenuType<ColoringMenu>> COLORING_MENU = MENUS.register("coloring",
            () -> new MenuType<>(ColoringMenu::new, FeatureFlags.VANILLA_SET));

    /** Right-clicked, it searches for the nearest requirement of the worn diary and launches a guide toward it. */
    public static final DeferredHolder<Item, Item> WAYGUIDE = ITEMS.register("wayguide", WayguideItem::new);
    /** The launched Wayguide, drawn by the client as the stack it carries. */
    public static final DeferredHolder<EntityType<?>, EntityType<WayguideEntity>> WAYGUIDE_ENTITY = ENTITIES.register("wayguide",
            () -> EntityType.Builder.<WayguideEntity>of(WayguideEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("wayguide"));

    public static final DeferredHolder<Item, Item> SPRING_CORNER = themeItem("spring_corner", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> AFFECTION = themeItem("affection", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> IMMORTAL_BUD = themeItem("immortal_bud", ModRegistry::relic);
    /** Used on a mob, it adds a level of the Mistletoe effect (Mistletoe.apply). */
    public static final DeferredHolder<Item, Item> MISTLETOE = themeItem("mistletoe", MistletoeItem::new);
    /** Worn in a curio slot: growth around the wearer, and its phase's combat effects (EverlastingFlower). */
    public static final DeferredHolder<Item, Item> EVERLASTING_FLOWER = themeItem("everlasting_flower", EverlastingFlowerItem::new);
    /** Shearing a frog gives it (MoonToadHarvest); its food and effects come from the theme item config. */
    public static final DeferredHolder<Item, Item> MOON_TOAD_PASTRY = themeItem("moon_toad_pastry", () -> new ThemedFoodItem(false));
    public static final DeferredHolder<Item, Item> LIVING_FLESH = themeItem("living_flesh", () -> new ThemedFoodItem(true));
    public static final DeferredHolder<Item, Item> GOLDEN_AGE = themeItem("golden_age", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> ICARUS = themeItem("icarus", () -> new ToggleItem(IcarusFlight::toggle, "message.the_long_travail.icarus.flight_"));
    public static final DeferredHolder<Item, Item> HORIZON_THEORY = themeItem("horizon_theory", ModRegistry::relic);
    /** Worn in the body slot. */
    public static final DeferredHolder<Item, Item> DON_QUIXOTE = themeItem("don_quixote", DonQuixoteItem::new);
    public static final DeferredHolder<Item, Item> SUN_CHASER = themeItem("sun_chaser", SunChaserItem::new);
    /** Carried: passive and neutral mobs leave the carrier alone until it hurts them; a master leatherworker trades it. */
    public static final DeferredHolder<Item, Item> TOWER_OF_BABEL = themeItem("tower_of_babel", BabelItem::new);
    public static final DeferredHolder<Item, Item> AZRAEL = themeItem("azrael", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> SWORD_AND_LANTERN = themeItem("sword_and_lantern", () -> new ToggleItem(LanternSources::toggle, "message.the_long_travail.sword_lantern.light_"));
    public static final DeferredHolder<Item, Item> PHOSPHOPHYLLITE = themeItem("phosphophyllite", PhosphophylliteItem::new);
    /** Used off cooldown, it gives eight of an ore or ingot (UndergroundVelvet.use); under Malice chest loot too, under Witness 15 levels. */
    public static final DeferredHolder<Item, Item> UNDERGROUND_VELVET = themeItem("underground_velvet", UndergroundVelvetItem::new);
    public static final DeferredHolder<Item, Item> HIGH_FREQUENCY_TREMOR = themeItem("high_frequency_tremor", HighFrequencyTremorItem::new);
    /** Held in use, it takes its user back to the last death or (switched by a sneak use) the respawn point. */
    public static final DeferredHolder<Item, Item> LAST_AFFAIRS = themeItem("last_affairs", LastAffairsItem::new);
    public static final DeferredHolder<Item, Item> KAGOTSURUBE = themeItem("kagotsurube", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> FREE_AND_EASY_WANDERING = themeItem("free_and_easy_wandering", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> STAR_VOICE = themeItem("star_voice", ModRegistry::relic);
    public static final DeferredHolder<Item, Item> HOLY_FOOL = themeItem("holy_fool", ModRegistry::relic);
    /** Carried, not worn (BoundlessRelicItem's prince variant): step height and flight. */
    public static final DeferredHolder<Item, Item> LITTLE_PRINCE = themeItem("little_prince", () -> new BoundlessRelicItem(true));
    public static final DeferredHolder<Item, Item> LORENTZ_FANTASY = themeItem("lorentz_fantasy", () -> new BoundlessRelicItem(false));
    /** Underworld: the ring and the book are worn or carried; the relics go in charm and bracelet slots. */
    public static final DeferredHolder<Item, Item> THOUSAND_YEARS = themeItem("a_thousand_years_later", () -> new UnderworldAccessoryItem(true));
    public static final DeferredHolder<Item, Item> BOOK_OF_DEAD = themeItem("book_of_the_dead", () -> new UnderworldAccessoryItem(false));
    public static final DeferredHolder<Item, Item> DEMON_KING = themeItem("demon_king_of_the_sixth_heaven", () -> new UnderworldRelicItem(false));
    public static final DeferredHolder<Item, Item> SOUL_BANNER = themeItem("myriad_souls_banner", () -> new UnderworldRelicItem(true));
    /** Carries enchantments in and out through the crafting grid (EnchantmentTransferRecipe). */
    public static final DeferredHolder<Item, Item> ANCIENT_STRANGE_TALES = themeItem("ancient_strange_tales", AncientStrangeTalesItem::new);
    /** Held to brew a random potion; a tap switches the potion form. */
    public static final DeferredHolder<Item, Item> LIQUEFIED_ABUNDANCE = themeItem("liquefied_abundance", LiquefiedAbundanceItem::new);
    /** Carried, it works in rain: Malice hits harder and runs faster, Witness avoids hits. */
    public static final DeferredHolder<Item, Item> EKI = themeItem("eki", EkiItem::new);
    /** Worn on the feet, it heals and feeds in rain, blocks fire, and its skill starts rain. */
    public static final DeferredHolder<Item, Item> TOKAIDO = themeItem("tokaido", TokaidoItem::new);
    public static final DeferredHolder<Item, Item> PERFECT_FLUID = themeItem("perfect_fluid", () -> new AbyssItem(false));
    public static final DeferredHolder<Item, Item> MIDNIGHT_LAFITE = themeItem("midnight_lafite", AbyssItem.Lafite::new);
    public static final DeferredHolder<Item, Item> SEA_IN_A_BOTTLE = themeItem("sea_in_a_bottle", SeaBottleItem::new);
    /** Smithing: a water potion, a heart of the sea and the Boundless essence make Sea in a Bottle. */
    public static final DeferredHolder<RecipeSerializer<?>, SeaBottleRecipe.Serializer> SEA_BOTTLE_RECIPE =
            SERIALIZERS.register("sea_bottle_recipe", SeaBottleRecipe.Serializer::new);
    /** Perfect Fluid and one other item in the grid copy that item (abyss/copy/PerfectFluidRecipe). */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PerfectFluidRecipe>> PERFECT_FLUID_COPY = SERIALIZERS.register(
            "perfect_fluid_copy", () -> new SimpleCraftingRecipeSerializer<>(PerfectFluidRecipe::new));
    /** Liquefied Abundance's shapeless recipe, whose honey bottles leave no bottle behind. */
    public static final DeferredHolder<RecipeSerializer<?>, LiquefiedAbundanceRecipe.Serializer> LIQUEFIED_ABUNDANCE_RECIPE =
            SERIALIZERS.register("liquefied_abundance_recipe", LiquefiedAbundanceRecipe.Serializer::new);

    /** The shaped recipe that copies a source stack's components onto its result (the tremor's). */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<NbtInheritingShapedRecipe>> TREMOR_RECIPE =
            SERIALIZERS.register("tremor_recipe", NbtInheritingShapedRecipe.Serializer::new);

    /** Holy Fool's whisper grants it. */
    public static final DeferredHolder<MobEffect, MobEffect> AMONG_ALL_THINGS = EFFECTS.register("among_all_things",
            () -> new FixedCombatEffect(MobEffectCategory.BENEFICIAL, 0xB88750));
    /** Cut the damage of their class (DamageClassTags) by a tenth per level. */
    public static final DeferredHolder<MobEffect, MobEffect> MAGIC_PURIFICATION = EFFECTS.register("magic_purification",
            () -> new PurificationEffect(0x6FA8DC));
    public static final DeferredHolder<MobEffect, MobEffect> PHYSICAL_PURIFICATION = EFFECTS.register("physical_purification",
            () -> new PurificationEffect(0xC9A66B));
    /** Living flesh's Mara Transformation: 5% of health lost every second. */
    public static final DeferredHolder<MobEffect, MobEffect> MARA_TRANSFORMATION = EFFECTS.register("mara_transformation",
            () -> new FixedCombatEffect(MobEffectCategory.HARMFUL, 0x7A1F3D));
    /** Mistletoe's parasite on a mob, one level per use (Mistletoe.level). */
    public static final DeferredHolder<MobEffect, MobEffect> MISTLETOE_EFFECT = EFFECTS.register("mistletoe",
            () -> new FixedCombatEffect(MobEffectCategory.HARMFUL, 0x5E8C3A));
    /** Moves enchantments between Ancient Strange Tales and another item in the crafting grid. */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<EnchantmentTransferRecipe>> ENCHANTMENT_TRANSFER = SERIALIZERS.register(
            "enchantment_transfer", () -> new SimpleCraftingRecipeSerializer<>(EnchantmentTransferRecipe::new));
    /** Marks a damageable item in the crafting grid so it no longer wears (ImmortalBud). */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ImmortalBudRecipe>> IMMORTAL_BUD_APPLY = SERIALIZERS.register(
            "immortal_bud_apply", () -> new SimpleCraftingRecipeSerializer<>(ImmortalBudRecipe::new));
    /** A Corner of Spring made with a flower (a shaped recipe with a "flower" field), and a flower added or washed off. */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SpringRecipes.Crown>> SPRING_CROWN_RECIPE = SERIALIZERS.register(
            "spring_crown", SpringRecipes.CrownSerializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SpringRecipes.Change>> SPRING_CHANGE_RECIPE = SERIALIZERS.register(
            "spring_change", () -> new SimpleCraftingRecipeSerializer<>(SpringRecipes.Change::new));
    /** Last Affairs' Revival: half speed on the ground. */
    public static final DeferredHolder<MobEffect, MobEffect> REVIVAL = EFFECTS.register("revival",
            () -> new FixedCombatEffect(MobEffectCategory.HARMFUL, 0x8FA3A8));

    /**
     * A theme item switched off in item-registration.toml is not registered; its holder stays
     * unbound, so callers test isBound().
     */
    private static DeferredHolder<Item, Item> themeItem(String id, Supplier<Item> factory) {
        return ItemRegistrationConfig.enabled(id) ? ITEMS.register(id, factory)
                : DeferredHolder.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("the_long_travail", id));
    }

    /** An item whose behaviour lives in the code that checks for it: carried, worn or used. */
    private static Item relic() {
        return new SummaryItem(new Item.Properties().stacksTo(1));
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        EFFECTS.register(bus);
        SERIALIZERS.register(bus);
        MENUS.register(bus);
        ENTITIES.register(bus);
    }

    private ModRegistry() {
    }
}
