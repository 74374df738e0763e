package com.db.pbc.phototan.db.ui.token.list;

import com.db.pbc.phototan.db.mvp.Presenter;
import com.db.pbc.phototan.db.token.model.TokenRecord;

/**
 * Contract regarding the presenter for the Token List screen.
 */
public interface TokenListPresenter extends Presenter {

    /**
     * Method responsible for deleting one of the tokens.
     *
     * @param index position of the token in the list.
     * @param tokenRecord token item to be deleted.
     */
    void deleteToken(int index, TokenRecord tokenRecord);

    /**
     * Method responsible for removing all tokens.
     */
    void deleteAllTokens();

    /**
     * The implementation hides the deleting overlay if a delete is still pending, then releases
     * its subscriptions.
     */
    void stop();
}
