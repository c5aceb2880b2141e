package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.objective.scavenger.MobScavengerTask;
import selnenor.vault.core.vault.objective.scavenger.ScavengeTask;
import selnenor.vault.core.world.data.entity.EntityPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Scavenger hunts and bingo: the tasks their items come from, how many goals a runner gets, how
 * many items a goal or tile asks (before its entry's multiplier), and the bingo grid's size when
 * the crystal names none.
 */
public class ScavengerConfig extends Config {
	@Expose @Getter private List<ScavengeTask> tasks;
	@Expose @Getter private int goals;
	@Expose @Getter private int count;
	@Expose @Getter private int bingoWidth;
	@Expose @Getter private int bingoHeight;

	@Override
	public String getName() {
		return "scavenger";
	}

	@Override
	protected void reset() {
		this.tasks = new ArrayList<>();
		this.tasks.add(new MobScavengerTask(0.5, VaultMod.id("gui/scav/mob"), 0xFFFFFF,
				new MobScavengerTask.Entry(new ItemStack(Items.f_42403_), 1.0, EntityPredicate.of("@the_vault:mobs", true).orElseThrow())));
		this.goals = 1;
		this.count = 5;
		this.bingoWidth = 3;
		this.bingoHeight = 3;
	}

	/** One of the tasks, each as likely; none when there are none. */
	public Optional<ScavengeTask> getRandomTask(RandomSource random) {
		return this.tasks.isEmpty() ? Optional.empty() : Optional.of(this.tasks.get(random.nextInt(this.tasks.size())));
	}
}
