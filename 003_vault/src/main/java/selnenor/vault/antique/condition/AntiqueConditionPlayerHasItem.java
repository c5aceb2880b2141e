/*
 * Decides whether the player in a drop context holds a stack that matches any of a list of item
 * predicates, and stores that list as a JSON array under the "item" key. Predicates come from
 * deserialize or addItemPredicate. test then checks them in order against the player's stacks and
 * stops at the first match. With no player, or with an empty list, the condition is false.
 */
package selnenor.vault.antique.condition;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.world.data.item.ItemPredicate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class AntiqueConditionPlayerHasItem extends AntiqueCondition {
    /**
     * Filled only by deserialize and addItemPredicate; the predicates are OR'ed, so an empty list
     * makes test return false every time.
     */
    private final List<ItemPredicate> predicates = new ArrayList<>();

    @Override
    public boolean test(DropConditionContext context) {
        ServerPlayer player = context.getPlayer();

        if(player == null)
            return false;

        // Returns on the first predicate that some stack satisfies; later predicates are not
        // checked.
        for(ItemPredicate pred : this.predicates) {
            if(this.hasItem(player, pred))
                return true;
        }

        return false;
    }

    /**
     * Checks if a player has an item that matches the predicate
     */
    private boolean hasItem(ServerPlayer player, ItemPredicate pred) {
        // Joins three stack lists read from the player into one list, rebuilt on every call, so
        // each predicate rescans all stacks.
        List<ItemStack> items = new ArrayList<>() {{
            this.addAll(player.m_150109_().f_35974_);
            this.addAll(player.m_150109_().f_35975_);
            this.addAll(player.m_150109_().f_35976_);
        }};

        for(ItemStack stack : items) {
            // Stacks for which m_41619_ is true are skipped before the predicate is consulted.
            if (!stack.m_41619_() && pred.test(stack))
                return true;
        }

        return false;
    }

    @Override
    public JsonObject serialize(JsonSerializationContext ctx) {
        JsonObject json = new JsonObject();

        JsonArray array = new JsonArray();
        // A predicate the adapter cannot write gives an empty Optional and is silently left out,
        // so the array can hold fewer entries than the list.
        this.predicates.forEach(itemPredicate ->
                Adapters.ITEM_PREDICATE.writeJson(itemPredicate).ifPresent(array::add));
        json.add("item", array);

        return json;
    }

    @Override
    public void deserialize(JsonDeserializationContext ctx, JsonObject json) {
        // A missing key leaves the list untouched; a present key appends to existing predicates,
        // so deserializing twice duplicates them.
        if(!json.has("item"))
            return;

        JsonArray array = json.getAsJsonArray("item");

        for(int i = 0; i < array.size(); i++) {
            JsonElement itemJson = array.get(i);
            // Entries the adapter cannot read are skipped and do not stop the remaining entries.
            Adapters.ITEM_PREDICATE.readJson(itemJson).ifPresent(this.predicates::add);
        }
    }

    public void addItemPredicate(ItemPredicate predicate) {
        // Null predicates are ignored, so the list never holds null.
        if(predicate != null)
            this.predicates.add(predicate);
    }
}
