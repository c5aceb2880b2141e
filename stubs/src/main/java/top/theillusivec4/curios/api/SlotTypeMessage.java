// Stand-in for the Curios API: a slot type a mod sends Curios to register (its icon is kept; nothing draws it here).
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

public final class SlotTypeMessage {
    public static final String REGISTER_TYPE = "register_type";
    private final String identifier;
    private final ResourceLocation icon;

    private SlotTypeMessage(String identifier, ResourceLocation icon) {
        this.identifier = identifier;
        this.icon = icon;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static class Builder {
        private final String identifier;
        private ResourceLocation icon;

        public Builder(String identifier) {
            this.identifier = identifier;
        }

        public Builder icon(ResourceLocation icon) {
            this.icon = icon;
            return this;
        }

        public SlotTypeMessage build() {
            return new SlotTypeMessage(identifier, icon);
        }
    }
}
