/*
 * Parses an XML server response into fields on the parser object itself, and that object then
 * serves as the parsed result. parse(String) copies the current instance, deep-copying its
 * transaction lists, and hands the XML to the copy through parseInput, which wraps the string in a
 * byte stream for parseStream. parseStream scans pull-parser events until it meets the protocol
 * root tag, then passes the parser to parseResponse. parseResponse reads the root's attributes and
 * walks its child tags, filling the activation, transaction-list, balance and face fields, and
 * uses parseTransactions to consume nested transaction and item tags. Any field that a response
 * does not mention keeps the value copied from the source instance.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPKeyValueParser;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser;
import sdk.digipass.vasco.com.dpappsframework.core.utils.TextUtils;

/**
 * Instances are mutable result holders: parse leaves this instance untouched and returns a filled
 * copy, while parseInput fills the instance it is called on.
 */
public class DP4MobileParser implements DPNetworkParser, DPKeyValueParser {

    /**
     * Contains the XMLHttpResponse attribute tags.
     */

    public interface XMLHttpResponse {
        /**
         * These constants are read from XStrings once, when the interface is initialised. The
         * parsing code compares tag and attribute names against them, mostly case-sensitively with
         * equals. The INSTANCE_ACTIVATIONS, FACE_ENROLLMENT and FACE_RECOGNITION tags are matched
         * with equalsIgnoreCase instead.
         */
        String RETURN_CODE = XStrings.getRetCode();
        String MESSAGE = XStrings.getMessage();
        String SERVER_TIME = XStrings.getServerTimeCopy();
        String CONFIRMATION_CODE = XStrings.getConfirmationCode();
        String XFAD = XStrings.getXfad();
        String XERC = XStrings.getXerc();
        String CHALLENGE = XStrings.getChallenge();
        String USER_ID = XStrings.getUserId();
        String SERVER_PUBLIC_KEY = XStrings.getServerPublicKey();
        String NONCE = XStrings.getNonces();
        String INITIAL_VECTOR = XStrings.getInitialVector();
        String TRANSACTION_IDENTIFIER = XStrings.getIdentifierCopy();
        String TRANSACTION_NAME = XStrings.getName();
        String TRANSACTION_PROTECTION_TYPE = XStrings.getProtectionTypeCopy();
        String TRANSACTION_PROCESSING_DATE = XStrings.getProcessingDate();
        String TRANSACTION_RISKSTATUS = XStrings.getRiskStatus();
        String TRANSACTION_STATUS = XStrings.getStatus();
        String ITEM_VALUE = XStrings.getValue();
        String ITEM_DTF_INDEX = XStrings.getDtfIndex();
        String ITEM_HIDDEN = XStrings.getHidden();
        String ITEM_ALIGN = XStrings.getAlign();
        String ITEM_BOLD = XStrings.getBold();
        String ITEM_ITALIC = XStrings.getItalic();
        String IVR_ENABLED = XStrings.getEnabled();
        String IVR_PAUSE = XStrings.getPause();
        String IVR_POSTD = XStrings.getPostd();
        String ENCRYPTED_LICENSE_ACTIVATION_MESSAGE = XStrings.getEncryptedLicenseActivationMessageCopy();
        String LICENSE_ACTIVATION_MESSAGE_IV = XStrings.getLicenseActivationMessageIv();
        String ENCRYPTED_SERVER_PUBLIC_KEY = XStrings.getEncryptedServerPublicKey();
        String ENCRYPTED_NONCES = XStrings.getEncryptedNonces();
        String GENERATE_SESSION_KEY_IV = XStrings.getGenerateSessionKeyIv();
        String INSTANCE_ACTIVATION_MESSAGE = XStrings.getInstanceActivationMessageCopy();
        String INSTANCE_ACTIVATION_MESSAGES = XStrings.getInstanceActivationMessages();
        String DP4MOBILE = XStrings.getDp4MobileProtocolCopy();
        String ACTIVATION = XStrings.getActivation();
        String IVR_PARAMETERS = XStrings.getIvrParameters();
        String PENDING_TRANSACTIONS_LIST = XStrings.getPendingTransactions();
        String CLIENTCREATED_PENDING_TRANSACTIONS_LIST = XStrings.getClientCreatedPendingTransactions();
        String PAST_TRANSACTIONS_LIST = XStrings.getPastTransactions();
        String ACCOUNT_BALANCE = XStrings.getAccountBalance();
        String ACCOUNT_BALANCE_VALUE = XStrings.getBalanceValue();
        String ACCOUNT_BALANCE_CURRENCY_UNIT = XStrings.getCurrencyUnit();
        String TRANSACTION = XStrings.getTransaction();
        String LICENSE_ACTIVATION = XStrings.getLicenseActivation();
        String INSTANCE_ACTIVATION = XStrings.getInstanceActivation();
        String INSTANCE_ACTIVATIONS = XStrings.getInstanceActivations();
        String FACE_ENROLLMENT = XStrings.getFaceEnrollment();
        String FACE_RECOGNITION = XStrings.getFaceRecognition();
        String FACE_SAMPLES_QUALITY = XStrings.getFaceSamplesQuality();
        String FACE_MODEL_ID = XStrings.getFaceModelId();
        String FACE_MODEL = XStrings.getFaceModel();
        String FACE_HAS_AUTHENTICATED = XStrings.getFaceAuthenticated();
        String FACE_SCORE = XStrings.getFaceScore();
        String FACE_SAMPLES_QUALITY_SIMILARITY = XStrings.getFaceSamplesQualitySimilarity();
        String FACE_ANTISPOOFING_MODE = XStrings.getFaceAntispoofingMode();
        String FACE_ANTISPOOFING_RESULT = XStrings.getFaceAntispoofingResult();
    }

