/*
 * Maps up to twenty meta tags of a page to fixed columns: a count, twenty name columns and twenty
 * content columns. bindParameters fills a PreparedStatement in that order, and readMetas reads the
 * values back through the fields list, whose layout the static initializer builds from the two
 * numbered column groups.
 */
package uk.co.mivotor.seospider.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.UrlTable;

public class MetaTable {
   public static final TableField numField = new TableField("num_meta", "INTEGER NOT NULL", DbInputOutputType.INT);
   private static final TableField metaNameField;
   private static final TableField metaContentField;
   public static final List<TableField> metaNameFields;
   public static final List<TableField> metaContentFields;
   /**
    * Unmodifiable; index 0 is the count, 1 to 20 are the names and 21 to 40 are the contents.
    */
   public static final List<TableField> fields;

   /**
    * Binds 41 parameters from paramStartIndex and returns the next free index, so starting at 1 it
    * returns 42. Slots with no tag are bound as empty strings.
    */
   public static int bindParameters(int paramStartIndex, PreparedStatement pst, MemorySpiderUrl data) {
      try {
         int paramIndex = paramStartIndex;
         pst.setInt(paramIndex++, data.getMetaTags().size());

         int i;
         String metaName;
         for(i = 0; i < 20; ++i) {
            metaName = "";
            if (i < data.getMetaTags().size()) {
               metaName = ((MetaTag)data.getMetaTags().get(i)).getName();
            }

            pst.setString(paramIndex++, metaName);
         }

         // The second pass reuses metaName for content values, so every name column is bound
         // before any content column, matching the order of fields.
         for(i = 0; i < 20; ++i) {
            metaName = "";
            if (i < data.getMetaTags().size()) {
               metaName = ((MetaTag)data.getMetaTags().get(i)).getContent();
            }

            pst.setString(paramIndex++, metaName);
         }

         return paramIndex;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Slot i reads its name from fields index 1 + i and its content from index 21 + i; for num 2
    * that is indices 1, 2, 21 and 22. A zero count yields an empty list.
    */
   public static List<MetaTag> readMetas(ResultSet rs) {
      int num = (Integer)UrlTable.readField(rs, ResultSetGetters.INT_GETTER, numField);
      List<MetaTag> result = new ArrayList(num);
      int firstIndex = 1;

      for(int i = 0; i < num; ++i) {
         TableField nameField = fields.get(1 + i);
         TableField contentField = fields.get(1 + i + 20);
         String nextName = (String)UrlTable.readField(rs, ResultSetGetters.STRING_GETTER, nameField);
         String nextContent = (String)UrlTable.readField(rs, ResultSetGetters.STRING_GETTER, contentField);
         result.add(new MetaTag(nextName, nextContent));
      }

      return result;
   }

   private static List<TableField> createFields() {
      List<TableField> result = new ArrayList();
      result.add(numField);
      result.addAll(metaNameFields);
      result.addAll(metaContentFields);
      return Collections.unmodifiableList(result);
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Order matters here: the single fields feed numberedFields, and both numbered lists must
      // exist before createFields copies them.
      metaNameField = new TableField("meta_name", TableFieldDataType.string(4000), DbInputOutputType.STRING);
      metaContentField = new TableField("meta_content", TableFieldDataType.string(4000), DbInputOutputType.STRING);
      metaNameFields = PageTableFields.numberedFields(20, metaNameField);
      metaContentFields = PageTableFields.numberedFields(20, metaContentField);
      fields = createFields();
   }
}
