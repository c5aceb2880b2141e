package selnenor.vault.skill.ability.effect.spi.core;

/**
 * An ability's running cooldown: it waits out its delay first, then counts its remaining ticks
 * down to zero.
 */
public class Cooldown {
	private final int maxTicks;
	private int remainingTicks;
	private int delayTicks;

	public Cooldown(int maxTicks, int delayTicks) {
		this.maxTicks = maxTicks;
		this.remainingTicks = maxTicks;
		this.delayTicks = delayTicks;
	}

	public int getMaxTicks() {
		return this.maxTicks;
	}

	public int getRemainingTicks() {
		return this.remainingTicks;
	}

	public int getDelayTicks() {
		return this.delayTicks;
	}

	public void reduceBy(int ticks) {
		this.remainingTicks = Math.max(0, this.remainingTicks - ticks);
	}

	/**
	 * One tick: true once the cooldown is over.
	 */
	boolean tick() {
		if (this.delayTicks > 0) {
			this.delayTicks--;
		} else if (this.remainingTicks > 0) {
			this.remainingTicks--;
		}
		return this.delayTicks <= 0 && this.remainingTicks <= 0;
	}
}
