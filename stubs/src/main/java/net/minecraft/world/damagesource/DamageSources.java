// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources: makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource indirectMagic(Entity cause, Entity owner) {
        return new DamageSource("indirectMagic", cause, owner);
    }
}
