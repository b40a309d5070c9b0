/*
 * Shows products as a pick list in a dialog, each row giving the barcode and product name. Tapping
 * a row stores the chosen Datamodel in Common.item_data and also in the category, group, company
 * and unit fields of Common. It then fills the HSN code, rate and name views passed in and closes
 * the dialog.
 */
package com.dornenix.iauditsales.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.ArrayList;

public class ItemNameAdapter extends RecyclerView.Adapter<ItemNameAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Datamodel> arrayList;
    private Dialog dialog;
    private TextView hsn_code;
    private EditText rate;
    private TextView name;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_barcode,item_name;
        LinearLayout view_line;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            item_barcode=itemView.findViewById(R.id.itemBarcode);
            item_name=itemView.findViewById(R.id.itemName);
            view_line=itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * The dialog and all three views are used on every tap, so none may be null; the list is kept
     * by reference.
     */
    public ItemNameAdapter(Context context, ArrayList<Datamodel> arrayList, Dialog dialog, TextView hsn_code, EditText rate, TextView name) {
        this.context = context;
        this.arrayList = arrayList;
        this.dialog = dialog;
        this.hsn_code = hsn_code;
        this.rate = rate;
        this.name = name;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_name_holder, parent, false);
        return new MyViewHolder(view);
     }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Datamodel datamodel = arrayList.get(position);

        holder.item_barcode.setText(datamodel.getBarcode());
        holder.item_name.setText(datamodel.getProductName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.item_data = datamodel;
                hsn_code.setText(datamodel.getHsnCode());
                // The editable rate field starts from the product's MRP.
                rate.setText(datamodel.getMrp());
                name.setText(datamodel.getProductName());
                // The same Datamodel object goes into four more shared fields, so all of them
                // refer to the one selected product record.
                Common.category_data = datamodel;
                Common.group_data = datamodel;
                Common.company_data = datamodel;
                Common.unit_data = datamodel;
                // Dismissal comes last, after every view and shared field has been set.
                dialog.dismiss();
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
        return arrayList != null ? arrayList.size() : 0;
    }
}
