/*
 * Holds a response body as raw text with no further processing. parse returns a new parser
 * carrying the text and leaves the receiver unchanged.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.text;

import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser;

/* *****************************************************************************
 * TextParser
 * *****************************************************************************
 * Text format specified in the network protocols.
 * ****************************************************************************/
public class TextParser
implements DPNetworkParser
{
    /**
     * Set by setText, even for null text, and copied by the copy constructor, so it marks that
     * input was supplied.
     */
    private boolean parsed = false;

    private String     text;

    public TextParser()
    {
    }

    public TextParser(TextParser parser)
    {
      text = parser.text;
      parsed = parser.parsed;
    }

    @Override
    public TextParser parse(String rawData)
    {
      // The copy starts with this parser's text, and setText then replaces it with rawData.
      final TextParser textParser = new TextParser(this);

      textParser.setText(rawData);

      return textParser;
    }

    public void setText(String text)
    {
        parsed = true;
        this.text = text;
    }

    @Override
    public DPNetworkRequest.Protocol getProtocol()
    {
        return DPNetworkRequest.Protocol.TEXT;
    }
}
