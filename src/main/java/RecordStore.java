import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Static helpers over the MIDP record stores and the jar's resources. Each call opens the store,
 * does its work and closes it again; a failure is swallowed, so a read then gives null.
 */
public final class RecordStore {
  private RecordStore() {
  }
  /** true when the named record store exists. */
  public static final boolean hasRecord(String store) {
    String[] names=javax.microedition.rms.RecordStore.listRecordStores();
    if (names==null) return false;
    for (int i=0;i<names.length;i++) {
      if (names[i].equals(store)) return true;
    }
    return false;
  }
  public static final void createStore(String store) {
    try {
      javax.microedition.rms.RecordStore.openRecordStore(store,true).closeRecordStore();
    } catch (Exception e) {
    }
  }
  /** Appends a record; the first record of a store gets id 1. */
  public static final void addRecord(String store,byte[] data) {
    try {
      javax.microedition.rms.RecordStore rs=javax.microedition.rms.RecordStore.openRecordStore(store,true);
      rs.addRecord(data,0,data.length);
      rs.closeRecordStore();
    } catch (Exception e) {
    }
  }
  public static final byte[] readRecord(String store,int id) {
    try {
      javax.microedition.rms.RecordStore rs=javax.microedition.rms.RecordStore.openRecordStore(store,false);
      byte[] data=rs.getRecord(id);
      rs.closeRecordStore();
      return data;
    } catch (Exception e) {
      return null;
    }
  }
  public static final void writeRecord(String store,int id,byte[] data) {
    try {
      javax.microedition.rms.RecordStore rs=javax.microedition.rms.RecordStore.openRecordStore(store,false);
      rs.setRecord(id,data,0,data.length);
      rs.closeRecordStore();
    } catch (Exception e) {
    }
  }
  /** A stream over a resource of the jar, or null when there is none. */
  public static final DataInputStream openResource(String path) {
    InputStream in=RecordStore.class.getResourceAsStream(path);
    return in==null?null:new DataInputStream(in);
  }
}
