// Stand-in for NeoForge's RegisterBrewingRecipesEvent: posted on the game bus while the server builds its brewing recipes.
package net.neoforged.neoforge.event.brewing;

import net.minecraft.world.item.alchemy.PotionBrewing;
import net.neoforged.bus.api.Event;

public class RegisterBrewingRecipesEvent extends Event {
    private final PotionBrewing.Builder builder;

    public RegisterBrewingRecipesEvent(PotionBrewing.Builder builder) { this.builder = builder; }

    public PotionBrewing.Builder getBuilder() { return builder; }
}
