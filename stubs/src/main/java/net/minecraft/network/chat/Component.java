// Stand-in for Minecraft 1.18.2 with Forge: chat text (translatable keys print as the key: there are no language files).
package net.minecraft.network.chat;

import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

public interface Component extends Message {
    Style m_7383_();

    String m_6111_();

    List<Component> m_7360_();

    MutableComponent m_6881_();

    @Override
    default String getString() {
        return m_6111_();
    }

    default net.minecraft.util.FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }

    class Serializer {
        @Nullable
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            return fromJson(JsonParser.parseString(json));
        }

        @Nullable
        private static MutableComponent fromJson(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return new TextComponent(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = fromJson(part);
                    if (first == null) first = c;
                    else if (c != null) first.m_7220_(c);
                }
                return first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) args[i] = fromJson(with.get(i));
                }
                c = new TranslatableComponent(o.get("translate").getAsString(), args);
            } else {
                // An object with neither "translate" nor "text" becomes empty text in this stub,
                // where Minecraft's serializer throws a JsonParseException; style keys such as
                // "color" or "bold" are also ignored here, though Minecraft reads them.
                c = new TextComponent(o.has("text") ? o.get("text").getAsString() : "");
            }
            if (o.has("extra")) {
                for (JsonElement part : o.getAsJsonArray("extra")) {
                    MutableComponent s = fromJson(part);
                    if (s != null) c.m_7220_(s);
                }
            }
            return c;
        }

        public static String m_130703_(Component c) {
            return toJson(c).toString();
        }

        /**
         * Only text, translate, with and extra are written in this stub; Minecraft's serializer
         * also writes the style fields.
         */
        private static JsonObject toJson(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof TranslatableComponent t) {
                o.addProperty("translate", t.m_131328_());
                if (t.m_131329_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_131329_()) {
                        if (a instanceof Component ac) with.add(toJson(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c instanceof TextComponent t ? t.m_131292_() : c.m_6111_());
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.m_7360_()) extra.add(toJson(s));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
