package selnenor.vault.skill.ability.effect.spi;

import selnenor.vault.skill.ability.effect.spi.core.Ability;

/**
 * The abilities that set down a totem (a {@code TotemTileEntity}) where they are cast.
 */
public abstract class AbstractTotemAbility extends Ability {
}
