/*
 * Computes sphere geometry: which chunk columns a horizontal circle touches, whether two spheres
 * intersect, and the fraction of a movement segment at which it first enters a sphere. entryInside
 * nudges that fraction just past the surface, so the point lands inside.
 */
package com.raltetra.boundless;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * chunks keeps a chunk only if its square's nearest point is within r; for center x=20 and r=5,
 * columns 0 to 1 are scanned. entry returns 0 when the segment starts inside. It returns 1 on a
 * miss or a near-zero move, and otherwise the first root in [0,1]. The inset never passes the
 * closest-approach fraction or 1.
 */
public final class TimeStopGeometry{private TimeStopGeometry(){} public static Set<Long> chunks(Vec3 c,double r){Set<Long>out=new HashSet<>();int x0=(int)Math.floor((c.x-r)/16.0),x1=(int)Math.floor((c.x+r)/16.0),z0=(int)Math.floor((c.z-r)/16.0),z1=(int)Math.floor((c.z+r)/16.0);for(int x=x0;x<=x1;x++)for(int z=z0;z<=z1;z++){double dx=Math.max(Math.max(x*16.0-c.x,c.x-(x+1)*16.0),0.0),dz=Math.max(Math.max(z*16.0-c.z,c.z-(z+1)*16.0),0.0);if(dx*dx+dz*dz<=r*r)out.add(ChunkPos.asLong(x,z));}return out;} public static boolean overlaps(Vec3 a,double ar,Vec3 b,double br){return a.distanceToSqr(b)<=(ar+br)*(ar+br);} public static double entry(Vec3 from,Vec3 delta,Vec3 c,double r){double x=from.x-c.x,y=from.y-c.y,z=from.z-c.z,a=delta.lengthSqr();if(x*x+y*y+z*z<=r*r)return 0;if(a<1e-12)return 1;double cx=y*delta.z-z*delta.y,cy=z*delta.x-x*delta.z,cz=x*delta.y-y*delta.x,disc=a*r*r-(cx*cx+cy*cy+cz*cz);if(disc<0)return 1;double t=(-(x*delta.x+y*delta.y+z*delta.z)-Math.sqrt(disc))/a;return t>=0&&t<=1?t:1;} public static double entryInside(Vec3 from,Vec3 delta,Vec3 center,double radius){double entry=entry(from,delta,center,radius);if(entry<=0||entry>=1)return entry;double lengthSquared=delta.lengthSqr(),closest=-((from.x-center.x)*delta.x+(from.y-center.y)*delta.y+(from.z-center.z)*delta.z)/lengthSquared,inset=1.0e-7/Math.max(1.0,Math.sqrt(lengthSquared));return Math.min(1.0,Math.min(entry+inset,Math.max(entry,closest)));}}
