// Stand-in for Minecraft 1.18.2 with Forge: a model ready to draw (nothing is drawn; it has no quads).
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.IModelData;

public interface BakedModel {
    default List<BakedQuad> getQuads(BlockState state, Direction side, Random random, IModelData data) {
        return List.of();
    }
}
