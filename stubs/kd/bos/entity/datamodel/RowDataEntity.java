// Form platform stand-in.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public record RowDataEntity(int getRowIndex, DynamicObject getDataEntity) {
}
