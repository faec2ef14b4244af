package com.talbeno.android.service_delivery;

/**
 * Loader of the CDPAP service list shown in a list dialog.
 */
public class CdpapServiceLoader {

    /** A screen that opens the CDPAP list dialog. */
    public interface ListDialogListener {
    }
}
