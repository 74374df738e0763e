/*
 * Serves fixed protocol keys, HTTP header names, message texts and format patterns through static
 * getters. Each getter hands one literal to a single shared instance that is created lazily. That
 * instance checks its map first. On a miss it passes the literal through decrypt, which calls
 * TextUtils.decryptString only when the stringsEncrypted flag is set, and stores the result under
 * the literal. So each literal is worked out once and then read from the map, and every getter
 * that passes the same literal shares one entry, including the delegating methods at the end. No
 * setup call is needed, because any getter creates the instance on first use.
 */
package sdk.digipass.vasco.com.dpappsframework.core;

import java.util.HashMap;

import sdk.digipass.vasco.com.dpappsframework.core.utils.TextUtils;

/**
 * Provides string constants, decrypting them on first access when strings are stored encrypted
 * and caching the result.
 */
public class XStrings {

    /**
     * Maps each literal passed to getDecryptedString to the value it produced. Keys are the plain
     * literals, so there is one entry per distinct literal, not one per getter. For example,
     * getStatus and getStatusCopy both pass "status" and read the same entry.
     */
    private HashMap<String,String> decryptedStrings = new HashMap<String, String>();
    /**
     * Created on the first getSharedInstance call and then kept, so the whole class works through
     * this one object and its single cache.
     */
    private static XStrings sharedInstance;
    /**
     * Static, so one setting governs every getter. It starts false, in which case decrypt hands
     * literals back untouched. Values already in the cache keep the form they had when stored,
     * whatever this flag later holds.
     */
    private static boolean stringsEncrypted = false;

    /**
     * Private, so instances come only from getSharedInstance and the cache is never split across
     * objects.
     */
    private XStrings() {
    }

    /**
     * Within this class it is reached only from getDecryptedString on a cache miss, so each
     * distinct literal passes through here once. With the flag false, "status" comes back as
     * "status". With the flag true, the caller gets whatever TextUtils.decryptString returns for
     * it.
     */
    protected String decrypt(String string) {
        if (stringsEncrypted) {
            return TextUtils.decryptString(string);
        } else {
            return string;
        }
    }

    /**
     * Cache-first lookup behind every getter. A hit is decided by containsKey rather than by a
     * null check on get, so even a null result from decrypt is cached and not recomputed. Example
     * with the flag false: the first getUtf8Charset call misses, decrypt("UTF-8") returns "UTF-8",
     * and that is stored. Later calls to getUtf8CharsetLabel, getUtf8CharsetKey and
     * getUtf8CharsetName then hit that same entry.
     */
    protected String getDecryptedString(String string) {
        if (decryptedStrings.containsKey(string)) {
            return decryptedStrings.get(string);
        }
        // The value is stored only after decrypt returns. If decryptString throws, nothing is
        // cached and the next call for the same literal tries again.
        String result = decrypt(string);
        decryptedStrings.put(string, result);
        // The first caller gets the same reference that was just stored, so this call and every
        // later hit for the literal return one identical String object.
        return result;
    }

    /**
     * Same cache entry as getUtf8CharsetLabel, getUtf8CharsetKey and getUtf8CharsetName. All four
     * pass "UTF-8", while getLowerUtf8Charset uses a separate lower-case key.
     */
    public static String getUtf8Charset() {
        return getSharedInstance().getDecryptedString("UTF-8");
    }

    public static String getRiskStatus() {
        return getSharedInstance().getDecryptedString("riskStatus");
    }

    public static String getHolderName() {
        return getSharedInstance().getDecryptedString("holderName");
    }

    /**
     * Shares its literal with getRegistrationIdCopy, so whichever of the two runs first fills the
     * entry the other then reads.
     */
    public static String getRegistrationId() {
        return getSharedInstance().getDecryptedString("registrationID");
    }

    public static String getPasswordAlphaOnly() {
        return getSharedInstance().getDecryptedString("PASSWORD_ALPHA_ONLY");
    }

    public static String getAccountBalance() {
        return getSharedInstance().getDecryptedString("AccountBalance");
    }

    public static String getStatus() {
        return getSharedInstance().getDecryptedString("status");
    }

    /**
     * The cache matches whole literals exactly, so "id" is unrelated to the entries for
     * "identifier", "instanceID" or "userId".
     */
    public static String getId() {
        return getSharedInstance().getDecryptedString("id");
    }

    public static String getSignature() {
        return getSharedInstance().getDecryptedString("signature");
    }

    public static String getPasswordCheckWeakness() {
        return getSharedInstance().getDecryptedString("PASSWORD_CHECK_WEAKNESS");
    }

    public static String getCurrencyUnit() {
        return getSharedInstance().getDecryptedString("currencyUnit");
    }

    /**
     * Case matters for HashMap keys, so "userId" here, "userID" in getUserIdUpper and "userid" in
     * getUserIdLower are three separate entries.
     */
    public static String getUserId() {
        return getSharedInstance().getDecryptedString("userId");
    }

    public static String getInstances() {
        return getSharedInstance().getDecryptedString("instances");
    }

    public static String getClientEphemeralPublicKey() {
        return getSharedInstance().getDecryptedString("clientEphemeralPublicKey");
    }

    public static String getPasswordMaxLength() {
        return getSharedInstance().getDecryptedString("PASSWORD_MAX_LENGTH");
    }

    public static String getBalanceValue() {
        return getSharedInstance().getDecryptedString("balanceValue");
    }

