/*
 * Holds two values fixed at construction; the section writer pairs positions with states in it.
 */
package selnenor.vault.core.world.template.tasks;

/**
 * Two values held together.
 */
public class Pair<A, B> {
	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return this.first;
	}

	public B getSecond() {
		return this.second;
	}
}
