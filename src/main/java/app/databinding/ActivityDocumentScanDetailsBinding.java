/*
 * Gives typed access to the views of the activity_document_scan_details layout. Each public final
 * field holds one view or included-layout binding and is set once by the protected constructor,
 * which a subclass calls with views it found in the inflated tree. Callers get an instance through
 * inflate. It takes the default binding component from DataBindingUtil and hands off to
 * inflateWithComponent, which calls the library's inflateInternal with that layout, no parent and
 * attachToRoot false. Nothing here observes or updates the fields after construction, so screen
 * code reads and changes the views through them directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

/**
 * Abstract because view lookup and binding logic belong to a subclass; this type only fixes the
 * field set and the inflate entry points.
 */
public abstract class ActivityDocumentScanDetailsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutRoot;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText inputEditText;
    /**
     * A binding for an included layout rather than a plain view; its views are reached through
     * this object's own fields.
     */
    @NonNull
    public final FrameBottomLayoutBinding bottomLayout;
    @NonNull
    public final AppCompatImageView imageViewDocumentScan;
    @NonNull
    public final AppCompatImageView imageViewCameraIcon;
    @NonNull
    public final AppCompatImageView imageViewCheck;
    @NonNull
    public final AppCompatImageView imageViewDeleteIcon;
    @NonNull
    public final AppCompatImageView imageViewInfo;
    @NonNull
    public final AppCompatImageView imageViewUploadIcon;
    @NonNull
    public final ConstraintLayout layoutScanArea;
    /**
     * Also an included-layout binding, so header views are one level down, reached through
     * includedHeader.
     */
    @NonNull
    public final HeaderBarBinding includedHeader;
    @NonNull
    public final LinearLayout layoutActions;
    @NonNull
    public final LinearLayout layoutButtonRow;
    @NonNull
    public final LinearLayout layoutScanRow;
    @NonNull
    public final LinearLayout layoutFooter;
    @NonNull
    public final LinearLayout layoutUploadRow;
    @NonNull
    public final NestedScrollView scrollLayout;
    @NonNull
    public final TextView textViewScanHint;
    @NonNull
    public final AppCompatTextView textViewViewDocument;
    @NonNull
    public final TextView textViewDate;
    @NonNull
    public final TextView textViewDocumentName;
    @NonNull
    public final TextView textViewFileSize;
    @NonNull
    public final TextView textViewPageCount;
    @NonNull
    public final TextView textViewUploadStatus;

    /**
     * Stores each argument in the field of the same name. The argument order is the contract with
     * the subclass, so adding or reordering a view means changing both sides together. Many
     * neighbouring parameters share a type, so a swap would still compile but bind the wrong view.
     */
    protected ActivityDocumentScanDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout layoutRoot, androidx.appcompat.widget.AppCompatEditText inputEditText
            , FrameBottomLayoutBinding bottomLayout, AppCompatImageView imageViewDocumentScan
            , AppCompatImageView imageViewCameraIcon, AppCompatImageView imageViewCheck
            , AppCompatImageView imageViewDeleteIcon, AppCompatImageView imageViewInfo
            , AppCompatImageView imageViewUploadIcon, ConstraintLayout layoutScanArea
            , HeaderBarBinding includedHeader, LinearLayout layoutActions, LinearLayout layoutButtonRow
            , LinearLayout layoutScanRow, LinearLayout layoutFooter, LinearLayout layoutUploadRow
            , NestedScrollView scrollLayout, TextView textViewScanHint, AppCompatTextView textViewViewDocument
            , TextView textViewDate, TextView textViewDocumentName
            , TextView textViewFileSize, TextView textViewPageCount, TextView textViewUploadStatus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutRoot = layoutRoot;
        this.inputEditText = inputEditText;
        this.bottomLayout = bottomLayout;
        this.imageViewDocumentScan = imageViewDocumentScan;
        this.imageViewCameraIcon = imageViewCameraIcon;
        this.imageViewCheck = imageViewCheck;
        this.imageViewDeleteIcon = imageViewDeleteIcon;
        this.imageViewInfo = imageViewInfo;
        this.imageViewUploadIcon = imageViewUploadIcon;
        this.layoutScanArea = layoutScanArea;
        this.includedHeader = includedHeader;
        this.layoutActions = layoutActions;
        this.layoutButtonRow = layoutButtonRow;
        this.layoutScanRow = layoutScanRow;
        this.layoutFooter = layoutFooter;
        this.layoutUploadRow = layoutUploadRow;
        this.scrollLayout = scrollLayout;
        this.textViewScanHint = textViewScanHint;
        this.textViewViewDocument = textViewViewDocument;
        this.textViewDate = textViewDate;
        this.textViewDocumentName = textViewDocumentName;
        this.textViewFileSize = textViewFileSize;
        this.textViewPageCount = textViewPageCount;
        this.textViewUploadStatus = textViewUploadStatus;
    }

    /**
     * A null parent and attachToRoot false return the inflated root detached, with no layout
     * params taken from a parent; whoever shows it must attach it.
     */
    @NonNull
    @Deprecated
    public static ActivityDocumentScanDetailsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.activity_document_scan_details, null, false, component);
    }

    /**
     * The component is whatever was set with DataBindingUtil.setDefaultComponent and may be null
     * when none was set.
     */
    @NonNull
    public static ActivityDocumentScanDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
