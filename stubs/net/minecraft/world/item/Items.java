// Stand-in for Minecraft's Items: the few items the menu and its tests use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air", 0, -1);
    public static final Item ARROW = new Item("minecraft:arrow", 0, 0);
    public static final Item BOW = new Item("minecraft:bow", 72000, 1);
    public static final Item CROSSBOW = new CrossbowItem("minecraft:crossbow", 72000, 2);

    private Items() {
    }
}
