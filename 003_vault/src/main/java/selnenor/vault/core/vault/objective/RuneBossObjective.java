package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.config.VaultRuneBossConfig;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.IBitAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.rune.RuneBossFight;
import selnenor.vault.core.vault.objective.rune.RuneBossFights;
import selnenor.vault.core.world.storage.BlockCuboid;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.WorldZonesData;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Rune boss fights of a vault: a player who starts the ritual at a rune pillar of the vault's world
 * opens a fight in the room around the pillar (ROOM_RADIUS blocks each way), with the pillar's
 * boss, runes and loot. The fights are ticked with the vault; they live as long as the vault runs,
 * and are synced to the client, whose HUD draws each active fight's bar.
 */
public class RuneBossObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("rune_boss", Objective.class).with(Version.v1_0, (Supplier<Objective>) RuneBossObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<RuneBossFights> FIGHTS = FieldKey.of("fights", RuneBossFights.class).with(Version.v1_0, new IBitAdapter<RuneBossFights, SyncContext>() {
		@Override
		public void writeBits(RuneBossFights value, BitBuffer buffer, SyncContext context) {
			value.writeBits(buffer, context);
		}

		@Override
		public Optional<RuneBossFights> readBits(BitBuffer buffer, SyncContext context) {
			RuneBossFights fights = new RuneBossFights();
			fights.readBits(buffer, context);
			return Optional.of(fights);
		}
	}, CLIENT.all()).register(FIELDS);

	public static final int ROOM_RADIUS = 20;

	public RuneBossObjective() {
		this.set(FIGHTS, new RuneBossFights());
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public RuneBossFights getFights() {
		return this.get(FIGHTS);
	}

	@Override
	public void initServer(VirtualWorld world, Vault vault) {
		this.getFights().onAttach(world, vault);
		CommonEvents.RUNE_BOSS_START.register(this, data -> {
			BossRunePillarTileEntity pillar = data.pillar();
			BlockPos origin = pillar.m_58899_();
			if (data.level() != world || pillar.getBoss() == null || this.getFights().hasFightAt(origin)) {
				return;
			}
			// The abilities the config grants for the offered runes.
			VaultRuneBossConfig config = ModConfigs.VAULT_RUNE_BOSS;
			BossRuneModifiers modifiers = BossRuneModifiers.fromNbt(pillar.getModifiers().toNbt());
			modifiers.setAbilities(config.getShieldSettings(pillar.getRuneCount()).orElse(null), config.getWaveBlastSettings(pillar.getRuneCount()).orElse(null),
					config.getReviveSettings(pillar.getRuneCount()).orElse(null));
			BlockCuboid zone = new BlockCuboid(-ROOM_RADIUS, -ROOM_RADIUS, -ROOM_RADIUS, ROOM_RADIUS, ROOM_RADIUS, ROOM_RADIUS);
			int zoneId = WorldZonesData.get(world.m_142572_()).getOrCreate(world.m_46472_()).add(zone.offset(origin));
			this.getFights().add(new RuneBossFight(origin, zone, zoneId, RuneBossFight.RoomStyle.BOSS_1, pillar.getBoss(), modifiers, pillar.getLoot(), pillar.getRuneCount()));
		});
		// Boss runes are found through the config's scavenger tasks (chests, coin piles, mobs).
		ModConfigs.VAULT_RUNE_BOSS.getTasks().forEach(task -> task.initServer(world, vault, this));
		super.initServer(world, vault);
	}

	@Override
	public void tickServer(VirtualWorld world, Vault vault) {
		this.getFights().onTick(world, vault);
		super.tickServer(world, vault);
	}

	/**
	 * Each fight that is not completed draws its bar, one under another.
	 */
	@Override
	@OnlyIn(Dist.CLIENT)
	public boolean render(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
		List<RuneBossFight> active = this.getFights().getFights().stream().filter(fight -> !fight.isCompleted()).toList();
		matrixStack.m_85836_();
		for (RuneBossFight fight : active) {
			fight.render(matrixStack, window, partialTicks);
			matrixStack.m_85837_(0.0, 26.0, 0.0);
		}
		matrixStack.m_85849_();
		return !active.isEmpty();
	}

	@Override
	public void releaseServer() {
		this.getFights().onDetach();
		super.releaseServer();
	}
}
