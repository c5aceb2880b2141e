// Stand-in for Minecraft 1.18.2 with Forge: a model's parts before baking (no cubes kept).
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
