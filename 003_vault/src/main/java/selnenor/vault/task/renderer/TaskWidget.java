/*
 * Adapts a Task to the screen's widget, input-listener and narration interfaces by forwarding each
 * render, mouse, keyboard, focus and narration callback to the matching Task method. Each call
 * gets a context from the supplier and configures it before the Task sees it. Mouse positions are
 * stored in task-local coordinates by subtracting offset, the same shift applied to the matrices
 * while rendering, so the task can treat its top-left as 0,0.
 */
package selnenor.vault.task.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.context.RendererContext;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public class TaskWidget implements Widget, GuiEventListener, NarratableEntry {

    /**
     * Screen position of the task's origin, used both to translate drawing and to localize mouse
     * coordinates.
     */
    private Vec2d offset;
    private Task task;
    /**
     * Queried again on every callback, so the context is never held by the widget between events.
     */
    private Supplier<RendererContext> context;

    public TaskWidget(Vec2d offset, Task task, Supplier<RendererContext> context) {
        this.offset = offset;
        this.task = task;
        this.context = context;
    }

    /**
     * Fetches a context, lets the caller set event-specific fields on it, and returns that same
     * instance to pass to the task.
     */
    private RendererContext getContext(Consumer<RendererContext> configurator) {
        RendererContext context = this.context.get();
        configurator.accept(context);
        return context;
    }

    /**
     * Used by keyboard, focus and narration events, which set nothing. Any mouse or matrices value
     * is therefore whatever the supplied context already carries.
     */
    private RendererContext getContext() {
        return getContext(context -> {});
    }

    @Override
    public void m_6305_(PoseStack matrices, int mouseX, int mouseY, float tickDelta) {

        matrices.m_85836_();

        // The translation is applied between the surrounding stack calls, so it does not carry
        // over to anything drawn after this widget.
        matrices.m_85837_(offset.getX(), offset.getY(), 0);

        task.onRender(
            getContext(context -> {
                context.setMatrices(matrices);
                context.setTickDelta(tickDelta);
                // The mouse is made local: with offset 10,20, a pointer at 15,25 is passed as 5,5.
                context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset));
            })
        );

        matrices.m_85849_();

    }

    public void m_94757_(double mouseX, double mouseY) {
        task.onMouseMoved(
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return task.onMouseClicked(button,
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return task.onMouseReleased(button,
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return task.onMouseDragged(button, dragX, dragY,
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return task.onMouseScrolled(delta,
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return task.onKeyPressed(keyCode, scanCode, modifiers, getContext());
    }

    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return task.onKeyReleased(keyCode, scanCode, modifiers, getContext());
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return task.onCharTyped(codePoint, modifiers, getContext());
    }

    public boolean m_5755_(boolean focus) {
        return task.onChangeFocus(focus, getContext());
    }

    /**
     * The hover test also gets local coordinates, so the task's bounds can be checked without
     * knowing the offset.
     */
    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return task.isMouseOver(
            getContext(context -> context.setMouse(new Vec2d(mouseX, mouseY).subtract(offset)))
        );
    }

    public void m_142291_(NarrationElementOutput output) {
        task.onUpdateNarration(output, getContext());
    }

    public NarrationPriority m_142684_() {
        return task.getNarrationPriority(getContext());
    }

    /**
     * Activity is left entirely to the task, judged with an unconfigured context.
     */
    public boolean m_142518_() {
        return task.isActive(getContext());
    }
}
