// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping: a key binding that is held or not.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;

    public KeyMapping(String name) {
        this.name = name;
    }

    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { this.isDown = down; }
}
