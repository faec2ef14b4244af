/*
 * Feeds a list of vaccine manufacturers to a spinner or list view, showing each manufacturer's
 * name in a single text row. getView reuses the recycled row when one is given and inflates a new
 * one otherwise, then sets the text; item ids are simply positions.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.CovidVaccineManufacture;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class ManufacturerSpinnerAdapter extends BaseAdapter {
   private Activity activity;
   private LayoutInflater inflater = null;
   private ArrayList<CovidVaccineManufacture> manufacturers;

   public ManufacturerSpinnerAdapter(ArrayList<CovidVaccineManufacture> manufacturers, Activity activity) {
      this.manufacturers = manufacturers;
      this.activity = activity;
      this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public int getCount() {
      return this.manufacturers.size();
   }

   @Override
   public Object getItem(int position) {
      return this.manufacturers.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is the row position, so it changes whenever the list is reordered.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (convertView == null) {
         view = this.inflater.inflate(R.layout.meetingattendeespinner, parent, false);
      }

      TextView textView = (TextView)view.findViewById(R.id.cust_view);

      // A failure while reading or setting the name is logged and the row is still returned.
      try {
         textView.setText(this.manufacturers.get(position).getManufacturer());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return view;
   }
}
