/*
 * Defines a decorative block whose state carries one of four SigilColor values and an icon number
 * from 0 to 15. Placing it picks both at random, and getCustomModelData and getColor read them
 * back. SigilColor also maps each colour to a concrete texture path, and byName looks one up by
 * its serialized name.
 */
package selnenor.vault.block;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SigilBlock extends Block {
	public static final EnumProperty<SigilColor> COLOUR = EnumProperty.m_61587_("colour", SigilColor.class);
	public static final IntegerProperty ICON = IntegerProperty.m_61631_("icon", 0, 15);

	public SigilBlock() {
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50505_)
				.m_60913_(1.8F, 3600000.0F)
		);

		// The default state, AQUA with icon 0, is what m_49966_ returns before m_5573_ overrides
		// both values.
		this.m_49959_(this.f_49792_.m_61090_()
				.m_61124_(COLOUR, SigilColor.AQUA)
				.m_61124_(ICON, 0)
		);

	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
		// Both properties must be registered here for the m_61124_ calls in the constructor and in
		// m_5573_ to apply.
		pBuilder.m_61104_(new Property[]{COLOUR, ICON});
	}

	@Nullable
	@Override
	public BlockState m_5573_(@NotNull BlockPlaceContext context) {
		// The colour is uniform over the four values, and the icon is nextInt(15) plus one, so 1
		// to 15; icon 0 therefore occurs only in the default state, never from this placement.
		SigilColor colour = SigilColor.values()[context.m_43725_().f_46441_.nextInt(SigilColor.values().length)];
		int icon = 1 + context.m_43725_().f_46441_.nextInt(15);
		return m_49966_().m_61124_(COLOUR, colour).m_61124_(ICON, icon);
	}

	public int getCustomModelData(BlockState state) {
		return state.m_61143_(ICON);
	}

	public SigilColor getColor(BlockState state) {
		return state.m_61143_(COLOUR);
	}

	public enum SigilColor implements StringRepresentable {
		AQUA("aqua"),
		BLUE("blue"),
		ORANGE("orange"),
		YELLOW("yellow");

		private final String name;

		SigilColor(String name) {
			this.name = name;
		}

		@NotNull
		@Override
		public String m_7912_() {
			return name;
		}

		public String getConcreteTexture() {
			// AQUA uses the cyan texture and every other colour its own name, so BLUE gives
			// minecraft:block/blue_concrete.
			return "minecraft:block/" + (this == AQUA ? "cyan" : name) + "_concrete";
		}
	}

	public static Optional<SigilColor> byName(String name) {
		// The match on m_7912_ is exact and case-sensitive, and an unknown name yields an empty
		// Optional.
		return Arrays.stream(SigilColor.values()).filter(color -> color.m_7912_().equals(name)).findFirst();
	}
}
