// Stand-in for Caelus's CaelusApi: only what this mod calls (whether an entity may fall fly).
package com.illusivesoulworks.caelus.api;

import net.minecraft.world.entity.LivingEntity;

public abstract class CaelusApi {
    public static CaelusApi getInstance() { return com.illusivesoulworks.caelus.common.CaelusApiImpl.INSTANCE; }

    public abstract TriState canFallFly(LivingEntity entity);

    public enum TriState { ALLOW, DENY, DEFAULT }
}
