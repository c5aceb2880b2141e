package selnenor.vault.core.vault.hazard;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

/*
 * The hazard types Hazard.ADAPTER names besides unstable ground. The first commit holds only their
 * names (id, name and description are kept by Hazard); none of them registers a rule of its own.
 */
abstract class NamedHazard extends Hazard {
	@Override
	public void initServer(VirtualWorld world, Vault vault) {
	}
}

class MiningSpeedHazard extends NamedHazard {
}

class BlockBreakEffectHazard extends NamedHazard {
}

class TimedSinkHazard extends NamedHazard {
}

class SprintFatigueHazard extends NamedHazard {
}

class SoulBurnHazard extends NamedHazard {
}

class LavaEchoesHazard extends NamedHazard {
}

class VoidFatigueHazard extends NamedHazard {
}

class EchoStepsHazard extends NamedHazard {
}

class HarmonicLockHazard extends NamedHazard {
}

class SoundAggroHazard extends NamedHazard {
}
