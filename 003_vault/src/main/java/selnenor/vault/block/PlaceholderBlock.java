/*
 * A marker block with two state properties, a TYPE (objective, gate or spawn position) and a
 * horizontal FACING. Its default state is OBJECTIVE facing NORTH. It takes the same -1 and 3600000
 * strength values as the unbreakable portal block.
 */
package selnenor.vault.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Material;

/**
 * A marker in a vault template, read and removed when the vault's world is generated: what it
 * marks (TYPE) and, for a spawn position, the way to face (FACING).
 */
public class PlaceholderBlock extends Block {
	/**
	 * Values are stored in block states under the names that m_7912_ returns.
	 */
	public static final EnumProperty<Type> TYPE = EnumProperty.m_61587_("type", Type.class);
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public PlaceholderBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(-1.0F, 3600000.0F));
		// The state definition was already built during the super constructor, so TYPE and FACING
		// can be set on the default state here.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(TYPE, Type.OBJECTIVE).m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties have to be added here, or setting them on the default state would fail.
		builder.m_61104_(new Property[] {TYPE, FACING});
	}

	public enum Type implements StringRepresentable {
		OBJECTIVE, GATE, SPAWN_POSITION;

		@Override
		public String m_7912_() {
			// Returns the lower-cased enum name, so SPAWN_POSITION becomes "spawn_position", a
			// form that state property values accept.
			return this.name().toLowerCase();
		}
	}
}
