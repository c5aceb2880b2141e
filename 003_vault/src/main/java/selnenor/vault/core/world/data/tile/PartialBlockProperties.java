package selnenor.vault.core.world.data.tile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.properties.Property;
import javax.annotation.Nullable;

/**
 * The properties a partial state names, by property name and value name.
 */
public class PartialBlockProperties {
	private final Map<String, String> values = new LinkedHashMap<>();

	public PartialBlockProperties(CompoundTag tag) {
		tag.m_128431_().forEach(key -> this.values.put(key, tag.m_128461_(key)));
	}

	/** The property's value, or null when it is not named or its value is not one of the property's. */
	@Nullable
	public <T extends Comparable<T>> T get(Property<T> property) {
		String value = this.values.get(property.m_61708_());
		return value == null ? null : property.m_6215_(value).orElse(null);
	}

	@Override
	public String toString() {
		return this.values.isEmpty() ? "" : this.values.toString();
	}
}
