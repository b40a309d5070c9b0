/*
 * Shows sales invoices in a paged list whose last row can be a loading footer. The footer is an
 * empty Datamodel appended to the same list. isLoadingAdded makes getItemViewType report that last
 * position as LOADING, and the footer shows either a spinner or an error with retry, as set by
 * showRetry. Tapping retry hides the error and asks the hosting context, cast to
 * PaginationAdapterCallback, to load again. The footer must be removed before more invoices are
 * appended, since only the last position is ever treated as the footer.
 */
package com.dornenix.iauditsales.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.dornenix.iauditsales.R;
import com.dornenix.iauditsales.activities.Web_View_Activity;
import com.dornenix.iauditsales.common.Common;
import com.dornenix.iauditsales.datamodels.Datamodel;

import java.util.ArrayList;

public class SalesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Datamodel> mArrayList;
    private PaginationAdapterCallback mCallback;

    private String errorMsg;
    private boolean isLoadingAdded=false;
    private boolean retryPageLoad=false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * The context must implement PaginationAdapterCallback, or this cast throws
     * ClassCastException.
     */
    public SalesListAdapter(Context context) {
        this.context = context;
        this.mCallback = (PaginationAdapterCallback) context;
        mArrayList = new ArrayList<>();
    }

    /**
     * Replaces the backing list without notifying, so the caller must refresh the RecyclerView;
     * the callback is cast again from the same context.
     */
    public void setmArrayList(ArrayList<Datamodel> arrayList) {
        this.mArrayList = arrayList;
        this.mCallback = (PaginationAdapterCallback) context;
    }

    public ArrayList<Datamodel> getmArrayList() {
        return mArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View item_view = inflater.inflate(R.layout.sales_list_view_holder, parent, false);
                viewHolder = new ViewTypeHolder(item_view);
                break;
            case LOADING:
                View loading_view = inflater.inflate(R.layout.layout_progress, parent, false);
                viewHolder = new LoadingVH(loading_view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read for both row types; for the footer it is the empty placeholder and goes unused.
        final Datamodel datamodel = mArrayList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final ViewTypeHolder viewTypeHolder = (ViewTypeHolder) holder;

                viewTypeHolder.invoice_no.setText(datamodel.getInvoice_no());
                viewTypeHolder.invoice_date.setText(datamodel.getInvoice_date());
                viewTypeHolder.party_name.setText(datamodel.getInvoice_to());
                viewTypeHolder.discount_amt.setText("₹"+datamodel.getDiscAmt());
                viewTypeHolder.tax_amt.setText("₹"+datamodel.getTax_amt());
                viewTypeHolder.sub_total.setText("₹"+datamodel.getSub_total());
                viewTypeHolder.grand_total.setText("₹"+datamodel.getGrand_total());
                viewTypeHolder.paid_amount.setText("₹"+datamodel.getPaid_amount());
                viewTypeHolder.balance_amount.setText("₹"+datamodel.getBal_amount());

                viewTypeHolder.btnPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared field is set before startActivity, so it already holds this
                        // invoice when the next screen opens.
                        Common.sales_details = datamodel;
                        context.startActivity(new Intent(context, Web_View_Activity.class));
                    }
                });
                break;

            case LOADING:
                final LoadingVH loadingVH = (LoadingVH) holder;

                // When showRetry has turned this on, the footer shows the error text instead of
                // the spinner, falling back to the error_msg_unknown string if no message was ever
                // given.
                if (retryPageLoad) {

                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 invoices plus the footer, the size is 21 and only position 20 is LOADING;
        // without isLoadingAdded every row is an ITEM.
        return (position == mArrayList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    /**
     * Adds a single item to the end of the list
     * @param datamodel
     */
    public void add(Datamodel datamodel) {
        mArrayList.add(datamodel);
        notifyItemInserted(mArrayList.size() - 1);
    }

    public void addAll(ArrayList<Datamodel> all) {
        Log.d("SalesListAdapter", "addAll: "+all);
        for (Datamodel datamodel : all)
            add(datamodel);
    }

    public void remove(Datamodel datamodel) {
        int position = mArrayList.indexOf(datamodel);
        if (position > -1) {
            mArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is set before add, so the notified insertion is already bound as the footer.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Datamodel());
    }

    /**
     * Removes whatever entry is last, so it must only follow addLoadingFooter; on an empty list
     * getItem throws IndexOutOfBoundsException. The null check skips only an entry that is itself
     * null.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = mArrayList.size() - 1;
        Datamodel item = getItem(position);

        if (item != null) {
            mArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Datamodel getItem(int position) {
        return mArrayList.get(position);
    }

    /**
     * Redraws only the last row, which is the footer. A null message keeps the previous one, so an
     * earlier error text can be shown again.
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(mArrayList.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    /**
     * The footer row: its error area and its retry icon both trigger a retry.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout mErrorLayout;
        private TextView mErrorTxt;
        private SpinKitView mProgressBar;

        LoadingVH(View itemView) {
            super(itemView);

            mProgressBar =  itemView.findViewById(R.id.loadmore_progress);
            ImageView mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt =  itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout =  itemView.findViewById(R.id.loadmore_errorlayout);

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.loadmore_errorlayout || id == R.id.loadmore_retry) {
                // The footer goes back to the spinner before the host is asked to reload.
                showRetry(false, null);
                mCallback.retryPageLoad();
            }
        }
    }

    public class ViewTypeHolder extends RecyclerView.ViewHolder {
        TextView invoice_no,party_name,invoice_date,discount_amt,tax_amt,sub_total,grand_total,paid_amount,balance_amount;
        TextView btnPrint,btnEdit;

        ViewTypeHolder(View itemView) {
            super(itemView);

            invoice_no=itemView.findViewById(R.id.invoice_no);
            party_name=itemView.findViewById(R.id.party_name);
            invoice_date=itemView.findViewById(R.id.invoice_date);
            discount_amt=itemView.findViewById(R.id.discount_amt);
            tax_amt=itemView.findViewById(R.id.tax_amt);
            sub_total=itemView.findViewById(R.id.sub_total);
            grand_total=itemView.findViewById(R.id.grand_total);
            paid_amount=itemView.findViewById(R.id.paid_amount);
            balance_amount=itemView.findViewById(R.id.balance_amount);
            btnEdit=itemView.findViewById(R.id.btnEdit);
            btnPrint=itemView.findViewById(R.id.btnPrint);
        }
    }


}
