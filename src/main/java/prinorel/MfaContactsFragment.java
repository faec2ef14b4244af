/*
 * Shows the current user's multi-factor contacts in a list and lets the user delete one after
 * confirming. onViewCreated starts a background task with an XML request holding the user name;
 * the task calls back onContactsLoaded or onLoadFailed, which switch between the list, an empty
 * panel and a no-connection panel. Deleting goes from the row's delete icon through a confirmation
 * dialog to a second task whose result lands in onDeleteResult, which drops the row remembered in
 * selectedPosition. The fragment and its adapter share one contacts list, so the adapter's removal
 * is what the fragment's emptiness check sees.
 */
package prinorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ServiceResult;
import app.sync.AppUtils;
import app.task.DeleteMfaContactTask;
import app.task.GetMfaContactsTask;

import callbacks.ConfirmDialogListener;
import callbacks.MfaContactsListener;

import com.talbeno.android.Model.MfaContactsModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseTooltip;

/**
 * Passed as the listener to both GetMfaContactsTask and DeleteMfaContactTask, which report results
 * through the overridden callbacks.
 */
public class MfaContactsFragment extends Fragment implements MfaContactsListener, ConfirmDialogListener {
   private MfaContactsFragment.ContactsAdapter adapter;
   private TextView addMfaText;
   /**
    * Same list object the adapter holds once showContacts runs; it stays null until the first
    * successful load.
    */
   private ArrayList<MfaContactsModel> contacts;
   private LinearLayout emptyRecordsLayout;
   private GlobalData globalData;
   private boolean isTablet = false;
   private LinearLayout noInternetLayout;
   private RecyclerView recyclerView;
   private TextView retryText;
   /**
    * Row index of the contact being deleted, stored in deleteContact and read when the delete
    * result arrives; only one pending delete is tracked at a time.
    */
   private int selectedPosition = 0;

   /**
    * Wraps the user name and contact id in the delete request XML, e.g. id 17 gives <Id>17</Id>;
    * any exception, such as a missing activity or user, yields an empty string instead.
    */
   private String buildDeleteContactXml(int contactId) {
      String xml;
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("<DelDAStaticMFADeleteInputList><DelDAStaticMFADeleteInput><UserName>");
         builder.append(((GlobalData)this.getActivity().getApplicationContext()).getCurrentUser().userName);
         builder.append("</UserName><Id>");
         builder.append(contactId);
         builder.append("</Id></DelDAStaticMFADeleteInput></DelDAStaticMFADeleteInputList>");
         xml = builder.toString();
      } catch (Exception e) {
         e.printStackTrace();
         xml = "";
      }

