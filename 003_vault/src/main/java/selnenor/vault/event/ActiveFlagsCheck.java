package selnenor.vault.event;

/**
 * Questions about the attack being dealt, read from the active flags.
 */
public class ActiveFlagsCheck {
	private static final ActiveFlags[] NOT_A_SWING = {
		ActiveFlags.IS_AP_ATTACKING, ActiveFlags.IS_AOE_ATTACKING, ActiveFlags.IS_DOT_ATTACKING, ActiveFlags.IS_EFFECT_ATTACKING,
		ActiveFlags.IS_TOTEM_ATTACKING, ActiveFlags.IS_CHARMED_ATTACKING, ActiveFlags.IS_REFLECT_ATTACKING, ActiveFlags.IS_THORNS_REFLECTING,
		ActiveFlags.IS_SMITE_ATTACKING, ActiveFlags.IS_SMITE_BASE_ATTACKING, ActiveFlags.IS_JAVELIN_ATTACKING, ActiveFlags.IS_FIRESHOT_ATTACKING,
		ActiveFlags.IS_LIGHTNING_ORB_ATTACKING, ActiveFlags.IS_ARCANE_RAIL_ATTACKING, ActiveFlags.IS_IMPLODE_ATTACKING, ActiveFlags.IS_POISON_NOVA_ATTACKING,
		ActiveFlags.IS_SHOCKING_COLLISION, ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING
	};

	/**
	 * True for a plain weapon swing: no ability, area, effect or reflected attack is being dealt.
	 */
	public static boolean checkIfFullSwingAttack() {
		for (ActiveFlags flag : NOT_A_SWING) {
			if (flag.isSet()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True while an attack is dealt that may not roll a lucky hit: damage over time, reflected
	 * damage, totems and charmed mobs, and the shatter itself.
	 */
	public static boolean isAnyFlagActiveLuckyHit() {
		return ActiveFlags.IS_DOT_ATTACKING.isSet() || ActiveFlags.IS_REFLECT_ATTACKING.isSet() || ActiveFlags.IS_TOTEM_ATTACKING.isSet()
			|| ActiveFlags.IS_CHARMED_ATTACKING.isSet() || ActiveFlags.IS_GLACIAL_SHATTER_ATTACKING.isSet();
	}
}
