/*
 * Sends push-notification registration and token deletion requests. Each call maps token infos to
 * a list of serial entries, adds a device code derived from the application context, posts one
 * request, and discards the BaseResponse. Registration reads its tokens from the repository, while
 * deletion uses the list it is given.
 */
package com.db.pbc.phototan.db.push;

import android.content.Context;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.network.ApiClient;
import com.db.pbc.phototan.db.push.model.NotificationSerial;
import com.db.pbc.phototan.db.push.model.PhototanRegistrationRequest;
import com.db.pbc.phototan.db.push.model.SerialSequence;
import com.db.pbc.phototan.db.push.model.TokenDeletionRequest;
import com.db.pbc.phototan.db.contract.push.RegistrationFactory;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.token.model.TokenSerialInfo;
import com.db.pbc.phototan.db.utils.SecretDeriver;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import io.reactivex.schedulers.Schedulers;

public class PushClient implements RegistrationFactory.Registration {

  private final PushApi apiService;

  public PushClient(Context context, String serverUrl) {
    this.apiService = new ApiClient(context, serverUrl).createService(PushApi.class);
  }

  private List<TokenSerialInfo> loadSerials() {
    return TokenRepositoryFactory.create().getTokenInfos();
  }

  /**
   * BindingException is a checked exception, which the map callers below are allowed to throw.
   * When it is thrown, the Completable fails and no request is sent.
   */
  private String loadDeviceCode() throws devicebinding.sdk.core.internal.binding.impl.BindingException {
    return SecretDeriver.computeSecret(Application.getInstance().getContext());
  }

  @Override public Completable registerDevice(String uniqueId) {
    // loadSerials runs immediately on the calling thread as the argument to fromIterable, while
    // subscribeOn moves the mapping and device code derivation onto the io scheduler.
    return Observable.fromIterable(loadSerials())
        .subscribeOn(Schedulers.io())
        .map(serialInfo -> new NotificationSerial(serialInfo.getSerialNumber(), serialInfo.getSequenceNumber(), uniqueId))
        .toList()
        .map(serials -> new PhototanRegistrationRequest(serials, loadDeviceCode()))
        .flatMap(apiService::registerPhototan)
        .ignoreElement();
  }

  /**
   * An empty token list still sends one request, because toList emits an empty list.
   */
  @Override public Completable deleteTokens(List<TokenSerialInfo> tokens) {
    return Observable.fromIterable(tokens)
        .subscribeOn(Schedulers.io())
        .map(serialInfo -> new SerialSequence(serialInfo.getSerialNumber(), serialInfo.getSequenceNumber()))
        .toList()
        .map(serials -> new TokenDeletionRequest(serials, loadDeviceCode()))
        .flatMap(apiService::deleteToken)
        .ignoreElement();
  }
}
