/*
 * A link of kind SITEMAP_XML that is also a MediaLink. Serialisation adds a version long after the
 * AbstractLink data, and read, the reader LinkType binds to this kind, rebuilds a link by filling
 * an empty one through deserialise in the same order.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SitemapXmlLink extends AbstractLink implements MediaLink {
   public SitemapXmlLink(String source, String dest) {
      super(LinkType.SITEMAP_XML, source, dest);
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
         // The version value is read and discarded.
         ois.readLong();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   static SitemapXmlLink read(ObjectInputStream ois) {
      SitemapXmlLink link = new SitemapXmlLink("", "");
      link.deserialise(ois);
      return link;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
