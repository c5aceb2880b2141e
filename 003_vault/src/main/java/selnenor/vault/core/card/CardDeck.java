/*
 * Holds a deck of cards keyed by CardPos, plus a list of deck modifiers and a socket count, and
 * derives combined gear attributes and tooltip text from them. addModifier stores its own
 * populated copy of each modifier and keeps either it or the matching modifier already in the
 * deck, whichever wins isBetter. getSnapshotAttributes gathers each card entry's attribute values
 * and scales them by getModifierValue times getGreedMultiplier. It then merges values per
 * attribute and sorts them, and addText renders that list above task loot texts and the socket
 * row. The deck is written and read as bits, NBT and JSON, and every reader clears the cards and
 * modifiers before refilling them.
 */
package selnenor.vault.core.card;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.card.modifier.card.GreedCardModifier;
import selnenor.vault.core.card.modifier.card.TaskLootCardModifier;
import selnenor.vault.core.card.modifier.deck.DeckModifier;
import selnenor.vault.core.card.modifier.deck.IPopulateOnApplyModifier;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.SerializableAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.comparator.VaultGearAttributeComparator;
import selnenor.vault.gear.reader.VaultGearModifierReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.item.TooltipFlag;

public class CardDeck implements ISerializable<CompoundTag, JsonObject> {
    /**
     * Shared adapter that builds decks through the no-argument constructor; the serialisation
     * methods below then fill the instance.
     */
    public static final SerializableAdapter<CardDeck, CompoundTag, JsonObject> ADAPTER = Adapters.of(CardDeck::new, true);

    /**
     * Null until setUuid or a read; readNbt and readJson fill a fallback when the value is absent,
     * while readBits throws instead.
     */
    private UUID uuid;
    /**
     * Insertion-ordered so serialisation output and the grouping order in getSnapshotAttributes
     * follow the order slots were added. Values may be null, because readBits and readNbt store
     * null for a card that fails to read, so every loop here skips null cards.
     */
    private final Map<CardPos, Card> cards;
    private final List<DeckModifier<?>> modifiers;
    /**
     * -1 means no socket UI: addText draws sockets only when this is above zero, and
     * removeDeckModifiers and the readBits fallback restore -1.
     */
    private int socketCount = -1;

    public CardDeck() {
        this.cards = new LinkedHashMap<>();
        this.modifiers = new ArrayList<>();
    }

