/*
 * Defines four party experience sharing choices, each with a lower-case name and a numeric id, and
 * looks them up by name through a map filled once in the static block. The nested GameRuleValue
 * holds one choice as a game rule value. A command sets it from an enum argument, a string sets it
 * through the name lookup, and the name is what it writes back out. Unknown names resolve to
 * DISABLED everywhere, so unreadable stored text turns sharing off.
 */
package selnenor.vault.world;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.server.command.EnumArgument;

import org.jetbrains.annotations.Nullable;

public enum VaultPartyExpSharing implements StringRepresentable {
   DISABLED("disabled", 0),
   HIGHEST("highest", 1),
   LOWEST("lowest", 2),
   AVERAGE("average", 3);

   private final String name;
   /**
    * The ids 0 to 3 follow declaration order here, but getId returns this field rather than the
    * ordinal, so reordering the constants keeps each id.
    */
   private final int id;
   private static final Map<String, VaultPartyExpSharing> NAME_VALUES;

   private VaultPartyExpSharing(String name, int id) {
      this.name = name;
      this.id = id;
   }

   public String m_7912_() {
      return this.name;
   }

   public int getId() {
      return this.id;
   }

   /**
    * Exact, case-sensitive match: for example "Average" is not found and yields DISABLED.
    */
   public static VaultPartyExpSharing fromName(String name) {
      return NAME_VALUES.getOrDefault(name, DISABLED);
   }

   static {
      // ImmutableMap's build() throws on a repeated key, so each constant needs a distinct name.
      ImmutableMap.Builder<String, VaultPartyExpSharing> builder = new ImmutableMap.Builder();
      VaultPartyExpSharing[] modes = values();
      int count = modes.length;

      for(int i = 0; i < count; ++i) {
         VaultPartyExpSharing value = modes[i];
         builder.put(value.m_7912_(), value);
      }

      NAME_VALUES = builder.build();
   }

   public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
      private VaultPartyExpSharing mode;

      public GameRuleValue(GameRules.Type<GameRuleValue> type) {
         super(type);
         this.mode = VaultPartyExpSharing.DISABLED;
      }

      public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultPartyExpSharing mode) {
         super(type);
         this.mode = VaultPartyExpSharing.DISABLED;
         this.mode = mode;
      }

      /**
       * New values of this rule type start at defaultValue, and the command argument accepts the
       * enum constants; the trailing two lambdas do nothing.
       */
      public static GameRules.Type<GameRuleValue> create(VaultPartyExpSharing defaultValue) {
         return new GameRules.Type(() -> {
            return EnumArgument.enumArgument(VaultPartyExpSharing.class);
         }, (type) -> {
            return new GameRuleValue(type, defaultValue);
         }, (s, v) -> {
         }, (v, k, t) -> {
         });
      }

      /**
       * Takes the already parsed enum from the argument named paramName, so no name lookup happens
       * here.
       */
      protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
         this.mode = context.getArgument(paramName, VaultPartyExpSharing.class);
      }

      protected void m_7377_(String value) {
         this.mode = VaultPartyExpSharing.fromName(value);
      }

      public String m_5831_() {
         return this.mode.m_7912_();
      }

      public int m_6855_() {
         return this.mode.m_7912_().hashCode();
      }

      protected GameRuleValue m_5589_() {
         return this;
      }

      /**
       * The copy shares this value's type and current choice.
       */
      protected GameRuleValue m_5590_() {
         return new GameRuleValue(this.f_46360_, this.mode);
      }

      /**
       * Takes the other value's choice, then passes the server, which may be null, to m_46368_.
       */
      public void m_5614_(GameRuleValue value, @Nullable MinecraftServer pServer) {
         this.mode = value.mode;
         this.m_46368_(pServer);
      }

      public void setMode(String value, @Nullable MinecraftServer server) {
         this.mode = VaultPartyExpSharing.fromName(value);
         this.m_46368_(server);
      }

      public void setMode(VaultPartyExpSharing value, @Nullable MinecraftServer server) {
         this.mode = value;
         this.m_46368_(server);
      }

      public VaultPartyExpSharing get() {
         return this.mode;
      }
   }
}
