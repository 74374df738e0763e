/*
 * Lists the calls the token list presenter makes on its screen: show or remove token rows, toggle
 * the deleting overlay, report errors and close the screen.
 */
package com.db.pbc.phototan.db.ui.token.list;

import com.db.pbc.phototan.db.mvp.PresenterView;
import com.db.pbc.phototan.db.token.model.TokenRecord;

import java.util.List;

/**
 * Contract used by the presenter of the Token List screen.
 */
public interface TokenListView extends PresenterView {


    void showTokens(List<TokenRecord> tokenRecordList);

    void removeToken(int index);

    void showError(Throwable throwable);

    void showDeleteFailed();

    void showDeleting();

    void hideDeleting();

    void showNoTokensError();

    void showNoNetwork();

    void showSessionError();

    void navigateBack();
}
