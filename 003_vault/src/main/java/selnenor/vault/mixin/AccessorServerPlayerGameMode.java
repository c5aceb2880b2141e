package selnenor.vault.mixin;

import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Cast a ServerPlayerGameMode to this interface to know whether its player is breaking a block.
 */
@Mixin(ServerPlayerGameMode.class)
public interface AccessorServerPlayerGameMode {
    @Accessor("isDestroyingBlock")
    boolean isDestroyingBlock();
}
