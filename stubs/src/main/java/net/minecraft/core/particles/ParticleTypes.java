// Stand-in for Minecraft's ParticleTypes: the vanilla particles this mod makes.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType(ResourceLocation.withDefaultNamespace("end_rod"));

    private ParticleTypes() {}
}