    public static String getXerc() {
        return getSharedInstance().getDecryptedString("xerc");
    }

    public static String getIterationCount() {
        return getSharedInstance().getDecryptedString("iterationcount");
    }

    public static String getClientEvidenceMessage() {
        return getSharedInstance().getDecryptedString("clientEvidenceMessage");
    }

    public static String getPasswordMinLength() {
        return getSharedInstance().getDecryptedString("PASSWORD_MIN_LENGTH");
    }

    public static String getActivation() {
        return getSharedInstance().getDecryptedString("Activation");
    }

    public static String getXfad() {
        return getSharedInstance().getDecryptedString("xfad");
    }

    public static String getPassProtected() {
        return getSharedInstance().getDecryptedString("passProtected");
    }

    /**
     * Passes the same "registrationID" literal as getRegistrationId and so returns the cached
     * object that getter stored.
     */
    public static String getRegistrationIdCopy() {
        return getSharedInstance().getDecryptedString("registrationID");
    }

    public static String getPasswordNumericOnly() {
        return getSharedInstance().getDecryptedString("PASSWORD_NUMERIC_ONLY");
    }

    public static String getChallenge() {
        return getSharedInstance().getDecryptedString("challenge");
    }

    /**
     * Shares the "DP4Mobile" entry with getDp4MobileProtocolCopy.
     */
    public static String getDp4MobileProtocol() {
        return getSharedInstance().getDecryptedString("DP4Mobile");
    }

    /**
     * One of three getters passing "salt", along with getSaltCopy and getSaltValue, which saltKey
     * reaches. All four calls return the same cached string.
     */
    public static String getSalt() {
        return getSharedInstance().getDecryptedString("salt");
    }

    public static String getEncryptedCounter() {
        return getSharedInstance().getDecryptedString("encryptedCounter");
    }

    /**
     * Whole sentences go through the same cache as short keys. This text and
     * getEncryptPasswordError are also reached through decryptionErrorMessage and
     * encryptionErrorMessage.
     */
    public static String getDecryptPasswordError() {
        return getSharedInstance().getDecryptedString("Could not decrypt password.");
    }

    public static String getClientCreatedPendingTransactions() {
        return getSharedInstance().getDecryptedString("ClientCreatedPendingTransactions");
    }

    public static String getApp2appSecureChannel() {
        return getSharedInstance().getDecryptedString("app2app_secure_channel");
    }

    /**
     * Duplicate of getStatus; both read the single "status" entry.
     */
    public static String getStatusCopy() {
        return getSharedInstance().getDecryptedString("status");
    }

    public static String getEncryptedLicenseActivationMessage() {
        return getSharedInstance().getDecryptedString("encryptedLicenseActivationMessage");
    }

    public static String getEncryptPasswordError() {
        return getSharedInstance().getDecryptedString("Could not encrypt password.");
    }

    public static String getConfirmationCode() {
        return getSharedInstance().getDecryptedString("confirmationCode");
    }

    public static String getOfflineActivation() {
        return getSharedInstance().getDecryptedString("offlineactivation");
    }

    public static String getStorages() {
        return getSharedInstance().getDecryptedString("storages");
    }

    public static String getEncryptedLoginDetails() {
        return getSharedInstance().getDecryptedString("encryptedLoginDetails");
    }

    /**
     * A one-character key, shared with getHashSeparatorCopy and keySeparator.
     */
    public static String getHashSeparator() {
        return getSharedInstance().getDecryptedString("#");
    }

    public static String getDp4MobileProtocolCopy() {
        return getSharedInstance().getDecryptedString("DP4Mobile");
    }

    public static String getOnlineActivation() {
        return getSharedInstance().getDecryptedString("onlineactivation");
    }

    /**
     * Header names such as "Accept", "Accept-Charset", "Authorization", "Connection",
     * "Content-Length" and "Content-Type" are kept with their exact capitalization, since each
     * spelling is its own cache key.
     */
    public static String getAcceptHeader() {
        return getSharedInstance().getDecryptedString("Accept");
    }

    public static String getInstanceActivationMessage() {
        return getSharedInstance().getDecryptedString("instanceActivationMessage");
    }

    public static String getDecryptFailedError() {
        return getSharedInstance().getDecryptedString("Failed to decrypt.");
    }

    /**
     * Same literal as getEncryptedLicenseActivationMessage, so both return one cached object.
     */
    public static String getEncryptedLicenseActivationMessageCopy() {
        return getSharedInstance().getDecryptedString("encryptedLicenseActivationMessage");
    }

    public static String getTds() {
        return getSharedInstance().getDecryptedString("tds");
    }

    public static String getAcceptCharsetHeader() {
        return getSharedInstance().getDecryptedString("Accept-Charset");
    }

    public static String getMac() {
        return getSharedInstance().getDecryptedString("mac");
    }

    public static String getEncryptFailedError() {
        return getSharedInstance().getDecryptedString("Failed to encrypt.");
    }

    public static String getEncryptedNonces() {
        return getSharedInstance().getDecryptedString("encryptedNonces");
    }

    public static String getActivationCode() {
        return getSharedInstance().getDecryptedString("activationcode");
    }

    /**
     * Lower-case "utf-8" is a different key from "UTF-8", so it gets its own entry even though
     * charset lookups in Java accept either spelling.
     */
    public static String getLowerUtf8Charset() {
        return getSharedInstance().getDecryptedString("utf-8");
    }

