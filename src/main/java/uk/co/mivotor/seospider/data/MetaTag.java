/*
 * Holds a meta tag's name and content, each cut to 4000 characters on construction and the content
 * again in setContent. The stream form is a version long followed by the name and then the
 * content, which read consumes in that order; transform replaces both strings through a
 * Normalizer's normalizeKey.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MetaTag {
   private String name;
   private String content;

   public MetaTag(String name, String content) {
      this.name = TruncationUtils.truncate(name, 4000, "Meta mName");
      this.content = TruncationUtils.truncate(content, 4000, "Meta mContent");
   }

   public String getName() {
      return name;
   }

   public String getContent() {
      return content;
   }

   public void setContent(String content) {
      this.content = TruncationUtils.truncate(content, 4000, "Meta mContent");
   }

   /**
    * Measured on the stored string, after truncation.
    */
   public int getContentLength() {
      return this.content.length();
   }

   public void write(ObjectOutputStream oos) {
      try {
         // Format version; read discards it.
         oos.writeLong(1L);
         oos.writeUTF(name);
         oos.writeUTF(content);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static MetaTag read(ObjectInputStream ois) {
      try {
         ois.readLong();
         // Java evaluates arguments left to right, so the first readUTF yields the name and the
         // second the content, matching write.
         return new MetaTag(ois.readUTF(), ois.readUTF());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void transform(Normalizer normalizer) {
      this.name = normalizer.normalizeKey(this.name);
      this.content = normalizer.normalizeKey(this.content);
   }

   /**
    * Always throws, so MetaTag cannot be a key in hash-based sets or maps, even though equals
    * compares name and content.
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
      } else if (obj instanceof MetaTag) {
         MetaTag mt = (MetaTag)obj;
         result = Objects.equals(this.name, mt.name) && Objects.equals(this.content, mt.content);
      }

      return result;
   }

   @Override
   public String toString() {
      return "Meta [content=" + this.content + ", name=" + this.name + "]";
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
