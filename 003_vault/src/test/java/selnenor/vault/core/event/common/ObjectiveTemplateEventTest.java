/*
 * Checks which start room GridGenerator picks for vaults registered in ServerVaults, based on each
 * vault's single objective. start registers a vault with a random id, the latest version and one
 * objective. startRoom asks for the start template with a fixed seed of 1 and returns its root.
 * The roots are compared by identity against the ObjectiveTemplates constants or
 * GridGenerator.DEFAULT_START. Releasing one vault's server side stops its objective from
 * choosing, while another running vault keeps its room.
 */
package selnenor.vault.core.event.common;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.Version;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.CakeObjective;
import selnenor.vault.core.vault.objective.LegacyObeliskObjective;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.world.data.ServerVaults;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.Host;

class ObjectiveTemplateEventTest {
	static Vault start(Objective objective) {
		return ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()).set(Vault.OBJECTIVES, new Objectives().add(objective)));
	}

	static Template startRoom(Vault vault) {
		// The seed is fixed, so every call gets the same random input and only the vault differs.
		return new GridGenerator().getStartTemplate(vault, JavaRandom.ofInternal(1L)).getRoot();
	}

	@Test
	void eachRunningVaultStartsInItsObjectivesRoom() {
		// The Host is started inside the test, before any vault is registered.
		Host.start("selnenor.vault.VaultMod");
		Vault scavenger = start(new ScavengerObjective());
		Vault obelisk = start(new LegacyObeliskObjective());
		Vault personal = start(new PersonalVaultObjective());
		Vault cake = start(new CakeObjective());

		assertSame(ObjectiveTemplates.SCAVENGER_OBJECTIVE_TEMPLATE, startRoom(scavenger));
		assertSame(ObjectiveTemplates.OBELISK_OBJECTIVE_TEMPLATE, startRoom(obelisk), "the legacy obelisk shares the obelisk room");
		assertSame(ObjectiveTemplates.EMPTY_OBJECTIVE_TEMPLATE, startRoom(personal));
		assertSame(GridGenerator.DEFAULT_START, startRoom(cake), "no room of its own");

		// Once the vault stops, its objective no longer chooses.
		scavenger.releaseServer();
		// After the release the scavenger vault falls back to the default start. The obelisk
		// vault, still running, keeps its room.
		assertSame(GridGenerator.DEFAULT_START, startRoom(scavenger));
		assertSame(ObjectiveTemplates.OBELISK_OBJECTIVE_TEMPLATE, startRoom(obelisk));
	}
}