    /**
     * Reads the shared "salt" entry, the same one as getSalt and getSaltValue.
     */
    public static String getSaltCopy() {
        return getSharedInstance().getDecryptedString("salt");
    }

    public static String getGenerateIvError() {
        return getSharedInstance().getDecryptedString("Failed to generate IV.");
    }

    public static String getEncryptedServerPublicKey() {
        return getSharedInstance().getDecryptedString("encryptedServerPublicKey");
    }

    public static String getActivationPassword() {
        return getSharedInstance().getDecryptedString("activationpassword");
    }

    public static String getAuthorizationHeader() {
        return getSharedInstance().getDecryptedString("Authorization");
    }

    public static String getServerEphemeralPublicKey() {
        return getSharedInstance().getDecryptedString("serverEphemeralPublicKey");
    }

    /**
     * The literal ends in a colon and a space, so concatenating a value follows directly: adding
     * "abc" gives "Unable to decrypt string: abc".
     */
    public static String getUnableToDecryptError() {
        return getSharedInstance().getDecryptedString("Unable to decrypt string: ");
    }

    public static String getFaceAntispoofingMode() {
        return getSharedInstance().getDecryptedString("faceAntispoofingMode");
    }

    public static String getApp2appAction() {
        return getSharedInstance().getDecryptedString("app2app-action");
    }

    public static String getClose() {
        return getSharedInstance().getDecryptedString("close");
    }

    public static String getServerEvidenceMessage() {
        return getSharedInstance().getDecryptedString("serverEvidenceMessage");
    }

    /**
     * Fourth route to the single "UTF-8" entry.
     */
    public static String getUtf8CharsetLabel() {
        return getSharedInstance().getDecryptedString("UTF-8");
    }

    public static String getFaceAntispoofingResult() {
        return getSharedInstance().getDecryptedString("faceAntispoofingResult");
    }

    public static String getAuthorizationCode() {
        return getSharedInstance().getDecryptedString("authorizationcode");
    }

    public static String getConnectionHeader() {
        return getSharedInstance().getDecryptedString("Connection");
    }

    public static String getDpGatewayId() {
        return getSharedInstance().getDecryptedString("dp_gateway_id");
    }

    /**
     * "action" is also passed by getActionCopy and getActionName; all three share one entry.
     */
    public static String getAction() {
        return getSharedInstance().getDecryptedString("action");
    }

    public static String getFaceEnrollment() {
        return getSharedInstance().getDecryptedString("FaceEnrollment");
    }

    public static String getApp2app() {
        return getSharedInstance().getDecryptedString("app2app");
    }

    public static String getContentLengthHeader() {
        return getSharedInstance().getDecryptedString("Content-Length");
    }

    public static String getVersion() {
        return getSharedInstance().getDecryptedString("version");
    }

    public static String getTimeSynchronization() {
        return getSharedInstance().getDecryptedString("timeSynchronization");
    }

    public static String getFaceAuthenticated() {
        return getSharedInstance().getDecryptedString("faceAuthenticated");
    }

    /**
     * Same literal as getChallenge.
     */
    public static String getChallengeCopy() {
        return getSharedInstance().getDecryptedString("challenge");
    }

    public static String getContentTypeHeader() {
        return getSharedInstance().getDecryptedString("Content-Type");
    }

    public static String getDigipassInstanceId() {
        return getSharedInstance().getDecryptedString("digipassInstanceID");
    }

    public static String getServerTime() {
        return getSharedInstance().getDecryptedString("serverTime");
    }

    public static String getFaceModel() {
        return getSharedInstance().getDecryptedString("faceModel");
    }

    public static String getDtf() {
        return getSharedInstance().getDecryptedString("dtf");
    }

    /**
     * HTTP method names are upper-case, as the HTTP standard writes them. getHttpPostMethod
     * supplies the other method.
     */
    public static String getHttpGetMethod() {
        return getSharedInstance().getDecryptedString("GET");
    }

    public static String getDomain() {
        return getSharedInstance().getDecryptedString("domain");
    }

    /**
     * One %s followed by four %d slots, filled in order by String.format. For example, ("Ok", 2,
     * 0, 1, 0) gives "value=Ok, index=2, hidden=0, bold=1, italic=0". Passing a non-integer where
     * a %d stands makes String.format throw IllegalFormatConversionException.
     */
    public static String getValueFormat() {
        return getSharedInstance().getDecryptedString("value=%s, index=%d, hidden=%d, bold=%d, italic=%d");
    }

    public static String getFaceModelId() {
        return getSharedInstance().getDecryptedString("faceModelId");
    }

    public static String getErc() {
        return getSharedInstance().getDecryptedString("erc");
    }

    public static String getHttpPostMethod() {
        return getSharedInstance().getDecryptedString("POST");
    }

    public static String getEncryptedNotificationId() {
        return getSharedInstance().getDecryptedString("encryptedNotificationID");
    }

