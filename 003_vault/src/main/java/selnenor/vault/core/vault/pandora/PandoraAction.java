package selnenor.vault.core.vault.pandora;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * What a Pandora box does when it is opened, set up by its config. Actions of one box may merge
 * into one (onMerge true) instead of running apart.
 */
public abstract class PandoraAction<C extends PandoraAction.Config> {
	private final C config;

	protected PandoraAction(C config) {
		this.config = config;
	}

	public C getConfig() {
		return this.config;
	}

	public abstract boolean onMerge(PandoraAction<?> that);

	public abstract void onActivate(ServerLevel world, @Nullable ServerPlayer player, BlockPos pos, RandomSource random);

	/** An action's settings; subclasses add their fields to these (empty) forms. */
	public static class Config implements ISerializable<CompoundTag, JsonObject> {
		@Override
		public Optional<CompoundTag> writeNbt() {
			return Optional.of(new CompoundTag());
		}

		@Override
		public void readNbt(CompoundTag nbt) {
		}

		@Override
		public Optional<JsonObject> writeJson() {
			return Optional.of(new JsonObject());
		}

		@Override
		public void readJson(JsonObject json) {
		}

		@Override
		public void writeBits(BitBuffer buffer) {
		}

		@Override
		public void readBits(BitBuffer buffer) {
		}
	}
}
