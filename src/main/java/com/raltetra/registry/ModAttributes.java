/*
 * Creates four attributes in the mod's namespace through one deferred register, then adds each of
 * them to every living entity type that lacks it. Two are ranged attributes with default and
 * minimum zero, and two are built by PercentAttributes.create. register(IEventBus) hooks both the
 * registry and the attribute-modification listener, so nothing appears unless it is called.
 */
package com.raltetra.registry;

import com.raltetra.compat.attributeslib.PercentAttributes;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModAttributes {
   private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "the_long_travail");
   public static final DeferredHolder<Attribute, Attribute> INSIGHT = register("insight", Float.MAX_VALUE);
   /**
    * Unlike the other three, which use Float.MAX_VALUE, this one is capped at 1.
    */
   public static final DeferredHolder<Attribute, Attribute> CRITICAL_CHANCE = registerPercent("critical_chance", 1);
   public static final DeferredHolder<Attribute, Attribute> OVERLORD = registerPercent("overlord", Float.MAX_VALUE);
   public static final DeferredHolder<Attribute, Attribute> GROUND_SPEED_BONUS = register("ground_speed_bonus", Float.MAX_VALUE);

   private static DeferredHolder<Attribute, Attribute> register(String name, double maximum) {
      // The translation key comes from the name, so "insight" gives
      // "attribute.name.the_long_travail.insight"; syncable marks the value to be sent to clients.
      return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.name.the_long_travail." + name, 0.0, 0.0, maximum).setSyncable(true));
   }

   private static DeferredHolder<Attribute, Attribute> registerPercent(String name, double maximum) {
      return ATTRIBUTES.register(name, () -> PercentAttributes.create(name, maximum));
   }

   public static void register(IEventBus bus) {
      // Both the entries and the listener need the same mod bus; without the listener no entity
      // type would carry these attributes.
      ATTRIBUTES.register(bus);
      bus.addListener(ModAttributes::attach);
   }

   private static void attach(EntityAttributeModificationEvent event) {
      for (EntityType<? extends LivingEntity> type : event.getTypes()) {
         // Builds the list inside the loop, so the holders are resolved only when the event fires,
         // after registration.
         for (DeferredHolder<Attribute, Attribute> attribute : List.of(INSIGHT, CRITICAL_CHANCE, OVERLORD, GROUND_SPEED_BONUS)) {
            // Skips types that already have this attribute, so their existing entry is left as it
            // is.
            if (!event.has(type, attribute)) {
               event.add(type, attribute);
            }
         }
      }
   }

   private ModAttributes() {
   }
}
