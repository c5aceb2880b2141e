package selnenor.vault.core.vault.time;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.helper.UIHelper;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.time.modifier.ClockModifier;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

/**
 * The vault's clock. DISPLAY_TIME is the time left in ticks, LOGICAL_TIME the ticks run so far.
 * Each server tick its modifiers apply (each until it marks itself consumed); then, unless
 * PAUSED, the clock advances and, unless INFINITE, the time left drops by one. When it reaches
 * zero the vault is finished.
 */
public class TickClock extends DataObject<TickClock> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Integer> DISPLAY_TIME = FieldKey.of("display_time", Integer.class)
			.with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Integer> LOGICAL_TIME = FieldKey.of("logical_time", Integer.class)
			.with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Void> PAUSED = FieldKey.of("paused", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Void> VISIBLE = FieldKey.of("visible", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Void> INFINITE = FieldKey.of("infinite", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<ModifierList> MODIFIERS = FieldKey.of("modifiers", ModifierList.class)
			.with(Version.v1_0, CompoundAdapter.of(ModifierList::new), DISK.all()).register(FIELDS);

	public TickClock() {
		this.set(DISPLAY_TIME, 0).set(LOGICAL_TIME, 0).set(VISIBLE).set(MODIFIERS, new ModifierList());
	}

	/**
	 * A visible clock with the given time left.
	 */
	public static TickClock of(int ticks) {
		return new TickClock().set(DISPLAY_TIME, ticks);
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public TickClock addModifier(ClockModifier modifier) {
		this.get(MODIFIERS).add(modifier);
		return this;
	}

	public void tickServer(VirtualWorld world, Vault vault) {
		for (ClockModifier modifier : this.get(MODIFIERS)) {
			modifier.tick(world, this);
		}
		if (this.has(PAUSED)) {
			return;
		}
		this.set(LOGICAL_TIME, this.get(LOGICAL_TIME) + 1);
		if (!this.has(INFINITE)) {
			this.set(DISPLAY_TIME, this.get(DISPLAY_TIME) - 1);
			if (this.get(DISPLAY_TIME) <= 0) {
				vault.set(Vault.FINISHED);
			}
		}
	}

	/**
	 * Draws the time left (its absolute value) at the module's origin while the clock is visible.
	 */
	public void render(PoseStack poseStack) {
		if (this.has(VISIBLE)) {
			Minecraft.m_91087_().f_91062_.m_92750_(poseStack, UIHelper.formatTimeString(Math.abs(this.get(DISPLAY_TIME))), 4.0F, 11.0F, 0xFFFFFF);
		}
	}

	public static class ModifierList extends DataList<ModifierList, ClockModifier> {
		public ModifierList() {
			super(new ArrayList<>(), VaultRegistry.CLOCK_MODIFIER);
		}
	}
}
