// Stand-in for Minecraft's ItemModelResolver: every item has the flat item model.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            ClientLevel level, LivingEntity entity, int seed) {
        // Only stores the stack; Minecraft's resolver also resolves the model layers.
        state.stack = stack;
    }
}