      return xml;
   }

   /**
    * Same approach as the delete request, carrying only the user name; on failure the request is
    * an empty string.
    */
   private String buildContactListXml() {
      String xml;
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("<MFACurrentContactInputList><MFACurrentContactInput><pUserName>");
         builder.append(((GlobalData)this.getActivity().getApplicationContext()).getCurrentUser().userName);
         builder.append("</pUserName></MFACurrentContactInput></MFACurrentContactInputList>");
         xml = builder.toString();
      } catch (Exception e) {
         e.printStackTrace();
         xml = "";
      }

      return xml;
   }

   /**
    * Used by the retry text; repeats the initial load with a freshly built request.
    */
   private void fetchContacts(View view) {
      (new GetMfaContactsTask(this.getActivity(), this)).execute(new String[]{this.buildContactListXml()});
   }

   private static void dismissDialog(Dialog dialog, View view) {
      dialog.dismiss();
   }

   /**
    * A fresh adapter and layout manager are installed on every non-empty load, replacing the
    * previous ones.
    */
   private void showContacts(ArrayList<MfaContactsModel> contacts) {
      this.contacts = contacts;
      if (contacts.size() > 0) {
         // Both branches hide the no-connection panel, so a successful retry clears it.
         this.emptyRecordsLayout.setVisibility(View.GONE);
         this.noInternetLayout.setVisibility(View.GONE);
         this.recyclerView.setVisibility(View.VISIBLE);
         this.adapter = new MfaContactsFragment.ContactsAdapter(this.getActivity(), contacts);
         RecyclerView list = this.recyclerView;
         // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
         LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), 1, false);
         list.setLayoutManager(layoutManager);
         this.recyclerView.setAdapter(this.adapter);
      } else {
         this.emptyRecordsLayout.setVisibility(View.VISIBLE);
         this.noInternetLayout.setVisibility(View.GONE);
         this.recyclerView.setVisibility(View.GONE);
      }

   }

   /**
    * Points a tooltip at the given row; singleUse keys it by the view's id so the library shows it
    * only once for that id.
    */
   private void showSwipeTutorial(View target) {
      MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this.getActivity());
      ShowcaseTooltip tooltip = ShowcaseTooltip.build(this.getActivity()).corner(30).textColor(R.color.color_show_case_text).text(this.getString(R.string.show_case_view_swipe_text));
      sequence.addSequenceItem((new MaterialShowcaseView.Builder(this.getActivity())).setTarget(target).setToolTip(tooltip).withRectangleShape().setShapePadding(12).singleUse(String.valueOf(target.getId())).setDismissOnTouch(true).build());
      sequence.start();
   }

   /**
    * Any failure shows the no-connection panel; the message itself is not displayed.
    */
   @Override
   public void onLoadFailed(String message) {
      this.emptyRecordsLayout.setVisibility(View.GONE);
      this.noInternetLayout.setVisibility(View.VISIBLE);
      this.recyclerView.setVisibility(View.GONE);
   }

   @Override
   public void onContactsLoaded(ArrayList<MfaContactsModel> contacts) {
      this.showContacts(contacts);
   }

   /**
    * The position must be saved before starting the task because onDeleteResult receives only the
    * service result.
    */
   private void deleteContact(Dialog dialog, int position, int contactId, View view) {
      dialog.dismiss();
      this.selectedPosition = position;
      (new DeleteMfaContactTask(this.getActivity(), this)).execute(new String[]{this.buildDeleteContactXml(contactId)});
   }

   // On success the deleted row is removed; the empty view shows once no contact is left.
   @Override
   public void onDeleteResult(ServiceResult response) {
      // Any name other than SUCCESS, in any letter case, is shown as an alert carrying the
      // response category.
      if (!response.getName().toUpperCase().equalsIgnoreCase("SUCCESS")) {
         (new AppUtils()).showOkDialog(this.getActivity(), this.getActivity().getString(R.string.alert_title), response.getCategory(), "Ok");
      } else {
         if (this.contacts != null && this.contacts.size() > 0) {
            MfaContactsFragment.ContactsAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
               currentAdapter.removeContact(this.selectedPosition);
            }

            // contacts is the adapter's list, so removeContact has already shrunk it; deleting the
            // last row drops the size to 0 and shows the empty panel.
            if (this.contacts.size() == 0) {
               this.emptyRecordsLayout.setVisibility(View.VISIBLE);
               this.noInternetLayout.setVisibility(View.GONE);
               this.recyclerView.setVisibility(View.GONE);
            }
         }

      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.globalData = (GlobalData)this.getActivity().getApplicationContext();
      // Read from a boolean resource, which can differ per device configuration.
      this.isTablet = this.getResources().getBoolean(R.bool.isTablet);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_mfa_my_contacts, container, false);
   }

   /**
    * Finds the panels and the list, then starts the first load right away.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerviewMfaContacts);
      this.emptyRecordsLayout = (LinearLayout)view.findViewById(R.id.emptyRecordsView);
      this.addMfaText = (TextView)view.findViewById(R.id.textViewAddMfa);
      this.noInternetLayout = (LinearLayout)view.findViewById(R.id.linearLayoutNoInternet);
      // Looked up within the no-connection panel, where the retry link sits.
      this.retryText = (TextView)this.noInternetLayout.findViewById(R.id.textViewRetry);
      (new GetMfaContactsTask(this.getActivity(), this)).execute(new String[]{this.buildContactListXml()});
      this.retryText.setOnClickListener(retryView -> this.fetchContacts(retryView));
   }

   /**
    * Builds the confirmation dialog; Delete dismisses it and starts the deletion, Cancel only
    * dismisses. Errors while building are logged and the dialog may not show.
    */
   public void showDeleteConfirmation(final int position, int contactId) {
      try {
         final Dialog dialog = AppUtils.createCustomDialog(this.getActivity(), R.layout.dialog_custom);
         LinearLayout noLayout = (LinearLayout)dialog.findViewById(R.id.linearLayoutNo);
         LinearLayout yesLayout = (LinearLayout)dialog.findViewById(R.id.linearLayouYes);
         TextView titleText = (TextView)dialog.findViewById(R.id.textViewTitle);
         TextView messageText = (TextView)dialog.findViewById(R.id.textViewMessage);
         TextView yesText = (TextView)dialog.findViewById(R.id.textViewYes);
         TextView noText = (TextView)dialog.findViewById(R.id.textViewNo);
         titleText.setText(this.getString(R.string.alert_title));
         messageText.setText("Are you sure want to delete the Contact?");
         yesText.setText("Delete");
         noText.setText("Cancel");
         yesLayout.setOnClickListener(view -> this.deleteContact(dialog, position, contactId, view));
         noLayout.setOnClickListener(view -> dismissDialog(dialog, view));
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Binds each contact to a row and forwards delete-icon taps to the fragment's confirmation
    * dialog.
    */
   public class ContactsAdapter extends RecyclerView.Adapter<MfaContactsFragment.ContactsAdapter.ContactViewHolder> {
      private ArrayList<MfaContactsModel> contacts = null;
      private Context context;
      private LayoutInflater inflater = null;

      public ContactsAdapter(Context context, ArrayList<MfaContactsModel> contacts) {
         this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.contacts = contacts;
         this.context = context;
      }

      /**
       * Closes the swiped row first, then asks for confirmation with the contact's global id.
       */
      private void onDeleteClicked(MfaContactsFragment.ContactsAdapter.ContactViewHolder holder, int position, View view) {
         holder.swipeLayout.reset();
         MfaContactsFragment.this.showDeleteConfirmation(position, this.contacts.get(position).getGlobalMfaContactID());
      }

      @Override
      public int getItemCount() {
         return this.contacts.size();
      }

      @Override
      public void onBindViewHolder(MfaContactsFragment.ContactsAdapter.ContactViewHolder holder, int position) {
         MfaContactsModel model = this.contacts.get(position);
         // The id label is prefixed with #, e.g. id 17 shows #17.
         holder.idText.setText("#" + model.getGlobalMfaContactID());
         ImageView typeImage;
         Context context;
         int iconRes;
         // Type is matched case-insensitively and needs a non-empty value; only phone values are
         // formatted. Anything else, such as "PHONE" with an empty value, falls through to the
         // mail icon and shows the raw value.
         if (model.getType().equalsIgnoreCase("PHONE") && model.getValue() != null && !model.getValue().isEmpty()) {
            holder.valueText.setText((new AppUtils()).formatPhoneNumber(model.getValue()));
            typeImage = holder.typeImage;
            context = this.context;
            iconRes = R.drawable.ic_mfa_phone;
         } else if (model.getType().equalsIgnoreCase("FOB") && model.getValue() != null && !model.getValue().isEmpty()) {
            holder.valueText.setText(model.getValue());
            typeImage = holder.typeImage;
            context = this.context;
            iconRes = R.drawable.ic_fob_sml;
         } else if (model.getType().equalsIgnoreCase("AUTHENTICATOR") && model.getValue() != null && !model.getValue().isEmpty()) {
            holder.valueText.setText(model.getValue());
            typeImage = holder.typeImage;
            context = this.context;
            iconRes = R.drawable.ic_authenticator;
         } else {
            holder.valueText.setText(model.getValue());
            typeImage = holder.typeImage;
            context = this.context;
            iconRes = R.drawable.ic_mfa_mail;
         }

         typeImage.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
         // The position is captured at bind time and used later both to look up the id and, via
         // selectedPosition, to remove the row.
         holder.deleteImage.setOnClickListener(view -> this.onDeleteClicked(holder, position, view));
         // The tutorial is attached to the first row each time it is bound.
         if (position == 0) {
            MfaContactsFragment.this.showSwipeTutorial(holder.itemView);
         }

      }

      @Override
      public MfaContactsFragment.ContactsAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         LayoutInflater layoutInflater;
         View view;
         try {
            layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.row_emplyee_mfa_contacts, parent, false);
         } catch (Exception e) {
            e.printStackTrace();
            view = null;
         }

         return new MfaContactsFragment.ContactsAdapter.ContactViewHolder(view);
      }

      /**
       * Removes from the list shared with the fragment and redraws the whole list through the
       * fragment's current adapter.
       */
      public void removeContact(int position) {
         this.contacts.remove(position);
         if (MfaContactsFragment.this.adapter != null) {
            MfaContactsFragment.this.adapter.notifyDataSetChanged();
         }

      }

      /**
       * Holds the row's views; lookup failures are logged and leave the affected fields null.
       */
      class ContactViewHolder extends RecyclerView.ViewHolder {
         ImageView deleteImage;
         TextView idText;
         SwipeLayout swipeLayout;
         ImageView typeImage;
         TextView valueText;

         ContactViewHolder(View view) {
            super(view);

            try {
               this.swipeLayout = (SwipeLayout)view.findViewById(R.id.swipeLayout);
               this.idText = (TextView)view.findViewById(R.id.textViewId);
               this.valueText = (TextView)view.findViewById(R.id.textViewValue);
               this.typeImage = (ImageView)view.findViewById(R.id.imageViewType);
               this.deleteImage = (ImageView)view.findViewById(R.id.imageViewDelete);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }
   }
}
