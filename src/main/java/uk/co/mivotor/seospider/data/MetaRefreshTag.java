/*
 * Holds the content attribute of a meta refresh tag and its resolved full URL, each cut to 4000
 * characters on construction, the same width MetaRefreshTable gives its columns. write and read
 * share a layout of a version long followed by the two strings, and transform rewrites both
 * strings through a Normalizer.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MetaRefreshTag {
   private String content;
   private String fullUrl;

   public MetaRefreshTag(String content, String fullUrl) {
      this.content = TruncationUtils.truncate(content, 4000, "MetaRefresh mContent");
      this.fullUrl = TruncationUtils.truncate(fullUrl, 4000, "MetaRefresh mFullUrl");
   }

   /**
    * The full URL starts as an empty string.
    */
   public MetaRefreshTag(String content) {
      this(content, "");
   }

   // Returns the part after "url=", without surrounding single quotes
   public String getRedirectUrl() {
      // The search ignores case: for "5; URL='/next'" idx is 3, start is 7 and the result is
      // "/next". Content without "url=", or with nothing after it, gives "".
      int idx = this.content.toLowerCase().indexOf("url=");
      int start = idx + "url=".length();
      String result = "";
      if (idx != -1 && start < this.content.length()) {
         result = this.content.substring(start).replaceAll("^'", "").replaceAll("'$", "");
      }

      return result;
   }

   public void setFullUrl(String fullUrl) {
      this.fullUrl = TruncationUtils.truncate(fullUrl, 4000, "MeteRefresh mFullUrl");
   }

   public String getFullUrl() {
      return this.fullUrl;
   }

   public String getContent() {
      return this.content;
   }

   public void write(ObjectOutputStream oos) {
      try {
         // Format version; read skips it without checking the value.
         oos.writeLong(1L);
         oos.writeUTF(this.content);
         oos.writeUTF(this.fullUrl);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static MetaRefreshTag read(ObjectInputStream ois) {
      try {
         ois.readLong();
         // The read order must match write: content first, then the full URL.
         MetaRefreshTag t = new MetaRefreshTag(ois.readUTF());
         t.fullUrl = ois.readUTF();
         return t;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void transform(Normalizer normalizer) {
      this.content = normalizer.normalizeKey(this.content);
      this.fullUrl = normalizer.normalizeKey(this.fullUrl);
   }

   /**
    * Throws on any call, so these tags cannot be members of hash-based sets or keys of hash maps,
    * although equals compares both strings.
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
      } else if (obj instanceof MetaRefreshTag) {
         MetaRefreshTag mt = (MetaRefreshTag)obj;
         result = Objects.equals(this.content, mt.content) && Objects.equals(this.fullUrl, mt.fullUrl);
      }

      return result;
   }

   @Override
   public String toString() {
      return "MetaRefresh [mContent=" + this.content + ", mFullUrl=" + this.fullUrl + "]";
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
