/*
 * Builds the SQL text that writes the given identity hash into room_master_table, replacing any
 * row with id 42.
 */
package db.statement;

public class RoomMasterTable {
   public static String identityHashInsertSql(String identityHash) {
      StringBuilder builder = new StringBuilder();
      builder.append("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '");
      builder.append(identityHash);
      builder.append("')");
      return builder.toString();
   }
}
