/*
 * Lazily compiles one statement from the subclass's createQuery and lends it to one caller at a
 * time. acquire claims the cached statement through an atomic flag, or compiles a throwaway one
 * when the cached one is taken. release clears the flag only when handed the cached statement.
 */
package db.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
   /**
    * True while the cached statement is lent out.
    */
   private final AtomicBoolean inUse = new AtomicBoolean(false);
   private final RoomDatabase database;
   private volatile SupportSQLiteStatement statement;

   public SharedSQLiteStatement(RoomDatabase database) {
      this.database = database;
   }

   private SupportSQLiteStatement createNewStatement() {
      String sql = this.createQuery();
      return this.database.compileStatement(sql);
   }

   // Hands out the cached statement when it is free, otherwise a fresh one.
   private SupportSQLiteStatement obtainStatement(boolean canUseCached) {
      SupportSQLiteStatement result;
      if (canUseCached) {
         if (this.statement == null) {
            this.statement = this.createNewStatement();
         }

         result = this.statement;
      } else {
         result = this.createNewStatement();
      }

      return result;
   }

   public SupportSQLiteStatement acquire() {
      this.assertNotMainThread();
      // compareAndSet succeeds for just one caller until release; a second concurrent caller gets
      // a freshly compiled statement.
      return this.obtainStatement(this.inUse.compareAndSet(false, true));
   }

   protected void assertNotMainThread() {
      this.database.assertNotMainThread();
   }

   protected abstract String createQuery();

   public void release(SupportSQLiteStatement released) {
      if (released == this.statement) {
         this.inUse.set(false);
      }

   }
}
