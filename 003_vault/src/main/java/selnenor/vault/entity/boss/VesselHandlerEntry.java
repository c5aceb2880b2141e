/*
 * Pairs a spell handler with its relative weight for pickSpellAttack's weighted pick.
 */
package selnenor.vault.entity.boss;

record VesselHandlerEntry(SpecialAttackHandler handler, int weight) {}
