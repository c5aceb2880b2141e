// Stand-in for the Curios API: a kind of curio slot.
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    boolean isVisible();
}
