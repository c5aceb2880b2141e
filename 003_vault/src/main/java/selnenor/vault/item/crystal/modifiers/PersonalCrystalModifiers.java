package selnenor.vault.item.crystal.modifiers;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.world.data.PersonalVaultData;

import java.util.UUID;

import net.minecraft.world.SimpleContainer;

/**
 * A personal crystal's modifiers: its own, then those of the catalysts its player keeps in their
 * personal vault when the vault opens.
 */
public class PersonalCrystalModifiers extends CrystalModifiers {
	public static final FieldRegistry FIELDS = CrystalModifiers.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<UUID> PLAYER_UUID = FieldKey.of("player_uuid", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public void setPlayerUuid(UUID playerUuid) {
		this.set(PLAYER_UUID, playerUuid);
	}

	@Override
	public void configure(Vault vault, RandomSource random) {
		super.configure(vault, random);
		this.ifPresent(PLAYER_UUID, player -> {
			// Without a player of their own, the catalysts' stacks are configured as they are.
			PersonalCrystalModifiers catalystModifiers = new PersonalCrystalModifiers();
			SimpleContainer catalysts = PersonalVaultData.getEntry(player).getCatalysts();
			for (int i = 0; i < catalysts.m_6643_(); i++) {
				InfusedCatalystItem.getModifiers(catalysts.m_8020_(i)).forEach(catalystModifiers::add);
			}
			catalystModifiers.configure(vault, random);
		});
	}
}
