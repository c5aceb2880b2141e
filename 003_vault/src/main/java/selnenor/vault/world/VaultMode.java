/*
 * Defines five vault modes, each with a lower-case name, and looks them up by that name through a
 * map built once in the static block. Every mode but HARDCORE spawns a spirit, and only SURVIVAL
 * restores the join snapshot from it. The nested GameRuleValue holds one mode as a game rule
 * value. It reads the mode from a command argument or a string and writes it back out as the name,
 * so the name is also the stored form.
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

public enum VaultMode implements StringRepresentable {
   CASUAL("casual"),
   NORMAL("normal"),
   SURVIVAL("survival"),
   HARDCORE("hardcore"),
   ROYALE("royale");

   private final String name;
   private static final Map<String, VaultMode> NAME_VALUES;

   private VaultMode(String name) {
      this.name = name;
   }

   public String m_7912_() {
      return this.name;
   }

   /**
    * Lookup is exact and case-sensitive: "survival" gives SURVIVAL, while "Survival" or any
    * unknown name falls back to NORMAL instead of failing.
    */
   public static VaultMode fromName(String name) {
      return NAME_VALUES.getOrDefault(name, NORMAL);
   }

   public boolean spawnsSpirit() {
      return this != HARDCORE;
   }

   public boolean restoresJoinSnapshotFromSpirit() {
      return this == SURVIVAL;
   }

   static {
      // Maps each constant's name to the constant; ImmutableMap's build() throws on a repeated
      // key, so two constants sharing a name would make class initialisation fail.
      ImmutableMap.Builder<String, VaultMode> builder = new ImmutableMap.Builder();
      VaultMode[] modes = values();
      int count = modes.length;

      for(int i = 0; i < count; ++i) {
         VaultMode value = modes[i];
         builder.put(value.m_7912_(), value);
      }

      NAME_VALUES = builder.build();
   }

   public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
      private VaultMode mode;

      public GameRuleValue(GameRules.Type<GameRuleValue> type) {
         super(type);
         this.mode = VaultMode.NORMAL;
      }

      public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultMode mode) {
         super(type);
         this.mode = VaultMode.NORMAL;
         this.mode = mode;
      }

      /**
       * The rule type's command argument accepts the enum constants, and each new value starts at
       * defaultValue; the last two lambdas do nothing.
       */
      public static GameRules.Type<GameRuleValue> create(VaultMode defaultValue) {
         return new GameRules.Type(() -> {
            return EnumArgument.enumArgument(VaultMode.class);
         }, (type) -> {
            return new GameRuleValue(type, defaultValue);
         }, (s, v) -> {
         }, (v, k, t) -> {
         });
      }

      protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
         this.mode = context.getArgument(paramName, VaultMode.class);
      }

      /**
       * Unknown or differently cased strings become NORMAL through fromName rather than raising an
       * error.
       */
      protected void m_7377_(String value) {
         this.mode = VaultMode.fromName(value);
      }

      public String m_5831_() {
         return this.mode.m_7912_();
      }

      /**
       * Hashes the name, so two values holding the same mode give the same number.
       */
      public int m_6855_() {
         return this.mode.m_7912_().hashCode();
      }

      protected GameRuleValue m_5589_() {
         return this;
      }

      /**
       * The copy keeps this value's type and mode.
       */
      protected GameRuleValue m_5590_() {
         return new GameRuleValue(this.f_46360_, this.mode);
      }

      public void m_5614_(GameRuleValue value, @Nullable MinecraftServer pServer) {
         this.mode = value.mode;
         this.m_46368_(pServer);
      }

      public void setMode(String value, @Nullable MinecraftServer server) {
         this.mode = VaultMode.fromName(value);
         this.m_46368_(server);
      }

      public void setMode(VaultMode value, @Nullable MinecraftServer server) {
         this.mode = value;
         this.m_46368_(server);
      }

      public VaultMode get() {
         return this.mode;
      }
   }
}
