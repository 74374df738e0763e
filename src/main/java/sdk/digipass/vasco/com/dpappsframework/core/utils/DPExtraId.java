package sdk.digipass.vasco.com.dpappsframework.core.utils;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

/**
 * Extra ids that select a password or an instance when no protection type is set.
 */
public final class DPExtraId {

    public static final String PROTECTION_TYPE_UNKNOWN = XStrings.getTypeUnknown();

    private DPExtraId() {
    }
}
