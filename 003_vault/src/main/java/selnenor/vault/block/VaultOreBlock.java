/*
 * A plain block with one boolean state, GENERATED, which defaults to false.
 */
package selnenor.vault.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Material;

/**
 * Ore found in vaults. GENERATED marks ore the vault generated (not placed by a player).
 */
public class VaultOreBlock extends Block {
	public static final BooleanProperty GENERATED = BooleanProperty.m_61465_("generated");

	public VaultOreBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(3.0F, 3.0F));
		// Starting at false means a block placed in the normal way is unmarked, and only code that
		// sets the state can mark it true.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(GENERATED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(GENERATED);
	}
}
