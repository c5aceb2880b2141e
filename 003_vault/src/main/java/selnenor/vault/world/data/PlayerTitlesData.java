/*
 * Keeps a per-player prefix and suffix TitleDisplay, loaded from and saved to the overworld's data
 * storage; an absent affix is kept as null and not saved. Each display holds optional tab text,
 * chat text and a colour string. The static getCustomName does not read these entries: it asks
 * DiscoveredTitlesData for the selected, enabled title of each affix, picks the tab or chat text
 * for the requested type, and wraps the given name between the prefix and the suffix.
 */
package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import selnenor.vault.config.PlayerTitlesConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The older per-player title store: the prefix and suffix each player shows. Kept so that
 * {@link DiscoveredTitlesData} can carry these titles over as discoveries.
 */
public class PlayerTitlesData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerTitles";

	/**
	 * Public and mutable, so other classes can change entries directly and must mark the data
	 * dirty themselves.
	 */
	public final Map<UUID, Entry> entries = new HashMap<>();

	public enum Type {
		TAB_LIST, CHAT
	}

	public record TitleDisplay(@Nullable String tab, @Nullable String chat, @Nullable String color) {
		public Optional<String> getTabText() {
			return Optional.ofNullable(this.tab);
		}

		/**
		 * Null fields are left out of the tag, so load can tell an absent text from an empty one.
		 */
		CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			if (this.tab != null) tag.m_128359_("tab", this.tab);
			if (this.chat != null) tag.m_128359_("chat", this.chat);
			if (this.color != null) tag.m_128359_("color", this.color);
			return tag;
		}

		static TitleDisplay load(CompoundTag tag) {
			// A missing key is read back as null, mirroring save.
			return new TitleDisplay(tag.m_128441_("tab") ? tag.m_128461_("tab") : null,
					tag.m_128441_("chat") ? tag.m_128461_("chat") : null, tag.m_128441_("color") ? tag.m_128461_("color") : null);
		}
	}

	public static class Entry {
		@Nullable private TitleDisplay prefix;
		@Nullable private TitleDisplay suffix;

		public Entry(@Nullable TitleDisplay prefix, @Nullable TitleDisplay suffix) {
			this.prefix = prefix;
			this.suffix = suffix;
		}

		public Optional<TitleDisplay> getPrefix() {
			return Optional.ofNullable(this.prefix);
		}

		public Optional<TitleDisplay> getSuffix() {
			return Optional.ofNullable(this.suffix);
		}
	}

	private PlayerTitlesData() {
	}

	private PlayerTitlesData(CompoundTag tag) {
		for (String key : tag.m_128431_()) {
			CompoundTag entry = tag.m_128469_(key);
			// An entry without a prefix or suffix key gets null for that affix.
			this.entries.put(UUID.fromString(key), new Entry(entry.m_128441_("prefix") ? TitleDisplay.load(entry.m_128469_("prefix")) : null,
					entry.m_128441_("suffix") ? TitleDisplay.load(entry.m_128469_("suffix")) : null));
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.entries.forEach((id, entry) -> {
			CompoundTag entryTag = new CompoundTag();
			// Only present affixes are written, so an entry with neither is saved as an empty
			// compound.
			entry.getPrefix().ifPresent(display -> entryTag.m_128365_("prefix", display.save()));
			entry.getSuffix().ifPresent(display -> entryTag.m_128365_("suffix", display.save()));
			tag.m_128365_(id.toString(), entryTag);
		});
		return tag;
	}

	public static PlayerTitlesData get() {
		// Looks up the current server directly, so it only works while a server is running.
		return ServerLifecycleHooks.getCurrentServer().m_129783_().m_8895_().m_164861_(PlayerTitlesData::new, PlayerTitlesData::new, DATA_NAME);
	}

	/**
	 * The name between the player's selected and enabled prefix and suffix titles (as
	 * {@link DiscoveredTitlesData} keeps them), in the type's text and the title colour, or
	 * uncoloured when plain; empty when the player shows no title.
	 */
	public static Optional<Component> getCustomName(UUID playerId, MutableComponent name, Type type, boolean plain) {
		DiscoveredTitlesData titles = DiscoveredTitlesData.get(ServerLifecycleHooks.getCurrentServer());
		Optional<Component> prefix = getTitle(titles, playerId, PlayerTitlesConfig.Affix.PREFIX, type, plain);
		Optional<Component> suffix = getTitle(titles, playerId, PlayerTitlesConfig.Affix.SUFFIX, type, plain);
		// With no displayable title on either side, callers get empty and can keep the plain name.
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Optional.empty();
		}
		MutableComponent custom = new TextComponent("");
		// A space separates each title from the name: prefix Sir, name Steve and no suffix give
		// Sir Steve.
		prefix.ifPresent(title -> custom.m_7220_(title).m_130946_(" "));
		custom.m_7220_(name);
		suffix.ifPresent(title -> custom.m_130946_(" ").m_7220_(title));
		return Optional.of(custom);
	}

	private static Optional<Component> getTitle(DiscoveredTitlesData titles, UUID playerId, PlayerTitlesConfig.Affix affix, Type type, boolean plain) {
		String titleId = titles.getSelectedTitle(playerId, affix);
		// No selected title or a disabled affix gives no display, and so no title for that side.
		TitleDisplay display = titleId == null || !titles.isTitleEnabled(playerId, affix) ? null
				: titles.createTitleDisplay(affix, titleId, titles.getTitleColorIndex(playerId, affix));
		// The type picks the tab text or the chat text; a display lacking the text for that type
		// counts as no title.
		String text = display == null ? null : type == Type.TAB_LIST ? display.tab() : display.chat();
		if (text == null) {
			return Optional.empty();
		}
		// Plain requests, or displays without a colour, leave the colour null, so the title keeps
		// the default style.
		TextColor color = plain || display.color() == null ? null : TextColor.m_131268_(display.color());
		return Optional.of(new TextComponent(text).m_6270_(Style.f_131099_.m_131148_(color)));
	}
}
