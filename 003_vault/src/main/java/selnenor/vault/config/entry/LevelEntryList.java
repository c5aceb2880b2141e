package selnenor.vault.config.entry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;

/**
 * Config entries that each apply from a level on.
 */
public class LevelEntryList<T extends LevelEntryList.ILevelEntry> extends ArrayList<T> {
	/**
	 * The entry with the highest level not above the given one.
	 */
	public Optional<T> getForLevel(int level) {
		return this.stream().filter(entry -> entry.getLevel() <= level).max(Comparator.comparingInt(ILevelEntry::getLevel));
	}

	public interface ILevelEntry {
		int getLevel();
	}
}
