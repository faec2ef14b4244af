/*
 * Pools reusable query objects that hold SQL text plus positional arguments and replay those
 * arguments onto a real SQLite program. acquire takes the smallest pooled object with enough
 * capacity or makes a new one. Callers record arguments through the bind methods, and bindTo
 * copies them onto the target program. release returns the object to the shared pool, which is
 * trimmed when it grows; all pool access is synchronized on queryPool.
 */
package db.statement;

import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
   /**
    * Keyed by capacity, so the map holds at most one pooled query per capacity; releasing a second
    * query of the same capacity replaces the first.
    */
   static final TreeMap<Integer, RoomSQLiteQuery> queryPool = new TreeMap<>();
   private volatile String query;
   int argCount;
   final int capacity;
   private final int[] bindingTypes;
   final long[] longArgs;
   final double[] doubleArgs;
   final String[] stringArgs;
   final byte[][] blobArgs;

   private RoomSQLiteQuery(int capacity) {
      this.capacity = capacity;
      // Bind indexes are 1-based as in SQLite, so slot 0 is never used; capacity 3 gives arrays of
      // length 4.
      int size = capacity + 1;
      this.bindingTypes = new int[size];
      this.longArgs = new long[size];
      this.doubleArgs = new double[size];
      this.stringArgs = new String[size];
      this.blobArgs = new byte[size][];
   }

   // Reuses the smallest pooled query that can hold argCount arguments, or creates a new one.
   public static RoomSQLiteQuery acquire(String query, int argCount) {
      synchronized(queryPool) {
         // With pooled capacities 2 and 8 and argCount 5, ceilingEntry picks the 8 entry; with
         // argCount 9 it returns null and a new query is built.
         Map.Entry<Integer, RoomSQLiteQuery> entry = queryPool.ceilingEntry(argCount);
         if (entry != null) {
            queryPool.remove(entry.getKey());
            RoomSQLiteQuery pooled = entry.getValue();
            pooled.init(query, argCount);
            return pooled;
         }
      }

      // Created outside the lock; the new object only enters the pool on release.
      RoomSQLiteQuery created = new RoomSQLiteQuery(argCount);
      created.init(query, argCount);
      return created;
   }

   // Once the pool holds more than 15 queries, drops the largest ones until 10 are left.
   private static void trimPool() {
      if (queryPool.size() > 15) {
         // With 16 pooled entries, toRemove is 6 and the loop removes the 6 highest capacities,
         // leaving 10.
         int toRemove = queryPool.size() - 10;
         Iterator<Integer> iterator = queryPool.descendingKeySet().iterator();

         while(true) {
            int remaining = toRemove - 1;
            if (toRemove <= 0) {
               return;
            }

            iterator.next();
            iterator.remove();
            toRemove = remaining;
         }
      }
   }

   @Override
   public void bindTo(SupportSQLiteProgram binder) {
      int index = 1;

      while(true) {
         int current = index;
         if (index > this.argCount) {
            return;
         }

         // Type codes written by the bind methods: 1 null, 2 long, 3 double, 4 string, 5 blob; a
         // slot with any other code binds nothing.
         switch(this.bindingTypes[index]) {
         case 1:
            binder.bindNull(index);
            break;
         case 2:
            binder.bindLong(index, this.longArgs[index]);
            break;
         case 3:
            binder.bindDouble(index, this.doubleArgs[index]);
            break;
         case 4:
            binder.bindString(index, this.stringArgs[index]);
            break;
         case 5:
            binder.bindBlob(index, this.blobArgs[index]);
         }

         index = current + 1;
      }
   }

   @Override
   public void bindBlob(int index, byte[] value) {
      this.bindingTypes[index] = 5;
      this.blobArgs[index] = value;
   }

   @Override
   public void bindDouble(int index, double value) {
      this.bindingTypes[index] = 3;
      this.doubleArgs[index] = value;
   }

   @Override
   public void bindLong(int index, long value) {
      this.bindingTypes[index] = 2;
      this.longArgs[index] = value;
   }

   @Override
   public void bindNull(int index) {
      this.bindingTypes[index] = 1;
   }

   @Override
   public void bindString(int index, String value) {
      this.bindingTypes[index] = 4;
      this.stringArgs[index] = value;
   }

   @Override
   public void close() {
   }

   @Override
   public int getArgCount() {
      return this.argCount;
   }

   @Override
   public String getSql() {
      return this.query;
   }

   /**
    * Only the SQL and argument count change; bindTo reads slots 1 through argCount only.
    */
   void init(String query, int argCount) {
      this.query = query;
      this.argCount = argCount;
   }

   public void release() {
      synchronized(queryPool) {
         queryPool.put(this.capacity, this);
         trimPool();
      }
   }
}
