// Form platform stand-in.
package kd.bos.entity.datamodel.events;

public record ChangeData(int getRowIndex, Object getNewValue) {
}
