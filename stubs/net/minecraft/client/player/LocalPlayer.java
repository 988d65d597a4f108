// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    /**
     * Nothing here ever sets these, so this stub always reports false and the main hand.
     */
    private boolean startedUsingItem;
    private InteractionHand usingItemHand = InteractionHand.MAIN_HAND;

    public boolean isUsingItem() {
        return this.startedUsingItem;
    }

    public InteractionHand getUsedItemHand() {
        return this.usingItemHand;
    }
}
