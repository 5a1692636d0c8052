// Form platform stand-in.
package kd.bos.entity.datamodel.events;

public record AfterAddRowEventArgs(int getInsertRow) {
}
