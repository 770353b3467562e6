/*
 * Pairs each link kind with a display label and a stream reader, so code holding a LinkType can
 * rebuild the matching AbstractLink subclass from an ObjectInputStream through readValue. Several
 * kinds share a reader; for example, UNDEF and AHREF both use HyperLink2::fromStream.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

import uk.co.mivotor.utils.serialisation.ObjectUnserialiser;

public enum LinkType {
   UNDEF("undefined", HyperLink2::fromStream),
   AHREF("AHREF", HyperLink2::fromStream),
   JS("JS", JsLink::readJsLink),
   CSS("CSS", CssLink::read),
   IMAGE("IMG", ImageLink::fromStream),
   SWF("SWF", SwfLink::read),
   CANONICAL_HTML("HTML Canonical", HtmlCanonicalLink::fromStream),
   CANONICAL_HTTP("HTTP Canonical", HttpCanonicalLink::fromStream),
   REL_PREV("PREV", RelPrevLink::read),
   REL_NEXT("NEXT", RelNextLink::read),
   HREFLANG_HTTP("HTTP_HREFLANG", HttpHreflangLink::fromStream),
   HREFLANG_HTML("HTML_HREFLANG", HtmlHreflangLink::fromStream),
   HREFLANG_SITEMAP("SITEMAP_HREFLANG", SitemapHreflangLink::read),
   REDIRECT_HTTP("HTTP Redirect", HttpRedirectLink::fromStream),
   REDIRECT_HSTS("HSTS Redirect", HstsRedirectLink::fromStream),
   REDIRECT_JAVASCRIPT("JavaScript Redirect", JavaScriptRedirectLink::fromStream),
   REDIRECT_META_REFRESH("Meta Refresh Redirect", RedirectMetaRefreshLink::read),
   SITEMAP_XML("XML Sitemap", SitemapXmlLink::read),
   AMPHTML("amphtml", AmpHtmlLink::read);

   private final String mName;
   private final ObjectUnserialiser<AbstractLink> mValueUnserialiser;

   private LinkType(String name, ObjectUnserialiser<AbstractLink> valueUnserialiser) {
      this.mName = name;
      this.mValueUnserialiser = valueUnserialiser;
   }

   /**
    * Returns the label, not the constant name, so Enum.valueOf on this text fails for kinds such
    * as REDIRECT_HTTP, whose label is "HTTP Redirect".
    */
   @Override
   public String toString() {
      return this.mName;
   }

   /**
    * Delegates to the reader bound to this constant, so the stream must already be positioned at
    * that link's serialised data.
    */
   AbstractLink readValue(ObjectInputStream in) {
      try {
         return this.mValueUnserialiser.unserialise(in);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
