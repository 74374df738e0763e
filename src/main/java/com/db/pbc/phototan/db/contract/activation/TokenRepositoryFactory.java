/*
 * Defines read access to stored tokens (serial infos, names, full records, lookup by id and a
 * presence check), and create builds a new DigipassRepository per call.
 */
package com.db.pbc.phototan.db.contract.activation;

import com.db.pbc.phototan.db.activation.DigipassRepository;
import com.db.pbc.phototan.db.token.model.TokenRecord;
import com.db.pbc.phototan.db.token.model.TokenSerialInfo;

import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class TokenRepositoryFactory {

    public interface TokenRepository {

        List<TokenSerialInfo> getTokenInfos();

        List<String> getTokenNames();

        List<TokenRecord> getTokens();

        /**
         * Only the by-id lookup declares the SDK exception, so hasToken gives a plain check
         * without it.
         */
        TokenRecord getToken(String tokenId) throws DPAPPSFrameworkException;

        boolean hasToken(String tokenId);
    }

    public static TokenRepository create() {
        return new DigipassRepository();
    }
}
