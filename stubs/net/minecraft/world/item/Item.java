// Stand-in for Minecraft's Item: an id, a use duration in ticks and its 16x16 cell of the item atlas.
package net.minecraft.world.item;

public class Item {
    public final int atlasCell;
    private final String id;
    final int useDuration;

    public Item(String id, int useDuration, int atlasCell) {
        this.id = id;
        this.useDuration = useDuration;
        this.atlasCell = atlasCell;
    }

    @Override
    public String toString() {
        return id;
    }
}