    private String faceModelId;
    private String userId;
    /**
     * Holds the return-code attribute of the root tag; it stays 0 when the attribute is absent.
     */
    private int retCode;
    private String message;
    /**
     * The three transaction lists stay null on a default-constructed parser, and a list tag in the
     * response always replaces its list. Only the copy constructor turns a null list into an empty
     * one.
     */
    private ArrayList<Transaction> clientCreatedPendingTransactionList;
    private ArrayList<Transaction> pendingTransactionList;
    private ArrayList<Transaction> pastTransactionList;
    private AccountBalance accountBalance;
    private String serverTime;
    private String instanceActivationMessages;
    private String licenseActivationMessages;
    /**
     * Face results default to 0.0 or false when their attributes are absent, so a missing value
     * cannot be told apart from a genuine zero or false.
     */
    private double faceScore;
    private boolean faceAuthenticated;
    private boolean faceAntiSpoofingResult;
    private double faceSamplesQuality;
    private double faceSamplesQualitySimilarity;
    private String faceAntiSpoofingMode;

    /**
     * The encrypted activation values are stored exactly as the attribute strings arrive; nothing
     * here decodes or decrypts them.
     */
    private String   encryptedLicenseActivationMessage;
    private String   encryptedServerPublicKey;

    private String   encryptedNonces;

    private String   generateSessionKeyIv;
    private String   licenseActivationMessageIv;

