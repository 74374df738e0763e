package com.db.pbc.phototan.db.ui.token.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.db.pbc.phototan.db.token.model.TokenRecord;
import com.db.pbc.phototan.db.utils.UiUtils;
import com.db.pbc.phototan.db.views.DBButton;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.List;

/**
 * Lists token records; each row shows the token id and its name and has a delete button that
 * reports back through OnTokenListListener.
 */
public class TokenListAdapter extends ArrayAdapter<TokenRecord> {

    private int resourceLayout;
    private OnTokenListListener delegate;
    /**
     * Counted separately from the adapter's own item count: it is decremented in removeToken and
     * compared with zero to detect the last deletion.
     */
    private int tokenCount;

    private LayoutInflater layoutInflater;

    public TokenListAdapter(final Context context, final int resource, final List<TokenRecord> tokens, final OnTokenListListener listener) {
        super(context, resource, tokens);
        this.resourceLayout = resource;
        this.delegate = listener;
        this.tokenCount = tokens.size();
        this.layoutInflater = LayoutInflater.from(context);
    }

    public interface OnTokenListListener {
        void onAllTokensDeleted();

        void onTokenDeleteRequested(final int position, final TokenRecord tokenObject);
    }

    /**
     * Remove token from list and check if there are any elements left in the list
     *
     * @param position the position to delete
     */
    public void removeToken(final int position) {
        // Removes by value from the backing list, so if two records are equal, the first equal one
        // is removed.
        remove(getItem(position));
        tokenCount--;

        // After the last token the listener takes over and the list is not refreshed here.
        // Otherwise the remaining rows are redrawn.
        if (tokenCount == 0) {
            this.delegate.onAllTokensDeleted();
        }
        else {
            notifyDataSetChanged();
        }
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses its lookups instead of calling
     * findViewById again.
     */
    private static class TokenViewHolder {

        private TextView tokenNameTextView;
        private TextView serialTextView;
        private DBButton deleteButton;

        /**
         * References to the views of the layout to display the information of a token with.
         */
        private View viewItem;

        /**
         * Create new ViewHolder object to display a token element inside the passed in layout
         *
         * @param view the view to bind the holder against
         */
        TokenViewHolder(final View view) {
            viewItem = view;

            // find view elements to fill with content
            tokenNameTextView = viewItem.findViewById(R.id.tokencell_id_description);
            serialTextView = viewItem.findViewById(R.id.tokencell_id_value);
            deleteButton = viewItem.findViewById(R.id.tokencell_delete);

            // store the holder with the view
            viewItem.setTag(this);
        }

        /**
         * Bind the holder to a token
         *
         * @param position    the position of the token in the list
         * @param tokenObject the token to bind
         * @param listener    the token list listener
         */
        void bind(final int position, final TokenRecord tokenObject, final OnTokenListListener listener) {

            serialTextView.setText(tokenObject.getTokenId());

            // A null or blank name falls back to the generic activation token name.
            if (UiUtils.isNotBlank(tokenObject.getTokenName())) {
                tokenNameTextView.setText(tokenObject.getTokenName());
            }
            else {
                tokenNameTextView.setText(R.string.activation_token_name);
            }

            // register a onClick listener with the delete button
            InstrumentationCallbacks.setOnClickListenerCalled(deleteButton, view -> listener.onTokenDeleteRequested(position, tokenObject));
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TokenViewHolder holder;

        // check if a view already exists and use this content if available
        if (convertView == null) {
            View view = layoutInflater.inflate(this.resourceLayout, parent, false);
            holder = new TokenViewHolder(view);
        }
        else {
            // Recycled views come from this adapter and always carry a TokenViewHolder as their
            // tag.
            holder = (TokenViewHolder) convertView.getTag();
        }

        // bind to token content
        holder.bind(position, getItem(position), this.delegate);
        return holder.viewItem;
    }

}
