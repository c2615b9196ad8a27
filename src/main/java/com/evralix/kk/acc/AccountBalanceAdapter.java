/*
 * Holds the balance entries behind the balance-detail RecyclerView and renders each one as a row
 * with description, time, signed amount and icon. Callers replace the contents with resetBalances
 * on refresh or extend them with appendBalances on load-more, and both redraw the whole list.
 * onBindViewHolder chooses the amount format from the entry's unit: unit 6 shows the raw value,
 * and any other unit shows hundredths with two decimals.
 */
package com.evralix.kk.acc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evralix.kk.R;
import com.evralix.kk.acc.model.AccountBalance;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细.
 */

public class AccountBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AccountBalanceAdapter.class.getSimpleName();
    /**
     * Starts as an empty list so counting and clearing work before any data arrives.
     */
    private List<AccountBalance> mBalances = new ArrayList<AccountBalance>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Two decimals with at least one integer digit, e.g. 250 / 100f shows "2.50".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    AccountBalanceAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later reset or append calls change
     * that list.
     */
    public void updateDatas(List<AccountBalance> data) {
        mBalances=data;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, then adds data; data must be non-null or addAll throws,
     * and an empty data leaves an empty list.
     */
    public void resetBalances(List<AccountBalance> data){
        while(mBalances.size() > 0) mBalances.remove(0);
        mBalances.addAll(data);
        notifyDataSetChanged();
    }
    public void appendBalances(List<AccountBalance> data){
        mBalances.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, matching the single row layout inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // mBalances is null only after updateDatas(null), and then the count is zero.
        return (mBalances == null ? 0 : mBalances.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.list_item_acc_balance_new, parent, false);
        return new BalanceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "Bind view for "+position+" with viewtype "+getItemViewType(position));
        AccountBalance balance = mBalances.get(position);
        BalanceItemViewHolder vh = (BalanceItemViewHolder) holder;
        vh.desc.setText(balance.desc);
        vh.time.setText(balance.time);
        // For unit 6, positive amounts get a "+" and the add-coin icon (30 shows "+30"), while
        // zero and negatives print as they are with the down icon (-5 shows "-5").
        if(balance.unit == 6){
            if(balance.money > 0){
                vh.amount.setText("+"+String.valueOf(balance.money));
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.yellow_light));
                vh.mIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.img_add_coin));
            }else{
                vh.amount.setText(String.valueOf(balance.money));
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.black));
                vh.mIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.mipmap.img_down_coin));
            }
        }else {
            // Other units are hundredths labelled 零钱: -250 shows "零钱-2.50", 250 shows "零钱+2.50",
            // and 0 shows "零钱+0.00" because zero takes the plus branch.
            if (balance.money < 0) {
                vh.amount.setText("零钱"+df.format(balance.money / 100f));
            } else {
                vh.amount.setText("零钱+"+df.format(balance.money / 100f));
            }
            vh.amount.setTextColor(mContext.getResources().getColor(R.color.red_dark));
            vh.mIcon.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.img_coin_blance));
        }
    }

    public static class BalanceItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label_acc_balance)
        TextView desc;
        @BindView(R.id.item_acc_balance_time)
        TextView time;
        @BindView(R.id.item_acc_balance_amount)
        TextView amount;
        @BindView(R.id.iv_icon)
        ImageView mIcon;

        /**
         * Binds the row's views once per holder so onBindViewHolder does no view lookups.
         */
        BalanceItemViewHolder(View rootView){
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }
}
