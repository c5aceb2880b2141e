// Stand-in for Minecraft 1.18.2 with Forge: events about the open screen (drawing and input).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * This stub carries only the screen and pose stack, while Forge's draw event also gives the
     * mouse position and partial tick and comes in Pre and Post forms.
     */
    public static class DrawScreenEvent extends ScreenEvent {
        private final PoseStack poseStack;

        public DrawScreenEvent(Screen screen, PoseStack poseStack) {
            super(screen);
            this.poseStack = poseStack;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }
    }

    public static class KeyboardKeyPressedEvent extends ScreenEvent {
        private final int keyCode;
        private final int scanCode;
        private final int modifiers;

        public KeyboardKeyPressedEvent(Screen screen, int keyCode, int scanCode, int modifiers) {
            super(screen);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
            this.modifiers = modifiers;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getModifiers() {
            return modifiers;
        }

        /** Before the screen gets the key; cancelling keeps it from the screen. */
        @Cancelable
        public static class Pre extends KeyboardKeyPressedEvent {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) {
                super(screen, keyCode, scanCode, modifiers);
            }
        }
    }

    public static class MouseClickedEvent extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;

        public MouseClickedEvent(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public int getButton() {
            return button;
        }

        /** Before the screen gets the click; cancelling keeps it from the screen. */
        @Cancelable
        public static class Pre extends MouseClickedEvent {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }
}
