// Stand-in for the mod's animation manager, which this tree does not hold: keeps what it is told and
// animates nothing.
package punchy.client.animation;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    public static boolean SOUND_ENABLED = true;
    private static InteractionHand sourceHand = InteractionHand.MAIN_HAND;

    private PunchyAnimationManager() {
    }

    public static void setSourceHand(Minecraft minecraft, InteractionHand hand) {
        sourceHand = hand;
    }

    public static boolean isDualHandedActive(AnimationClip clip, float time) {
        return clip.dualHanded();
    }

    public static final class PoseHandler {
        private AnimationClip clip;
        private float time;
        private boolean paused;
        private HumanoidArm activeArm;

        public void playAtTime(AnimationClip clip, float speed, boolean restart, boolean blend, float time) {
            this.clip = clip;
            this.time = time;
            paused = false;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public void setActiveArm(HumanoidArm arm) {
            activeArm = arm;
        }

        public AnimationClip getCurrentClip() {
            return clip;
        }

        public void stopImmediateWithBlendOut() {
            clip = null;
        }

        public float getTime() {
            return time;
        }

        public boolean isPaused() {
            return paused;
        }

        public HumanoidArm getActiveArm() {
            return activeArm;
        }
    }
}
