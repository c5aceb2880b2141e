package selnenor.vault.core.world.processor;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * What a processor may consult while a template is placed: the vault and its generation random.
 */
public record ProcessorContext(Vault vault, RandomSource random) {
}
