/*
 * Shows a list of message categories, each row with an HTML-rendered name and a count. Rows are
 * inflated in onCreateViewHolder and filled in onBindViewHolder, where a tap reports the row's
 * current position to the CategoryClickListener. setItems swaps the whole list and redraws every
 * row. onItemSelected and onItemAction pass the category at a position, or any object, on to the
 * ListActionListener.
 */
package app.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.CategoriesResponse;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.List;

import listeners.CategoryClickListener;
import listeners.ListActionListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<CategoriesResponse> categories;
    private CategoryClickListener clickListener;
    private ListActionListener actionListener;

    public CategoryAdapter(Context _context, CategoryClickListener _clickListener,
                           List<CategoriesResponse> _categories, ListActionListener actionListener) {
        this.context = _context;
        this.categories = _categories;
        this.clickListener = _clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public CategoriesResponse getItem(int _position) {
        return categories.get(_position);
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show after the
     * next refresh.
     */
    public void setItems(List<CategoriesResponse> _conversations) {
        categories = _conversations;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int _Position) {
        try {
            holder.messageText.setText(AppUtils.fromHtml(categories.get(_Position).getCategoryName()));
            // The count is turned into a String first because TextView.setText with an int treats
            // the value as a string resource ID.
            holder.countText.setText(String.valueOf(categories.get(_Position).getCategoryCount()));
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _view) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right after rows above it are inserted or removed.
                    clickListener.onCategoryClick(holder.getAbsoluteAdapterPosition());
                }
            });

        } catch (Exception exception) {
            // Any failure while binding is only logged, leaving the row partly filled instead of
            // crashing the list.
            exception.printStackTrace();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup _parent, int _ViewType) {
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(LayoutInflater.from(_parent.getContext())
                .inflate(R.layout.message_category_row, _parent, false));
        return categoryViewHolder;
    }

    /**
     * Looks up the category at the given position and hands both to the listener, so the position
     * must lie within the current list.
     */
    public void onItemSelected(int _position) {
        actionListener.onItemSelected(categories.get(_position), _position);
    }


    public void onItemAction(Object object, int _position) {
        actionListener.onItemAction(object, _position);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView messageText, countText;

        View rowView;

        public CategoryViewHolder(View _view) {
            super(_view);
            messageText = (AppCompatTextView) _view.findViewById(R.id.message_text);
            countText = (AppCompatTextView) _view.findViewById(R.id.imgBtnRound);
            rowView = _view;
        }
    }
}
