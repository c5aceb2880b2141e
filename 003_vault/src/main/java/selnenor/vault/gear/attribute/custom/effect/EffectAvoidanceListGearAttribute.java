package selnenor.vault.gear.attribute.custom.effect;

/**
 * A gear value giving a chance to avoid harmful effects.
 */
public class EffectAvoidanceListGearAttribute {
	private final float chance;

	public EffectAvoidanceListGearAttribute(float chance) {
		this.chance = chance;
	}

	public float getChance() {
		return this.chance;
	}
}
