/*
 * Lists the stored token records in a ListView with a fixed header row and a footer that holds a
 * delete-all button. User actions go to the TokenListPresenterImpl created here. The presenter
 * answers through the TokenListView methods: showTokens puts in a new adapter, removeToken drops
 * one row, showDeleting and hideDeleting toggle a "deleting" overlay, and errors are passed on to
 * the hosting activity through TokenListFragmentListener. onStart calls presenter.start, which
 * reloads the tokens, and onPause calls presenter.stop, which drops pending work.
 */
package com.db.pbc.phototan.db.ui.token.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.db.pbc.phototan.db.mvp.PresenterFragment;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.contract.push.RegistrationFactory;
import com.db.pbc.phototan.db.token.model.TokenRecord;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.db.views.RedRoundButton;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.List;

/**
 * Activation list screen for displaying registered tokens.
 */
public class TokenListFragment extends PresenterFragment<TokenListPresenter> implements TokenListAdapter.OnTokenListListener, TokenListView {

    /**
     * Token list
     */
    private ListView tokenListView;
    /**
     * Adapter for the token list
     */
    private TokenListAdapter tokenListAdapter;

    /**
     * Layout displayed in delete state
     */
    private ConstraintLayout activationsDeletingView;

    /**
     * Listener for handling actions on the list screen.
     */
    private TokenListFragmentListener listener;

    public static TokenListFragment newInstance() {
        return new TokenListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListView, its header and footer, and the deleting overlay are all looked up in this
        // layout. showTokens and showDeleting rely on this having run first.
        View view = inflater.inflate(R.layout.fragment_token_list, container, false);

        setupToolbar(view);
        setupList(view, inflater);

        activationsDeletingView = view.findViewById(R.id.cl_activations_deleting);

        return view;
    }

    @Override
    public void onTokenDeleteRequested(int position, TokenRecord tokenRecord) {
        // Passes the row position and record to the presenter, which checks the network before it
        // deletes anything.
        presenter.deleteToken(position, tokenRecord);
    }

    @Override
    protected TokenListPresenter createPresenter() {
        // The presenter receives this fragment as its view, plus a registration service and a
        // connectivity checker, both built from the current context.
        return new TokenListPresenterImpl(this, RegistrationFactory.create(getContext()), new NetworkConnectionChecker(getContext()));
    }

    @Override
    public void showTokens(List<TokenRecord> tokenRecordList) {
        // Each call builds a new adapter from the full list instead of updating the existing one.
        setupAdapter(tokenRecordList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host activity does not implement the listener, because every
        // error and no-network call is sent through it.
        if (!(context instanceof TokenListFragmentListener)) {
            throw new IllegalStateException("Activity must implement TokenListFragmentListener");
        }
        listener = (TokenListFragmentListener) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop hides the deleting overlay if a delete is still running, then disposes of the work.
        // Because start runs in each onStart, the token list is loaded again whenever the screen
        // comes back.
        presenter.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void removeToken(int position) {
        // Needs an adapter already set by showTokens; the position comes from the presenter, which
        // got it from onTokenDeleteRequested.
        tokenListAdapter.removeToken(position);
    }

    @Override
    public void showError(Throwable throwable) {
        listener.newGeneralError(throwable);
    }

    @Override
    public void showDeleteFailed() {
        listener.onDeleteFailed();
    }

    @Override
    public void showDeleting() {
        // The overlay stays visible until the presenter calls hideDeleting, which it does on
        // success and in each error branch.
        activationsDeletingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleting() {
        activationsDeletingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoTokensError() {
        listener.onNoTokensError();
    }

    @Override
    public void showSessionError() {
        listener.onSessionError();
    }

    @Override
    public void showNoNetwork() {
        listener.onNoNetwork();
    }

    @Override
    public void navigateBack() {
        closeScreen();
    }

    private void setupList(View view, LayoutInflater inflater) {
        tokenListView = view.findViewById(R.id.lv_activations_list);
        // The header and footer are added here, before setupAdapter attaches any adapter to the
        // list.
        addHeader(inflater);
        addFooter(inflater);
    }

    private void setupToolbar(View view) {
        Header headerActivations = view.findViewById(R.id.header_activations);
        // The toolbar's left button passes through the activity's own back handling, so the host
        // decides what back does.
        headerActivations.setLeftButtonListener(leftButton -> {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    private void setupAdapter(List<TokenRecord> tokenRecordList) {
        // When getContext() returns null, no adapter is created and the previous one, if any, stays in
        // place.
        if (getContext() != null) {
            tokenListAdapter = new TokenListAdapter(getContext(), R.layout.token_cell, tokenRecordList, this);
            tokenListView.setAdapter(tokenListAdapter);
        }
    }

    private void addHeader(LayoutInflater inflater) {
        ViewGroup registeredTokenHeader = (ViewGroup) inflater.inflate(R.layout.token_header_cell, tokenListView, false);
        // The header is added as not selectable, so taps on it do not count as list item clicks.
        tokenListView.addHeaderView(registeredTokenHeader, null, false);
    }

    private void addFooter(LayoutInflater inflater) {
        ViewGroup activationFooter = (ViewGroup) inflater.inflate(R.layout.token_footer_cell, tokenListView, false);
        RedRoundButton deleteAllBtn = activationFooter.findViewById(R.id.token_footer_delete_all);

        // Delete-all goes to presenter.deleteAllTokens, which shows the no-network message when
        // offline and otherwise deletes every token remotely and then locally.
        InstrumentationCallbacks.setOnClickListenerCalled(deleteAllBtn, v -> presenter.deleteAllTokens());

        tokenListView.addFooterView(activationFooter, null, false);
    }

    private void closeScreen() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Pops the top back-stack entry. Nothing happens when the fragment is no longer
            // attached to an activity.
            fragmentActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAllTokensDeleted() {
        // Closes the screen the same way as navigateBack, by popping the back stack.
        closeScreen();
    }

    /**
     * Implemented by the hosting activity, which shows the matching message for each failure the
     * presenter reports.
     */
    public interface TokenListFragmentListener {
        void newGeneralError(Throwable throwable);

        void onNoNetwork();
        void onDeleteFailed();
        void onSessionError();
        void onNoTokensError();
    }
}
