/*
 * Describes a URL waiting to be crawled, together with its root URL, crawl depth, crawl and
 * redirect counts and an escaping flag. Identity rests on the URL alone: equals and hashCode both
 * use it, so two entries for the same URL with different depths count as duplicates in sets and
 * maps. write and read share a layout of a version long followed by the six fields in declaration
 * order.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

import uk.co.mivotor.seospider.storage.Normalizer;

public class QueueUrl {
   String url;
   String rootUrl;
   int crawlDepth;
   int crawlCount;
   int redirectCount;
   boolean forceEscapedForm;

   /**
    * Starts a fresh entry with zero crawl and redirect counts and forceEscapedForm off.
    */
   public QueueUrl(String url, String rootUrl, int crawlDepth) {
      this(url, rootUrl, crawlDepth, 0, 0, false);
   }

   public QueueUrl(String url, String rootUrl, int crawlDepth, int crawlCount, int redirectCount, boolean forceEscapedForm) {
      // A null url or rootUrl throws NullPointerException here, so equals and hashCode can later
      // dereference url without checks.
      this.url = Objects.requireNonNull(url, "url empty");
      this.rootUrl = Objects.requireNonNull(rootUrl, "rootUrl empty");
      this.crawlDepth = crawlDepth;
      this.crawlCount = crawlCount;
      this.redirectCount = redirectCount;
      this.forceEscapedForm = forceEscapedForm;
   }

   public String getUrl() {
      return this.url;
   }

   public String getRootUrl() {
      return this.rootUrl;
   }

   public int getCrawlDepth() {
      return this.crawlDepth;
   }

   public void setCrawlDepth(int crawlDepth) {
      this.crawlDepth = crawlDepth;
   }

   public int getCrawlCount() {
      return this.crawlCount;
   }

   public int getRedirectCount() {
      return this.redirectCount;
   }

   public boolean isForceEscapedForm() {
      return this.forceEscapedForm;
   }

   /**
    * Changing url changes hashCode, so an entry must not be transformed while it sits in a
    * hash-based collection.
    */
   public void transform(Normalizer n) {
      this.url = n.normalizeKey(this.url);
      this.rootUrl = n.normalizeKey(this.rootUrl);
   }

   public void write(ObjectOutputStream oos) {
      try {
         oos.writeLong(1L);
         oos.writeUTF(this.url);
         oos.writeUTF(this.rootUrl);
         oos.writeInt(this.crawlDepth);
         oos.writeInt(this.crawlCount);
         oos.writeInt(this.redirectCount);
         oos.writeBoolean(this.forceEscapedForm);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static QueueUrl read(ObjectInputStream ois) {
      try {
         ois.readLong();
         // Arguments evaluate left to right, matching the write order: url, rootUrl, depth, count,
         // redirects, flag.
         return new QueueUrl(ois.readUTF(), ois.readUTF(), ois.readInt(), ois.readInt(), ois.readInt(), ois.readBoolean());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public boolean equals(Object obj) {
      // A null obj fails instanceof, so the result is false.
      if (obj instanceof QueueUrl) {
         QueueUrl qu = (QueueUrl)obj;
         return this.url.equals(qu.getUrl());
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      return "QueueURL [mEncodedUrl=" + this.url + ", mRootUrl=" + this.rootUrl + ", mCrawlDepth=" + this.crawlDepth + ", mCrawlCount=" + this.crawlCount + ", mRedirectCount=" + this.redirectCount + ", mForceEscapedForm=" + this.forceEscapedForm + "]";
   }

   @Override
   public int hashCode() {
      return this.url.hashCode();
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
