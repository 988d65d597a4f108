// Stand-in for the mod's animation clip, which this tree does not hold: a name and whether both arms play it.
package punchy.client.animation.data;

public record AnimationClip(String name, boolean dualHanded) {
}
