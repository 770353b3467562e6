package uk.co.mivotor.seospider.persistence;

/**
 * Why reading, writing or exporting stopped early. A cancel the user asked for is only reported as
 * cancelled; any other reason is shown to the user with its detail.
 */
public final class ReadCancelReason {

   /**
    * The reason held until a cancel is recorded, so a stop with no reason set still reports as a
    * plain cancel.
    */
   public static final ReadCancelReason undefined = new ReadCancelReason("Cancelled", "", true);

   public static final ReadCancelReason userCancelled = new ReadCancelReason("Cancelled by user",
         "The task was cancelled by the user.", true);

   private final String title;
   private final String detail;
   private final boolean cancellable;

   /**
    * Private, so every reason is one of the two constants or comes from lowMemory.
    */
   private ReadCancelReason(String title, String detail, boolean cancellable) {
      this.title = title;
      this.detail = detail;
      this.cancellable = cancellable;
   }

   /**
    * Not cancellable, so the detail is shown to the user rather than the task counting as
    * cancelled.
    */
   public static ReadCancelReason lowMemory(String detail) {
      return new ReadCancelReason("Low memory", detail, false);
   }

   public static String getLowMemoryMessage() {
      return "You do not have enough free memory to complete this task. Please increase the memory "
            + "allocation, or switch to database storage mode, and try again.";
   }

   public String getTitle() {
      return title;
   }

   public String getDetail() {
      return detail;
   }

   /**
    * True when the task stopped because it was asked to, not because it could not go on.
    */
   public boolean isCancellable() {
      return cancellable;
   }

   @Override
   public String toString() {
      return "ReadCancelReason [title=" + title + ", detail=" + detail + ", cancellable=" + cancellable + "]";
   }
}
