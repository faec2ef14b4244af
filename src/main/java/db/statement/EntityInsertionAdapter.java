/*
 * Inserts entities with a statement from the shared acquire/release pair, binding each entity
 * through the subclass's bind and then executing the insert. Every entry point reuses one
 * statement for the whole batch and releases it in finally, even if an insert throws partway
 * through.
 */
package db.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
   public EntityInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(SupportSQLiteStatement statement, T entity);

   public final void insertAll(Iterable<? extends T> entities) {
      SupportSQLiteStatement statement = this.acquire();

      try {
         for (T entity : entities) {
            this.bind(statement, entity);
            statement.executeInsert();
         }
      } finally {
         this.release(statement);
      }

   }

   public final void insert(T entity) {
      SupportSQLiteStatement statement = this.acquire();

      try {
         this.bind(statement, entity);
         statement.executeInsert();
      } finally {
         this.release(statement);
      }

   }

   /**
    * Returns the new row ids in the order the collection iterates, so three entities yield a list
    * of three ids.
    */
   public final List<Long> insertAndReturnIds(Collection<? extends T> entities) {
      SupportSQLiteStatement statement = this.acquire();

      List<Long> ids;
      try {
         ids = new ArrayList<>(entities.size());

         int index = 0;
         for (T entity : entities) {
            this.bind(statement, entity);
            long rowId = statement.executeInsert();
            // index always equals the list's current size here, so add(index, ...) appends.
            ids.add(index, rowId);
            ++index;
         }
      } finally {
         this.release(statement);
      }

      return ids;
   }
}
