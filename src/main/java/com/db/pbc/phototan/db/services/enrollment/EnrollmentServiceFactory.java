/*
 * Wraps EnrollmentServiceImpl behind an interface for registering a token, generating codes for it
 * and reading, removing or clearing stored values.
 */
package com.db.pbc.phototan.db.services.enrollment;

import com.db.pbc.phototan.db.token.enrollment.EnrollmentServiceImpl;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class EnrollmentServiceFactory {

    /**
     * create itself declares DPAPPSFrameworkException, so callers must handle failure before any
     * service exists.
     */
    public static EnrollmentService create() throws DPAPPSFrameworkException {
        return new EnrollmentServiceImpl();
    }

    public interface EnrollmentService {

        void register(String tokenId) throws DPAPPSFrameworkException;

        String generateCode(String tokenId) throws DPAPPSFrameworkException;

        void clear();

        void remove(String key) throws DPAPPSFrameworkException;

        String getValue(String key) throws DPAPPSFrameworkException;
    }
}