    /**
     * Scalar fields and the accountBalance reference are assigned directly, so the copy shares the
     * same AccountBalance object. Each transaction list is rebuilt with the Transaction copy
     * constructor, which also copies every item, so the two parsers share no Transaction objects.
     */
    public DP4MobileParser(DP4MobileParser copy) {
        this.retCode = copy.retCode;
        this.message = copy.message;
        this.instanceActivationMessages = copy.instanceActivationMessages;
        this.licenseActivationMessages = copy.licenseActivationMessages;
        this.serverTime = copy.serverTime;
        this.accountBalance = copy.accountBalance;

        // Copy the transactions
        this.pendingTransactionList = new ArrayList<Transaction>();
        // The null check is needed because a default-constructed parser has null lists; the copy
        // still ends up with an empty list in that case.
        if (copy.pendingTransactionList != null) {
            for (Transaction tr : copy.pendingTransactionList) {
                this.pendingTransactionList.add(new Transaction(tr));
            }
        }

        // Copy the client created transactions
        this.clientCreatedPendingTransactionList = new ArrayList<Transaction>();
        if (copy.clientCreatedPendingTransactionList != null) {
            for (Transaction tr : copy.clientCreatedPendingTransactionList) {
                this.clientCreatedPendingTransactionList.add(new Transaction(tr));
            }
        }

        // Copy the past transactions
        this.pastTransactionList = new ArrayList<Transaction>();
        if (copy.pastTransactionList != null) {
            for (Transaction tr : copy.pastTransactionList) {
                this.pastTransactionList.add(new Transaction(tr));
            }
        }

        this.encryptedLicenseActivationMessage = copy.encryptedLicenseActivationMessage;
        this.licenseActivationMessageIv = copy.licenseActivationMessageIv;
        this.encryptedServerPublicKey = copy.encryptedServerPublicKey;
        this.encryptedNonces = copy.encryptedNonces;

        this.generateSessionKeyIv = copy.generateSessionKeyIv;
        this.userId = copy.userId;


        this.faceModelId = copy.faceModelId;
        this.faceSamplesQuality = copy.faceSamplesQuality;
        this.faceAuthenticated = copy.faceAuthenticated;
        this.faceScore = copy.faceScore;
        this.faceAntiSpoofingMode = copy.faceAntiSpoofingMode;
        this.faceAntiSpoofingResult = copy.faceAntiSpoofingResult;
        this.faceSamplesQualitySimilarity = copy.faceSamplesQualitySimilarity;
    }

    /**
     * Every other field keeps its Java default (null, 0, 0.0 or false) until a parse or a setter
     * fills it.
     */
    public DP4MobileParser() {
        this.retCode = 0;
        this.message = null;

    }

    /**
     * A response is accepted only when the protocol root tag is found. Parse errors, I/O errors
     * and a missing root tag all surface as DPAPPSFrameworkException with code -14807, with the
     * original exception as the cause.
     */
    private void parseStream(InputStream in) throws DPAPPSFrameworkException {

        boolean foundResponse = false;
        try {
            // A new factory and pull parser are created on every call, so no parser state carries
            // over between parses.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, XStrings.getUtf8Charset());
            int eventType = parser.getEventType();
            /*
                This xml parser keys on the protocol tag and if the tag does not match then an error is thrown
                so only 1 key to be checked.
             */
            while (eventType != XmlPullParser.END_DOCUMENT && !foundResponse) {
                // getName returns null for events such as text or document start, which is why the
                // event type is checked before equals is called on the name.
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals(XStrings.getDp4MobileProtocol())) {
                        parseResponse(parser);
                        // Setting foundResponse ends the scan, so content after the root element
                        // has been handled by parseResponse is never read.
                        foundResponse = true;
                    }
                }
                eventType = parser.next();
            }

