/*
 * Shows customers as a pick list inside a dialog, one row per Datamodel with its getlName and
 * mobile values. Tapping a row does three things. It puts that Datamodel in Common.customer_data,
 * closes the dialog that was passed in, and copies the getlName value into the TextView that was
 * passed in. Only the last row's separator line is hidden.
 */
package com.dornenix.iauditsales.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.ArrayList;

public class CustomerNameAdapter extends RecyclerView.Adapter<CustomerNameAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Datamodel> arrayList;
    private Dialog dialog;
    private TextView name;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView customer_name,customer_mobile;
        LinearLayout view_line;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            customer_name=itemView.findViewById(R.id.customerName);
            customer_mobile=itemView.findViewById(R.id.customerMobile);
            view_line=itemView.findViewById(R.id.view_line);
         }
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the caller
     * notifies the adapter; the dialog and TextView are used on every tap and must not be null.
     */
    public CustomerNameAdapter(Context context, ArrayList<Datamodel> arrayList, Dialog dialog, TextView name) {
        this.context = context;
        this.arrayList = arrayList;
        this.dialog = dialog;
        this.name = name;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.customer_name_holder, parent, false);
        return new MyViewHolder(view);
     }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Datamodel datamodel = arrayList.get(position);

        holder.customer_name.setText(datamodel.getlName());
        holder.customer_mobile.setText(datamodel.getMobile());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is the only place in the adapter that writes the shared Common
                // field, and it does so before the dialog closes.
                Common.customer_data = datamodel;
                dialog.dismiss();
                name.setText(datamodel.getlName());
            }
        });

        // No separator line below the last entry
        if (position == arrayList.size()-1){
            holder.view_line.setVisibility(View.GONE);
        } else {
            // VISIBLE must be restored because a recycled holder may have been hidden while it
            // showed the last entry.
            holder.view_line.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position in that
        // case.
        return arrayList != null ? arrayList.size() : 0;
    }
}
