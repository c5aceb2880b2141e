package selnenor.vault.gear.attribute.type;

/**
 * Three values of one gear attribute (for example an effect id, a duration and a level).
 */
public class Triple<A, B, C> {
	private final A first;
	private final B second;
	private final C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return this.first;
	}

	public B getSecond() {
		return this.second;
	}

	public C getThird() {
		return this.third;
	}
}
