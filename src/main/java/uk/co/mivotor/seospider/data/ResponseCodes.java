/*
 * Classifies HTTP status codes by their hundreds digit, from either a raw code or a PageData's
 * response code.
 */
package uk.co.mivotor.seospider.data;

public class ResponseCodes {
   public static int getStatusClass(int code) {
      // Integer division, so 404 gives 4, and 0, the no-response code, gives class 0.
      return code / 100;
   }

   public static int getStatusClass(PageData data) {
      return getStatusClass(data.getResponseCode());
   }

   public static boolean isSuccess(PageData data) {
      return getStatusClass(data) == 2;
   }

   public static boolean isSuccess(int code) {
      return getStatusClass(code) == 2;
   }

   public static boolean isRedirection(PageData data) {
      return getStatusClass(data) == 3;
   }

   public static boolean isClientError(PageData data) {
      return getStatusClass(data) == 4;
   }

   public static boolean isServerError(PageData data) {
      return getStatusClass(data) == 5;
   }

   public static boolean hasNoResponse(PageData data) {
      return data.getResponseCode() == 0;
   }

   public static boolean isTemporaryRedirect(PageData data) {
      // Only 302 and 307 count as temporary; 303 does not.
      return data.getResponseCode() == 302 || data.getResponseCode() == 307;
   }
}
