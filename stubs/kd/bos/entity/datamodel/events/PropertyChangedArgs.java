// Form platform stand-in.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public record PropertyChangedArgs(IDataEntityProperty getProperty, ChangeData[] getChangeSet) {
}
