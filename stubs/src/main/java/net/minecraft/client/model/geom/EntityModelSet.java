// Stand-in for Minecraft 1.18.2 with Forge: the baked entity model parts (none here).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
