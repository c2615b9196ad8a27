/*
 * Shows the user's withdrawal history in a pull-to-refresh list and pages through it with a cursor
 * from the server. initWidget wires the list and the XRefreshView listener, then starts a refresh.
 * Both refresh and load-more go through loadPage, which posts a request. On a result of 0 it
 * replaces or extends mRecords, stores the next cursor, and keeps load-more enabled only while
 * that cursor is not -1. Every reply, success or failure, ends the matching animation through
 * stop.
 */
package com.evralix.kk.chan;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's withdrawals (load_withdraw_cash_list), newest first: a refresh loads the first page,
 * scrolling to the end loads the next one from the server's cursor until it answers -1.
 */
public class ExchangeRecordActivity extends BaseActivity {

    private XRefreshView mXRV;
    /**
     * Shared by loadPage, which writes it, and RecordAdapter, which reads it; each entry is one
     * withdrawal's raw JSON object.
     */
    private final List<JSONObject> mRecords = new ArrayList<>();
    private RecordAdapter mAdapter;
    /**
     * Amounts arrive in fen and are shown in yuan with two decimals, e.g. 150 fen gives 1.5f,
     * formatted as "1.50".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    /** The server's cursor for the next page; -1 asks for the first page. */
    private int mCursor = -1;

    @Override
    protected int getContentView() {
        return R.layout.act_exchange_record;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ((TextView) findViewById(R.id.page_title)).setText("提现记录");
        findViewById(R.id.action_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_exchange_record);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordAdapter();
        rv.setAdapter(mAdapter);

        mXRV = (XRefreshView) findViewById(R.id.xrv_exchange_record);
        // Load-more starts enabled; after each successful page it is set again from the returned
        // cursor.
        mXRV.setPullLoadEnable(true);
        mXRV.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down always asks for the first page, whatever mCursor holds.
                loadPage(true);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadPage(false);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
        // Nothing else calls loadPage at start, so the first page comes only through the refresh
        // callbacks above.
        mXRV.startRefresh();
    }

    private void loadPage(final boolean first) {
        // A refresh sends "-1" instead of mCursor, so it restarts from the newest records even
        // after several pages have loaded.
        String cursor = first ? "-1" : String.valueOf(mCursor);
        MyJSONObjectRequest request = new MyJSONObjectRequest(Request.Method.POST, FvcRequestUtils.URL_BASE_SHARE,
                FvcRequestUtils.getExchangeRecordParams(cursor), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                // Any other result leaves both the list and the cursor as they were; only stop
                // runs.
                if (JSONUtil.getInt(jsonObj, "result") == 0) {
                    if (first) {
                        // Clearing only on the first page makes a refresh replace the list while
                        // load-more appends to it.
                        mRecords.clear();
                    }
                    mRecords.addAll(Arrays.asList(JSONUtil.getJSONArray(jsonObj, "data")));
                    mAdapter.notifyDataSetChanged();
                    // A missing callback defaults to -1 and ends paging, e.g. callback 20 makes
                    // the next load-more send "20", and no callback turns load-more off.
                    mCursor = JSONUtil.getInt(jsonObj, "callback", -1);
                    mXRV.setPullLoadEnable(mCursor != -1);
                }
                // Runs on every reply so the header or footer stops spinning even when the result
                // is not 0.
                stop(first);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request keeps mCursor, so the next load-more asks for the same page
                // again.
                stop(first);
            }
        });
        gApp.addToRequestQueue(request, "ExchangeRecord");
    }

    /**
     * The first flag matches the call that started the load, so a refresh ends the header and a
     * load-more ends the footer.
     */
    private void stop(boolean first) {
        if (first) {
            mXRV.stopRefresh();
        } else {
            mXRV.stopLoadMore();
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_record, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            JSONObject record = mRecords.get(position);
            // Converts fen to yuan before formatting, e.g. money 1000 gives 10.00, shown as
            // "提现10.00元".
            holder.tvMoney.setText("提现" + df.format(JSONUtil.getInt(record, "money") / 100f) + "元");
            holder.tvDesc.setText(JSONUtil.getString(record, "desc"));
            holder.tvTime.setText(JSONUtil.getString(record, "time"));
        }

        @Override
        public int getItemCount() {
            return mRecords.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tvMoney;
            TextView tvDesc;
            TextView tvTime;

            Holder(View itemView) {
                super(itemView);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_record_money);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_record_desc);
                tvTime = (TextView) itemView.findViewById(R.id.tv_record_time);
            }
        }
    }
}
