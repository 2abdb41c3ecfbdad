/*
 * Returns the absolute difference between two entities' Y coordinates.
 */
package com.raltetra.api;

import net.minecraft.world.entity.Entity;

public final class EntityHeightApi {
  public static double heightDifference(Entity first, Entity second) {
    return Math.abs(first.getY() - second.getY());
  }

  private EntityHeightApi() {}
}
