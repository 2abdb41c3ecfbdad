package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.TravailAspect;
import com.raltetra.abyss.RainTooltips;
import com.raltetra.data.JourneyService;
import com.raltetra.helper.ActionMessages;
import com.raltetra.network.ItemSoundCue;
import com.raltetra.network.TravailNetwork;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AspectEssenceItem extends Item {
    private final TravailAspect aspect;

    public AspectEssenceItem(TravailAspect aspect) {
        super(new Properties().m_41487_(64).m_41497_(Rarity.RARE));
        this.aspect = aspect;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return AspectTheme.forAspect(aspect).name(super.m_7626_(stack));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Translation key is built from the aspect id, so each aspect needs an
        // "aspect.the_long_travail.<id>" entry.
        final Component name = Component.m_237115_("aspect.the_long_travail." + aspect.id());
        // Each key adds a heading line naming the aspect, then its body line; the order here is
        // the order shown.
        for (String key : List.of("malice", "witness")) {
            tooltip.add(RainTooltips.coloredLine(
                    Component.m_237110_("tooltip.the_long_travail.essence." + key + "_heading", name)
                            .m_130938_(style -> style.m_178520_(0xb88750))));
            tooltip.add(RainTooltips.coloredLine(Component.m_237115_("tooltip.the_long_travail.essence." + key)
                    .m_130938_(style -> style.m_178520_(0xb88750))));
        }
        tooltip.add(Component.m_237115_("tooltip.the_long_travail.catalog_marker"));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // While the cooldown runs the use is refused without touching journey state.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        // Journey changes happen only on the server; the client falls through and just reports the
        // use.
        if (player instanceof ServerPlayer serverPlayer) {
            final var result = JourneyService.essence(serverPlayer, aspect, hand);
            // An unchanged result shows the status as a message key, e.g. status FOO becomes
            // "...journey.foo".
            if (!result.changed()) {
                player.m_5661_(ActionMessages.text(
                        "message.the_long_travail.journey."
                                + result.status().name().toLowerCase(Locale.ROOT)),
                        true);
                return InteractionResultHolder.m_19100_(player.m_21120_(hand));
            }
            // The 20-tick cooldown is set only after a real change, so refused uses never start
            // it.
            player.m_36335_().m_41524_(this, 20);
            // An empty reset list means plain completion; any reset aspects switch both the sound
            // and the message to the renewal form.
            TravailNetwork.sendItemSound(serverPlayer, result.resetAspects().isEmpty()
                    ? ItemSoundCue.stone(aspect)
                    : ItemSoundCue.RENEWAL);
            player.m_5661_(ActionMessages.text(
                    result.resetAspects().isEmpty()
                            ? "message.the_long_travail.essence.completed"
                            : "message.the_long_travail.essence.reset",
                    Component.m_237115_("aspect.the_long_travail." + aspect.id())),
                    true);
        }
        // Succeeds on both sides; the last argument is true only on the client.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
