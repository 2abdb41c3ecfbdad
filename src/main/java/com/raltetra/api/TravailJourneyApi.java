/*
 * Gives server code one-call entry points for changing a player's journey state. These cover
 * completing requirements, resetting an aspect or the whole journey, granting witnesses and
 * setting overrides. Except for the full reset, each call goes through JourneyService.mutate. Each
 * passes the affected aspects, a second aspect set, a query policy and a lambda that applies one
 * JourneyOperations step to the root of the state it is handed.
 */
package com.raltetra.api;

import com.raltetra.TravailAspect;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.journey.JourneyService;
import com.raltetra.journey.JourneyState;

import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TravailJourneyApi
{
    /**
     * Builds the key from the stack returned by TravailCurios.stack for this player plus the
     * aspect, so a key obtained here can be handed to grantWitness.
     */
    public static JourneyState.AspectJourneyKey identity(ServerPlayer player, TravailAspect aspect)
    {
        return JourneyState.identity(TravailCurios.stack(player), aspect);
    }

    public static JourneyService.OperationResult completeRequirement(ServerPlayer player, TravailAspect aspect, JourneyOperations.RequirementRef target)
    {
        // Requirement completion passes INVALIDATE, while witness and override changes pass KEEP;
        // the second aspect set stays empty here.
        return JourneyService.mutate(player, Set.of(aspect), Set.of(), false, JourneyService.QueryPolicy.INVALIDATE, null,
                copy -> JourneyOperations.complete(JourneyState.root(copy), aspect, target));
    }

    public static JourneyService.OperationResult completeRandomRequirement(ServerPlayer player, TravailAspect aspect)
    {
        // The pick is drawn from the player's own random source, so which requirement gets
        // completed follows that player's RNG.
        return JourneyService.mutate(player, Set.of(aspect), Set.of(), false, JourneyService.QueryPolicy.INVALIDATE, null,
                copy -> JourneyOperations.completeRandom(JourneyState.root(copy), aspect, player.getRandom()));
    }

    public static JourneyService.OperationResult resetAspect(ServerPlayer player, TravailAspect aspect)
    {
        // Unlike the other mutations, the aspect goes into both aspect sets, and the player is
        // handed to the operation as well.
        return JourneyService.mutate(player, Set.of(aspect), Set.of(aspect), false, JourneyService.QueryPolicy.INVALIDATE, null,
                copy -> JourneyOperations.resetAspect(JourneyState.root(copy), aspect, player));
    }

    public static JourneyService.OperationResult resetJourney(ServerPlayer player)
    {
        return JourneyService.resetJourney(player, null);
    }

    public static JourneyService.OperationResult grantWitness(ServerPlayer player, JourneyState.AspectJourneyKey key, ResourceLocation source)
    {
        // Rejects a null key with a NullPointerException up front, since key.aspect() is needed to
        // build the affected set.
        Objects.requireNonNull(key);
        return JourneyService.mutate(player, Set.of(key.aspect()), Set.of(), false, JourneyService.QueryPolicy.KEEP, null,
                copy -> JourneyOperations.grantWitness(JourneyState.root(copy), key, source));
    }

    public static JourneyService.OperationResult setOverride(ServerPlayer player, TravailAspect aspect, JourneyOperations.Override value)
    {
        return override(player, Set.of(aspect), value);
    }

    public static JourneyService.OperationResult setAllOverrides(ServerPlayer player, JourneyOperations.Override value)
    {
        // Covers every aspect in a single mutate call rather than one call per aspect.
        return override(player, Set.of(TravailAspect.values()), value);
    }

    public static JourneyService.OperationResult clearOverride(ServerPlayer player, TravailAspect aspect)
    {
        // Clearing is just setting the override to NATURAL.
        return setOverride(player, aspect, JourneyOperations.Override.NATURAL);
    }

    public static JourneyService.OperationResult clearAllOverrides(ServerPlayer player)
    {
        return setAllOverrides(player, JourneyOperations.Override.NATURAL);
    }

    private static JourneyService.OperationResult override(ServerPlayer player, Set<TravailAspect> aspects, JourneyOperations.Override value)
    {
        return JourneyService.mutate(player, aspects, Set.of(), false, JourneyService.QueryPolicy.KEEP, null,
                copy -> JourneyOperations.override(JourneyState.root(copy), aspects, value));
    }

    private TravailJourneyApi() {}
}
