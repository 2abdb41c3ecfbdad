/*
 * Links each listed effect to a boolean entry, default false, that decides whether the effect
 * reaches players in Creative or Spectator mode. define adds every entry to the builder of the
 * file its constant names. applies then uses that setting only for Creative or Spectator players,
 * and lets everyone else through. On the client the value comes from TooltipConfigSync, so client
 * checks follow the synced numeric value.
 */
package com.raltetra.config;

import com.raltetra.network.TooltipConfigSync;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Defines player-mode applicability for a configured item or mode effect. */
public enum ModeEffectRules {
    DIARY("general.toml", "malice.affectCreativeAndSpectator", "苦旅的恶意惩罚", "Malice penalties from The Long Travail"),
    PHOSPHOPHYLLITE_DAMAGE("aspects/deep_valley.toml", "items.phosphophyllite.damageAffectsCreativeAndSpectator", "磷叶石的受伤倍率", "Phosphophyllite incoming damage multiplier"),
    AZRAEL_SELF("aspects/deep_valley.toml", "items.azrael.selfExecutionAffectsCreativeAndSpectator", "死告天使对佩戴者自身的处决", "Azrael executing its wearer"),
    AZRAEL_TARGET("aspects/deep_valley.toml", "items.azrael.targetExecutionAffectsCreativeAndSpectator", "死告天使对其他玩家的处决", "Azrael executing other players"),
    STAR_FREEZE("aspects/boundless.toml", "items.boundless.star.affectCreativeAndSpectator", "星之声在范围内施加的时停", "Star Voice freezing players within its area"),
    FLOWER_EFFECTS("aspects/flourishing.toml", "items.spring_corner.harmfulEffectsAffectCreativeAndSpectator", "春日一隅施加的中毒、凋零及丁香对负面效果的延长", "Poison, Wither, and harmful-effect extensions from A Corner of Spring"),
    FLOWER_THORNS("aspects/flourishing.toml", "items.spring_corner.retaliationAffectsCreativeAndSpectator", "春日一隅中玫瑰丛的反伤", "Rose Bush retaliation from A Corner of Spring"),
    LAFITE_NAUSEA("aspects/abyss.toml", "items.midnight_lafite.nauseaExtensionAffectsCreativeAndSpectator", "午夜拉菲的反胃时长延长", "Nausea extension from Midnight Lafite"),
    ICARUS_FIRE("aspects/far_reach.toml", "items.icarus.ignitionAffectsCreativeAndSpectator", "伊卡洛斯对目标的点燃", "Icarus igniting its target");

    public final String file, key;
    private final String description, descriptionEnglish;
    /**
     * Null until define has run, so calling applies on a Creative or Spectator player before that
     * throws a NullPointerException.
     */
    public ModConfigSpec.BooleanValue config;
    ModeEffectRules(String file, String key, String description, String descriptionEnglish) { this.file = file; this.key = key; this.description = description; this.descriptionEnglish = descriptionEnglish; }

    /**
     * The map must hold a builder for every file named by a constant. Otherwise builders.get
     * returns null and the chained comment call fails.
     */
    public static void define(Map<String, ModConfigSpec.Builder> builders) {
        for (ModeEffectRules rule : values()) rule.config = builders.get(rule.file).comment(rule.description + "是否对处于创造模式或旁观者模式的玩家生效。", rule.descriptionEnglish + ": apply this effect to players in Creative or Spectator mode.").define(rule.key, false);
    }

    public boolean applies(Entity target) {
        // Entities that are not players, and players in Survival or Adventure mode, are always
        // affected. Only Creative and Spectator players go on to the config check.
        if (!(target instanceof Player player) || !(player.isCreative() || player.isSpectator())) return true;
        // The sync key is built from the constant name, such as "mode.ICARUS_FIRE", so renaming a
        // constant changes the key. Any nonzero value counts as true, and the local setting is
        // passed in as 1 or 0.
        return player.level().isClientSide ? TooltipConfigSync.integer("mode." + name(), config.get() ? 1 : 0) != 0 : config.get();
    }

    public static boolean diaryApplies(Player player) { return DIARY.applies(player); }
}
