/*
 * Shows a PDF file passed in the intent, with an optional title and description, and deletes that
 * file when the screen stops for any reason other than a configuration change. onCreate reads the
 * extras, shows the header and description views only for non-empty text, then loads the file into
 * the PDF view. Back and the close button both return to the staff dashboard list, clearing the
 * screens above it, when FROM_STAFFDOC_ACKNOWLEDGE is 2, and otherwise simply finish.
 */
package com.talbeno.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;
import com.github.barteksc.pdfviewer.PDFView;

import app.sync.AutoLogoutActivity;
import app.sync.FileDeleteTask;

import java.io.File;

public class PDFViewActivity  extends AutoLogoutActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    com.github.barteksc.pdfviewer.PDFView pdfView;
    int fromStaffAcknowledge;
    File pdfFile;
    TextView enlargeImageText;
    ScrollView descriptionScroll;
    String description, title;
    TextView headText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        pdfView= findViewById(R.id.pdfView);
        // The intent must carry extras; with none, getExtras() returns null and this line throws
        // before the screen is shown.
        pdfFile = (File) getIntent().getExtras().get("PDF_FILE");
        description = getIntent().getStringExtra("DESCRIPTION");
        title =  getIntent().getStringExtra("TITLE");
        // Defaults to 0 when absent, so only a caller that passes exactly 2 gets the return to the
        // dashboard.
        fromStaffAcknowledge = getIntent().getIntExtra("FROM_STAFFDOC_ACKNOWLEDGE",0);
        descriptionScroll = findViewById(R.id.scrollViewDescription);
        enlargeImageText = findViewById(R.id.enlargeimageTextView);
        headText = findViewById(R.id.head_TextView);

        if (title != null && !title.isEmpty()) {
            headText.setVisibility(View.VISIBLE);
            headText.setText(title);
        }
        if (description != null && !description.isEmpty()){
            descriptionScroll.setVisibility(View.VISIBLE);
            enlargeImageText.setText(description);
        }
        loadPdf();
    }
    /**
     * Opens at the first page with 10 units of spacing between pages and annotation rendering on,
     * and registers this activity as the page-change, load and page-error listener; a load failure
     * thrown here is printed and leaves the view empty.
     */
    private void loadPdf(){
        try {
            pdfView.fromFile(pdfFile)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError(this)
                    .load();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (fromStaffAcknowledge == 2){

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard list to the front and removes
            // the screens above it instead of stacking a new copy on top.
            startActivity(new Intent(PDFViewActivity.this, StaffDashBoardListActivity.class).putExtra("callFromHome",true)

                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }else {
        finish();
    }}
    /**
     * Applies the same rule as onBackPressed, so the close button and the back button leave the
     * screen the same way.
     */
    public void onCloseButton_Click(View view){
        if (fromStaffAcknowledge == 2){

            startActivity(new Intent(PDFViewActivity.this, StaffDashBoardListActivity.class).putExtra("callFromHome",true)

                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }else {
            finish();
        }
    }
    /**
     * The listener callbacks are required by the interfaces but are empty, so page changes, load
     * completion and page errors have no effect here.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deleting the file on stop means a screen restored after being stopped has no file to
        // show; a rotation that recreates the screen keeps it.
        if (!isChangingConfigurations() && pdfFile != null && pdfFile.exists())
            new FileDeleteTask(pdfFile).execute();
    }
}
