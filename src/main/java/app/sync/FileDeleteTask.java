/*
 * Deletes a file after a five-second delay. The wait runs on a background thread, and the delete
 * runs on the main thread in onPostExecute. When the delete fails, a fresh task is started, so
 * retries repeat every five seconds until the file is deleted or no longer exists.
 */
package app.sync;

import android.os.AsyncTask;

import java.io.File;

public class FileDeleteTask  extends AsyncTask<String,Void, Void> {
    File file;
    Boolean deleted=true;
    public FileDeleteTask (File file){
        this.file=file;
    }


    @Override
    protected Void doInBackground(String... params) {
        try {
            // An interrupt only cuts the wait short; the delete is still attempted.
            Thread.sleep(5000);
        }catch (InterruptedException ie){
            ie.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try{
            if(file!=null &&  file.exists()){
                deleted=file.delete();
                if(!deleted){
                    //delete not successful then retry
                    FileDeleteTask fileDeleteTask=new FileDeleteTask(file);
                    fileDeleteTask.execute();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
