/*
 * Keeps two id-to-title maps, one for prefixes and one for suffixes, and the Affix passed to get
 * or getAll picks between them. Each Title holds one Display per PlayerTitlesData.Type. A Display
 * turns its text and colour into a chat component on demand. Lookups return Optional, so an
 * unknown id or a missing map gives empty instead of null.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.world.data.PlayerTitlesData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * Loads from "player_titles": the prefix and suffix titles by id, each with its text per place
 * (tab list, chat) and a "#RRGGBB" colour.
 */
public class PlayerTitlesConfig extends Config {
	@Expose private Map<String, Title> prefixes;
	@Expose private Map<String, Title> suffixes;

	public enum Affix {
		PREFIX, SUFFIX
	}

	@Override
	public String getName() {
		return "player_titles";
	}

	@Override
	protected void reset() {
		this.prefixes = new LinkedHashMap<>();
		this.suffixes = new LinkedHashMap<>();
		this.prefixes.put("the_greedy", new Title("The Greedy", "#FFD700"));
		this.prefixes.put("vault_hunter", new Title("Vault Hunter", "#55FFFF"));
		this.suffixes.put("of_the_vault", new Title("of the Vault", "#AA00AA"));
	}

	public Optional<Title> get(Affix affix, String titleId) {
		Map<String, Title> titles = this.getAll(affix);
		// A map left null by the loaded file gives empty rather than a NullPointerException, and
		// an unknown id gives empty through ofNullable.
		return titles == null ? Optional.empty() : Optional.ofNullable(titles.get(titleId));
	}

	public Map<String, Title> getAll(Affix affix) {
		// Any value other than PREFIX, null included, selects the suffixes.
		return affix == Affix.PREFIX ? this.prefixes : this.suffixes;
	}

	public static class Title {
		@Expose private Map<PlayerTitlesData.Type, Display> display = new LinkedHashMap<>();

		public Title(String text, String color) {
			// This constructor gives every place type the same text and colour. A loaded title may
			// list fewer types, so getDisplay can return null for a missing one.
			for (PlayerTitlesData.Type type : PlayerTitlesData.Type.values()) {
				this.display.put(type, new Display(text, color));
			}
		}

		public Display getDisplay(PlayerTitlesData.Type type) {
			return this.display.get(type);
		}
	}

	public static class Display {
		@Expose private String text;
		@Expose private String color;

		public Display(String text, String color) {
			this.text = text;
			this.color = color;
		}

		public String getText() {
			return this.text;
		}

		public Optional<Component> getComponent() {
			if (this.text == null) {
				return Optional.empty();
			}
			// With no colour, or one that converts to a null TextColor, the text comes back
			// unstyled; otherwise a style carrying that colour is applied.
			TextColor textColor = this.color == null ? null : TextColor.m_131268_(this.color);
			return Optional.of(textColor == null ? new TextComponent(this.text) : new TextComponent(this.text).m_6270_(Style.f_131099_.m_131148_(textColor)));
		}
	}
}
