/*
 * A link of kind REL_NEXT between two pages. writeTo appends a version long after the AbstractLink
 * data, and deserialise reads both back in the same order. read, the reader bound to
 * LinkType.REL_NEXT, fills a link that was created with empty source and destination.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RelNextLink extends AbstractLink {
   public RelNextLink(String source, String dest) {
      super(LinkType.REL_NEXT, source, dest);
   }

   @Override
   public void writeTo(ObjectOutputStream oos) {
      try {
         super.writeTo(oos);
         oos.writeLong(1L);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected void deserialise(ObjectInputStream ois) {
      try {
         super.deserialise(ois);
         // Discards the version long written by writeTo without checking it.
         ois.readLong();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int hashCode() {
      // Always throws, so instances cannot be stored in hash-based collections.
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if (this == obj) {
         result = true;
      } else if (obj instanceof RelNextLink) {
         result = super.equals(obj);
      }

      return result;
   }

   @Override
   public String toString() {
      return "RelNextLink [" + super.toString() + "]";
   }

   static RelNextLink read(ObjectInputStream ois) {
      RelNextLink link = new RelNextLink("", "");
      link.deserialise(ois);
      return link;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
