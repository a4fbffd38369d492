// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
}
