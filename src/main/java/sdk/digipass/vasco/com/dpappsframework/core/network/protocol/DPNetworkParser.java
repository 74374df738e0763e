package sdk.digipass.vasco.com.dpappsframework.core.network.protocol;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;

/* *****************************************************************************
 * DPNetworkParser (Interface)
 * *****************************************************************************
 * Specifies the protocol parsers interface that need to be implemented in order
 * to parse the network communications data format.
 * ****************************************************************************/
public interface DPNetworkParser
{
    // *************************************************************************
    // Methods
    // *************************************************************************

    /**
     * Parses data and creates a new data structure that can be queried with the
     * respective protocol parser.
     * @param rawData
     *  The raw data to be parsed.
     * @return
     *  Parser for the new data.
     * @throws DPAPPSFrameworkException
     *  Signals exceptional cases.
     */
    DPNetworkParser parse(String rawData) throws DPAPPSFrameworkException;

    /**
     * Reports the protocol this parser reads. The parsers here return a fixed constant,
     * independent of any parsed input, so the value is valid before parse is called.
     */
    DPNetworkRequest.Protocol getProtocol();
}
