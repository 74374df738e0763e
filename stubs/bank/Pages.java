// Part of the bank stand-in: the four web pages the app loads (help, imprint, data privacy).
package bank;

final class Pages {

    private Pages() {
    }

    /** The page of that file name, null when there is none. */
    static String get(String name) {
        switch (name) {
            case "help_activated_url.html":
                return page("Help", "<p>Scan a code with the camera to see the transaction and its TAN. "
                        + "Transactions sent to this device wait under \"Pending\".</p>");
            case "help_not_activated_url.html":
                return page("Help", "<p>To activate this device, scan the activation letter, then the activation "
                        + "code that the bank makes from the device code shown.</p>");
            case "imprint_url.html":
                return page("Imprint", "<p>Test Bank, 1 Example Street, Example Town</p>"
                        + "<p><a href=\"mailto:service@bank.example\">service@bank.example</a></p>"
                        + "<p><a href=\"tel:+4912345678\">+49 123 456 78</a></p>");
            case "data_privacy_url.html":
                return page("Data privacy", "<p>The app sends the bank the serial numbers of its tokens, the "
                        + "signatures you confirm, and a push address for this device.</p>");
            default:
                return null;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }
}