    /**
     * Lazy creation: the first getter call of any kind builds the instance, and every later call
     * returns that same object and its cache.
     */
    private static XStrings getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new XStrings();
        }
        return sharedInstance;
    }

    public static String getFaceRecognition() {
        return getSharedInstance().getDecryptedString("FaceRecognition");
    }

    public static String getIdentifier() {
        return getSharedInstance().getDecryptedString("identifier");
    }

    /**
     * Shares the "?" entry with getQuestionMarkSeparatorCopy.
     */
    public static String getQuestionMarkSeparator() {
        return getSharedInstance().getDecryptedString("?");
    }

    /**
     * Differs from "userId" and "userid" only in case, and so is its own entry.
     */
    public static String getUserIdUpper() {
        return getSharedInstance().getDecryptedString("userID");
    }

    public static String getFaceSamplesQuality() {
        return getSharedInstance().getDecryptedString("faceSamplesQuality");
    }

    public static String getUrlSchemeSeparator() {
        return getSharedInstance().getDecryptedString("://");
    }

    public static String getNetworkingThreadName() {
        return getSharedInstance().getDecryptedString("Networking Thread");
    }

    public static String getErrorCode() {
        return getSharedInstance().getDecryptedString("errorCode");
    }

    public static String getFaceSamplesQualitySimilarity() {
        return getSharedInstance().getDecryptedString("faceSamplesQualitySimilarity");
    }

    /**
     * "=" is shared by getEqualsSign, getEqualsSignCopy and getEqualsSignAlt. getAmpersand and its
     * two copies likewise share "&".
     */
    public static String getEqualsSign() {
        return getSharedInstance().getDecryptedString("=");
    }

    public static String getUtf8CharsetKey() {
        return getSharedInstance().getDecryptedString("UTF-8");
    }

    public static String getErrorMessage() {
        return getSharedInstance().getDecryptedString("errorMessage");
    }

    public static String getFaceScore() {
        return getSharedInstance().getDecryptedString("faceScore");
    }

    public static String getAmpersand() {
        return getSharedInstance().getDecryptedString("&");
    }

    public static String getHeadersLabel() {
        // Both this label and getParametersLabel end in a newline, so text appended to them starts
        // on a new line.
        return getSharedInstance().getDecryptedString("Headers:\n");
    }

    public static String getApplicationJsonType() {
        return getSharedInstance().getDecryptedString("application/json");
    }

    public static String getGenerateSessionKeyIv() {
        return getSharedInstance().getDecryptedString("generateSessionKeyIV");
    }

    public static String getQuestionMarkSeparatorCopy() {
        return getSharedInstance().getDecryptedString("?");
    }

    public static String getHeaderLineFormat() {
        return getSharedInstance().getDecryptedString("%s:%s\n");
    }

    public static String getApplicationJsonUtf8Type() {
        // Distinct key from "application/json" in getApplicationJsonType, because the charset
        // suffix makes it a different literal.
        return getSharedInstance().getDecryptedString("application/json; charset=utf-8");
    }

    public static String getInitialVector() {
        return getSharedInstance().getDecryptedString("initialVector");
    }

    public static String getSecureMessage() {
        return getSharedInstance().getDecryptedString("secure_message");
    }

    public static String getParametersLabel() {
        return getSharedInstance().getDecryptedString("Parameters:\n");
    }

    public static String getAnyMediaType() {
        return getSharedInstance().getDecryptedString("*/*");
    }

    public static String getInstanceActivation() {
        return getSharedInstance().getDecryptedString("InstanceActivation");
    }

    public static String getSerialNumberLower() {
        return getSharedInstance().getDecryptedString("serialnumber");
    }

    /**
     * Starts with a space. For example, formatting "a" and "b" gives " a, b\n".
     */
    public static String getPairFormat() {
        return getSharedInstance().getDecryptedString(" %s, %s\n");
    }

    public static String getFormUrlEncodedType() {
        // Another media type whose literal carries a charset suffix, so it has its own entry.
        return getSharedInstance().getDecryptedString("application/x-www-form-urlencoded; charset=utf-8");
    }

    public static String getInstanceActivations() {
        return getSharedInstance().getDecryptedString("InstanceActivations");
    }

    /**
     * All lower-case, and so separate from "userId" and "userID".
     */
    public static String getUserIdLower() {
        return getSharedInstance().getDecryptedString("userid");
    }

    /**
     * Like the other "...: %s\n" and "...: %d\n" patterns below, it yields one line of text. For
     * example, getRequestIdFormat with 7 gives "Request Id: 7\n".
     */
    public static String getProtocolTypeFormat() {
        return getSharedInstance().getDecryptedString("Protocol type: %s\n");
    }

    public static String getEqualsSignCopy() {
        return getSharedInstance().getDecryptedString("=");
    }

    public static String getXCancel() {
        return getSharedInstance().getDecryptedString("x-cancel");
    }

    /**
     * Shares its literal with getRequestIdFormatCopy.
     */
    public static String getRequestIdFormat() {
        return getSharedInstance().getDecryptedString("Request Id: %d\n");
    }

    public static String getAmpersandCopy() {
        return getSharedInstance().getDecryptedString("&");
    }

    /**
     * A run of zero characters, returned through the cache like any other literal. getZeroFiller24
     * passes a different run and so has its own entry.
     */
    public static String getZeroFiller() {
        return getSharedInstance().getDecryptedString("0000000000000000000000000000000000000000000");
    }

    public static String getInstanceActivationMessageCopy() {
        return getSharedInstance().getDecryptedString("instanceActivationMessage");
    }

    public static String getXError() {
        return getSharedInstance().getDecryptedString("x-error");
    }

    public static String getHttpRequestTypeFormat() {
        return getSharedInstance().getDecryptedString("Http Request type: %s\n");
    }

    public static String getActionCopy() {
        return getSharedInstance().getDecryptedString("action");
    }

    /**
     * One %s slot: String.format with "abc" gives "Basic abc".
     */
    public static String getBasicAuthFormat() {
        return getSharedInstance().getDecryptedString("Basic %s");
    }

    public static String getInstanceActivationMessages() {
        return getSharedInstance().getDecryptedString("instanceActivationMessages");
    }

    public static String getXSuccess() {
        return getSharedInstance().getDecryptedString("x-success");
    }

    public static String getServerUrlFormat() {
        return getSharedInstance().getDecryptedString("Server Url: %s\n");
    }

    public static String getDeviceCodes() {
        return getSharedInstance().getDecryptedString("deviceCodes");
    }

    /**
     * Two %s slots joined by a colon: ("u", "p") gives "u:p".
     */
    public static String getCredentialsFormat() {
        return getSharedInstance().getDecryptedString("%s:%s");
    }

    public static String getAlign() {
        return getSharedInstance().getDecryptedString("align");
    }

    /**
     * One %s slot between a prefix and a suffix. Formatting "X" gives "VDSXApplicationSettings".
     * getHolderSettingsFormat and getNotificationHolderSettingsFormat follow the same shape.
     */
    public static String getApplicationSettingsFormat() {
        return getSharedInstance().getDecryptedString("VDS%sApplicationSettings");
    }

    /**
     * %d needs an integral argument. For example, 30 gives "Timeout: 30\n".
     */
    public static String getTimeoutFormat() {
        return getSharedInstance().getDecryptedString("Timeout: %d\n");
    }

    public static String getDash() {
        return getSharedInstance().getDecryptedString("-");
    }

    public static String getUtf8CharsetName() {
        return getSharedInstance().getDecryptedString("UTF-8");
    }

    public static String getBold() {
        return getSharedInstance().getDecryptedString("bold");
    }

    /**
     * Passed to getDecryptedString like any key. While stringsEncrypted is false, the caller gets
     * exactly these characters.
     */
    public static String getFirstShortHexConstant() {
        return getSharedInstance().getDecryptedString("6CA8F4720BBFC2B314FD67CF99FA5D26");
    }

    public static String getContentFormat() {
        return getSharedInstance().getDecryptedString("Content: %s\n");
    }

    public static String getProtectionTypes() {
        return getSharedInstance().getDecryptedString("protectionTypes");
    }

    public static String getCurrentType() {
        return getSharedInstance().getDecryptedString("currentType");
    }

    public static String getDtfIndex() {
        return getSharedInstance().getDecryptedString("dtfIndex");
    }

    /**
     * The three long constants differ from one another in only a few characters, so each is its
     * own cache entry. Changing any single character yields a different value.
     */
    public static String getFirstLongHexConstant() {
        return getSharedInstance().getDecryptedString("830A001479D8F267A13139B4824367A41F823B3D5C7CCBFE35592495D8D75774F604FBD114C824E8A9F3852B69564CE668192B3442540365325D2FDEE074C30C");
    }

    public static String getExceptionFormat() {
        return getSharedInstance().getDecryptedString("Exception: %s\n");
    }

    public static String getSequenceNumbers() {
        return getSharedInstance().getDecryptedString("sequenceNumbers");
    }

    /**
     * Same "instances" entry as getInstances, and the one instancesKey returns.
     */
    public static String getInstancesCopy() {
        return getSharedInstance().getDecryptedString("instances");
    }

    public static String getHidden() {
        return getSharedInstance().getDecryptedString("hidden");
    }

    public static String getHolderSettingsFormat() {
        return getSharedInstance().getDecryptedString("VDS%sholderSettings");
    }

    /**
     * Returns the four-letter text "null", not a null reference.
     */
    public static String getNullLiteral() {
        return getSharedInstance().getDecryptedString("null");
    }

    public static String getSerialNumber() {
        return getSharedInstance().getDecryptedString("serialNumber");
    }

    public static String getIsUnified() {
        return getSharedInstance().getDecryptedString("isUnified");
    }

    public static String getItalic() {
        return getSharedInstance().getDecryptedString("italic");
    }

    public static String getSecondShortHexConstant() {
        return getSharedInstance().getDecryptedString("AB27BFC439359DFF9959E90E97276CD8");
    }

    /**
     * Duplicate of getRequestIdFormat, sharing its entry.
     */
    public static String getRequestIdFormatCopy() {
        return getSharedInstance().getDecryptedString("Request Id: %d\n");
    }

    public static String getOtps() {
        return getSharedInstance().getDecryptedString("otps");
    }

    public static String getDynamicVector() {
        return getSharedInstance().getDecryptedString("dynamicVector");
    }

    public static String getValue() {
        return getSharedInstance().getDecryptedString("value");
    }

    /**
     * Differs from getFirstLongHexConstant in only a few characters, and so occupies a separate
     * entry.
     */
    public static String getSecondLongHexConstant() {
        return getSharedInstance().getDecryptedString("830A001479D8F267A13139B4824367A41F823B3D5C7CCBFE35596895D8D75774F604FBD114C824E8A9F3852B69564CE668192B3442540365325D2FDEE074C30C");
    }

    public static String getStatusCodeFormat() {
        return getSharedInstance().getDecryptedString("Status code: %d\n");
    }

    /**
     * For example, 3 gives "<DTF3>". getDtfCloseTagFormat formats to "</DTF3>", and
     * getDtfOpenTagPrefix is the bare "<DTF" with no number or closing bracket.
     */
    public static String getDtfOpenTagFormat() {
        return getSharedInstance().getDecryptedString("<DTF%d>");
    }

    public static String getGroupId() {
        return getSharedInstance().getDecryptedString("groupID");
    }

    public static String getEnabled() {
        return getSharedInstance().getDecryptedString("enabled");
    }

    public static String getThirdShortHexConstant() {
        return getSharedInstance().getDecryptedString("7C71FA8AE92FB346949047CCEFDE0B48");
    }

    public static String getNotificationHolderSettingsFormat() {
        return getSharedInstance().getDecryptedString("VDS%sDPNotificationHolderSettings");
    }

    public static String getQrCodeDtfPrefix() {
        // Ends right after "<DTF", with no number or ">", so the text that follows it completes
        // the tag.
        return getSharedInstance().getDecryptedString("<QRCode><DTF");
    }

    public static String getInstanceId() {
        return getSharedInstance().getDecryptedString("instanceID");
    }

    public static String getIvrParameters() {
        return getSharedInstance().getDecryptedString("IVRParameters");
    }

    /**
     * Third variant of the long constant. It differs in a few characters from the other two and is
     * cached separately.
     */
    public static String getThirdLongHexConstant() {
        return getSharedInstance().getDecryptedString("830A005979D8F267A13139B2824367A41F823B3D5C7CCBFE35596895D8D75774F604FBD114C824E8A9F3852B69564CE668192B3442540365325D2FDEE074C30C");
    }

    public static String getNotificationHolderIterationError() {
        return getSharedInstance().getDecryptedString("NotificationHolder iteration must be greater then 0");
    }

    public static String getDtfOpenTagPrefix() {
        return getSharedInstance().getDecryptedString("<DTF");
    }

    public static String getInstanceStatus() {
        return getSharedInstance().getDecryptedString("instanceStatus");
    }

    public static String getPause() {
        return getSharedInstance().getDecryptedString("pause");
    }

    public static String getFourthShortHexConstant() {
        return getSharedInstance().getDecryptedString("465E06B76E7576B792165C4664AFA92A");
    }

    /**
     * Third getter for "action", sharing the entry of getAction and getActionCopy.
     */
    public static String getActionName() {
        return getSharedInstance().getDecryptedString("action");
    }

    public static String getDtfCloseTagFormat() {
        return getSharedInstance().getDecryptedString("</DTF%d>");
    }

    public static String getInstanceType() {
        return getSharedInstance().getDecryptedString("instanceType");
    }

    public static String getPostd() {
        return getSharedInstance().getDecryptedString("postd");
    }

    public static String getDpAppContext() {
        return getSharedInstance().getDecryptedString("dpAppContext");
    }

    public static String getNotificationRegistration() {
        return getSharedInstance().getDecryptedString("notificationRegistration");
    }

    public static String getParsingError() {
        return getSharedInstance().getDecryptedString("PARSING_ERROR");
    }

    public static String getPassProtectedCopy() {
        return getSharedInstance().getDecryptedString("passProtected");
    }

    public static String getLicenseActivation() {
        return getSharedInstance().getDecryptedString("LicenseActivation");
    }

    /**
     * The literal is used exactly as written. Any change to its spelling yields a different string
     * and a different cache entry. The same holds for getCurrentStorageId.
     */
    public static String getCurrentInstanceId() {
        return getSharedInstance().getDecryptedString("crrntInstaceId");
    }

    public static String getSequenceNumber() {
        return getSharedInstance().getDecryptedString("sequenceNumber");
    }

    public static String getParsingSuccess() {
        return getSharedInstance().getDecryptedString("PARSING_SUCCESS");
    }

    public static String getPostActivationCryptoApplicationIndex() {
        return getSharedInstance().getDecryptedString("postActivationCryptoApplicationIndex");
    }

    public static String getLicenseActivationMessageIv() {
        return getSharedInstance().getDecryptedString("licenseActivationMessageIV");
    }

    public static String getCurrentStorageId() {
        return getSharedInstance().getDecryptedString("crrntStorageId");
    }

    /**
     * Same "serialNumber" entry as getSerialNumber. getSerialNumberLower uses the all-lower-case
     * spelling as a separate key.
     */
    public static String getSerialNumberCopy() {
        return getSharedInstance().getDecryptedString("serialNumber");
    }

    public static String getTypeCredentials() {
        return getSharedInstance().getDecryptedString("TYPE_CREDENTIALS");
    }

    public static String getProtectionType() {
        return getSharedInstance().getDecryptedString("protectionType");
    }

    public static String getMessage() {
        return getSharedInstance().getDecryptedString("message");
    }

    public static String getNotifications() {
        return getSharedInstance().getDecryptedString("notifications");
    }

    public static String getVascoNotificationIdentifier() {
        return getSharedInstance().getDecryptedString("vascoNotificationIdentifier");
    }

    public static String getTypeScanAndSign() {
        return getSharedInstance().getDecryptedString("TYPE_SCAN_AND_SIGN");
    }

    /**
     * The third getter for "salt", and the one saltKey delegates to.
     */
    public static String getSaltValue() {
        return getSharedInstance().getDecryptedString("salt");
    }

    public static String getNonces() {
        return getSharedInstance().getDecryptedString("nonces");
    }

    public static String getUserProtection() {
        return getSharedInstance().getDecryptedString("userProtection");
    }

    public static String getDefault() {
        return getSharedInstance().getDecryptedString("default");
    }

    public static String getTypeScDeactivation() {
        return getSharedInstance().getDecryptedString("TYPE_SC_DEACTIVATION");
    }

    public static String getStaticVector() {
        return getSharedInstance().getDecryptedString("staticVector");
    }

    public static String getPastTransactions() {
        return getSharedInstance().getDecryptedString("PastTransactions");
    }

    /**
     * The digit getters return text, not numbers. getThreeString gives "3", and Integer.parseInt
     * would be needed to get 3 as an int.
     */
    public static String getThreeString() {
        return getSharedInstance().getDecryptedString("3");
    }

    public static String getCategList() {
        return getSharedInstance().getDecryptedString("categList");
    }

    public static String getTypeScInformationMessage() {
        return getSharedInstance().getDecryptedString("TYPE_SC_INFORMATION_MESSAGE");
    }

    public static String getStorageId() {
        return getSharedInstance().getDecryptedString("storageID");
    }

    public static String getPendingTransactions() {
        return getSharedInstance().getDecryptedString("PendingTransactions");
    }

    public static String getFourString() {
        return getSharedInstance().getDecryptedString("4");
    }

    public static String getCategName() {
        return getSharedInstance().getDecryptedString("categName");
    }

    public static String getTypeScInstanceActivation() {
        return getSharedInstance().getDecryptedString("TYPE_SC_INSTANCE_ACTIVATION");
    }

    /**
     * Shares "version" with getVersion. versionKey goes through this getter.
     */
    public static String getVersionCopy() {
        return getSharedInstance().getDecryptedString("version");
    }

    public static String getRetCode() {
        return getSharedInstance().getDecryptedString("retCode");
    }

    public static String getOneString() {
        return getSharedInstance().getDecryptedString("1");
    }

    public static String getIncomingNotifs() {
        return getSharedInstance().getDecryptedString("incomingNotifs");
    }

    public static String getTypeScLicenseActivation() {
        return getSharedInstance().getDecryptedString("TYPE_SC_LICENSE_ACTIVATION");
    }

    public static String getVdsDigipassStorage() {
        return getSharedInstance().getDecryptedString("VDSDigipassStorage");
    }

    public static String getServerPublicKey() {
        return getSharedInstance().getDecryptedString("serverPublicKey");
    }

    public static String getTwoString() {
        return getSharedInstance().getDecryptedString("2");
    }

    public static String getLastSentDate() {
        return getSharedInstance().getDecryptedString("lastSentDate");
    }

    public static String getTypeScResponse() {
        return getSharedInstance().getDecryptedString("TYPE_SC_RESPONSE");
    }

    public static String getCenter() {
        return getSharedInstance().getDecryptedString("center");
    }

    /**
     * Duplicate of getServerTime.
     */
    public static String getServerTimeCopy() {
        return getSharedInstance().getDecryptedString("serverTime");
    }

    /**
     * Returns the one-character text "0", not the longer zero runs of getZeroFiller and
     * getZeroFiller24.
     */
    public static String getZeroString() {
        return getSharedInstance().getDecryptedString("0");
    }

    public static String getNotifHolder() {
        return getSharedInstance().getDecryptedString("notifHolder");
    }

    public static String getTypeScTransaction() {
        return getSharedInstance().getDecryptedString("TYPE_SC_TRANSACTION");
    }

    public static String getLeft() {
        return getSharedInstance().getDecryptedString("left");
    }

    public static String getTransaction() {
        return getSharedInstance().getDecryptedString("Transaction");
    }

    public static String getFiveString() {
        return getSharedInstance().getDecryptedString("5");
    }

    public static String getUseNotification() {
        return getSharedInstance().getDecryptedString("useNotification");
    }

    public static String getTypeUnknown() {
        return getSharedInstance().getDecryptedString("TYPE_UNKNOWN");
    }

    public static String getRight() {
        return getSharedInstance().getDecryptedString("right");
    }

    public static String getIdentifierCopy() {
        return getSharedInstance().getDecryptedString("identifier");
    }

    /**
     * Two %d slots. For example, (5, 0) gives "ErrorCode=5, causeErrorCode=0".
     * getErrorCodeThrowableFormat adds a third slot, a %s for a message.
     */
    public static String getErrorCodeFormat() {
        return getSharedInstance().getDecryptedString("ErrorCode=%d, causeErrorCode=%d");
    }

    public static String getNotifIdentifier() {
        return getSharedInstance().getDecryptedString("notifIdentifier");
    }

    public static String getTypeXmlDtfs() {
        return getSharedInstance().getDecryptedString("TYPE_XML_DTFS");
    }

    public static String getProtocolNotDp4MobileError() {
        return getSharedInstance().getDecryptedString("Protocol is not DP4Mobile");
    }

    public static String getName() {
        return getSharedInstance().getDecryptedString("name");
    }

    public static String getErrorCodeThrowableFormat() {
        return getSharedInstance().getDecryptedString("ErrorCode=%d, causeErrorCode=%d, Throwable message %s");
    }

    public static String getEqualsSignAlt() {
        return getSharedInstance().getDecryptedString("=");
    }

    public static String getZeroFiller24() {
        return getSharedInstance().getDecryptedString("000000000000000000000000");
    }

    /**
     * One %d and two %s slots, in that order. For example, (0, "ok", "t") gives "DP4MobileParser
     * response, retCode: 0, message: ok, serverTime: t".
     */
    public static String getParserResponseFormat() {
        return getSharedInstance().getDecryptedString("DP4MobileParser response, retCode: %d, message: %s, serverTime: %s");
    }

    public static String getProcessingDate() {
        return getSharedInstance().getDecryptedString("processingDate");
    }

    public static String getDigipassHolderKey() {
        return getSharedInstance().getDecryptedString("digipassHolderKey");
    }

    public static String getAmpersandAlt() {
        return getSharedInstance().getDecryptedString("&");
    }

    /**
     * One %s slot. "min" gives "FailedConstraint=min". constraintNotMetFormat returns this same
     * value.
     */
    public static String getFailedConstraintFormat() {
        return getSharedInstance().getDecryptedString("FailedConstraint=%s");
    }

    /**
     * Text "true". Boolean.parseBoolean turns it into true, while the String itself is not a
     * boolean.
     */
    public static String getTrue() {
        return getSharedInstance().getDecryptedString("true");
    }

    /**
     * Same literal as getProtectionType, which is the getter protectionTypeKey uses.
     */
    public static String getProtectionTypeCopy() {
        return getSharedInstance().getDecryptedString("protectionType");
    }

    public static String getHashSeparatorCopy() {
        return getSharedInstance().getDecryptedString("#");
    }

    public static String getDeviceCode() {
        return getSharedInstance().getDecryptedString("deviceCode");
    }

    /**
     * The target of passwordAlphanumericKey, and one of six password keys reached through the
     * delegating methods below.
     */
    public static String getPasswordAlphanumeric() {
        return getSharedInstance().getDecryptedString("PASSWORD_ALPHANUMERIC");
    }


    // The names the framework's classes call these strings by; each is the getter of the same role above.

    public static String versionKey() {
        // Goes through getVersionCopy, whose literal matches getVersion, so both routes return one
        // cached object.
        return getVersionCopy();
    }

    public static String staticVectorKey() {
        // getStaticVector and getDynamicVector each have a single getter, so these two methods are
        // their only other routes.
        return getStaticVector();
    }

    public static String dynamicVectorKey() {
        return getDynamicVector();
    }

    public static String instanceIdKey() {
        // Reads the "instanceID" entry, which is separate from "digipassInstanceID" and from
        // "crrntInstaceId".
        return getInstanceId();
    }

    public static String saltKey() {
        // Goes through getSaltValue, and so returns the same cached "salt" object as getSalt and
        // getSaltCopy.
        return getSaltValue();
    }

    public static String postActivationCryptoApplicationIndexKey() {
        // A long key with a single getter. Its cache entry is created on whichever of the two
        // calls comes first.
        return getPostActivationCryptoApplicationIndex();
    }

    public static String protectionTypeKey() {
        // Uses getProtectionType. getProtectionTypeCopy passes the same literal, so either reaches
        // one entry.
        return getProtectionType();
    }

    public static String instanceTypeKey() {
        return getInstanceType();
    }

    public static String instanceStatusKey() {
        return getInstanceStatus();
    }

    public static String storageIdKey() {
        // "storageID" differs from "storages" and "crrntStorageId" and has its own entry.
        return getStorageId();
    }

    public static String groupIdKey() {
        return getGroupId();
    }

    public static String passwordProtectedKey() {
        // Goes through getPassProtectedCopy, which shares its literal with getPassProtected.
        return getPassProtectedCopy();
    }

    public static String isUnifiedKey() {
        return getIsUnified();
    }

    public static String currentTypeKey() {
        return getCurrentType();
    }

    public static String instancesKey() {
        // Goes through getInstancesCopy, and so gives the same cached object as getInstances.
        return getInstancesCopy();
    }

    public static String storagePrefix() {
        // The value is returned as is, with no separator or suffix appended.
        return getVdsDigipassStorage();
    }

    public static String passwordMinLengthKey() {
        // The password-rule methods from here down each map to exactly one upper-case constant
        // getter. None of them adds formatting.
        return getPasswordMinLength();
    }

    public static String passwordMaxLengthKey() {
        return getPasswordMaxLength();
    }

    public static String passwordNumericOnlyKey() {
        return getPasswordNumericOnly();
    }

    public static String passwordAlphaOnlyKey() {
        return getPasswordAlphaOnly();
    }

    public static String passwordAlphanumericKey() {
        return getPasswordAlphanumeric();
    }

    public static String passwordCheckWeaknessKey() {
        return getPasswordCheckWeakness();
    }

    public static String constraintNotMetFormat() {
        // The pattern has one %s slot and must be passed through String.format before use.
        return getFailedConstraintFormat();
    }

    public static String decryptionErrorMessage() {
        // Returns the whole error sentence, the same cached object as getDecryptPasswordError.
        return getDecryptPasswordError();
    }

    public static String encryptionErrorMessage() {
        // Returns the cached sentence of getEncryptPasswordError.
        return getEncryptPasswordError();
    }

    public static String keySeparator() {
        // Goes through getHashSeparator, so it returns the same "#" object as
        // getHashSeparatorCopy.
        return getHashSeparator();
    }
}
