/*
 * A link of kind REDIRECT_META_REFRESH from a source page to a destination. Its stream form is the
 * AbstractLink data followed by a version long. read rebuilds a link by creating an empty one and
 * letting deserialise consume that data in the same order, and LinkType.REDIRECT_META_REFRESH uses
 * read as its reader.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RedirectMetaRefreshLink extends AbstractLink {
   public RedirectMetaRefreshLink(String source, String dest) {
      super(LinkType.REDIRECT_META_REFRESH, source, dest);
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

   /**
    * Throws on any call, so these links cannot be hash-set members or map keys.
    */
   @Override
   public int hashCode() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if (this == obj) {
         result = true;
      } else if (obj instanceof RedirectMetaRefreshLink) {
         // An object of another link class gives false before the base comparison runs.
         result = super.equals(obj);
      }

      return result;
   }

   @Override
   public String toString() {
      return "RedirectLink [" + super.toString() + "]";
   }

   @Override
   protected void deserialise(ObjectInputStream ois) {
      try {
         super.deserialise(ois);
         ois.readLong();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   static RedirectMetaRefreshLink read(ObjectInputStream ois) {
      RedirectMetaRefreshLink link = new RedirectMetaRefreshLink("", "");
      link.deserialise(ois);
      return link;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
