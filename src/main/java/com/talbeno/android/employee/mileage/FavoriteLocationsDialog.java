/*
 * Shows a dialog that lists favorite locations in a RecyclerView, with a search box that filters
 * the adapter on every edit and switches between the list and an empty view by the adapter's item
 * count. The constructor only stores its arguments, and views are looked up and wired in onCreate
 * after setContentView. Over a non-empty list an overlay is shown until the user session holds
 * this list's view id, which is stored the first time the overlay appears. The Other button passes
 * the selection key to the hosting activity, which must implement the adapter's
 * FavoriteActionListener.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.digitalagency.R;

import app.sync.UserSession;

import java.util.ArrayList;

public class FavoriteLocationsDialog extends Dialog implements View.OnClickListener, TextWatcher {
    RecyclerView favoritesList;
    MileageFavoritesAdapter favoritesAdapter;
    Context context;
    ArrayList<MileageIndividual_FavoritesLocation> favorites;
    TextView cancelButton,otherButton;
    private EditText searchEditText;
    private String selectionKey;
    private Activity activity;
    private ImageView clearButton;
    LinearLayout overlayLayout;
    private LinearLayout emptyView;
    private MileageReferentialData referentialData;

    public FavoriteLocationsDialog(Context context,ArrayList<MileageIndividual_FavoritesLocation> favorites,String key,MileageReferentialData referentialData) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context=context;
        this.favorites=favorites;
        this.selectionKey=key;
        // The cast requires the context to be an Activity, and onClick later casts the same object
        // to FavoriteActionListener, so the host must be both.
        this.activity=(Activity)context;
        this.referentialData=referentialData;
    }
    /**
     * Must run after setContentView, because findViewById searches the inflated dialog layout and
     * finds no views before it exists.
     */
    private void bindViews(){
        overlayLayout=findViewById(R.id.frameLayoutOverlaySD);
        favoritesList=findViewById(R.id.recyclerFavoritesLocation);
        cancelButton=findViewById(R.id.btnCancel);
        otherButton=findViewById(R.id.btnOther);
        searchEditText=findViewById(R.id.editTextSearch);
        emptyView=findViewById(R.id.emptyRecordsView);
        clearButton=findViewById(R.id.imageViewClear);
    }

    /**
     * Takes a View only to match the OnClickListener signature, so it can be passed as
     * this::hideOverlay.
     */
    private  void hideOverlay(View v){
        overlayLayout.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        setContentView(R.layout.dialog_favoriteslocation);
        bindViews();
        // The adapter gets the caller's list as passed, the selection key, the referential data's
        // complete-address flag and the referential data itself.
        favoritesAdapter = new MileageFavoritesAdapter(favorites,context,selectionKey,referentialData.getMileageCompleteAddressRequired(),referentialData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        favoritesList.setLayoutManager(layoutManager);
        favoritesList.setAdapter(favoritesAdapter);
        searchEditText.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The empty-state check runs here once for the initial list, and afterTextChanged repeats
        // it after each filter.
        if(favoritesAdapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.GONE);
        }
        else{
            emptyView.setVisibility(View.GONE);
            favoritesList.setVisibility(View.VISIBLE);
            // The session keeps a single view id, and the overlay is skipped only when it matches
            // this list's id, so a stored 0 always counts as not yet seen.
            int viewID = new UserSession(context).getViewId();
            if (viewID != 0 && viewID == favoritesList.getId()) {
                // View already interacted with, hide overlay
                overlayLayout.setVisibility(View.GONE);
            } else {
                // View interacted with first time, show overlay
                overlayLayout.setVisibility(View.VISIBLE);
                // Storing the id here means a later dialog whose list has the same id hides the
                // overlay at once.
                new UserSession(context).setViewId(favoritesList.getId());
                overlayLayout.setOnClickListener(this::hideOverlay);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including clearing the box, refilters, and the toggle below then follows the
        // count that getItemCount reports after filtering, so a query that leaves no items shows
        // the empty view.
        String searchQuery = s.toString();
        favoritesAdapter.filter(searchQuery);
        if(favoritesAdapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.GONE);
        }
        else{
            emptyView.setVisibility(View.GONE);
            favoritesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id because the dialog is the single click listener for the cancel,
        // other and clear views.
        int id = view.getId();
        if(id == R.id.btnCancel){
            dismiss();
        } else if (id == R.id.btnOther) {
        ((MileageFavoritesAdapter.FavoriteActionListener) activity).showMessage(selectionKey);
        } else if (id == R.id.imageViewClear) {
            // Skips setText when the box is already empty, so tapping clear on an empty box
            // triggers no refilter through the TextWatcher.
            if (!searchEditText.getText().toString().isEmpty()) {
                searchEditText.setText("");
            }

        }
    }
}
