package selnenor.vault.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ProtoChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Cast a ProtoChunk to this interface to reach the light sources waiting for the light engine.
 */
@Mixin(ProtoChunk.class)
public interface ProtoChunkAccessor {
    @Accessor("lights")
    List<BlockPos> getLights();
}
