/*
 * Loads the token records when the presenter starts and deletes one token or all of them. Each
 * chain runs on the io scheduler and delivers its result on the main thread. Each public delete
 * method first checks connectivity; when offline it only calls showNoNetwork. Every subscription
 * goes into the inherited disposables container, which stop clears. handleError sends failures to
 * an unauthorized branch or a generic branch, and each branch hides the deleting overlay before it
 * shows a message.
 */
package com.db.pbc.phototan.db.ui.token.list;

import com.db.pbc.phototan.db.errors.RemoveTokenError;
import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.contract.activation.TokenManagerFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.contract.push.RegistrationFactory;
import com.db.pbc.phototan.db.token.model.TokenRecord;
import com.db.pbc.phototan.db.token.model.TokenSerialInfo;
import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.db.utils.UiUtils;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Deletes tokens in two steps: it first calls deleteTokens on the notification service with the
 * affected serials, then removes them locally. Either step failing ends in handleError.
 */
public class TokenListPresenterImpl extends BasePresenter<TokenListView> implements TokenListPresenter {

    /**
     * Splits a token id into the two parts of TokenSerialInfo. For example, "AB-12" gives "AB" and
     * "12".
     */
    private static final String TOKEN_ID_DELIMITER = "-";

    private final NetworkConnectionChecker networkConnectionChecker;
    private final RegistrationFactory.Registration notificationService;
    /**
     * The repository and the token manager come from their factories here, not through the
     * constructor. Only the registration service and the connectivity checker are passed in.
     */
    private final TokenRepositoryFactory.TokenRepository digipassFinder = TokenRepositoryFactory.create();
    private final TokenManagerFactory.TokenManager digipassDeleter = TokenManagerFactory.create();
    /**
     * Holds only the most recent delete subscription. stop uses it to tell whether a delete is
     * still in progress.
     */
    private Disposable deleteTokenDisposable;

    TokenListPresenterImpl(TokenListView view, RegistrationFactory.Registration notificationService, NetworkConnectionChecker networkConnectionChecker) {
        super(view);
        this.notificationService = notificationService;
        this.networkConnectionChecker = networkConnectionChecker;
    }

    @Override
    public void start() {
        loadTokens();
    }

    @Override
    public void stop() {
        // A subscription that is not yet disposed is still running. The overlay is hidden here
        // because its completion callback will not run once the container is cleared below.
        if (deleteTokenDisposable != null && !deleteTokenDisposable.isDisposed()) {
            view.hideDeleting();
        }

        // clear disposes of every subscription but leaves the container usable, so a later start
        // can add new ones.
        disposables.clear();
    }

    @Override
    public void deleteToken(int index, TokenRecord tokenRecord) {
        if (networkConnectionChecker.isConnected()) {
            deleteTokenAt(index, tokenRecord);
        } else {
            view.showNoNetwork();
        }
    }

    @Override
    public void deleteAllTokens() {
        if (networkConnectionChecker.isConnected()) {
            runDeleteAll();
        } else {
            view.showNoNetwork();
        }
    }


    private void runDeleteAll() {
        // findTokens runs right away on the calling thread, because it is an argument. Only the
        // remote call and the local removal that follows it run on io.
        deleteTokenDisposable = notificationService.deleteTokens(findTokens())
                .andThen(deleteAllAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.showDeleting())
                .subscribe(() -> {
                    // Success hides the overlay and leaves the screen, because no tokens remain to
                    // list.
                    Analytics.logEvent("SettingsActivationDeleteAll");
                    view.hideDeleting();
                    view.navigateBack();
                }, error -> {
                    // Only binding and framework exceptions are passed to ErrorReporter. Every
                    // error, reported or not, still goes to handleError.
                    if (error instanceof devicebinding.sdk.core.internal.binding.impl.BindingException || error instanceof DPAPPSFrameworkException) {
                        ErrorReporter.reportError(error);
                    }
                    handleError(error);
                    timber.log.Timber.e(error, "Error during delete all tokens");
                });

        disposables.add(deleteTokenDisposable);
    }

