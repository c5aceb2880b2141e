// Stand-in for Minecraft 1.18.2 with Forge: a block that falls when unsupported (sand, gravel); falling is not simulated.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }
}
