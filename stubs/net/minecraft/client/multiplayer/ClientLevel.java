// Stand-in for Minecraft's ClientLevel: the world, which holds nothing here.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
