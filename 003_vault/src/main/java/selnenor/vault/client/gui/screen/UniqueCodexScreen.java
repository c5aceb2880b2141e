/*
 * Shows a two-column book screen of unique gear. The first pages are an index grouped by slot
 * type, and the pages after it each show two codex entries with a title, a gear model preview, a
 * possible-roll tooltip and a wrapped description. Every page change goes through setActivePage,
 * which rebuilds the page's elements via initPageElements, sets the arrow buttons and requests a
 * layout. Routing, button state and index links all depend on introductionPageCount, which is
 * recounted only when index page 0 is built.
 */
package selnenor.vault.client.gui.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.datafixers.util.Pair;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.ButtonElement;
import selnenor.vault.client.gui.framework.element.ClickableLabelElement;
import selnenor.vault.client.gui.framework.element.GearModelPreviewElement;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.ILayoutStrategy;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.render.Tooltips;
import selnenor.vault.client.gui.framework.screen.AbstractElementScreen;
import selnenor.vault.client.gui.framework.screen.layout.ScreenLayout;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.client.gui.framework.text.TextAlign;
import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.config.UniqueCodexConfig;
import selnenor.vault.config.UniqueGearConfig;
import selnenor.vault.config.gear.VaultGearTierConfig;
import selnenor.vault.dynamodel.DynamicModel;
import selnenor.vault.gear.GearRollHelper;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeRegistry;
import selnenor.vault.gear.attribute.config.ConfigurableAttributeGenerator;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.util.function.Memo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

import org.jetbrains.annotations.NotNull;


public class UniqueCodexScreen extends AbstractElementScreen {

	/**
	 * Arrow buttons whose enabled and visible state setActivePage sets on every page change,
	 * hiding each one at its end of the book.
	 */
	private final ButtonElement<?> btnPrev;
	private final ButtonElement<?> btnNext;

	/**
	 * Book page index: 0 through introductionPageCount are index pages, and higher values are
	 * entry spreads.
	 */
	private int activePage = 0;
	/**
	 * Elements owned by the current page only; initPageElements removes them from the screen
	 * before building the next page.
	 */
	private List<AbstractSpatialElement<?>> pageElements;

	/**
	 * Right index column starts at HALF_PAGE_WIDTH + 35 = 155, the same x as the right entry page.
	 */
	private static final int HALF_PAGE_WIDTH = 120;
	private static final int PAGE_START_Y = 30;
	private static final int LINE_HEIGHT = 10;
	/**
	 * Lowest y a category block may reach before it moves to the other column or page.
	 */
	private static final int MAX_PAGE_HEIGHT = 190;

	// Number of introduction (index) pages, shared by all pages
	private int introductionPageCount = 1;

	/** Opens the codex; kept here so that the item's class names no client class a server lacks. */
	public static void open() {
		Minecraft.m_91087_().m_91152_(new UniqueCodexScreen());
	}

	public UniqueCodexScreen() {
		super(new TextComponent("Unique Codex"), ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);

		// Matches the background texture size, so both nav buttons at y 213 sit inside it.
		this.setGuiSize(Spatials.size(288, 246));

		this.pageElements = new ArrayList<>();

		this.addElement(new TextureAtlasElement<>(Spatials.size(288, 246), ScreenTextures.UNIQUE_CODEX_BACKGROUND)
				.layout(this.translateWorldSpatial()));

		this.addElement(this.btnPrev = new ButtonElement<>(Spatials.positionXY(25, 213),
						ScreenTextures.UNIQUE_CODEX_NAV_LEFT, () -> setActivePage(getActivePage() - 1)))
				.layout(this.translateWorldSpatial());
		this.addElement(this.btnNext = new ButtonElement<>(Spatials.positionXY(245, 213),
						ScreenTextures.UNIQUE_CODEX_NAV_RIGHT, () -> setActivePage(getActivePage() + 1)))
				.layout(this.translateWorldSpatial());

		// activePage is already 0 here, so no page sound plays; building page 0 also recounts the
		// index pages.
		this.setActivePage(0);
	}

	public int getActivePage() {
		return activePage;
	}

