/*
 * Links the obelisk to a controller position and grows a beam toward it, one server tick at a
 * time. setControllerPos resets the beam. serverTick either advances the beam or drops the link
 * once the controller position holds air. Each change goes to clients through sendUpdates and the
 * update tag and packet, which carry the full saved data. On the client, the animation controller
 * reads animationState to choose between the looping beam and idle animations.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.GodObeliskBlock;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.init.ModBlocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

/**
 * A god obelisk. Linked to a controller it draws a beam toward the block above the controller,
 * growing over BEAM_TICKS ticks; it goes back to idle when the controller block is gone.
 */
public class GodObeliskBlockEntity extends BlockEntity implements IAnimatable {
	/**
	 * The beam counts as fully drawn after this many server ticks, which is one second at the
	 * usual 20 ticks per second.
	 */
	private static final int BEAM_TICKS = 20;

	public enum AnimationState {
		IDLE,
		BEAM_DRAWING
	}

	private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
	private AnimationState animationState = AnimationState.IDLE;
	@Nullable
	private BlockPos controllerPos;
	/**
	 * Ticks since the beam started. It counts up to BEAM_TICKS, stays there, and is reset to 0 on
	 * every relink or unlink.
	 */
	private int beamTicks;

	public GodObeliskBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.GOD_OBELISK_TILE_ENTITY, pos, state);
	}

	public AnimationState getAnimationState() {
		return this.animationState;
	}

	@Nullable
	public BlockPos getControllerPos() {
		return this.controllerPos;
	}

	/** How far the beam has grown toward its target, 0 to 1. */
	public float getBeamProgress() {
		// Example: with beamTicks at 10, 10 / 20 gives 0.5. The min caps the value at 1, and an
		// idle obelisk always reports 0.
		return this.animationState == AnimationState.BEAM_DRAWING ? Math.min(1.0F, this.beamTicks / (float) BEAM_TICKS) : 0.0F;
	}

	public VaultGod getGodType() {
		return this.m_58900_().m_61143_(GodObeliskBlock.GOD);
	}

	/**
	 * Links the obelisk to the controller at pos (null unlinks it): the beam starts over.
	 */
	public void setControllerPos(@Nullable BlockPos pos) {
		this.controllerPos = pos;
		// The state follows the link: any position starts drawing, and null returns to idle.
		this.animationState = pos == null ? AnimationState.IDLE : AnimationState.BEAM_DRAWING;
		this.beamTicks = 0;
		this.sendUpdates();
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, GodObeliskBlockEntity tile) {
		if (tile.controllerPos == null) {
			return;
		}
		// If the controller's position now holds air, the link is dropped, which also sets idle
		// and zeroes beamTicks. Otherwise the beam grows until it reaches BEAM_TICKS, after which
		// the tick does nothing.
		if (level.m_8055_(tile.controllerPos).m_60795_()) {
			tile.setControllerPos(null);
		} else if (tile.beamTicks < BEAM_TICKS) {
			tile.beamTicks++;
			// Syncing on every growing tick keeps the clients' progress in step. This sends at
			// most BEAM_TICKS updates per link.
			tile.sendUpdates();
		}
	}

	private void sendUpdates() {
		// Marks the entity for saving, then has the level send a block update with flags 3 so
		// clients receive the new data. The update is skipped while the entity has no level.
		this.m_6596_();
		if (this.f_58857_ != null) {
			this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
		}
	}

	@Override
	public void registerControllers(AnimationData data) {
		data.addAnimationController(new AnimationController<>(this, "controller", 0, event -> {
			event.getController().setAnimation(new AnimationBuilder().addAnimation(this.animationState == AnimationState.BEAM_DRAWING ? "beam" : "idle", ILoopType.EDefaultLoopTypes.LOOP));
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimationFactory getFactory() {
		return this.factory;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.controllerPos = tag.m_128441_("Controller") ? NbtUtils.m_129239_(tag.m_128469_("Controller")) : null;
		// animationState is not saved. It is rebuilt from whether a controller position was
		// stored.
		this.animationState = this.controllerPos == null ? AnimationState.IDLE : AnimationState.BEAM_DRAWING;
		this.beamTicks = tag.m_128451_("BeamTicks");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (this.controllerPos != null) {
			tag.m_128365_("Controller", NbtUtils.m_129224_(this.controllerPos));
		}
		tag.m_128405_("BeamTicks", this.beamTicks);
	}

	@Override
	public CompoundTag m_5995_() {
		// Clients get the full saved data, so the controller link and the beam tick count arrive
		// together.
		return this.m_187482_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_183216_() {
		return ClientboundBlockEntityDataPacket.m_195642_(this, BlockEntity::m_187482_);
	}
}
