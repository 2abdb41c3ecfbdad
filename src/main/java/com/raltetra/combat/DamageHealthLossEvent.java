package com.raltetra.combat;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted on the game bus by CombatContext once a hit really took health, with the health it took. */
public class DamageHealthLossEvent extends Event {
    private final LivingEntity entity;
    private final double amount;

    public DamageHealthLossEvent(LivingEntity entity, double amount) {
        this.entity = entity;
        this.amount = amount;
    }

    public LivingEntity getEntity() { return entity; }

    /** Health lost above zero: 4 health down to -2 counts 4. */
    public double amount() { return amount; }
}