            // This throw is caught by the catch block below and wrapped like any other XML error.
            if (!foundResponse) {
                throw new XmlPullParserException(XStrings.getProtocolNotDp4MobileError());
            }
        }
        catch (XmlPullParserException  e ) {
            // Both exception types end up as the same framework exception code, so callers need to
            // handle only one exception type.
            e.printStackTrace();
            throw new DPAPPSFrameworkException(-14807, e);
        }
        catch (java.io.IOException e) {
            e.printStackTrace();
            throw new DPAPPSFrameworkException(-14807, e);
        }

    }

    private void setClientCreatedPendingTransactionList(ArrayList<Transaction> clientCreatedPendingTransactionList) {
        this.clientCreatedPendingTransactionList = clientCreatedPendingTransactionList;
    }

    /**
     * The parser must be positioned on the root start tag, because its attributes are read first.
     * The method returns only after it reaches the end tag named DP4MOBILE.
     */
    private void parseResponse(XmlPullParser parser) throws XmlPullParserException, IOException {

        boolean finished = false;
        int tempEventType;
        String tempTagName;


        // Response tags section. The response tags can be in random order so the searching is done by the attribute name.
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            String attributeName = parser.getAttributeName(i);
            String attributeValue = parser.getAttributeValue(i);
            if (XMLHttpResponse.RETURN_CODE.equals(attributeName)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value, and that
                // exception is not one of the types parseStream catches, so it reaches the caller
                // unwrapped.
                setRetCode(Integer.parseInt(attributeValue));
            } else if (XMLHttpResponse.MESSAGE.equals(attributeName)) {
                setMessage(attributeValue);
            } else if (XMLHttpResponse.SERVER_TIME.equals(attributeName)) {
                setServerTime(attributeValue);
            }else if (XMLHttpResponse.CONFIRMATION_CODE.equals(attributeName)){
                // Confirmation code is not kept
            }
        }


        while (!finished) {

            // nextTag skips whitespace-only text and throws XmlPullParserException when it meets
            // other text, which parseStream then wraps.
            parser.nextTag();
            tempTagName = parser.getName();
            tempEventType = parser.getEventType();

            // Only start tags carry data; end tags skip the branches below and are checked only
            // for the root end tag.
            if (tempEventType == XmlPullParser.START_TAG) {

            // ************************************************
            // Activation tag section
            // ************************************************
            if (tempTagName.equals(XMLHttpResponse.LICENSE_ACTIVATION)) {
                // Parse license activation details (one tag)
                // ------------------------------------------
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    // Later attributes overwrite earlier ones, and if several license activation
                    // tags appear, the last value for each attribute wins.
                    if (XMLHttpResponse.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE.equals(attributeName)) {
                        this.encryptedLicenseActivationMessage = attributeValue;
                    } else if (XMLHttpResponse.LICENSE_ACTIVATION_MESSAGE_IV.equals(attributeName)) {
                        this.licenseActivationMessageIv = attributeValue;
                    } else if (XMLHttpResponse.ENCRYPTED_SERVER_PUBLIC_KEY.equals(attributeName)) {
                        this.encryptedServerPublicKey = attributeValue;
                    } else if (XMLHttpResponse.ENCRYPTED_NONCES.equals(attributeName)) {
                        this.encryptedNonces = attributeValue;
                    } else if (XMLHttpResponse.GENERATE_SESSION_KEY_IV.equals(attributeName)) {
                        this.generateSessionKeyIv = attributeValue;
                    } else if (XMLHttpResponse.USER_ID.equals(attributeName)) {
                        this.userId = attributeValue;
                    }
                }
            } else if (XMLHttpResponse.INSTANCE_ACTIVATIONS.equalsIgnoreCase(tempTagName)) {
                // Parse instance activation details (one tag)
                // ----------------------------------------
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    if (XMLHttpResponse.INSTANCE_ACTIVATION_MESSAGES.equals(attributeName)) {
                        // Only the messages attribute is stored; a challenge or user id on this
                        // tag is read but ignored, so userId comes only from the license
                        // activation tag.
                        setInstanceActivationMessages(attributeValue);
                    } else if(XMLHttpResponse.CHALLENGE.equals(attributeName)){
                        // Challenge is not kept
                    } else if(XMLHttpResponse.USER_ID.equals(attributeName)){
                        // User id is not kept
                    }
                }
            }

            // ************************************************
            // PENDING TRANSACTIONS & TRANSACTION section
            // ************************************************

            else if (tempTagName.equals(XMLHttpResponse.PENDING_TRANSACTIONS_LIST)) {

                // Parse pending transactions
                // --------------------------
                ArrayList<Transaction> pendingTransactions = new ArrayList<Transaction>();
                // parseTransactions consumes every event up to this list's end tag, so the outer
                // loop resumes right after the list.
                parseTransactions(parser, pendingTransactions, XMLHttpResponse.PENDING_TRANSACTIONS_LIST);
                setPendingTransactionList(pendingTransactions);
            } else if (tempTagName.equals(XMLHttpResponse.CLIENTCREATED_PENDING_TRANSACTIONS_LIST)) {

                // Parse client created pending transactions
                // -----------------------------------------
                ArrayList<Transaction> pendingTransactions = new ArrayList<Transaction>();
                parseTransactions(parser, pendingTransactions, XMLHttpResponse.CLIENTCREATED_PENDING_TRANSACTIONS_LIST);
                setClientCreatedPendingTransactionList(pendingTransactions);
            } else if (tempTagName.equals(XMLHttpResponse.PAST_TRANSACTIONS_LIST)) {

                // Parse Past transactions
                // -----------------------
                ArrayList<Transaction> pastTransactions = new ArrayList<Transaction>();
                parseTransactions(parser, pastTransactions, XMLHttpResponse.PAST_TRANSACTIONS_LIST);
                setPastTransactionList(pastTransactions);
            }


            // ************************************************
            // Account balance tag section
            // ************************************************
            else if (tempTagName.equals(XMLHttpResponse.ACCOUNT_BALANCE)) {
                    // A new AccountBalance is built for each balance tag. A non-numeric balance
                    // value makes Double.parseDouble throw NumberFormatException, which is not
                    // wrapped.
                    AccountBalance accountBalance = new AccountBalance();
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        String attributeName = parser.getAttributeName(i);
                        String attributeValue = parser.getAttributeValue(i);
                        if (XMLHttpResponse.ACCOUNT_BALANCE_VALUE.equals(attributeName)) {
                            accountBalance.setBalanceValue(Double.parseDouble(attributeValue));
                        } else if (XMLHttpResponse.ACCOUNT_BALANCE_CURRENCY_UNIT.equals(attributeName)) {
                            accountBalance.setCurrencyUnit(attributeValue);
                        }
                    }
                    setAccountBalance(accountBalance);
            }

            // ************************************************
            // FACE ENROLLMENT tag section
            // ************************************************
            else if (XMLHttpResponse.FACE_ENROLLMENT.equalsIgnoreCase(tempTagName)) {
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    if (XMLHttpResponse.FACE_MODEL_ID.equals(attributeName)) {
                        this.faceModelId = attributeValue;
                    }else if (XMLHttpResponse.FACE_SAMPLES_QUALITY.equals(attributeName)) {
                        // faceSamplesQuality is written by both the enrollment and the recognition
                        // tags, so whichever of the two comes later in the response decides its
                        // value.
                        this.faceSamplesQuality = Double.parseDouble(attributeValue);
                    }
                }
            }

            // ************************************************
            // FACE RECOGNITION tag section
            // ************************************************
            else if (XMLHttpResponse.FACE_RECOGNITION.equalsIgnoreCase(tempTagName)) {
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    if (XMLHttpResponse.FACE_ANTISPOOFING_MODE.equals(attributeName)) {
                        this.faceAntiSpoofingMode = attributeValue;
                    }else if (XMLHttpResponse.FACE_ANTISPOOFING_RESULT.equals(attributeName)) {
                        // Boolean.valueOf yields true only for the text "true" in any letter case;
                        // any other value, including a malformed one, becomes false.
                        this.faceAntiSpoofingResult = Boolean.valueOf(attributeValue);
                    }else if (XMLHttpResponse.FACE_HAS_AUTHENTICATED.equals(attributeName)) {
                        this.faceAuthenticated = Boolean.valueOf(attributeValue);
                    }else if (XMLHttpResponse.FACE_SAMPLES_QUALITY.equals(attributeName)) {
                        this.faceSamplesQuality = Double.parseDouble(attributeValue);
                    }else if (XMLHttpResponse.FACE_SAMPLES_QUALITY_SIMILARITY.equals(attributeName)) {
                        this.faceSamplesQualitySimilarity = Double.parseDouble(attributeValue);
                    }else if (XMLHttpResponse.FACE_SCORE.equals(attributeName)) {
                        this.faceScore = Double.parseDouble(attributeValue);
                    }
                }
            }


            }// End if EventType.START_TAG

            // This check runs for every event after the start-tag handling, and it alone ends the
            // loop.
            if (tempEventType == XmlPullParser.END_TAG && tempTagName.equals(XMLHttpResponse.DP4MOBILE)) {
                // Finished with parsing
                finished = true;

            }
        }
    }

    /**
     * Reads transactions until it reaches a tag named endTag. Each start tag met on the way begins
     * one transaction, whose items are read until a tag named TRANSACTION appears. For example,
     * with list start, transaction start, item start, item end, transaction end, list end: the
     * outer nextTag lands on the transaction start; the inner loop adds one item, passes over the
     * item end, and stops at the transaction end; the next outer nextTag reaches the list end and
     * the method returns.
     */
    private void parseTransactions(XmlPullParser parser, ArrayList<Transaction> transactionList, String endTag) throws XmlPullParserException, IOException {

        // The empty initial value guarantees at least one nextTag call. An empty list element
        // still works, because its end tag matches endTag on the first pass.
        String tempTagName="";


        //1st loop: get all the Transaction
        while (!tempTagName.equals(endTag)) {
            parser.nextTag();
            tempTagName = parser.getName();


            // New transaction found
            if ((parser.getEventType() == XmlPullParser.START_TAG)) {

                Transaction transaction = new Transaction();

                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    if (XMLHttpResponse.TRANSACTION_IDENTIFIER.equals(attributeName)) {
                        // The identifier is stored raw, whereas the other transaction attributes
                        // below go through TextUtils.decode.
                        transaction.setIdentifier(attributeValue);
                    } else if (XMLHttpResponse.TRANSACTION_NAME.equals(attributeName)) {
                        transaction.setName(TextUtils.decode(attributeValue));
                    } else if (XMLHttpResponse.TRANSACTION_PROTECTION_TYPE.equals(attributeName)) {
                        transaction.setProtectionType(TextUtils.decode(attributeValue));
                    } else if (XMLHttpResponse.TRANSACTION_PROCESSING_DATE.equals(attributeName)) {
                        transaction.setProcessingDate(TextUtils.decode(attributeValue));
                    } else if (XMLHttpResponse.TRANSACTION_STATUS.equals(attributeName)) {
                        transaction.setStatus(TextUtils.decode(attributeValue));
                    } else if (XMLHttpResponse.TRANSACTION_RISKSTATUS.equals(attributeName)) {
                        transaction.setRiskStatus(TextUtils.decode(attributeValue));
                    }
                }
                // Transaction items section
                // --------------------------

                String itemTagName = "";
                TransactionItem transactionItem;
                ArrayList<TransactionItem> transactionItemList = new ArrayList<TransactionItem>();
                // The inner loop stops at any tag named TRANSACTION, start or end. A self-closing
                // transaction tag still ends the loop, because the pull parser reports an end tag
                // for it.
                while (!itemTagName.equals(XMLHttpResponse.TRANSACTION)) {
                    parser.nextTag();
                    itemTagName = parser.getName();
                    // New item found
                    if ((parser.getEventType() == XmlPullParser.START_TAG)) {

                        transactionItem = new TransactionItem();
                        for (int i = 0; i < parser.getAttributeCount(); ++i) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            // Computed once per attribute and used only by hidden, bold and
                            // italic. It is true only on an exact, case-sensitive match with
                            // XStrings.getTrue(), unlike the Boolean.valueOf conversion used for
                            // the face values.
                            boolean attributeBoolValue = XStrings.getTrue().equals(attributeValue);
                            if (XMLHttpResponse.ITEM_VALUE.equals(attributeName)) {
                                transactionItem.setValue(TextUtils.decode(attributeValue));
                            } else if (XMLHttpResponse.ITEM_DTF_INDEX.equals(attributeName)) {
                                transactionItem.setDtfIndex(Integer.parseInt(attributeValue));
                            } else if (XMLHttpResponse.ITEM_HIDDEN.equals(attributeName)) {
                                 transactionItem.setHidden(attributeBoolValue);
                            } else if (XMLHttpResponse.ITEM_ALIGN.equals(attributeName) ){
                                // Left maps to 4, right to 8 and center to 1. Any other value
                                // skips setAlign through continue, so the item keeps its current
                                // alignment.
                                int align;
                                if( XStrings.getLeft().equals(attributeValue)){
                                    align = 4;
                                } else if( XStrings.getRight().equals(attributeValue)){
                                    align = 8;
                                } else if( XStrings.getCenter().equals(attributeValue)){
                                    align = 1;
                                } else {
                                    // Unknown alignment values are ignored
                                    continue;
                                }
                                transactionItem.setAlign(align);

                            } else if (XMLHttpResponse.ITEM_BOLD.equals(attributeName)) {
                                 transactionItem.setBold(attributeBoolValue);
                            } else if (XMLHttpResponse.ITEM_ITALIC.equals(attributeName)) {
                                 transactionItem.setItalic(attributeBoolValue);
                            }
                        }// End for loop

                        // An item is added even when none of its attributes matched, and it then
                        // carries only its default values.
                        transactionItemList.add(transactionItem);

                    } //END IF start_Tag
                }// while !equals transaction ended --->the transaction item have all their info

                // Every transaction gets a non-null item list, possibly empty, which the
                // Transaction copy constructor relies on when it iterates the items.
                transaction.setTransactionItems(transactionItemList);
                transactionList.add(transaction);
            }
        }// done with parsing everything
    }

    private void setAccountBalance(AccountBalance accountBalance) {
        this.accountBalance = accountBalance;
    }
    private void setPastTransactionList(ArrayList<Transaction> pastTransactionList) {
        this.pastTransactionList = pastTransactionList;
    }
    private void setPendingTransactionList(ArrayList<Transaction> pendingTransactionList) {
        this.pendingTransactionList = pendingTransactionList;
    }

    // ******************************************************
    // Getters
    // ******************************************************
    public int getRetCode() {
      return retCode;
    }
    @Override
    public DPNetworkParser parse(String xml) throws DPAPPSFrameworkException {
        // A failed parse throws before returning, so the partly filled copy is discarded and this
        // instance is unaffected.
        DP4MobileParser parser =new DP4MobileParser(this);
        parser.parseInput(xml);
        return parser;
    }

    // ******************************************************
    // Setters
    // ******************************************************
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
    public String getServerTime() {
        return serverTime;
    }

    public void parseInput(String xml ) throws DPAPPSFrameworkException {
        // A null string is silently ignored: no exception is thrown and the fields keep their
        // current values.
        if (xml != null) {
            parseStream(new ByteArrayInputStream(xml.getBytes()));
        }
    }

    public void setInstanceActivationMessages(String instanceActivationMessages) {

        this.instanceActivationMessages = instanceActivationMessages;
    }
    public void setLicenseActivationMessages(String licenseActivationMessages) {
        this.licenseActivationMessages = licenseActivationMessages;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public DPNetworkRequest.Protocol getProtocol() {
        // The protocol is fixed and does not depend on any parsed content.
        return DPNetworkRequest.Protocol.DP4MOBILE;
    }

    @Override
    public String toString() {
        // The format string comes from XStrings and receives retCode, message and serverTime in
        // that order.
        return String.format(XStrings.getParserResponseFormat(),
                retCode,
                message,
                serverTime);
    }
}
