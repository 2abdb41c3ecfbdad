// Stand-in for Minecraft's InstantenousMobEffect: an effect that acts at once (instant health, instant damage).
package net.minecraft.world.effect;

public class InstantenousMobEffect extends MobEffect {
    public InstantenousMobEffect(MobEffectCategory category, int color) { super(category, color); }

    @Override public boolean isInstantenous() { return true; }
}
