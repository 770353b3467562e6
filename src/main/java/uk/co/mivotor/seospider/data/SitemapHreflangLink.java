/*
 * An hreflang link of kind HREFLANG_SITEMAP, carrying a lang value besides source and destination
 * through AbstractHrefLangLink. writeTo appends a version long after the parent's data, and
 * deserialise reads it back in that order. read, which LinkType uses for this kind, starts from
 * empty strings and lets deserialise fill them.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SitemapHreflangLink extends AbstractHrefLangLink {
   public SitemapHreflangLink(String source, String dest, String lang) {
      super(LinkType.HREFLANG_SITEMAP, source, dest, lang);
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
         // Skips the version long without checking its value.
         ois.readLong();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int hashCode() {
      // Always throws, so instances cannot be hash-set members or map keys.
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if (this == obj) {
         result = true;
      } else if (obj instanceof SitemapHreflangLink) {
         result = super.equals(obj);
      }

      return result;
   }

   @Override
   public String toString() {
      return "SitemapHreflangLink [" + super.toString() + "]";
   }

   static SitemapHreflangLink read(ObjectInputStream ois) {
      SitemapHreflangLink link = new SitemapHreflangLink("", "", "");
      link.deserialise(ois);
      return link;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
