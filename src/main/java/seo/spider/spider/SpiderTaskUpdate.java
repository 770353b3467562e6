package seo.spider.spider;

import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * A snapshot of one task's progress. Completed and total mean something only when hasTotals is
 * true.
 */
public class SpiderTaskUpdate {
  private String name;
  private int completed;
  private int total;
  private boolean hasTotals;
  /**
   * Form a spider tasks update without progress values
   * @param name name of the task
   */
  public SpiderTaskUpdate(String name) {
    this.name = name;
    this.completed = 0;
    this.total = 0;
    this.hasTotals = false;
  }

  /**
   * Form a spider tasks update with completed and total task members, e.g. 0 of 1 etc
   * @param name name of the task
   * @param completed number of completed task members
   * @param total total number of task members
   */
  public SpiderTaskUpdate(String name, int completed, int total) {
    this.name = name;
    this.completed = completed;
    this.total = total;
    this.hasTotals = true;
  }
  
  public String getName() {
    return name;
  }

  public int getTotal() {
    return total;
  }
  
  public int getCompleted() {
    return completed;
  }
  
  /**
   * Will return false if constructor with out totals used
   * @return whether total and completed have valid values
   */
  public boolean hasTotals() {
    return hasTotals;
  }

  /**
   * With total zero this gives NaN or Infinity rather than throwing, and the no-totals constructor
   * sets total to zero. Check hasTotals first. For example, 3 of 4 gives 0.75.
   */
  public float getProgress() {
   return (float) completed/ total;
  }
  
  
  @Override
  public String toString() {
    return "SpiderTaskUpdate [mCompleted=" + NumberFormat.DEV.format(completed) + ", mTotal=" + NumberFormat.DEV.format(total) + "]";
  }
}
