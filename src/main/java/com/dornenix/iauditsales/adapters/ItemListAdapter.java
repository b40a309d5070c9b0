/*
 * Shows the items of a bill being built and keeps the bill's totals in step with them. Each add or
 * remove parses the item's string amounts with Double.valueOf and adjusts running sums held in
 * fields. It then writes each sum with two decimals into TextViews owned by the screen and copies
 * the grand total into the paid amount. Removal happens only after the user confirms a dialog
 * opened from a row's delete icon. The sums are never recomputed from the list, so items must
 * enter and leave only through add, addAll and remove.
 */
package com.dornenix.iauditsales.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Datamodel> mArrayList;
    /**
     * Running totals that mirror mArrayList: each starts at zero and changes only in add and
     * remove, by the same parsed values in both directions.
     */
    private double sub_total = 0,disc = 0,gst = 0,net_amount = 0, oigst=0, ocgst = 0, osgst = 0;
    /**
     * Views of the hosting screen that display the totals; the adapter writes to them directly.
     */
    private  TextView text_sub_total,text_discount,text_tax_amount,text_grand_total, text_oigst, text_ocgst, text_osgst, paid_amount;

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_delete;
        TextView serial_no,product_name,hsn_code,mrp_rate,disc_percent,item_disc,disc_rate,item_qty,item_amount,tax_percent,item_tax,item_net_amount ;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            serial_no=itemView.findViewById(R.id.serial_no);
            product_name=itemView.findViewById(R.id.product_name);
            hsn_code=itemView.findViewById(R.id.hsn_code);
            mrp_rate=itemView.findViewById(R.id.mrp_rate);
            disc_percent=itemView.findViewById(R.id.disc_percent);
            item_disc=itemView.findViewById(R.id.item_disc);
            disc_rate=itemView.findViewById(R.id.disc_rate);
            item_qty=itemView.findViewById(R.id.item_qty);
            item_amount=itemView.findViewById(R.id.item_amount);
            tax_percent=itemView.findViewById(R.id.tax_percent);
            item_tax=itemView.findViewById(R.id.item_tax);
            item_net_amount=itemView.findViewById(R.id.item_net_amount);
            item_delete=itemView.findViewById(R.id.item_delete);
        }
    }

    /**
     * The list is kept by reference, and items already in it are not counted in the totals. Pass
     * an empty list and load existing items with addAll instead.
     */
    public ItemListAdapter(Context context, ArrayList<Datamodel> arrayList, TextView text_sub_total, TextView text_discount, TextView text_tax_amount, TextView text_grand_total, TextView text_oigst, TextView text_ocgst, TextView text_osgst, TextView paid_amount) {
        this.context = context;
        this.text_sub_total = text_sub_total;
        this.text_discount = text_discount;
        this.text_tax_amount = text_tax_amount;
        this.text_grand_total = text_grand_total;
        this.text_oigst = text_oigst;
        this.text_ocgst = text_ocgst;
        this.text_osgst = text_osgst;
        this.mArrayList = arrayList;
        this.paid_amount = paid_amount;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bill_holder, parent, false);
        return new MyViewHolder(view);

    }

    /**
     * The amount getters must return numeric strings. getAddAmt, getTax_amt and getNetAmt are
     * parsed unconditionally, and Double.valueOf throws NumberFormatException on an empty string.
     * For example, items with net amounts "100.5" and "50" leave net_amount at 150.5, shown as
     * "150.50".
     */
    public void add(Datamodel datamodel) {
        mArrayList.add(datamodel);
        notifyItemInserted(mArrayList.size() - 1);
        // The getters compared with "" must not return null. oigst grows by the item's tax amount
        // whenever its tax rate string is non-empty.
        if (!datamodel.getTax().equals("")) {
            text_oigst.setText(String.format("%.2f",oigst += Double.valueOf(datamodel.getTax_amt())));
        }
        if (!datamodel.getOcgst().equals("")) {
            text_ocgst.setText(String.format("%.2f",ocgst += Double.valueOf(datamodel.getOcgst())));
        }
        if (!datamodel.getOsgst().equals("")) {
            text_osgst.setText(String.format("%.2f",osgst += Double.valueOf(datamodel.getOsgst())));
        }
        // String.format uses the default locale here, so the decimal separator follows the device
        // settings.
        text_sub_total.setText(String.format("%.2f",sub_total += Double.valueOf(datamodel.getAddAmt())));
        if (!datamodel.getDisc().equals("")){
            text_discount.setText(String.format("%.2f",disc += Double.valueOf(datamodel.getDisc())));
        }
        text_tax_amount.setText(String.format("%.2f",gst += Double.valueOf(datamodel.getTax_amt())));
        text_grand_total.setText(String.format("%.2f",net_amount += Double.valueOf(datamodel.getNetAmt())));
        // The paid amount is reset to the new grand total text on every added item.
        paid_amount.setText(text_grand_total.getText().toString());
    }

    /**
     * Every item goes through add, so the totals stay consistent and each insertion is notified
     * separately.
     */
    public void addAll(ArrayList<Datamodel> all) {
        Log.d("ItemListAdapter", "addAll: "+all);
        for(Datamodel datamodel : all)
            add(datamodel);
    }

    /**
     * Finds the item with indexOf, so it relies on Datamodel equality; an item not in the list
     * leaves both the totals and the rows untouched. It subtracts exactly what add added, so the
     * item's strings must not have changed since it was added.
     */
    private void remove(Datamodel datamodel) {
        int position = mArrayList.indexOf(datamodel);
        if (position > -1) {
            if (!datamodel.getTax().equals("")) {
                text_oigst.setText(String.format("%.2f",oigst -= Double.valueOf(datamodel.getTax_amt())));
            }
            if (!datamodel.getOcgst().equals("")) {
                text_ocgst.setText(String.format("%.2f",ocgst -= Double.valueOf(datamodel.getOcgst())));
            }
            if (!datamodel.getOsgst().equals("")) {
                text_osgst.setText(String.format("%.2f",osgst -= Double.valueOf(datamodel.getOsgst())));
            }
            text_sub_total.setText(String.format("%.2f",sub_total -= Double.valueOf(datamodel.getAddAmt())));
            text_grand_total.setText(String.format("%.2f",net_amount -= Double.valueOf(datamodel.getNetAmt())));
            paid_amount.setText(text_grand_total.getText().toString());
            text_tax_amount.setText(String.format("%.2f",gst -= Double.valueOf(datamodel.getTax_amt())));
            if (!datamodel.getDisc().equals("")) {
                text_discount.setText(String.format("%.2f",disc -= Double.valueOf(datamodel.getDisc())));
            }
            // The position is read before the entry is removed, so the notifications name the row
            // that disappeared.
            mArrayList.remove(position);
            notifyItemRemoved(position);
            // The rows below move up and are numbered again.
            notifyItemRangeChanged(position, mArrayList.size() - position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final Datamodel datamodel = mArrayList.get(position);

            // Serial numbers come from the adapter position, so they shift when an earlier row is
            // removed.
            holder.serial_no.setText(String.valueOf(position+1));
            holder.product_name.setText(datamodel.getProductName());
            holder.hsn_code.setText(datamodel.getHsnCode());
            holder.mrp_rate.setText(datamodel.getMrp());
            holder.item_qty.setText(datamodel.getAddQty());
            holder.item_amount.setText(datamodel.getAddAmt());

        // An empty discount percentage means no discount: the row shows 0% and 0, and the
        // discounted rate equals the MRP.
        if (datamodel.getDisc_perc().equals("")){
            holder.disc_percent.setText("0%");
            holder.item_disc.setText("0");
            holder.disc_rate.setText(datamodel.getMrp());
        } else {
            holder.disc_percent.setText(datamodel.getDisc_perc()+"%");
            holder.item_disc.setText(datamodel.getDisc());
            holder.disc_rate.setText(datamodel.getDiscAmt());
        }

        holder.tax_percent.setText(datamodel.getTax()+"%");
        holder.item_tax.setText(datamodel.getTax_amt());
        holder.item_net_amount.setText(datamodel.getNetAmt());

        // The listener captures the Datamodel rather than the position, so a stale position after
        // earlier removals cannot delete the wrong row.
        holder.item_delete.setOnClickListener(v -> showDialog(v.getContext(), datamodel));
    }

    @Override
    public int getItemCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    /**
     * Builds the dialog from the clicked view's context. Cancel or tapping outside just closes it,
     * and only Remove calls remove.
     */
    private void showDialog(Context context, final Datamodel datamodel) {
        new AlertDialog.Builder(context)
                .setTitle("Remove Item")
                .setMessage("Are you sure you want to remove item from list ?")
                .setCancelable(true)
                .setNegativeButton("Cancel",null)
                .setPositiveButton("Remove", (dialog, which) -> remove(datamodel))
                .show();
    }
}