    private List<TokenSerialInfo> findTokens(){
        return digipassFinder.getTokenInfos();
    }

    private Completable deleteAllAction() {
        // fromAction defers removeAllTokens until subscription, so it runs on io and only after
        // the remote deleteTokens has completed.
        return Completable.fromAction(digipassDeleter::removeAllTokens);
    }

    private void loadTokens() {
        // fromCallable moves the repository read onto io. doOnTerminate calls onViewPaused after
        // success or error, but not when the subscription is disposed.
        Disposable disposable = Single.fromCallable(digipassFinder::getTokens)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.onViewResumed())
                .doOnTerminate(view::onViewPaused)
                .subscribe(view::showTokens,
                        throwable -> timber.log.Timber.e(throwable, "Error during querying tokens")
                );

        disposables.add(disposable);
    }

    private void deleteTokenAt(int index, TokenRecord tokenRecord) {
        // The token id is parsed on the calling thread before the chain is built. An id without
        // "-" throws here, before showDeleting runs.
        final TokenSerialInfo tokenSerialInfo = parseTokenId(tokenRecord);
        deleteTokenDisposable = notificationService.deleteTokens(Collections.singletonList(tokenSerialInfo))
                .andThen(deleteCompletable(tokenRecord))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> view.showDeleting())
                .subscribe(() -> {
                    Analytics.logEvent("SettingsActivationDeleteOne");
                    view.hideDeleting();
                    // The same index the fragment passed in is sent back, so the adapter removes
                    // that row only after both the remote and local deletes succeed.
                    view.removeToken(index);
                }, error -> {
                    // Same reporting rule as in delete-all: only binding and framework exceptions
                    // go to ErrorReporter.
                    final boolean reportError = error instanceof devicebinding.sdk.core.internal.binding.impl.BindingException || error instanceof DPAPPSFrameworkException;
                    if (reportError) {
                        ErrorReporter.reportError(error);
                    }
                    handleError(error);
                    timber.log.Timber.e(error, "Error during delete single token");
                });

        disposables.add(deleteTokenDisposable);
    }

    private Completable deleteCompletable(final TokenRecord tokenRecord) {
        // The full token id is passed here, while deleteTokens receives it split into two parts.
        return Completable.fromAction(() -> digipassDeleter.removeToken(tokenRecord.getTokenId()));
    }

    private TokenSerialInfo parseTokenId(TokenRecord tokenRecord) {
        final String tokenIdAllParts = tokenRecord.getTokenId();
        final String[] tokenParts = tokenIdAllParts.split(TOKEN_ID_DELIMITER);
        // Only the first two parts are used. "AB-12-3" gives "AB" and "12", and "3" is dropped.
        return new TokenSerialInfo(tokenParts[0], tokenParts[1]);
    }

    private boolean isTokenDeletionError(final Throwable throwable) {
        return UiUtils.isTokenDeletionError(throwable);
    }

    private void handleError(final Throwable throwable) {
        // Unauthorized errors go to the delete-specific branch; every other error goes to the
        // generic branch.
        if (UiUtils.isUnauthorized(throwable)) {
            handleDeleteError(throwable);
        } else {
            handleGenericError(throwable);
        }
    }

    private void handleGenericError(final Throwable throwable) {
        view.hideDeleting();
        // Server errors lead to showNoTokensError and not-found errors to showSessionError. Any
        // other error is shown as a RemoveTokenError.
        if (UiUtils.isServerError(throwable)) {
            view.showNoTokensError();
        } else if (UiUtils.isNotFound(throwable)) {
            view.showSessionError();
        } else {
            view.showError(new RemoveTokenError());
        }
    }

    private void handleDeleteError(final Throwable throwable) {
        view.hideDeleting();
        // A throwable that UiUtils marks as a token-deletion error becomes a
        // RemoveTokenError. Any other throwable shows the delete-failed message.
        if (isTokenDeletionError(throwable)) {
            view.showError(new RemoveTokenError());
        } else {
            view.showDeleteFailed();
        }
    }
}
