/*
 * Lists the accounts as radio buttons showing each login id and keeps at most one chosen. A click
 * stores the holder's position in selectedPosition and rebinds every row, and getSelectedAccount
 * reads that position back from the same list.
 */
package com.qualarix.dingpiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.bean.UserAccount;

import java.util.List;

/**
 * 关联账户列表，只能选中一个
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {

    private final Context context;
    /**
     * The caller's list itself is kept, so its contents and indexes are shared with the caller.
     */
    private final List<UserAccount> accounts;
    /** 选中的位置，-1 表示未选 */
    private int selectedPosition = -1;

    public AccountAdapter(Context context, List<UserAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    /** 选中的账户，未选时为 null */
    public UserAccount getSelectedAccount() {
        return selectedPosition < 0 ? null : accounts.get(selectedPosition);
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(context).inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccountHolder holder, int position) {
        holder.accountButton.setText(accounts.get(position).getLoginId());
        // The checked state comes from selectedPosition alone, so after choosing row 2 and then
        // row 0, the rebind unchecks row 2 and checks row 0.
        holder.accountButton.setChecked(position == selectedPosition);
        holder.accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, which
                // can be out of date once rows move.
                selectedPosition = holder.getLayoutPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        final RadioButton accountButton;

        AccountHolder(View itemView) {
            super(itemView);
            accountButton = itemView.findViewById(R.id.rb_account);
        }
    }
}
