/*
 * Runs a DELETE or UPDATE statement supplied by a subclass against one or many entities, binding
 * each entity's values through the subclass's bind before executing. The statement comes from the
 * shared acquire and always goes back through release in a finally block, so a failing bind or
 * execute still frees it.
 */
package db.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityDeletionAdapter<T> extends SharedSQLiteStatement {
   public EntityDeletionAdapter(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(SupportSQLiteStatement statement, T entity);

   public final int delete(T entity) {
      SupportSQLiteStatement statement = this.acquire();

      int affectedRows;
      try {
         this.bind(statement, entity);
         affectedRows = statement.executeUpdateDelete();
      } finally {
         this.release(statement);
      }

      return affectedRows;
   }

   // Runs the bound DELETE (or UPDATE) once per entity and returns the rows it changed in all.
   public final int handleMultiple(Iterable<? extends T> entities) {
      SupportSQLiteStatement statement = this.acquire();

      int total = 0;
      try {
         for (T entity : entities) {
            this.bind(statement, entity);
            total += statement.executeUpdateDelete();
         }
      } finally {
         this.release(statement);
      }

      return total;
   }
}