    /**
     * Copies the given map, so later changes to the argument do not reach the deck, and keeps the
     * argument's iteration order.
     */
    public CardDeck(Map<CardPos, Card> cards) {
        this.cards = new LinkedHashMap<>(cards);
        this.modifiers = new ArrayList<>();
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the live key set rather than a copy, so it reflects later setCard calls, and
     * removing a key through it removes that card from the deck.
     */
    public Set<CardPos> getSlots() {
        return this.cards.keySet();
    }

        public Map<CardPos, Card> getCards() {
            // Return an unmodifiable view so callers can read the map but cannot
            // modify the deck directly. Use setCard(...) to change it.
            return Collections.unmodifiableMap(this.cards);
        }

    /**
     * Empty both when the slot is absent and when the slot holds a null card.
     */
    public Optional<Card> getCard(CardPos pos) {
        return Optional.ofNullable(this.cards.get(pos));
    }

        /**
         * Replaces any card at pos in place; a new position goes to the end of the iteration
         * order, and a null card is accepted.
         */
        public void setCard(CardPos pos, Card card) {
            this.cards.put(pos, card);
        }

    public List<DeckModifier<?>> getModifiers() {
        return Collections.unmodifiableList(this.modifiers);
    }

    /**
     * First match in list order; a null id never matches, not even modifiers whose own id is null.
     */
    public Optional<DeckModifier<?>> getModifierById(String id) {
        if (id == null) return Optional.empty();
        return this.modifiers.stream().filter(modifier -> id.equals(modifier.getId())).findFirst();
    }

    /**
     * With an id, an id match wins; otherwise the first id-less modifier of exactly the same class
     * is used. Without an id, the first modifier of the same class matches whatever its id. Class
     * equality is exact, so subclasses never match.
     */
    public Optional<DeckModifier<?>> getMatchingModifier(DeckModifier<?> modifier) {
        if (modifier == null) return Optional.empty();
        if (modifier.getId() != null) {
            Optional<DeckModifier<?>> anyMatch = this.getModifierById(modifier.getId());
            if (anyMatch.isPresent()) return anyMatch;
            return this.modifiers.stream()
                    .filter(mod -> mod.getId() == null && mod.getClass() == modifier.getClass())
                    .findFirst();
        }
        return this.modifiers.stream().filter(mod -> mod.getClass() == modifier.getClass()).findFirst();
    }

        public void addModifier(DeckModifier<?> modifier, RandomSource random) {
        // Round-trips the modifier through the NBT adapter so the deck keeps its own instance; if
        // writing or reading yields nothing, the call quietly does nothing.
        DeckModifier<?> copy = (DeckModifier<?>) DeckModifier.ADAPTER.writeNbt(modifier).flatMap(DeckModifier.ADAPTER::readNbt).orElse(null);
        if (copy == null) return;

        // Ensure the modifier has been populated (values rolled) before comparing/merging
        if (!copy.isPopulated()) {
            // Rolling happens before matching so that isBetter below compares populated values.
            copy.onPopulate(random);
        }

        DeckModifier<?> existing = this.getMatchingModifier(copy).orElse(null);

        // A matching modifier without an id takes over the id of the new one
        if (existing != null && existing.getId() == null && copy.getId() != null) {
            // The id is adopted before isBetter runs, so the existing modifier keeps the new id
            // even when the new modifier is then discarded.
            existing.setId(copy.getId());
        }

        if (existing != null) {
            // If the existing modifier is better, ignore the new one. Otherwise remove the existing one.
            if (existing.isBetter(copy)) return;
            // The replacement is appended at the end below, so replacing a modifier moves it to
            // the back of the list and of the tooltip.
            this.modifiers.remove(existing);
        }

        // Let the modifier populate the deck when it is applied.
        if (copy instanceof IPopulateOnApplyModifier populator) {
            // Runs while the old match is already removed and the copy is not yet added, so the
            // deck's modifier list at this point holds neither.
            populator.populateOnApply(this, random);
        }

        this.modifiers.add(copy);
    }

    public void clearModifiers() {
        this.modifiers.clear();
    }

    /**
     * Product of every modifier's factor, starting at 1: no modifiers gives 1.0, and factors 1.5
     * and 0.8 give 1.2.
     */
    public float getModifierValue(Card card, CardPos pos) {
        float total = 1.0F;
        for (DeckModifier<?> modifier : this.modifiers) {
            total *= modifier.getModifierValue(card, pos, this);
        }

        return total;
    }

    /**
     * Sums the contributions above 1 from every greed modifier on every card in the deck,
     * including the card being asked about. Returns at least 1. Two contributions of 1.5 and 2.0
     * give 3.5, not a product of 3.0. A single contribution of 0.9 is ignored and the result is
     * 1.0.
     */
    public float getGreedMultiplier(CardPos pos, Card card) {
        float greed = 0.0F;
        for (Map.Entry<CardPos, Card> entry : this.cards.entrySet()) {
            Card c = entry.getValue();
            if (c == null) continue;
            CardPos key = entry.getKey();
            for (CardEntry cardEntry : c.getEntries()) {
                CardModifier modifier = cardEntry.getModifier();
                if (modifier instanceof GreedCardModifier greedModifier) {
                    float g = greedModifier.getGreedMultiplier(c.getTier(), key, pos, card, this);
                    if (g > 1.0F) {
                        greed += g;
                    }
                }
            }
        }

        return Math.max(1.0F, greed);
    }

    public int getSocketCount() {
        return this.socketCount;
    }

    public void setSocketCount(int socketCount) {
        this.socketCount = socketCount;
    }

    /**
     * Output order is fixed: scaled snapshot attributes, then task loot texts, then the socket
     * block and the modifier texts when socketCount is above zero.
     */
    public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time) {
        // Add snapshot attributes at the top
        this.getSnapshotAttributes().forEach(instance -> {
            // Assumes every attribute reader is a VaultGearModifierReader; attributes whose
            // display text is null add no line.
            MutableComponent text = ((VaultGearModifierReader) instance.getAttribute().getReader()).getDisplay(instance, VaultGearModifier.AffixType.PREFIX);
            if (text != null) {
                tooltip.add(VaultGearModifierReader.applyAccessibilityColour(text));
            }
        });

        // Add task loot card texts, sorted by card name
        this.cards.entrySet().stream()
                .sorted(Comparator.comparing(e -> {
                    Card c = e.getValue();
                    return Optional.ofNullable(c).map(Card::getFirstName).map(Component::getString).orElse("");
                }, String.CASE_INSENSITIVE_ORDER))
                .forEachOrdered(slot -> {
                    Card card = slot.getValue();
                    if (card == null) return;
                    for (CardEntry entry : card.getEntries()) {
                        CardModifier mod = entry.getModifier();
                        if (mod instanceof TaskLootCardModifier) {
                            TaskLootCardModifier trackerMod = (TaskLootCardModifier)mod;
                            // Runs the modifier's text callback inside a context carrying this
                            // deck, the slot and the card; the lambda returns null because with
                            // takes a value-returning callback.
                            CardTooltipContext.with(this, slot.getKey(), card, () -> {
                                trackerMod.addText(tooltip, minIndex, flag, time, card.getTier());
                                return null;
                            });
                        }
                    }
                });

        // Add Sockets UI
        if (this.socketCount > 0) {
            tooltip.add(TextComponent.f_131282_);
            // Every modifier counts as a used socket. With socketCount 3 and one modifier the line
            // shows one filled and two hollow hexagons. If modifiers outnumber sockets, the empty
            // count clamps to 0 while the filled count still shows every modifier.
            int usedSockets = this.modifiers.size();
            int maxSockets = this.socketCount;
            int emptySockets = Math.max(0, maxSockets - usedSockets);
            
            // Create separate components for different colored hexagons
            MutableComponent socketLine = new TextComponent("Sockets: ")
                    .m_7220_(new TextComponent("⬢ ".repeat(usedSockets)).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(new TextComponent("⬡ ".repeat(emptySockets)).m_130940_(ChatFormatting.GRAY));
            
            tooltip.add(socketLine);

            
            tooltip.add(TextComponent.f_131282_);
            
            if (Screen.m_96638_()) {
                tooltip.add(new TextComponent("Modifiers:").m_130940_(ChatFormatting.GRAY));
                tooltip.add(TextComponent.f_131282_);
            }
            
            for (DeckModifier<?> deckModifier : this.modifiers) {
                deckModifier.addText(tooltip, minIndex, flag, time);
            }
            
        }

    }



    private Component addTooltipDots(int count, ChatFormatting color) {
        // Hollow circles, separated by spaces
        String dots = "○ ".repeat(Math.max(0, count));
        return new TextComponent(dots).m_130940_(color);
    }

    /**
     * Used only for sorting: numbers convert directly, "12.5" parses to 12.5, and an unparsable
     * string or any other type counts as 0.
     */
    private double getNumericValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0.0; // Default for string values
            }
        }
        return 0.0; // Default for other types
    }

    @SuppressWarnings("unchecked")
        public List<VaultGearAttributeInstance<?>> getSnapshotAttributes() {
        List<VaultGearAttributeInstance<?>> attributes = new ArrayList<VaultGearAttributeInstance<?>>();
        Map<VaultGearAttribute<?>, List<Object>> values = new LinkedHashMap<>();
        this.getCards().forEach((pos, card) -> {
            if (card == null) return;
            for (CardEntry entry : card.getEntries()) {
                entry.getSnapshotAttributes(card.getTier(), pos, this).forEach(instance -> {
                    // Apply multiplier to the instance value if it is numeric
                    float base = this.getModifierValue(card, pos);
                    float greed = this.getGreedMultiplier(pos, card);
                    float multiplier = base * greed;
                    Object modifiedValue = instance.getValue();
                    if (modifiedValue instanceof Number) {
                        if (modifiedValue instanceof Float) {
                            modifiedValue = Float.valueOf(((Float)modifiedValue).floatValue() * multiplier);
                        } else if (modifiedValue instanceof Double) {
                            modifiedValue = (Double)modifiedValue * (double)multiplier;
                        } else if (modifiedValue instanceof Integer) {
                            modifiedValue = (int)((Integer)modifiedValue >= 0 ? ((Integer)modifiedValue) * multiplier : ((Integer)modifiedValue) * multiplier);
                        } else if (modifiedValue instanceof Long) {
                            modifiedValue = (long)((Long)modifiedValue >= 0L ? ((Long)modifiedValue).longValue() * multiplier : ((Long)modifiedValue).longValue() * multiplier);
                        }
                    }
                    // Add to values map using attribute comparator if available
                    List<Object> list = values.computeIfAbsent(instance.getAttribute(), k -> new ArrayList<>());
                    VaultGearAttributeComparator comparator = instance.getAttribute().getAttributeComparator();
                    if (comparator != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); ++i) {
                            Object merged = comparator.merge(list.get(i), modifiedValue).orElse(null);
                            if (merged != null) {
                                list.set(i, merged);
                                return;
                            }
                        }
                        list.add(modifiedValue);
                    } else {
                        list.add(modifiedValue);
                    }
                });
            }
        });
        // Build final list preserving order
        values.forEach((attribute, list) -> {
            for (Object object : list) {
                attributes.add(new VaultGearAttributeInstance(attribute, object));
            }
        });
        
        // Sort attributes by value in descending order
        attributes.sort((a, b) -> {
            // Get numeric values, defaulting to 0 if not numeric
            double valueA = this.getNumericValue(a.getValue());
            double valueB = this.getNumericValue(b.getValue());
            return Double.compare(valueB, valueA); // Descending order
        });
        
        return attributes;
    }

    /**
     * Takes the smallest x and the smallest y separately, so the result need not be an existing
     * slot: {(2,0),(0,3)} gives (0,0). An empty deck gives Integer.MAX_VALUE for both coordinates.
     */
    public CardPos getMinSlot() {
        int x = Integer.MAX_VALUE;
        int y = Integer.MAX_VALUE;

        for (CardPos pos : this.cards.keySet()) {
            if (pos.x < x) {
                x = pos.x;
            }

            if (pos.y < y) {
                y = pos.y;
            }
        }

        return new CardPos(x, y);
    }

    /**
     * Same as getMinSlot with maxima; {(2,0),(0,3)} gives (2,3), and an empty deck gives
     * Integer.MIN_VALUE for both coordinates.
     */
    public CardPos getMaxSlot() {
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;

        for (CardPos pos : this.cards.keySet()) {
            if (pos.x > x) {
                x = pos.x;
            }

            if (pos.y > y) {
                y = pos.y;
            }
        }

        return new CardPos(x, y);
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        Adapters.UUID.writeBits(this.uuid, buffer);
        Adapters.INT_SEGMENTED_7.writeBits(this.cards.size(), buffer);
        this.cards.forEach((pos, card) -> {
            CardPos.ADAPTER.writeBits(pos, buffer);
            Card.ADAPTER.writeBits(card, buffer);
        });
        Adapters.INT_SEGMENTED_7.writeBits(this.modifiers.size(), buffer);
        for (DeckModifier<?> modifier : this.modifiers) {
            DeckModifier.ADAPTER.writeBits(modifier, buffer);
        }
        Adapters.INT_SEGMENTED_7.writeBits(this.socketCount, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        // A missing uuid, count or position throws, an unreadable card is stored as null, an
        // unreadable modifier is skipped, and a missing socket count falls back to -1.
        this.uuid = Adapters.UUID.readBits(buffer).orElseThrow();
        int size = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
        this.cards.clear();
        for (int i = 0; i < size; i++) {
            this.cards.put(CardPos.ADAPTER.readBits(buffer).orElseThrow(), Card.ADAPTER.readBits(buffer).orElse(null));
        }

        this.modifiers.clear();
        int modifierSize = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
        for (int i = 0; i < modifierSize; i++) {
            DeckModifier.ADAPTER.readBits(buffer).ifPresent(this.modifiers::add);
        }
        this.socketCount = Adapters.INT_SEGMENTED_7.readBits(buffer).orElse(-1);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        // Layout: "uuid", "cards" as a list of compounds each holding "pos" and "card",
        // "modifiers" and "socketCount". A card whose adapter writes nothing leaves a compound
        // with only "pos".
        return Optional.of(new CompoundTag()).map(nbt -> {
            Adapters.UUID.writeNbt(this.uuid).ifPresent(tag -> nbt.m_128365_("uuid", tag));
            
            ListTag cards = new ListTag();
            this.cards.forEach((key, val) -> {
                CompoundTag cardTag = new CompoundTag();
                CardPos.ADAPTER.writeNbt(key).ifPresent(tag -> cardTag.m_128365_("pos", tag));
                Card.ADAPTER.writeNbt(val).ifPresent(tag -> cardTag.m_128365_("card", tag));
                cards.add(cardTag);
            });
            nbt.m_128365_("cards", cards);
            
            ListTag modifiers = new ListTag();
            for (DeckModifier<?> modifier : this.modifiers) {
                DeckModifier.ADAPTER.writeNbt(modifier).ifPresent(modifiers::add);
            }
            nbt.m_128365_("modifiers", modifiers);
            nbt.m_128405_("socketCount", this.socketCount);
            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        // Unlike readBits, a missing or unreadable uuid does not throw; Mth::m_14002_ supplies the
        // fallback.
        this.uuid = Adapters.UUID.readNbt(nbt.m_128423_("uuid")).orElseGet(Mth::m_14002_);

        ListTag cards = nbt.m_128437_("cards", 10);
        this.cards.clear();
        for (int i = 0; i < cards.size(); i++) {
            CompoundTag cardTag = cards.m_128728_(i);
            // A missing position throws, while a missing card keeps its slot with a null value.
            this.cards.put(CardPos.ADAPTER.readNbt(cardTag.m_128423_("pos")).orElseThrow(), Card.ADAPTER.readNbt(cardTag.m_128469_("card")).orElse(null));
        }
        
        this.modifiers.clear();
        ListTag modifiers = nbt.m_128437_("modifiers", 10);
        for (int i = 0; i < modifiers.size(); i++) {
            CompoundTag modifierTag = modifiers.m_128728_(i);
            DeckModifier.ADAPTER.readNbt(modifierTag).ifPresent(this.modifiers::add);
        }
        this.socketCount = nbt.m_128451_("socketCount");
    }

    @Override
    public Optional<JsonObject> writeJson() {
        // Mirrors the NBT layout with the same keys.
        return Optional.of(new JsonObject()).map(nbt -> {
            Adapters.UUID.writeJson(this.uuid).ifPresent(tag -> nbt.add("uuid", tag));
            
            JsonArray cards = new JsonArray();
            this.cards.forEach((key, val) -> {
                JsonObject cardObj = new JsonObject();
                CardPos.ADAPTER.writeJson(key).ifPresent(tag -> cardObj.add("pos", tag));
                Card.ADAPTER.writeJson(val).ifPresent(tag -> cardObj.add("card", tag));
                cards.add(cardObj);
            });
            nbt.add("cards", cards);
            
            JsonArray modifiers = new JsonArray();

            for (DeckModifier<?> modifier : this.modifiers) {
                DeckModifier.ADAPTER.writeJson(modifier).ifPresent(modifiers::add);
            }
            nbt.add("modifiers", modifiers);
            nbt.addProperty("socketCount", this.socketCount);
            return nbt;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        // The "cards", "modifiers" and "socketCount" members must be present: Gson returns null
        // for absent members, so size() or getAsInt() would throw NullPointerException.
        this.uuid = Adapters.UUID.readJson(json.get("uuid")).orElseGet(Mth::m_14002_);

        JsonArray cards = json.getAsJsonArray("cards");
        this.cards.clear();
        for (int i = 0; i < cards.size(); i++) {
            JsonObject entry = cards.get(i).getAsJsonObject();
            // Here a missing position becomes a null key and an unreadable card throws, the
            // reverse of the handling in readNbt.
            this.cards.put(CardPos.ADAPTER.readJson(entry.get("pos")).orElse(null), Card.ADAPTER.readJson(entry.getAsJsonObject("card")).orElseThrow());
        }
        
        this.modifiers.clear();
        JsonArray modifiers = json.getAsJsonArray("modifiers");
        for (int i = 0; i < modifiers.size(); i++) {
            JsonObject entry = modifiers.get(i).getAsJsonObject();
            DeckModifier.ADAPTER.readJson(entry).ifPresent(this.modifiers::add);
        }
        this.socketCount = json.get("socketCount").getAsInt();
    }

    /**
     * Differs from clearModifiers by also resetting socketCount to -1, which hides the socket
     * section of the tooltip.
     */
    public void removeDeckModifiers() {
        this.modifiers.clear();
        this.socketCount = -1;
    }

    /**
     * Return all deck modifiers of a specific type
     */
    public <T extends DeckModifier<?>> List<T> getModifiersOfType(Class<T> modifierClass) {
        // Matches subclasses through isInstance, unlike the exact class check in
        // getMatchingModifier; Stream.toList returns an unmodifiable list.
        return this.modifiers.stream()
                .filter(modifierClass::isInstance)
                .map(modifierClass::cast)
                .toList();
    }

    /**
     * Remove deck modifiers that match a predicate
     */
    public void removeModifiersMatching(Predicate<DeckModifier<?>> predicate) {
        // Leaves socketCount unchanged, so the removed modifiers reappear as empty sockets in the
        // tooltip.
        this.modifiers.removeIf(predicate);
    }
}
