/*
 * Shows a list of AccountConfig entries in a RecyclerView, one row per entry with a name and an
 * icon, and passes taps on a row to an optional listener. The raw List is kept as given and cast
 * to AccountConfig both when binding and when clicking, so every element must be an AccountConfig.
 * Each ViewHolder makes itself the click handler of its row's layout_main. Its click path reads
 * the adapter's listener and list at tap time, so setListener can be called after rows already
 * exist.
 */
package com.draritro.overseasdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.inside.entry.AccountConfig;
import com.draritro.overseasdk.utils.CommonUtil;

import java.util.List;

public class AccountLoginAdapter extends RecyclerView.Adapter<AccountLoginAdapter.ViewHolder> {

    /**
     * Raw list shared with the caller, not copied; getItemCount, binding and clicks all read it
     * live.
     */
    private List list;
    private LayoutInflater inflater;

    private OnItemClickListener listener;
    private Context context;

    public AccountLoginAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.kkk_layout_account_config, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A non-AccountConfig element here throws ClassCastException.
        AccountConfig config = (AccountConfig) list.get(position);
        holder.tv_account_name.setText(CommonUtil.filterNull(config.getName()));
        // getIcon is used as a drawable resource id.
        holder.iv_account_icon.setImageResource(config.getIcon());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_account_name;
        private ImageView iv_account_icon;
        private ConstraintLayout layout_main;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_account_name = itemView.findViewById(R.id.tv_account_name);
            iv_account_icon = itemView.findViewById(R.id.iv_account_icon);
            layout_main = itemView.findViewById(R.id.layout_main);
            // Only layout_main gets this handler, so onClick's id check matches taps on that view.
            layout_main.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_main) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // laid out again; the range check drops such taps and any index past the
                    // current list size.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < list.size()) {
                        listener.onItemClick((AccountConfig) list.get(position));
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AccountConfig config);
    }

    /**
     * Passing null leaves taps ignored, since onClick checks for null.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
