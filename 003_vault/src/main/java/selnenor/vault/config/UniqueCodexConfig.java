/*
 * Holds the codex introduction index, which maps a slot type to unique ids, and a flat page list
 * whose positions are the reading order. getPage and getPageIndex translate between a position and
 * a unique id. They return null or -1 instead of throwing, so callers paging forward or back can
 * stop at either end. Pages build fresh TextComponents from their stored strings on each call.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Loads from "unique_codex": the codex's index of unique gear by slot type and one page per unique
 * (title, description, whether it is new in this update), in reading order.
 */
public class UniqueCodexConfig extends Config {
	@Expose private IntroductionPage introduction;
	@Expose private List<UniqueCodexPage> pages;

	@Override
	public String getName() {
		return "unique_codex";
	}

	@Override
	protected void reset() {
		this.introduction = new IntroductionPage();
		// The ArrayList copy keeps the default index list mutable, which List.of alone would not.
		this.introduction.index.put(IntroductionPage.SlotType.SWORD, new ArrayList<>(List.of(VaultMod.id("vault_blade"))));
		// Wrapping in an ArrayList here likewise leaves the default page list open to adds and
		// removes.
		this.pages = new ArrayList<>(List.of(new UniqueCodexPage(VaultMod.id("vault_blade"), "Vault Blade",
				"A blade forged from the vault's own stone. It remembers every vault it has cut through.", true)));
	}

	public IntroductionPage getIntroduction() {
		return this.introduction;
	}

	public List<UniqueCodexPage> getPages() {
		return this.pages;
	}

	/** The page at this place in reading order; null past either end. */
	@Nullable
	public UniqueCodexPage getPage(int index) {
		// Example: with three pages, indices 0 to 2 return pages, while -1 or 3 return null.
		return index >= 0 && index < this.pages.size() ? this.pages.get(index) : null;
	}

	/** The place of the first page of this unique; -1 for none. */
	public int getPageIndex(ResourceLocation uniqueId) {
		// Scans in reading order, so when a unique has several pages the earliest one wins.
		for (int i = 0; i < this.pages.size(); i++) {
			// Every page needs a uniqueId, because equals is called on the page's id and not on
			// the argument.
			if (this.pages.get(i).getUniqueId().equals(uniqueId)) {
				return i;
			}
		}
		return -1;
	}

	public static class IntroductionPage {
		@Expose private Map<SlotType, List<ResourceLocation>> index = new LinkedHashMap<>();

		public Map<SlotType, List<ResourceLocation>> getIndex() {
			return this.index;
		}

		public enum SlotType {
			HEAD, CHEST, LEGS, FEET, SWORD, AXE, OFFHAND, SHIELD, WAND, FOCUS, JEWEL, MAGNET
		}
	}

	public static class UniqueCodexPage {
		@Expose private ResourceLocation uniqueId;
		@Expose private String title;
		@Expose private String description;
		@Expose private boolean newInUpdate;

		public UniqueCodexPage(ResourceLocation uniqueId, String title, String description, boolean newInUpdate) {
			this.uniqueId = uniqueId;
			this.title = title;
			this.description = description;
			this.newInUpdate = newInUpdate;
		}

		public ResourceLocation getUniqueId() {
			return this.uniqueId;
		}

		public Component getTitle() {
			// Each call builds a new component from the stored title string.
			return new TextComponent(this.title);
		}

		public Component getDescription() {
			return new TextComponent(this.description);
		}

		public boolean isNewInUpdate() {
			return this.newInUpdate;
		}
	}
}
