package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.customseparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser;

/**
 * Implements the separated text format specified in the network protocols
 * parsers.
 */
public class CustomSeparatorParser
implements DPNetworkParser
{
    // *************************************************************************
    // Properties
    // *************************************************************************
    private List<String> parsedList = new ArrayList<String>();
    private boolean parsed = false;
    private String separator; // Used to determinate how the text will be split into a list.

    /**
     * @param separator the separator expression used to split the text.
     */
    public CustomSeparatorParser(String separator)
    {
        this.separator = separator;
    }

    /**
     * The separator and state are copied. The list reference is shared, but setInput assigns a new
     * list rather than changing it, so the source keeps its own result.
     */
    public CustomSeparatorParser(CustomSeparatorParser parser)
    {
        parsedList = parser.parsedList;
        parsed = parser.parsed;
        separator = parser.separator;
    }

    // *************************************************************************
    // Private methods
    // *************************************************************************

      /**
       * Splits the given textToSplit into a list of String.
       * The split string will be determined by the separator.
       * The split list is stored as the parsed list.
       *
       * @param  textToSplit the text to be split.
       * @param  separator the separator expression used to split the text.
       */
      private void splitInto(String textToSplit, String separator)
      {
        // String.split takes a regular expression, so characters such as "|" or "." in the
        // separator must be escaped. Trailing empty pieces are dropped, and the list from
        // Arrays.asList has a fixed size.
        parsedList = Arrays.asList(textToSplit.split(separator));
      }

      @Override
      public CustomSeparatorParser parse(String rawData)
      {
        // Parsing runs on a copy, so this parser keeps its separator and can be reused for further
        // inputs.
        final CustomSeparatorParser customSeparatorParser = new CustomSeparatorParser(this);

        customSeparatorParser.setInput(rawData);

        return customSeparatorParser;
      }


      public void setInput(String input)
      {
        parsed = true;
        this.splitInto(input, separator);
      }

      @Override
      public DPNetworkRequest.Protocol getProtocol()
      {
        return DPNetworkRequest.Protocol.CUSTOM_SEPARATOR;
      }
}
