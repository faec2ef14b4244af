/*
 * Shows the user's device list and lets the user delete entries from it. When the view is created,
 * a GetMfaDeviceListTask is started with an XML request naming the user from the app's stored
 * profile, and the fragment is passed as its listener; the outcome arrives in onDevicesLoaded or
 * showMessage. Each row's delete icon opens a confirm dialog, and confirming stores the row in
 * pendingPosition and starts a DeleteMfaDeviceTask whose outcome arrives in onDeleteResult. The
 * fragment and its inner adapter hold the same ArrayList, so a removal made through the adapter
 * also changes the fragment's view of the list. An empty list swaps the RecyclerView for the
 * empty-state view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.PrinoRelModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;

import app.sync.AppUtils;

import java.util.ArrayList;

import callbacks.ConfirmDialogListener;
import listener.MfaDevicesListener;

import app.task.DeleteMfaDeviceTask;
import app.task.GetMfaDeviceListTask;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseTooltip;

public class PrinoRelFragment extends Fragment implements MfaDevicesListener, ConfirmDialogListener{

    private boolean isTablet = false;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private PrinoRelAdapter adapter;
    /**
     * Set by showDevices to the list delivered by the load task; the adapter gets this same
     * object, not a copy, so its size drops as rows are removed.
     */
    private ArrayList<PrinoRelModel> devices;
    // Adapter position of the device whose delete request is in flight
    private int pendingPosition = 0;
    private GlobalData globalData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs while the fragment is attached, so getActivity() is non-null here; the
        // application object is cast to the app's GlobalData.
        globalData = (GlobalData) (getActivity().getApplicationContext());
        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mfa_my_devices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerviewPrinoRel);
        emptyView = view.findViewById(R.id.emptyRecordsView);
        // Loading runs on every view creation, so a view rebuilt after a back-stack return fetches
        // the list again.
        GetMfaDeviceListTask getPrinoRelListTask=new GetMfaDeviceListTask(getActivity(), PrinoRelFragment.this);
        getPrinoRelListTask.execute(getXMLDataForServiceCall());
    }

    @Override
    public void showMessage(String message) {
        AppUtils mAppUtils = new AppUtils();
        // Each message gets a one-button alert under the standard alert title.
        mAppUtils.showOkDialog(getActivity(),getString(R.string.alert_title),message,"Ok");
    }

    @Override
    public void onDevicesLoaded(ArrayList<PrinoRelModel> devices) {
        showDevices(devices);
    }

    @Override
    public void onDeleteResult(ServiceResult serviceResult) {
        String result = serviceResult.getName();
        // Any casing of "success", e.g. "Success", counts as success; any other name shows the
        // result's category text as the alert message and leaves the list untouched.
        if(!result.toUpperCase().equalsIgnoreCase("SUCCESS"))
        {
            AppUtils mAppUtils = new AppUtils();
            mAppUtils.showOkDialog(getActivity(), getActivity().getString(R.string.alert_title), serviceResult.getCategory(), "Ok");
        }else {
            // The adapter removes from the shared list, so this.devices shrinks too; e.g. deleting
            // the only device leaves size 0, and the empty view replaces the list.
            if(devices!=null && devices.size()>0) {
                if(adapter!=null)
                    adapter.removeDevice(pendingPosition);
                if (this.devices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * A non-empty load builds a new adapter and layout manager, replacing any earlier ones; an
     * empty load only toggles visibility and leaves the adapter field as it was.
     */
    private void showDevices(ArrayList<PrinoRelModel> devices) {
            this.devices = devices;
            if (devices.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new PrinoRelAdapter(getActivity(), devices);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                recyclerView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
    }


    /**
     * Inner, non-static class: it reads the fragment's adapter field and calls showDeleteDialog
     * and showTutorial, so it depends on the fragment that created it.
     */
    public class PrinoRelAdapter extends RecyclerView.Adapter<PrinoRelAdapter.MfaDeviceViewHolder>{

        private ArrayList<PrinoRelModel> devices = null;
        private LayoutInflater inflater = null;
        private Context context;

        public PrinoRelAdapter(Context context,  ArrayList<PrinoRelModel> devices)
        {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.devices = devices;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        /**
         * location must be between 0 and size-1, or ArrayList.remove throws. The refresh goes
         * through the fragment's adapter field, which is this adapter once showDevices has run; a
         * full data-set refresh rebinds the visible rows so each delete listener gets its new
         * position.
         */
        public void removeDevice(int location) {
            devices.remove(location);
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull MfaDeviceViewHolder holder, int position) {
            PrinoRelModel model = devices.get(position);
            holder.idText.setText("#"+model.getGlobalDeviceID());
            holder.osText.setText(model.getOSFamily());
            holder.typeText.setText(model.getUAFamily());
            holder.firstSeenText.setText(model.getCreatedOn());
            holder.lastSeenText.setText(model.getLastSeenOn());
            // The lambda captures the position from this bind. The row position is later used for
            // the local removal, and the global device ID goes into the delete request.
            holder.deleteButton.setOnClickListener(v -> {
                showDeleteDialog(position,model.getGlobalDeviceID());
            });
            // The swipe hint is anchored on the first row
            if (position==0){
                showTutorial(holder.itemView);
            }

        }

        @NonNull
        @Override
        public MfaDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v =null;
            try {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_emplyee_mfa_devices, viewGroup, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new MfaDeviceViewHolder(v);
        }

        /**
         * Holds the five text views and the delete icon of one row so binding does not repeat the
         * lookups.
         */
        class MfaDeviceViewHolder extends RecyclerView.ViewHolder {
            TextView idText, osText, typeText, firstSeenText, lastSeenText;
            ImageView deleteButton;
            MfaDeviceViewHolder(View item) {
                super(item);
                try {
                    idText = item.findViewById(R.id.textViewId);
                    osText = item.findViewById(R.id.textViewOs);
                    typeText = item.findViewById(R.id.textViewType);
                    firstSeenText = item.findViewById(R.id.textViewFirstSeenDate);
                    lastSeenText = item.findViewById(R.id.textViewLastSeenDate);
                    deleteButton = item.findViewById(R.id.imageViewDelete);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the list request body by concatenating the profile's userName into fixed tags, e.g.
     * user "u1" gives <pUserName>u1</pUserName> inside the input list; if reading the profile
     * throws, the stack trace is printed and the caller still gets a string.
     */
    private String getXMLDataForServiceCall() {
        String deviceXml = "";
        try {
            GlobalData global = ((GlobalData) getActivity().getApplicationContext());
            deviceXml += "<MFA_DeviceInputList><MFA_DeviceInput><pUserName>" + global.getUserProfile().userName + "</pUserName></MFA_DeviceInput></MFA_DeviceInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceXml;
    }

    /**
     * Only the Delete tap records pendingPosition and sends the request, so Cancel leaves any
     * earlier pending value unchanged. Any exception during dialog setup is printed instead of
     * propagating.
     */
    public void showDeleteDialog(int position, int id){
        try {
            final Dialog dialog=AppUtils.createCustomDialog(getActivity(), R.layout.dialog_custom);
            LinearLayout noTappable= dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesTappable= dialog.findViewById(R.id.linearLayouYes);
            TextView title= dialog.findViewById(R.id.textViewTitle);
            TextView text= dialog.findViewById(R.id.textViewMessage);
            TextView yes= dialog.findViewById(R.id.textViewYes);
            TextView no= dialog.findViewById(R.id.textViewNo);
            title.setText(getString(R.string.alert_title));
            text.setText("Are you sure want to delete the Device?");
            yes.setText("Delete");
            no.setText("Cancel");
            yesTappable.setOnClickListener(v -> {
                dialog.dismiss();
                // Stored before the task starts so that onDeleteResult knows which row to drop
                // when success is reported.
                pendingPosition = position;
                DeleteMfaDeviceTask deleteMfaDeviceTask=new DeleteMfaDeviceTask(getActivity(), PrinoRelFragment.this);
                deleteMfaDeviceTask.execute(getXMLDataForDelete(id));
            });
            noTappable.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wraps userName and the numeric device ID in the delete request, e.g. ID 42 gives
     * <DeviceID>42</DeviceID>. As with the list request, failures are printed and not thrown.
     */
    private String getXMLDataForDelete(int deviceId) {
        String deviceXml = "";
        try {
            GlobalData global = ((GlobalData) getActivity().getApplicationContext());
            deviceXml += "<DelDAStaticMFADeviceDeleteInputList><DelDAStaticMFADeviceDeleteInput><UserName>"+global.getUserProfile().userName+"</UserName><DeviceID>"+deviceId+"</DeviceID></DelDAStaticMFADeviceDeleteInput></DelDAStaticMFADeviceDeleteInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceXml;
    }


    /**
     * Builds a one-item showcase sequence that highlights the given row with a rounded tooltip.
     * singleUse keys the shown state on the row view's ID, so once the showcase is dismissed it
     * does not reappear for that key, even though every bind of row 0 calls this method.
     */
    private void showTutorial(View view){
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());
        ShowcaseTooltip config = ShowcaseTooltip.build(getActivity())
                .corner(30)
                .textColor(R.color.color_show_case_text)
                .text(getString(R.string.show_case_view_swipe_text));
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(view)
                .setToolTip(config)
                .withRectangleShape()
                .setShapePadding(12)
                .singleUse(String.valueOf(view.getId()))
                .setDismissOnTouch(true)
                .build());
        sequence.start();
    }
}
