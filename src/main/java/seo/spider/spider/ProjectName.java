/*
 * Holds a project name after passing it through ErrorMessages.toFriendlyMessage at construction.
 */
package seo.spider.spider;

import seo.spider.util.ErrorMessages;

public class ProjectName {
   private final String name;

   public ProjectName(String name) {
      this.name = ErrorMessages.toFriendlyMessage(name);
   }

   public String getName() {
      return name;
   }
}