	public void setActivePage(int activePage) {
		// Sound plays only when a player exists and the page really changes.
		if (Minecraft.m_91087_().f_91074_ != null && this.activePage != activePage) {
			Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_11713_, 1, 1);
		}

		this.activePage = activePage;

		boolean hasPreviousPage = activePage > 0;
		// Example: introductionPageCount 1 and 5 codex pages give getPageCount 1 + 3 = 4, so Next
		// shows on pages 0 to 3. This runs before initPageElements, so on page 0 it uses the count
		// from before that page's recount.
		boolean hasNextPage = activePage < getPageCount();

		this.initPageElements(activePage);

		this.btnPrev.setEnabled(hasPreviousPage);
		this.btnPrev.setVisible(hasPreviousPage);
		this.btnNext.setEnabled(hasNextPage);
		this.btnNext.setVisible(hasNextPage);

		// New elements have no screen position until the layout pass runs.
		ScreenLayout.requestLayout();
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);

		// 256 is the GLFW Escape key code; returning true consumes the press so the superclass
		// never sees it.
		if (keyCode == 256 || Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(key)) {
			this.m_7379_();
			return true;
		}

		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	/**
	 * Removes the old page's elements, builds the new ones, then adds them to the screen. The
	 * render helpers may replace pageElements with a new list, so the add loop reads the field
	 * after they return.
	 */
	protected void initPageElements(int activePage) {
		if (pageElements != null) {
			pageElements.forEach(this::removeElement);
		}

		pageElements = new ArrayList<>();

		// Example with introductionPageCount 1: pages 0 and 1 go to the index renderer, and page 2
		// becomes spread 1, showing codex pages 0 and 1.
		if (activePage <= introductionPageCount) {
			renderIntroductionPage(activePage);
		} else {
			// Adjust page number to account for introduction pages
			renderItemPages(activePage - introductionPageCount);
		}

		for (AbstractSpatialElement<?> e : pageElements) {
			this.addElement(e);
		}
	}

	// Calculate the number of pages needed for the index first
	private void calculateIntroductionPageCount() {
		// Replays the index column layout without building elements: a left column, then a right
		// column, then a new page. The result is the number of pages the index needs.
		UniqueCodexConfig.IntroductionPage intro = ModConfigs.UNIQUE_CODEX.getIntroduction();
		Map<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>> index = intro.getIndex();

		int pageCount = 0;
		// The first page starts at 50 to leave room for the title.
		int currentY = PAGE_START_Y + 20;
		boolean isRightPage = false;

		for (Map.Entry<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>> entry : index.entrySet()) {
			// Skip null slot types
			if (entry.getKey() == null) continue;

			// A category block is a header line plus one line per unique plus 5 of spacing.
			// Example: 3 uniques give 10 + 30 + 5 = 45, so blocks starting at 50 end at 95, 140
			// and 185, and a fourth (230 > 190) moves to the right column at 30.
			int categoryHeight = LINE_HEIGHT + (entry.getValue().size() * LINE_HEIGHT) + 5;

			// Check if we need a new page
			if (!isRightPage && currentY + categoryHeight > MAX_PAGE_HEIGHT) {
				isRightPage = true;
				currentY = PAGE_START_Y;
			}
			// These are two separate checks, so a block that fits neither column moves to the left
			// column of the next page in the same pass.
			if (isRightPage && currentY + categoryHeight > MAX_PAGE_HEIGHT) {
				pageCount++;
				isRightPage = false;
				currentY = PAGE_START_Y;
			}

			currentY += categoryHeight;
		}

		// Add 1 for the current page (the one we're building)
		this.introductionPageCount = pageCount + 1;
	}

	// ============ INTRODUCTION INDEX PAGES ============
	private void renderIntroductionPage(int pageNum) {
		// Calculate the total introduction pages whenever the first page renders
		if (pageNum == 0) {
			// Page 0 is built first whenever the screen opens, so the count is ready before later
			// index pages or links use it.
			calculateIntroductionPageCount();
		}

		UniqueCodexConfig.IntroductionPage intro = ModConfigs.UNIQUE_CODEX.getIntroduction();

		// renderIndexEntries replaces this list again, and it adds the title itself.
		pageElements = new ArrayList<>();

		// Title only on very first page
		if (pageNum == 0) {
			this.pageElements.add(new LabelElement(Spatials.positionXY(20, 20).size(240, 10),
					new TextComponent("Unique Codex").m_6270_(Style.f_131099_.m_131148_(TextColor.m_131268_("#7D520E"))
							.m_131136_(true)), LabelTextStyle.defaultStyle().align(TextAlign.CENTER))
					.layout(this.translateWorldSpatial()));
		}

		// Render the index entries (same function used for all pages)
		renderIndexEntries(intro.getIndex(), pageNum);
	}

	// Function to render index entries - used for BOTH introduction and additional index pages
	// The function renders across multiple pages and shows only the items that go on targetPageNum
	private void renderIndexEntries(Map<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>> index, int targetPageNum) {
		// Actually render the entries
		pageElements = new ArrayList<>();
		
		// Add title if this is the first page (page 0)
		if (targetPageNum == 0) {
			this.pageElements.add(new LabelElement(Spatials.positionXY(20, 20).size(240, 10),
					new TextComponent("Unique Codex").m_6270_(Style.f_131099_.m_131148_(TextColor.m_131268_("#7D520E"))
							.m_131136_(true)), LabelTextStyle.defaultStyle().align(TextAlign.CENTER))
					.layout(this.translateWorldSpatial()));
		}
		// The first pass walks every category with the same height rules to find which page each
		// lands on. The second pass lays out only the categories for targetPageNum.
		int currentPage = 0;
		int leftY = 50; // Account for title space on first page
		int rightY = PAGE_START_Y;
		boolean onRightSide = false;

		// Pre-calculate which categories go on targetPageNum
		List<Map.Entry<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>>> categoriesToRender = new ArrayList<>();

		for (Map.Entry<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>> entry : index.entrySet()) {
			// Skip null slot types
			if (entry.getKey() == null) continue;

			int categoryHeight = LINE_HEIGHT + (entry.getValue().size() * LINE_HEIGHT) + 5;

			// Check if we need a new page/side switch
			if (!onRightSide && leftY + categoryHeight > MAX_PAGE_HEIGHT) {
				// Right-column blocks restart at PAGE_START_Y, since that column has no title.
				onRightSide = true;
				rightY = PAGE_START_Y;
			} else if (onRightSide && rightY + categoryHeight > MAX_PAGE_HEIGHT) {
				// A block that overflows the right column starts the left column of a new page.
				currentPage++;
				onRightSide = false;
				leftY = PAGE_START_Y;
				rightY = PAGE_START_Y;
			}

			// If this category is on our target page, add it to the list
			if (currentPage == targetPageNum) {
				// Categories are only collected here; their on-screen positions are worked out
				// again in the second pass.
				categoriesToRender.add(entry);
			}

			// Update positions for next category
			if (onRightSide) {
				rightY += categoryHeight;
			} else {
				leftY += categoryHeight;
			}
		}

		// Now actually render the categories that belong on targetPageNum
		leftY = targetPageNum == 0 ? 50 : PAGE_START_Y; // Account for title space on first page
		rightY = PAGE_START_Y;
		onRightSide = false;

		for (Map.Entry<UniqueCodexConfig.IntroductionPage.SlotType, List<ResourceLocation>> entry : categoriesToRender) {
			int categoryHeight = LINE_HEIGHT + (entry.getValue().size() * LINE_HEIGHT) + 5;

			// Check if we need to switch sides (same logic as calculation)
			if (!onRightSide && leftY + categoryHeight > MAX_PAGE_HEIGHT) {
				// Only a move from left to right happens here, because the first pass already made
				// sure every collected category fits on this page.
				onRightSide = true;
			}

			int xPos = onRightSide ? HALF_PAGE_WIDTH + 35 : 20;
			int yPos = onRightSide ? rightY : leftY;

			// Category header
			this.pageElements.add(new LabelElement(Spatials.positionXY(xPos, yPos).size(110, 10),
					new TextComponent(formatSlotName(entry.getKey())).m_6270_(Style.f_131099_
							.m_131148_(TextColor.m_131268_("#7D520E"))), LabelTextStyle.defaultStyle().align(TextAlign.LEFT))
					.layout(this.translateWorldSpatial()));

			// Entry lines go directly under the category header, one LINE_HEIGHT apart.
			int itemY = yPos + LINE_HEIGHT;
			for (ResourceLocation uniqueId : entry.getValue()) {
				// Each entry is a clickable label that jumps to the spread holding that unique's
				// codex page.
				this.pageElements.add(new ClickableLabelElement(Spatials.positionXY(xPos, itemY).size(100, 10),
						new TextComponent("- " + getUniqueName(uniqueId)).m_130940_(ChatFormatting.BLACK),
						TextColor.m_131270_(ChatFormatting.BLACK),
						TextColor.m_131270_(ChatFormatting.DARK_GRAY), TextColor.m_131270_(ChatFormatting.GRAY),
						LabelTextStyle.defaultStyle().align(TextAlign.LEFT), () -> {
					int pageIndex = ModConfigs.UNIQUE_CODEX.getPageIndex(uniqueId);
					// Example with introductionPageCount 1: pageIndex 3 is on spread 3 / 2 = 1, so
					// the target is 1 + 1 + 1 = 3, which initPageElements turns into spread 2,
					// showing codex pages 2 and 3.
					if (pageIndex >= 0) {
						// pageIndex is the global index across all content pages, convert to item page number
						int itemPageNumber = pageIndex / 2;
						// Add introduction page count to get the actual page number
						int actualPageNumber = introductionPageCount + itemPageNumber;
						// Jump directly to that page
						setActivePage(actualPageNumber + 1);
					}
				}, true).layout(this.translateWorldSpatial()));

				itemY += LINE_HEIGHT;
			}

			// Update Y position for appropriate column
			if (onRightSide) {
				// The 5-pixel gap after the last entry matches the + 5 in categoryHeight.
				rightY = itemY + 5;
			} else {
				leftY = itemY + 5;
			}
		}
	}

	// ============ ITEM PAGES ============
	private void renderItemPages(int activePage) {
		// Spread n shows codex pages 2(n-1) and 2(n-1)+1, so spread 1 shows pages 0 and 1. Either
		// page may be null at the end of an odd list, and that side is then left empty.
		UniqueCodexConfig.UniqueCodexPage leftPage = ModConfigs.UNIQUE_CODEX.getPage((activePage - 1) * 2);
		UniqueCodexConfig.UniqueCodexPage rightPage = ModConfigs.UNIQUE_CODEX.getPage((activePage - 1) * 2 + 1);

		if (leftPage != null) renderItemPage(leftPage, true);
		if (rightPage != null) renderItemPage(rightPage, false);
	}

	private void renderItemPage(UniqueCodexConfig.UniqueCodexPage page, boolean isLeftPage) {

		// 155 is the right column x, matching the index layout.
		int xOffset = isLeftPage ? 20 : 155;

		Component text = page.getTitle();

		this.pageElements.add(new LabelElement(Spatials.positionXY(xOffset, 30).size(100, 20), text,
				LabelTextStyle.defaultStyle().align(TextAlign.LEFT)).layout(this.translateWorldSpatial()));

		// The badge sits at y 35 - 9 - 10 = 16, above the title at y 30.
		if (page.isNewInUpdate()) {
			Minecraft.m_91087_().f_91062_.m_92852_(text); // This method expects FormattedText
			// 9 is the font line height
			this.pageElements.add(new TextureAtlasElement(
					Spatials.positionXY(xOffset, 35 - 9 - 10), ScreenTextures.NEW_BADGE)
					.layout(this.translateWorldSpatial()));
		}

		// Dynamic suppliers with memoization
		Supplier<ItemStack> stackSupplier = Memo.reactive(() -> getItemStackForPage(page.getUniqueId()),
				page::getUniqueId);

		// Both suppliers are keyed on the page's unique id. The tooltip reads the preview stack,
		// so they describe the same item.
		Supplier<List<Component>> tooltipSupplier = Memo.reactive(
				() -> createPossibleRollTooltip(stackSupplier.get(), page.getUniqueId()), page::getUniqueId);

		// A null fourth argument is passed to the preview element, and the tooltip comes from the
		// memoized supplier instead.
		this.pageElements.add(new GearModelPreviewElement(Spatials.positionXY(xOffset, 45), Spatials.size(110, 62),
				stackSupplier, null).tooltip(Tooltips.multi(tooltipSupplier))
				.layout(this.translateWorldSpatial()));

		// description
		this.pageElements.add(
				new LabelElement(Spatials.positionXY(xOffset, 113).width(100), page.getDescription(),
						LabelTextStyle.defaultStyle().wrap().left()).layout(restrictWidth(100)));
	}

	/**
	 * Lists the value range each modifier group of this unique can roll at the player's current
	 * vault level. Returns an empty list when the unique has no gear entry or the stack has no
	 * tier config.
	 */
	private List<Component> createPossibleRollTooltip(ItemStack stack, ResourceLocation uniqueId) {
		// Check for gear roll types available
		Optional<UniqueGearConfig.Entry> entryOpt = ModConfigs.UNIQUE_GEAR.getEntry(uniqueId);

		if (entryOpt.isEmpty()) {
			return List.of();
		}

		VaultGearTierConfig cfg = VaultGearTierConfig.getConfig(stack).orElse(null);
		if (cfg == null) {
			return List.of();
		}

		int level = VaultBarOverlay.vaultLevel;
		// Groups come from both explicit modifier ids and tags; the set drops duplicates and keeps
		// first-seen order.
		Set<VaultGearTierConfig.ModifierTierGroup> groups = new LinkedHashSet<>();

		UniqueGearConfig.Entry entry = entryOpt.get();

		entry.getModifierIdentifiers().forEach((affix, ids) -> {
			ids.forEach(id -> {
				VaultGearTierConfig.ModifierTierGroup group = cfg.getTierGroup(id);
				if (group != null) {
					groups.add(group);
				}
			});
		});

		entry.getModifierTags().forEach(tag -> {
			cfg.getGenericGroupsWithModifierTag(tag).forEach(tpl -> groups.add(tpl.m_14419_()));
		});

		List<Component> tooltip = new ArrayList<>();
		for (VaultGearTierConfig.ModifierTierGroup group : groups) {
			VaultGearAttribute<?> attribute = VaultGearAttributeRegistry.getAttribute(group.getAttribute());
			if (attribute == null) {
				continue;
			}

			// Groups with no tiers at this level are skipped, so the tooltip changes as the vault
			// level changes.
			List<VaultGearTierConfig.ModifierTier<?>> tiers = group.getModifiersForLevel(level);
			if (tiers.isEmpty()) {
				continue;
			}

			// The range spans the tiers with the lowest and highest minimum level. Ties keep the
			// earliest tier in list order, and a single tier gives a range from itself to itself.
			VaultGearTierConfig.ModifierTier<?> min = tiers.get(0);
			VaultGearTierConfig.ModifierTier<?> max = tiers.get(0);

			for (VaultGearTierConfig.ModifierTier<?> tier : tiers) {
				if (tier.getMinLevel() < min.getMinLevel()) {
					min = tier;
				}

				if (tier.getMinLevel() > max.getMinLevel()) {
					max = tier;
				}
			}

			Object minCfg = min.getModifierConfiguration();
			Object maxCfg = max.getModifierConfiguration();

			ConfigurableAttributeGenerator generator = attribute.getGenerator();
			MutableComponent range = generator.getConfigRangeDisplay(attribute.getReader(), minCfg, maxCfg);

			// A generator that returns no range display leaves that group out of the tooltip.
			if (range == null) {
				continue;
			}

			MutableComponent cmp = attribute.getReader().formatConfigDisplay(LogicalSide.CLIENT, range);

			tooltip.add(cmp);
		}

		return tooltip;
	}

	/**
	 * Builds a preview stack marked as a unique at the player's vault level. It falls back to the
	 * error item when there is no gear entry or no model can be picked.
	 */
	private ItemStack getItemStackForPage(ResourceLocation uniqueId) {
		Optional<UniqueGearConfig.Entry> entryOpt = ModConfigs.UNIQUE_GEAR.getEntry(uniqueId);

		// This sword stays as the preview base if the picked model has no registered item.
		ItemStack stack = new ItemStack(ModItems.SWORD);

		if (entryOpt.isPresent()) {
			// A unique entry with no models is shown as a jewel.
			if (entryOpt.get().getModels() == null) {
				// Jewel Preview
				stack = new ItemStack(ModItems.JEWEL);

				// The gear data is changed on a copy read from the stack, so it must be written
				// back before initializeGear reads the stack.
				VaultGearData data = VaultGearData.read(stack);
				data.setRarity(VaultGearRarity.UNIQUE);
				data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_ROLL_TYPE, entryOpt.get().getId().toString());
				data.createOrReplaceAttributeValue(ModGearAttributes.UNIQUE_ITEM_KEY, uniqueId);
				data.setItemLevel(VaultBarOverlay.vaultLevel);

				data.write(stack);

				GearRollHelper.initializeGear(stack, getMinecraft().f_91074_);
				return stack;
			}

			// Picks one of the entry's models at random, so the preview can differ each time a
			// stack is rebuilt.
			ResourceLocation model = entryOpt.get().getModels().getRandom().orElse(null);
			if (model == null) {
				return new ItemStack(ModItems.ERROR_ITEM);
			}

			Optional<Pair<? extends DynamicModel<?>, Item>> item = ModDynamicModels.REGISTRIES
					.getModelAndAssociatedItem(model);

			if (item.isPresent()) {
				stack = new ItemStack(item.get().getSecond());
			}

			VaultGearData data = VaultGearData.read(stack);

			// Make sure the item has unique relevant model data
			data.setRarity(VaultGearRarity.UNIQUE);
			// The roll type and unique key are what tie this stack to the unique's entry and
			// model.
			data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_ROLL_TYPE, entryOpt.get().getId().toString());
			data.createOrReplaceAttributeValue(ModGearAttributes.UNIQUE_ITEM_KEY, uniqueId);
			data.setItemLevel(VaultBarOverlay.vaultLevel);

			data.write(stack);

			GearRollHelper.initializeGear(stack, getMinecraft().f_91074_);

			return stack;
		} else {
			return new ItemStack(ModItems.ERROR_ITEM);
		}
	}

	private String formatSlotName(UniqueCodexConfig.IntroductionPage.SlotType slot) {
		// A null slot and an unlisted slot get different fallback labels.
		if (slot == null) return "Unknown Type";
		return switch (slot) {
			case HEAD -> "Helmets";
			case CHEST -> "Chestplates";
			case LEGS -> "Leggings";
			case FEET -> "Boots";
			case SWORD -> "Swords";
			case AXE -> "Axes";
			case OFFHAND -> "Shields/Wands/Foci";
			case SHIELD -> "Shields";
			case WAND -> "Wands";
			case FOCUS -> "Foci";
			case JEWEL -> "Jewels";
			case MAGNET -> "Magnets";
			default -> "Unknown";
		};
	}

	/**
	 * Uses the title of the first codex page for this id. When no page matches, it falls back to
	 * the identifier's own text. Each call scans the whole page list.
	 */
	private String getUniqueName(ResourceLocation uniqueId) {
		return ModConfigs.UNIQUE_CODEX.getPages().stream()
				.filter(page -> page.getUniqueId().equals(uniqueId))
				.findFirst()
				.map(page -> page.getTitle().getString())
				.orElse(uniqueId.m_135815_());
	}

	@NotNull
	protected ILayoutStrategy restrictWidth(int width) {
		// Places the element in world space offset by the GUI origin and forces its width, which
		// makes wrapping labels break at that width.
		return (screen, gui, parent, world) -> world.translateXY(this.getGuiSpatial()).width(width);
	}

	@NotNull
	protected ILayoutStrategy restrictHeight(int height) {
		return (screen, gui, parent, world) -> world.translateXY(this.getGuiSpatial()).height(height);
	}

	@NotNull
	protected ILayoutStrategy restrictSize(int width, int height) {
		return (screen, gui, parent, world) -> world.translateXY(this.getGuiSpatial()).size(width, height);
	}

	private int getPageCount() {
		// Two codex pages per spread, rounded up; example: 5 pages need 3 spreads. The sum is the
		// highest valid page index, not a count of pages.
		int uniquePageCount = (int) Math.ceil(ModConfigs.UNIQUE_CODEX.getPages().size() / 2.0);
		return introductionPageCount + uniquePageCount;
	}
}
