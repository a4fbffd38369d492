// Stand-in for Minecraft 1.21.1's net.minecraft.core.Direction: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX, stepY, stepZ, data2d;

    Direction(int stepX, int stepY, int stepZ, int data2d) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    /** Horizontal directions in the game's 2D order: south, west, north, east. */
    public static Direction from2DDataValue(int value) {
        for (Direction d : values()) if (d.data2d == (value & 3)) return d;
        throw new IllegalArgumentException();
    }

    /** The horizontal direction an entity with this yaw faces. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    /** Turns a horizontal direction a quarter turn clockwise seen from above; vertical ones stay. */
    public Direction getClockWise() {
        return data2d < 0 ? this : from2DDataValue(data2d + 1);
    }
}
