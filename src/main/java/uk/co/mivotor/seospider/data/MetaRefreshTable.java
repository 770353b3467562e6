/*
 * Maps a page's meta refresh tags to fixed columns of a database row: one count column, then two
 * content columns, then two full URL columns. bindParameters writes them into a PreparedStatement
 * in that order, and readLinks reads them back through the shared fields list, so both depend on
 * the column order that createFields builds.
 */
package uk.co.mivotor.seospider.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.db.PageTableFields;
import uk.co.mivotor.seospider.db.UrlTable;

public class MetaRefreshTable {
   private static final TableField numMetaRefreshField = new TableField("num_metarefresh", "INTEGER NOT NULL", DbInputOutputType.INT);
   private static final TableField contentField;
   private static final TableField fullUrlField;
   public static final List<TableField> fields;

   /**
    * Binds five parameters starting at paramStartIndex and returns the next free index, so callers
    * can chain further columns; starting at 10 it fills 10 to 14 and returns 15.
    */
   public static int bindParameters(int paramStartIndex, PreparedStatement pst, MemorySpiderUrl data) {
      try {
         int paramIndex = paramStartIndex;
         pst.setInt(paramIndex++, data.getMetaRefreshTags().size());

         int i;
         String content;
         for(i = 0; i < 2; ++i) {
            // Slots past the last tag get an empty string, so exactly five parameters are bound
            // whatever the tag count.
            content = "";
            if (i < data.getMetaRefreshTags().size()) {
               content = ((MetaRefreshTag)data.getMetaRefreshTags().get(i)).getContent();
            }

            pst.setString(paramIndex++, content);
         }

         for(i = 0; i < 2; ++i) {
            content = "";
            if (i < data.getMetaRefreshTags().size()) {
               content = ((MetaRefreshTag)data.getMetaRefreshTags().get(i)).getFullUrl();
            }

            pst.setString(paramIndex++, content);
         }

         return paramIndex;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads the count column, then for slot i takes the content from fields index 1 + i and the
    * full URL from index 3 + i; with num 1 that is indices 1 and 3. A count of zero gives an empty
    * list.
    */
   public static List<MetaRefreshTag> readLinks(ResultSet rs) {
      int num = (Integer)UrlTable.readField(rs, ResultSetGetters.INT_GETTER, numMetaRefreshField);
      List<MetaRefreshTag> result = new ArrayList(num);
      int firstIndex = 1;

      for(int i = 0; i < num; ++i) {
         TableField contentField = fields.get(1 + i);
         TableField fullUrlField = fields.get(1 + i + 2);
         String nextContent = (String)UrlTable.readField(rs, ResultSetGetters.STRING_GETTER, contentField);
         String nextFullUrl = (String)UrlTable.readField(rs, ResultSetGetters.STRING_GETTER, fullUrlField);
         result.add(new MetaRefreshTag(nextContent, nextFullUrl));
      }

      return result;
   }

   private static List<TableField> createFields() {
      List<TableField> result = new ArrayList();
      result.add(numMetaRefreshField);
      result.addAll(PageTableFields.numberedFields(2, contentField));
      result.addAll(PageTableFields.numberedFields(2, fullUrlField));
      return result;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // contentField and fullUrlField must be assigned before createFields runs, because it reads
      // them; numMetaRefreshField is already set by its own initializer.
      contentField = new TableField("metarefresh_content", TableFieldDataType.string(4000), DbInputOutputType.STRING);
      fullUrlField = new TableField("meta_full_url", TableFieldDataType.string(4000), DbInputOutputType.STRING);
      fields = createFields();
   }
}
