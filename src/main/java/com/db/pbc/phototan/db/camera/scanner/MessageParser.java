/*
 * Turns scanned text into a SecureMessage: MessageContentExtractor splits it into a type, data
 * fields and a serial number, and the type is matched case-insensitively against four message
 * types. Deactivation messages also get the stored Digipass for that serial, which opens the
 * message bytes; these pass through b_2.a, and the a() of its result is stored as the deactivation
 * sequence number. Any failure on that path, including that number differing from the Digipass
 * property value, throws InternalError.
 */
package com.db.pbc.phototan.db.camera.scanner;

import com.db.pbc.phototan.db.activation.DigipassRepository;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.errors.InternalError;
import com.db.pbc.phototan.db.model.SecureMessage;

import d.f.b.a.a_2;
import d.f.b.a.b_2;

import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.satellite.MessageContentExtractor;

public class MessageParser implements ErrorMessageFactory.ErrorMessageProvider {

    /**
     * Case-insensitive match; any other type string throws InternalError.
     */
    private SecureMessage.MessageType parseMessageType(String type) {
        if (type.equalsIgnoreCase(MessageContentExtractor.MessageContent.TYPE_SC_LICENSE_ACTIVATION)) {
            return SecureMessage.MessageType.LicenseActivationMessageType;
        } else if (type.equalsIgnoreCase(MessageContentExtractor.MessageContent.TYPE_SC_INSTANCE_ACTIVATION)) {
            return SecureMessage.MessageType.InstanceActivationMessageType;
        } else if (type.equalsIgnoreCase(MessageContentExtractor.MessageContent.TYPE_SC_DEACTIVATION)) {
            return SecureMessage.MessageType.DeactivationMessageType;
        } else if (type.equalsIgnoreCase(MessageContentExtractor.MessageContent.TYPE_SC_TRANSACTION)) {
            return SecureMessage.MessageType.TransactionMessageType;
        } else {
            throw new InternalError();
        }
    }

    @Override
    public SecureMessage parseMessage(String text) {
        MessageContentExtractor extractor = new MessageContentExtractor();
        MessageContentExtractor.MessageContent content = extractor.extract(text);

        SecureMessage.MessageType type = parseMessageType(content.getType());
        String[] data = content.getData();

        String serialNumber = content.getSerialNumber();
        SecureMessage message = new SecureMessage(type, text, data, serialNumber);
        // Do extra work for deactivation
        if (type == SecureMessage.MessageType.DeactivationMessageType) {
            try {

                DigipassRepository digipassRep = new DigipassRepository();
                Digipass digipass = digipassRep.findDigipass(serialNumber);
                byte[] request = MessageContentExtractor.openDeactivationMessage(digipass, text);
                a_2 deactivation = b_2.a(request);


                message.setDeactivationSequenceNumber(deactivation.a());
                // sanity check
                if (deactivation.a()!= digipass.getProperties().getValue()) {
                    throw new InternalError();
                }
            } catch (Exception e) {
                throw new InternalError();
            }
        }

        return message;
    }
}
