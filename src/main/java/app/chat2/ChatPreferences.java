/*
 * Stores the chat API key, token, username and display name, each in its own private
 * SharedPreferences file under a single key. Setters clear their file before writing, so each file
 * holds at most one entry. Getters return null when the key is absent or reading fails.
 * clearSession removes all four keys, and ChatSessionManager calls it before writing fresh values
 * at login. Every method catches and prints exceptions instead of throwing them.
 */
package app.chat2;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatPreferences {
    Context context;
    public ChatPreferences(Context context) {
        this.context = context;
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so a
     * getter called right after sees null.
     */
    public void clearSession(){
        try {
            SharedPreferences prefs = context.getSharedPreferences("CHAT_SERVER_KEY_PREF", Context.MODE_PRIVATE);
            SharedPreferences prefs1 = context.getSharedPreferences("CHAT_SERVER_TOKEN_PREF", Context.MODE_PRIVATE);
            SharedPreferences prefs2 = context.getSharedPreferences("CHAT_USER_NAME_PREF", Context.MODE_PRIVATE);
            SharedPreferences prefs3 = context.getSharedPreferences("CHAT_USER_DISPLAY_NAME_PREF", Context.MODE_PRIVATE);

            prefs.edit().remove("CHAT_API_KEY").apply();
            prefs1.edit().remove("CHAT_TOKEN").apply();
            prefs2.edit().remove("CHAT_USER_NAME").apply();
            prefs3.edit().remove("CHAT_USER_DISPLAY_NAME").apply();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Returns null when no key was saved, after clearSession, or if reading throws.
     */
    public String getApiKey() {
        String data = null;
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_SERVER_KEY_PREF", Context.MODE_PRIVATE);
             data = prefs.getString("CHAT_API_KEY", null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }
    /**
     * ChatSessionManager.connectUser passes this value straight to the chat client, so null here
     * means connecting without a token.
     */
    public String getToken() {
        String data = null;
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_SERVER_TOKEN_PREF", Context.MODE_PRIVATE);
            data = prefs.getString("CHAT_TOKEN", null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }
    public String getDisplayName() {
        String data = null;
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_USER_DISPLAY_NAME_PREF", Context.MODE_PRIVATE);
            data = prefs.getString("CHAT_USER_DISPLAY_NAME", null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }
    public String getUserName() {
        String data = null;
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_USER_NAME_PREF", Context.MODE_PRIVATE);
            data = prefs.getString("CHAT_USER_NAME", null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }
    /**
     * clear() is applied before putString within the same editor, so the new value is kept while
     * any other key in this file is dropped. Passing null stores nothing, which leaves the key
     * absent.
     */
    public void setApiKey(String data){
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_SERVER_KEY_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString("CHAT_API_KEY", data);
            editor.apply();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Same clear-then-put pattern as setApiKey, on the token file.
     */
    public void setToken(String data){
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_SERVER_TOKEN_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString("CHAT_TOKEN", data);
            editor.apply();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Same clear-then-put pattern, on the display-name file.
     */
    public void setDisplayName(String data){
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_USER_DISPLAY_NAME_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString("CHAT_USER_DISPLAY_NAME", data);
            editor.apply();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Same clear-then-put pattern, on the username file.
     */
    public void setUserName(String data){
        try{
            SharedPreferences prefs = context.getSharedPreferences("CHAT_USER_NAME_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString("CHAT_USER_NAME", data);
            editor.apply();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
