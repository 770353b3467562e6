/*
 * Stores a Set<String> as an int count followed by each element written with writeUTF, and reads
 * it back into a HashSet of that size. Any exception from the stream is rethrown unchecked.
 */
package seo.spider.seoelements;

import java.util.HashSet;
import java.util.Set;

import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;

public class StringSetSerializer implements Serializer {
  public void writeStringSet(DataOutput2 out, Set<String> s) {

    try {
      out.writeInt(s.size());
      for (String ss : s) {
        out.writeUTF(ss);
      }
    } catch (Throwable throwable) {

      // Lets a checked IOException escape a method that declares none. A string whose modified
      // UTF-8 form is over 65535 bytes also makes writeUTF fail here.
      throw rethrow(throwable);
    }
  }

  public Set<String> readStringSet(DataInput2 in, int available) {
    try {
      // The available argument is ignored. The count written first decides how many strings are
      // read.
      final int size = in.readInt();
      final Set<String> ret = new HashSet<>(size);

      for (int i = 0; i < size; i++) ret.add(in.readUTF());
      return ret;
    } catch (Throwable throwable) {

      throw rethrow(throwable);
    }
  }

  @Override
  public Object deserialize(DataInput2 in, int available) {
    return readStringSet(in, available);
  }

  @Override
  public void serialize(DataOutput2 out, Object value) {

    // Any value that is not a Set makes this cast throw ClassCastException.
    writeStringSet(out, (Set<String>) value);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
